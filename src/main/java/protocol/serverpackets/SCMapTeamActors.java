/*
 * Sends teammates' positions for one map under op 42 as a count followed by x, y pairs. Offline
 * members and the requester are skipped. A member in an InstanceRoom counts only when the member
 * is in the requester's own room id. Any other member counts when their room's map id equals the
 * requested one. With no team, only a zero count is written.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.room.InstanceRoom;
import mmo.team.Team;
import mmo.team.TeamService;
import mmo.utils.Location;

/**
 * 地图上队友的位置
 **/
public class SCMapTeamActors extends GSPacket {

    int mapId;
    public SCMapTeamActors(long uuid, int mapId) {
        super(uuid);
        this.mapId = mapId;
    }

    @Override
    protected int getOp() {
        return 42;
    }

    @Override
    public void runImpl() {

        Team t = TeamService.getTeam(uuid);
        if (t!=null) {
            List<Location> los = new ArrayList<>();
            Player p = PlayerService.getPlayer(uuid);
            for (long u : t.getAllWithHeaderOnHead()) {
                // The online check comes before getPlayer, so offline members are never looked up.
                if (!PlayerService.isOnline(u)) {
                    continue;
                }
                Player pp = PlayerService.getPlayer(u);
                if (u==uuid) {
                    continue;
                }
                // For instance rooms the map id alone is not enough; the room id has to match too.
                if (pp.getSceneAttribute().getRoom() instanceof InstanceRoom) {
                    if (pp.getSceneAttribute().getRoom().getRoomId()!=p.getSceneAttribute().getRoomId()) {
                        continue;
                    }
                }
                else if (pp.getSceneAttribute().getRoom().getMapId()!=mapId) {
                    continue;
                }

                los.add(new Location(u, pp.getX(), pp.getY()));
            }
            write(los.size());
            for (Location lo : los) {
                writeShort(lo.x);
                writeShort(lo.y);
            }

        }
        else {
            write(0);
        }

    }

    public static void sendC(long uuid, int mapId) {
        new SCMapTeamActors(uuid, mapId).send();
    }
}
