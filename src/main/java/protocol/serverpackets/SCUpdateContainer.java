/*
 * Sends op 79 to update a player's bag count, carrying a container type and its new size, both
 * written with write in that order.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 更新背包数量
 *
 *
 */
public class SCUpdateContainer extends GSPacket {
    private int type;
    private int size;

    public SCUpdateContainer(long uuid,int type,int size) {
        super(uuid);
        this.type=type;
        this.size=size;
    }

    @Override
    protected int getOp() {
        return 79;
    }

    @Override
    public void runImpl() {
        write(type);
        write(size);
    }

    public static void send(long uuid,int type,int size) {
        new SCUpdateContainer(uuid,type,size).send();
    }

}
