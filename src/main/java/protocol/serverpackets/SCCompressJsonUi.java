/*
 * Sends a JSON UI by name. An open UI gets flag 0, then the widget JSON, then optional extra data
 * from getSb, then a hidden flag. A closed UI gets flag 1 and a close message, or an empty string
 * when the message is blank. Any text longer than 40 UTF-8 bytes is sent zlib-compressed.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.ui.JsonUi;
import common.utils.ZlibUtils;

import org.apache.commons.lang.StringUtils;

/**
 * JSON UI打包+ZIP
 */
public class SCCompressJsonUi extends GSPacket {

	private JsonUi ui;
	/**
	 * The constructor is private, so the static send method is the only way to create and send the
	 * packet.
	 */
	private SCCompressJsonUi(long uuid, JsonUi ui) {
		super(uuid);
		this.ui = ui;
	}

	@Override
	protected int getOp() {
		return 116;
	}

	@Override
	public void runImpl() {
		try {
			writeUTF(ui.getName());
			if(!ui.isClose()) {
				System.out.println("=============Json Widgets Data============"+ui.getName());
				System.out.println(ui.encode());
				write(0);
				byte[] rwd = ui.encode().getBytes("utf-8");
				// A compressed block is written as 1, original length, compressed length + 1, the
				// bytes, then 0. For example, 100 bytes zipped to 60 write 1, 100, 61, the 60
				// bytes, then 0. An uncompressed block of 30 bytes writes 0, 31, the bytes, then
				// 0.
				if (rwd.length > 40) {
					write(1);
					 byte[] wd = ZlibUtils.zip(rwd);
					writeShort(rwd.length);
					writeShort(wd.length + 1);
					this.write(wd);
					write(0);
				} else {
					write(0);
					writeShort(rwd.length + 1);
					this.write(rwd);
					write(0);
				}

				if (ui.getSb() != null && ui.getSb().length() > 0) {
					byte[] rsd = ui.getSb().toString().getBytes("utf-8");
					if (rsd.length > 40) {
						write(1);
						byte[] sd = ZlibUtils.zip(rsd);
						writeShort(rsd.length);
						writeShort(sd.length + 1);
						this.write(sd);
						write(0);
					} else {
						write(0);
						writeShort(rsd.length + 1);
						this.write(rsd);
						write(0);
					}
				} else {
					// Without extra data, the flag is 0 and an empty UTF string follows.
					write(0);
					this.writeUTF("");
				}
				write(ui.isHidden() ? 1 : 0);
			} else {
				write(1);//标记
				if(StringUtils.isNotBlank(ui.getCloseMsg())) {
					this.writeUTF(ui.getCloseMsg());
				}else{
					writeUTF("");
				}
			}
		} catch (Exception e) {
			// Any exception, including from getBytes, is printed, and writing stops where it was.
			e.printStackTrace();
		}
	}

	public static void send(long uuid, JsonUi ui) {
		new SCCompressJsonUi(uuid, ui).send();
	}
}
