/*
 * Sends actor u's position as two shorts, x then y, followed by u. The three constructors take one
 * recipient id, a list or an object array, and each static send helper wraps one of them.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

public class SCRebornXy extends GSPacket {

	int	x;
	int	y;
	long	u;

	public SCRebornXy(List<Long> uuids, long u, int x, int y) {
		super(uuids);
		this.x = x;
		this.y = y;
		this.u = u;
	}

	public SCRebornXy(Object[] uuids, long u, int x, int y) {
		super(uuids);
		this.x = x;
		this.y = y;
		this.u = u;
	}

	public SCRebornXy(long uuid, long u, int x, int y) {
		super(uuid);
		this.x = x;
		this.y = y;
		this.u = u;
	}

	@Override
	protected int getOp() {
		return 111;
	}

	@Override
	public void runImpl() {
		this.writeShort(x);
		this.writeShort(y);
		this.writeLongA(u);
	}

	public static void send(long uuid, int x, int y) {
		// In the single-recipient form, the recipient and the actor written into the payload are
		// the same id, so a player gets its own position.
		new SCRebornXy(uuid, uuid, x, y).send();
	}

	public static void send(List<Long> list, long uuid, int x, int y) {
		new SCRebornXy(list, uuid, x, y).send();
	}

	public static void send(Object[] list, long uuid, int x, int y) {
		new SCRebornXy(list, uuid, x, y).send();
	}
}
