/*
 * Reports a failed role creation. The text is the localized entry for "player.createPlayer.tip"
 * plus the state, so state 2 reads key tip2. The packet is addressed by session instead of a
 * player uuid.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.I18n;

import network.session.UserSession;

/**
 * 创建角色失败
 */
public class SCCreateFail extends GSPacket {

	private int state;

	public SCCreateFail(UserSession session, int state) {
		super(session);
		this.state = state;
	}

	@Override
	protected int getOp() {
		return 19;
	}

	@Override
	public void runImpl() {
		String remark = "";
		remark = I18n.c("player.createPlayer.tip" + state);
		this.writeUTF(remark);
	}

}
