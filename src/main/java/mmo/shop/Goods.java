/*
 * Holds one shop entry parsed from configuration: an item id, a price that the ShopHandler
 * computes for that item, and an optional stock counter where -1 means unlimited.
 */
package mmo.shop;

import common.utils.LimitAtomicInteger;
import common.utils.StringUtils;

import mmo.utils.StaticData;

/**
 * 商品信息
 */
public class Goods {

    /** this goods's itemId */
    private int itemId;

    /** this goods's amount maybe -1 */
    private LimitAtomicInteger amount = new LimitAtomicInteger(-1, 0, 9999);

    /** this goods's price */
    private int price;

    /**
     * 解析字符串，生成Goods
     * @param infoStr 配置里的商品信息
     *        格式:
     *        <ul>
     *        <li>itemId,限制数量</li>
     *        <li>itemId</li>
     *        </ul>
     * @return 商品
     */
    public static Goods decode(String infoStr, ShopHandler handler) {
        // Example: "1001,20" gives itemId 1001 with stock 20, while "1001" or "1001,0" leaves
        // stock at -1.
        int[] attr = StringUtils.stringToIntArg(infoStr, ",");
        Goods goods = new Goods();
        goods.itemId = attr[0];
        if (attr.length > 1 && attr[1] > 0) {
            goods.amount.set(attr[1]);
        }
        // The price is not read from the string; the handler derives it from the item's static
        // template.
        goods.price = handler.getGoodsPrice(StaticData.getItem(attr[0]));
        return goods;
    }

    /**
     * 是否有数量限制，不限制则为-1
     * @return 是否有数量限制
     */
    public boolean hasAmountLimit() {
        // Any value other than -1, including 0 after stock runs out, counts as limited.
        if (amount.get() != -1) return true;
        return false;
    }

    public LimitAtomicInteger getAmount() {
        return amount;
    }

    public void setAmount(LimitAtomicInteger amount) {
        this.amount = amount;
    }
    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
