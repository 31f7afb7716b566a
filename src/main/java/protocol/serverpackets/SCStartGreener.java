/*
 * Sends one player the op-22 packet that starts the newcomer guide; its body is a single int,
 * setup, and the static send builds and dispatches it in one call.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * <PRE>
 * 
 * 启动新手指引
 * int setup
 * 
 * </PRE>
 */
public class SCStartGreener extends GSPacket {
    private int setup;
    
    public SCStartGreener(long uuid, int setup) {
        super(uuid);
        this.setup = setup;
    }

    @Override
    protected int getOp() {
        return 22;
    }

    @Override
    public void runImpl() {
        writeInt(setup);
    }
    
    /**
     * 发送入口
     * @param uuid
     * @param setup
     */
    public static void send(long uuid, int setup) {
        new SCStartGreener(uuid, setup).send();
    }
    

}
