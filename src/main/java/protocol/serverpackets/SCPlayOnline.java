/*
 * Tells a client about another player by sending that player's uuid.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 主角上线已下线
 */
public class SCPlayOnline extends GSPacket {

    private boolean isOnline;
    private long uuidOther;

    public SCPlayOnline(long uuid, boolean isOnline, long uuidOther) {
        super(uuid);
        this.isOnline = isOnline;
        this.uuidOther = uuidOther;
    }

    @Override
    protected int getOp() {
        return 0x72;
    }

    @Override
    public void runImpl() {
        // The payload is uuidOther alone.
        writeLongA(uuidOther);
    }

    public static void send(long uuid, boolean isOnline, long uuidOther) {
        new SCPlayOnline(uuid, isOnline, uuidOther).send();
    }
}
