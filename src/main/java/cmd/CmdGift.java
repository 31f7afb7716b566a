/*
 * Forwards gift and sign-in commands to GiftService, parsing params[2] as an int id where an op
 * needs one.
 */
package cmd;

import mmo.gift.GiftService;

public class CmdGift extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if ("takeFromNotice".equals(op)) {// 从公告福利中领取礼包
			GiftService.takeGiftFromNotice(uuid, toInt(params[2]));
		} else if ("takeFromSignIn".equals(op)) {// 从连续签到界面中领取礼包
			GiftService.takeFromSignIn(uuid, toInt(params[2]));
		} else if ("openGiftUI".equals(op)) { // 请求领取奖励的公告界面
			GiftService.openGiftUI(uuid);
		} else if ("openSignInUI".equals(op)) { // 请求连续签到界面
			GiftService.openSignInUI(uuid);
		} else if ("takeSpecialPriceGift".equals(op)) {
			// The fourth parameter is optional: with fewer than four params, 0 is passed.
			GiftService.takeSpecialPriceGift(uuid, toInt(params[2]), params.length >= 4 ? toInt(params[3]) : 0);
		}
	}
}
