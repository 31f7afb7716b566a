/*
 * Buys an item through Mall.buyGoods and, when params[3] is 1, uses the first bag entry of that
 * item. It then runs the remaining parameters as a new command through a fresh C2SCmdParser bound
 * to the same session. A failed purchase stops before either step.
 */
package cmd;

import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.shop.Mall;

import org.apache.commons.lang.StringUtils;

import protocol.clientpackets.C2SCmdParser;

//用户购买成功后自动使用
//参数: 物品id:数量:1(自动使用) : 成功后执行的 cmd
public class CmdAutoBuy extends Cmd {
    @Override
    public void run(String[] params) throws Exception {
        int itemId = toInt(params[1]);
        int amount = toInt(params[2]);
        int use = toInt(params[3]);
        boolean ok = Mall.buyGoods(uuid, itemId, amount);
        if (!ok) return;
        if (use == 1) {
            BagBean bag = ItemService.getBagBean(uuid, itemId).get(0);
            ItemService.useItem(uuid, bag.getBagId(), "mallAutoBuyAndUse");
        }
        // Parameters from index 4 onward are rejoined with colons. For example, trailing parts
        // activity, jyhad, toInstance become "activity:jyhad:toInstance".
        String cmd1 = StringUtils.join(params, ":", 4, params.length);
        C2SCmdParser cp = new C2SCmdParser();
        cp.setSession(session);
        cp.setUUID(session.getUuid());
        cp.cmd = cmd1;
        cp.run();
    }
}
