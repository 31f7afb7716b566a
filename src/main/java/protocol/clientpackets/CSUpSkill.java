/*
 * Levels up one skill for the sending player. It then checks the points left and sends a logo
 * message when none remain.
 */
package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.skill.SkillService;

import protocol.serverpackets.SCMsgLogo;

/**
 * 技能升级，点亮
 */
@Packet("0x30+0x01")
public class CSUpSkill extends GCPacket {
	private int skillId;

	@Override
	protected void readImpl() throws Exception {
		// Read as a signed short.
		skillId = readShort();
	}

	@Override
	protected void runImpl() {
		SkillService.skillLvUp(uuid, skillId);
		Player player = PlayerService.getPlayer(uuid);
		// Points are counted after the level-up, so a spend that uses the last point triggers the
		// message at once.
		int remainPoint = SkillService.getRemainPoint(player);
		if (remainPoint <= 0) {
			SCMsgLogo.sendC(player.getUuid(), (byte) 6, (byte) 0);
		}
	}

}
