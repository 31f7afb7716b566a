/*
 * Holds a player id and a typeII category for opcode 73. runImpl writes no body fields, so neither
 * value is read after construction.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 物品分类
 * 
 */
public class SCItemTypeIIList extends GSPacket {

	private long uuid;
	private int typeII;

	public SCItemTypeIIList(long uuid, int typeII) {
		super(uuid);
		this.uuid = uuid;
		this.typeII = typeII;
	}

	@Override
	protected int getOp() {
		return 73;
	}

	@Override
	public void runImpl() {

	}

	/**
	 * @param uuid
	 *            玩家id
	 * @param typeII
	 *            分类
	 */
	public static void send(long uuid, int typeII) {
		new SCItemTypeIIList(uuid, typeII);
	}

}
