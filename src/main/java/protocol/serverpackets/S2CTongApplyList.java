/*
 * Sends a player the join requests for their guild (tong). The body has member count, member limit
 * and applicant count. Each applicant then gets uuid, name, level, job name and an online flag,
 * with the details read from the player cache.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.Collection;

import mmo.PlayerService;
import mmo.dao.PlayerCache;
import mmo.tong.TongBean;
import mmo.tong.TongService;

public class S2CTongApplyList extends GSPacket {

	private S2CTongApplyList(long uuid) {
		super(uuid);
	}

	@Override
	protected int getOp() {
		return 0x61;
	}

	@Override
	public void runImpl() {
		TongBean tong = TongService.getTongByPlayerId(uuid);
		// A player with no guild gets a single 0 and nothing else.
		if (tong == null) {
			write(0);
			return;
		}

		writeShort(tong.getTongMemberCount());
		writeShort(tong.getMemberNumLimit());
		Collection<Long> applyList = tong.getApplyList();
		writeShort(applyList.size());
		for (Long id : applyList) {
			writeLongA(id);
			// Applicant details come from the cached player record rather than the live player, so
			// offline applicants still get a name, level and job.
			PlayerCache pc = PlayerService.getUuidToPCache(id);
			writeUTF(pc.getName());
			write(pc.getLv());
			writeUTF(PlayerCache.getJobName(pc.getJob()));// 职业
			// 1 if the applicant is online now, else 0.
			write(PlayerService.isOnline(id) ? 1 : 0);
		}
	}

	public static void send(long uuid) {
		new S2CTongApplyList(uuid).send();
	}
}
