/*
 * Tells one or more clients to play an action at given coordinates, with timing values, a repeat
 * count and a layer.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

/**
 * 播放动作
 */
public class SCPlayAction extends GSPacket {

    private int cid;
    private int x;
    private int y;
    private int sleepTime;
    private int playTime;
    private int forcount;
    private int layer;

    public SCPlayAction(long uuid, int cid, int x, int y, int sleepTime, int playTime, int forcount, int layer) {
        super(uuid);
        this.cid = cid;
        this.x = x;
        this.y = y;
        this.sleepTime = sleepTime;
        this.playTime = playTime;
        this.forcount = forcount;
        this.layer = layer;
    }

    public SCPlayAction(List<Long> uuids, int cid, int x, int y, int sleepTime, int playTime, int forcount, int layer) {
        super(uuids);
        this.cid = cid;
        this.x = x;
        this.y = y;
        this.sleepTime = sleepTime;
        this.playTime = playTime;
        this.forcount = forcount;
        this.layer = layer;
    }

    /**
     * Leaves every field at 0, so runImpl writes only zeros.
     */
    public SCPlayAction(long uuid) {
        super(uuid);
    }

    @Override
    protected int getOp() {
        return 0x39;
    }

    @Override
    public void runImpl() {
        // Five values go out through writeShort (cid, x, y, sleepTime, playTime), then forcount
        // and layer through write.
        writeShort(cid);
        writeShort(x);
        writeShort(y);
        writeShort(sleepTime);
        writeShort(playTime);
        write(forcount);
        write(layer);
    }

    public static void sendC(long uuid, int cid, int x, int y, int sleepTime, int playTime, int forcount, int layer) {
        new SCPlayAction(uuid, cid, x, y, sleepTime, playTime, forcount, layer).send();
    }

    public static void sendC(List<Long> uuids, int cid, int x, int y, int sleepTime, int playTime, int forcount, int layer) {
        // The list overload builds a single packet addressed to every uuid.
        new SCPlayAction(uuids, cid, x, y, sleepTime, playTime, forcount, layer).send();
    }
}
