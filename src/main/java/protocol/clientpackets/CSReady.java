/*
 * Handles a client notice that a player is getting a skill ready. readImpl decodes the locked
 * target, the skill id and a power flag. runImpl then relays the caster, target and skill to every
 * player the caster's scene attribute lists as known.
 */
package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;

import protocol.serverpackets.SCReady;

/**
 * 准备技能
 */
@Packet("0x30+0x05")
public class CSReady extends GCPacket {

	// 当前选定目标id
	long lockedUuid = 0L;
	// 释放技能id
	int skillId = 0;
	// isPower：1；auto:0
	boolean isPower = false;

	@Override
	protected void readImpl() throws Exception {
		lockedUuid = this.readLongA();
		// The skill id is read as an unsigned short, so ids from 0 to 65535 arrive as non-negative
		// ints.
		skillId = readShortUnsigned();
		// Only a byte of exactly 1 sets the flag; 0 or any other value leaves it false.
		isPower = read() == 1 ? true : false;
	}

	@Override
	protected void runImpl() {
		Player player = PlayerService.getPlayer(uuid);
		Actor.ActorSceneAttribute sceneAttr = player.getSceneAttribute();
		// 通知已知的其他玩家
		List<Long> list = sceneAttr.getKnownPlayerList();
		// The caster's own uuid goes in as the acting id, so each receiver learns who is readying
		// which skill at which target.
		SCReady.sendC(list, uuid, this.lockedUuid, skillId);

	}

}
