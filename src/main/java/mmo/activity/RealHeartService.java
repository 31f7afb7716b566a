/*
 * Builds candidate lists for the pairing activity and shows them to the requester. find filters
 * every player from MapService through checkRealHeart, shuffles the matches, sends them with
 * jsonRealHeartView, and caches them in player.realHreat. view reuses that cache and re-checks
 * each entry. When no cached entry still passes, it clears the KEY_CD operation and falls back to
 * find. checkInvite applies most of the same rules to one chosen target and tells the requester
 * why a target fails.
 */
package mmo.activity;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.DateUtils;
import common.utils.I18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.MapService;
import mmo.skill.SkillService;
import mmo.task.TaskService;
import mmo.team.TeamService;
import mmo.templet.MapTemplate;
import mmo.utils.Operation;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import protocol.serverpackets.SCNotice;

public class RealHeartService {

    /**
     * Concatenates to the key "8_-1" in player.operationMap; view removes the operation under this
     * key before searching again.
     */
    private static final String KEY_CD = 8 + "_" + (-1);

    //双修等级范围常量
    private static final int FIRTS_LEVEL_MIN = 20;// 初次双修等级要求

    /**
     * Top target level for requesters at level 39 or below; with FIRTS_LEVEL_MIN, checkRealHeart
     * accepts targets from 20 to 39 for them.
     */
    private static final int FIRTS_LEVEL_MAX = 39;// 初次双修等级要求
    /**
     * Requesters at level 40 or above only match targets from 40 to 60 inclusive.
     */
    private static final int SECOND_LEVEL_MIN = 40;// 第二次双修等级要求
    private static final int SECOND_LEVEL_MAX = 60;// 第二次双修等级要求

    /**
     * Maps the value from SkillService.getSkillMaster to a localized caption; values 1 to 8 have
     * their own constant, and any other value maps to innate_ with an empty name.
     */
    enum Innate {
        innate_(-1) {
            public void init() {
                innateName = "";
            }
        }, innate_1(1) {
            public void init() {
                innateName = I18n.c("skill.master_1");
            }
        }, innate_2(2) {
            public void init() {
                innateName = I18n.c("skill.master_2");
            }


        }, innate_3(3) {
            public void init() {
                innateName = I18n.c("skill.master_3");
            }

        }, innate_4(4) {
            public void init() {
                innateName = I18n.c("skill.master_4");
            }

        }, innate_5(5) {
            public void init() {
                innateName = I18n.c("skill.master_5");
            }

        }, innate_6(6) {
            public void init() {
                innateName = I18n.c("skill.master_6");
            }

        }, innate_7(7) {
            public void init() {
                innateName = I18n.c("skill.master_7");
            }

        }, innate_8(8) {
            public void init() {
                innateName = I18n.c("skill.master_8");
            }

        };

        private int innate;
        public String innateName;

        /**
         * Each constant's init runs here, so innateName is filled once, when the enum class loads,
         * and the I18n text is fixed from then on.
         */
        private Innate(int innate) {
            this.innate = innate;
            init();
        }

        public abstract void init();

        /**
         * Unknown or negative values never throw; they fall to innate_, so the text box gets an
         * empty caption.
         */
        public static Innate getValueOf(int innate) {
            switch (innate) {
                case 1:
                    return Innate.innate_1;
                case 2:
                    return Innate.innate_2;
                case 3:
                    return Innate.innate_3;
                case 4:
                    return Innate.innate_4;
                case 5:
                    return Innate.innate_5;
                case 6:
                    return Innate.innate_6;
                case 7:
                    return Innate.innate_7;
                case 8:
                    return Innate.innate_8;
                default:
                    return Innate.innate_;
            }
        }
    }

    /**
     * 查找好友
     *
     * @param uuid
     */
    public static void find(long uuid) {
        // The requester must be at least level 20 and not in a team; otherwise a notice is sent
        // and the cache is left unchanged.
        Player player = PlayerService.getPlayer(uuid);
        if (player.getLv() < FIRTS_LEVEL_MIN) {
            SCNotice.notice(uuid, I18n.c("activity.realheart.lv_lower"));
            return;
        }
        if (TeamService.isHaveTeam(uuid)) {
            SCNotice.notice(uuid, I18n.c("activity.realheart.find_inteam"));
            return;
        }

        // Every player uuid passes through checkRealHeart; the requester is also a member of this
        // list and is dropped there by the same-sex rule.
        List<Long> allPlayer = MapService.getAllPlayerUuids();
        List<Long> list = new ArrayList<Long>();
        for (long otherUuid : allPlayer) {
            if (!checkRealHeart(otherUuid, player)) {
                continue;
            }
            list.add(otherUuid);
        }
        // Shuffling changes which matches land in the first two slots that jsonRealHeartView
        // displays.
        Collections.shuffle(list);
        jsonRealHeartView(uuid, list);
        // The cache is replaced rather than merged, so view later re-checks only this latest
        // search.
        player.realHreat.clear();
        player.realHreat.addAll(list);
    }

    /**
     * 查看好友
     *
     * @param uuid
     */
    public static void jsonRealHeartView(long uuid, List<Long> list) {
        Player player = PlayerService.getPlayer(uuid);
        // With no candidates, only the "no_find" notice is sent and no panel is built.
        if (list.size() == 0) {
            SCNotice.notice(uuid, I18n.c("activity.findRealHeart.no_find"));
            return;
        }

        JsonUi ui = new JsonUi("youyuanren");
        JsonWriter writer = ui.getJsonWriter();

        // Elapsed milliseconds since the stored operation are compared with its delay; for
        // example, 2500 ms elapsed under a 5000 ms delay gives r = 500 and cd = 501, while 6000 ms
        // elapsed leaves cd at 0.
        Operation op = player.operationMap.get(KEY_CD);
        int cd = 0;
        if (op != null) {
            long operatTime = op.getOperatTime();
            int remainCd = (int) (System.currentTimeMillis() - operatTime);
            if (remainCd < op.getDelay()) {
                int r = (int) (remainCd % 1000);
                cd = r == 0 ? r : r + 1;
            }
        }

        // With exactly one candidate, only the "yyr_one_*" boxes are filled and the "yyr" array
        // holds one object.
        if (list.size() < 2) {
            Player p = PlayerService.getPlayer(list.get(0));
            String mapName = p.getSceneAttribute().getRoom().getMap().getName();
            ui.bindTextBox("yyr_one_name").caption(p.getName());
            ui.bindTextBox("yyr_one_vocation").caption(p.getJobName());
            ui.bindTextBox("yyr_one_innate").caption(Innate.getValueOf(SkillService.getSkillMaster(p.getUuid())).innateName);
            ui.bindTextBox("yyr_one_position").caption(mapName);

            writer.writeStartObject();
            writer.writeArrayFieldStart("yyr");
            writer.writeObject("uuid", UUID.longToInt(p.getUuid()), "job", p.getJob(), "sex", p.getSex());
            writer.writeEndArray();
            writer.writeEndObject();
            // After sending, this branch stores the current time in milliseconds under
            // "findRealHeart" in online_params; the two-candidate branch does not.
            ui.send(uuid);

            // 双修请求cd
            player.getOnline_params().put("findRealHeart", String.valueOf(System.currentTimeMillis()));
            return;
        }

        // With two or more candidates, only the first two are shown; the rest stay in the list
        // that find caches.
        Player p = PlayerService.getPlayer(list.get(0));
        String mapName = p.getSceneAttribute().getRoom().getMap().getName();
        ui.bindTextBox("yyr_one_name").caption(p.getName());
        ui.bindTextBox("yyr_one_vocation").caption(p.getJobName());
        ui.bindTextBox("yyr_one_innate").caption(Innate.getValueOf(SkillService.getSkillMaster(p.getUuid())).innateName);
        ui.bindTextBox("yyr_one_position").caption(mapName);

        Player pp = PlayerService.getPlayer(list.get(1));
        String mapName1 = pp.getSceneAttribute().getRoom().getMap().getName();
        ui.bindTextBox("yyr_two_name").caption(pp.getName());
        ui.bindTextBox("yyr_two_vocation").caption(pp.getJobName());
        ui.bindTextBox("yyr_two_innate").caption(Innate.getValueOf(SkillService.getSkillMaster(pp.getUuid())).innateName);
        ui.bindTextBox("yyr_two_position").caption(mapName1);


        // The array objects follow the same order as the "one" and "two" text boxes, each holding
        // the uuid converted by UUID.longToInt, job and sex.
        writer.writeStartObject();
        writer.writeArrayFieldStart("yyr");
        writer.writeObject("uuid", UUID.longToInt(p.getUuid()), "job", p.getJob(), "sex", p.getSex());
        writer.writeObject("uuid", UUID.longToInt(pp.getUuid()), "job", pp.getJob(), "sex", pp.getSex());
        writer.writeEndArray();
        writer.writeEndObject();

        ui.send(uuid);
    }


    /**
     * 检查对象好友
     *
     * @param targetUuid
     * @param player     请求者
     * @return
     */
    public static boolean checkRealHeart(long targetUuid, Player player) {

        // Tests run in order and stop at the first failure: online, level 20 or more, no team,
        // level band, not in a copy-type room, opposite sex, not in delete status, not holding
        // task 302001, and daily limit not reached.
        if (!PlayerService.isOnline(targetUuid)) {
            return false;
        }
        Player p = PlayerService.getPlayer(targetUuid);

        if (p.getLv() < FIRTS_LEVEL_MIN) {
            return false;
        }

        if (TeamService.isHaveTeam(p.getUuid())) {
            return false;
        }
        int lv = player.getLv();
        int pLv = p.getLv();
        // The band follows the requester's level. A requester at 35 rejects a target at 45, a
        // requester at 45 rejects a target at 38, and a requester at 45 accepts a target at 55.
        if (lv <= 39 && pLv > FIRTS_LEVEL_MAX) {
            return false;
        }
        if (lv >= 40 && (pLv < SECOND_LEVEL_MIN || pLv > SECOND_LEVEL_MAX)) {
            return false;
        }


        if (p.getSceneAttribute().getRoom().getMap().getTyper() == MapTemplate.RoomType.copy) {
            return false;
        }

        if (p.getSex() == player.getSex()) {
            return false;
        }

        if (PlayerService.isDelStatus(p.getUuid())) {
            return false;
        }

        // A target that currently holds task 302001 is excluded outright; a completed record is
        // handled below.
        int taskId = 302001;
        if (TaskService.getTask(targetUuid, taskId) != null) {
            return false;
        }

        // Today is turned into an eight-digit int in yyyyMMdd form so it can be compared with
        // temp[1].
        int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));

        if (p.getComplateTask(taskId) != null) {
            int[] temp = p.getComplateTask(taskId);

            // The completion record blocks the target only when temp[1] equals today and the count
            // in temp[2] has reached the task's limit; a record from an earlier day never blocks.
            if (temp[1] == now && temp[2] >= StaticData.getTask(taskId).getLimitCAmout()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查邀请
     *
     * @param targetUuid
     * @param player     请求者
     * @return
     */
    public static boolean checkInvite(long targetUuid, Player player) {
        // Repeats the band, team, room, sex, delete-status and daily-limit rules of
        // checkRealHeart. It skips the level-20 minimum and the held-task test, and sends a notice
        // naming the target for each rejection.
        long uuid = player.getUuid();
        if (!PlayerService.isOnline(targetUuid)) {
            SCNotice.notice(uuid, I18n.c("activity.realheart.find_target_outline",
                    PlayerService.getPlayerName(targetUuid)));
            return false;
        }
        Player p = PlayerService.getPlayer(targetUuid);

        if (TeamService.isHaveTeam(p.getUuid())) {
            SCNotice.notice(uuid, I18n.c("activity.realheart.find_target_haveteam", p.getName()));
            return false;
        }

        int lv = player.getLv();
        int pLv = p.getLv();
        if (lv <= 39 && pLv > FIRTS_LEVEL_MAX) {
            SCNotice.notice(uuid, I18n.c("activity.realheart.find_target_lv", p.getName()));
            return false;
        }
        if (lv >= 40 && (pLv < SECOND_LEVEL_MIN || pLv > SECOND_LEVEL_MAX)) {
            SCNotice.notice(uuid, I18n.c("activity.realheart.find_target_lv", p.getName()));
            return false;
        }

        if (p.getSceneAttribute().getRoom().getMap().getTyper() == MapTemplate.RoomType.copy) {
            SCNotice.notice(uuid, I18n.c("activity.realheart.find_target_instance", p.getName()));
            return false;
        }

        if (p.getSex() == player.getSex()) {
            SCNotice.notice(uuid, I18n.c("activity.realheart.find_target_sex", p.getName()));
            return false;
        }

        if (PlayerService.isDelStatus(p.getUuid())) {
            SCNotice.notice(uuid, I18n.c("activity.realheart.find_target_delstatus", p.getName()));
            return false;
        }

        int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));

        int taskId = 302001;
        if (p.getComplateTask(taskId) != null) {
            int[] temp = p.getComplateTask(taskId);

            if (temp[1] == now && temp[2] >= StaticData.getTask(taskId).getLimitCAmout()) {
                SCNotice.notice(uuid, I18n.c(""));
                return false;
            }
        }
        return true;
    }

    /**
     * 好友查看逻辑
     *
     * @param uuid
     */
    public static void view(long uuid) {
        // An absent or empty cache starts a fresh search instead of showing stale results.
        Player player = PlayerService.getPlayer(uuid);
        if (player.realHreat == null || player.realHreat.size() == 0) {
            find(uuid);
        } else {
            List<Long> r = new ArrayList<Long>();
            // Walking backwards means r lists the surviving candidates in reverse cached order,
            // which changes who is shown first.
            for (int i = player.realHreat.size() - 1; i >= 0; i--) {
                long rh = player.realHreat.get(i);
                if (checkRealHeart(rh, player)) {
                    r.add(rh);
                }
            }

            // When every cached candidate now fails, the cooldown operation is dropped before a
            // new search refills the cache.
            if (r.isEmpty()) {
                player.operationMap.remove(KEY_CD);
                find(uuid);
                return;
            }
            jsonRealHeartView(uuid, r);
        }
    }
}
