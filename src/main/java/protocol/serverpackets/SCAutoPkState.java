/*
 * Sends an auto-battle state change, then a notice that depends on the state.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.I18n;

/**
 * 修改挂机一些状态
 */
public class SCAutoPkState extends GSPacket {

	private int state;

	public SCAutoPkState(long uuid, int state) {
		super(uuid);
		this.state = state;
	}

	@Override
	protected int getOp() {
		return 58;
	}

	@Override
	public void runImpl() {
		this.write(state);
	}

	public static void send(long uuid, int state) {
		new SCAutoPkState(uuid, state).send();
		// State 1 sends notice tip0, and every other state sends tip8.
		if (state == 1) {
			SCNotice.notice(uuid, I18n.c("pk.autopk.tip0"));
		} else {
			SCNotice.notice(uuid, I18n.c("pk.autopk.tip8"));
		}
	}
}
