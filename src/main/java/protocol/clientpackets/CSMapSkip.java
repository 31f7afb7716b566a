package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import protocol.serverpackets.SCMap;

@Packet("0x20+0x04")
public class CSMapSkip extends GCPacket {

	@Override
	protected void readImpl() throws Exception {

	}

	@Override
	protected void runImpl() {
		new SCMap(session).send();
	}

	public static void main(String[] args) {
	}
}
