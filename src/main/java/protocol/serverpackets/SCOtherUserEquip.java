/*
 * Sends another player's equipment to a viewer. For each item it writes the bag id, item id and
 * slot position, then a resource id.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.items.BagBean;

/**
 * 查看别人装备
 */
public class SCOtherUserEquip extends GSPacket {


    private long uuid;
    private List<BagBean> equiplist;
    private int resId;

    public SCOtherUserEquip(long uuid, List<BagBean> equiplist, int resId) {
        super(uuid);
        this.uuid = uuid;
        this.equiplist = equiplist;
        this.resId = resId;
    }

    @Override
    protected int getOp() {
        return 0x4D;
    }

    @Override
    public void runImpl() {
        // Item count first, then bag id, item id and the item template's position for each entry.
        write(equiplist.size());
        for (BagBean equip : equiplist) {
            writeLongA(equip.getBagId());
            writeInt(equip.getItemId());
            write(equip.getItem().getPosition());
        }
        // resId is written once, after the whole list.
        writeInt(resId);
    }

    public static void send(long uuid, List<BagBean> equiplist, int resId) {
        new SCOtherUserEquip(uuid, equiplist, resId).send();
    }
}
