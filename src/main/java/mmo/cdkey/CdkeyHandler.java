/*
 * Turns an admin HTTP request reporting a cd-key redemption into feedback for one player, whose
 * uuid and outcome come from the uuid and retcode headers. Retcode 0 puts one of the item named in
 * the item header into the bag, then notifies and logs it. Retcodes 1, 2 and 3 each send a
 * different failure notice, and any other value does nothing.
 */
package mmo.cdkey;

import common.admin.IAdminHandler;
import common.utils.GameLogs;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.ItemService;
import mmo.utils.StaticData;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

import protocol.serverpackets.SCNotice;

public class CdkeyHandler implements IAdminHandler {
    @Override
    public void exec(HttpRequest request, HttpResponse response) {
        System.out.println(request.getHeaders());
        // A missing or non-numeric uuid or retcode header makes parseLong or parseInt throw
        // NumberFormatException before any notice is sent.
        long uuid = Long.parseLong(request.getHeader("uuid"));
        int ret = Integer.parseInt(request.getHeader("retcode"));
        Player p = PlayerService.getPlayer(uuid);
        if (ret == 1) {
            SCNotice.notice(uuid, I18n.c("cdkey.get.key_unavailable"));
            return;
        }
        if (ret == 0) {
            int itemId = Integer.parseInt(request.getHeader("item"));
            if (itemId == 122236) {
                long weekTime = 604800000;
                // Rounds the epoch time up to whole weeks of 604800000 ms: at 1.5 weeks the
                // quotient is 1 and the remainder is nonzero, so the week number is 2. Only an
                // exact multiple keeps the plain quotient.
                int curWeekNum = (int) (System.currentTimeMillis() % weekTime == 0 ? System.currentTimeMillis() / weekTime : System.currentTimeMillis() / weekTime + 1);
                p.getRk().put("zero_buy", new RechargeReward(curWeekNum, curWeekNum, 5));
            }
            ItemService.addItemToBag(uuid, itemId, 1, "cdkexchange");
            SCNotice.notice(uuid, I18n.c("cdkey.get.success", StaticData.getItem(itemId).getName()));
            GameLogs.logs(53, "exchange", uuid, itemId);
        } else if (ret == 2) {
            SCNotice.notice(uuid, I18n.c("cdkey.get.key_isuse"));
        } else if (ret == 3) {
            SCNotice.notice(uuid, I18n.c("cdkey.get.key_limittime"));
        }
    }
}
