/*
 * Item effect that asks TongPkService to apply avoid-PK protection for the user in obj.uuid. On
 * success it marks the item for removal and sends the localized item-used notice. The parsed day
 * count is exposed through getValue but is not passed to the service.
 */
package mmo.function;

import common.utils.I18n;

import mmo.tong.TongPkService;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

/**
 * 公会免战<br>
 */
public class TongprotectFunc extends Function {

    private static final long serialVersionUID = 8006753531189880367L;

    public static final String _funcKey = "tongprotect";

    public static final String _funcName = "公会免战";

    private int day;

    public String getFuncKey() {
        return _funcKey;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Evn> T run(T obj) {
        boolean ok = TongPkService.useAvoidPkItem(obj.uuid);

        if (ok) {
            // Set only on success, so on a failed use delitem keeps whatever value it had.
            obj.delitem = 1;
            SCNotice.notice(obj.uuid, I18n.c("item.use.ok"));
        }

        return obj;
    }

    public void paser(String str) {
        // isBlank also skips whitespace-only strings, leaving day at 0.
        if (StringUtils.isBlank(str)) {
            return;
        }

        String[] attr = str.split(",");

        // Field 0 is not read, and a string with fewer than two fields throws
        // ArrayIndexOutOfBoundsException.
        this.day = Integer.parseInt(attr[1]);
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    @Override
    public Object getValue() {
        return day;
    }

    @Override
    public void setValue(Object obj) {

    }

}
