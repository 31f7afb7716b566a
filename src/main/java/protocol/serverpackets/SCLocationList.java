/*
 * Sends a list of points tied to one target id under opcode 37: the id, the point count, then x
 * and y as shorts for each point. For example, three points give the id, 3 and six shorts.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.utils.Location;

public class SCLocationList extends GSPacket{
	List<Location> lsList=null;
	long tuuid;
	public SCLocationList(long uuid ,long tuuid,List<Location> lsList) {
		super(uuid);
		this.tuuid=tuuid;
		this.lsList=lsList;
	}

	@Override
	public void runImpl() {
		int len=lsList.size();
		writeLongA(tuuid);
		write(len);
		for(int i=0;i<len;i++){
			Location l=lsList.get(i);
			writeShort(l.x);
			writeShort(l.y);
		}
	}

	@Override
	protected int getOp() {
		return 37;
	}
	/**
	 * Every recipient gets its own packet. All of them share the same lsList, which is read when
	 * each packet writes its body.
	 */
	public static void sendC(List<Long> uuids,long tuuid,List<Location> lsList) {
		for(long uuid :uuids){
			new SCLocationList(uuid,tuuid, lsList).send();
		}
	}

}
