/*
 * Decides, per tab, what happens when a player acts on mall goods. COMMON works in two steps. With
 * confirm 0 it only shows a confirmation box carrying a command that repeats the request with
 * confirm 1. Otherwise it checks bag space, reserves limited stock, charges the player and
 * delivers the items. TAKE, used for tab 6, does nothing.
 */
package mmo.shop;

import common.utils.GameLogs;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.templet.MallGoodsTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

/**
 * 商城标签处理器
 */
public enum MallTabHandler {
    COMMON {//普通标签
        @Override
        void run(long uuid, int tabId, MallGoodsTemplate goods, int amount, int confirm) {
            if (amount <= 0) return;
            // Totals are checked in long, so an amount times price or times unit amount above
            // Integer.MAX_VALUE is rejected before any cast or message.
            long totalPriceLong = (long) amount * goods.getPrice();
            long totalUnits = (long) amount * goods.getUnitAmount();
            if (totalPriceLong > Integer.MAX_VALUE || totalPriceLong < 0
                    || totalUnits > Integer.MAX_VALUE || totalUnits < 0) {
                return;
            }
            int totalPrice = (int) totalPriceLong;
            if (confirm == 0) {
                Item item = StaticData.getItem(goods.getItemId());
                SCNotice.msgBox(uuid, I18n.c("mall.buy.confirm", totalPrice, item.getName()),
                        "shop:runMallTabFunc:" + tabId + ":" + goods.getId() + ":" + amount + ":1", "");
                return;
            }
            //判断背包是能放下
            boolean ok = ItemService.itemCanAdd(goods.getItemId(), amount * goods.getUnitAmount(), uuid);
            if (!ok) {
                SCNotice.notice(uuid, I18n.c("shop.buy.err.nocapacity"));
                return;
            }
            //消耗物品数量
            if (goods.hasAmountLimit()) {
                // Stock is deducted before charging and restored in the branch below if the charge
                // fails.
                ok = goods.getAmount().add(-amount);
                if (!ok) {
                    SCNotice.notice(uuid, I18n.c("shop.buy.err.sellout"));
                    return;
                }
            }
            //判断玩家元宝是否足够
            Player player = PlayerService.getPlayer(uuid);
            int rc = player.incRmb(-totalPrice, "mall@buyGoods");
            if (rc < 0) {
                SCNotice.notice(uuid, I18n.c("shop.buy.err.normb"));
                if (goods.hasAmountLimit()) {
                    goods.getAmount().add(amount);
                }
                return;
            }
            ItemService.addItemToBag(uuid, goods.getItemId(), amount * goods.getUnitAmount(), "mall@buyGoods");
            goods.hasAmountLimit();
            SCNotice.notice(uuid, I18n.c("mall.buy.ok.rmb", totalPrice));
            GameLogs.logs(42, "mallBuyGoods", goods.getItemId(),
                    amount * goods.getUnitAmount());
        }
    },
    TAKE {//礼包
        @Override
        void run(long uuid, int tabId, MallGoodsTemplate goods, int amount, int confirm) {
        }
    };

    /**
     * 处理该标签下的功能
     * @param uuid
     */
    abstract void run(long uuid, int tabId, MallGoodsTemplate goods, int amount, int confirm);

    /**
     * 根据标签id获取对应的处理器
     * @param tab 标签id
     * @return 标签处理器
     */
    public static MallTabHandler valueOf(int tab) {
        // Overloads the enum's built-in valueOf(String); any id other than 6, including unknown
        // ones, gets COMMON.
        switch (tab) {
            case 6:// 礼包
                return TAKE;
            default:// 普通
                return COMMON;
        }
    }
}
