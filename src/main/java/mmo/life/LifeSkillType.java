/*
 * Defines six life skill kinds, each with a numeric type that valueOf(int) maps back, and each
 * implementing expUp to roll a proficiency gain. Every expUp fetches the player's skill through
 * LifeService and stops at the limit, sending a notice if there is a next id. Otherwise it gets a
 * success rate in percent from LifeService and passes it to handleExpUp. The first three kinds
 * take that rate from getCollectProficiencyUpRate, the last three from getMakeExpUpRate.
 * handleExpUp runs a base roll, then a buff-based bonus roll only when the base roll succeeded.
 */
package mmo.life;

import common.utils.I18n;

import mmo.PlayerService;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

public enum LifeSkillType {
	MINING(1){
		@Override
		public void expUp(long uuid, int npcReqExp){
			// The tip03 notice goes out only when next id is not -1; with next id -1 the call just
			// returns.
			LifeSkillBean skill = LifeService.getPlayerLifeSkill(uuid, 1);
			if (skill.reachProficiencyLimit()) {
				if (skill.getNextId() != -1) {
					SCNotice.syschat(uuid, I18n.c("life.skill.expup.tip03", skill.getName()));
				}
				return;
			}
			int rate = LifeService.getCollectProficiencyUpRate(skill.getProficiency(), npcReqExp);

			handleExpUp(uuid, skill, rate);
		}
	},
	HERB(2){
		@Override
		public void expUp(long uuid, int npcReqExp){
			LifeSkillBean skill = LifeService.getPlayerLifeSkill(uuid, 2);
			if (skill.reachProficiencyLimit()) {
				if (skill.getNextId() != -1) {
					SCNotice.syschat(uuid, I18n.c("life.skill.expup.tip03", skill.getName()));
				}
				return;
			}
			int rate = LifeService.getCollectProficiencyUpRate(skill.getProficiency(), npcReqExp);
			handleExpUp(uuid, skill, rate);
		}
	},
	DECOMPOSE(3){
		@Override
		public void expUp(long uuid, int npcReqExp){
			LifeSkillBean skill = LifeService.getPlayerLifeSkill(uuid, 3);
			if (skill.reachProficiencyLimit()) {
				if (skill.getNextId() != -1) {
					SCNotice.syschat(uuid, I18n.c("life.skill.expup.tip03", skill.getName()));
				}
				return;
			}
			int rate = LifeService.getCollectProficiencyUpRate(skill.getProficiency(), npcReqExp);
			handleExpUp(uuid, skill, rate);
		}
	},
	JEWELERY(4){
		@Override
		public void expUp(long uuid, int npcReqExp){
			LifeSkillBean skill = LifeService.getPlayerLifeSkill(uuid, 4);
			if (skill.reachProficiencyLimit()) {
				if (skill.getNextId() != -1) {
					SCNotice.syschat(uuid, I18n.c("life.skill.expup.tip03", skill.getName()));
				}
				return;
			}
			int rate = LifeService.getMakeExpUpRate(skill.getProficiency(), npcReqExp);
			handleExpUp(uuid, skill, rate);
		}

		// Only these three kinds override this, each with a single formula id; the other three get
		// the empty array from the base method.
		@Override
		public int[] getDefaultFormula() {
			return new int[]{
					120178
			};
		}
	},
	PHARMACY(5){
		@Override
		public void expUp(long uuid, int npcReqExp){
			LifeSkillBean skill = LifeService.getPlayerLifeSkill(uuid, 5);
			if (skill.reachProficiencyLimit()) {
				if (skill.getNextId() != -1) {
					SCNotice.syschat(uuid, I18n.c("life.skill.expup.tip03", skill.getName()));
				}
				return;
			}
			int rate = LifeService.getMakeExpUpRate(skill.getProficiency(), npcReqExp);
			handleExpUp(uuid, skill, rate);
		}

		@Override
		public int[] getDefaultFormula() {
			return new int[]{
					121664
			};
		}
	},
	ENCHANT(6){
		@Override
		public void expUp(long uuid, int npcReqExp){
			LifeSkillBean skill = LifeService.getPlayerLifeSkill(uuid, 6);
			if (skill.reachProficiencyLimit()) {
				if (skill.getNextId() != -1) {
					SCNotice.syschat(uuid, I18n.c("life.skill.expup.tip03", skill.getName()));
				}
				return;
			}
			int rate = LifeService.getMakeExpUpRate(skill.getProficiency(), npcReqExp);
			handleExpUp(uuid, skill, rate);
		}

		@Override
		public int[] getDefaultFormula() {
			return new int[]{
					121779
			};
		}
	},
	;
	
	private final int type;

	private LifeSkillType(int type) {
		this.type = type;
	}
	
	public abstract void expUp(long uuid, int npcReqExp);
	
	public static LifeSkillType valueOf(int type) {
		switch (type) {
		case 1:
			return LifeSkillType.MINING;
		case 2:
			return LifeSkillType.HERB;
		case 3:
			return LifeSkillType.DECOMPOSE;
		case 4:
			return LifeSkillType.JEWELERY;
		case 5:
			return LifeSkillType.PHARMACY;
		case 6:
			return LifeSkillType.ENCHANT;
		default:
			return null;
		}
	}

	public int[] getDefaultFormula() {
		return ArrayUtils.EMPTY_INT_ARRAY;
	}
	
	/**
	 * The limit notice is checked after both rolls, because either roll may have brought
	 * proficiency to the limit.
	 */
	private static void handleExpUp(long uuid, LifeSkillBean skill, int rate) {
		boolean success = skillExpUp(uuid, skill, rate);
		if (success) {
			dowerExpUp(uuid, skill);
		}
		if (skill.reachProficiencyLimit()) {
			if (skill.getNextId() != -1) {
				SCNotice.syschat(uuid, I18n.c("life.skill.expup.tip03", skill.getName()));
			}
		}
	}
	
	private static boolean skillExpUp(long uuid, LifeSkillBean skill, int rate) {
		// nextInt(100) yields 0 to 99, so hit <= rate - 1 succeeds on rate of the 100 values. Rate
		// 30 succeeds on 0 to 29; rate 0 or less never succeeds, and rate 100 or more always does.
		int hit = RandomUtils.nextInt(100);
		if (hit <= rate - 1) {
			int rc = skill.proficiencyUp();
			// proficiencyUp returns -1 at the limit, so a winning roll that cannot raise
			// proficiency still counts as a failure.
			if (rc > 0) {
				SCNotice.syschat(uuid, I18n.c("life.skill.expup.tip01", skill.getName(), rc));
				return true;
			}
		}
		return false;
	}

	private static boolean dowerExpUp(long uuid, LifeSkillBean skill) {
		
		// Checked again because the base roll just before may have brought the skill to its limit.
		if (skill.reachProficiencyLimit()) {
			return false;
		}
		
		// The bonus chance in percent is the player's buff value under the lifeskill key. Zero or
		// less means no bonus, and a positive value is rolled the same way as the base rate.
		int rate = PlayerService.getPlayer(uuid).getBuffValueByFuncKey("lifeskill");
		if (rate <= 0) {
			return false;
		}

		int hit = RandomUtils.nextInt(100);
		if (hit <= rate - 1) {
			int rc = skill.proficiencyUp();
			if (rc < 0) {
				return false;
			}
			SCNotice.syschat(uuid, I18n.c("life.skill.expup.tip02", skill.getName(), rc));
			return true;
		}
		
		return false;
	}

	public int getType() {
		return type;
	}
}
