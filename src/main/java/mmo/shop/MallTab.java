/*
 * Pairs a tab id with its template list, which Mall.init fills and sorts, and with a handler
 * chosen from the id: TAKE for tab 6 and COMMON for any other.
 */
package mmo.shop;

import java.util.ArrayList;
import java.util.List;

import mmo.templet.MallGoodsTemplate;
import mmo.utils.StaticData;

public class MallTab {
    /** 分类标签ID */
    private int id;

    private List<MallGoodsTemplate> goodsList = new ArrayList<>();

    /** 该标签处理器 */
    private MallTabHandler handler;

    public MallTab(int tabId) {
        this.id = tabId;
        this.handler = MallTabHandler.valueOf(tabId);
    }

    public MallGoodsTemplate getGoods(int goodsId) {
        // Looks the id up across all mall goods rather than in goodsList, so goods from other tabs
        // are returned too.
        return StaticData.getMallGoodsById(goodsId);
    }

    public MallTabHandler getHandler() {
        return handler;
    }

    public void setHandler(MallTabHandler handler) {
        this.handler = handler;
    }

    public void addGoods(MallGoodsTemplate goods) {
        this.goodsList.add(goods);
    }

    public List<MallGoodsTemplate> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallGoodsTemplate> goodsList) {
        this.goodsList = goodsList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
