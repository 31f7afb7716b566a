/*
 * Runs player life skills: two gathering skills, equipment decomposition and three crafting
 * trades, all built on the life-skill list each Player holds. Every lookup here reaches that list
 * through PlayerService; studySkill adds to it and forgetLifeSkill removes from it. Confirmable
 * actions are first called with confirm 0, which sends a message box or progress bar whose command
 * string carries a higher confirm value, and the work happens on the repeated call; compose
 * actions with no progress time skip that step. Panels are built with JsonUi list boxes plus a
 * JsonWriter payload of current and maximum proficiency. Colours and rates come from grade
 * functions that map the gap between current and required proficiency to an index 0 to 4 into
 * GRADE_COLOR, and init must run before the mining or herb panels open.
 */
package mmo.life;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.ListBox;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CLifeSkillLvEvn;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.items.BagBean;
import mmo.items.ComposeExpression;
import mmo.items.Equip;
import mmo.items.FenJieExpressions;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.items.Props;
import mmo.milestone.MileStoneService;
import mmo.templet.LifeSkillTemplate;
import mmo.templet.NpcTemplate;
import mmo.utils.StaticData;

import org.apache.commons.collections.CollectionUtils;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCProgressBar;

/**
 * All members are static; per-player state lives on the Player objects reached by uuid, and this
 * class keeps only the gathering tables that init builds.
 */
public class LifeService {
	/**
	 * studySkill refuses once the player's skill list has reached this size.
	 */
	public static final int MAX_SKILL_NUM = 2;
	/**
	 * whetherNeedGuide puts this NPC template's getCap() value into its guide message box.
	 */
	public static final int GUIDE_NPC_ID = 337208;// 新手引导
	/**
	 * NPC template ids that init turns into the mining table; their order here is the row order in
	 * the mining panel.
	 */
	public static final int[] MINE_IDS = { 325001, 325029, 325059, 325089, 325117, 325141 };
	/**
	 * NPC template ids that init turns into the herb table, shown in this order in the herb panel.
	 */
	public static final int[] HERB_IDS = { 325145, 325173, 325203, 325233, 325261, 325285 };
	/**
	 * Filled by init, one entry per MINE_IDS id; entries are only appended, so a second init call
	 * would list every mine twice.
	 */
	public static List<CollectInfo> mines = new ArrayList<CollectInfo>(MINE_IDS.length);
	/**
	 * Filled by init from HERB_IDS in the same way as mines.
	 */
	public static List<CollectInfo> herbs = new ArrayList<CollectInfo>(HERB_IDS.length);
	/**
	 * Indexed by the grade 0 to 4 returned by calCollectProficiencyUpGrade or
	 * calMakeProficiencyUpGrade, so it must keep exactly five entries; the chosen string is
	 * prefixed to a caption to colour it.
	 */
	public static final String[] GRADE_COLOR = { "#FF0000", "#FF6600", "#FFFF33", "#66FF66", "#999999" };

	/** 初始化 */
	public static void init() {
		// Each NPC template's script supplies the required proficiency and the output items; see
		// CollectInfo.valueOf for the parsing.
		for (int id : MINE_IDS) {
			NpcTemplate tp = StaticData.getNpcTemplate(id);
			mines.add(CollectInfo.valueOf(tp));
		}

		for (int id : HERB_IDS) {
			NpcTemplate tp = StaticData.getNpcTemplate(id);
			herbs.add(CollectInfo.valueOf(tp));
		}
	}

	/** 返回是否已经学习过该技能 */
	private static boolean isAlreadyStudySkill(long uuid, int skillType) {
		// A skill counts as studied when the player's list holds any bean of this type, whatever
		// its level.
		return getPlayerLifeSkill(uuid, skillType) == null ? false : true;
	}

	/** 通过配方查找生活技能 */
	public static LifeSkillBean getPlayerLifeSkillByFormula(long uuid, int formulaId) {
		// The formula item's second category selects the skill: 333 mining, 334 herb, 335
		// pharmacy, 336 enchant, 337 jewellery. Any other category gives null, which studyFormula
		// reports as an unlearned skill. The item is cast to Props, so formulaId must name a Props
		// item.
		Props props = (Props) ItemService.getItem(formulaId);
		switch (props.getCategoryII()) {
		case 333:
			return getPlayerLifeSkill(uuid, LifeSkillType.MINING.getType());
		case 334:
			return getPlayerLifeSkill(uuid, LifeSkillType.HERB.getType());
		case 335:
			return getPlayerLifeSkill(uuid, LifeSkillType.PHARMACY.getType());
		case 336:
			return getPlayerLifeSkill(uuid, LifeSkillType.ENCHANT.getType());
		case 337:
			return getPlayerLifeSkill(uuid, LifeSkillType.JEWELERY.getType());
		default:
			return null;
		}
	}

	private static LifeSkillTemplate getLifeSkillTemplateByTypeAndLv(int skillType, int lv) {
		// Scans every template and returns the first whose type and level both match, or null;
		// studySkill asks for level 1 to get the entry template of a skill.
		for (LifeSkillTemplate tp : StaticData.lifeSkills.values()) {
			if (tp.getType() == skillType && tp.getLevel() == lv) {
				return tp;
			}
		}
		return null;
	}

	/** 通过技能类型获得生活技能实例 */
	public static LifeSkillBean getPlayerLifeSkill(long uuid, int skillType) {
		// Returns the first bean of the given type, or null when the player has none; studySkill
		// rejects duplicate types, so at most one bean per type is expected.
		for (LifeSkillBean skill : getPlayerLifeSkills(uuid)) {
			if (skill.getType() == skillType) {
				return skill;
			}
		}
		return null;
	}

	/** 为玩家增减生活技能熟练度N点 */
	public static void incPlayerLifeSkill(long uuid, int skillType, int incNum) {
		// Callers must pass a skill type the player has learned; how incNum changes proficiency is
		// left to incProficiency.
		LifeSkillBean bean = getPlayerLifeSkill(uuid, skillType);
		bean.incProficiency(incNum);
	}

	/** 获取玩家所有生活技能 */
	public static List<LifeSkillBean> getPlayerLifeSkills(long uuid) {
		// studySkill and forgetLifeSkill add to and remove from the list returned here to change
		// which skills a player holds.
		Player player = PlayerService.getPlayer(uuid);
		return player.getLifeSkills();
	}

	/** 根据id获得模板类实例 */
	public static LifeSkillTemplate getLifeSkillTemplate(int skillId) {
		return StaticData.getLifeSkillTemplate(skillId);
	}

	/** 学习技能 */
	public static void studySkill(long uuid, int skillType, int confirm) {
		// Checks run in this order: entry template exists, player level, duplicate type, skill
		// cap, confirmation, then payment. The player is therefore only charged after every rule
		// has passed.
		LifeSkillTemplate tp = getLifeSkillTemplateByTypeAndLv(skillType, 1);
		if (tp == null) {
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player.getLv() < tp.getStudyLv()) {
			SCNotice.notice(uuid, I18n.c("life.skill.minLv", tp.getStudyLv()));
			return;
		}
		// 已经学过该技能
		if (isAlreadyStudySkill(uuid, tp.getType())) {
			SCNotice.notice(uuid, I18n.c("life.skill.duplicate"));
			return;
		}
		List<LifeSkillBean> skills = player.getLifeSkills();
		// 技能学习上限
		if (skills.size() >= MAX_SKILL_NUM) {
			SCNotice.notice(uuid, I18n.c("life.skill.maxNum"));
			return;
		}
		// 确认提示
		if (confirm == 0) {
			// With confirm 0 nothing changes: a message box is sent whose command carries the
			// skill type and a confirm of 1, and its wording differs between a first skill and a
			// second.
			String msg = "";
			if (skills.size() == 0) {
				msg = I18n.c("life.skill.study.confirm01", tp.getName(), StringUtils.moneyStr(tp.getStudyMoney()));
			} else {
				msg = I18n.c("life.skill.study.confirm02", tp.getName(), StringUtils.moneyStr(tp.getStudyMoney()));
			}
			SCNotice.msgBox(uuid, msg, "life:study:" + skillType + ":1", "");
			return;
		}
		// Payment passes the negated study cost; a negative return code stops before the bean
		// exists, so nothing is added when the player cannot pay.
		int rc = player.incMoneyInAvalon(-tp.getStudyMoney(), "life@studySkill");
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("life.skill.study.nomoney"));
			return;
		}
		// The new bean starts from the level-1 template and gets each default formula of its type
		// with a cooldown of 0. The compose methods treat a cooldown of 0 as already expired.
		LifeSkillBean bean = new LifeSkillBean(tp.getId());
		for (int formula : bean.getLifeSkillType().getDefaultFormula()) {
			bean.addFormula(new Formula(formula, 0L));
		}
		skills.add(bean);
		SCNotice.notice(uuid, I18n.c("life.skill.study.ok", tp.getName()));

		// The milestone and achievement hooks run only on the success path, after the skill has
		// been added.
		MileStoneService.runMileStone(uuid, "life");

		AchievementService.runCompleteEvn(uuid, new Evn(), CLifeSkillLvEvn.key);

		GameLogs.logs(37, "studySkill", uuid, skillType);
	}

	/** 玩家遗忘某个生活技能 */
	public static void forgetLifeSkill(long uuid, int skillType, int confirm) {
		// A skill that is not held gets a notice. Otherwise confirm 0 sends a message box whose
		// command repeats this call with confirm 1. The bean is dropped from the list along with
		// its proficiency and learned formulas.
		LifeSkillBean bean = getPlayerLifeSkill(uuid, skillType);
		if (bean == null) {
			SCNotice.notice(uuid, I18n.c("life.skill.unstudy"));
			return;
		}
		// 确认提示
		if (confirm == 0) {
			String msg = I18n.c("life.skill.forget.confirm", bean.getName());
			SCNotice.msgBox(uuid, msg, "life:forget:" + skillType + ":1", "");
			return;
		}
		getPlayerLifeSkills(uuid).remove(bean);
		String msg = I18n.c("life.skill.forget.ok", bean.getName());
		SCNotice.notice(uuid, msg);

		GameLogs.logs(37, "forgetLifeSkill", uuid, skillType);
		// After the removal, the NPC the player is talking to (talkNpcUuid) is passed to
		// PlayerService.activeNpc with -1.
		Player p = PlayerService.getPlayer(uuid);
		PlayerService.activeNpc(uuid, p.talkNpcUuid, -1);
	}

	/** 学习配方 */
	public static boolean studyFormula(long uuid, int formulaId) {
		// Only checks that the formula item is held; this method does not remove it. Returns true
		// only after the formula is added and false on every refusal.
		int count = ItemService.getItemCount(uuid, formulaId);
		if (count == 0) {
			return false;
		}
		// 新手教学
		if (whetherNeedGuide(uuid)) {
			// whetherNeedGuide sends its own notice or message box, so this branch returns without
			// another one.
			return false;
		}
		Props formula = (Props) ItemService.getItem(formulaId);
		LifeSkillBean bean = getPlayerLifeSkillByFormula(uuid, formulaId);
		if (bean == null) {
			SCNotice.notice(uuid, I18n.c("life.skill.unstudy"));
			return false;
		}
		// 判断熟练度是否达到学习所需
		if (bean.getProficiency() < formula.getRequireProficiency()) {
			// The requirement comes from the formula item and is compared with the owning skill's
			// proficiency; for example, 40 against a requirement of 50 is refused.
			SCNotice.notice(uuid, I18n.c("life.skill.lackProficiency"));
			return false;
		}
		// 已经学习过该配方
		if (bean.isStudyFormula(formulaId)) {
			SCNotice.notice(uuid, I18n.c("life.formula.isStudy"));
			return false;
		}
		bean.addFormula(new Formula(formulaId, 0l));
		SCNotice.notice(uuid, I18n.c("life.formula.ok", formula.getName()));

		GameLogs.logs(37, "studyFormula", uuid, formulaId);
		return true;
	}

	/** 生活技能升级 */
	public static void skillLvUp(long uuid, int skillType, int confirm) {
		// A nextId of -1 marks the last level. An upgrade needs the current template's proficiency
		// limit reached and the next template's player level, and it costs the next template's
		// study money. On success the same bean is pointed at the next template, and this method
		// does not reset its proficiency or formulas.
		LifeSkillBean bean = getPlayerLifeSkill(uuid, skillType);
		if (bean == null) {
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		// 判断是否已经满级
		if (bean.getNextId() == -1) {
			SCNotice.notice(uuid, I18n.c("life.skill.upgrade.max"));
			return;
		}
		// 判断熟练度是否达到要求
		if (bean.getProficiency() < bean.getTemplate().getProficiencyLimit()) {
			SCNotice.notice(uuid, I18n.c("life.skill.upgrade.lackProficiency"));
			return;
		}
		// The next template is read only after the max-level check, so getNextId is never -1 here.
		LifeSkillTemplate next = StaticData.getLifeSkillTemplate(bean.getNextId());
		// 判断等级是否达到要求
		if (player.getLv() < next.getStudyLv()) {
			SCNotice.notice(uuid, I18n.c("life.skill.upgrade.lackLv", next.getTitle(), next.getStudyLv()));
			return;
		}
		if (confirm == 0) {
			SCNotice.msgBox(uuid, I18n.c("life.skill.upgrade.confirm", StringUtils.moneyStr(next.getStudyMoney()), next.getTitle()),
					"life:levelUp:" + skillType + ":1", "");
			return;
		}
		int rc = player.incMoneyInAvalon(-next.getStudyMoney(), "life@SkillLvUp");
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("life.skill.upgrade.lackMoney"));
			return;
		}
		// Both the id and the template are switched, because the panels read getTemplate for the
		// icon, title and proficiency cap.
		bean.setSkillId(next.getId());
		bean.setTemplate(next);
		// Re-sends the skill's panel so the client shows the new title and cap straight away.
		openLifeSkillTab(uuid, skillType);// 重新刷新
		SCNotice.notice(uuid, I18n.c("life.skill.upgrade.ok"));

		AchievementService.runCompleteEvn(uuid, new Evn(), CLifeSkillLvEvn.key);

		GameLogs.logs(37, "skillLvUp", uuid, skillType);
	}

	/** 虚拟加载生活技能页面 */
	public static void openLifeSkillTab(long uuid, int skillType) {
		LifeSkillBean bean = getPlayerLifeSkill(uuid, skillType);
		if (bean == null) {
			return;
		}
		// Dispatches on the bean's numeric type; a type outside 1 to 6 sends nothing.
		switch (bean.getType()) {
		case 1:// 采矿
			openMiningUI(uuid, bean);
			break;
		case 2:// 采药
			openHerbUI(uuid, bean);
			break;
		case 3:// 分解
			openDeComposeUI(uuid, bean);
			break;
		case 4:// 珠宝
			openJewelryUI(uuid, bean);
			break;
		case 5:// 制药
			openPharmacyUI(uuid, bean);
			break;
		case 6:// 附魔
			openEnchantUI(uuid, bean);
			break;
		default:
			break;
		}
	}

	/** 刷新采矿页面 */
	public static void openMiningUI(long uuid, LifeSkillBean bean) {
		// Rows are coloured by the mining proficiency looked up here, while the icon, title and
		// p/maxP fields come from the bean passed in. Each mine adds three cells to the
		// three-column list: coloured name, coloured required proficiency, and output text.
		LifeSkillBean skill = getPlayerLifeSkill(uuid, LifeSkillType.MINING.getType());
		if (skill == null) {
			return;
		}
		JsonUi ui = new JsonUi("caikuang");
		LifeSkillTemplate tp = bean.getTemplate();
		// 按钮图片
		ui.bindButton("caikuang_btnIcon").img(tp.getIcon());
		// 技能名称
		ui.bindTextBox("caikuang_tvName").caption(tp.getTitle() + tp.getName());
		// 升级按钮
		ui.bindButton("caikuang_btnUplevel").command("life:levelUp:" + tp.getType()).visible(skill.getNextId() == -1 ? false : true);
		// 可以采集的矿
		ListBox lb = ui.bindListBox("caikuang_list", 3);
		for (CollectInfo col : mines) {
			// For example, a proficiency of 40 against a mine needing 20 is a gap of 20, which is
			// grade 2 and uses GRADE_COLOR[2].
			String color = GRADE_COLOR[calCollectProficiencyUpGrade(skill.getProficiency(), col.getProficiency())];
			lb.add(color + col.getName());
			lb.add(color + col.getProficiency());
			lb.add(col.getOutput());
		}
		// The extra JSON object carries current proficiency p and the current level's cap maxP for
		// the proficiency display.
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();// start
		// 实时刷新当前熟练度
		writer.writeNumberField("p", bean.getProficiency());
		writer.writeNumberField("maxP", bean.getTemplate().getProficiencyLimit());
		writer.writeEndObject();// end
		ui.send(uuid);
	}

	/** 刷新草药页面 */
	public static void openHerbUI(long uuid, LifeSkillBean bean) {
		// Same layout as openMiningUI, filled from the herbs table and the herb_ widget ids.
		LifeSkillBean skill = getPlayerLifeSkill(uuid, LifeSkillType.HERB.getType());
		if (skill == null) {
			return;
		}
		JsonUi ui = new JsonUi("caikuang");
		LifeSkillTemplate tp = bean.getTemplate();
		// 按钮图片
		ui.bindButton("herb_btnIcon").img(tp.getIcon());
		// 技能名称
		ui.bindTextBox("herb_tvName").caption(tp.getTitle() + tp.getName());
		// 升级按钮
		ui.bindButton("herb_btnUplevel").command("life:levelUp:" + tp.getType()).visible(skill.getNextId() == -1 ? false : true);
		// 可以采集的草药
		ListBox lb = ui.bindListBox("herb_list", 3);
		for (CollectInfo col : herbs) {
			String color = GRADE_COLOR[calCollectProficiencyUpGrade(skill.getProficiency(), col.getProficiency())];
			lb.add(color + col.getName());
			lb.add(color + col.getProficiency());
			lb.add(col.getOutput());
		}
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();// start
		// 实时刷新当前熟练度
		writer.writeNumberField("p", bean.getProficiency());
		writer.writeNumberField("maxP", bean.getTemplate().getProficiencyLimit());
		writer.writeEndObject();// end
		ui.send(uuid);
	}

	/** 刷新分解页面 */
	public static void openDeComposeUI(long uuid, LifeSkillBean bean) {
		// Builds a fixed table of equipment bands: levels 0, 10 up to 60 crossed with colours 0 to
		// 4. That makes at most 35 rows, because combinations without a FenJieExpressions entry
		// are skipped.
		JsonUi ui = new JsonUi("caikuang");
		LifeSkillTemplate tp = bean.getTemplate();
		// 按钮图片
		ui.bindButton("fenjie_btnIcon").img(tp.getIcon());
		// 技能名称
		ui.bindTextBox("fenjie_tvName").caption(tp.getTitle() + tp.getName());
		// 升级按钮
		ui.bindButton("fenjie_btnUplevel").command("life:levelUp:" + tp.getType()).visible(bean.getNextId() == -1 ? false : true);

		ListBox box1 = ui.bindListBox("caikuang_fenjie_list", 3);
		for (int lv = 0; lv <= 60; lv += 10) {
			for (int color = 0; color <= 4; color++) {
				FenJieExpressions expr = StaticData.getFenJieExpression(lv, color);
				if (expr == null) {
					continue;
				}
				// Band labels: level 0 shows as 1-9, level 60 as 60 alone, and any other lv as lv
				// to lv+9, so 30 becomes 30-39. The keys equip.colourN and equip.colorN give the
				// colour prefix and the colour name.
				if (lv == 0) {
					box1.add(I18n.c("equip.colour" + color) + "1-9" + I18n.c("common.unit.lv") + I18n.c("equip.color" + color)
							+ I18n.c("equip.quality"));
				} else if (lv == 60) {
					box1.add(I18n.c("equip.colour" + color) + "60" + I18n.c("common.unit.lv") + I18n.c("equip.color" + color)
							+ I18n.c("equip.quality"));
				} else {
					box1.add(I18n.c("equip.colour" + color) + lv + "-" + (lv + 9) + I18n.c("common.unit.lv") + I18n.c("equip.color" + color)
							+ I18n.c("equip.quality"));
				}
				// The row colour uses the collect thresholds, not the make thresholds, against the
				// band's required proficiency.
				int grade = calCollectProficiencyUpGrade(bean.getProficiency(), expr.getProficiency());
				box1.add(GRADE_COLOR[grade] + expr.getProficiency());
				StringBuilder output = new StringBuilder();
				// The output cell joins each product item's colour code and name, each preceded by
				// a space.
				for (int itemId : expr.getItemIds()) {
					Item item = ItemService.getItem(itemId);
					output.append(" ").append(item.getColour() + item.getName());
				}
				box1.add("#b2ff88" + output.toString());
			}
		}
		JsonWriter writer = ui.getJsonWriter();
		// Writes the same p and maxP pair as the other panels, in a single writeObject call.
		writer.writeObject("p", bean.getProficiency(), "maxP", bean.getTemplate().getProficiencyLimit());
		ui.send(uuid);
	}

	/** 点击装备物品搜索可分解花费的熟练度 */
	public static void selectDecomposeEquip(long uuid, long bagId) {
		// Previews one bag item: it looks up the decomposition requirement and sends a hint
		// coloured by collect grade, without changing anything.
		LifeSkillBean bean = getPlayerLifeSkill(uuid, LifeSkillType.DECOMPOSE.getType());
		if (bean == null) {
			return;
		}
		FenJieExpressions fe = ItemService.getFenJieExpressions(uuid, bagId);
		if (fe == null) {
			return;
		}
		int reqP = fe.getProficiency();
		int grade = calCollectProficiencyUpGrade(bean.getProficiency(), reqP);
		String detailInfo = "";
		// Grade 0, and any value outside 1 to 4, uses info4; grades 1 to 4 use info0 to info3.
		switch (grade) {
		case 0:// 红色
		default:
			detailInfo = I18n.c("life.decompose.info4", reqP);
			break;
		case 1:// 橙色
			detailInfo = I18n.c("life.decompose.info0", reqP);
			break;
		case 2:// 黄色
			detailInfo = I18n.c("life.decompose.info1", reqP);
			break;
		case 3:// 绿色
			detailInfo = I18n.c("life.decompose.info2", reqP);
			break;
		case 4:// 灰色
			detailInfo = I18n.c("life.decompose.info3", reqP);
			break;
		}
		JsonUi ui = new JsonUi("caikuang");
		// 消耗熟练度提示
		ui.bindTextBox("fenjie_info").caption(GRADE_COLOR[grade] + detailInfo);
		ui.send(uuid);
	}

	/** 分解装备 */
	public static void decomposeEquip(long uuid, long bagId, int confirm) {
		// 新手教学
		if (whetherNeedGuide(uuid)) {
			// The guide check sends its own notice, so this return is silent.
			return;
		}
		// Type 3 is the decompose skill, matching the case in openLifeSkillTab.
		LifeSkillBean bean = getPlayerLifeSkill(uuid, 3);
		if (bean == null) {
			SCNotice.notice(uuid, I18n.c("life.make.decompose.unstudy"));
			return;
		}
		BagBean equip = ItemService.getPlayBag(uuid, bagId);
		// Only an Equip item in the player's bag that is not equipped can be decomposed; anything
		// else returns without a notice.
		if (equip == null || (equip.getItem() instanceof Equip) == false || equip.getIsEquiped() == 1) {
			return;
		}
		FenJieExpressions fe = ItemService.getFenJieExpressions(uuid, bagId);
		if (fe == null) {
			return;
		}
		int reqP = fe.getProficiency();
		// 判断熟练度是否足够
		if (bean.getProficiency() < reqP) {
			String msg = I18n.c("life.decompose.lackProficiency");
			SCNotice.notice(uuid, msg);
			return;
		}
		// Three stages keyed by confirm. With 0, a message box is sent whose command returns
		// confirm 1, with different wording when the item has holes. With 1 and a positive time, a
		// progress bar is sent whose command returns confirm 2. Any other value, or 1 when no time
		// is needed, performs the decomposition.
		if (confirm == 0) {
			String msg = "";
			if (equip.isHoles()) {
				msg = I18n.c("life.decompose.confirmII", equip.getItem().getName());
			} else {
				msg = I18n.c("life.decompose.confirm", equip.getItem().getName());
			}
			SCNotice.msgBox(uuid, msg, "life:decomposeEquipII:" + bagId + ":1", "");
		} else if (confirm == 1 && fe.getTime() > 0) {
			SCProgressBar.send(uuid, fe.getTime(), "life:decomposeEquipIII:" + bagId + ":2");
		} else {
			if (fe.getTime() > 0) {
				Player player = PlayerService.getPlayer(uuid);
				// Refuses a completion that comes too early. With a time of 5 seconds, at least
				// 4000 ms must have passed since player.lastProgressBarTime, one second less than
				// the bar itself.
				if (System.currentTimeMillis() - player.lastProgressBarTime < (fe.getTime() - 1) * 1000) {
					return;
				}
			}
			// The proficiency check above used the expression found for this same bagId, so the
			// item decomposed is the one that was checked.
			ItemService.runFenJie(uuid, bagId);

			GameLogs.logs(37, "decomposeEquip", uuid, bagId);
		}
	}

	/** 刷新首饰页面 */
	public static void openJewelryUI(long uuid, LifeSkillBean bean) {
		JsonUi ui = new JsonUi("caikuang");
		LifeSkillTemplate tp = bean.getTemplate();
		// 按钮图片
		ui.bindButton("jewelry_btnIcon").img(tp.getIcon());
		// 技能名称
		ui.bindTextBox("jewelry_tvName").caption(tp.getTitle() + tp.getName());
		// 升级按钮
		ui.bindButton("jewelry_btnUplevel").command("life:levelUp:" + tp.getType()).visible(bean.getNextId() == -1 ? false : true);
		int firstId = -1;
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.writeNumberField("p", bean.getProficiency());
		writer.writeNumberField("maxP", bean.getTemplate().getProficiencyLimit());
		writer.writeArrayFieldStart("tree");
		// Category 337 is the code that getPlayerLifeSkillByFormula maps to jewellery. The
		// formulas are cut into runs of consecutive entries with the same formula type, and each
		// run is sorted and written as one tree node. Only consecutive entries are grouped, so
		// types ordered 1,1,2,1 give three nodes. The list must be non-empty, because its first
		// entry is read unconditionally.
		List<Props> formulas = StaticData.getLifeFormulas(337);
		int size = formulas.size();
		List<Props> panel = new ArrayList<Props>();
		Props first = formulas.get(0);
		// firstId is taken before any sorting, so it is the first formula in static order.
		firstId = first.getItemId();
		panel.add(first);
		Props cur = null;
		for (int i = 1; i < size; i++) {
			cur = formulas.get(i);
			if (cur.getFormulaType() == first.getFormulaType()) {
				panel.add(cur);
			} else {
				sortFormula(bean, panel);
				generateFormulaTree(uuid, bean, writer, panel);
				panel.clear();
				panel.add(cur);
				first = cur;
			}
		}
		// Writes the last run, which the loop never closes itself.
		if (CollectionUtils.isNotEmpty(panel)) {
			sortFormula(bean, panel);
			generateFormulaTree(uuid, bean, writer, panel);
		}
		writer.writeEndArray();
		writer.writeEndObject();
		ui.send(uuid);
		// The first formula's detail panel is sent after the tree, and only if the player has
		// learned that formula.
		if (bean.isStudyFormula(firstId)) {
			necklaceFormulaInfo(uuid, firstId);
		}
	}

	/** 刷新配方信息 */
	public static void necklaceFormulaInfo(long uuid, int formulaId) {
		// Detail panel for one learned formula: output icon and name, the formula's own
		// proficiency, remaining cooldown, held/needed count for each material, and the money
		// cost. It returns without sending anything if the skill or the formula is not learned.
		LifeSkillBean bean = getPlayerLifeSkillByFormula(uuid, formulaId);
		if (bean == null) {
			return;
		}
		Formula formula = bean.getFormula(formulaId);
		if (formula == null) {
			return;
		}
		JsonUi ui = new JsonUi("caikuang");
		ComposeExpression exp = getComposeExpression(formulaId);
		Item ouput = ItemService.getItem(exp.getResultItemId_()[0]);
		// 产出实例按钮
		ui.bindButton("jewelry_det_btnIcon").img(ouput.getImg());
		// 当前产出名称
		Props prop = (Props) ItemService.getItem(formulaId);
		// The name colour uses the make grade; for example, a proficiency of 60 against a
		// requirement of 52 is a gap of 8, which is grade 2.
		int grade = calMakeProficiencyUpGrade(bean.getProficiency(), prop.getRequireProficiency());
		String upgradeColor = GRADE_COLOR[grade];
		// Cooltime is in hours, matching the hours-to-milliseconds conversion in the compose
		// methods.
		if (exp.getCooltime() > 0) {
			ui.bindTextBox("jewelry_det_tvName").caption(
					upgradeColor + ouput.getName() + "(" + exp.getCooltime() + I18n.c("common.unit.hour") + I18n.c("life.cd") + ")");
		} else {
			ui.bindTextBox("jewelry_det_tvName").caption(upgradeColor + ouput.getName());
		}
		ui.bindTextBox("zhubao_proficiency").caption(formula.getProficiency());
		// A cooldown already in the past hides the countdown, and the cooldown of 0 given when a
		// formula is learned always lands here.
		if (formula.getCd() - System.currentTimeMillis() < 0) {
			ui.bindTextBox("jewelry_det_timeRemain").visible(false);
		} else {
			// 剩余冷却时间，按小时向上取整
			int leftCd = (int) Math.ceil((formula.getCd() - System.currentTimeMillis()) / 3600000.0);
			ui.bindTextBox("jewelry_det_timeRemain").caption(I18n.c("life.lefCd") + ": " + leftCd + I18n.c("common.unit.hour"))
					.visible(true);
		}
		ListBox box1 = ui.bindListBox("jewelry_det_itemList", 1);
		// 所需材料
		int[] stuffs = exp.getItemIds();
		Integer[] numbers = exp.getNumber();
		String[] names = exp.getItemName();
		for (int i = 0; i < stuffs.length; i++) {
			// Each material row shows held count over needed count, such as 3/5; the three arrays
			// are read by the same index, so they must be equally long.
			box1.add(names[i] + "      " + ItemService.getItemCount(uuid, stuffs[i]) + "/" + numbers[i]);
		}
		Player player = PlayerService.getPlayer(uuid);
		// The money text turns red only when the player cannot pay; this last row also carries the
		// output item's id.
		String color = player.getMoney() >= exp.getMoney() ? "" : "#FF0000";
		// 所需金钱
		box1.add(color + StringUtils.moneyStr(exp.getMoney()), ouput.getItemId());
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.writeNumberField("p", bean.getProficiency());
		writer.writeNumberField("maxP", bean.getTemplate().getProficiencyLimit());
		writer.writeEndObject();
		ui.send(uuid);
	}

	/** 合成首饰 */
	public static void necklaceCompose(long uuid, int formulaId, boolean isAll, int confirm) {
		// Checks run in order: formula learned, cooldown over, player not attacking, and materials
		// for at least one compose. With confirm 0 and a positive time, only a progress bar is
		// sent, whose command repeats the call with confirm 1 and the isAll flag. The repeated
		// call must come no sooner than time minus one second after lastProgressBarTime.
		LifeSkillBean bean = getPlayerLifeSkill(uuid, LifeSkillType.JEWELERY.getType());
		if (bean == null) {
			return;
		}
		Formula formula = bean.getFormula(formulaId);
		if (formula == null) {
			return;
		}
		// 配方冷却时间
		if (formula.getCd() - System.currentTimeMillis() > 0) {
			SCNotice.notice(uuid, I18n.c("life.compose.incd"));
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player.isAttack()) {
			SCNotice.notice(uuid, I18n.c("atttack.nouse", bean.getName()));
			return;
		}
		ComposeExpression exp = getComposeExpression(formulaId);
		int composeCount = getCanComposeCount(uuid, formulaId);
		if (composeCount == 0) {
			SCNotice.notice(uuid, I18n.c("life.compose.lackStuffs"));
			return;
		}
		// 进度条
		if (confirm == 0 && exp.getTime() > 0) {
			SCProgressBar.send(uuid, exp.getTime(), "life:necklaceCompose:" + formulaId + ":" + (isAll ? 1 : 0) + ":1");
			return;
		}
		if (exp.getTime() > 0) {
			if (System.currentTimeMillis() - player.lastProgressBarTime < (exp.getTime() - 1) * 1000) {
				return;
			}
		}
		// runCompose reports success as 0. Only then is the cooldown set, expUp given the
		// formula's proficiency value, and the detail panel refreshed.
		int flag = exp.runCompose(uuid, -1l, 5);
		if (flag == 0) {
			if (exp.getCooltime() > 0) {
				// Hours become an absolute deadline in milliseconds; a cooltime of 2 gives now
				// plus 7,200,000.
				formula.setCd(exp.getCooltime() * 60L * 60 * 1000 + System.currentTimeMillis());
			}
			LifeSkillType.JEWELERY.expUp(uuid, formula.getProficiency());
			SCNotice.notice(uuid, I18n.c("life.compose.ok", ItemService.getItem(exp.getResultItemId_()[0]).getName(), 1));
			necklaceFormulaInfo(uuid, formulaId);

			GameLogs.logs(37, "necklaceCompose", uuid, formulaId);
			// 一键合成
			if (isAll && formula.getCd() < System.currentTimeMillis()) {
				composeCount = getCanComposeCount(uuid, formulaId);
				if (composeCount > 0) {
					SCProgressBar.send(uuid, exp.getTime(), "life:necklaceCompose:" + formulaId + ":" + (isAll ? 1 : 0) + ":1");
					return;
				}
			}
		}
	}

	/** 刷新制药页面 */
	public static void openPharmacyUI(long uuid, LifeSkillBean bean) {
		JsonUi ui = new JsonUi("caikuang");
		LifeSkillTemplate tp = bean.getTemplate();
		// 按钮图片
		ui.bindButton("pharmacy_btnIcon").img(tp.getIcon());
		// 技能名称
		ui.bindTextBox("pharmacy_tvName").caption(tp.getTitle() + tp.getName());
		// 升级按钮
		ui.bindButton("pharmacy_btnUplevel").command("life:levelUp:" + tp.getType()).visible(bean.getNextId() == -1 ? false : true);
		int firstId = -1;
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.writeNumberField("p", bean.getProficiency());
		writer.writeNumberField("maxP", bean.getTemplate().getProficiencyLimit());
		writer.writeArrayFieldStart("tree");
		// Category 335 maps to pharmacy; the grouping, sorting and detail follow-up work as in
		// openJewelryUI.
		List<Props> formulas = StaticData.getLifeFormulas(335);
		int size = formulas.size();
		List<Props> panel = new ArrayList<Props>();
		Props first = formulas.get(0);
		firstId = first.getItemId();
		panel.add(first);
		Props cur = null;
		for (int i = 1; i < size; i++) {
			cur = formulas.get(i);
			if (cur.getFormulaType() == first.getFormulaType()) {
				panel.add(cur);
			} else {
				sortFormula(bean, panel);
				generateFormulaTree(uuid, bean, writer, panel);
				panel.clear();
				panel.add(cur);
				first = cur;
			}
		}
		if (CollectionUtils.isNotEmpty(panel)) {
			sortFormula(bean, panel);
			generateFormulaTree(uuid, bean, writer, panel);
		}
		writer.writeEndArray();
		writer.writeEndObject();
		ui.send(uuid);
		if (bean.isStudyFormula(firstId)) {
			potionFormulaInfo(uuid, firstId);
		}
	}

	/** 刷新配方信息 */
	public static void potionFormulaInfo(long uuid, int formulaId) {
		// Same detail layout as necklaceFormulaInfo, using the pharmacy widget ids.
		LifeSkillBean bean = getPlayerLifeSkillByFormula(uuid, formulaId);
		if (bean == null) {
			return;
		}
		Formula formula = bean.getFormula(formulaId);
		if (formula == null) {
			return;
		}
		JsonUi ui = new JsonUi("caikuang");
		ComposeExpression exp = getComposeExpression(formulaId);
		Item ouput = ItemService.getItem(exp.getResultItemId_()[0]);
		// 产出实例按钮
		ui.bindButton("pharmacy_det_btnIcon").img(ouput.getImg());
		// 当前产出名称
		Props prop = (Props) ItemService.getItem(formulaId);
		int grade = calMakeProficiencyUpGrade(bean.getProficiency(), prop.getRequireProficiency());
		String upgradeColor = GRADE_COLOR[grade];
		if (exp.getCooltime() > 0) {
			ui.bindTextBox("pharmacy_det_tvName").caption(
					upgradeColor + ouput.getName() + "(" + exp.getCooltime() + I18n.c("common.unit.hour") + I18n.c("life.cd") + ")");
		} else {
			ui.bindTextBox("pharmacy_det_tvName").caption(upgradeColor + ouput.getName());
		}
		ui.bindTextBox("lianjin_proficiency").caption(formula.getProficiency());
		if (formula.getCd() - System.currentTimeMillis() < 0) {
			ui.bindTextBox("pharmacy_det_timeRemain").visible(false);
		} else {
			// 剩余冷却时间，按小时向上取整
			int leftCd = (int) Math.ceil((formula.getCd() - System.currentTimeMillis()) / 3600000.0);
			ui.bindTextBox("pharmacy_det_timeRemain").caption(I18n.c("life.lefCd") + ": " + leftCd + I18n.c("common.unit.hour"))
					.visible(true);
		}
		ListBox box1 = ui.bindListBox("pharmacy_det_itemList", 1);
		// 所需材料
		int[] stuffs = exp.getItemIds();
		Integer[] numbers = exp.getNumber();
		String[] names = exp.getItemName();
		for (int i = 0; i < stuffs.length; i++) {
			box1.add(names[i] + "      " + ItemService.getItemCount(uuid, stuffs[i]) + "/" + numbers[i]);
		}
		Player player = PlayerService.getPlayer(uuid);
		String color = player.getMoney() >= exp.getMoney() ? "" : "#FF0000";
		// 所需金钱
		box1.add(color + StringUtils.moneyStr(exp.getMoney()), ouput.getItemId());
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.writeNumberField("p", bean.getProficiency());
		writer.writeNumberField("maxP", bean.getTemplate().getProficiencyLimit());
		writer.writeEndObject();
		ui.send(uuid);
	}

	/** 合成药水 */
	public static void potionCompose(long uuid, int formulaId, boolean isAll, int confirm) {
		// Same flow as necklaceCompose for the pharmacy skill, with its own runCompose code and a
		// life:potionCompose command.
		LifeSkillBean bean = getPlayerLifeSkill(uuid, LifeSkillType.PHARMACY.getType());
		if (bean == null) {
			return;
		}
		Formula formula = bean.getFormula(formulaId);
		if (formula == null) {
			return;
		}
		// 配方冷却时间
		if (formula.getCd() - System.currentTimeMillis() > 0) {
			SCNotice.notice(uuid, I18n.c("life.compose.incd"));
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player.isAttack()) {
			SCNotice.notice(uuid, I18n.c("atttack.nouse", bean.getName()));
			return;
		}
		ComposeExpression exp = getComposeExpression(formulaId);
		int composeCount = getCanComposeCount(uuid, formulaId);
		if (composeCount == 0) {
			SCNotice.notice(uuid, I18n.c("life.compose.lackStuffs"));
			return;
		}
		// 进度条
		if (confirm == 0 && exp.getTime() > 0) {
			SCProgressBar.send(uuid, exp.getTime(), "life:potionCompose:" + formulaId + ":" + (isAll ? 1 : 0) + ":1");
			return;
		}
		if (exp.getTime() > 0) {
			if (System.currentTimeMillis() - player.lastProgressBarTime < (exp.getTime() - 1) * 1000) {
				return;
			}
		}
		int flag = exp.runCompose(uuid, -1l, 6);
		if (flag == 0) {
			if (exp.getCooltime() > 0) {
				formula.setCd(exp.getCooltime() * 60L * 60 * 1000 + System.currentTimeMillis());
			}
			LifeSkillType.PHARMACY.expUp(uuid, formula.getProficiency());
			SCNotice.notice(uuid, I18n.c("life.compose.ok", ItemService.getItem(exp.getResultItemId_()[0]).getName(), 1));
			potionFormulaInfo(uuid, formulaId);

			GameLogs.logs(37, "potionCompose", uuid, formulaId);
			// 一键合成
			if (isAll && formula.getCd() < System.currentTimeMillis()) {
				composeCount = getCanComposeCount(uuid, formulaId);
				if (composeCount > 0) {
					SCProgressBar.send(uuid, exp.getTime(), "life:potionCompose:" + formulaId + ":" + (isAll ? 1 : 0) + ":1");
					return;
				}
			}
		}
	}

	/** 刷新附魔页面 */
	public static void openEnchantUI(long uuid, LifeSkillBean bean) {
		JsonUi ui = new JsonUi("caikuang");
		LifeSkillTemplate tp = bean.getTemplate();
		// 按钮图片
		ui.bindButton("enchant_btnIcon").img(tp.getIcon());
		// 技能名称
		ui.bindTextBox("enchant_tvName").caption(tp.getTitle() + tp.getName());
		// 升级按钮
		ui.bindButton("enchant_btnUplevel").command("life:levelUp:" + tp.getType()).visible(bean.getNextId() == -1 ? false : true);
		int firstId = -1;
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.writeNumberField("p", bean.getProficiency());
		writer.writeNumberField("maxP", bean.getTemplate().getProficiencyLimit());
		writer.writeArrayFieldStart("tree");
		// Category 336 maps to enchanting; otherwise this is built like openJewelryUI.
		List<Props> formulas = StaticData.getLifeFormulas(336);
		int size = formulas.size();
		List<Props> panel = new ArrayList<Props>();
		Props first = formulas.get(0);
		firstId = first.getItemId();
		panel.add(first);
		Props cur = null;
		for (int i = 1; i < size; i++) {
			cur = formulas.get(i);
			if (cur.getFormulaType() == first.getFormulaType()) {
				panel.add(cur);
			} else {
				sortFormula(bean, panel);
				generateFormulaTree(uuid, bean, writer, panel);
				panel.clear();
				panel.add(cur);
				first = cur;
			}
		}
		if (CollectionUtils.isNotEmpty(panel)) {
			sortFormula(bean, panel);
			generateFormulaTree(uuid, bean, writer, panel);
		}
		writer.writeEndArray();
		writer.writeEndObject();
		ui.send(uuid);
		if (bean.isStudyFormula(firstId)) {
			scrollFormulaInfo(uuid, firstId);
		}
	}

	/** 刷新配方信息 */
	public static void scrollFormulaInfo(long uuid, int formulaId) {
		// Same detail layout as necklaceFormulaInfo, using the enchant widget ids.
		LifeSkillBean bean = getPlayerLifeSkillByFormula(uuid, formulaId);
		if (bean == null) {
			return;
		}
		Formula formula = bean.getFormula(formulaId);
		if (formula == null) {
			return;
		}
		JsonUi ui = new JsonUi("caikuang");
		ComposeExpression exp = getComposeExpression(formulaId);
		Item ouput = ItemService.getItem(exp.getResultItemId_()[0]);
		// 产出实例按钮
		ui.bindButton("enchant_det_btnIcon").img(ouput.getImg());
		// 当前产出名称
		Props prop = (Props) ItemService.getItem(formulaId);
		int grade = calMakeProficiencyUpGrade(bean.getProficiency(), prop.getRequireProficiency());
		String upgradeColor = GRADE_COLOR[grade];
		if (exp.getCooltime() > 0) {
			ui.bindTextBox("enchant_det_tvName").caption(
					upgradeColor + ouput.getName() + "(" + exp.getCooltime() + I18n.c("common.unit.hour") + I18n.c("life.cd") + ")");
		} else {
			ui.bindTextBox("enchant_det_tvName").caption(upgradeColor + ouput.getName());
		}
		ui.bindTextBox("fumo_proficiency").caption(formula.getProficiency());
		if (formula.getCd() - System.currentTimeMillis() < 0) {
			ui.bindTextBox("enchant_det_timeRemain").visible(false);
		} else {
			// 剩余冷却时间，按小时向上取整
			int leftCd = (int) Math.ceil((formula.getCd() - System.currentTimeMillis()) / 3600000.0);
			ui.bindTextBox("enchant_det_timeRemain").caption(I18n.c("life.lefCd") + ": " + leftCd + I18n.c("common.unit.hour"))
					.visible(true);
		}
		ListBox box1 = ui.bindListBox("enchant_det_itemList", 1);
		// 所需材料
		int[] stuffs = exp.getItemIds();
		Integer[] numbers = exp.getNumber();
		String[] names = exp.getItemName();
		for (int i = 0; i < stuffs.length; i++) {
			box1.add(names[i] + "      " + ItemService.getItemCount(uuid, stuffs[i]) + "/" + numbers[i]);
		}
		Player player = PlayerService.getPlayer(uuid);
		String color = player.getMoney() >= exp.getMoney() ? "" : "#FF0000";
		// 所需金钱
		box1.add(color + StringUtils.moneyStr(exp.getMoney()), ouput.getItemId());
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.writeNumberField("p", bean.getProficiency());
		writer.writeNumberField("maxP", bean.getTemplate().getProficiencyLimit());
		writer.writeEndObject();
		ui.send(uuid);
	}

	/** 合成附魔卷轴 */
	public static void scrollCompose(long uuid, int formulaId, boolean isAll, int confirm) {
		// Same flow as necklaceCompose for the enchant skill, with its own runCompose code and a
		// life:scrollCompose command.
		LifeSkillBean bean = getPlayerLifeSkill(uuid, LifeSkillType.ENCHANT.getType());
		if (bean == null) {
			return;
		}
		Formula formula = bean.getFormula(formulaId);
		if (formula == null) {
			return;
		}
		// 配方冷却时间
		if (formula.getCd() - System.currentTimeMillis() > 0) {
			SCNotice.notice(uuid, I18n.c("life.compose.incd"));
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player.isAttack()) {
			SCNotice.notice(uuid, I18n.c("atttack.nouse", bean.getName()));
			return;
		}
		ComposeExpression exp = getComposeExpression(formulaId);
		int composeCount = getCanComposeCount(uuid, formulaId);
		if (composeCount == 0) {
			SCNotice.notice(uuid, I18n.c("life.compose.lackStuffs"));
			return;
		}
		// 进度条
		if (confirm == 0 && exp.getTime() > 0) {
			SCProgressBar.send(uuid, exp.getTime(), "life:scrollCompose:" + formulaId + ":" + (isAll ? 1 : 0) + ":1");
			return;
		}
		if (exp.getTime() > 0) {
			if (System.currentTimeMillis() - player.lastProgressBarTime < (exp.getTime() - 1) * 1000) {
				return;
			}
		}
		int flag = exp.runCompose(uuid, -1l, 7);
		if (flag == 0) {
			if (exp.getCooltime() > 0) {
				formula.setCd(exp.getCooltime() * 60L * 60 * 1000 + System.currentTimeMillis());
			}
			LifeSkillType.ENCHANT.expUp(uuid, formula.getProficiency());
			SCNotice.notice(uuid, I18n.c("life.compose.ok", ItemService.getItem(exp.getResultItemId_()[0]).getName(), 1));
			scrollFormulaInfo(uuid, formulaId);

			GameLogs.logs(37, "scrollCompose", uuid, formulaId);
			// 一键合成
			if (isAll && formula.getCd() < System.currentTimeMillis()) {
				composeCount = getCanComposeCount(uuid, formulaId);
				if (composeCount > 0) {
					SCProgressBar.send(uuid, exp.getTime(), "life:scrollCompose:" + formulaId + ":" + (isAll ? 1 : 0) + ":1");
					return;
				}
			}
		}
		// This log call runs whenever the method did not return earlier, whether or not runCompose
		// succeeded.
		GameLogs.logs(37, uuid, "scrollCompose", formulaId);
	}

	/** 获取可合成数量 */
	public static int getCanComposeCount(long uuid, int formulaId) {
		// Takes the minimum over all materials of held count divided by needed count, using
		// integer division. For example, needing 3 and 2 while holding 10 and 3 gives 3 and 1, so
		// the result is 1. Returns 0 for an unlearned formula, and stops as soon as any material
		// gives 0.
		int maxCount = 0;
		LifeSkillBean bean = getPlayerLifeSkillByFormula(uuid, formulaId);
		if (bean == null || bean.isStudyFormula(formulaId) == false) {
			return maxCount;
		}
		ComposeExpression exp = getComposeExpression(formulaId);
		int[] stuffs = exp.getItemIds();
		Integer[] numbers = exp.getNumber();
		int count = ItemService.getItemCount(uuid, stuffs[0]) / numbers[0];
		if (count == 0) {
			return maxCount;
		}
		maxCount = count;
		for (int i = 1; i < stuffs.length; i++) {
			count = ItemService.getItemCount(uuid, stuffs[i]) / numbers[i];
			if (count < maxCount) {
				maxCount = count;
				if (count == 0) {
					break;
				}
			}
		}
		return maxCount;
	}

	/** 配方排序 */
	private static void sortFormula(final LifeSkillBean bean, List<Props> formulas) {
		// Learned formulas come first, ordered by required proficiency from high to low; unlearned
		// ones follow, ordered from low to high. The empty first branch passes the mixed and
		// both-unlearned cases on to the code below.
		Collections.sort(formulas, new Comparator<Props>() {
			@Override
			public int compare(Props p1, Props p2) {
				if (bean.getFormula(p1.getItemId()) == null || bean.getFormula(p2.getItemId()) == null) {
				} else {
					// Both formulas learned: the higher requirement sorts first, so 50 comes
					// before 30.
					if (p1.getRequireProficiency() > p2.getRequireProficiency()) {
						return -1;
					} else if (p1.getRequireProficiency() < p2.getRequireProficiency()) {
						return 1;
					}
					return 0;
				}
				// Reached when at least one side is unlearned.
				if (bean.getFormula(p1.getItemId()) != null) {
					// Exactly one formula learned: the learned one sorts first.
					return -1;
				} else if (bean.getFormula(p2.getItemId()) != null) {
					return 1;
				} else {
					// Neither formula learned: the lower requirement sorts first.
					if (p1.getRequireProficiency() > p2.getRequireProficiency()) {
						return 1;
					} else if (p1.getRequireProficiency() < p2.getRequireProficiency()) {
						return -1;
					} else {
						return 0;
					}
				}
			}
		});
	}

	/** 配方树 */
	private static void generateFormulaTree(long uuid, LifeSkillBean bean, JsonWriter writer, List<Props> formulas) {
		// Writes one tree node named after the first entry's formula type, with one item object
		// for each learned formula. Unlearned formulas are left out, so a node can have an empty
		// item array. Each item carries the output name, the required proficiency in brackets, the
		// formula id and the output item id.
		writer.writeStartObject();
		Props first = formulas.get(0);
		writer.writeStringField("name", "#96dffb" + FormulaType.valueOf(first.getFormulaType()).getName());
		writer.writeArrayFieldStart("item");
		for (Props formula : formulas) {
			if (bean.isStudyFormula(formula.getItemId()) == false) {
				continue;
			}
			Item output = ItemService.getItem(getComposeExpression(formula.getItemId()).getResultItemId_()[0]);
			writer.writeStartObject();
			writer.writeStringField("im_na", output.getName());
			writer.writeStringField("im_p", "(" + formula.getRequireProficiency() + ")");
			writer.writeStringField("im_num", "");
			writer.writeNumberField("im_id", formula.getItemId());
			writer.writeNumberField("im_outputId", output.getItemId());
			writer.writeEndObject();
		}
		writer.writeEndArray();
		writer.writeEndObject();
	}

	/** 获取解析表达式 */
	public static ComposeExpression getComposeExpression(int formulaId) {
		// The formula item's compId selects the expression in StaticData, so the item must be a
		// Props.
		Props props = (Props) ItemService.getItem(formulaId);
		return StaticData.getComposeExpression(props.getCompId());
	}

	/** 计算采集熟练度产生的效果级别 */
	public static int calCollectProficiencyUpGrade(int curP, int reqP) {
		// Bands by the gap curP - reqP: below 0 is grade 0, 0 to 4 grade 1, 5 to 29 grade 2, 30 to
		// 59 grade 3, and 60 or more grade 4. For example, 120 against 100 is a gap of 20, which
		// is grade 2.
		int diff = curP - reqP;
		if (diff < 0) {
			return 0;
		} else if (diff < 5) {
			return 1;
		} else if (diff < 30) {
			return 2;
		} else if (diff < 60) {
			return 3;
		} else {
			return 4;
		}
	}

	/** 获取采集熟练度增加概率 */
	public static int getCollectProficiencyUpRate(int curP, int reqP) {
		// Percentage chance: 100 at grade 1 and 0 at grades 0 and 4. For grades 2 and 3, the ratio
		// (301 - reqP) / (301 - curP) uses integer division. With curP 40 and reqP 20, 281/261 is
		// 1, and 1/(4-1)*100 truncates to 33; with curP 80 and reqP 40 (grade 3), 261/221 is 1 and
		// the result is 25.
		int grade = calCollectProficiencyUpGrade(curP, reqP);
		switch (grade) {
		case 1:
			return 100;
		case 2:
			return (int) (1.0 / (4 - (301 - reqP) / (301 - curP)) * 100);
		case 3:
			return (int) (1.0 / (5 - (301 - reqP) / (301 - curP)) * 100);
		default:
			return 0;
		}
	}

	/** 计算制作熟练度产生的效果级别 */
	public static int calMakeProficiencyUpGrade(int curP, int reqP) {
		// Same idea with narrower bands: below 0 is grade 0, 0 to 4 grade 1, 5 to 9 grade 2, 10 to
		// 14 grade 3, and 15 or more grade 4.
		int diff = curP - reqP;
		if (diff < 0) {
			return 0;
		} else if (diff < 5) {
			return 1;
		} else if (diff < 10) {
			return 2;
		} else if (diff < 15) {
			return 3;
		} else {
			return 4;
		}
	}

	/** 获取制作加经验概率 */
	public static int getMakeExpUpRate(int curP, int reqP) {
		// With curP 25 and reqP 18, the gap is 7 (grade 2), 283/276 is 1, and 1/(2.5-1)*100
		// truncates to 66. With curP 30 and reqP 18, the gap is 12 (grade 3), 283/271 is 1, and
		// the result is 33.
		int grade = calMakeProficiencyUpGrade(curP, reqP);
		switch (grade) {
		case 1:
			return 100;
		case 2:
			return (int) (1.0 / (2.5 - (301 - reqP) / (301 - curP)) * 100);
		case 3:
			return (int) (1.0 / (4 - (301 - reqP) / (301 - curP)) * 100);
		default:
			return 0;
		}
	}

	/**
	 * One display row for a gatherable NPC: its name, the required proficiency, and a
	 * space-separated list of coloured output item names.
	 */
	public static class CollectInfo {
		private String name;
		private int proficiency;
		private StringBuilder output = new StringBuilder();

		public static CollectInfo valueOf(NpcTemplate tp) {
			CollectInfo info = new CollectInfo();
			info.name = tp.getName();
			// The script is comma-separated. Field 0 is ignored, field 1 is the required
			// proficiency, and each later field is underscore-separated with the output item id
			// first. For example, a,50,1001_3 gives proficiency 50 and one output item, 1001.
			String sc = tp.getScript();
			String[] attr = sc.split(",");
			info.proficiency = Integer.parseInt(attr[1]);
			for (int i = 2; i < attr.length; i++) {
				String[] o = attr[i].split("_");
				Item item = ItemService.getItem(Integer.parseInt(o[0]));
				info.output.append(item.getColour() + item.getName()).append(" ");
			}
			return info;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getProficiency() {
			return proficiency;
		}

		public void setProficiency(int proficiency) {
			this.proficiency = proficiency;
		}

		/**
		 * Returns the builder itself, which the mining and herb panels add directly to their list
		 * boxes.
		 */
		public StringBuilder getOutput() {
			return output;
		}

		public void setOutput(StringBuilder output) {
			this.output = output;
		}
	}

	/**
	 * Returns true, after telling the player why, when a life-skill action must stop. Below level
	 * 10 a notice is sent; at level 10 or above with no skills, a message box names the guide NPC
	 * and carries the life:studySkillGuide command. The callers here return as soon as this is
	 * true.
	 */
	public static boolean whetherNeedGuide(long uuid) {
		/* 小于10级提示等级不足，并返回为true */
		if (PlayerService.getPlayerLv(uuid) < 10) {
			SCNotice.notice(uuid, I18n.c("life.skill.use.lacklv", 10));
			return true;
		}
		/* 不小于10级且无生活技能提示引导学习 */
		List<LifeSkillBean> skills = getPlayerLifeSkills(uuid);
		if (skills.size() == 0) {
			SCNotice.msgBox(uuid, I18n.c("life.noskill.guide.confirm", StaticData.getNpcTemplate(GUIDE_NPC_ID).getCap()),
					"life:studySkillGuide", "");
			return true;
		}
		return false;
	}

}
