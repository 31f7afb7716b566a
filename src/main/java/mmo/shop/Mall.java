/*
 * Builds the mall's tab index from static goods templates and serves tab listings and purchases
 * from it. init must run first: it clears both caches, creates a MallTab for every tab id that any
 * template names, adds each template to all of its tabs and sorts each tab by that tab's
 * positions. Tab 6 is the gift tab; its listing comes from GiftService and its handler does
 * nothing. Purchases check bag space, reserve limited stock and then charge the player, returning
 * the stock if the charge fails.
 */
package mmo.shop;

import common.utils.GameLogs;
import common.utils.I18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.gift.GiftService;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.templet.MallGoodsTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCGoodsList;
import protocol.serverpackets.SCNotice;

public class Mall {

    /** key:标签id value:对应的标签 */
    public static final ConcurrentHashMap<Integer, MallTab> tabStorage = new ConcurrentHashMap<>();
    
    /**
     * Maps an item id to the single-unit template that searchGoods found for it; only hits are
     * stored, and init clears it because the templates may have been reloaded.
     */
    public static final ConcurrentHashMap<Integer, MallGoodsTemplate> goodsSearchCache = new ConcurrentHashMap<>();

    public static void init() {
        tabStorage.clear();
        goodsSearchCache.clear();
        for (MallGoodsTemplate g : StaticData.mallGoodsStorage.values()) {
            for (int tabId : g.getTabIds()) {
                MallTab tab = tabStorage.get(tabId);
                if (tab == null) {
                    tab = new MallTab(tabId);
                    // putIfAbsent followed by get makes every caller use whichever tab instance
                    // ended up in the map.
                    tabStorage.putIfAbsent(tabId, tab);
                    tab = tabStorage.get(tabId);
                }
                tab.addGoods(g);
            }
        }

        for (MallTab tab : tabStorage.values()) {
            for (MallGoodsTemplate g : tab.getGoodsList()) {
                int[] tabs = g.getTabIds();
                for (int i = 0; i < tabs.length; i++) {
                    // tabIds and positions are parallel arrays; for tabIds {2, 6} and positions
                    // {5, 1} the template gets orderNum 5 in tab 2 and orderNum 1 in tab 6.
                    if (tabs[i] == tab.getId()) {
                        g.setOrderNum(g.getPositions()[i]);
                        break;
                    }
                }
            }

            // orderNum is a single field on a template that several tabs share, so each tab must
            // be sorted right after its own values are written and before the next tab overwrites
            // them.
            Collections.sort(tab.getGoodsList(), GOODS_SORT);
        }
    }

    /** 排序 */
    private static Comparator<MallGoodsTemplate> GOODS_SORT = new Comparator<MallGoodsTemplate>() {
        @Override
        public int compare(MallGoodsTemplate g1, MallGoodsTemplate g2) {
            if (g1.getOrderNum() < g2.getOrderNum()) return -1;
            if (g1.getOrderNum() > g2.getOrderNum()) return 1;
            return 0;
        }
    };

    /** 礼包排序 */
    private static Comparator<MallGoodsTemplate> GIFT_SORT = new Comparator<MallGoodsTemplate>() {
        @Override
        public int compare(MallGoodsTemplate o1, MallGoodsTemplate o2) {
            // Templates with a positive giftStatus come first, and each group is ordered by
            // giftOrder; for example, status 1 with order 3 precedes status 0 with order 1.
            if (o1.getGiftStatus() > 0 && o2.getGiftStatus() > 0) {
                if (giftOrder(o1) < giftOrder(o2)) return -1;
                if (giftOrder(o1) > giftOrder(o2)) return 1;
            }
            if (o1.getGiftStatus() > 0 && o2.getGiftStatus() <= 0) return -1;
            if (o1.getGiftStatus() <= 0 && o2.getGiftStatus() > 0) return 1;

            if (giftOrder(o1) < giftOrder(o2)) return -1;
            if (giftOrder(o1) > giftOrder(o2)) return 1;
            return 0;
        }
    };

    /** 礼包标签内的排序号 */
    private static int giftOrder(MallGoodsTemplate g) {
        int[] tabs = g.getTabIds();
        for (int i = 0; i < tabs.length; i++) {
            // 6 is the gift tab id, so this returns the template's position within the gift tab,
            // falling back to the orderNum that init last wrote.
            if (tabs[i] == 6) return g.getPositions()[i];
        }
        return g.getOrderNum();
    }

    /**
     * 玩家礼包信息
     * @param uuid
     * @return 礼包列表
     */
    public static List<MallGoodsTemplate> getPlayerGiftList(long uuid) {
        MallTab tab = tabStorage.get(6);
        List<MallGoodsTemplate> list = new ArrayList<>();
        for (MallGoodsTemplate g : tab.getGoodsList()) {
            // Every template's giftStatus is reset to 0 on the shared objects, so GIFT_SORT here
            // orders by giftOrder alone. Tab 6 must exist, which init ensures only if some
            // template names it.
            int status = 0;
            g.setGiftStatus(status);
            list.add(g);
        }
        Collections.sort(list, GIFT_SORT);
        return list;
    }

    /**
     * 所有礼包类型
     * @return
     */
    public static List<MallGoodsTemplate> getGiftTemplates() {
        // Returns MallTab's own list object, so changes to it alter the tab.
        return tabStorage.get(6).getGoodsList();
    }

    /**
     * 打开具体标签
     * @param uuid
     * @param tabId
     */
    public static void openTab(long uuid, int tabId) {
        MallTab tab = tabStorage.get(tabId);
        if (tab == null) return;
        // Tab 6 lists gifts from GiftService instead of the tab's templates; every other tab lists
        // only templates whose canSell is currently true.
        switch (tabId) {
            case 6://礼包
                openGiftTab(uuid, tab);
                break;
            default:
                openCommonTab(uuid, tab);
                break;
        }
    }

    /** 礼包标签特殊处理 */
    private static void openGiftTab(long uuid, MallTab tab) {
        SCGoodsList.sendGifts(uuid, GiftService.getPlayerGiftList(uuid));
    }

    /** 普通标签处理 */
    private static void openCommonTab(long uuid, MallTab tab) {
        List<MallGoodsTemplate> list = new ArrayList<>();
        for (MallGoodsTemplate g : tab.getGoodsList()) {
            if (g.canSell()) {
                list.add(g);
            }
        }
        SCGoodsList.send(uuid, list, tab.getId());
    }

    /**
     * 调用标签内商品功能
     * @param uuid player's uuid
     * @param tabId 标签
     * @param goodsId 商品id
     * @param confirm 二次确认
     */
    public static void runTabFunc(long uuid, int tabId, int goodsId, int amount, int confirm) {
        if (amount <= 0) return;
        MallTab tab = tabStorage.get(tabId);
        if (tab == null) return;
        // The goods is looked up by id across all mall goods, not only within this tab.
        MallGoodsTemplate goods = tab.getGoods(goodsId);
        if (goods == null) return;
        tab.getHandler().run(uuid, tabId, goods, amount, confirm);
        // The tab is resent after every attempt, successful or not, so the listing reflects any
        // stock change.
        openTab(uuid, tabId);
    }

    /**
     * 搜索单件出售的商品
     * @param itemId 物品id
     * @return 物品模板
     */
    public static MallGoodsTemplate searchGoods(int itemId) {
        // Finds the first template, in tab map iteration order, that sells this item in units of
        // one; misses are not cached, so each miss repeats the full scan.
        MallGoodsTemplate target = goodsSearchCache.get(itemId);
        if (target == null) {
            for (MallTab tab : tabStorage.values()) {
                for (MallGoodsTemplate goods : tab.getGoodsList()) {
                    if (goods.getItemId() != itemId) continue;
                    if (goods.getUnitAmount() != 1) continue;
                    goodsSearchCache.putIfAbsent(itemId, goods);
                    target = goods;
                    break;
                }
                if (target != null) break;
            }
        }

        return target;
    }

    /**
     * 购买商品
     * @param uuid player's uuid
     * @param itemId 物品id
     * @param amount 购买数量
     * @return 是否购买成功
     */
    public static boolean buyGoods(long uuid, int itemId, int amount) {
        MallGoodsTemplate target = searchGoods(itemId);
        if (target == null) return false;
        if (amount <= 0) return false;
        // Totals are computed in long first; for example, 1000 units at price 3,000,000 gives
        // 3,000,000,000, which is above Integer.MAX_VALUE, so the purchase is refused.
        long totalPriceLong = (long) amount * target.getPrice();
        long totalUnits = (long) amount * target.getUnitAmount();
        if (totalPriceLong > Integer.MAX_VALUE || totalPriceLong < 0
                || totalUnits > Integer.MAX_VALUE || totalUnits < 0) {
            return false;
        }
        int totalPrice = (int) totalPriceLong;
        //判断背包是能放下
        boolean ok = ItemService.itemCanAdd(target.getItemId(), amount * target.getUnitAmount(), uuid);
        if (!ok) {
            SCNotice.notice(uuid, I18n.c("shop.buy.err.nocapacity"));
            return false;
        }
        //消耗物品数量
        if (target.hasAmountLimit()) {
            // Stock is taken before the player is charged; add returning false is treated as sold
            // out, and the stock is given back below if the charge fails.
            ok = target.getAmount().add(-amount);
            if (!ok) {
                SCNotice.notice(uuid, I18n.c("shop.buy.err.sellout"));
                return false;
            }
        }
        //判断玩家元宝是否足够
        Player player = PlayerService.getPlayer(uuid);
        // A negative result from incRmb is treated as insufficient currency.
        int rc = player.incRmb(-totalPrice, "mall@buyGoods");
        if (rc < 0) {
            SCNotice.notice(uuid, I18n.c("shop.buy.err.normb"));
            if (target.hasAmountLimit()) {
                target.getAmount().add(amount);
            }
            return false;
        }
        ItemService.addItemToBag(uuid, target.getItemId(), amount * target.getUnitAmount(), "mall@buyGoods");
        GameLogs.logs(42, "mallBuyGoods", target.getItemId(),
                amount * target.getUnitAmount());
        return true;
    }

    /**
     * 购买商品并使用
     * @param uuid player's uuid
     * @param itemId 物品id
     * @param amount 购买数量
     * @return 是否购买成功
     */
    public static boolean buyGoodsAndUse(long uuid, int itemId, int amount) {
        boolean ok = buyGoods(uuid, itemId, amount);
        if (!ok) return false;
        // Uses the first bag entry that ItemService returns for this item id.
        BagBean bag = ItemService.getBagBean(uuid, itemId).get(0);
        ItemService.useItem(uuid, bag.getBagId(), "mallAutoBuyAndUse");
        return true;
    }

    /**
     * 弹窗购买
     * @param uuid player's uuid
     * @param itemId 物品id
     * @param amount 购买数量
     * @param tips 弹窗提示
     * @param cmd 购买成功后执行的脚本
     */
    public static void autoBuy(long uuid, int itemId, int amount, String tips, String cmd) {
        // For itemId 1001, amount 2 and cmd "x" the command is autoBuy:1001:2:0:x; the fourth
        // field is 0 here and 1 in autoBuyAndUse, which is the only difference between the two.
        String _cmd = "autoBuy:" + itemId + ":" + amount + ":" + "0" + ":" + cmd;
        SCNotice.msgBox(uuid, tips, _cmd, "");
    }

    /**
     * 弹窗购买后使用
     * @param uuid player's uuid
     * @param itemId 物品id
     * @param tips 弹窗提示
     * @param cmd 购买成功后执行的脚本
     */
    public static void autoBuyAndUse(long uuid, int itemId, int amount, String tips, String cmd) {
        String _cmd = "autoBuy:" + itemId + ":" + amount + ":" + "1" + ":" + cmd;
        SCNotice.msgBox(uuid, tips, _cmd, "");
    }
}
