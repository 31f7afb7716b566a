/*
 * Sends op 78 telling a player the bind and identify flags of one bag item. The body is the bag id
 * written with writeLongA, followed by the two flags, each written with write.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 物品绑定和鉴定
 *
 *
 */
public class SCUpdateBind extends GSPacket {
    private int isBind;
    private int isIdentify;
    private long bagId;
    public SCUpdateBind(long uuid, long bagId, int isBind, int isIdentify) {
        super(uuid);
        this.isBind = isBind;
        this.isIdentify = isIdentify;
        this.bagId = bagId;
    }

    @Override
    protected int getOp() {
        return 78;
    }

    @Override
    public void runImpl() {
        writeLongA(bagId);
        write(isBind);
        write(isIdentify);
    }

    public static void send(long uuid, long bagId, int isBind, int isIdentify) {
        new SCUpdateBind(uuid, bagId, isBind, isIdentify).send();
    }

}
