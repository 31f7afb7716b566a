/*
 * Sends one chat line to the receiver that Msg.getRecvUuid gives. The line holds the sender uuid,
 * sender name, type byte and content. The static helpers build one Msg and one packet per
 * receiver, passing -1 as the sender uuid. Each helper uses its own type byte: 0 for region, 1 for
 * team, 2 for tong, 5 in sendPVP and 6 for system.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.I18n;

import java.util.List;

import mmo.chat.Msg;
import mmo.map.RoomMgr;
import mmo.map.room.Room;

/**
 * 聊天消息
 */
public class SCChat extends GSPacket {

	private Msg msg;

	public SCChat(Msg msg) {
		super(msg.getRecvUuid());
		this.msg = msg;
	}

	@Override
	protected int getOp() {
		return 90;
	}

	@Override
	public void runImpl() {
		this.writeLongA(msg.getSendUuid());
		this.writeUTF(msg.getSendName());
		this.write(msg.getType());
		this.writeUTF(msg.getContent());

	}

	public static void sendC(Msg msg) {
		new SCChat(msg).send();
	}

	public static void sendRegionMsgs(String name, String content, int mapId) {
		Room room = RoomMgr.getRoomById(mapId);
		// Every player in the room for mapId gets a copy, and the room must exist for that id.
		List<Long> players = room.getPlayersList();
		for (Long puuid : players) {
			// Each copy needs its own Msg, because the receiver is fixed when the packet is built.
			Msg msg = new Msg(name, -1l, puuid, "", (byte) 0, content, System.currentTimeMillis());
			new SCChat(msg).send();
		}
	}

	public static void sendSystemMsg(long uuid, String content) {
		Msg msg = new Msg(I18n.c("chat.type.sys"), -1l, uuid, "", (byte) 6, content, System.currentTimeMillis());
		new SCChat(msg).send();
	}

	public static void sendTeamMsg(List<Long> uuids, String content) {
		for (Long uuid : uuids) {
			Msg msg = new Msg(I18n.c("chat.type.team"), -1l, uuid, "", (byte) 1, content, System.currentTimeMillis());
			new SCChat(msg).send();
		}
	}

	public static void sendC(List<Long> pList, String content) {
		// A null or empty list returns without sending anything.
		if (pList == null || pList.size() == 0) {
			return;
		}
		for (Long e : pList) {
			sendSystemMsg(e, content);
		}
	}

	public static void sendTongTip(long uuid, String content) {

		Msg msg = new Msg(I18n.c("chat.type.tong"), -1l, uuid, "", (byte) 2, content, System.currentTimeMillis());
		new SCChat(msg).send();

	}

	public static void sendPVP(List<Long> uuids, String content) {
		for (long uuid : uuids) {
			// The receiver's own uuid is passed as the second argument, where the other helpers
			// pass -1.
			Msg msg = new Msg(I18n.c("chat.type.sys"), uuid, uuid, "", (byte) 5, content, System.currentTimeMillis());
			new SCChat(msg).send();
		}
	}

	/**
	 * This is the single-receiver form of sendTeamMsg, with the same name and type 1.
	 */
	public static void sendTeam(long uuid, String c) {
		Msg msg = new Msg(I18n.c("chat.type.team"), -1l, uuid, "", (byte) 1, c, System.currentTimeMillis());
		new SCChat(msg).send();
	}

}
