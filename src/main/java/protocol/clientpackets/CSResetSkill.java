/*
 * Answers a skill-reset request with a message box bound to the "skillInfo:wash" action. The text
 * depends on the player's level and on whether a reset has happened before. The packet carries no
 * body.
 */
package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;
import common.utils.I18n;
import common.utils.StringUtils;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.utils.Def;

import protocol.serverpackets.SCNotice;

/**
 * 重置技能
 */
@Packet("0x30+0x04")
public class CSResetSkill extends GCPacket {

	@Override
	protected void readImpl() throws Exception {

	}

	@Override
	protected void runImpl() {
		Player player = PlayerService.getPlayer(uuid);

		// A first reset below level 30 gets its own message, and no cost is shown.
		if (player.getIsFirstReset() == 0 && player.getLv() < 30) {// 第一次重置技能，且小于30级
			SCNotice.msgBox(uuid, I18n.c("skill.first.washskill"), "skillInfo:wash", "");
		} else if (player.getLv() >= 30) {
			// The cost table is indexed by levels above 30. For example, level 35 gives index 5,
			// so Def.skill_wash_money[5] is shown.
			int arr = player.getLv() - 30;
			SCNotice.msgBox(uuid, I18n.c("skill.wash.choose", StringUtils.moneyStr(Def.skill_wash_money[arr])), "skillInfo:wash", "");
		} else {
			SCNotice.msgBox(uuid, I18n.c("skill.wash.choose2"), "skillInfo:wash", "");

		}
	}

}
