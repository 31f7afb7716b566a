/*
 * Resolves one skill use described by a PkMsg. It checks the cooldown and whether the caster may
 * act, runs the before and after hook chains of buffs and skill events for each target, rolls hit,
 * crit and ignore, computes damage or healing, then applies HP and MP, handles deaths, threat,
 * loot and shared rewards, and sends the client packets. run drives the whole sequence. The PkMsg
 * is mutable state shared by every step: msg.tager is switched to the current target, and
 * msg.pkEvnProcess marks the phase the hooks are running in. pkPrice must come after the target
 * loop, because it uses the hurtHp values and msg.prices that the loop fills.
 */
package mmo.pk.process;

import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mmo.BuffService;
import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.ActiveNpc;
import mmo.actor.Actor;
import mmo.actor.Actor.ActorSceneAttribute;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.chat.ChatService;
import mmo.dao.PlayerCache;
import mmo.exchange.ExchangeService;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.honour.HonourService;
import mmo.items.BagBean;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.marry.MarryService;
import mmo.master.MasterService;
import mmo.pk.AutoPkSet;
import mmo.pk.PkMsg;
import mmo.pk.PkMsg.AttackType;
import mmo.pk.PkMsg.CanPk;
import mmo.pk.PkMsg.DropItem;
import mmo.pk.PkMsg.Param;
import mmo.pk.PkMsg.PkEventProcess;
import mmo.pk.PkMsg.Price;
import mmo.pk.evn.AbsPkEvent;
import mmo.shop.Mall;
import mmo.social.FoeService;
import mmo.task.TaskService;
import mmo.team.Team;
import mmo.team.TeamMember;
import mmo.team.TeamService;
import mmo.templet.MallGoodsTemplate;
import mmo.templet.SkillTemplate;
import mmo.tong.TongService;
import mmo.utils.StaticData;
import mmo.vip.VipInfo;
import mmo.vip.VipService;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCAttack;
import protocol.serverpackets.SCAttack.AttackParam;
import protocol.serverpackets.SCAttackGif;
import protocol.serverpackets.SCAutoPkState;
import protocol.serverpackets.SCDead;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCRemoveActor;

public class PkProcess {
	/**
	 * Every method here reads and writes this message instead of taking parameters, so the order
	 * of calls in run decides what each step sees.
	 */
	PkMsg msg;
	private static final int max_distance = 50;

	public PkProcess(PkMsg msg) {
		this.msg = msg;
	}

	/**
	 * The cooldown is checked before anything else, and the skill's HP and MP costs are copied
	 * into msg before the eligibility check.
	 */
	public void run() {
		boolean b = coldDown();
		if (!b) {
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		msg.useHp = skill.getHpCost();
		msg.useMp = skill.getMpCost();
		if (!checkCanPk()) {
			return;
		}
		Actor actor = msg.getActor(msg.uuid);
		// The cooldown is stamped before the MP check, so the failed-MP branch below has to remove
		// the stamp again, or a cast that never happened would still lock the skill.
		actor.colddown.put(skill.getTypeId(), System.currentTimeMillis());
		actor.lastPkTime = System.currentTimeMillis();
		actor.setLastActionTime(System.currentTimeMillis());
		msg.pkEvnProcess = PkEventProcess.runMyBuffBefore;
		actor.runBeforePkBuffs(msg);
		msg.pkEvnProcess = PkEventProcess.runEquipBefore;
		runEquipBefore();
		filterVS();

		// A skill with tagert 0 (self or ally) that ends up with no filtered targets falls back to
		// the caster as its only target.
		if (msg.getTagers().size() <= 0 && skill.getTagert() == 0) {
			msg.addTager(actor);
		}

		for (Param pp : msg.getTagers()) {
			if (msg.getActor(pp.tagerUuid) == null) {
				continue;
			}

			// Only offensive skills (tagert 1) mark both sides as attacking. Only a player caster
			// is recorded as the target's lastBePkUuid.
			if (skill.getTagert() == 1) {
				msg.getActor(pp.tagerUuid).setIsAttack(true);
				actor.setIsAttack(true);
				if (Actor.isPlayer(msg.uuid)) {
					msg.getActor(pp.tagerUuid).lastBePkUuid = msg.uuid;
				}
			}
		}

		msg.pkEvnProcess = PkEventProcess.runMyBuffBefore;
		runPkBefore();
		// useMp is used as a signed delta that incMp adds, so the check compares MP against its
		// negation. With useMp -30, the caster needs at least 30 MP, and incMp(-30) then deducts
		// it.
		if (actor.getMp() < (msg.useMp * -1)) {
			SCNotice.notice(msg.uuid, I18n.c("pk.mpcost"));
			actor.colddown.remove(skill.getTypeId());
			actor.skillrelase = false;
			return;
		}
		actor.incMp(msg.useMp);
		for (Param p : msg.getTagers()) {
			msg.init();
			// From here on, p and msg.tager are the same Param object, so adjustments made through
			// either name land in the same place.
			msg.tager = p;
			Actor aa = msg.getActor(msg.tager.tagerUuid);
			if (aa == null) {
				continue;
			}
			yellowName();
			// Death is read before any hook runs. Dead targets and players within 6000 ms of
			// finishing loading get nothing, not even an entry in the attack packet built later.
			boolean isDead = aa.isDeath();

			/*
			 * 玩家处于复活保护
			 */
			if (isDead || (aa instanceof Player) && (System.currentTimeMillis() - ((Player) aa).loadFinshedTime < 6000)) {
				continue;
			}
			// The caster's before-buffs and the equipment hooks run again for each target. Then
			// the skill's before-events run, and any of them may set beforePk to not, which
			// cancels only this target.
			msg.pkEvnProcess = PkEventProcess.runMyBuffBefore;
			actor.runBeforePkBuffs(msg);
			msg.pkEvnProcess = PkEventProcess.runEquipBefore;
			runEquipBefore();
			msg.pkEvnProcess = PkEventProcess.runSkillBefore;
			runSkillBefore();
			if (msg.tager.beforePk == CanPk.not) {
				continue;
			}
			Actor aim = msg.getActor(msg.tager.tagerUuid);

			msg.pkEvnProcess = PkEventProcess.runBeforePkBuffs;
			// The target's own before-buffs get the last chance to cancel the hit.
			aim.runBeforePkBuffs(msg);
			if (msg.tager.beforePk == CanPk.not) {
				continue;
			}

			pkLogic();
			// Only damage (negative hurtHp) is adjusted. Example: hurtHp -100 with dmgAdd 20 gives
			// -120; then dmgReduce 10 and dmgReducePer 25 give -120 + 10 + 30 = -80.
			boolean hb = msg.tager.hurtHp < 0;
			if (hb) {
				p.hurtHp -= msg.dmgAdd;
				p.hurtHp = p.hurtHp + p.dmgReduce + Math.abs(p.hurtHp) * p.dmgReducePer / 100;
				// A landed hit does at least the caster's level in damage: with hurtHp -3 and
				// caster level 40 it becomes -40.
				msg.tager.hurtHp = msg.tager.hurtHp >= -actor.getLv() ? -actor.getLv() : msg.tager.hurtHp;
			}

			msg.pkEvnProcess = PkEventProcess.runMyBuffEnd;
			runSkillEnd();
			msg.pkEvnProcess = PkEventProcess.runMyBuffEnd;
			actor.runEndPkBuffs(msg);

			/*
			 * 被打中方结束
			 */
			msg.pkEvnProcess = PkEventProcess.runBuffEnd;
			aim.runEndPkBuffs(msg);
			msg.pkEvnProcess = PkEventProcess.runEquipEnd;
			runEquipEnd();

			// End hooks may push damage past zero. Clamping here keeps a damaging hit from turning
			// into healing.
			if (hb && p.hurtHp > 0) {
				p.hurtHp = 0;
			}

			// Each shieldattack function on the target runs its endEvn in the pkEnd phase, with
			// its buff id passed through msg.temp.
			for (Function f : aim.getBuffs().getFuncs("shieldattack")) {
				msg.pkEvnProcess = PkEventProcess.pkEnd;
				msg.temp = f.buffId;
				((AbsPkEvent) f).endEvn(msg);
			}

			aim.setLastActionTime(System.currentTimeMillis());
			if (msg.getActor(msg.tager.tagerUuid).isDeath()) {
				msg.tager.isDead = true;
			}

			// Ownership rules. A target already owned by this caster just refreshes lastBePkTime.
			// A target owned by someone else is left untouched. An unowned Monster hit by an
			// offensive skill while the caster is within the chase range around its lo point
			// becomes owned by attackUuid. A monster with a foe list keeps any attackUuid it
			// already has.
			if (aim.belongUuid != 0 && aim.belongUuid == msg.uuid) {
				aim.lastBePkTime = System.currentTimeMillis();
			} else if (aim.belongUuid == 0) {
				if ((aim instanceof Monster) && skill.getTagert() == 1 && ((Monster) aim).lo != null
						&& Actor.inRace(((Monster) aim).lo.x, ((Monster) aim).lo.y, actor.getX(), actor.getY(), ((Monster) aim).getTemplate().getChaserange(), ((Monster) aim).getTemplate().getChaserange())) {
					aim.belongUuid = msg.attackUuid;
					if (((Monster) aim).hasFoeList()) {
						if (((Monster) aim).attackUuid == 0) {
							((Monster) aim).attackUuid = msg.attackUuid;
						}
					} else {
						((Monster) aim).attackUuid = msg.attackUuid;
					}
				}
				aim.lastBePkTime = System.currentTimeMillis();
			}
		}
		// Rewards and packets are settled once, after every target is processed. skillrelase is
		// reset only on this path, on the cooldown path and on the MP-failure path.
		pkEnd();
		pkPrice();
		actor.skillrelase = false;
	}

	/**
	 * Runs the skill's pkEnd events first, then the caster's pk-end buffs. The buffs are skipped
	 * if the caster has left.
	 */
	private void pkEnd() {
		msg.pkEvnProcess = PkEventProcess.runPkEnd;
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		List<AbsPkEvent> evns = skill.getPkEnd();
		for (AbsPkEvent e : evns) {
			e.pkEndEvn(msg);
		}

		Actor a = msg.getActor(msg.uuid);
		if (a == null) {
			return;
		}
		a.getBuffs().runPkEndBuffs(msg);
	}

	/**
	 * Returns false when the caster cannot be found, so run stops without touching anything.
	 */
	public boolean coldDown() {
		Actor a = msg.getActor(msg.uuid);
		if (a == null) {
			return false;
		}
		return coldDown(a.colddown, msg.skillId);

	}

	/**
	 * Cooldowns are keyed by the skill's type id, so skills that share a type id share one timer.
	 * A skill is ready if it was never stamped, or if more than getColdDown() * 700 ms have
	 * passed; a cooldown of 10 means 7000 ms.
	 */
	public static boolean coldDown(Map<Integer, Long> colddown, int skillId) {
		SkillTemplate skill = StaticData.getSkillTemplate(skillId);
		Long l1 = colddown.get(skill.getTypeId());
		if (l1 == null) {
			return true;
		}
		if ((System.currentTimeMillis() - l1) > (skill.getColdDown() * 700)) {
			return true;
		}
		return false;
	}

	/**
	 * Turns a player caster yellow when it hits another player with an offensive skill on a map
	 * whose isYellow is set. This does not happen when the target is already yellow or red, or
	 * when the target's compareUuid is the caster.
	 */
	private void yellowName() {
		if (!Player.isPlayer(msg.uuid)) {
			return;
		}
		if (!Player.isPlayer(msg.tager.tagerUuid)) {
			return;
		}

		SkillTemplate st = StaticData.getSkillTemplate(msg.skillId);
		if (st.getTagert() == 0) {
			return;
		}
		Actor a = msg.getActor(msg.tager.tagerUuid);
		if (a.isYellowColor()) {
			return;
		}
		if (a.isRedColor()) {
			return;
		}
		if (a.compareUuid != msg.uuid) {
			if (a.getSceneAttribute().getRoom().getMap().isYellow()) {
				Player my = (Player) msg.getActor(msg.uuid);
				my.setYellowColor(true);
			}
		}

	}

	private boolean checkCanPk() {
		// If the locked target no longer exists, the client is told to remove it.
		Actor t = msg.getActor(msg.lockedUuid);
		if (t == null) {
			SCRemoveActor.sendC(msg.uuid, msg.lockedUuid);
			return false;
		}
		Actor a = msg.getActor(msg.uuid);
		if (a == null) {
			return false;
		}

		if (a.isDeath()) {
			return false;
		}

		// spellable 0 keeps the busy checks. -1 skips them. Any other value skips them only while
		// the caster has a buff of that type id. When the checks apply, isAttack 1 blocks every
		// skill, and isSkill 1 blocks skills whose lvId is nonzero.
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		boolean needCheck = true;
		if (skill.getSpellable() != 0) {
			if (skill.getSpellable() == -1) {
				needCheck = false;
			} else if (a.getBuffs().hasBuffTypeId(skill.getSpellable())) {
				needCheck = false;
			}
		}
		if (needCheck) {
			if (a.isAttack == 1) {
				return false;
			}
			if (a.isSkill == 1 && skill.getLvId() != 0) {
				return false;
			}
		}

		if (a.getSceneAttribute().getRoom().getMap().isSave()) {
			SCNotice.notice(msg.uuid, I18n.c("common.issave"));
			return false;
		}

		// On a map whose isPk is off, a player may not use an offensive skill on another player.
		// Targeting itself is still allowed.
		if (skill.getTagert() == 1 && !a.getSceneAttribute().getRoom().getMap().isPk() && Actor.isPlayer(msg.uuid) && msg.uuid != msg.lockedUuid && Actor.isPlayer(msg.lockedUuid)) {
			return false;
		}

		if ((t instanceof Player) && (System.currentTimeMillis() - ((Player) t).loadFinshedTime < 6000)) {
			return false;
		}

		return true;
	}

	/**
	 * Assumes both the locked target and the caster exist, which checkCanPk has already ensured.
	 * If the locked target is more than 1.2 × msg.distance away, no filter runs and the target
	 * list stays as it was. With distance 100 the cutoff is 120, so an offset of (90, 90), about
	 * 127, is out of range.
	 */
	public void filterVS() {
		Actor a = msg.getActor(msg.lockedUuid);
		Actor my = msg.getActor(msg.uuid);
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		int xp = a.getX() - my.getX();
		int yp = a.getY() - my.getY();
		double p = Math.sqrt(Math.pow(xp, 2) + Math.pow(yp, 2));
		if (p > (msg.distance * 1.2)) {
			return;
		}

		if (skill.getSelect() == 0) {
			skill.getFilterVs().filter(msg);
			return;
		}

		if (skill.getSelect() == 2) {
			skill.getFilterVs().filter(msg);
			return;
		}

		// Because && binds tighter than ||, the inner check only matters for a player target that
		// is neither red nor yellow and not in an enemy camp. In that case, a caster in place
		// open-kill mode skips the filter unless the target is its compareUuid.
		if (!Actor.isPlayer(msg.lockedUuid) || (!a.isRedColor() && !a.isYellowColor()) && !my.isEnemyCamp(a)) {
			if (my.getOpenKill() == Actor.OpenKill.place) {
				if (Actor.isPlayer(msg.lockedUuid)) {
					if (my.compareUuid != a.getUuid()) {
						return;
					}
				}
			}
		}

		skill.getFilterVs().filter(msg);
	}

	/**
	 * No body. It sits between the target's end buffs and the damage clamp in run.
	 */
	private void runEquipEnd() {

	}

	/**
	 * Runs the skill's end events after the damage adjustments and before the caster's end buffs.
	 */
	private void runSkillEnd() {
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		List<AbsPkEvent> evns = skill.getEndEvns();
		for (AbsPkEvent e : evns) {
			e.endEvn(msg);
		}
	}

	private void pkBefore() {

	}

	/**
	 * No body. run calls it both before the target loop and for each target.
	 */
	private void runEquipBefore() {

	}

	private void PvPSneak(Player playerA, Player playerB, PkMsg pkMsg) {

		if (!playerA.isYellowColor() || playerB.isRedColor() || playerB.isRedColor()) {
			return;
		}
		if (playerA.isRedColor()) {
			playerA.incGoodEvil(-1);

		} else {
			playerA.incGoodEvil(-1);
		}

	}

	public void pkPrice() {

		// useHp is a signed delta applied to the caster here, in the same way useMp is applied in
		// run.
		SCAttack at = new SCAttack(msg.uuid, msg.lockedUuid, msg.skillId);
		at.useHp = msg.useHp;
		at.useMp = msg.useMp;

		List<Long> deads = new ArrayList<Long>();
		List<String> deadsMsg = new ArrayList<String>();
		// If the caster has gone, no packet is sent and no reward is paid.
		Actor my = msg.getActor(msg.uuid);
		if (my == null) {

			return;
		}

		my.incHp(at.useHp);
		// Collects the combat-point value of monsters the caster kills in this use. It is applied
		// at the end.
		int xp = 0;

		for (Param p : msg.getTagers()) {
			msg.tager = p;

			Actor a = msg.getActor(p.tagerUuid);
			if (a == null) {
				continue;
			}

			if (a.isDeath()) {
				continue;
			}

			// When msg.hasAttack is false, the target takes no HP or MP change and shows zeros.
			if (msg.hasAttack) {
				if (p.hurtHp < 0) {
					if (a instanceof Player) {
						// A Player target with getJob() below 2 takes 10% less damage: -200
						// becomes -180.
						int rd = ((Player) a).getJob() < 2 ? 10 : 0;
						p.hurtHp = p.hurtHp + (Math.abs(p.hurtHp) * rd) / 100;
					}

					// The flat and percent bonuses apply only when neither isDodge nor isHit is
					// set. Example: -180 with hurtHpValue -20 and hurtHpPercent 10 gives -180 - 20
					// - 18 = -218.
					if (p.isDodge != 1 && p.isHit != 1) {
						p.hurtHp = p.hurtHp + p.hurtHpValue + (p.hurtHp * p.hurtHpPercent / 100);
						p.hurtMp = p.hurtMp + p.hurtMpValue + (p.hurtMp * p.hurtMpPercent / 100);
					}
					if (p.hurtHp > 0) {
						p.hurtHp = 0;
					}

				}
				int hp = a.getHp();
				a.incHp(p.hurtHp);
				// realHp records the HP change as measured before and after incHp, not the
				// requested hurtHp.
				p.realHp = a.getHp() - hp;
				a.incMp(p.hurtMp);
			} else {
				p.hurtHp = 0;
				p.hurtMp = 0;
			}

			if (a.isDeath()) {
				p.isDead = true;
				// A kill between compareUuid partners is not a real death. Both sides are told,
				// compareUuid is cleared on both, the loser's buffs are cleared and incHp(1, true)
				// is applied, and a Player loser's loadFinshedTime is reset so the 6000 ms
				// protection applies again.
				if (msg.uuid == a.compareUuid || p.tagerUuid == my.compareUuid) {
					SCActorUpdate.update(msg.uuid, p.tagerUuid, 11, 0);
					SCActorUpdate.update(p.tagerUuid, msg.uuid, 11, 0);

					SCNotice.notice(msg.uuid, I18n.c("pk.compare.win", a.getName()));
					SCNotice.notice(p.tagerUuid, I18n.c("pk.compare.lost", my.getName()));

					SCActorUpdate.update(my.getUuid(), my.compareUuid, 11, 0);
					SCActorUpdate.update(a.getUuid(), a.compareUuid, 11, 0);
					a.getBuffs().deadCleanBuff();
					my.compareUuid = 0;
					a.compareUuid = 0;
					a.incHp(1, true);
					if (a instanceof Player) {
						((Player) a).loadFinshedTime = System.currentTimeMillis();
					}

					ChatService.sendC(msg.uuid, I18n.c("common.dead.kill", a.getName()));
					ChatService.sendC(p.tagerUuid, I18n.c("common.dead.me", my.getName()));
				} else {
					// A kill of an unowned target is credited to the caster. Rewards are gathered
					// in one Price per owner across all targets, and the last monster killed sets
					// its lv.
					if (a.belongUuid == 0) {
						a.belongUuid = msg.uuid;
					}

					Price pp = msg.prices.get(a.belongUuid);
					if (pp == null) {
						pp = new Price();
						msg.prices.put(a.belongUuid, pp);
					}

					if (Actor.isMon(p.tagerUuid)) {
						Monster m = (Monster) a;

						// Combat points count only when the caster is fewer than 7 levels above
						// the monster and the skill is not a power skill. Caster 30 against
						// monster 24 counts; against 23 it does not.
						if ((my.getLv() - m.getLv()) < 7 && !msg.isPower) {
							xp += m.getXpPoint();
						}
						if (my.getName().indexOf("safsf") != -1) {
							System.out.println(xp + ":" + (my.getLv() - m.getLv()));
						}

						pp.money += m.getTemplate().getMoney();
						pp.exp += m.getTemplate().getExp();
						pp.lv = m.getLv();

						// Drop and auto-attack failures are caught separately, so kill credit
						// still runs after them.
						try {
							try {
								m.dropItem(msg);
								this.autoAttack(m.belongUuid);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Evn evn = new Evn();
							evn.monId = m.getTypeII();
							evn.actor = m;
							
							
							
							
							
							// Task kill credit goes to the owner if that is a player, otherwise to
							// the caster. Team members get it only if they are online and in the
							// caster's room.
							long tubelong = evn.actor.belongUuid;
							
							if(!Actor.isPlayer(tubelong)){
								tubelong = msg.uuid;
							}
							
							Team t = TeamService.getTeam(tubelong);
							if (t != null) {
								int roomId = my.getSceneAttribute().getRoomId();
								for (Long l : t.getTeamListOnLine()) {
									long u = l;
									if (!PlayerService.isOnline(u)) {
										continue;
									}
									Player tp = PlayerService.getPlayer(u);
									if (roomId != tp.getSceneAttribute().getRoomId()) {
										continue;
									}
									TaskService.checkCEvn(u, evn, "kill");
								}
							} else {
								TaskService.checkCEvn(tubelong, evn, "kill");
							}
							
							// Honour and achievement credit always go to the caster, not the
							// owner.
							HonourService.runC(msg.uuid, evn, "kill");
							HonourService.runC(msg.uuid, evn, "killElite"); // 击杀精英怪
							AchievementService.runCompleteEvn(msg.uuid, evn, "kill");
							AchievementService.runCompleteEvn(msg.uuid, evn, "xiaoYaoKill");

						} catch (Exception e) {

							e.printStackTrace();
						}
					} else if (Actor.isPlayer(p.tagerUuid)) {
						// A player death drops items, adds foe value, clears buffs and yellow
						// state, turns off hand mode and cancels any open exchange.
						try {
							a.dropItem(msg);

							addFoe(a);
							Evn evn = new Evn();
							HonourService.runC(p.tagerUuid, evn, "dead");
							if (Actor.isPlayer(msg.uuid)) {
								ChatService.sendC(msg.uuid, I18n.c("common.dead.kill", a.getName()));
								ChatService.sendC(p.tagerUuid, I18n.c("common.dead.me", my.getName()));
							}

							a.getBuffs().deadCleanBuff();
							((Player) a).setYellowColor(false);
							Player player = (Player) msg.getActor(p.tagerUuid);
							if (player.isHand) {
								player.isHand = false;
							}
							ExchangeService.cancelExchange(p.tagerUuid);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					deads.add((long) p.tagerUuid);
					deadsMsg.add(p.deadMsg);
					// A dead non-player runs its death AI and is removed from the room only if it
					// is still dead afterwards.
					if (!Actor.isPlayer(p.tagerUuid)) {
						a.deadAi();

						if (a.isDeath()) {
							a.getSceneAttribute().getRoom().removeNpc(p.tagerUuid);
						}

					}
				}

				// The CarryingArms task check runs for every death, including compare kills.
				Evn evn = new Evn();
				evn.actor = my;
				TaskService.checkCEvn(a.getUuid(), evn, "CarryingArms");
			}

			// The flags are checked in order, so a later flag overwrites an earlier one. Skill
			// 21550 wins over everything, and a crit that was also dodged is sent as 4.
			SCAttack.AttackParam ap = new SCAttack.AttackParam();
			ap.hp = p.hurtHp + p.addhurtHp;
			if (p.isCri == 1) {
				ap.type = 1;
			}
			if (p.isIgrone == 1) {
				ap.type = 2;
			}
			if (p.isHit == 1) {
				ap.type = 8;
			}
			if (p.isDodge == 1) {
				ap.type = 4;
			}
			if (p.isRes == 1) {
				ap.type = 16;
			}
			if (p.isIn == 1) {
				ap.type = 32;
			}

			if (msg.skillId == 21550) {
				ap.type = 64;
			}

			ap.mp = p.hurtMp + p.addhurtMp;

			ap.uuid = p.tagerUuid;
			at.addAttackParam(ap);

			if (a instanceof Monster) {
				// Threat added is |hurtHp| × threatRatio / 10: 200 damage with ratio 15 adds 300
				// for the caster.
				if (((Monster) a).hasFoeList()) {
					SkillTemplate st = StaticData.getSkillTemplate(msg.skillId);
					((Monster) a).incFoeList(msg.uuid, Math.abs(p.hurtHp) * st.getThreatRatio() / 10);
				}
			}

			// When a player heals or buffs a player (tagert 0), the monster that player is
			// fighting gains threat against the healer, using the same formula.
			SkillTemplate st = StaticData.getSkillTemplate(msg.skillId);
			if (my instanceof Player) {
				if (st.getTagert() == 0) { // 给自己或队友加血加蓝
					if (a instanceof Player) {
						if (a.attackUuid > 0) {
							Actor th = msg.getActor(a.attackUuid);
							if (th != null) {
								if (th instanceof Monster) {
									if (((Monster) th).hasFoeList()) {
										((Monster) th).incFoeList(my.getUuid(), Math.abs(p.hurtHp) * st.getThreatRatio() / 10);
									}
								}
							}
						}
					}
				}
			}

			if (st != null) {
				// Any damage, or a zero result from an offensive skill, interrupts the target
				// player's current collecting NPC.
				if (p.hurtHp < 0 || (st.getTagert() != 0 && p.hurtHp <= 0)) {
					if (a instanceof Player) {
						ActiveNpc npc = ((Player) a).getCurrentCollect();
						if (npc != null) {
							npc.beAttack(a.getUuid());
						}
					}
				}
			}

		}

		ActorSceneAttribute a = my.getSceneAttribute();
		// Every known player is a recipient, plus the caster if the caster is a player. The death
		// packet goes to the same list.
		List<Long> list = a.getKnownPlayerList();

		if (Actor.isPlayer(msg.uuid)) {
			list.add(msg.uuid);
		}

		// When attackUuid differs from the caster, a zero entry for it is added to the packet.
		if (msg.uuid != msg.attackUuid) {
			SCAttack.AttackParam ap = new SCAttack.AttackParam();
			ap.hp = 0;
			ap.type = 0;
			ap.mp = 0;

			ap.uuid = msg.attackUuid;
			at.addAttackParam(ap);
		}

		// For the Buff attack type, the SCAttack packet is not broadcast. Each nonzero HP or MP
		// change is sent as individual actor updates to the caster and the affected player
		// instead.
		if (msg.at == AttackType.Buff) {

			for (AttackParam ap : at.pas) {

				if (ap.hp != 0) {
					if (msg.uuid == ap.uuid) {
						if (Actor.isPlayer(msg.uuid)) {
							SCActorUpdate.update(ap.uuid, ap.uuid, 23, ap.hp);
						}
					} else {
						if (Actor.isPlayer(msg.uuid)) {
							SCActorUpdate.update(msg.uuid, ap.uuid, 23, ap.hp);
						}
						if (Actor.isPlayer(ap.uuid)) {
							SCActorUpdate.update(ap.uuid, ap.uuid, 23, ap.hp);
						}
					}
				}

				if (ap.mp != 0) {

					if (msg.uuid == ap.uuid) {
						if (Actor.isPlayer(msg.uuid)) {
							SCActorUpdate.update(ap.uuid, ap.uuid, 24, ap.mp);
						}
					} else {

						if (Actor.isPlayer(msg.uuid)) {
							SCActorUpdate.update(msg.uuid, ap.uuid, 24, ap.mp);
						}
						if (Actor.isPlayer(ap.uuid)) {
							SCActorUpdate.update(ap.uuid, ap.uuid, 24, ap.mp);
						}
					}

				}
			}
		} else {
			at.sendC(list);
		}

		// Pays each player owner's Price. With a team, the sharers are members who are online,
		// alive and in the owner's room; without a team, the owner is the only sharer. tlv is the
		// sum of the sharers' levels.
		for (Long d : msg.prices.keySet()) {
			if (Actor.isPlayer(d)) {
				Team t = TeamService.getTeam(d);
				Actor pa = msg.getActor(d);
				List<Player> plist = new ArrayList<Player>();
				int tlv = 0;
				if (t != null) {

					for (TeamMember m : t.getTeamList()) {
						if (!PlayerService.isOnline(m.getUuid())) {
							continue;
						}
						Player p = PlayerService.getPlayer(m.getUuid());
						if (p.isDeath()) {
							continue;
						}
						if (p.getSceneAttribute().getRoomId() != pa.getSceneAttribute().getRoomId()) {
							continue;
						}
						if (p == null) {

							continue;
						}
						plist.add(p);
						tlv += p.getLv();
					}
				} else {
					plist.add((Player) pa);

					tlv += pa.getLv();
				}
				Price pr = msg.prices.get(d);
				// Durability loss hits all sharers or none. r ranges from 0 to 99, so a solo
				// player always loses durability, and a team of 4 loses it when r is at most 25.
				int r = RandomUtils.nextInt(100);
				boolean isIncDurability = false;
				if (plist.size() > 0) {
					if (r <= (100 / plist.size())) {
						isIncDurability = true;
					}
				}
				/*
				 * 组队经验统计
				 */
				for (Player expplayer : plist) {

					long uuid = expplayer.getUuid();
					if (isIncDurability) {
						ItemService.incDurability(expplayer.getUuid(), -1, 0);
					}
					// Team exp is scaled by 1 + 5% for each extra sharer and split by level. With
					// 1000 exp and sharers of level 30 and 20 (tlv 50): 1050 / 50 = 21, giving 630
					// and 420.
					int myexp = (int) (pr.exp * (1 + (plist.size() - 1) * 0.05) / tlv * expplayer.getLv());

					// Exp shrinks when the average sharer level (integer division) is above pr.lv,
					// by atan(diff / 9) / (π / 2). An average of 40 against a level-31 monster
					// gives atan(1) = π/4, which halves the exp.
					if (((tlv / plist.size()) - pr.lv) > 0) {
						myexp = (int) (myexp * (1.0 - ((Math.atan((float) (tlv / plist.size() - pr.lv) / 9) / (Math.PI / 2)) * 1.0)));
					}

					int exp = expplayer.getBuffValueByFuncKey("exp");

					exp = exp + MasterService.expAddition(uuid) + MarryService.expAddition(uuid);

					// The percent bonuses from the exp buff, master, marriage and VIP are added
					// together: 630 with a total of 30 becomes 819.
					myexp = (myexp * (100 + exp + VipService.getVipExpUp(expplayer.getUuid()))) / 100;

					int exp1 = expplayer.getExp();
					boolean isExp = expplayer.incExp(myexp, "pkPrice");
					/*
					 * 增加杀怪善恶值的处理
					 */
					if (myexp > 0) {
						incMonsterGoodEvil(uuid);
					}

					int exp2 = expplayer.getExp();

					if (exp2 == exp1) {
						myexp = 0;
					}

					// Money is split evenly with integer division, so 100 among 3 sharers gives 33
					// each. Then the money buff percent is added.
					int mymoney = pr.money / plist.size();

					int money = expplayer.getBuffValueByFuncKey("money");

					mymoney += (mymoney * money / 100);

					int isMoney = expplayer.incMoney(mymoney, "attack");

					// Only the owner receives the dropped items and the full reward popup. Other
					// sharers get -1 for money and exp in their popup.
					if (expplayer.getUuid() == d) {

						try {
							int stat = 0;
							boolean isFull = false;
							StringBuilder sb = new StringBuilder();
							/*
							 *
							 * 获取掉落的物品,增加物品到背包
							 */
							List<Item> items = new ArrayList<Item>();
							// Items are added in order until the first failure. The rest are not
							// added, and a bag-full notice is sent.
							for (DropItem i : pr.dropItems) {
								stat = ItemService.addItemToBag(d, i.itemId, i.count, "attack");
								if (stat < 0) {
									isFull = true;

									break;
								}
								String name = ItemService.getItem(i.itemId).getName();
								int count = i.count;
								sb.append(ItemService.getItem(i.itemId).getColour()).append("【").append(name).append("】").append("X").append(count).append(" ");
								items.add(ItemService.getItem(i.itemId));
							}

							if (!isExp) {
								myexp = 0;
							}

							if (isMoney == -1) {
								mymoney = 0;
							}
							if (Actor.isPlayer(expplayer.getUuid())) {
							}

							SCAttackGif.sendC(expplayer.getUuid(), mymoney, myexp, items);
							if (StringUtils.isNotEmpty(sb.toString())) {
								SCNotice.syschat(expplayer.getUuid(), I18n.c("pk.process.tip1") + sb.toString());
							}
							if (isFull) {
								SCNotice.notice(d, I18n.c("bag.isFull"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						if (Actor.isPlayer(expplayer.getUuid())) {
							myexp = -1;
							mymoney = -1;
						}

						SCAttackGif.sendC(expplayer.getUuid(), mymoney, myexp, null);
					}

				}

			}

		}

		if (deads.size() > 0) {
			SCDead.sendC(list, deads, deadsMsg);
		}

		my.getSceneAttribute().getRoom().stat(deads, msg);

		// Combat points apply only to a player caster on non-Buff attacks. Level 5 and below get
		// four times the points.
		if (this.msg.at != AttackType.Buff) {
			if (Actor.isPlayer(msg.uuid)) {
				if (xp > 0) {
					if (((Player) my).getLv() <= 5) {
						xp = xp * 4;
					}

					my.setXp(my.getXp() + xp);
					SCActorUpdate.update(msg.uuid, msg.uuid, 17, xp);
				}
			}
		}

	}

	private void addFoe(Actor a) {
		if (Actor.isPlayer(msg.uuid)) {
			// Foe value is recorded only for a player killer whose tong is not an enemy of the
			// victim's.
			if (!TongService.isEnemyTong(a.getUuid(), msg.uuid)) {
				FoeService.addFoeValue(a.getUuid(), msg.uuid);
			}
		}
	}

	/**
	 * isup marks a beneficial skill (tagert 0), which never misses and never reduces by the
	 * level-defense factor.
	 */
	private void pkLogic() {
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		if (!skill.hasAttack) {
			return;
		}

		boolean isup = skill.getTagert() == 0;

		// A power skill against a monster whose template type is 4 or 5 skips every roll. If the
		// caster's level is at least the monster's, the hit takes the monster's full current HP. A
		// monster 9 levels higher loses 1 - 2·atan(3)/π, about 20% of its HP.
		if (msg.isPower) {
			if (Actor.isMon(msg.tager.tagerUuid)) {
				Monster m = (Monster) msg.getActor(msg.tager.tagerUuid);
				/*
				 * 针对特权技能
				 */
				if (m.getTemplate().getType() == 4 || m.getTemplate().getType() == 5) {
					if (msg.getActor(msg.uuid).getLv() >= m.getLv()) {
						msg.tager.hurtHp = -m.getHp();
					} else {
						msg.tager.hurtHp = -(int) (m.getHp() * (1.0 - ((Math.atan((m.getLv() - msg.getActor(msg.uuid).getLv()) / 3) / (Math.PI)) * 2)));
					}
					return;
				}
			}
		}
		if (!isup) {
			if (isMiss()) {
				// On a miss, hurtHp becomes 0 and beforePk becomes not, but run still continues
				// through the end hooks for this target.
				msg.tager.hurtHp = 0;
				msg.tager.beforePk = CanPk.not;
				return;
			}
		}

		cri();

		if (!isup) {
			isIgrone();
		}

		int attackAll = msg.attack;

		int aimDef = msg.tager.def + 1;

		int myLv = msg.getActor(msg.uuid).getLv();

		double lvdef = 1;
		if (!isup) {
			if (msg.tager.isIgrone == 0) {
				// The level-defense factor uses aimDef = def + 1. With def 100 at caster level 50:
				// 5050 / (4545 + 50^2.6 ≈ 26170 + 1750) ≈ 0.156, so lvdef ≈ 0.844. Ignoring
				// defense keeps lvdef at 1.
				lvdef = 1 - ((aimDef * myLv) / ((aimDef * myLv) * 0.9 + Math.pow(myLv, 2.6) + myLv * 35));
			}
		}
		double strike = prop4(msg.strike, msg.tager.strikeres);
		double nature = prop4(msg.nature, msg.tager.natureres);
		double holy = prop4(msg.holy, msg.tager.holyres);
		double chaos = prop4(msg.chaos, msg.tager.chaosres);

		int skillAttack = msg.skillAttack;

		int attackper = msg.attackper;

		float criBase = msg.criBase;

		// The level-defense part is floored at 20%, so defense removes at most 80%. Example:
		// attack 200, skillAttack 2, lvdef 0.844 and no elemental part give 337.6, and a 1.5 crit
		// multiplier makes it 506.
		int hurthp = (int) (((attackAll * skillAttack * (lvdef * 100 < 20 ? 20 : lvdef * 100) + (strike + nature + holy + chaos) * skillAttack * attackper) / 100.0) * criBase);

		// The result is positive healing for tagert 0 and negative damage otherwise.
		msg.tager.hurtHp = hurthp * (skill.getTagert() == 0 ? 1 : -1);

		// With updown 0, the target's healAdd is added, and prop4 returns 0, so the elemental part
		// drops out.
		if (msg.updown == 0) {
			msg.tager.hurtHp += msg.getActor(msg.tager.tagerUuid).getHealAdd();
		}
	}

	private void cri() {
		// Crit chance is out of 10000 and falls as the target's res rises. At res 400, atan(1)/π·2
		// = 0.5, so a cri of 2000 becomes a 10% chance. A crit multiplies by getCribase / 100, so
		// 150 gives 1.5.
		int c = (int) (msg.cri * (1 - (Math.atan(msg.tager.res / 400) / Math.PI) * 2));
		int ran = RandomUtils.nextInt(10000);
		boolean b = ran < c;
		if (b) {
			msg.tager.isCri = 1;
			msg.criBase = msg.getActor(msg.uuid).getCribase() / 100f;
		} else {
			msg.criBase = 1f;
		}
	}

	private void isIgrone() {
		// Once a hit is a crit, ignore is not rolled, so a crit always applies the level-defense
		// factor.
		if (msg.tager.isCri == 1) {
			return;
		}

		SkillTemplate st = StaticData.getSkillTemplate(msg.skillId);
		if (st.getTagert() == 0) {
			msg.tager.isIgrone = 1;
			return;
		}

		int c = (int) (msg.ignore * (1 - (Math.atan(msg.tager.res / 400.0) / Math.PI) * 2));
		int ran = RandomUtils.nextInt(10000);
		boolean b = ran < c;
		if (b) {
			msg.tager.isIgrone = 1;
		}
	}

	private boolean isMiss() {
		// The hit roll comes first, then the dodge roll. Failing either one sets isDodge.
		if (!isHit()) {
			msg.tager.isDodge = 1;
			return true;
		}
		if (isDodge()) {
			msg.tager.isDodge = 1;
			return true;
		}
		return false;
	}

	private boolean isHit() {
		int lv = msg.lv;

		// The base hit chance is 85%, plus hit over a level term. With hit 1000 against level 50:
		// 1000 / 10500 × 10000 ≈ 952, so about 94.5%.
		int hi = (int) (8500 + msg.hit / (msg.tager.lv * 120 + Math.pow(msg.tager.lv, 2) + 2000.0) * 10000);
		int ran = RandomUtils.nextInt(10000);
		return ran < hi;
	}

	private boolean isDodge() {
		int lv = msg.lv;

		// Any hit above 10000 is subtracted straight from the dodge chance. Dodge 2000 against
		// level 50 gives 2000 / 10500 × 10000 ≈ 1904, about 19%.
		int h = 0;
		if (msg.hit > 10000) {
			h = msg.hit - 10000;
		}
		int hi = (int) (msg.tager.dodge / (msg.tager.lv * 60 + Math.pow(msg.tager.lv, 2) + 5000.0) * 10000);

		hi = hi - h;

		int ran = RandomUtils.nextInt(10000);
		return ran < (hi);
	}

	private double prop4(int a, int b) {
		if (msg.updown == 0) {
			return 0d;
		}
		// Resistance scales an element by 1 - 2.5·atan(b / 800)/π. At b 800 this is 1 - 0.625, so
		// 100 becomes 37.5.
		double f = a * (1.0 - ((Math.atan(b / 800.0) / Math.PI) / 2) * 5);
		return f;
	}

	private void runSkillBefore() {
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		List<AbsPkEvent> evns = skill.getBeforeEvns();
		for (AbsPkEvent e : evns) {
			e.beforeEvn(msg);
		}
	}

	/**
	 * Runs the skill's pkBefore events once per use, after target filtering and before the MP
	 * check.
	 */
	private void runPkBefore() {
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		List<AbsPkEvent> evns = skill.getPkBefore();
		for (AbsPkEvent e : evns) {
			e.pkBefore(msg);
		}
	}

	/**
	 * 自动战斗的逻辑
	 */
	public static void autoAttack(long uuid) {
		// Only players in hand mode are processed. Each call counts one auto attack and spends one
		// power.
		if (!Actor.isPlayer(uuid)) {
			return;
		}

		Player p = PlayerService.getPlayer(uuid);
		if (!p.isHand) {
			return;
		}

		PlayerCache pc = PlayerService.getUuidToPCache(uuid);
		AutoPkSet aps = p.getAutoPk();
		VipInfo vipInfo = VipService.getPlayerVipInfo(uuid);
		p.handAttackToal++;
		p.incPower(-1, "autoAttack");

		/*
		 * 自动扣仙魄符和保命符
		 */
		if (vipInfo.isVip() && vipInfo.getLv() > 0 && vipInfo.getLv() > 2) {
			if (!p.getBuffs().hasBuffTypeId(30200)) {
				if (aps.buyExp > 0) {
					List<BagBean> baglist = ItemService.getPlayBag(uuid, aps.buyExp);
					Item item = null;
					if (baglist.size() > 0) {
						BagBean bag = baglist.get(0);
						item = bag.getItem();
						BuffService.addBuff(p.getUuid(), p.getUuid(), ((Function) item.getFuncs().get(0)).getValueInt());
						ItemService.delBagId(bag.getBagId(), 1, p.getUuid(), "autoAttack");
					} else {
						MallGoodsTemplate mgt = Mall.searchGoods(aps.buyExp);
						if (mgt == null) {
							System.out.println("aps.buyExp=== " + aps.buyExp);
						} else {
							int i = p.incRmb(-mgt.getPrice(), "autoPkUserBuyExp:" + aps.buyExp);

							if (i > 0) {
								item = ItemService.getItem(aps.buyExp);
								BuffService.addBuff(p.getUuid(), p.getUuid(), ((Function) item.getFuncs().get(0)).getValueInt());
							}

						}

					}
				}
			}

			// When power is exhausted, a buyPown item from the bag is used, or one is bought and
			// used.
			if (pc.getPower() <= 0 && aps.buyPown > 0) {
				List<BagBean> baglist = ItemService.getPlayBag(uuid, aps.buyPown);
				if (baglist.size() > 0) {
					ItemService.useItem(uuid, baglist.get(0).getBagId(), "autoAttack");
				} else {
					Mall.buyGoodsAndUse(uuid, aps.buyPown, 1);
				}
			}
		}

		// If power is still at or below zero, hand mode is turned off, the client is notified and
		// the stop is logged.
		if (pc.getPower() <= 0) {
			p.isHand = false;
			SCAutoPkState.send(uuid, 0);

			GameLogs.logs(38, "autoPkCancelAttack", uuid, p.getLv(), p.getExp(), p.getSceneAttribute().getRoomId());

		}

	}

	/**
	 * 增加杀怪善恶值的处理
	 */
	public static void incMonsterGoodEvil(long uuid) {
		if (!Actor.isPlayer(uuid)) {
			return;
		}
		Player play = PlayerService.getPlayer(uuid);

		// A non-negative good-evil value gains 1 at any level. A negative value gains 2 from level
		// 15 up, and nothing below level 15.
		if (play.getGoodEvil() >= 0 && play.getLv() <= 14) {
			play.incGoodEvil(1);
		}

		if (play.getGoodEvil() >= 0 && play.getLv() >= 15) {
			play.incGoodEvil(1);
		}

		if (play.getGoodEvil() < 0 && play.getLv() >= 15) {
			play.incGoodEvil(2);
		}

	}

	public static void main(String[] args) {

	}

}
