/*
 * Sends a player their own login summary under opcode 17. It covers identity, family name, current
 * honour, look, level, speeds, exp, hp and mp percentages, a joined key string and the player's
 * config value.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import engine.Config;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.tong.TongService;

import network.session.UserSession;

public class SCGameLogin extends GSPacket {
	private Player p;
	private int namecolor;

	public SCGameLogin(UserSession session) {
		super(session);
		// The player is fetched once from the session's id when the packet is built; its fields
		// are read later, in runImpl.
		p = PlayerService.getPlayer(session.getUuid());
	}

	@Override
	protected int getOp() {
		return 17;
	}

	@Override
	public void runImpl() {
		writeLongA(p.getUuid());
		writeUTF(p.getFullName());
		writeUTF(TongService.getPlayerTongName(p.getUuid()));// 这个是家族
		writeUTF(p.getCurrentHonourName()); // 当前荣誉
		writeInt(p.getExteriorId()); // 外观
		write(p.getLv());
		write(p.getPkSpeed());
		write(p.getSpeed());
		writeShort(p.getExpPercent()); // 经验
		write(p.getHpPercent()); // 血量
		write(p.getMpPercent()); // 魔法
		// The key joins server name, login id and player id with '#'. For example, server "s1",
		// login 42 and player 1001 give "s1#42#1001".
		String key = Config.getResKey("serverName") + "#" + p.getLoginId() + "#" + p.getUuid();
		writeUTF(key);
		writeInt(p.getPlayerBean().getConfig());
	}
}
