package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

@Packet("0x10+0x04")
public class CSHeart extends GCPacket {


	@Override
	protected void readImpl() throws Exception {
	}

	@Override
	protected void runImpl() {
	}
}
