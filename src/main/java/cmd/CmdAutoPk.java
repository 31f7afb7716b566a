/*
 * Handles the caller's auto-battle commands, chosen by params[1]: saving or sending the config, a
 * two-step start, cancel, item use and a shop panel. The start op checks the player's state, may
 * spend a configured item on power, then shows a confirm box whose action names startOk. startOk
 * re-checks the state and needs positive power, or it offers the useItem op. Only then does it set
 * isHand and send state 1; cancel clears isHand and sends state 0.
 */
package cmd;

import common.utils.GameLogs;
import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.milestone.MileStoneService;
import mmo.pk.AutoPkSet;
import mmo.shop.Mall;

import protocol.serverpackets.SCAutoPkConfig;
import protocol.serverpackets.SCAutoPkState;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCOpenUi;

public class CmdAutoPk extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1].trim();
		Player play = PlayerService.getPlayer(uuid);
		if (op.equals("set")) {
			play.setAutoPk(params[2]);
			GameLogs.logs(38,"autoPkSet", uuid, params[2]);
			SCAutoPkConfig.send(uuid);
		} else if (op.equals("getConfig")) {
			SCAutoPkConfig.send(uuid);
		} else if (op.equals("start")) {

			// Level 7 is the floor: a level 6 player only gets the notice, while a level 7 player
			// passes.
			if (play.getLv() < 7) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip1", 7));
				return;
			}
			

			if (play.isDeath()) {
				return;
			}

			if (play.isFish()) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip10"));
				return;
			}

			if (play.getCurrentCollect() != null) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip11"));
				return;
			}

			if (play.compareUuid > 0) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip13"));
				return;
			}
			
			// In the all or tong open-kill modes the player only gets a confirm box leading to
			// startOk, which skips the map and power steps below; startOk never looks at the
			// open-kill mode.
			if(play.getOpenKill() == Actor.OpenKill.all){
				SCNotice.msgBox(uuid,I18n.c("pk.autopk.tip15"),"autoPk:startOk", "");
				return;
			}else if(play.getOpenKill() == Actor.OpenKill.tong){
				SCNotice.msgBox(uuid,I18n.c("pk.autopk.tip16"),"autoPk:startOk", "");
				return;
			}
			
			boolean isHand = play.getSceneAttribute().getRoom().getMap().isHand();
			if (!isHand) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip2"));
				return;
			}
			// With no power, the item id in the saved config is tried. A value of -1 stops the
			// start. Otherwise the first bag stack of that item is used, or one is bought from the
			// mall and used.
			int power = PlayerService.getUuidToPCache(uuid).getPower();
			if (power <= 0) {
				AutoPkSet aps = play.getAutoPk();
				if (power>0||aps.buyPown == -1) {
					SCNotice.notice(uuid, I18n.c("pk.autopk.tip3"));
					return;
				}

				List<BagBean> baglist = ItemService.getPlayBag(uuid, aps.buyPown);
				if (baglist.size() > 0) {
					ItemService.useItem(uuid, baglist.get(0).getBagId(), "autoAttack");
				} else {
					Mall.buyGoodsAndUse(uuid, aps.buyPown, 1);
				}
			}
			// This is reached whether or not power was restored above; startOk reads power again.
			SCNotice.msgBox(uuid, I18n.c("pk.autopk.tip5"), "autoPk:startOk", "");

		} else if (op.equals("startOk")) {

			if (play.getLv() < 7) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip1", 7));
				return;
			}

			if (play.isDeath()) {
				return;
			}

			if (play.compareUuid > 0) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip13"));
				return;
			}

			if (play.isFish()) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip10"));
				return;
			}

			boolean isHand = play.getSceneAttribute().getRoom().getMap().isHand();
			if (!isHand) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip2"));
				return;
			}

			// startOk repeats the level, death, compare, fishing and map checks because the
			// confirm comes back as a separate command. With zero power it spends nothing itself
			// and only offers the first matching item through the useItem op.
			List<BagBean> items = ItemService.getItemUseLv(uuid, 310, play.getLv());
			int power = PlayerService.getUuidToPCache(uuid).getPower();
			if (power <= 0 && items.size() <= 0) {
				SCNotice.notice(uuid, I18n.c("pk.autopk.tip3"));
				return;
			} else if (power <= 0 && items.size() > 0) {
				SCNotice.msgBox(uuid, I18n.c("pk.autopk.tip14", items.get(0).getItem().getName()), "autoPk:useItem", "");
				return;
			}

			play.isHand = true;
			SCAutoPkState.send(uuid, 1);//只有成功才能打开..
			MileStoneService.runMileStone(uuid, "hand");
			GameLogs.logs(38,"autoPkStart", play.getLoginId(), uuid, play.getLv(), play.getExp(), play.getSceneAttribute().getRoomId());

		} else if (op.equals("cancel")) {

			play.isHand = false;
			SCAutoPkState.send(uuid, 0);

			GameLogs.logs(38,"autoPkCancelCmd", uuid, play.getLv(), play.getExp(), play.getSceneAttribute().getRoomId());

		} else if (op.equals("use")) {

			int type = Integer.parseInt(params[2]);
			ItemService.autoPkItem(uuid, type);

		} else if (op.equals("openui")) {

			SCOpenUi.send(uuid, "GE_WUPIN_SHANGCHENG", true, 2, 2);

		} else if (op.equals("useItem")) {
			
			// Uses the first matching item, then reads power again; only a positive value turns
			// auto-battle on, so a use that fails changes nothing and shows no notice.
			List<BagBean> items = ItemService.getItemUseLv(uuid, 310, play.getLv());
			if (items.size() > 0) {
				ItemService.useItem(uuid, items.get(0).getBagId(), 1, null, 0, "cmdAutoPkUseItem");
			}

			int power = PlayerService.getUuidToPCache(uuid).getPower();
			if (power > 0) {
				play.isHand = true;
				SCAutoPkState.send(uuid, 1);

				GameLogs.logs(38,"autoPkStart", play.getLoginId(), uuid, play.getLv(), play.getExp(), play.getSceneAttribute().getRoomId());
			}
			

		}
	}
}
