/*
 * Sends one object's position under opcode 33, as its owner id followed by x and y shorts. The
 * list form builds a separate packet for each recipient rather than one packet addressed to many.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

public class SCLocation extends GSPacket {
	private long _objuuid; //主人uuid
	private int _objx,_objy; //被map实例源头，发生的地点x ,y

	public SCLocation(long uuid,long objuuid,int objx,int objy) {
		super(uuid);
		_objuuid=objuuid;
		_objx=objx;
		_objy=objy;
	}

	@Override
	public void runImpl() {
		writeLongA(_objuuid);
		writeShort(_objx);
		writeShort(_objy);
	}

	@Override
	protected int getOp() {
		return 33;
	}

	public static void sendC(long uuid,long objuuid,int objx,int objy) {
		new SCLocation(uuid, objuuid, objx, objy).send();
	}

	public static void sendC(List<Long> uuids,long objuuid,int objx,int objy) {
		for(long uuid : uuids){
			new SCLocation(uuid,objuuid,objx,objy).send();
		}
	}
}
