/*
 * Decodes a client request to send mail: recipient name and uuid, title, content, money and up to
 * three attached bag entries. It packs the entries into a 3x2 array and hands everything to
 * MailService.sendMailByName, with the sender as this packet's uuid.
 */
package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import mmo.mail.MailService;

/**
 * 邮件-约定内容
 */
@Packet("0x50+0x03")
public class CSWriteMail extends GCPacket {
	private String tagerName;// 目标用户
	private long tagerUuid;
	private String title;// 标题
	private String content;// 内容
	private int money;// 金币

	private long bagId_1;
	private int count_1;

	private long bagId_2;
	private int count_2;

	private long bagId_3;
	private int count_3;

	/**
	 * Each row holds one attachment as [bagId, count], filled in the order of the three slots read
	 * from the stream.
	 */
	private long adjunct[][] = new long[3][2];

	@Override
	protected void readImpl() throws Exception {
		this.tagerName = readUTF();
		this.tagerUuid = readLongA();
		this.title = readUTF();
		this.content = readUTF();
		// Money is read as a full int, before the attachments.
		this.money = readInt();

		bagId_1 = readLongA();
		// Each count is read with read(), unlike the long bag id before it.
		count_1 = read();

		bagId_2 = readLongA();
		count_2 = read();

		bagId_3 = readLongA();
		count_3 = read();

		adjunct[0][0] = bagId_1;
		adjunct[0][1] = count_1;

		adjunct[1][0] = bagId_2;
		adjunct[1][1] = count_2;

		adjunct[2][0] = bagId_3;
		adjunct[2][1] = count_3;
	}

	@Override
	protected void runImpl() {
		// Both the recipient name and uuid are passed, so MailService decides how to use the pair.
		MailService.sendMailByName(tagerName, tagerUuid, uuid, title, content, money, adjunct);
	}

}
