/*
 * Redeems an exchange key. A missing key and a key failing GenGif.check get the same unavailable
 * notice; only a key passing both checks reaches CdkeyService.exchange.
 */
package cmd;

import common.utils.I18n;

import mmo.cdkey.CdkeyService;
import mmo.utils.GenGif;

import protocol.serverpackets.SCNotice;

public class CmdCdkey extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		// 兑换卡
		String op = params[1];
		if (op.equals("exchange")) {
			if (params.length < 3) {
				SCNotice.notice(uuid, I18n.c("cdkey.get.key_unavailable"));
				return;
			}
			String key = params[2];
			if (!GenGif.check(key)) {
				SCNotice.notice(uuid, I18n.c("cdkey.get.key_unavailable"));
				return;
			}
			CdkeyService.exchange(key, uuid);
		}
	}
}
