/*
 * Reports the result of an equipment operation: the action, the bag id and the success flag.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 装备升级结果
 */
public class SCEquipResult extends GSPacket {

	private long uuid;
	
	private int action;
	
	private int isOk;
	
	private long bagId;
	

	public SCEquipResult(long uuid, int action,int isOk,long bagId) {
		super(uuid);
		this.uuid = uuid;
		this.action = action;
		this.isOk = isOk;
		this.bagId = bagId;
	}

	@Override
	protected int getOp() {
		return 68;
	}

	@Override
	public void runImpl() {
		// The write order is action, bagId, isOk, which differs from the constructor's argument
		// order.
		this.write(action);
		this.writeLongA(bagId);
		this.write(isOk);
	}

	public static void send(long uuid, int action, int isOk, long bagId) {
		new SCEquipResult(uuid,action, isOk, bagId).send();
	}
}
