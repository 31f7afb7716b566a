/*
 * Sends the positions of other players in the requester's room under op 115. It writes a count and
 * then x, y pairs, keeping at most five players chosen at random when more are present.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.room.Room;

import org.apache.commons.lang.math.RandomUtils;

/**
 * 同房间其他角色的位置信息（最多5个）
 **/
public class SCMapPoint extends GSPacket {

    public SCMapPoint(long uuid, int type, String taskName, String desc,
                      int taskId) {
        super(uuid);

    }

    public SCMapPoint(long uuid) {
        super(uuid);
    }

    @Override
    protected int getOp() {
        return 115;
    }

    @Override
    public void runImpl() {
        Player p = PlayerService.getPlayer(uuid);
        Room r = p.getSceneAttribute().getRoom();
        List<Long> lists = r.getPlayersList();
        // uuid is a long, so this boxes to Long and calls remove(Object), which drops the player
        // by value, not by index.
        lists.remove(uuid);
        // Random trimming: with 8 other players, three random ones are removed and 5 remain.
        while (lists.size()>5) {
            lists.remove(RandomUtils.nextInt(lists.size()));
        }
        write(lists.size());
        for (long u : lists) {
            Player pp = PlayerService.getPlayer(u);
            writeShort(pp.getX());
            writeShort(pp.getY());
        }
    }

    public static void sendC(long uuid) {
        new SCMapPoint(uuid).send();
    }
}
