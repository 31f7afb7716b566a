/*
 * Writes an effect as count, id, x, y and duration. No constructor or setter assigns these fields,
 * so sendC sends them all as zero.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 游戏特效
 */
public class SCEffect extends GSPacket {
	private int count;
	private int id;
	private short duration;
	private int xCoordinate;// X 坐标
	private int yCoordinate;// Y 坐标

	public SCEffect(long uuid) {
		super(uuid);

	}

	@Override
	protected int getOp() {
		return 44;
	}

	@Override
	public void runImpl() {
			this.write(count);
			this.writeInt(id);
			this.writeShort(xCoordinate);
			this.writeShort(yCoordinate);
			this.writeShort(duration);
	}

	public static void sendC(long uuid) {
		new SCEffect(uuid).send();
	}
}
