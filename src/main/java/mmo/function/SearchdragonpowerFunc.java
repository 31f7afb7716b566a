/*
 * Checks that a player is on the map a task expects before starting a progress bar for the item in
 * use. run loads a fixed task for the player and reads its rank, step and scene list. It picks an
 * entry from map by rank and scene index, then compares the entry's first field with the player's
 * current map id. A mismatch sends a notice; a match starts the bar and keeps the item.
 */
package mmo.function;

import common.utils.I18n;
import common.utils.StringUtils;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.task.TaskBean;
import mmo.task.TaskService;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCProgressBar;

/**
 * 记录指针
 * 
 */
public class SearchdragonpowerFunc extends Function {

    public static final String _funcKey = "searchdragonpower";

    public static final String _funcName = "记录指针";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    private final int taskId = 306001;

    /**
     * Rows are chosen by rank, and each row begins with the whole previous row before adding
     * entries. Each entry is a comma list, and only its first field, the map id, is used here.
     */
    public static final String[][] map = { 

        { "5,1300,683", "6,1133,711", "7,748,1455", "8,2369,2059" },

        { "5,1300,683", "6,1133,711", "7,748,1455", "8,2369,2059", "9,2728,1860", "10,1217,2427", "11,680,1427", "12,1450,580", "13,664,1751", "14,1174,2826", },

        { "5,1300,683", "6,1133,711", "7,748,1455", "8,2369,2059", "9,2728,1860", "10,1217,2427", "11,680,1427", "12,1450,580", "13,664,1751", "14,1174,2826",
                "15,2641,1940", "16,2012,1206", "17,4997,774", "18,907,1940", "19,2757,3011", "20,987,2150", },

        { "5,1300,683", "6,1133,711", "7,748,1455", "8,2369,2059", "9,2728,1860", "10,1217,2427", "11,680,1427", "12,1450,580", "13,664,1751", "14,1174,2826",
                "15,2641,1940", "16,2012,1206", "17,4997,774", "18,907,1940", "19,2757,3011", "20,987,2150", "21,553,2298", "22,1965,1250", "23,4115,1315",
                "24,1289,832", "25,4127,1518", "26,2203,1140", "27,772,1771", }, 

        { "5,1300,683", "6,1133,711", "7,748,1455", "8,2369,2059", "9,2728,1860", "10,1217,2427", "11,680,1427", "12,1450,580", "13,664,1751", "14,1174,2826",
                "15,2641,1940", "16,2012,1206", "17,4997,774", "18,907,1940", "19,2757,3011", "20,987,2150", "21,553,2298", "22,1965,1250", "23,4115,1315",
                "24,1289,832", "25,4127,1518", "26,2203,1140", "27,772,1771", "28,2856,3098", "29,2349,3306", "30,2930,3134", "31,3066,641", "32,2472,1491",
                "33,1286,3286", "34,616,766", }, 

    };

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void paser(String text) {}

    @Override
    public <T extends Evn> T run(T obj) {

        // 什么等级任务,等级,以及第多少任务
        TaskBean taskBean = TaskService.getTask(obj.uuid, this.taskId);
        // Returns null, not the event, when the player lacks the task.
        if(taskBean == null) {
            return null;
        }

        // 根据等级和第几个判断当前地图
        Player player = PlayerService.getPlayer(obj.uuid);
        final int my = player.getSceneAttribute().getRoom().getMapId();

        final int rank = taskBean.getScriptParamInt("rank");
        final int step = taskBean.getScriptParamInt("step");
        // scene holds column indexes into the row, and step picks the current one. With rank 1,
        // scene 3,7 and step 1, map[1][7] is chosen and its first field 12 is compared with the
        // map id.
        int[] scene = StringUtils.stringToIntArg(taskBean.getScriptParam("scene"), ",");

        final String xy = map[rank][scene[step]];

        int[] newMap = StringUtils.stringToIntArg(xy, ",");

        if(my != newMap[0]) {
            SCNotice.notice(obj.uuid, I18n.c("activity.searchdragonpower.map"));
            return obj;
        }

        SCProgressBar.send(obj.uuid, 3, "task:searchdragonpower:" + obj.bagBean.getItemId());

        // The item is kept; the progress bar tag carries its item id.
        obj.delitem = 0;// 不删除

        return obj;
    }

    @Override
    public void setValue(Object obj) {

    }
}
