/*
 * Sends op 96 describing the receiver's own guild roster. With no guild it writes a single 0 and
 * stops. Otherwise it writes 1, the player's power level, and the members sorted by
 * TongComparator.MEMBER_SORT with their details and current map. It ends with the online and
 * offline counts.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.Collections;
import java.util.List;

import mmo.PlayerService;
import mmo.dao.PlayerCache;
import mmo.tong.TongBean;
import mmo.tong.TongComparator;
import mmo.tong.TongMember;
import mmo.tong.TongService;

public class SCTongMemberList extends GSPacket {

	private SCTongMemberList(long receiverUuid) {
		super(receiverUuid);
	}
	
	@Override
	protected int getOp() {
		return 96;
	}

	@Override
	public void runImpl() {
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if (tong == null) {
			write(0);// 无帮会
			return;
		} else {
			write(1);// 有帮会
		}
		
		// 权限等级
		write(TongService.getPowerInTong(tong, uuid));
		
		// 在线人数统计
		int onlineNum = 0;
		boolean online = false;
		
		List<TongMember> members = tong.getTongMmemberList();
		// Sorts the list returned by getTongMmemberList in place before the count and rows are
		// written.
		Collections.sort(members, TongComparator.MEMBER_SORT);
		
		writeShort(members.size());
		for (TongMember member : members) {
			writeLongA(member.getUuid());
			writeUTF(TongService.getPowerName(member.getPower()));
			PlayerCache pc = PlayerService.getUuidToPCache(member.getUuid());
			writeUTF(pc.getName());
			write(pc.getLv());
			writeUTF(PlayerCache.getJobName(pc.getJob()));
			// Contribution goes as one string; devote 30 with total 120 gives "30/120".
			writeUTF(member.getDevote() + "/" + member.getTotalDevote());
			
			// 所在地图
			online = PlayerService.isOnline(member.getUuid());
			if (online) {
				writeShort(PlayerService.getPlayer(member.getUuid()).getSceneAttribute().getRoom().getMapId());
				// The offline total sent after the loop is the size minus this count, so 10
				// members with 3 online send 3 and then 7.
				onlineNum++;
			} else {
				// -1 marks an offline member in the map slot.
				writeShort(-1);
			}
		}
		
		// 在线人数
		writeShort(onlineNum);
		// 离线人数
		writeShort(members.size() - onlineNum);
	}

	public static void send(long receiverUuid) {
		new SCTongMemberList(receiverUuid).send();
	}

}
