/*
 * Sends one value to the player keyed by uuid under opcode 23; sendC builds the packet and sends
 * it in one call.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

public class SCUpdateMp extends GSPacket {

    private int value;

    public SCUpdateMp(long uuid, int value) {
        super(uuid);
        this.value = value;
    }

    @Override
    protected int getOp() {
        return 23;
    }

    @Override
    public void runImpl() {
        // The value goes out through writeShort, a narrower call than the int field that holds it.
        writeShort(value);
    }

    public static void sendC(long uuid, int value) {
        new SCUpdateMp(uuid, value).send();
    }
}
