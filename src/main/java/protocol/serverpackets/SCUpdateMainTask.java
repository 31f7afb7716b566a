/*
 * Sends a main-task update under opcode 113 to the player keyed by uuid, carrying a task id and an
 * info string; sendC builds the packet and sends it in one call.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

public class SCUpdateMainTask extends GSPacket {
    private int taskId;
    private String info;

    public SCUpdateMainTask(long uuid, int taskId, String info) {
        super(uuid);
        this.taskId = taskId;
        this.info = info;
    }

    @Override
    protected int getOp() {
        return 113;
    }

    @Override
    public void runImpl() {
        writeInt(taskId);
        writeUTF(info);
    }

    public static void sendC(long uuid, int taskId, String info) {
        new SCUpdateMainTask(uuid, taskId, info).send();
    }
}
