/*
 * Builds the character-status panel for the calling player and sends it only to that player. The
 * player object and its cache entry are read once, then named text boxes are filled section by
 * section: currencies, VIP level and progress, guild and good/evil values, spouse, master and
 * apprentices, ethics, and the first two life skills. All boxes are added before hidden() and
 * send(), which are called last.
 */
package cmd;

import common.ui.JsonUi;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.life.LifeSkillBean;
import mmo.templet.VipTemplate;
import mmo.tong.TongService;
import mmo.utils.StaticData;
import mmo.vip.VipInfo;

import org.apache.commons.collections.CollectionUtils;

public class CmdUiPlayerStatus extends Cmd {
	/**
	 * 界面[角色状态]界面指令解析类.
	 */
	@Override
	public void run(String[] params) throws Exception {
		Player p = PlayerService.getPlayer(uuid);
		JsonUi ui = new JsonUi("juese_zhuangtai");
		PlayerCache pc = PlayerService.getUuidToPCache(uuid);
		List<long[]> apprentices = p.getMaster().getApprentices();

		// --------------------货币区域-------------------//
		// 功能:角色最上方的货币显示.
		ui.addTextBox("sbei_zt", p.getRmb());
		// The same money value feeds three boxes, each split out by its own StringUtils helper.
		ui.addTextBox("jqjin_zt", StringUtils.getJin(p.getMoney()));
		ui.addTextBox("jqyin_zt", StringUtils.getYin(p.getMoney()));
		ui.addTextBox("jqtong_zt", StringUtils.getTong(p.getMoney()));
		// Power is shown against a fixed denominator of 9999.
		ui.addTextBox("tlzhi_zt", pc.getPower() + "/" + 9999);// 体力
		ui.addTextBox("jjcryu_zt", p.getMedal());// 角斗场荣誉
		ui.addTextBox("zcryu_zt", p.getCourage());// 战场荣誉
		ui.addTextBox("gzdshu_zt", p.getPointCopy());// 攻占点数
		ui.addTextBox("rydji_zt", p.getHonor());// 荣誉等级
		ui.addTextBox("jydji_zt", "暂未开放");// 军衔等级

		// ------------------等级、经验区域----------------//
		VipInfo vip = p.getVipInfo();
		ui.addTextBox("gzdji_zt", vip.getLv());// VIP等级
		VipTemplate curTp = vip.getVipTemplate();
		int curExp;
		int maxExp;
		// With no template for the current level, template 1 supplies the target, so maxExp below
		// can still be computed.
		if (curTp == null) {
			curTp = StaticData.getVipTemplate(1);
		}
		// Progress counts from the previous level's threshold. With upgradeExp 100 for the
		// previous template, 300 for the current one and total exp 150, the box shows 50/200; with
		// no previous template the threshold is 0.
		VipTemplate preTp = StaticData.getVipTemplate(vip.getLv() - 1);
		int preLimit = preTp != null ? preTp.getUpgradeExp() : 0;
		curExp = vip.getExp().get() - preLimit;
		maxExp = curTp.getUpgradeExp() - preLimit;
		ui.addTextBox("gzgxian_zt", curExp + "/" + maxExp);// VIP经验进度

		// ------------------公会、善恶信息区域----------------//
		// 功能:公会显示、善恶显示、杀戮显示
		ui.addTextBox("ghui_zt", TongService.getTongName(uuid));// 战盟名字
		ui.addTextBox("sezhi_zt", p.getGoodEvilName() + "(" + p.getGoodEvil() + ")");
		ui.addTextBox("jtsrshu_zt", pc.getKills());// 杀戮数值

		// --------------------婚侣信息、师傅信息、徒弟信息、师德信息----------------//
		boolean iswedding = p.isWedding();
		// ismarry is true when the lover id is 0, and in that case the common.none text is shown
		// instead of a name.
		boolean ismarry = (p.getLover() == 0);
		ui.addTextBox("pou_zt", ismarry ? I18n.c("common.none") : PlayerService.getPlayerName(p.getLover()));
		ui.addTextBox("pou_hunli",
				iswedding ? I18n.c("marry.condition.is_wedding") : I18n.c("marry.condition.not_wedding"));
		ui.addTextBox("pou_jc",
				iswedding ? I18n.c("marry.addition.iswedding_desc") : I18n.c("marry.addition.unwedding_desc"));

		ui.addTextBox("sfu_zt", p.getMaster().getMaster() == 0 ? I18n.c("common.none")
				: PlayerService.getPlayerName(p.getMaster().getMaster()));
		ui.addTextBox("sfu_jc",
				p.getMaster().getMaster() == 0 ? I18n.c("master.addition.un_desc") : I18n.c("master.addition.desc"));

		// Each apprentice entry is a long array whose element 0 is the player id passed to
		// getPlayerName. With zero or one apprentice, the unused second box is set to an empty
		// string.
		int size = apprentices.size();
		if (size == 0) {
			ui.addTextBox("tdi0_zt", I18n.c("common.none"));
			ui.addTextBox("tdi1_zt", "");
		} else if (size == 1) {
			ui.addTextBox("tdi0_zt", PlayerService.getPlayerName(apprentices.get(0)[0]));
			ui.addTextBox("tdi1_zt", "");
		}
		if (size == 2) {
			ui.addTextBox("tdi0_zt", PlayerService.getPlayerName(apprentices.get(0)[0]));
			ui.addTextBox("tdi1_zt", PlayerService.getPlayerName(apprentices.get(1)[0]));
		}

		ui.addTextBox("sde_zt", p.getLv() < 40 ? 0 : p.getEthics()); // 40级以下师德显示为0

		// --------------------生活技能信息----------------//
		List<LifeSkillBean> lifeSkills = p.getLifeSkills();
		// A null or empty list shows the unstudied text. Otherwise each skill is shown as title,
		// name, a space, then proficiency/limit from its template, and the second box stays empty
		// when only one skill exists.
		if (CollectionUtils.isEmpty(lifeSkills)) {
			ui.addTextBox("shjnrdu0_zt", I18n.c("life.skill.unstudy"));
			ui.addTextBox("shjnrdu1_zt", "");
		} else {
			LifeSkillBean lifeSkill = lifeSkills.get(0);
			ui.addTextBox("shjnrdu0_zt", lifeSkill.getTitle() + lifeSkill.getName() + " " + lifeSkill.getProficiency()
					+ "/" + lifeSkill.getTemplate().getProficiencyLimit());
			if (lifeSkills.size() >= 2) {
				lifeSkill = lifeSkills.get(1);
				ui.addTextBox("shjnrdu1_zt", lifeSkill.getTitle() + lifeSkill.getName() + " "
						+ lifeSkill.getProficiency() + "/" + lifeSkill.getTemplate().getProficiencyLimit());
			} else {
				ui.addTextBox("shjnrdu1_zt", "");
			}
		}
		ui.hidden();
		ui.send(uuid);
	}
}
