/*
 * Handles a change of holder for one leaderboard position. The previous holder, if any, loses the
 * honour and is mailed. The new holder, if any, gets a completion time and a mail naming the board
 * and the honour.
 */
package mmo.honour.evn;

import common.utils.I18n;

import mmo.charts.ChartsService;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.honour.HonourService;
import mmo.mail.MailService;

public class ChartsFirstEvn extends AbsHonourEvn {

	public static final String key = "chartsFirst";
	private String string;
	private int posi; // 排行榜位置
	
	@Override
	public String getEvnStr() {
		return this.string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] split = str.split(",");
		// posi is compared with evn.value and is also used as an index into
		// ChartsService.CHARTSNAME.
		this.posi = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		long before = evn.relaseUuid;
		long uuid = evn.uuid;
		// Events for any other leaderboard position are ignored.
		if (this.posi != evn.value) {
			return;
		}

		// 通知前一位持有者
		if (before != 0) {
			// This runs only when evn.relaseUuid is nonzero, and the honour is removed before the
			// mail is sent.
			HonourService.removeAndUpdate(before, hb.getHonourId());
			MailService.sendSystemMailByUuid(before, I18n.c("mail.chartfirst.return_title"),
					I18n.c("mail.chartfirst.return_content", hb.getHonour().getName()));
		}
		// A zero uuid means there is no new holder, so only the removal above happens.
		if (uuid == 0) {
			return ;
		}
		
		this.setCompleteTime();
		MailService.sendSystemMailByUuid(uuid, I18n.c("mail.chartfirst.get_title"),
				I18n.c("mail.chartfirst.get_content", ChartsService.CHARTSNAME[this.posi], hb.getHonour().getName()));
	}
}
