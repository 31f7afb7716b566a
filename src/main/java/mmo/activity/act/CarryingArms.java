/*
 * Handler whose run does nothing. end fails the memo's task for every map player who holds it,
 * then sends update code 16 with the recomputed relation, first to the player and then to each
 * player it knows.
 */
package mmo.activity.act;

import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.MapService;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.templet.MemoTemplate;

import protocol.serverpackets.SCActorUpdate;

public class CarryingArms extends AbsActivityFun {

    @Override
    public void run(Object... obj) {

    }

    @Override
    public void end(MemoTemplate memo) {
        List<Long> list = MapService.getAllPlayerUuids();
        for (long uuid : list) {
            // Players without the task are skipped, so only holders get failed and refreshed.
            TaskBean tb = TaskService.getTask(uuid, memo.getTaskId());
            if (tb == null) {
                continue;
            }
            TaskService.fail(tb, uuid);

            Player p = PlayerService.getPlayer(uuid);
            Map<Long, Player> upmap = p.getSceneAttribute().getKnownPlayerHashMap();
            // The player's own view is sent first, then each known player receives its own
            // relation to this player.
            SCActorUpdate.update(uuid, uuid, 16, p.getRelation(p));
            for (long pid : upmap.keySet()) {
                SCActorUpdate.update(pid, uuid, 16, upmap.get(pid).getRelation(p));
            }
        }
    }
}
