/*
 * Groups the Goods of one shop tab by item id and keeps the order in which they were first added.
 * The tab name is looked up from the static tab templates on each request.
 */
package mmo.shop;

import java.util.LinkedHashMap;
import java.util.Map;

import mmo.utils.StaticData;

/**
 * 商店标签
 */
public class GoodsCategory {

    private int tabId;

    /** this type category's goods storage */
    private Map<Integer, Goods> storage;

    /**
     * 构造器
     */
    public GoodsCategory(int tabId) {
        this.storage = new LinkedHashMap<Integer, Goods>();
        this.tabId = tabId;
    }

    /**
     * 增加商品
     * @param goods 商品
     */
    public void addGoods(Goods goods) {
        // A second Goods with the same itemId replaces the first but keeps the first one's
        // position in iteration order.
        this.storage.put(goods.getItemId(), goods);
    }

    /**
     * 根据itemId获取商品
     * @param itemId itemId
     * @return 商品实例
     */
    public Goods getGoods(int itemId) {
        return this.storage.get(itemId);
    }

    public String getTabName() {
        return StaticData.getTabTemplate(this.tabId).getName();
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public Map<Integer, Goods> getStorage() {
        return storage;
    }

    public void setStorage(Map<Integer, Goods> storage) {
        this.storage = storage;
    }
}
