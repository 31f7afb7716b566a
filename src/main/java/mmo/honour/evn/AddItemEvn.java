/*
 * Marks the honour complete when the player currently holds at least a configured amount of one
 * item. The check runs whenever an event for that item arrives, and the inherited progress value
 * is never touched here.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.items.Item;
import mmo.items.ItemService;

public class AddItemEvn extends AbsHonourEvn {

    public static String key = "addItem";
    private String string = null;
    private int itemId;
    private int amount;

    @Override
    public String getEvnStr() {
        return string;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void paser(String str) {
        // The string is stored before the null check, so a null input leaves getEvnStr returning
        // null and itemId and amount at 0.
        string = str;
        if (str == null) {
            return;
        }
        String[] ss = str.split(",");
        // Needs three fields: "x,101,3" gives itemId 101 and amount 3.
        itemId = Integer.parseInt(ss[1]);
        amount = Integer.parseInt(ss[2]);
    }

    @Override
    public void run(Evn evn, HonourBean hb) {
        // Events that carry no item id are ignored.
        if (evn.itemId == 0) {
            return;
        }
        if (itemId != evn.itemId) {
            return;
        }
        Item item = ItemService.getItem(evn.itemId);
        if (item == null) {
            return;
        }

        // This reads the player's present holding, not a running total, so selling items before
        // the event can keep the honour incomplete.
        int itemConut = ItemService.getItemCount(evn.uuid, evn.itemId);
        if (itemConut >= amount) {
            completeTime = System.currentTimeMillis();
        }
    }
}
