/*
 * Handler whose run does nothing. end fails the memo's task for every map player holding it, then
 * pushes update code 16 with the recomputed relation to that player and to each player in its
 * known-player map.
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

/**
 * 劫运
 *
 * @Description:劫运
 */
public class InterceptArms extends AbsActivityFun {

    @Override
    public void run(Object... obj) {
    }

    @Override
    public void end(MemoTemplate memo) {
        // The task id is read once and reused for every player in the loop.
        int taskId = memo.getTaskId();
        List<Long> list = MapService.getAllPlayerUuids();
        for (long uuid : list) {
            TaskBean tb = TaskService.getTask(uuid, taskId);
            if (tb == null) {
                continue;
            }
            TaskService.fail(tb, uuid);

            Player p = PlayerService.getPlayer(uuid);
            Map<Long, Player> upmap = p.getSceneAttribute().getKnownPlayerHashMap();
            // Sent after the task fails so the player's own relation value is refreshed, followed
            // by one update per known player.
            SCActorUpdate.update(uuid, uuid, 16, p.getRelation(p));
            for (long pid : upmap.keySet()) {
                SCActorUpdate.update(pid, uuid, 16, upmap.get(pid).getRelation(p));
            }
        }
    }
}
