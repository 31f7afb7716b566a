/*
 * Routes trade subcommands named in params[1] to ExchangeService for the current uuid; the
 * remaining params carry the target id, slot, item or amount. Only the invite path runs checks of
 * its own before it delegates. Every other op is passed straight through, and an unknown op does
 * nothing.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.exchange.ExchangeService;
import mmo.social.FriendService;

import protocol.serverpackets.SCNotice;

public class CmdExchange extends Cmd {
	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if ("invite".equals(op)) {// 邀请交易
			long tuuid = toUuid(params[2]);
			Player p = PlayerService.getPlayer(uuid);
			Player tp = PlayerService.getPlayer(tuuid);
			// The camp check runs first, so an enemy-camp target gets the exchange notice even
			// when the blacklist would also reject the invite.
			if (p.isEnemyCamp(tp)) {
				SCNotice.notice(uuid, I18n.c("exchange.exchange"));
				return;
			}
			// 在对方黑名单中
			if (FriendService.isInBlackList(tp.getUuid(), p.getUuid())) {
				SCNotice.notice(uuid, I18n.c("master.status.isBusiness1", tp.getName()));
				return;
			}
			
			ExchangeService.invite(uuid, tuuid);
		} else if ("respInvite".equals(op)) {// 响应交易邀请
			// params[2] is read as a long id and params[3] as an int response value.
			ExchangeService.respInvite(uuid, toLong(params[2]), toInt(params[3]));
		} else if ("cancel".equals(op)) {// 取消交易
			ExchangeService.cancelExchange(uuid);
		} else if ("changeMoney".equals(op)) {// 改变交易的金额
			ExchangeService.changeMoney(uuid, toInt(params[2]));
		} else if ("comfirm".equals(op)) {// 确认交易
			ExchangeService.confirmExchange(uuid);
		} else if ("addItem".equals(op)) {// 添加物品
			ExchangeService.addItem(uuid, toInt(params[2]), toUuid(params[3]), toInt(params[4]));
		} else if ("withdrawItem".equals(op)) {// 撤回物品
			ExchangeService.withdrawItem(uuid, toInt(params[2]));
		} 
	}
}
