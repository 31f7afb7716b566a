package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import mmo.PlayerService;

import network.session.SessionManager;
import network.session.UserSession;

/*
 * 激活NPC
 */
@Packet("0x50+0x05")
public class CSActiveNpc extends GCPacket {

	private long puuid;//激活者唯一标识
	private long nuuid;//NPC唯一标识
	private byte type;//触发类型
	private int taskId;//完成任务所对应的任务id
	private short audio; //语音id

	@Override
	protected void readImpl() throws Exception {
		UserSession session = SessionManager.getLocalSession();
		puuid = session.getUuid();
		nuuid = readLongA();
		type = (byte) read();
		taskId = readInt();
		audio = readShort();
	}

	@Override
	protected void runImpl() {
		PlayerService.activeNpc(puuid, nuuid,taskId);
	}

}
