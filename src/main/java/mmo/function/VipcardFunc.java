/*
 * Item effect that passes the parsed day count and the used item's id to VipService.useVipCard for
 * the user in obj.uuid. On success it notifies the user and sets delitem to 1. Parsing reads only
 * the second comma-separated field.
 */
package mmo.function;

import common.utils.I18n;

import mmo.vip.VipService;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

public class VipcardFunc extends Function {

    private static final long serialVersionUID = -6899538905299969092L;

    public static final String _funcKey = "vipcard";

    public static final String _funcName = "VIP卡";

    private int day;

    public String getFuncKey() {
        return _funcKey;
    }

    public String getFuncName() {
        return _funcName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Evn> T run(T obj) {
        // day stays 0 unless paser was given a non-blank string.
        boolean ok = VipService.useVipCard(obj.uuid, day, obj.bagBean.getItemId());

        if (ok) {
            SCNotice.notice(obj.uuid, I18n.c("item.use.ok"));
            obj.delitem = 1;
        }

        return obj;
    }

    public void paser(String str) {
        if (StringUtils.isBlank(str)) {
            return;
        }

        String[] attr = str.split(",");

        this.day = Integer.parseInt(attr[1]);
    }

    @Override
    public Object getValue() {
        return day;
    }

    /**
     * Ignores its argument, so day changes only through paser.
     */
    @Override
    public void setValue(Object obj) {

    }

}
