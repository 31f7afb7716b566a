/*
 * Sends one player a JsonUi panel by name. The packet either closes it with an optional message or
 * opens it with its encoded content, extra text and a hidden flag. The byte after the name tells
 * the client which of the two layouts follows.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.ui.JsonUi;

import org.apache.commons.lang.StringUtils;

/**
 * json界面
 */
public class S2CJsonUi extends GSPacket {
	private JsonUi ui;

	private S2CJsonUi(long uuid, JsonUi ui) {
		super(uuid);
		this.ui = ui;
	}

	@Override
	protected int getOp() {
		return 0x68;
	}

	@Override
	public void runImpl() {
		writeUTF(ui.getName());

		if (ui.isClose()) {
			write(1);
			// A null or blank close message is sent as an empty string, so the client always finds
			// a string here.
			if (StringUtils.isNotBlank(ui.getCloseMsg())) {
				writeUTF(ui.getCloseMsg());
			} else {
				writeUTF("");
			}
		} else {
			write(0);
			writeUTF(ui.encode());
			// The extra builder text is sent only when it is non-null and non-empty; otherwise an
			// empty string keeps the field count fixed.
			if (ui.getSb() != null && ui.getSb().length() > 0) {
				writeUTF(ui.getSb().toString());
			} else {
				writeUTF("");
			}
			write(ui.isHidden() ? 1 : 0);
		}
	}

	public static void send(long uuid, JsonUi ui) {
		new S2CJsonUi(uuid, ui).send();
	}
}
