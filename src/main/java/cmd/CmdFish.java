/*
 * Routes fishing subcommands to Fishing and sells automatic collection in two steps. "autoAcquire"
 * checks the buff and balance, then shows a box whose callback is "fish:autoAcquireImpl". That op
 * charges 10 rmb and adds buff 21263.
 */
package cmd;

import common.utils.I18n;

import mmo.BuffService;
import mmo.PlayerService;
import mmo.activity.Fishing;
import mmo.actor.Player;

import protocol.serverpackets.SCNotice;

public class CmdFish extends Cmd {
	@Override
	public void run(String[] params) throws Exception {		
		if(params[1].equals("fish")){	// 显示钓鱼界面
			Player player = PlayerService.getPlayer(uuid);
			// 答题中
			if(player.isHand){
				SCNotice.notice(uuid, I18n.c("fish.player.ishand"));
				return;
			}
			
			if(player.isAttack()){return;}//战斗禁止操作
			
			Fishing.fish(uuid);
		} else if(params[1].equals("begin")){	 // 开始钓鱼
			Fishing.begin(uuid);
		} else if(params[1].equals("cancel")){	 // 取消钓鱼（发滚轮）
			Fishing.cancel(uuid);
		} else if(params[1].equals("finish")){	 // 停止钓鱼
			Fishing.finish(uuid);
		} else if(params[1].equals("acquire")){	 // 停止钓鱼，领取物品
			Fishing.acquire(uuid);
		} else if(params[1].equals("autoAcquire")) {   	// 请求选择是否自动领奖励
			Player p = PlayerService.getPlayer(uuid);
			if(BuffService.isBuff(uuid, 21263)) {
				SCNotice.notice(uuid, I18n.c("fish.auto.being"));
				return;
			}
			if(p.getRmb() < 10) {
				SCNotice.notice(uuid, I18n.c("fish.auto.rmb_noenough"));
				return;
			}
			SCNotice.msgBox(uuid, I18n.c("fish.auto.determine", 10), "fish:autoAcquireImpl", "");
			return;
		} else if(params[1].equals("autoAcquireImpl")) {   	// 确定自动领奖励
			Player p = PlayerService.getPlayer(uuid);
			// The checks are repeated because the buff or rmb can change between the box being
			// shown and confirmed. This prevents paying again while the buff is active.
			if(BuffService.isBuff(uuid, 21263)) {
				SCNotice.notice(uuid, I18n.c("fish.auto.being"));
				return;
			}
			if(p.getRmb() < 10) {
				SCNotice.notice(uuid, I18n.c("fish.auto.rmb_noenough"));
				return;
			}
			p.incRmb(-10, "autoAcquire");
			BuffService.addBuff(uuid, uuid, 21263);
			SCNotice.notice(uuid, I18n.c("fish.autoAcquire.isopen"));
		} else if(params[1].equals("useall")) {		// 使用物品
			long bagid = toUuid(params[2]);
			Fishing.useAll(uuid, bagid);
		}
		
	}
	
}
