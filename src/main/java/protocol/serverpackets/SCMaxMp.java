/*
 * Sends the value given by the caller as a short under op 24. Nothing is read from the player when
 * it runs.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

public class SCMaxMp extends GSPacket {

    private int value;
    public SCMaxMp(long uuid, int value) {
        super(uuid);
        this.value = value;
    }

    @Override
    protected int getOp() {
        return 24;
    }

    @Override
    public void runImpl() {
        writeShort(value);
    }
    public static void sendC(long uuid, int value) {
        new SCMaxMp(uuid, value).send();
    }
}
