/*
 * Sends one item-stack update under opcode 65 to the player keyed by uuid. The static send helper
 * works out the isNew flag from the change type and the count, then builds the packet and sends
 * it. runImpl writes the fields in a fixed order.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.utils.Def;

public class SCUpdateItem extends GSPacket {

    private long bagId;
    private int count;
    private int itemId;
    private int bind;

    private int identify;

    private int isNew;

    public SCUpdateItem(long uuid, long bagId, int count, int itemId, int bind, int identify, int isNew) {
        super(uuid);
        this.bagId = bagId;
        this.count = count;
        this.itemId = itemId;
        this.bind = bind;
        this.identify = identify;
        this.isNew = isNew;
    }

    @Override
    protected int getOp() {
        return 65;
    }

    @Override
    public void runImpl() {
        writeLongA(bagId);
        writeInt(itemId);
        write(count);
        write(bind);
        write(identify);
        write(isNew);
    }

    public static void send(
        long uuid, long bagId, int count,
        int itemId, int bind, int identify, String type
    ) {
        // 新类型或数量减少时标记为 1
        int isNew = 0;
        // For example, a count of -3 with a type absent from Def.typeNew still gives isNew 1,
        // while a count of 0 with such a type gives 0.
        if (Def.typeNew.containsKey(type) || count < 0)
            isNew = 1;
        new SCUpdateItem(uuid, bagId, count, itemId, bind, identify, isNew).send();
    }
}
