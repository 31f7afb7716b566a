/*
 * Reports to GameServer.cs how many cached players one login holds on this server. send() looks up
 * the login's player caches and passes the list size into the constructor. runImpl then writes
 * this server's id, the login id and that count.
 */
package protocol.s2spackets;

import common.GameServer;
import common.protocol.GSPacket;

import engine.Config;

import java.util.List;

import mmo.PlayerService;
import mmo.dao.PlayerCache;

public class SCPlayerUpdate extends GSPacket {

	private int loginId;
	private int size;

	public SCPlayerUpdate(int loginId, int size) {
		super(GameServer.cs);
		this.loginId = loginId;
		this.size = size;
	}

	@Override
	protected int getOp() {
		return 0x51;
	}

	@Override
	public void runImpl() {
		// Config.serverId is written first, so the receiver can tell which game server the count
		// belongs to.
		writeShort(Config.serverId);
		writeInt(loginId);
		write(size);
	}

	public static void send(int loginId) {
		List<PlayerCache> playerCacheList = PlayerService.selectPlayerCache(loginId);
		// Only the size of the list is carried; the cache entries themselves are not sent.
		new SCPlayerUpdate(loginId, playerCacheList.size()).send();
	}

}
