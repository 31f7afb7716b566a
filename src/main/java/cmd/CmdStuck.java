/*
 * Handles the unstuck flow. The map template of the player's current room supplies a fixed point.
 * "stucka" decides whether the player is stuck by checking a path from there to the player, and
 * either starts a progress bar or says they are free. "stuckb" moves the player to that point.
 * Both ops turn off auto-PK when it is on.
 */
package cmd;

import common.astar.AStarFindPath;
import common.astar.PhysicsManager;
import common.astar.utils.Vector2Df;
import common.utils.I18n;

import java.util.ArrayList;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.copy.CopyUtils;
import mmo.templet.MapTemplate;
import mmo.utils.Location;
import mmo.utils.StaticData;

import protocol.serverpackets.SCAutoPkState;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCProgressBar;

public class CmdStuck extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        Player p = PlayerService.getPlayer(uuid);
        String op = params[1];
        int mapId = p.getSceneAttribute().getRoom().getMapId();
        MapTemplate map = StaticData.getMapTemplate(mapId);
        // The point from getKs() is both the pathfinding target in stucka and the destination of
        // the move in stuckb.
        Location loc = map.getKs();
        if (op.equals("stucka")) {
            // 检测是否卡住:寻路到坐标不成功即视为卡住
            int isMove = PhysicsManager.getMap(p.getSceneAttribute().getRoom().getMapId()).checkPhysic(loc.x, loc.y, p.getX(), p.getY());
            boolean stuck = false;
            if (isMove == 1) {
                // 可寻路
                ArrayList<Vector2Df> roadNodes = new ArrayList<Vector2Df>();
                Vector2Df start = new Vector2Df(p.getX(), p.getY());
                Vector2Df end = new Vector2Df(loc.x, loc.y);
                AStarFindPath.searchRoad(p.getSceneAttribute().getRoom().getMapId(), roadNodes, start, end);
                // An A* search that fills no nodes means no route from the player to the point, so
                // the player counts as stuck.
                if (roadNodes.size() == 0) {
                    stuck = true;
                }
            } else if (isMove == -1) {
                stuck = true;
            }
            if (stuck) {
                // 卡住
                if (p.isHand) {
                    p.isHand = false;
                    SCAutoPkState.send(uuid, 0);
                }
                // The progress bar gets 5 and the text "stuck:stuckb", which names this command
                // and its stuckb op.
                SCProgressBar.send(uuid, 5, "stuck:stuckb");
            } else {
                SCNotice.notice(uuid, I18n.c("tuolikasi"));
            }
            return;
        } else if (op.equals("stuckb")) {
            // stuckb runs no stuck check of its own, so the move to the point happens whenever
            // this op is received.
            CopyUtils.flashXy(uuid, p.getSceneAttribute().getRoom(), loc.x, loc.y);
            if (p.isHand) {
                p.isHand = false;
                SCAutoPkState.send(uuid, 0);
            }
            return;
        }

    }
}
