/*
 * Switches a player's active skill plan to the 1-based plan id sent by the client. runImpl rejects
 * the switch during combat. It ignores a repeat of the current plan or an id out of range.
 * Otherwise it sets the plan, calls SkillService.wash and appends the plan's skills to the live
 * skill list. It then registers a buffer per skill and sends the skill list and that plan's skill
 * bar.
 */
package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;
import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.skill.SkillBean;
import mmo.skill.SkillService;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCSkills;

/**
 * 保存当前技能,切换当前方案
 */
@Packet("0x30+0x03")
public class CSSaveSkill extends GCPacket {
	// 方案id
	int planId = 0;

	@Override
	protected void readImpl() throws Exception {
		planId = read();
	}

	@Override
	protected void runImpl() {
		Player player = PlayerService.getPlayer(uuid);
		// While attacking, the player gets a notice and nothing changes.
		if (player.isAttack()) {
			SCNotice.notice(uuid, I18n.c("skill.plan.change"));
			return;
		}
		if (planId == player.getCurrPlan()) {
			return;
		}
		// Valid ids run from 1 to the number of shortcut-key sets, because both the plan list and
		// the shortcut array are read at planId - 1.
		if (planId < 1 || planId > player.getShortcutKeys().length) {
			return;
		}
		// 设置当前方案
		player.setCurrPlan(planId);
		// The wash runs before the plan's beans are appended, so the append builds on whatever
		// state the wash leaves.
		SkillService.wash(uuid, 0);
		// 切换方案
		List<SkillBean> beans = player.getSkillPlan(planId - 1);
		SkillService.getSkillBeans(uuid).addAll(beans);
		for (SkillBean bean : beans) {
			SkillService.addBuffer(uuid, bean.getSkillId());
		}
		SCSkills.sendC(uuid, 0);
		// For example, planId 2 loads getSkillPlan(1) above and sends shortcutKeys[1] here.
		SkillService.s2cSkillBar(uuid, player.getShortcutKeys()[planId - 1]);
	}

}
