/*
 * Using this item extends the time of the player's first unbound copy of another item by a fixed
 * number of minutes. paser reads the target item id and the minutes. run looks up the bag, picks
 * the target, moves its start time forward, marks the used item for deletion and sends a notice.
 * The same failure notice is sent, with nothing changed, when there is no copy or no unbound copy.
 */
package mmo.function;

import common.utils.I18n;

import java.util.List;

import mmo.items.BagBean;
import mmo.items.ItemService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

public class RenewitemFunc extends Function {
    private static final long serialVersionUID = 3209373129693687294L;

    public static final String _funcKey = "renewitem";

    public static final String _funcName = "续费道具";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    private int itemId;
    private int minute;

    @Override
    public <T extends Evn> T run(T obj) {

        List<BagBean> bags = ItemService.getBagBean(obj.uuid, this.itemId);
        if(CollectionUtils.isEmpty(bags)) {
            SCNotice.notice(obj.uuid, I18n.c("item.use.renewitem.err.notarget"));
            return obj;
        }
        BagBean target = null;

        // Only entries whose bind flag is 0 qualify, and the first one in list order is taken.
        for(BagBean bean : bags) {
            if(bean.getIsBind() == 0) {
                target = bean;
                break;
            }
        }

        if(target == null) {
            SCNotice.notice(obj.uuid, I18n.c("item.use.renewitem.err.notarget"));
            return obj;
        }
        final long startTime = target.getStartTime();
        // A start time at or before now is reset from now, so lapsed time is not added back. A
        // future start time has the minutes stacked onto it.
        if(System.currentTimeMillis() >= startTime) {
            // The long literal makes the product a long and avoids int overflow; 30 minutes is
            // 1,800,000 ms.
            target.setStartTime(System.currentTimeMillis() + this.minute * 60000l);
        } else {
            target.setStartTime(startTime + this.minute * 60000l);
        }
        // Set only on the success path; both failure returns leave it untouched.
        obj.delitem = 1;// 删除
        SCNotice.notice(obj.uuid, I18n.c("item.use.renewitem.ok"));
        return obj;
    }

    @Override
    public void paser(String text) {
        if(StringUtils.isBlank(text)) {
            return;
        }
        String[] attr = text.split(",");
        this.itemId = Integer.parseInt(attr[1]);
        this.minute = Integer.parseInt(attr[2]);
    }

    @Override
    public Object getValue() {
        StringBuilder sb = new StringBuilder();
        // Gives itemId,minute without the leading key field that paser skips.
        sb.append(this.itemId).append(",").append(this.minute);
        return sb.toString();
    }

    @Override
    public void setValue(Object obj) {}

    public int getItemId() {
        return this.itemId;
    }

    public int getMinute() {
        return this.minute;
    }
}
