package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import protocol.serverpackets.SCItemInfo;

@Packet("0x40+0x00")
public class CSItemInfo extends GCPacket {

	private long uuid;
	private long bagId;
	@Override
	protected void readImpl() throws Exception {
		uuid = readLongA();
		bagId = readLongA();
	}

	@Override
	protected void runImpl() {
		SCItemInfo.send(super.uuid, uuid, bagId, 0);
	}

}
