/*
 * Test packet that fills its body with random ints and keeps running totals on the session. Each
 * send writes the session counter and a length. It then writes that many values from 0 to 999 and
 * the session's cumulative sum, and bumps the counter.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import network.session.UserSession;

import org.apache.commons.lang.math.RandomUtils;

/**
 * test
 */
public class S2CTest extends GSPacket {

	public S2CTest(UserSession session) {
		super(session);
	}

	@Override
	protected int getOp() {
		return 0x1;
	}

	@Override
	public void runImpl() {
		// The length falls between 300 and 499, so the packet holds a random number of values.
		int len = 300 + RandomUtils.nextInt(200);
		writeInt(sess.count);
		writeInt(len);

		int total = 0;

		for (int i = 0; i < len; i++) {
			int value = RandomUtils.nextInt(1000);
			writeInt(value);
			sess.sc += value;
			total += value;
		}

		// sess.sc is written after the loop, so it includes this packet's values on top of all
		// earlier packets on the session.
		writeInt(sess.sc);
		sess.count++;

		// Progress is printed on every 1000th packet, for example when count reaches 1000 or 2000.
		if ((sess.count % 1000) == 0) {
			System.out.println("server send packet  " + sess.count + ":" + sess.sc);
		}

	}

}
