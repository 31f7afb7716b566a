/*
 * Sends the tracked tasks under op 112. Each entry is the task id followed by two strings.
 * Accepted tasks get a state line built from their template name plus their progress info. Tasks
 * not yet accepted get the template name plus a line saying either that they can be taken or which
 * level they need.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.I18n;

import java.util.List;

import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.templet.TaskTemplate;
import mmo.utils.StaticData;

public class SCMainTask extends GSPacket {

    private List<Integer>  track;

    public SCMainTask(long uuid, List<Integer> track) {
        super(uuid);
        this.track = track;
    }

    @Override
    protected int getOp() {
        return 112;
    }

    @Override
    public void runImpl() {
        write(track.size());
        for (Integer taskId : track) {
            writeInt(taskId);
            if (TaskService.isAccepted(uuid, taskId)) {
                TaskBean tb = TaskService.getTask(uuid, taskId);
                // State 2 picks the success text, 1 the accepted text, and any other value the
                // fail text; each one takes the template name as its argument.
                writeUTF(tb.getState() == 2 ? I18n.c("task.trackInfo.success", tb.getTaskTemplate().getName()) : (tb    
                        .getState() == 1 ? I18n.c("task.trackInfo.accept", tb.getTaskTemplate().getName()) : I18n.c(
                        "task.trackInfo.fail", tb.getTaskTemplate().getName())));

                writeUTF(tb.getInfo(uuid));
            } else {
                // When the task is not accepted, the static template supplies the name and, if the
                // task can't be accepted yet, the required level.
                TaskTemplate tt = StaticData.getTask(taskId);
                writeUTF(StaticData.getTask(taskId).getName());
                if (TaskService.taskCanAccept(uuid, taskId)) {
                    writeUTF(I18n.c("task.main.cando"));
                } else {
                    writeUTF(I18n.c("task.main.cando_inlv", tt.getNeedLv()));
                }
            }
        }
    }

    public static void sendC(long uuid, List<Integer> track) {
        new SCMainTask(uuid, track).send();
    }

}
