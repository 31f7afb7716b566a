/*
 * Sends the player's active milestones under op 110. It writes the map size as a short, then for
 * each entry in the map's iteration order: the int key, the isLook value and the status value.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.milestone.MileStone;

public class SCMileStone extends GSPacket {

    public SCMileStone(long uuid) {
        super(uuid);
    }

    @Override
    protected int getOp() {
        return 110;
    }

    @Override
    public void runImpl() {
        Player p = PlayerService.getPlayer(uuid);
        Map<Integer, MileStone> msMap = p.getActiveMs();
        // The count is taken from the same map that is then iterated, so it matches the number of
        // entries written.
        writeShort(msMap.size());
        for (Map.Entry<Integer, MileStone> entry : msMap.entrySet()) {
            MileStone ms = entry.getValue();
            writeInt(entry.getKey());
            write(ms.getIsLook());// 是否激活
            write(ms.getStatus());// 可不可接
        }
    }

    public static void sendC(long uuid) {
        new SCMileStone(uuid).send();
    }

}
