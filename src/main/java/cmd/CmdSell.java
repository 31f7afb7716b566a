/*
 * Routes consignment-market requests to SellService by the op in params[1], with the remaining
 * params converted to ints, longs or a uuid in fixed positions. Each matched op makes exactly one
 * service call and returns, and an unknown op does nothing. Item listings and currency listings
 * have separate open, search, add, buy, cancel and retrieve ops.
 */
package cmd;

import mmo.sell.SellService;

/**
 * 寄售处
 */
public class CmdSell extends Cmd {

    @Override
    public void run(String[] params) throws Exception {

        String op = params[1];
        if ("open".equals(op)) {
            // params[2] is passed through as an int. Its meaning is left to
            // SellService.openConsignmentUi.
            SellService.openConsignmentUi(uuid, toInt(params[2]));
            return;
        }
        if ("searchItemSell".equals(op)) {
            // 寄售道具 页面搜索
            SellService.searchItemSell(
                    uuid,
                    /* 寄售编号 */
                    toInt(params[2]),
                    /* 最低等级 */
                    toInt(params[3]),
                    /* 最高等级 */
                    toInt(params[4]),
                    /* 名称 */
                    params[5],
                    /* 跟随等级 */
                    toInt(params[6]),
                    /* 最低价格 */
                    toInt(params[7]),
                    /* 最高价格 */
                    toInt(params[8]),
                    /* 品质：0=不限 */
                    toInt(params[9]),
                    /* 种类：0不限 101装备120消耗品 */
                    toInt(params[10]),
                    /* 页码数 */
                    toInt(params[11]));
            return;
        }
        if ("searchMoneySell".equals(op)) {
            // 寄售友币页面搜索
            SellService.searchMoneySell(uuid, toInt(params[2]), toInt(params[3]));
            return;
        }
        if ("buyItemSell".equals(op)) {
            // 购买寄售道具
            SellService.buyItemSell(uuid, toLong(params[2]), params.length == 4 ? toInt(params[3]) : 0);
            return;
        }
        if ("addItemSell".equals(op)) {
            // 道具寄售
            SellService.addItemSell(
                    uuid,
                    /* 货币类型 */
                    toInt(params[2]),
                    /* 寄售价 */
                    toInt(params[3]),
                    /* 寄售判断key */
                    toUuid(params[4]));
            return;
        }
        if ("retrieve".equals(op)) {
            // 取回下架寄售中的道具
            SellService.retrieve(uuid, toLong(params[2]));
            return;
        }
        if ("cancelItemSell".equals(op)) {
            // 取消寄售道具
            SellService.cancelItemSell(uuid, toLong(params[2]), params.length == 4 ? toInt(params[3]) : 0);
            return;
        }
        if ("addMoneySell".equals(op)) {
            // 友币寄售
            SellService.addMoneySell(uuid, toInt(params[2]), toInt(params[3]), params.length == 5 ? toInt(params[4]) : 0);
            return;
        }
        if ("cancelMoneySell".equals(op)) {
            // 取消友币寄售
            SellService.cancelMoneySell(uuid, toLong(params[2]), params.length == 4 ? toInt(params[3]) : 0);
            return;
        }
        // This op opens the currency-listing UI, the counterpart of "open" for items.
        if ("openRmb".equals(op)) {
            SellService.openSellMoneyUi(uuid, toInt(params[2]));
            return;
        }
        if ("buyMoneySell".equals(op)) {
            // 购买友币寄售信息
            SellService.buySellMoney(uuid, toLong(params[2]), params.length == 4 ? toInt(params[3]) : 0);
            return;
        }
        if ("retrieveRmb".equals(op)) {
            // 取回下架寄售中的钱币
            SellService.retrieveRmb(uuid, toLong(params[2]));
            return;
        }
    }
}
