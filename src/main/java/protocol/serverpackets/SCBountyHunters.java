/*
 * Sends the bounty list: the level, then each template's description, id, level, difficulty rank
 * and reward rank, in list order.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.templet.HunterTemplet;

/**
 * 赏金列表
 */
public class SCBountyHunters extends GSPacket {

    private List<HunterTemplet> hunterTemplets;
    private int level;

    public SCBountyHunters(long uuid) {
        super(uuid);
    }

    /**
     * The list must be non-null, because runImpl writes its size and iterates over it.
     */
    public SCBountyHunters(long uuid, List<HunterTemplet> hunterTemplets, int level) {
        super(uuid);
        this.hunterTemplets = hunterTemplets;
        this.level = level;
    }

    @Override
    protected int getOp() {
        return 115;
    }

    @Override
    public void runImpl() {
        write(level);
        write(hunterTemplets.size());
        for (HunterTemplet hunterTemplet : hunterTemplets) {
            writeUTF(hunterTemplet.getDesc());
            writeInt(hunterTemplet.getId());
            write(hunterTemplet.getLv());
            write(hunterTemplet.getDiffRank());
            write(hunterTemplet.getRewardRank());
        }
    }


    public static void sendC(long uuid, List<HunterTemplet> hunterTemplets, int level) {
        new SCBountyHunters(uuid, hunterTemplets, level).send();
    }
}
