/*
 * Sends the overview of one map under op 41 as four count-prefixed sections, in this order: gates,
 * NPCs, monster kinds, and the maps of online teammates. NPCs are ordered by template num, and
 * monster kinds are deduplicated by template id. Task state is read per requesting player, so the
 * result differs between players on the same map.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import mmo.PlayerService;
import mmo.actor.AbstractNpc;
import mmo.actor.ActiveNpc;
import mmo.actor.Actor;
import mmo.actor.Gate;
import mmo.actor.Monster;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.task.TaskService;
import mmo.team.TeamService;
import mmo.templet.NpcTemplate;
import mmo.utils.Location;
import mmo.utils.StaticData;

/**
 * 地图上存在的物件
 **/
public class SCMapActors extends GSPacket {

    int mapId;
    public SCMapActors(long uuid, int mapId) {
        super(uuid);
        this.mapId = mapId;
    }

    @Override
    protected int getOp() {
        return 41;
    }

    @Override
    public void runImpl() {

        Player p = PlayerService.getPlayer(uuid);
        Room r = null;
        // When the player is on the requested map, their own room is used instead of the room
        // RoomMgr returns for that map id.
        if (p.getSceneAttribute().getRoom().getMapId() == mapId) {
            r = p.getSceneAttribute().getRoom();
        } else {
            r = RoomMgr.getRoomById(mapId);
        }
        Object[] list =r.getNpcsToObjects();
        List<AbstractNpc> gates = new ArrayList<>();
        List<AbstractNpc> npcs = new ArrayList<>();
        List<Integer> mons = new ArrayList<>();
        for (Object nn : list) {
            AbstractNpc n = (AbstractNpc)nn;
            // Gates are kept whatever their template num. Npc and ActiveNpc are kept only when num
            // is not -1, and every other kind is skipped here.
            if (n instanceof Gate) {
                gates.add(n);
            }
            else if (n instanceof Npc) {
                if (n.getTemplate().getNum()!=-1) {
                    npcs.add(n);
                }
            }
            else if (n instanceof ActiveNpc) {
                if (n.getTemplate().getNum()!=-1) {
                    npcs.add(n);
                }
            }
        }
        // Sorts by template num in ascending order; NPCs with nums 3, 1, 2 go out as 1, 2, 3.
        Collections.sort(npcs, new Comparator<AbstractNpc>() {
            @Override
            public int compare(AbstractNpc o1, AbstractNpc o2) {
                return Long.compare(o1.getTemplate().getNum(), o2.getTemplate().getNum());
            }
        });
        // Monsters come from the keys of the NPC map. Each template id is listed once, in
        // first-seen order, so two monsters of the same template give one entry.
        for (long i : (Set<Long>) (Set) r.getNpcsToMap().keySet()) {
            Actor n = r.getActor(i);
            if (n instanceof Monster && ((Monster)n).getTemplate().getNum()!=-1) {
                if (mons.indexOf(((Monster)n).getTemplateId())==-1) {
                    mons.add(((Monster)n).getTemplateId());
                }
            }
        }
        write(gates.size());
        for (AbstractNpc s : gates) {
            writeUTF(s.getName());
            writeShort(s.getX());
            writeShort(s.getY());
        }
        write(npcs.size());
        for (AbstractNpc s : npcs) {
            writeLongA(s.getUuid());
            writeUTF(s.getTemplate().getCap());//称号
            // The task state depends on both the requesting player and this NPC's template.
            write(TaskService.getNpcState(uuid,s.getTemplateId()));//任务状态
            writeShort(s.getX());
            writeShort(s.getY());
            writeShort(s.getTemplate().getIcon());
        }
        write(mons.size());
        for (Integer i : mons) {
            NpcTemplate s = StaticData.getNpcTemplate(i);
            // A template with no random positions takes its name and position from r.getNpc(i).
            // Otherwise the first ranxy location and the template name are sent.
            if (s.ranxy.size()==0) {
                AbstractNpc mon = r.getNpc(i);
                writeUTF(mon.getName());
                writeShort(mon.getX());
                writeShort(mon.getY());
            }
            else {
                Location lo = s.ranxy.get(0);
                writeUTF(s.getName());
                writeShort(lo.x);
                writeShort(lo.y);
            }
            // The icon always comes from the template, whichever branch ran.
            writeShort(s.getIcon());
        }
        //队伍信息
        List<Long> lista = TeamService.getTeamListOnLine(uuid);
        List<Long> lia = new ArrayList<>();
        for (long u : lista) {
            // The requester is left out, and only teammates in the same room id count.
            if (u==uuid) continue;
            Player pa = PlayerService.getPlayer(u);
            if (pa.getSceneAttribute().getRoomId() == p.getSceneAttribute().getRoomId()) {
                lia.add(u);
            }
        }
        write(lia.size());
        for (long u : lia) {
            Player pa = PlayerService.getPlayer(u);
            // For each counted teammate, the map id of that teammate's room is sent.
            write(pa.getSceneAttribute().getRoom().getMapId());
        }
    }

    public static void sendC(long uuid, int mapId) {
        new SCMapActors(uuid, mapId).send();
    }
}
