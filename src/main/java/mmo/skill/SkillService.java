/*
 * Manages a player's skills across four systems chosen by a template's sys value: 0 role skills, 1
 * dower stars, 2 music movements and 3 tong skills. skillLvUp is the main entry point. It checks
 * whether the player already holds the requested id, then hands off to a per-system study or
 * level-up routine. Each routine runs a check method that notifies the player on failure, then
 * pays costs, edits the player's skill list, applies the skill's buff and pushes panel updates.
 * All state lives on the Player: the skill list, per-plan skill lists and shortcut arrays, the
 * movement array, the active map and the lucky array. Dialogs and auto-buy prompts carry command
 * strings such as "music:studyMovement:"+id that name the public methods here that finish the
 * action.
 */
package mmo.skill;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.TextBox;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.utils.GConcurrentHashMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import jxl.common.Logger;

import mmo.BuffService;
import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CDowerEvn;
import mmo.achievement.evn.CMusicEvn;
import mmo.achievement.evn.CTongSkillEvn;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.items.ItemService;
import mmo.milestone.MileStoneService;
import mmo.shop.Mall;
import mmo.templet.BuffTemplate;
import mmo.templet.SkillTemplate;
import mmo.tong.TongBean;
import mmo.tong.TongService;
import mmo.utils.Def;
import mmo.utils.StaticData;
import mmo.vip.VipService;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCMsgLogo;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCSkillBar;
import protocol.serverpackets.SCSkills;

public class SkillService {
	
	private static Logger log = Logger.getLogger(SkillService.class);

	
	/**
	 * Maps a dower type id to its localized description. getDowerDesc fills it lazily through init
	 * the first time it is asked.
	 */
	private static final Map<Integer, String> dower = new GConcurrentHashMap<Integer, String>();
	
	
	/**
	 * Only getDowerDesc calls this, holding the map's lock and only while the map is empty, so the
	 * twelve puts run once.
	 */
	private static void init() {
		dower.put(19700, I18n.c("dower.zc.desc"));
		dower.put(19800, I18n.c("dower.xl.desc"));
		dower.put(19900, I18n.c("dower.ny.desc"));
		dower.put(20000, I18n.c("dower.sj.desc"));
		dower.put(20100, I18n.c("dower.ll.desc"));
		dower.put(20200, I18n.c("dower.hk.desc"));
		dower.put(20300, I18n.c("dower.sq.desc"));
		dower.put(20400, I18n.c("dower.ss.desc"));
		dower.put(20500, I18n.c("dower.gs.desc"));
		dower.put(20600, I18n.c("dower.zh.desc"));
		dower.put(20700, I18n.c("dower.ys.desc"));
		dower.put(20800, I18n.c("dower.js.desc"));
	}


	public static List<SkillBean> getSkillBeans(long uuid) {
		Actor p = PlayerService.getPlayer(uuid);
		return p.getSkills();
	}
	/**
	 * Beans whose template lookup returns null are skipped, so the result can be shorter than the
	 * skill list.
	 */
	public static List<SkillTemplate> getSkillTemplatesByPlayer(long uuid) {
		List<SkillBean> list = getSkillBeans(uuid);
		List<SkillTemplate> result = new ArrayList<SkillTemplate>();
		for (int i = 0; i < list.size(); i++) {
			SkillTemplate st = list.get(i).getSkillTemplate();
			if (st != null) {
				result.add(st);
			}
		}
		return result;
	}

	/**
	 * Takes the skills of the current plan, not the whole skill list, and drops those with
	 * skillType 1. autoSetShortcutKeys also keeps skillType 1 off the shortcut bar.
	 */
	public static List<SkillBean> getPlayerPKSkill(long uuid) {
		return getPkSkill(getCurPlanSkill(uuid));
	}

	/**
	 * Unlike getSkillByTypeId, this does not skip a null template, so every bean in the plan must
	 * resolve to a template.
	 */
	private static List<SkillBean> getPkSkill(List<SkillBean> list) {
		List<SkillBean> result = new ArrayList<SkillBean>();
		for (SkillBean s : list) {
			SkillTemplate st = s.getSkillTemplate();
			if (st.getSkillType() != 1) {
				result.add(s);
			}
		}
		return result;
	}

	/**
	 * currPlan is 1-based, so plan 1 sends shortcut row 0.
	 */
	public static void skillBar(long uuid) {
		Player player = (Player) PlayerService.getPlayer(uuid);
		int currPlan = player.getCurrPlan();
		int[] skillBar = player.getShortcutKeys()[currPlan - 1];
		s2cSkillBar(uuid, skillBar);
	}

	/**
	 * Single entry for both learning and upgrading, in every system. Example: the player holds the
	 * level-2 id of type T and asks for that same id. The loop matches it, looks up type T at
	 * level 3, and levels up through the sys branch; if no level 3 exists, the panel is resent. If
	 * type T is not held at all, the loop finds nothing and the study branch runs.
	 */
	public static void skillLvUp(long uuid, int skillId) {
		boolean isstudy = false;
		Player player = (Player) PlayerService.getPlayer(uuid);
		List<SkillBean> skillBeanList = player.getSkills();
		ListIterator<SkillBean> li = skillBeanList.listIterator();
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		
		// Stops a request for any level of a type other than the level the player already holds;
		// the panel for that system is resent instead.
		SkillBean skillByClassId = getSkillByClassId(uuid, skillT.getTypeId());
		if ( skillByClassId != null && skillByClassId.getSkillTemplate().getLv() != skillT.getLv()) {
			SCSkills.sendC(uuid, skillT.getSys());
			return;
		}
		// After this loop the iterator sits past the last element. The li.add calls in the study
		// routines therefore append the new bean at the end of the skill list.
		while (li.hasNext()) {
			SkillBean skillBean = (SkillBean) li.next();
			// Matching is by exact skill id. The guard above ensures a matched bean has the same
			// level as skillT.
			if (skillBean.getSkillId() == skillId) {
				isstudy = true;
				//技能升级
				SkillTemplate nextSkill = StaticData.getSkillTemplateByTypeAndLv(skillT.getTypeId(), skillT.getLv() + 1);
				int type = skillT.getSys();
				if (nextSkill != null) {
					switch (type) {
					case 0:
						lvUpRoleSkill(uuid, skillId, player, skillBean, nextSkill, type);
						break;
					case 1:
						lvUpDower(uuid, skillId, player, skillBean, nextSkill, type);
						break;
					case 2:
						lvUpMusic(uuid, player, nextSkill);
					break;
					case 3:
						lvUpTongSkill(uuid, skillId, player, skillBean, nextSkill, type);
						break;
					default:
						break;
					}
					
				} else {
					SCSkills.sendC(uuid, type);
					return;
				}
			}
		}
		if (!isstudy) {
			// 学习技能
			int type = skillT.getSys();
			switch (type) {
			case 0:
				studyRoleSkill(uuid, skillId, player, li, skillT, type);
				break;
			case 1:
				studyDower(uuid, skillId, player, li, skillT, type);
				break;
			case 2:
				studyMusic(uuid, skillId, player, skillT);
				break;
			case 3:
				studyTongSkill(uuid, skillId, player, li, skillT, type);
			default:
				break;
			}
		}

	}

	/**
	 * Nothing is spent here. With at least one item of type 312 the player gets a confirm dialog
	 * whose command names studyMovement; without one, an auto-buy of Def.music_note is offered
	 * whose command names buyNote. Both paths lead to studyMovement, which does the checks and the
	 * spending.
	 */
	private static void studyMusic(long uuid, int skillId, Player player,
			SkillTemplate skillT) {
		if (checkMovementLvUp(player, skillT)) {// 学习 乐谱
			int count = ItemService.getItemCountByTypeII(uuid, 312);
			if (count < 1) {
				String name = ItemService.getItem(Def.music_note).getName();
				int price = ItemService.getItem(Def.music_note).getRmbPrice();
				Mall.autoBuy(uuid, Def.music_note, 1, I18n.c("music.study.noitem", name, price, name), "music:buyNote:" + skillId );
			} else {
				SCNotice.msgBox(uuid, I18n.c("music.notice.tip01"), "music:studyMovement:" + skillId, "");
			}
		}
	}

	/**
	 * Same flow as studyMusic but keyed by the next level's id. The held bean stays at its current
	 * level until the movement finishes in overSpeedUp or moveMemtIsComplete.
	 */
	private static void lvUpMusic(long uuid, Player player,
			SkillTemplate nextSkill) {
		if (checkMovementLvUp(player, nextSkill)) {// 学习 乐谱
			int count = ItemService.getItemCountByTypeII(uuid, 312);
			if (count < 1) {
				String name = ItemService.getItem(Def.music_note).getName();
				int price = ItemService.getItem(Def.music_note).getRmbPrice();
				Mall.autoBuy(uuid, Def.music_note, 1, I18n.c("music.study.noitem", name, price, name), "music:buyNote:" + nextSkill.getId());
			} else {
				SCNotice.msgBox(uuid, I18n.c("music.notice.tip01"), "music:studyMovement:" + nextSkill.getId(), "");
			}
		}
	}

	/**
	 * Order matters. checkTongSkillLvUp verifies every cost first, then devote, exp and tong
	 * wealth are deducted before the new bean is appended. On failure the tong panel (sys 3) is
	 * resent.
	 */
	private static void studyTongSkill(long uuid, int skillId, Player player,
			ListIterator<SkillBean> li, SkillTemplate skillT, int type) {
		if (checkTongSkillLvUp(player, skillT)) {

			// 条件扣除
			TongService.incTongMemberDevote(uuid, -skillT.getDevoteCost());
			if (skillT.getExpCost() > 0) {
				player.incExp(-skillT.getExpCost(), "learntongskill");
			}
			if (skillT.getTongWealthCost() > 0) {
				TongBean tong = TongService.getTongByPlayerId(uuid);
				tong.incWealth(-skillT.getTongWealthCost(), "learntongskill");
			}
			// 学习技能
			SkillBean bean = new SkillBean(skillId, skillT.getTypeId());
			li.add(bean);
			GameLogs.logs(46, "learntongskill", skillId, uuid);
			addBuffer(uuid, skillId);
			Evn e = new Evn();
			e.value = bean.getSkillId();
			AchievementService.runCompleteEvn(uuid, e, CTongSkillEvn.key);
			// 升级条件
			jsonLvUpCondition(skillId, uuid);
			
			SCNotice.notice(uuid, I18n.c("tong.studyskill.ok", skillT.getName()));
			
		}else{
			SCSkills.sendC(uuid, type);
		}
	}

	/**
	 * Upgrades in place by rewriting the bean's skill id. The log records the old id, while the
	 * buff, panel and achievement event use the new one.
	 */
	private static void lvUpTongSkill(long uuid, int skillId, Player player,
			SkillBean skillBean, SkillTemplate nextSkill, int type) {
		if (checkTongSkillLvUp(player, nextSkill)) {
			// 条件扣除
			TongService.incTongMemberDevote(uuid, -nextSkill.getDevoteCost());
			if (nextSkill.getExpCost() > 0) {
				player.incExp(-nextSkill.getExpCost(), "learntongskill");
			}
			if (nextSkill.getTongWealthCost() > 0) {
				TongBean tong = TongService.getTongByPlayerId(uuid);
				tong.incWealth(-nextSkill.getTongWealthCost(), "learntongskill");
			}
			// 技能升级
			skillBean.setSkillId(nextSkill.getId());
			GameLogs.logs(46, "learntongskill", skillId, uuid);
			addBuffer(uuid, nextSkill.getId());
			// 升级条件
			jsonLvUpCondition(nextSkill.getId(), uuid);
			
			Evn e = new Evn();
			e.value = nextSkill.getId();
			AchievementService.runCompleteEvn(uuid, e, CTongSkillEvn.key);
			
			SCNotice.notice(uuid, I18n.c("tong.studyskill.ok", nextSkill.getName()));
			
		}
		else {
			SCSkills.sendC(uuid, type);
		}
	}

	/**
	 * First study of a dower star. Both the item and the money are spent before the odds roll, so
	 * a failed roll still costs them and adds nothing.
	 */
	private static void studyDower(long uuid, int skillId, Player player,
			ListIterator<SkillBean> li, SkillTemplate skillT, int type) {
		if (checkTalentLvUp(player, skillT)) { // 守护星首次学习
			// The first dower a player ever studies goes into the active map with value 0.
			// getMainStar reads that value as the main star.
			if (player.getActive().size() == 0) {
				player.setActive(skillT.getTypeId(), 0);
			}
			// Removes one item of type 311 with no level filter. A negative result ends the
			// attempt before money is touched.
			int rc = ItemService.delItemsByTypeII(uuid, 311, 1, "dower_del" + "@"
					+ skillT.getId());
			if (rc < 0) {
				return;
			}
			player.incMoney(-skillT.getMoneyCost(), "skillup");
			// nextInt(100)+1 gives 1..100, so odds is a percentage. With odds 30, rolls 1..30
			// succeed. Odds of 100 or more always succeed, and 0 or less never do.
			if (RandomUtils.nextInt(100) + 1 <= skillT.getOdds()) {
				int left = skillT.getLeft();
				int right = skillT.getRight();
				// Unlocks the left and right neighbour types by recording this type as their
				// source. Existing entries are not overwritten, so the first star to unlock a
				// neighbour stays its source.
				if (player.getActive().get(left) == null) {
					player.setActive(skillT.getLeft(), skillT.getTypeId());
				}
				if (player.getActive().get(right) == null) {
					player.setActive(skillT.getRight(), skillT.getTypeId());
				}
				SkillBean bean = new SkillBean(skillId, skillT.getTypeId());
				li.add(bean);
				SCSkills.sendC(uuid, type);
				addBuffer(uuid, skillT.getId());

				jsonLvUpCondition(skillId, uuid);
				
				jsonDower(uuid);

				MileStoneService.runMileStone(uuid, "dower");
				// 首次学习守护星
				SCNotice.notice(uuid, I18n.c("dower.lvup.notice"));
				GameLogs.logs(46, "learndower", skillId, uuid);
			} else {
				SCNotice.notice(player.getUuid(), I18n.c("skill.notice.tip09"));
			}
		}
	}

	  /**
	   * The item level follows the target level. Rising to level 6 or above takes a level-6 item
	   * of type 311; levels 2 to 5 take a level-1 item, matching the lv<6 split in
	   * checkTalentLvUp. Example: level 5 to 6 needs a level-6 item. As with studyDower, item and
	   * money go before the roll.
	   */
	  private static void lvUpDower(long uuid, int skillId, Player player,
			SkillBean skillBean, SkillTemplate nextSkill, int type) {
		if (checkTalentLvUp(player, nextSkill)) {
			int r = ItemService.delItemsByTypeIIAndLv(uuid, 311, 1,
					nextSkill.getLv() > 5 ? 6 : 1, "dower" + "@" + nextSkill);
			if (r < 0) {
				return;
			}
			player.incMoney(-nextSkill.getMoneyCost(), "skillup");
			if (RandomUtils.nextInt(100) + 1 <= nextSkill.getOdds()) {
				skillBean.setSkillId(nextSkill.getId());
				SCSkills.sendC(uuid, type);
				addBuffer(uuid, nextSkill.getId());

				jsonLvUpCondition(nextSkill.getId(), uuid);
				
				Evn evn = new Evn();
				evn.value =nextSkill.getId();
				AchievementService.runCompleteEvn(uuid, evn, CDowerEvn.key);

				SCNotice.notice(uuid, I18n.c("dower.lvup.notice"));
				GameLogs.logs(46, "learndower", skillId, uuid);
			} else {
				SCNotice.notice(player.getUuid(), I18n.c("skill.notice.tip09"));
			}
		}
	}
	  
	// 升级一般技能
	private static void lvUpRoleSkill(long uuid, int skillId, Player player,
			SkillBean skillBean, SkillTemplate nextSkill, int type) {
		// checkSkillLvUp needs at least one free point and enforces the tier, job, master and
		// prerequisite rules against the current plan.
		if (checkSkillLvUp(uuid, player, nextSkill)) {
			// 升级
			skillBean.setSkillId(nextSkill.getId());
			
			// Every current-plan entry with the same class id is moved to the new id as well. This
			// keeps the plan in step even where loadSkill filled the skill list from plan beans.
			int currPlan = player.getCurrPlan();
			List<SkillBean> skillPlan = player.getSkillPlan(currPlan - 1);
			for(SkillBean sbs : skillPlan){
				if(sbs.getSkillClassId() == nextSkill.getTypeId()){
					sbs.setSkillId(nextSkill.getId());
				}
			}
			addBuffer(uuid, nextSkill.getId());
			
			jsonRemainPoint(uuid);
			jsonLvUpCondition(nextSkill.getId(), uuid);
			HonourService.runC(uuid, new Evn(), "SpendPropInSpecial");

			GameLogs.logs(46, "learnskill", skillId, uuid);
			// Once no points remain, SCMsgLogo is sent with (6, 0). confirmExpExchangeProp sends
			// (6, 1) after granting a point.
			int i = getRemainPoint(player);
			// 推送消息
			if (i <= 0) {
				SCMsgLogo.sendC(player.getUuid(), (byte) 6, (byte) 0);
			}
		}
		else {
			SCSkills.sendC(uuid, type);
		}
	}//end lvUpRoleSkill

	// 学习一般技能
	private static void studyRoleSkill(long uuid, int skillId, Player player,
			ListIterator<SkillBean> li, SkillTemplate skillT, int type) {
		if (checkSkillLvUp(uuid, player, skillT)) {
			SkillBean bean = new SkillBean(skillId, skillT.getTypeId());
			li.add(bean);
			// The current plan holds the same bean, as lvUpRoleSkill and checkSkillLvUp expect.
			player.getSkillPlan(player.getCurrPlan() - 1).add(bean);
			addBuffer(uuid, skillId);
			autoSetShortcutKeys(skillId, uuid);

			jsonRemainPoint(uuid);
			jsonLvUpCondition(skillId, uuid);
			HonourService.runC(uuid, new Evn(), "SpendPropInSpecial");

			GameLogs.logs(46, "learnskill", skillId, uuid);
			// 推送消息
			if (getRemainPoint(player) <= 0) {
				SCMsgLogo.sendC(player.getUuid(), (byte) 6, (byte) 0);
			}
		}
		else {
			SCSkills.sendC(uuid, type);
		}
	}
	  /**
	   * Stores the type id rather than the skill id, so the bar keeps working after a level-up
	   * rewrites the bean's skill id. Example: keys [12, -1, 7] put the skill at index 1. Keys
	   * [12, 5, 7] have no free slot, so index 0 is overwritten.
	   */
	  private static void autoSetShortcutKeys(int skillId, long uuid) {
			//填充到当前方案
			SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
			if (skillT.getSkillType() == 1) {
				//如果当前技能是被动技能，不填充
				return;
			}
			Player player = PlayerService.getPlayer(uuid);
			int currPlan = player.getCurrPlan();
			int[] shortcutKeys = player.getShortcutKeys()[currPlan - 1];
			//找到快捷栏为-1的位置，没有空位时覆盖第一个
			int index = 0;
			for (int i = 0; i < shortcutKeys.length; i++) {
				if (shortcutKeys[i] == -1) {
					index=i;//如果快捷栏有空位，放入快捷栏
					break;
				}
			}
			shortcutKeys[index] = skillT.getTypeId();
			s2cSkillBar(uuid, shortcutKeys);
		}
	
	/**
	 * A buffId of 0 means the skill carries no buff. Otherwise the player is both caster and
	 * target.
	 */
	public static void addBuffer(long uuid, int skillId) {
		SkillTemplate skillT = getSkillTemplate(skillId);
		if (skillT.getBuffId() == 0) {
			return;
		}
		BuffService.addBuff(uuid, uuid, skillT.getBuffId());
		
	}
	
	/**
	 * Reached after the music note purchase. It goes straight to studyMovement, which repeats
	 * every check and consumes the note.
	 */
	public static void buyNote(long uuid, int skillId) {
		studyMovement(uuid, skillId);
		
	}
	
	/**
	 * Begins a timed study. Index 0 of the movement array holds the skill id being studied (0 when
	 * idle), index 1 the start time in ms and index 2 the duration in ms. The item is removed
	 * before exp is deducted, so a failed removal spends nothing.
	 */
	public static void studyMovement(long uuid, int skillId) {
		Player player = PlayerService.getPlayer(uuid);
		if (player.getLv() < Def.music_lv) {
			SCNotice.notice(uuid, I18n.c("music.notice.tip10", Def.music_lv));
			return;
		}
		if (player.getMovement()[0] != 0) {
			SCNotice.notice(uuid, I18n.c("music.notice.tip06"));
			return;
		}
		SkillTemplate skillT = getSkillTemplate(skillId);
		if (player.getExp() < skillT.getMusicExpCost()) {
			SCNotice.notice(uuid, I18n.c("music.notice.tip07"));
			return;
		}
		int rc = ItemService.delItemsByTypeII(uuid, 312, 1,
				"music_del" + "@" + skillId);
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("music.notice.tip08"));
			return;
		}
		player.incExp(-getSkillTemplate(skillId).getMusicExpCost(),
				"studyMovement");
		long[] movement = player.getMovement();
		movement[0] = skillId;
		movement[1] = System.currentTimeMillis();
		// Minutes to milliseconds. Example: a CD of 30 gives 30*60*1000 = 1,800,000 ms. The long
		// literal keeps the product in long arithmetic.
		movement[2] = skillT.getMusicTampCD() * 60 * 1000L;
		
		jsonMusicTimes(uuid);
		SCNotice.notice(
				uuid,
				I18n.c("music.notice.tip09", skillT.getName(),
						skillT.getMusicTampCD()));
		GameLogs.logs(46, "startMusic", skillId, uuid, DateUtils.formatDate(
				System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
	}

	/**
	 * 学习 乐谱 的检查
	 * 
	 * @param player
	 * @param skillT
	 * @return
	 */
	private static boolean checkMovementLvUp(Player player, SkillTemplate skillT) {
		// Checks run in order and stop at the first failure. Only the in-attack case also resends
		// the music panel.
		long uuid = player.getUuid();
		if (player.isAttack()) {
			SCNotice.notice(player.getUuid(), I18n.c("music.uplv.attack"));
			SCSkills.sendC(uuid, skillT.getSys());
			return false;
		}
		if (player.getLv() < Def.music_lv) {
			SCNotice.notice(uuid, I18n.c("music.notice.tip10", Def.music_lv));
			return false;
		}
		if (player.getLv() < skillT.getLearnLv()) {
			SCNotice.notice(uuid, I18n.c("music.notice.tip11"));
			return false;
		}
		if (player.getMovement()[0] != 0) {
			SCNotice.notice(uuid, I18n.c("music.notice.tip12"));
			return false;
		}
		// Above the first tier, at least Def.music_lv_point points must already sit in music
		// skills of the tier just below. See checkUsePoint.
		if (skillT.getLvId() > 1) {
			if (!checkPoint(uuid, skillT, Def.music_lv_point)) {
				SCNotice.notice(uuid, I18n.c("music.notice.tip13", Def.music_lv_point));
				return false;
			}
		}
		if (player.getExp() < skillT.getMusicExpCost()) {
			SCNotice.notice(uuid, I18n.c("music.notice.tip07"));
			return false;
		}
		return true;
	}
	
	public static boolean isTongKill(int skillId){
		if (getSkillTemplate(skillId).getTypeId() == 3) {
			return true;
		}
		return false;
	}
	
	/**
	 * Used with the template being learned, whether that is a first study or the next level. With
	 * no tong it fails without any notice. Each cost is compared only when it is positive.
	 */
	private static boolean checkTongSkillLvUp(Player player, SkillTemplate skillT) {
		//检查是否达到上限
		long uuid = player.getUuid();
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if (tong == null) {
			//获取不到帮派
			return false;
		}
		int lvLimit = tong.getSkillLvLimit();
		// The tong's skill level limit caps the level a member may reach. Example: with a limit of
		// 3, a level-4 template is refused.
		if (skillT.getLv() > lvLimit) {
			SCNotice.notice(uuid, I18n.c("tong.studyskill.err.upperlimit"));
			return false;
		}
		//检查条件
		if (skillT.getDevoteCost() > 0 && TongService.getDevoteByUuid(uuid) < skillT.getDevoteCost()) {
			SCNotice.notice(uuid, I18n.c("tong.studyskill.err.nodevote"));
			return false;
		}
		if (skillT.getExpCost() > 0 && player.getExp() < skillT.getExpCost()) {
			SCNotice.notice(uuid, I18n.c("tong.studyskill.err.noexp"));
			return false;
		}
		if (skillT.getTongWealthCost() > 0 && tong.getWealth().get() < skillT.getTongWealthCost()) {
			SCNotice.notice(uuid, I18n.c("tong.studyskill.err.nowealth"));
			return false;
		}
		return true;
	}

	/**
	 * Gates dower study and level-up. The steps are: player level 10, the template's learn level,
	 * an item of type 311 at level 1 or 6 by target level, reachability through isActive, money,
	 * and the source-level rule below.
	 */
	public static boolean checkTalentLvUp(Player player, SkillTemplate skill) {
		if (player.isAttack()) {
			SCNotice.notice(player.getUuid(), I18n.c("dower.uplv.attack"));
			SCSkills.sendC(player.getUuid(), skill.getSys());
			return false;
		}
		if (player.getLv() < 10) {
			SCNotice.notice(player.getUuid(), I18n.c("skill.dower.lv"));
			return false;
		}
		if (player.isAttack()) {
			SCNotice.notice(player.getUuid(), I18n.c("skill.dower.isattack"));
			return false;
		}

		if (player.getLv() < skill.getLearnLv()) {
			SCNotice.notice(player.getUuid(), I18n.c("skill.dower.learnLv"));
			return false;
		}
		// Target levels 1 to 5 need a level-1 item and level 6 or above needs a level-6 item, the
		// same split lvUpDower uses when deleting.
		if (skill.getLv() < 6) {
			if (ItemService.getItemCountByTypeIIAndLv(player.getUuid(), 311, 1)
					.size() < 1) {
				SCNotice.notice(player.getUuid(), I18n.c("skill.notice.tip05"));
				return false;
			}
		} else {
			if (ItemService.getItemCountByTypeIIAndLv(player.getUuid(), 311, 6)
					.size() < 1) {
				SCNotice.notice(player.getUuid(), I18n.c("skill.dower.no_cxs"));
				return false;
			}
		}
		if (!isActive(player.getUuid(), skill.getId())) {
			SCNotice.notice(player.getUuid(), I18n.c("skill.notice.tip06"));
			return false;
		}
		if (player.getMoney() < skill.getMoneyCost()) {
			SCNotice.notice(player.getUuid(), I18n.c("skill.notice.tip07"));
			return false;
		}
		// Once any dower is owned, the active map gives the type that unlocked this one; value 0
		// is the main star and has no source, as does a star with no entry. Otherwise the star may
		// not rise above its source's level, and the check fails without a notice.
		if (getSkillBeanBySys(player.getUuid(), 1).size() != 0) {
			Integer typeId = player.getActive().get(skill.getTypeId());
			if(typeId != null && typeId != 0){
			SkillBean bean = getSkillByClassId(player.getUuid(), typeId);
			if (bean.getSkillTemplate().getLv() < skill.getLv()){
				return false;
			}
			}
		}
		return true;
	}
	/**
	 * 重置守护星
	 * 
	 * @param uuid
	 */
	public static void resetDower(long uuid) {
		int useDowerPoint = useDowerPoint(uuid);
		if( useDowerPoint == 0){
			SCNotice.notice(uuid, I18n.c("dower.notice.tip06"));
			return;
		}
		int jx= returnJX(uuid);
		int cx= returnCX(uuid);
		boolean result = ItemService.itemCanAdd(new int[]{120949, 121996}, new int[]{jx,cx}, uuid);
		if (!result) {
			SCNotice.notice(uuid, I18n.c("dower.notice.bobag"));
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player.isAttack()) {
			SCNotice.notice(uuid, I18n.c("dower.notice.tip07"));
			return;
		}
		if (ItemService.getItemCountByTypeII(uuid, 324) < 1) {
			String name = ItemService.getItem(120139).getName();
			int price = ItemService.getItem(120139).getRmbPrice();
			Mall.autoBuy(uuid, 120139, 1, I18n.c("dower.reset.noitem", name, price, name), "dower:buyResetStone");
		}else {
			SCNotice.msgBox(uuid, I18n.c("skill.msgBox.tip02"), "dower:agreeReset", "");
		}
	}
	public static void buyResetStone(long uuid) {
		agreeResetDower(uuid);
		
	}
	/**
	 * Repeats resetDower's checks because it is reached by later callbacks. It then wipes every
	 * sys 1 skill and clears the active map, so the next study creates a new main star. The stone
	 * is deleted afterwards and the refund follows.
	 */
	public static void agreeResetDower(long uuid) {
		int useDowerPoint = useDowerPoint(uuid);
		if( useDowerPoint == 0){
			SCNotice.notice(uuid, I18n.c("dower.notice.tip06"));
			return;
		}
		int jx= returnJX(uuid);
		int cx= returnCX(uuid);
		boolean result = ItemService.itemCanAdd(new int[]{120949, 121996}, new int[]{jx,cx}, uuid);
		if (!result) {
			SCNotice.notice(uuid, I18n.c("dower.notice.bobag"));
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player.isAttack()) {
			SCNotice.notice(uuid, I18n.c("dower.notice.tip07"));
			return;
		}
		if (ItemService.getItemCountByTypeII(uuid, 324) < 1) {
			SCNotice.notice(uuid, I18n.c("dower.notice.tip08"));
			return;
		}
		// 成功之后再扣除
		if(!ItemService.itemCanAdd(120139, useDowerPoint, uuid)){
			SCNotice.notice(uuid, I18n.c("skill.notice.tip08"));
			return;
		}
		wash(uuid, 1);
		PlayerService.getPlayer(uuid).getActive().clear();
		SCSkills.sendC(uuid, 1);
		jsonDower(uuid);
		// Only here is the stone deleted, after the wipe. A negative result sends a notice and
		// ends before the refund lines.
		int r = ItemService.delItemsByTypeII(uuid, 324, 1, "resetDower" + "_del");
		if (r < 0) {
			SCNotice.notice(uuid, "no");
			return;
		}
		ItemService.addItemToBag(uuid, 120949, jx, "resetDower" + "_back");
		ItemService.addItemToBag(uuid, 121996, cx, "resetDower" + "_back");

	}
	/**
	 * Sums the template point values of all dower beans. A result of 0 is how both reset paths
	 * detect that there is nothing to reset.
	 */
	public static int useDowerPoint(long uuid){
		List<SkillBean> dower = getSkillBeanBySys(uuid, 1);
		int usePoint = 0;
		for (SkillBean skillBean : dower) {
			if (skillBean == null) {
				continue;
			}
			usePoint += skillBean.getSkillTemplate().getPoint();
		}
		return usePoint;
		
	}
	/**
	 * Each dower contributes min(lv, 5) and returnCX adds max(lv-5, 0). Example: stars at levels 3
	 * and 8 give jx = 3+5 = 8 and cx = 0+3 = 3. That is one per level reached, split at 5 the way
	 * item levels 1 and 6 are split during upgrades.
	 */
	public static int returnJX(long uuid){
		List<SkillBean> dower = getSkillBeanBySys(uuid, 1);
		int jx = 0;
		int lv;
		for (SkillBean skillBean : dower) {
			if (skillBean == null) {
				continue;
			}
			lv=skillBean.getSkillTemplate().getLv();
			jx =  jx + (lv >= 5 ? 5 : lv); 
		}
		return jx;
		
	}
	public static int returnCX(long uuid){
		List<SkillBean> dower = getSkillBeanBySys(uuid, 1);
		int cx = 0;
		int lv;
		for (SkillBean skillBean : dower) {
			if (skillBean == null) {
				continue;
			}
			lv = skillBean.getSkillTemplate().getLv();
			cx =  cx + (lv > 5 ? lv - 5 : 0); 
		}
		return cx;
		
	}
	/**
	 * An unknown id is never active. With no dowers owned, any star may be studied. Otherwise the
	 * star's type must already be owned or be the left or right neighbour of an owned star.
	 */
	public static boolean isActive(long uuid, int skillId) {
		SkillTemplate skillT = getSkillTemplate(skillId);
		if (skillT == null) {
			return false;
		}
		List<SkillBean> skill = getSkillBeanBySys(uuid, 1);
		if (getSkillBeanBySys(uuid, 1).size() == 0) {
			return true;
		}
		for (SkillBean skillBean : skill) {

			// 检查是否有技能没有加载
			if (skillBean == null) {
				continue;
			}
			SkillTemplate st = skillBean.getSkillTemplate();
			if (st.getTypeId() == skillT.getTypeId()
					|| st.getLeft() == skillT.getTypeId()
					|| st.getRight() == skillT.getTypeId()) {
				return true;
			}

		}
		return false;
	}
		/**
		 * Makes a new list holding the same bean objects for the player's sys 0 skills and stores
		 * it in plan slot planId-1.
		 */
		@Deprecated
		public static void saveSkillPlan(long uuid, int planId) {
		Player player = PlayerService.getPlayer(uuid);
		List<SkillBean> skillBeans = getSkillBeanBySys(uuid,0);
		List<SkillBean> skillList = new ArrayList<SkillBean>();
		for (SkillBean skillBean : skillBeans) {
			skillList.add(skillBean);
		}
		player.setskillPlan(planId-1,skillList);

	}

	/**
	 * planId is 1-based. With no stored plan all role skills are washed and the panel resent.
	 * Otherwise every sys 0 bean is removed from the skill list and replaced by the plan's beans.
	 */
	public static void loadSkill(long uuid, int planId) {
		Player player = PlayerService.getPlayer(uuid);
		List<SkillBean> skillBeans = player.getSkillPlan(planId-1);
		if (skillBeans == null) {
			wash(uuid, 0);
			SCSkills.sendC(uuid, 0);
			return;
		}else {
			List<SkillBean> skillBeanList = player.getSkills();
			List<SkillBean> skills = getSkillBeanBySys(uuid,0);
			skillBeanList.removeAll(skills);
			skillBeanList.addAll(skillBeans);
		}
		
	}

	/**
	 * Matches by class id, so any level of the type counts as learned.
	 */
	public static boolean checkSkillIsLearn(long uuid, int skillClassId) {
		List<SkillBean> skills = getSkillBeans(uuid);
		for (SkillBean skillBean : skills) {
			if (skillBean.getSkillClassId() == skillClassId) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Each rule ends the check at its first failure. Only the attack case resends the panel, and
	 * the master mismatch fails with no notice. At least one free point is required, but the
	 * template's own point value is not compared with what remains.
	 */
	public static boolean checkSkillLvUp(long uuid, Actor actor,SkillTemplate skillT) {
		Player player = (Player) actor;
		//升级检查
		//判断是否在攻城状态
		if (player.isAttack()) {
			SCNotice.notice(player.getUuid(), I18n.c("skill.uplv.attack"));
			SCSkills.sendC(uuid, skillT.getSys());
			return false;
		}
		
		//还有剩余点数没有
		int remainPoint = getRemainPoint(player);
		if (remainPoint <= 0) {
			SCNotice.notice(uuid, I18n.c("skill.notice.tip01"));
			return false;
		}
		//消耗点数
		if(skillT.getLvId()>1){
			int point =( skillT.getLvId()-1) * 5;
			if (getUsePoint(player) < point) {
				SCNotice.notice(uuid, I18n.c("skill.notice.tip02",point));
				return false;
			}
		}
		//职业限制
		if (skillT.getJobLimit()!=0&&player.getJob() != skillT.getJobLimit()) {
			SCNotice.notice(uuid, I18n.c("skill.notice.tip04"));
			return false;
		}
		
		//获取当前方案
		List<SkillBean> skillBeanList = getCurPlanSkill(uuid);
		//判断师徒技能
		if(skillBeanList.size() != 0){
			// Every skill in the current plan must share the template's master value. The first
			// skill learned therefore fixes the plan's branch, which getSkillMaster reports.
			for(SkillBean sb : skillBeanList){
				if(sb.getSkillTemplate().getMaster() != skillT.getMaster()){
					return false;
				}
			}
		}
		//开始检测 前置技能 
		List<Integer> preTypeIds = skillT.getPreTypeId();
		// A prerequisite list of exactly [0] means the skill has none.
		if (preTypeIds.size() == 1 && preTypeIds.get(0) == 0) {
			return true;
		}
		List<Integer> beanClassType = new ArrayList<Integer>();
		for (SkillBean sb : skillBeanList) {
			if(sb==null)continue;
			beanClassType.add(sb.getSkillClassId());
		}
		// All listed prerequisite class ids must be present in the current plan. Example:
		// prerequisites [101, 102] fail if only 101 has been learned.
		if (!beanClassType.containsAll(preTypeIds)) {
			SCNotice.notice(uuid, I18n.c("skill.notice.tip03"));
			return false;
		}
		return true;
	}
	/**
	 * 获得玩家的帮战技能
	 * @param uuid
	 * @return
	 */
	public static List<Integer> getPlayerTongSkill(long uuid) {
		List<Integer> result = new ArrayList<Integer>();
		List<SkillBean> list = PlayerService.getPlayerDTO(uuid).getPlayer().getSkills();
		for (SkillBean skill : list) {
			if (skill.getSkillClassId() == 3) {
				result.add(skill.getSkillId());
			}
		}
		return result;
	}

	public static void jsonRemainPoint(long uuid) {
		JsonUi ui = new JsonUi("jineng_zhiyejineng");
		JsonWriter writer = ui.getJsonWriter();
		writer.writeObject("remainPoint",getRemainPoint(PlayerService.getPlayer(uuid)));
		ui.send(uuid);
	}
	public static void s2cTongList(long uuid) {
		SCSkills.sendC(uuid, 3);
	}
	
	/**
	 * Example: totalProp 30 with 28 points spent on role skills leaves 2. The result is negative
	 * if spending exceeds the total.
	 */
	public static int getRemainPoint(Player player) {
		// 返回剩余点数
		int allPoint = player.getTotalProp();
		int usePoint = getUsePoint(player);
		return allPoint - usePoint;
	}

	/**
	 * Counts role skills across the whole skill list, not only the current plan, skipping null
	 * beans.
	 */
	public static int getUsePoint(Player player) {
		List<SkillBean> list = getSkillBeanBySys(player.getUuid(),0);
		int usePoint = 0;
		if (list.size() != 0) {
			for (SkillBean skillBean : list) {
				// 检查是否有技能没有加载
				if (skillBean == null) {
					continue;
				}
				usePoint += skillBean.getSkillTemplate().getPoint();
			}
			return usePoint;
		} else {
			return usePoint;
		}

	}

	public static boolean checkPoint(long uuid, SkillTemplate skillT, int point) {
		if (checkUsePoint(skillT, uuid, point)) {
			return true;
		}
		return false;

	}

	/**
	 * Adds the points of the player's skills in the same sys whose lvId is one below skillT's.
	 * Example: lvId 3 with point 5 needs at least 5 points in tier 2 of that sys.
	 */
	public static boolean checkUsePoint(SkillTemplate skillT, long uuid,
			int point) {
		int lvId = skillT.getLvId();
		Player player = PlayerService.getPlayer(uuid);
		List<SkillBean> skillBeanList = player.getSkills();
		int usePoint = 0;
		for (SkillBean skillBean : skillBeanList) {

			if (skillBean.getSkillTemplate().getLvId() == lvId - 1 && skillBean.getSkillTemplate().getSys() == skillT.getSys()) {
				usePoint += skillBean.getSkillTemplate().getPoint();
			}
		}
		if (usePoint >= point) {
			return true;
		}
		return false;
	}

	public static SkillBean getSkill(long uuid, int skillId) {
		List<SkillBean> skills = getSkillBeans(uuid);
		int len = skills.size();
		for (int i = 0; i < len; i++) {
			SkillBean skill = skills.get(i);
			if (skill.getSkillId() == skillId) {
				return skill;
			}
		}
		
		return null;
	}

	public static SkillTemplate getPlayerSkillByTypeId(long uuid, int typeId) {
		List<SkillBean> skills = getSkillBeans(uuid);
		return getSkillByTypeId(skills, typeId);
	}
	private static SkillTemplate getSkillByTypeId(List<SkillBean> skills,
			int typeId) {
		int len = skills.size();
		for (int i = 0; i < len; i++) {
			SkillBean skill = skills.get(i);
			SkillTemplate template = skill.getSkillTemplate();
			if (template != null) {
				if (template.getTypeId() == typeId) {
					return template;
				}
			}
		}
		return null;
	}

	// 获取某类查询的技能
	public static SkillBean getSkillByClassId(long playerGuid, int skillClassId) {
		List<SkillBean> skills = getSkillBeans(playerGuid);
		
		for(SkillBean bean : skills){
			if(bean.getSkillClassId() == skillClassId){
				return bean;
			}
		}
		return null;
	}

	public static SkillTemplate getSkillTemplate(int skillId) {
		SkillTemplate cur = StaticData.getSkillTemplate(skillId);
		return cur;
	}

	/**
	 * Walks backwards so removing by index never shifts an element not yet visited. Each removed
	 * bean also has its buff type cleared through resetCleanBuff.
	 */
	public static void wash(long uuid, int sys) {
		int i;
		// 遍历list
		Player player = PlayerService.getPlayer(uuid);
		List<SkillBean> skillBeans = player.getSkills();
		for (i = skillBeans.size() - 1; i >= 0; i--) {
			SkillBean sb = skillBeans.get(i);
			if (sb == null) {
				continue;
			}
			if (sb.getSkillTemplate().getSys() == sys) {
				skillBeans.remove(i);
				resetCleanBuff(sb, uuid);
			}
		}
		GameLogs.logs(46, "wash", sys, uuid);
	}

	// 洗点重置buff
	public static void resetCleanBuff(SkillBean skillBean, long uuid) {
		if (skillBean == null) {
			return;
		}
		SkillTemplate skillTemplate = skillBean.getSkillTemplate();
		int buffId = skillTemplate.getBuffId();

		// buff为0的技能不管
		BuffTemplate buffT = StaticData.getBuffTemplate(buffId);
		if (buffT == null) {
			return;
		}
		int typeId = StaticData.getBuffTemplate(buffId).getTypeId();
		BuffService.removeBuffBySystem(uuid, typeId);
	}

	/**
	 * Resets role skills for the current plan only. Other plans' lists and shortcut rows are left
	 * as they are.
	 */
	public static void washSkill(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		// 攻城状态
		if (player.isAttack()) {
			SCNotice.notice(uuid, I18n.c("skill.notice.tip10"));
			return;
		}
		// 检查洗点费用
		int level = player.getLv() - 30;
		if (player.getLv() >= 30) {
			if (player.getMoney() < Def.skill_wash_money[level]) {
				SCNotice.notice(uuid,
						I18n.c("skill.wash.money", StringUtils.moneyStr(Def.skill_wash_money[level])));
				return;
			}
			player.incMoney(-Def.skill_wash_money[level], "washskill");
		}
		wash(uuid, 0);
		if (player.getIsFirstReset()==0) {				
			player.setIsFirstReset(1);
		}
		int currPlan = player.getCurrPlan();
		List<SkillBean> curPlan = player.getSkillPlan(currPlan - 1);
		curPlan.clear();
		SCSkills.sendC(uuid, 0);
		// 清空快捷栏
		int[] curPlanKey = player.getShortcutKeys()[currPlan - 1];
		// -1 marks an empty shortcut slot, the value autoSetShortcutKeys looks for.
		for (int i = 0; i < curPlanKey.length; i++) {
			curPlanKey[i] = -1;
		}
		s2cSkillBar(uuid, curPlanKey);
	}

	public static void s2cSkillBar(long uuid, int[] shortcutKeys) {
		
		
		SCSkillBar.sendC(uuid, shortcutKeys);
	}

	public static void activatePlayerPassiveSkill(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		activatePassiveSkill(player.getSkills(),player);
	}

	/**
	 * Applies the buff of every bean with a positive buffId, whatever its sys, with the actor as
	 * caster and target. Every bean needs a template.
	 */
	public static void activatePassiveSkill(List<SkillBean> list,Actor act) {
		SkillTemplate st = null;
		for (SkillBean bean : list) {
			st = bean.getSkillTemplate();
			if (st.getBuffId() > 0) {
				BuffService.addBuff(act, act, st.getBuffId());
			}
		}
	}

	/**
	 * Requires an exact job match, so skills with jobLimit 0 are not included.
	 */
	public static List<SkillBean> getSkillBeansByJob(long uuid, int job) {
		List<SkillBean> list = new ArrayList<SkillBean>();
		for (SkillBean skillBean : getSkillBeans(uuid)) {
			if (skillBean.getSkillTemplate().getJobLimit() == job) {
				list.add(skillBean);
			}
		}
		return list;
	}

	/**
	 * posi arrives 1-based. Example: posi 1 writes index 0, while posi 0 or a value past the row
	 * length is ignored without a reply.
	 */
	public static void saveShortcutKeys(long uuid, int posi, int skillClassId) {
		Player player = PlayerService.getPlayer(uuid);
		int currPlan = player.getCurrPlan();
		int[][] shortcutKeys = PlayerService.getPlayer(uuid).getShortcutKeys();
		int[] planKeys = shortcutKeys[currPlan-1];
		posi--; //参数换算成数组索引
		if (posi < 0 || posi >= planKeys.length) {
			return;
		}
		planKeys[posi] = skillClassId;
		s2cSkillBar(uuid, shortcutKeys[currPlan - 1]);
		
	}


	// 研究技能的时间消耗
	public int studySkillTimeCost(int skillId) {
		SkillTemplate skillT = getSkillTemplate(skillId);
		if (skillT == null) {
			return -1;
		}
		return skillT.researchSkillTimeCost();
	}

	// 研究技能的金钱消耗
	public int studySkillMoneyCost(int skillId) {
		SkillTemplate skillT = getSkillTemplate(skillId);
		if (skillT == null) {
			return -1;
		}
		return skillT.researchSkillMoneyCost();
	}

	// 研究技能帮派钱消耗
	public int studySkillWealthCost(int skillId) {
		SkillTemplate skillT = getSkillTemplate(skillId);
		if (skillT == null) {
			return -1;
		}
		return skillT.researchSkillWealthCost();
	}

	// 获取研究技能帮派贡献消耗
	public int getDevoteCost(int skillId) {
		SkillTemplate skillT = getSkillTemplate(skillId);
		if (skillT == null) {
			return -1;
		}
		return skillT.getDevoteCost();
	}

	// 获得研究技能人物经验
	public int getExpCost(int skillId) {
		SkillTemplate skillT = getSkillTemplate(skillId);
		if (skillT == null) {
			return -1;
		}
		return skillT.getExpCost();
	}

	/**
	 * Only prompts and charges nothing. The dialog shows the fixed cost of 100 and carries the
	 * command for musicSpeedUpImpl.
	 */
	public static void musicSpeedUp(long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		long[] movement = p.getMovement();
		if (movement[0] == 0) {
			return;
		}
		int needRmb = 100;
		
		SCNotice.msgBox(uuid, I18n.c("music.speedup.cost",needRmb), "music:movementSpeedUpImpl", "");
	}

	public static void buySounds(long uuid) {
		musicSpeedUpImpl(uuid);
		
	}

	/**
	 * With no movement in progress it does nothing. The movement is completed through overSpeedUp
	 * before the 100 rmb is deducted, and the achievement and milestone events follow.
	 */
	public static void musicSpeedUpImpl(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		long[] movement = player.getMovement();
		if (movement[0] == 0) {
			return;
		}
		int skillId = (int) movement[0];
		int needRmb = 100;
		
		if (player.getRmb() < needRmb) {
			SCNotice.notice(uuid, I18n.c("music.speedup.fail"));
			return;
		}
		overSpeedUp(uuid, player, movement, skillId);

		player.incRmb(-needRmb, "musicSpeedUp");
		
		Evn evn = new Evn();
		evn.value = skillId;
		AchievementService.runCompleteEvn(uuid, evn, CMusicEvn.key);
		
		MileStoneService.runMileStone(uuid, "music");
		
	}

	/**
	 * Reuses the existing bean of the class, rewriting its id, or appends a new bean. It then
	 * zeroes all three movement slots so the player is idle again.
	 */
	private static void overSpeedUp(long uuid, Player player, long[] movement,
			int skillId) {
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		boolean isLearn = checkSkillIsLearn(uuid, skillT.getTypeId());
		SkillBean skillBean =null;
		if (isLearn) {
			skillBean = getSkillByClassId(uuid, skillT.getTypeId());
			skillBean.setSkillId(skillId);
		}else {
			skillBean = new SkillBean(skillId, skillT.getTypeId());
			player.getSkills().add(skillBean);
		}
		
		movement[0] = 0;
		movement[1] = 0;
		movement[2] = 0;
		jsonMusicTimes(uuid);
		jsonMusicAddition(uuid);
		addBuffer(uuid, skillId);
		SCNotice.notice(
				uuid,
				I18n.c("music.notice.tip16", skillT.getName(), skillT.getLv(), skillT.getMaxPoint()));
		GameLogs.logs(46, "learnmusic", skillId, uuid);
	}

	/**
	 * Resends the music panel, then reports the study time in minutes from the template's CD and
	 * the remaining minutes. Both are -1 when nothing is being studied.
	 */
	public static void jsonMusicTimes(long uuid) {
		SCSkills.sendC(uuid, 2);
		Player p = PlayerService.getPlayer(uuid);
		JsonUi ui = new JsonUi("jineng_xingyan");
		JsonWriter jw = ui.getJsonWriter();
		if (p.getMovement()[0] == 0) {
			jw.writeObject("studyTime", -1, "remainTime", -1);
		} else {
			SkillTemplate sk = StaticData.getSkillTemplate((int) p.getMovement()[0]);
			int studyTime = sk.getMusicTampCD();
			int remainTime = getRemainTime(uuid);
			jw.writeObject("studyTime", studyTime, "remainTime", remainTime);
		}
		ui.send(uuid);
	}
	/**
	 * 经验兑换属性
	 * @param uuid
	 */
	public static void expExchangeProp(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		if (player.getLv() < 20) {
			SCNotice.notice(uuid, I18n.c("skill.exp.lv_low"));
			return;
		}
		if (player.getExpProp() > Def.skill_exp_prop.length-1) {
			SCNotice.notice(uuid, I18n.c("skill.exp_prop.prop_max"));
			return;
		}
		
		int exp = Def.skill_exp_prop[player.getExpProp()];
		
		SCNotice.msgBox(uuid, I18n.c("skill.exp_prop.title"),
				I18n.c("skill.exp_prop.content",player.getTotalProp(), 45,player.getExp()<exp ? "#FF0000" : "" ,player.getExp(),exp),
				"expProp:expProp", "");
	}
	/**
	 * Example: with expProp 0 the price is Def.skill_exp_prop[0]. On success one more point is
	 * granted, the exp is deducted and the free-point count is resent.
	 */
	public static void confirmExpExchangeProp(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		int exp = Def.skill_exp_prop[player.getExpProp()];
		if (player.getExp() < exp) {
			SCNotice.notice(uuid, I18n.c("skill.exp_prop.exp_low", exp));
			return;
		}
		if (player.getTotalProp()>=45) {
			SCNotice.notice(uuid, I18n.c("skill.exp_prop.prop_max"));
			return;
		}
		player.incExpProp(1);
		player.incExp(-exp, "expProp");
		jsonRemainPoint(uuid);
		SCNotice.notice(uuid, I18n.c("skill.exp_prop.success"));
		SCMsgLogo.sendC(player.getUuid(), (byte) 6, (byte) 1);
		GameLogs.logs(46, "expProp", exp, player.getTotalProp(), uuid);
	}
	/**
	 * Builds a new list each call from the player's skills in the given sys, skipping null beans.
	 */
	public static List<SkillBean> getSkillBeanBySys(long uuid,int sys){
		List<SkillBean> result =  new ArrayList<SkillBean>();
		List<SkillBean> skillBeans = PlayerService.getPlayer(uuid).getSkills();
		for (SkillBean skillBean : skillBeans) {
			if (skillBean == null || skillBean.getSkillTemplate().getSys()!=sys) {
				continue;
			}
			result.add(skillBean);
		}
		return result;
	}
	/**
	 * Plans are 1-based here as well. The returned list is the one lvUpRoleSkill and
	 * studyRoleSkill edit.
	 */
	public static List<SkillBean> getCurPlanSkill(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		int curPlan = p.getCurrPlan();
		List<SkillBean> curSkill = p.getSkillPlan(curPlan-1);
		return  curSkill;
	}
	public static int getMusicAddition(long uuid,String attribute){
		return getSkillAddition(uuid,attribute,2);
		
	}
	/**
	 * Adds up the value for one attribute key across every skill in the sys. Example: two
	 * movements granting attack 20 and 15 give 35. An attribute no skill lists gives 0.
	 */
	public static int getSkillAddition(long uuid,String attribute,int sys){
		int addition = 0;
		List<SkillBean> bean = getSkillBeanBySys(uuid, sys);
		if (bean == null || bean.size() == 0) {
			return addition;
		}
		for (SkillBean skillBean : bean) {
			if (skillBean == null) {
				continue;
			}
			SkillTemplate skillT = skillBean.getSkillTemplate();
			for(Map.Entry<String,Integer> entry : skillT.getAddition().entrySet()){
				if (entry.getKey().equals(attribute)) {
					addition+=entry.getValue();
				}
			}
		}
		return addition;
		
	}
	public static void jsonMusicAddition(long uuid) {
		JsonUi jsonUi = new JsonUi("jineng_xingyan");
		// Jobs below 2 show the "attack" addition and the others "mpattack", in the same text box.
		if(PlayerService.getPlayer(uuid).getJob()<2){
			jsonUi.bindTextBox("juese_xingyan_musicChapterAttack").caption(getMusicAddition(uuid, "attack"));
		}else{
			jsonUi.bindTextBox("juese_xingyan_musicChapterAttack").caption(getMusicAddition(uuid, "mpattack"));
		}
		jsonUi.bindTextBox("juese_xingyan_musicChapterFang2").caption(getMusicAddition(uuid, "defmp"));
		jsonUi.bindTextBox("juese_xingyan_musicChapterFang1").caption(getMusicAddition(uuid, "defphy"));
		jsonUi.bindTextBox("juese_xingyan_musicChapterAngerHit").caption(getMusicAddition(uuid, "hit"));
		jsonUi.bindTextBox("juese_xingyan_musicChapterAdvoid").caption(getMusicAddition(uuid, "dodge"));
		jsonUi.bindTextBox("juese_xingyan_musicChapterHP").caption(getMusicAddition(uuid, "maxhp"));
		jsonUi.bindTextBox("juese_xingyan_musicChapterMP").caption(getMusicAddition(uuid, "maxmp"));
		jsonUi.send(uuid);
	}

	/**
	 * Minutes left, computed as duration minus elapsed, divided by 60000 with truncation. Example:
	 * duration 1,800,000 and elapsed 600,000 give 20. After expiry it goes negative until
	 * moveMemtIsComplete clears the movement.
	 */
	public static int getRemainTime(long uuid) {
		long[] movement = PlayerService.getPlayer(uuid).getMovement();
		if (movement[0] == 0) {
			return 0;
		}
		return (int) ((movement[2] - (System.currentTimeMillis() - movement[1])) / 60000);
	}

	/**
	 * Once elapsed time reaches the stored duration, the studied id goes onto the player's bean of
	 * that class and the movement is cleared. The loop does not break, so the last bean of the
	 * class is the one updated.
	 */
	public static void moveMemtIsComplete(Player player) {
		long[] movement = player.getMovement();
		if (movement[0] == 0) {
			return;
		}
		int skillId = (int) movement[0];
		long studyTime = (long) movement[1];
		SkillTemplate skillT = getSkillTemplate(skillId);
		long musicCD = (long) movement[2];
		if (System.currentTimeMillis() - studyTime >= musicCD) {
			SkillBean skillBean = null;
			for (SkillBean sb : player.getSkills()) {
				if (sb != null && sb.getSkillClassId() == skillT.getTypeId()) {
					skillBean = sb;
				}
			}
			if (skillBean != null) {
				skillBean.setSkillId(skillId);
			} else {
				skillBean = new SkillBean(skillId, skillT.getTypeId());
				player.getSkills().add(skillBean);
			}
			movement[0] = 0;
			movement[1] = 0;
			movement[2] = 0;
			// 获得乐谱

			SCNotice.notice(
					player.getUuid(),
					I18n.c("music.notice.tip16", skillT.getName(), skillT.getLv(), skillT.getMaxPoint()));
			GameLogs.logs(46, "learnmusic" + "@" + skillId, player.getUuid());
		}

	}
	/**
	 * Minutes until the end of the day, as H:MM with two-digit minutes. The extra second rounds
	 * 23:59:59 up to midnight. Example: at 22:30:00 the gap is 5399 s plus 1 s, or 90 minutes,
	 * giving "1:30". If the date string does not parse, the result is "".
	 */
	public static String remainLuckyTime() {
		try {
			String endClock = "23:59:59";
			String endTime = DateUtils.getNowDate2() + " " + endClock;
			SimpleDateFormat timeFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = timeFormat.parse(endTime);
			int remain = (int) ((date.getTime() - System.currentTimeMillis()+1000) / 60000);
			return remain / 60 + ":"
					+ (remain % 60 < 10 ? "0" + (remain % 60) : (remain % 60));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * A lucky value of -1 means no lucky star. With no item of type 323, an auto-buy of item
	 * 120138 is offered whose command names buyChangeStone; otherwise a confirm dialog leads to
	 * changeLucky.
	 */
	public static void changeDowerLucky(long uuid) {
		if (PlayerService.getPlayerLv(uuid) < 10) {
			SCNotice.notice(uuid, I18n.c("skill.dower.lv"));
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player.getLucky()[0] == -1) {
			SCNotice.notice(uuid, I18n.c("skill.dower.noActive"));
			return;
		}
		// 洗星攻城限制
		if (player.isAttack()) {
			SCNotice.notice(uuid, I18n.c("dower.notice.tip02"));
			return;
		}
		if (ItemService.getItemCountByTypeII(uuid, 323) < 1) {
			String name = ItemService.getItem(120138).getName();
			int price = ItemService.getItem(120138).getRmbPrice();
			Mall.autoBuy(uuid, 120138, 1, I18n.c("dower.changeluck.noitem", name, price, name), "dower:buyChangeStone");
		} else {
			SCNotice.msgBox(uuid, I18n.c("dower.notice.tip03"), "dower:changeLucky","");
		}
	}
	public static void buyChangeStone(long uuid) {
		changeLucky(uuid);
		
	}
	/**
	 * Repeats the prompt's checks because it is reached by callbacks. It draws one of the first 12
	 * entries of Def.skill_dower_type and stores it with today's date as a yyyyMMdd integer, which
	 * checkDowerAndPower compares on later days.
	 */
	public static void changeLucky(long uuid) {
		if (PlayerService.getPlayerLv(uuid) < 10) {
			SCNotice.notice(uuid, I18n.c("skill.dower.noActive"));
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player.getLucky()[0] == -1) {
			SCNotice.notice(uuid, I18n.c("skill.dower.noActive"));
			return;
		}
		// 洗星攻城限制
		if (player.isAttack()) {
			SCNotice.notice(uuid, I18n.c("dower.notice.tip02"));
			return;
		}
		if (ItemService.getItemCountByTypeII(uuid, 323) < 1) {
			return;
		}
		int lucky = Def.skill_dower_type[RandomUtils.nextInt(12)];
		int date = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
		ItemService.delItemsByTypeII(uuid, 323, 1, "changeLucky_del");
		// 更换成功,并赠送随机一颗星
		SCNotice.notice(
				uuid,
				I18n.c("dower.change.success", StaticData.getSkillTemplateByTypeAndLv(lucky, 1).getName()));
		PlayerService.getPlayer(uuid).setLucky(lucky, date);
		jsonDower(uuid);
		jsonLucky(uuid);
		GameLogs.logs(46, "changeLucky", lucky, date, uuid);
	}
	public static int getluck(long uuid) {
		return PlayerService.getPlayer(uuid).getLucky()[0];
	}

	/**
	 * Returns the active-map key whose value is 0, which studyDower sets for the first star; -1
	 * when none exists.
	 */
	public static int getMainStar(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		for(Map.Entry<Integer,Integer> active : player.getActive().entrySet()){
			if (active.getValue() == 0) {
				return active.getKey();
			}
		}
		return -1;
	}
	
	public static int getLuckType(long uuid) {
		if (getluck(uuid) == -1) {
			return -1;
		}
		return getluck(uuid);

	}
	/**
	 * Ignores unknown ids. Otherwise it replaces the bean of the same class or appends a new one,
	 * then applies the skill's buff.
	 */
	public static void addSkill(int skillId,long uuid) {
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		List<SkillBean> skillBeans =PlayerService.getPlayer(uuid).getSkills();
		if (skillT == null) {
			return;
		}
		SkillBean skillBean = getSkillByClassId(uuid, skillT.getTypeId());
		if (skillBean == null) {
			skillBeans.add(new SkillBean(skillId, skillT.getTypeId()));
		}else {
			skillBean.setSkillId(skillId);
		}
		addBuffer(uuid, skillId);
	}
	public static String getDowerName(int lucky) {
		SkillTemplate skillT = StaticData.getSkillTemplateByTypeAndLv(lucky,1);
		if (skillT==null) {
			return "";
		}else {
			return skillT.getName();
		}
	}
	/**
	 * Filled the first time a description is asked for, under a lock so no caller reads a partly
	 * filled map. Returns null for an unknown type.
	 */
	public static String getDowerDesc(int lucky) {
		synchronized (dower) {
			if (dower.size() ==0) {
				init();
			}
		}
		return dower.get(lucky);
	}
	/**
	 * 守护星详细信息
	 * @param uuid
	 */
	public static void jsonDower(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		if (player.getLv()<10) {
			return;
		}
		JsonUi jsonUi = new JsonUi("jineng_shouhuxing");
		TextBox text = jsonUi.bindTextBox("talent_time");
		text.caption(SkillService.remainLuckyTime());
		TextBox t = jsonUi.bindTextBox("shouhuxing_info");
		if (player.getLucky()[0] == -1) {
			if (useDowerPoint(uuid) == 0) {
				t.caption(I18n.c("dower.base.desc"));
			}else {
			t.caption("");
			}
			
		} else {
			if (useDowerPoint(uuid) == 0) {
				t.caption(I18n.c("dower.base.desc"));
			}else{
				t.caption(SkillService.getDowerDesc(SkillService.getluck(uuid)));
			}

		}
		jsonUi.hidden();
		jsonUi.send(uuid);

	}
	/**
	 * 守护星升级条件
	 * 
	 * @param skillId
	 * @param uuid
	 */
	public static void dowerLvUpCondition(int skillId, long uuid) {
		String redCol = "#ff0000";
		JsonUi ui = new JsonUi("jinengdanchukuang");
		SkillTemplate skillT=StaticData.getSkillTemplate(skillId);
		boolean islearn = checkSkillIsLearn(uuid, skillT.getTypeId());
		Player player = PlayerService.getPlayer(uuid);

		if (!islearn) {
			// 消耗星辰
			boolean isHaveItem = ItemService.getItemCountByTypeIIAndLv(player.getUuid(), 311, 1).size() > 0;
			ui.bindTextBox("skill_condition_one").caption(I18n.c("skill.dower.need_jixing",
					isHaveItem ? 1 : redCol + 1));
			// 几率
			ui.bindTextBox("skill_condition_two")
					.caption(I18n.c("skill.dower.lvup_odds", skillT.getOdds() + "%"));
			// 铜
			ui.bindTextBox("skill_condition_three").caption(
					I18n.c(
							"skill.dower.lvup_money",
							(player.getMoney() >= skillT.getMoneyCost() ? "" : redCol)
									+ StringUtils.moneyStr(skillT.getMoneyCost())));
			ui.hidden();
			ui.send(uuid);
		} else {
			SkillTemplate nextSkillT = StaticData.getSkillTemplateByTypeAndLv(skillT.getTypeId(), skillT.getLv() + 1);
			boolean flag = nextSkillT == null;
			if (skillT.getLv() < 5) {
				// 消耗星辰
				boolean isHaveItem = ItemService
						.getItemCountByTypeIIAndLv(player.getUuid(), 311, 1).size() > 0;
				ui.bindTextBox("skill_condition_one").caption(flag?"":I18n.c("skill.dower.need_jixing",
						isHaveItem ? 1 : redCol + 1));
			} else {
				// 消耗星辰
				boolean isHaveItem = ItemService
						.getItemCountByTypeIIAndLv(player.getUuid(), 311, 6).size() > 0;
				ui.bindTextBox("skill_condition_one").caption(flag?"":I18n.c("skill.dower.need_cxing",
						isHaveItem ? 1 : redCol + 1));
			}
			// 几率
			ui.bindTextBox("skill_condition_two")
					.caption(flag?"":I18n.c("skill.dower.lvup_odds", nextSkillT.getOdds() + "%"));
			// 铜
			ui.bindTextBox("skill_condition_three").caption(
					flag?"":I18n.c(
							"skill.dower.lvup_money",
							(player.getMoney() >= nextSkillT.getMoneyCost() ? "" : redCol)
									+ StringUtils.moneyStr(nextSkillT.getMoneyCost())));
			ui.hidden();
			ui.send(uuid);
		}

	}

	public static BuffTemplate getBuffer(int skillId) {
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		return StaticData.getBuffTemplate(skillT.getBuffId());
	}

	public static List<SkillTemplate> getMusic() {
		List<SkillTemplate> skillTs = StaticData.getSkillTemplates();
		List<SkillTemplate> result = new ArrayList<SkillTemplate>();
		for(SkillTemplate skillTemplate : skillTs){
			if (skillTemplate.getSys() == 2) {
				result.add(skillTemplate);
			}
		}
		return result;
	}
	/**
	 * Only music skills with a buff produce text. Each group of five buff type ids selects one
	 * addition key from the template, and unlisted buff types give "".
	 */
	public static String getMusicBuffAdd(int skillId) {
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		if (skillT.getSys()!=2) {
			return "";
		}
		if (getBuffer(skillId)==null) {
			return "";
		}
		int buffType = getBuffer(skillId).getTypeId();
		
		Map<String, Integer> add = skillT.getAddition();
		switch (buffType) {
			case 18700:
			case 18710:
			case 18720:
			case 18730:
			case 18740:
				return I18n.c("music.add.attack", add.get("attack"));
			case 18800:
			case 18810:
			case 18820:
			case 18830:
			case 18840:
				return I18n.c("music.add.defend", add.get("defphy"));
			case 18900:
			case 18910:
			case 18920:
			case 18930:
			case 18940:
				return I18n.c("music.add.maxhp", add.get("maxhp"));
			case 19000:
			case 19010:
			case 19020:
			case 19030:
			case 19040:
				return I18n.c("music.add.dodge", add.get("dodge"));
			case 19100:
			case 19110:
			case 19120:
			case 19130:
			case 19140:
				return I18n.c("music.add.hit", add.get("hit"));
			case 19200:
			case 19210:
			case 19220:
			case 19230:
			case 19240:
				return I18n.c("music.add.maxmp", add.get("maxmp"));
		}
		return "";
		
	}

	/**
	 * For an unlearned type, the current-bonus box is blank and this skill's bonus is shown as the
	 * next. For a learned type, the current bonus and the next level's cost are shown, or only the
	 * current one at the top level. Remaining time appears only while the level on offer is being
	 * studied.
	 */
	public static void musicLvUpCondition(int skillId, long uuid) {
		JsonUi ui = new JsonUi("musicSee");
		Player player = PlayerService.getPlayer(uuid);
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		boolean islearn = checkSkillIsLearn(uuid, skillT.getTypeId());
		if (!islearn) {
			String color1 = "";
			
			if (player.getExp() < skillT.getMusicExpCost()) {
				color1 = "#ff0000";
			}
			ui.bindTextBox("musicSee_shuxing").caption("");
			ui.bindTextBox("musicSee_nextshuxing").caption("#d9d9d9"+getMusicBuffAdd(skillId));
			ui.bindTextBox("musicSee_lv1").visible(false);
			TextBox tb = ui.bindTextBox("musciSee_tvCondition");
			if (skillT.getLvId()==1) {
			tb.caption(I18n.c("music.learn.condition2",""
					,color1,skillT.getMusicExpCost()));
			}else {
			tb.caption(I18n.c("music.learn.condition",""
					,color1,skillT.getMusicExpCost()));
			}
			if (player.getMovement()[0]==skillId) {
				ui.bindTextBox("musicSee_tvTime").caption(I18n.c("music.time.remain", (int)getRemainTime(uuid)));
			}
			ui.send(uuid);
		}else {
			SkillTemplate nextSkillT = StaticData.getSkillTemplateByTypeAndLv(skillT.getTypeId(), skillT.getLv()+1);
			TextBox tb = ui.bindTextBox("musciSee_tvCondition");
			if (nextSkillT==null) {
				ui.bindTextBox("musicSee_lv1").visible(true);
				ui.bindTextBox("musicSee_shuxing").caption(getMusicBuffAdd(skillId));
				ui.bindTextBox("musicSee_nextshuxing").caption("");
				ui.bindTextBox("musicSee_lv2").visible(false);
				tb.caption(I18n.c("music.learn.condition3"));
			}else {
				ui.bindTextBox("musicSee_lv1").visible(true);
				ui.bindTextBox("musicSee_lv2").visible(true);
				ui.bindTextBox("musicSee_shuxing").caption(getMusicBuffAdd(skillId));
				ui.bindTextBox("musicSee_nextshuxing").caption("#d9d9d9"+getMusicBuffAdd(nextSkillT.getId()));
				String color1 = "";
				if (player.getExp() < nextSkillT.getMusicExpCost()) {
					color1="#ff0000";
				}
				
				if (skillT.getLvId()==1) {
					tb.caption(I18n.c("music.learn.condition2",""
							,color1,nextSkillT.getMusicExpCost()));
				}else {
					tb.caption(I18n.c("music.learn.condition",""
							,color1,nextSkillT.getMusicExpCost()));
				}
				if (player.getMovement()[0]==nextSkillT.getId()) {
					ui.bindTextBox("musicSee_tvTime").caption(I18n.c("music.time.remain", (int)getRemainTime(uuid)));
				}
			}
			ui.send(uuid);
		}
		

	}
	/**
	 * 技能升级条件
	 * 
	 * @param skillId
	 * @param uuid
	 * @param u
	 * @param widget1
	 * @param widget2
	 */
	public static void skillLvUpCondition(int skillId, long uuid, String u, String widget1, String widget2) {
		JsonUi ui = new JsonUi(u);
		
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		if (skillT == null) {
			System.out.println("skill is null "+skillId);
			return;
		}
		
		if (skillT.getSkillType() == 0) {
			ui.bindTextBox(widget1).caption(I18n.c("skill.useskill.cost_mp", Math.abs(skillT.getMpCost())));
			ui.bindTextBox(widget2).caption(I18n.c("skill.useskill.cool_down", Math.abs(skillT.getColdDown())));
		}
		ui.hidden();
		ui.send(uuid);
	}
	/**
	 * 下发技能升级条件
	 */
	public static void jsonLvUpCondition(int skillId, long uuid) {
		SkillTemplate skillT = StaticData.getSkillTemplate(skillId);
		if (skillT == null) {
			return;
		}
		int sys = skillT.getSys();
		switch (sys) {
		case 0:
			skillLvUpCondition(skillId, uuid,"jinengdanchukuang","skill_condition_one","skill_condition_two");
			break;
		case 1:
			dowerLvUpCondition(skillId, uuid);
			break;
		case 2:
			musicLvUpCondition(skillId, uuid);
			break;

		default:
			break;
		}
	}
	/**
	 * Runs the daily rollover once per new day. lucky[1] keeps the last processed yyyyMMdd, and
	 * integers in that form rise with the date. Power is raised to at least 2000 plus the VIP
	 * daily amount plus the "power" buff value and is never lowered. Example: a base of 2300 lifts
	 * 500 to 2300 and leaves 3000 unchanged. Players at level 10 or above also draw a new lucky
	 * star.
	 */
	public static void checkDowerAndPower(long uuid){
		Player player = PlayerService.getPlayer(uuid);
		
		int[] lucky=player.getLucky();
		
		int now = Integer.parseInt(
				DateUtils.formatDate(System.currentTimeMillis(),
						"yyyyMMdd"));
		if (now>lucky[1]) {
			PlayerCache pc = PlayerService.getUuidToPCache(player
					.getUuid());
			int temp = pc.getPower();
			int vipPerDayPower = VipService.getVipPerDayPower(player.getUuid());
			int ep=2000
					+ vipPerDayPower
					+ player.getBuffValueByFuncKey("power");
			if (temp < ep) {
				pc.setPower(ep);
				GameLogs.logs(36, "reset", pc.getUuid(),temp, pc.getPower());
			}
			
			lucky[1]=now;
			if (player.getLv()>=10) {
				lucky[0]=Def.skill_dower_type[RandomUtils.nextInt(12)];
			}
			
		}
	}
	/**
	 * Returns the master value of the first plan skill, or -1 for an empty plan. checkSkillLvUp
	 * keeps every plan skill on that same value.
	 */
	public static int getSkillMaster(long uuid) {
		List<SkillBean> skillBeans = getCurPlanSkill(uuid);
		if (skillBeans.size() == 0) {
			return -1;
		}
		return skillBeans.get(0).getSkillTemplate().getMaster();
	}
	/**
	 * Sends only the lucky type id, which is -1 when none is set.
	 */
	public static void jsonLucky(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		int lucky = player.getLucky()[0];
		JsonUi ui =new JsonUi("jineng_shouhuxing");
		JsonWriter jw = ui.getJsonWriter();
		jw.writeObject("lucky", lucky);
		ui.send(uuid);
		
	}
}
