/*
 * Shared helpers for timed activities, driven by memo templates that StaticData groups by type in
 * a fixed order. A per-player point tally for type 6 lives in jyhadPoint as {points, memo id,
 * yyyyMMdd date}. init reloads it from a string, incJyhadPoint adds to it, getJyhadPoint returns
 * it only while checkBetweenNext judges it current, and jyhadRewardInRank mails the top three of a
 * room. Other methods find the running memo of a type, fail limited-time tasks that have lapsed,
 * compute remaining seconds, and schedule ActivityTimer every minute.
 */
package mmo.activity.act;

import common.TimerManager;
import common.utils.DateUtils;
import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.activity.ActivityTimer;
import mmo.actor.Player;
import mmo.mail.MailService;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.templet.MemoTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 活动服务
 *
 * @Description:活动服务
 */
public class ActivityService {
    /**
     * 剿妖悬赏积分存储
     */
    public static Map<Long, int[]> jyhadPoint = new GConcurrentHashMap<Long, int[]>();

    /**
     * Maps ranks 1 to 3 to an {item id, count} pair used as a mail attachment; any other rank
     * returns null.
     */
    enum JyhadReward {
        level_1(1) {
            public void init() {
                rewardItem = new int[]{122184, 1};
            }
        }, level_2(2) {
            public void init() {
                rewardItem = new int[]{122183, 2};
            }
        }, level_3(3) {
            public void init() {
                rewardItem = new int[]{122183, 1};
            }
        };

        private int rank;
        public int[] rewardItem;


        /**
         * init runs inside the constructor, so rewardItem is set as each constant is created.
         */
        private JyhadReward(int rank) {
            this.rank = rank;
            init();
        }

        abstract void init();

        public static JyhadReward getValueOf(int rank) {
            switch (rank) {
                case 1:
                    return JyhadReward.level_1;
                case 2:
                    return JyhadReward.level_2;
                case 3:
                    return JyhadReward.level_3;
                default:
                    return null;
            }
        }
    }

    /**
     * Records are separated by '#' and fields by ','. Field 0 is the player uuid, and fields 1 to
     * 3 become {points, memo id, date}; a blank string loads nothing.
     */
    public static void init(String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        String[] records = StringUtils.split(data, "#");
        int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
        MemoTemplate memo = getCurrMemoByType(6);
        for (String record : records) {
            String[] fields = StringUtils.split(record, ",");
            int[] arr = new int[]{Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3])};
            // A record from an earlier day is kept only while no type-6 memo is running and its
            // own memo has not ended. A record from today is kept when no memo is running or when
            // it belongs to the running memo.
            if (arr[2] != now ? memo == null && !StaticData.getMemoTemplate(arr[1]).checkEnd()
                    : memo == null || arr[1] == memo.getId()) {
                jyhadPoint.put(Long.parseLong(fields[0]), arr);
            }
        }
    }


    /**
     * 获取神木挑战npc
     *
     * @return
     */
    public static int[] getMushroomMon(Room room) {
        // A null room yields null; any other room is cast to InstanceRoom, and the monster ids
        // come from its template's instance id.
        if (room == null) {
            return null;
        }
        InstanceRoom r = (InstanceRoom) room;
        int instanceId = r.getInstTemplate().getInstanceId();
        return MushroomFight.MushroomMonter.getValueOf(instanceId).mon;
    }

    /**
     * 获取剿妖挑战npc
     *
     * @return
     */
    public static int[] getJyhadMon(Room room) {
        // Same lookup as getMushroomMon, but through Jyhad.JyhadMon.
        if (room == null) {
            return null;
        }
        InstanceRoom r = (InstanceRoom) room;
        int instanceId = r.getInstTemplate().getInstanceId();
        return Jyhad.JyhadMon.getValueOf(instanceId).mon;
    }

    /**
     * 检查限时活动任务
     *
     * @param uuid
     */
    public static void checkLimitAct(long uuid) {
        // Each entry maps a memo id to the yyyyMMdd day it was recorded. The memo's task is failed
        // and the entry removed when the memo's date check fails, the day is not today, or the
        // current HHmm has reached getTe. Any exception is printed and ends the remaining checks.
        try {
            Player p = PlayerService.getPlayer(uuid);
            Map<Integer, Integer> map = p.getOvertime();
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                MemoTemplate memo = StaticData.getMemoTemplate(entry.getKey());
                int taskId = memo.getTaskId();
                TaskBean tb = TaskService.getTask(uuid, taskId);
                if (!memo.checkDate()) {
                    map.remove(entry.getKey());
                    TaskService.fail(tb, uuid);
                    continue;
                }
                int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));

                if (now != entry.getValue()) {
                    map.remove(entry.getKey());
                    TaskService.fail(tb, uuid);
                    continue;
                }

                // The clock becomes an int such as 1405 for 14:05, which is directly comparable
                // with getTe.
                int time = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "HHmm"));

                if (time >= memo.getTe()) {
                    map.remove(entry.getKey());
                    TaskService.fail(tb, uuid);
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查累计计数是介于本活动两轮最新一次之间
     *
     * @param uuid
     * @param type
     * @return
     */
    public static boolean checkBetweenNext(long uuid, int type) {
        // Decides whether a stored tally still belongs to the current round, using the order of
        // memo ids for the type; a player with no record gets false.
        List<Integer> memoIds = StaticData.getType2Memo().get(type);
        int[] arr = jyhadPoint.get(uuid);

        if (arr == null) {
            return false;

        }

        int nowDate = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));

        // A memo id missing from the list gives -1, which, for a non-empty list, is not the last
        // index, so the else branch checks the first memo.
        int index = memoIds.indexOf(arr[1]);

        if (index == memoIds.size() - 1) {

            // For the last memo of the list, a tally from today counts, as does one from yesterday
            // while the first memo of the next cycle has not begun.
            if ((nowDate - arr[2]) == 0) {
                return true;
            } else if (isNextDay(arr[2], nowDate)) {
                MemoTemplate nextMemo = StaticData.getMemoTemplate(memoIds.get(0));
                if (nextMemo.checkUnBegin()) {
                    return true;
                }
            }
        } else {
            // For any other memo, the tally counts only if it is from today and the following memo
            // has not begun yet.
            if ((nowDate - arr[2]) == 0) {

                MemoTemplate nextMemo = StaticData.getMemoTemplate(memoIds.get(index + 1));
                if (nextMemo.checkUnBegin()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds one calendar day via Calendar, so month and year ends roll over correctly; an
     * unparseable day returns false.
     */
    private static boolean isNextDay(int day, int next) {
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance();
            c.setTime(fmt.parse(String.valueOf(day)));
            c.add(Calendar.DAY_OF_MONTH, 1);
            return Integer.parseInt(fmt.format(c.getTime())) == next;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 累计剿妖悬赏积分
     *
     * @param uuid
     * @param point
     */
    public static void incJyhadPoint(long uuid, int point) {
        // Points earned while no type-6 memo is running are discarded.
        MemoTemplate memo = getCurrMemoByType(6);
        if (memo == null) {
            return;
        }
        int[] arr = jyhadPoint.get(uuid);
        int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
        if (arr == null) {
            arr = new int[]{point, memo.getId(), now};
            jyhadPoint.put(uuid, arr);
        } else {
            // A new day or a different memo restarts the tally at this point value; otherwise it
            // adds. For example, {30, same memo, today} plus 10 becomes 40.
            if (arr[2] != now) {
                arr[0] = point;
                arr[1] = memo.getId();
                arr[2] = now;
            } else if (arr[1] != memo.getId()) {
                arr[0] = point;
                arr[1] = memo.getId();
                arr[2] = now;
            } else {
                arr[0] += point;
            }
        }
    }

    /**
     * 获取剿妖悬赏积分
     *
     * @param uuid
     * @return
     */
    public static int getJyhadPoint(long uuid) {
        // A stored tally that checkBetweenNext judges outdated reads as 0 without being removed.
        int[] arr = jyhadPoint.get(uuid);
        if (arr == null) {
            return 0;
        } else {
            if (!checkBetweenNext(uuid, 6)) {
                return 0;
            }
            return arr[0];
        }
    }

    /**
     * 获取配置文件中正在进行的对应类型的活动备忘
     *
     * @param type
     * @return
     */
    public static MemoTemplate getCurrMemoByType(int type) {
        // Returns the first memo, in configured order, whose checkBegin is true; it returns null
        // when none has begun or when an exception is printed.
        try {
            List<Integer> memoIds = StaticData.getType2Memo().get(type);
            MemoTemplate memo = null;
            for (int id : memoIds) {
                memo = StaticData.getMemoTemplate(id);
                if (memo.checkBegin()) {
                    return memo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 记录活动参加次数
     *
     * @param type
     * @param uuid
     */
    public static void recordAttendConut(int type, long uuid) {
        // Only the running memo of the type is counted; when none is running nothing changes.
        MemoTemplate curMemo = getCurrMemoByType(type);

        try {
            Player p = PlayerService.getPlayer(uuid);
            if (curMemo != null) {
                int id = curMemo.getId();
                p.incCompleteAct(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取活动剩余时间 (秒)
     *
     * @param instanceId
     * @return
     */
    public static int getRemainTime(int instanceId, int type) {
        // The end time comes from the memo's end date (today when absent) plus the part of
        // getTimes after '-'. The remaining time is measured from the stored begin time, not from
        // now.
        MemoTemplate memo = getCurrMemoByType(type);
        if (memo == null) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String endDate = null;
        if (memo.getEndDate() == null) {
            endDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        } else {
            endDate = memo.getEndDate();
        }
        Date date = null;
        try {
            date = sdf.parse(endDate + " " + memo.getTimes().split("-")[1]);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        long end = date.getTime();
        Object obj = AbsActivityFun.params.get("begin_" + instanceId);
        if (obj == null) {
            return 0;
        }
        long begin = Long.parseLong(obj.toString());

        // Integer division truncates before adding one, for example 90500 ms gives 90 + 1 = 91
        // seconds.
        int remain = (int) ((end - begin) / 1000) + 1;
        return remain;
    }

    /**
     * 获取系统消息文本
     *
     * @param memo
     * @return
     */
    public static String getNoticeActStatus(MemoTemplate memo) {
        // Returns the begun text, the begin-soon text, or null when neither check holds.
        if (memo.checkBegin()) {
            return I18n.c("notice.act.status_begin");
        } else if (memo.checkUnBegin()) {
            return I18n.c("notice.act.status_begin_soon");
        }
        return null;
    }

    /**
     * 剿妖悬赏排名结束奖励
     *
     * @param r
     */
    public static void jyhadRewardInRank(Room r) {
        // Participants are sorted by point, highest first, and Collections.sort keeps tied players
        // in their map iteration order.
        VsInfo vs = (VsInfo) r.getParam("stat");
        List<VsInfo.Info> rank = new ArrayList<VsInfo.Info>(vs.maps.values());
        Collections.sort(rank, new Comparator<VsInfo.Info>() {
            @Override
            public int compare(VsInfo.Info o1, VsInfo.Info o2) {
                if (o1.point > o2.point) {
                    return -1;
                } else if (o1.point < o2.point) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Each of the top three places present gets its own JyhadReward item by mail; with fewer
        // participants, only they are mailed.
        if (rank.size() >= 1) {
            int[] reward = JyhadReward.getValueOf(1).rewardItem;
            MailService.sendMailBySysWithAdjuct(rank.get(0).uuid, I18n.c("activity.reward.mail_title"),
                    I18n.c("activity.reward.mail_content", 1, StaticData.getItem(reward[0]).getName()), 0, new int[][]{reward});
        }
        if (rank.size() >= 2) {
            int[] reward = JyhadReward.getValueOf(2).rewardItem;
            MailService.sendMailBySysWithAdjuct(rank.get(1).uuid, I18n.c("activity.reward.mail_title"),
                    I18n.c("activity.reward.mail_content", 2, StaticData.getItem(reward[0]).getName()), 0, new int[][]{reward});
        }
        if (rank.size() >= 3) {
            int[] reward = JyhadReward.getValueOf(3).rewardItem;
            MailService.sendMailBySysWithAdjuct(rank.get(2).uuid, I18n.c("activity.reward.mail_title"),
                    I18n.c("activity.reward.mail_content", 3, StaticData.getItem(reward[0]).getName()), 0, new int[][]{reward});
        }
    }

    /**
     * 增加经验
     *
     * @param uuid
     * @param exp
     * @param log
     */
    public static void incExp(long uuid, int exp, String log) {
        // After the gain, fullNotice is sent with code 1; incMoney uses code 2.
        Player p = PlayerService.getPlayer(uuid);
        p.incExp(exp, log);
        p.fullNotice(1, uuid);
    }

    /**
     * 增加铜币
     *
     * @param uuid
     * @param money
     * @param log
     */
    public static void incMoney(long uuid, int money, String log) {
        Player p = PlayerService.getPlayer(uuid);
        p.incMoney(money, log);
        p.fullNotice(2, uuid);
    }

    public static void scanAndRun() {
        // ActivityTimer is handed to TimerManager.scheduleMany with a one-minute period.
        TimerManager.scheduleMany(new ActivityTimer(), 1, TimeUnit.MINUTES);
    }


}
