package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import mmo.PlayerService;
import mmo.chat.ChatService;
import mmo.chat.Msg;

@Packet("0x50+0x04")
public class CSChat extends GCPacket {
	
	private long recvUuid;
	private String recvName;
	private byte type;
	private String content;
	private String sendName;

	public CSChat() {

	}

	@Override
	protected void readImpl() throws Exception {
		recvName = readUTF();
		type = (byte) read();
		content = readUTF();
		sendName = PlayerService.getPlayerName(uuid);
		if (recvName != null && !recvName.trim().equals("")) {
			recvUuid = PlayerService.getUuidByName(recvName);
		} else {
			recvUuid = 0;
		}
	}

	@Override
	protected void runImpl() {
		ChatService.send(new Msg(sendName, uuid, recvUuid, recvName, type,
				content, System.currentTimeMillis()));
	}

}
