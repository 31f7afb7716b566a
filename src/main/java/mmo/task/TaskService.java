/*
 * Runs the server side of a player's quests. It parses quest commands, checks whether a quest can
 * be accepted, accepts it for the player and for teammates in the same room, tracks completion,
 * pays rewards and removes finished quests, sending the matching client packets at each step. A
 * player's active quests are the TaskBean list held by their PlayerDTO, reached through
 * getTasks(uuid) and searched by task id. A quest offered in an NPC dialogue with a randomly built
 * target is parked in the player's ranTasks map until accepted or finished. Beans use states 1, 2,
 * 3 and 4, and most state changes are followed by updateNpcFace for NPC icons and s2cMainTaks for
 * the tracked list. The rest builds daily and limited-time activity panels from MemoTemplate data
 * and per-day counters keyed by a yyyyMMdd integer.
 */
package mmo.task;

import common.TimerManager;
import common.scripts.handler.ScriptHandler;
import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.db.ListDTO;
import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mmo.PlayerDTO;
import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CTaskEvn;
import mmo.activity.AnswerService;
import mmo.activity.HunterLevel;
import mmo.actor.AbstractNpc;
import mmo.actor.Actor;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.honour.evn.TaskEvn;
import mmo.items.ItemService;
import mmo.map.RoomMgr;
import mmo.map.SearchRoad;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.master.MasterService;
import mmo.task.evn.AbsTaskEvent;
import mmo.task.evn.AlimitEvn;
import mmo.team.TeamService;
import mmo.templet.FindMapTemplate;
import mmo.templet.HunterTemplet;
import mmo.templet.MemoTemplate;
import mmo.templet.NpcTemplate;
import mmo.templet.RewardBaseTemplate;
import mmo.templet.TaskTemplate;
import mmo.utils.Def;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCAcceptTask;
import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCBountyHunters;
import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCMainTask;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCNpcMsg;
import protocol.serverpackets.SCRegNpc;
import protocol.serverpackets.SCRemoveActor;
import protocol.serverpackets.SCSearchMap;
import protocol.serverpackets.SCStartGreener;
import protocol.serverpackets.SCTaskCanAccept;
import protocol.serverpackets.SCTaskInfo;
import protocol.serverpackets.SCTasks;
import protocol.serverpackets.SCUpdateMainTask;

/**
 * Holds only static methods and one static comparator, so all per-player state lives in the
 * PlayerDTO task list, the Player object and its ranTasks, run-ring and completion maps.
 */
public class TaskService {

    /**
     * Maps the client's track flag to the stored value; track() passes every request through this
     * so a bean's track field only ever receives 0 or 1.
     */
    enum TrackEnum {
        Track(1), NoTrack(0);
        private int result;

        private TrackEnum(int value) {
            result = value;
        }

        /**
         * Any value other than 0 or 1 falls back to NoTrack, so an unexpected flag from the client
         * turns tracking off.
         */
        public static TrackEnum valueOf(int value) {
            switch (value) {
                case 0:
                    return NoTrack;
                case 1:
                    return Track;
                default:
                    return NoTrack;
            }
        }

        public int getValue() {
            return result;
        }

    }

    /**
     * Field 2 selects the action, field 3 is the quest id and field 4 is an int NPC id widened by
     * UUID.intToLong; at least six fields are required or the command is dropped. Action 0 opens
     * the quest dialogue, 1 accepts, 4 hands in with optional item pairs from field 6 onward, and
     * any other action is ignored.
     */
    public static void processCommand(final long uuid, String[] cmd) {
        if (cmd == null || cmd.length < 6) {
            return;
        }

        // A non-numeric field makes Integer.parseInt throw before any action runs.
        int c_quest = Integer.parseInt(cmd[2]);
        int questId = Integer.parseInt(cmd[3]);
        long npcId = UUID.intToLong(Integer.parseInt(cmd[4]));
        Integer.parseInt(cmd[5]);

        switch (c_quest) {
            case 0:
                questShowDialog(uuid, questId, npcId);
                break;
            case 1:
                acceptTask(uuid, questId, npcId, true);
                break;
            // Pairs after field 5 are item id and count; for example 10 fields give (10 - 6) / 2 =
            // 2 rows, read from indexes 6-7 and 8-9, and an odd trailing field is dropped because
            // the loop needs i + 1 < length.
            case 4:
                int[][] items = null;
                if (cmd.length - 6 > 0) {
                    items = new int[(cmd.length - 6) / 2][2];
                }
                for (int i = 6; i + 1 < cmd.length; i += 2) {
                    int itemId = Integer.parseInt(cmd[i]);
                    int count = Integer.parseInt(cmd[i + 1]);
                    // A pair with a negative id or a count below 1 is skipped, so its row keeps
                    // the zeros the array was created with.
                    if (itemId < 0 || count < 1) {
                        continue;
                    }
                    // 每个物品占两个参数
                    items[(i - 6) / 2][0] = itemId;
                    items[(i - 6) / 2][1] = count;
                }
                // With no extra fields items stays null, and that null is what completeTask and
                // the bean's reward logic receive.
                completeTask(uuid, questId, npcId, items);
                break;

            default:
                break;
        }

    }


    /**
     * The initiator's parked bean from ranTasks, if any, rides in a shared Evn whose auuid marks
     * the initiator. acceptTaskImpl returns at once when evn.rt is 0 and writes 0 there when the
     * initiator's canAccept script refuses. Because the initiator is handled before teammates,
     * such a refusal also stops every teammate's acceptance.
     */
    public static void acceptTask(long uuid, int taskId, long npcId, boolean flag) {
        TaskBean tb = PlayerService.getPlayer(uuid).ranTasks.get(taskId);
        Evn evn = new Evn();
        evn.taskBean = tb;
        evn.auuid = uuid;

        // Teammates are compared by room id, so only members standing in the same room as the
        // initiator take the quest along.
        int uRoomId = PlayerService.getPlayer(uuid).getSceneAttribute().getRoomId();
        if (TeamService.isHaveTeam(uuid)) {
            acceptTaskImpl(uuid, taskId, npcId, evn, flag);
            List<Long> playerList = TeamService.getAllTeamList(uuid);
            for (long uuid1 : playerList) {
                if (uuid1 == uuid) {
                    continue;
                }
                // Offline teammates are skipped before getPlayer is used to read their room.
                if (!PlayerService.isOnline(uuid1)) {
                    continue;
                }
                int uRoomId1 = PlayerService.getPlayer(uuid1).getSceneAttribute().getRoomId();
                //与组队者在同一地图
                if (uRoomId == uRoomId1) {
                    // 组队者
                    if (taskCanAccept(uuid1, taskId)) {
                        // Each teammate reuses the initiator's Evn, so the initiator's parked bean
                        // becomes the source of the teammate's copy below.
                        acceptTaskImpl(uuid1, taskId, npcId, evn, flag);
                    }
                }
            }
        } else {
            acceptTaskImpl(uuid, taskId, npcId, evn, flag);
        }
    }

    /**
     * Refuses when the player already holds 40 or more quests, has this one, or fails
     * taskCanAccept. It then picks or builds the bean, adds it to the active list, and runs the
     * accepted hooks and first-run events. Afterwards it wakes related actors, refreshes NPC icons
     * and announces the quest. Tasks 601001 and 601002 end with a guide packet; otherwise, when
     * flag is set, the initiator sees the next dialogue from the same NPC.
     */
    private static void acceptTaskImpl(long uuid, int taskId, long npcId, Evn evn, boolean flag) {
        if (evn.rt == 0) {
            return;
        }
        if (getTasks(uuid).size() >= 40) {
            SCNotice.notice(uuid, I18n.c("task.accept.tomany"));
            return;
        }
        if (isAccepted(uuid, taskId) || !taskCanAccept(uuid, taskId)) {
            return;
        }

        // A teammate or the initiator gets a clone of the initiator's parked bean; with none
        // passed in, the player's own ranTasks entry is used, and a null result means a brand new
        // bean is built.
        TaskBean bean = evn.taskBean == null ? PlayerService.getPlayer(uuid).ranTasks.get(taskId) : evn.taskBean.clone();
        TaskTemplate qt = StaticData.getTask(taskId);
        Evn e = new Evn();
        e.uuid = uuid;
        e.auuid = evn.auuid;
        ListDTO<TaskBean> dto = getTasks(uuid);
        // A fresh bean runs its accept events first; they report a refusal by setting e.rt to 0
        // with a reason in e.msg, which is shown instead of adding the quest.
        if (bean == null) {
            bean = new TaskBean(uuid, taskId);
            e.step = 0;
            e.taskBean = bean;
            runAEvn(uuid, e, bean);
            if (e.rt == 0) {
                SCNotice.notice(uuid, e.msg);
                return;
            }
            dto.add(bean);
        } else {
            e.taskBean = bean;
            // Only the initiator's own copy runs the template's canAccept script, and its refusal
            // is pushed back into the shared evn so team members are stopped too.
            if (e.auuid == uuid && qt.getScript() != null) {
                ScriptHandler.handlerTask(qt.getScript(), "method", Def.TaskMethod.canAccept, "task", bean, "evn", e);
                if (e.rt == 0) {
                    evn.rt = 0;
                    return;
                }
            }
            dto.add(bean);
            // The parked bean is now live in the task list, so its ranTasks entry is dropped to
            // keep the dialogue from offering it again.
            PlayerService.getPlayer(uuid).ranTasks.remove(taskId);

        }
        // Tracking is switched on before s2cMainTaks so the new quest is in the tracked list that
        // is sent.
        trackRole(uuid, bean);
        //TODO 先通知状态
        s2cMainTaks(uuid);
        if (qt.getScript() != null) {
            ScriptHandler.handlerTask(qt.getScript(), "method", Def.TaskMethod.acceptedEvn, "task", bean, "evn", e);
        }

        // Actors in the player's own actor map and the player's protect actor that belong to this
        // task are activated only now that the quest is held.
        Player player = PlayerService.getPlayer(uuid);
        GConcurrentHashMap<Long, Actor> maps = player.getSceneAttribute().getMyActor();
        for (Map.Entry<Long, Actor> entry : maps.entrySet()) {
            if (entry.getValue().taskId == taskId) {
                entry.getValue().isActive = true;
            }
        }
        if (player.protect != null && player.protect.taskId == taskId) {
            player.protect.isActive = true;
        }
        // Each completion event gets its firstRun call immediately, before any later game event
        // reaches the bean.
        taskFirstRun(uuid, bean);
        updateNpcFace(uuid, qt.getStartNpcId());
        updateNpcFace(uuid, qt.getEndNpcId());

        // NPCs that start the front tasks of this quest also get their icon recomputed, since
        // accepting it can change what they offer.
        updateFront(taskId, uuid);

        SCNotice.task(uuid, I18n.c("task.accept.notice", qt.getName()));
        if (isCollect(taskId)) {
            createNewCollectNpc(taskId, uuid);
        }
        // Tasks 601001 and 601002 send a guide packet, set the system guide value and return, so
        // they never open a follow-up dialogue whatever flag says.
        if (taskId == 601001) {
            SCActorUpdate.gameSystemGuide(uuid, uuid, 37, 1, npcId);
            player.setSysGuide(100);
            return;
        }
        if (taskId == 601002) {
            SCActorUpdate.gameSystemGuide(uuid, uuid, 37, 2, npcId);
            player.setSysGuide(200);
            return;
        }
        // acceptAndSearchRoad passes false so the player starts walking instead of seeing another
        // dialogue.
        if (!flag) {
            return;
        }
        if (taskId < 0) {
            return;
        }
        // The follow-up prefers a succeeded quest that ends at this NPC; otherwise it opens the
        // first quest on the NPC that can now be accepted. Teammates never get a dialogue because
        // of the auuid check.
        Actor a = PlayerService.getPlayer(uuid).getSceneAttribute().getKnownObjects().get(npcId);

        if (a instanceof Npc) {
            Npc n = (Npc) a;
            int npcTId = n.getTemplateId();
            TaskBean t = getSuccessTaskNpc(uuid, npcTId);
            if (t == null) {
                for (int i : n.getTemplate().getQuests()) {
                    if (taskCanAccept(uuid, i) && evn.auuid == uuid) {
                        questShowDialog(uuid, i, npcId);
                        break;
                    }
                }
            } else {
                if (evn.auuid == uuid) {
                    questShowDialog(uuid, t.getTaskId(), npcId);
                }
            }
        }
    }

    /**
     * 是否是采集任务
     *
     * @param taskId
     * @return
     */
    public static boolean isCollect(int taskId) {
        // True when the collect-NPC table has an entry for this task id.
        if (StaticData.getCollectNpc().get(taskId) != null) {
            return true;
        }
        return false;
    }

    /**
     * 采集完成后创建新的npc
     *
     * @param taskId
     */
    public static void createNewCollectNpc(int taskId, long uuid) {
        // Looks up the NPC template mapped to the task, finds its NPCs in the room of the
        // template's map, and sends this player a remove followed by a fresh registration for
        // each. Only this player's client is told, so the NPC is rebuilt for them after accepting,
        // finishing or dropping the quest. Tasks without a mapping return at once, which lets
        // cancelQuest call this unconditionally.
        if (StaticData.getCollectNpc().get(taskId) == null) {
            return;
        }
        int npcTid = StaticData.getCollectNpc().get(taskId);
        NpcTemplate npcT = StaticData.getNpcTemplate(npcTid);
        int mapId = npcT.getMapId();
        Room room = RoomMgr.getRoomById(mapId);
        List<AbstractNpc> oldNpcs = room.getNpcs(npcTid);
        for (AbstractNpc abstractNpc : oldNpcs) {
            SCRemoveActor.sendC(uuid, abstractNpc.getUuid());
            SCRegNpc.sendC(uuid, abstractNpc);
        }
    }

    /**
     * 更新前置任务表情
     *
     * @param taskId
     * @param uuid
     */
    public static void updateFront(int taskId, long uuid) {
        // Returns quietly when the task has no front list; otherwise each front task's start NPC
        // gets its icon recomputed.
        List<Integer> front = StaticData.getFrontTask(taskId);
        if (front == null) {
            return;
        }
        for (int id : front) {
            updateNpcFace(uuid, StaticData.getTask(id).getStartNpcId());
        }
    }

    /**
     * 追踪对应玩家的任务
     *
     * @param uuid
     * @param bean
     */
    public static void trackRole(long uuid, TaskBean bean) {
        // Track value 1 is what getTrackTask filters on.
        bean.setTrack(1);
    }

    /**
     * 创建一个任务(临时的并没有放到玩家的任务列表中)
     *
     * @param uuid
     * @param taskId
     * @param evn
     * @return
     */
    public static TaskBean createTaskBeanTemp(long uuid, int taskId, Evn evn) {
        // Runs the accept events on a bean that is not added to the task list. On refusal it
        // returns null and leaves evn.msg for the caller to show; on success evn.clean() resets
        // the environment before the bean is returned. questShowDialog stores the result in
        // ranTasks for acceptTask to pick up.
        TaskBean bean = new TaskBean(uuid, taskId);
        evn.taskBean = bean;
        evn.uuid = uuid;
        runAEvn(uuid, evn, bean);
        if (evn.rt == 0) {
            return null;
        }
        evn.clean();
        return bean;
    }

    /**
     * 任务失败
     *
     * @param taskbean
     * @param uuid
     */
    public static void fail(TaskBean taskbean, long uuid) {
        // State 4 marks failure; a bean already in state 4 is left alone so repeated timer checks
        // do not repeat the refresh and notice.
        if (taskbean.getState() == 4) {
            return;
        }
        taskbean.setState(4);
        // Both the start and end NPC icons are refreshed because getNpcState may change for either
        // once the bean is no longer succeeded.
        updateNpcFace(uuid, taskbean.getTaskTemplate().getStartNpcId());
        updateNpcFace(uuid, taskbean.getEndNpcId());
        s2cMainTaks(uuid);
        SCNotice.task(uuid, I18n.c("task.fail.notice", taskbean.getTaskTemplate().getName()));
    }

    /**
     * 更新npc面板上的图标
     *
     * @param uuid
     * @param npcTId
     */
    public static void updateNpcFace(long uuid, int npcTId) {
        // Only the first known NPC with this template id gets the update, as field 5 of an actor
        // update carrying the getNpcState value. Nothing is sent when the player does not
        // currently see such an NPC.
        Player p = PlayerService.getPlayer(uuid);
        GConcurrentHashMap<Long, Actor> maps = p.getSceneAttribute().getKnownObjects();
        Actor a = null;
        for (Actor aa : maps.values()) {
            if (aa instanceof Npc && ((Npc) aa).getTemplateId() == npcTId) {
                a = aa;
                break;
            }
        }
        if (a != null) {
            byte state = getNpcState(uuid, npcTId);
            SCActorUpdate.update(uuid, a.getUuid(), 5, state);
        }
    }

    /**
     * Sends the quest icon for every NPC the player knows, skipping NPCs whose state is 0 or less.
     * Any exception ends the refresh without a message.
     */
    public static void flushNpcFace(long uuid) {
        try {
            Player p = PlayerService.getPlayer(uuid);
            GConcurrentHashMap<Long, Actor> maps = p.getSceneAttribute().getKnownObjects();
            for (Actor aa : maps.values()) {
                if (aa instanceof Npc) {
                    byte state = getNpcState(uuid, ((Npc) aa).getTemplateId());
                    if (state <= 0) {
                        continue;
                    }
                    SCActorUpdate.update(uuid, aa.getUuid(), 5, state);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取指定Npc拥有的任务列表
     *
     * @param npcId
     * @return
     */
    public static List<SCNpcMsg.Option> getTaskMenuBy(long uuid, long npcId, int taskId) {
        // A positive taskId opens that quest's dialogue straight away and returns an empty list.
        // Otherwise each quest from getTaskMenuByII becomes an option whose command is
        // "task:questShowDialog:<id>:<npcId>". Its label gets a suffix: the accept text plus any
        // power cost when not held, the unfinished text in state 1, the finished text in state 2,
        // and the fail text for any other held state.
        List<SCNpcMsg.Option> ops = new ArrayList<>();
        if (taskId > 0) {
            questShowDialog(uuid, taskId, npcId);
            return ops;
        }
        if (taskId <= 0) {
            List<TaskTemplate> list = getTaskMenuByII(uuid, npcId);
            for (TaskTemplate tm : list) {
                String str = "";
                int costPower = tm.getCostPower();
                if (costPower != 0) {
                    str = I18n.c("activity.costpower.desc", costPower);
                }
                StringBuilder sb = new StringBuilder();
                sb.append(getTaskName(tm.getTaskId(), uuid));
                if (!isAccepted(uuid, tm.getTaskId())) {
                    sb.append(I18n.c("task.memu.accept")).append(str);
                } else if (isAcceptedNoComplate(uuid, tm.getTaskId())) {
                    sb.append(I18n.c("task.memu.uncomplete"));
                } else if (isSuccess(uuid, tm.getTaskId())) {
                    sb.append(I18n.c("task.memu.complete"));
                } else {
                    sb.append(I18n.c("task.memu.fail"));
                }
                SCNpcMsg.Option option = new SCNpcMsg.Option("task:questShowDialog:" + tm.getTaskId() + ":" + npcId, sb.toString());
                ops.add(option);
            }
            return ops;
        }
        return ops;
    }

    /**
     * Collects held quests whose end NPC is this NPC, in any state, plus quests on the NPC
     * template that taskCanAccept allows. An NPC missing from the player's known objects, or not
     * an Npc, gives an empty list. The comparator puts succeeded quests first, then unaccepted
     * quests ordered by ascending sort value, then held quests that are not yet succeeded.
     */
    public static List<TaskTemplate> getTaskMenuByII(long uuid, long npcId) {
        Player player = PlayerService.getPlayer(uuid);
        Actor actor = player.getSceneAttribute().getKnownObjects().get(npcId);
        List<TaskTemplate> tk = new ArrayList<>();
        if (actor == null) {
            return tk;
        }
        if (actor instanceof Npc) {
            Npc npc = (Npc) actor;
            int npcTid = npc.getTemplateId();
            List<TaskBean> taskList = getTasks(uuid).getList();
            for (TaskBean taskBean : taskList) {
                if (taskBean.getEndNpcId() == npcTid) {
                    TaskTemplate tm = taskBean.getTaskTemplate();
                    if (tm == null) {
                        continue;
                    }
                    tk.add(tm);
                }
            }
            NpcTemplate npcT = npc.getTemplate();
            for (Integer tId : npcT.getQuests()) {
                TaskTemplate tt = StaticData.getTask(tId);
                if (taskCanAccept(uuid, tId)) {
                    tk.add(tt);
                }
            }
            Collections.sort(tk, new Comparator<TaskTemplate>() {
                @Override
                public int compare(TaskTemplate o1, TaskTemplate o2) {
                    //第一步:已完成任务
                    TaskBean tb1 = getTask(uuid, o1.getTaskId());
                    TaskBean tb2 = getTask(uuid, o2.getTaskId());
                    // When both quests are held and either is succeeded, the succeeded one is
                    // placed first.
                    if (tb1 != null && tb2 != null) {
                        if (isSucceed(getTask(uuid, o1.getTaskId())) || isSucceed(getTask(uuid, o2.getTaskId()))) {
                            if (isSucceed(getTask(uuid, o1.getTaskId()))) {
                                return -1;
                            }
                            if (!isSucceed(getTask(uuid, o1.getTaskId()))) {
                                return 1;
                            }
                            if (isSucceed(getTask(uuid, o2.getTaskId()))) {
                                return 1;
                            }
                            if (!isSucceed(getTask(uuid, o2.getTaskId()))) {
                                return -1;
                            }

                        }
                    }
                    //第二步:已接任务和快达任务
                    if (tb1 != null || tb2 != null) {
                        if (tb1 != null) {
                            if (isSucceed(getTask(uuid, o1.getTaskId()))) {
                                return -1;
                            }
                            if (!isSucceed(getTask(uuid, o1.getTaskId()))) {
                                return 1;
                            }
                        }
                        if (tb2 != null) {
                            if (isSucceed(getTask(uuid, o2.getTaskId()))) {
                                return 1;
                            }
                            if (!isSucceed(getTask(uuid, o2.getTaskId()))) {
                                return -1;
                            }
                        }
                    }
                    //第三步排序ID
                    if (o1.getSort() > o2.getSort()) {
                        return 1;
                    } else if (o1.getSort() < o2.getSort()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            return tk;
        }
        return tk;
    }

    /**
     * 任务npc任务对话
     *
     * @param uuid
     * @param taskId
     * @param npcId
     */
    public static void questShowDialog(long uuid, int taskId, long npcId) {
        // Picks the dialogue by quest state and by which NPC was clicked. Unknown actors and
        // non-NPC actors produce nothing. The player's run-ring entry for this quest is reset when
        // its stored day is before today. Held quests show the reward preview, the fail notice or
        // the in-progress text; unheld quests the player can accept show the offer, with special
        // handling for task 304001 and for random-target quests.
        TaskTemplate task = StaticData.getTask(taskId);
        TaskBean taskBean = getTask(uuid, taskId);
        Actor a = PlayerService.getPlayer(uuid).getSceneAttribute().getKnownObjects().get(npcId);
        if (a == null) {
            return;
        }
        if (a instanceof Npc) {
            Npc npc = (Npc) a;
            long npcTId = npc.getTemplateId();
            String str = "";
            TaskTemplate t = StaticData.getTask(taskId);
            Player player = PlayerService.getPlayer(uuid);
            // Dates are compared as yyyyMMdd integers, which sort in calendar order because every
            // part has fixed width.
            int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
            int[] ring = player.getRunRing().get(taskId);
            // Index 2 of the ring entry holds the day; on a new day index 1 restarts at 1 and
            // index 3 at 0 before anything reads the ring.
            if (ring != null && ring[2] < now) {
                ring[1] = 1;
                ring[2] = now;
                ring[3] = 0;
            }
            //完成后对话
            if (isAccepted(uuid, taskId)) {
                if (isSucceed(taskBean)) {
                    // The reward preview, mode 3, is only sent at the bean's end NPC; the
                    // succeeded quest shows nothing at other NPCs.
                    if (taskBean.getEndNpcId() == npcTId) {
                        str = taskBean.getCompletDesc();
                        int rewardExp = taskBean.getRewardExp(uuid);
                        int rewardMoney = taskBean.getRewardMoney(uuid);
                        // Reward items are rolled once and cached on the bean, so reopening the
                        // dialogue shows the same weighted pick that will be stored there.
                        if (taskBean.reward == null) {
                            getRewardItem(uuid, taskBean);
                        }
                        int[][] rewardItemII = taskBean.reward;
                        SCAcceptTask.sendC(uuid, t.getName(), rewardExp, rewardMoney, rewardItemII, str, 3, taskId);
                    }
                } else if (taskBean.getState() == 4) {
                    // A failed quest only reacts at its start NPC, with a notice rather than a
                    // dialogue.
                    if (task.getStartNpcId() == npcTId) {
                        str = I18n.c("task.questShowDialog.fail");
                        SCNotice.notice(uuid, str);
                    }
                } else {
                    //未完成并且是同一个NPC
                    if (task.getStartNpcId() == taskBean.getEndNpcId()) {
                        str = taskBean.getAcceptUnDesc();
                        SCAcceptTask.sendC(uuid, t.getName(), str, 4, taskId);
                        // 非同一个NPC
                    } else if (task.getStartNpcId() == npcTId) {
                        str = taskBean.getAcceptUnDesc();
                        SCAcceptTask.sendC(uuid, t.getName(), str, 4, taskId);
                    } else if (taskBean.getEndNpcId() == npcTId) {
                        str = taskBean.getEndUnDesc();
                        SCAcceptTask.sendC(uuid, t.getName(), str, 4, taskId);
                    }
                }
            } else {
                if (taskCanAccept(uuid, taskId)) {
                    // Task 304001 opens the bounty board instead: players below the honour level
                    // of hunter level 0 get a notice, others get the level-0 list and a hidden
                    // panel whose counter shows the limit minus today's completions.
                    if (taskId == 304001) {
                        HunterLevel hunterLevel = HunterLevel.getValueOf(0);
                        int honourId = hunterLevel.honourId;
                        boolean flag = hunterLevel.canDo(uuid);
                        if (!flag) {
                            SCNotice.notice(uuid, I18n.c("activity.bountyhunters.view_level", StaticData.getHonour(honourId).getName()));
                            return;
                        }
                        List<HunterTemplet> hunterTemplets = StaticData.getHunterByLevel(0);
                        SCBountyHunters.sendC(uuid, hunterTemplets, 0);
                        JsonUi ui = new JsonUi("shanjinlieren");
                        ui.bindTextBox("current_0").caption(task.getLimitCAmout() - completeTaskTime(PlayerService.getPlayer(uuid), 304001));
                        ui.hidden();
                        ui.send(uuid);
                        return;
                    }

                    // Random-target quests build a new temporary bean every time the dialogue
                    // opens and replace the ranTasks entry, so acceptTask takes the most recently
                    // offered target.
                    if (task.isRanTager()) {
                        TaskBean tb = null;
                        if (tb == null) {
                            Evn evn = new Evn();
                            tb = createTaskBeanTemp(uuid, taskId, evn);
                            if (tb != null) {
                                PlayerService.getPlayer(uuid).ranTasks.put(taskId, tb);
                                str = tb.getAcceptDesc();
                                SCAcceptTask.sendC(uuid, t.getName(), str, 2, taskId);
                            } else {
                                str = evn.msg;
                            }
                        }

                    } else {
                        str = task.getAcceptDesc();
                        SCAcceptTask.sendC(uuid, t.getName(), str, 2, taskId);
                    }
                }
            }
        }

    }

    /**
     * 任务名称
     *
     * @param taskId
     * @return
     */
    public static String getTaskName(int taskId, long uuid) {
        // Requires a template for taskId; otherwise the call on tt throws NullPointerException.
        TaskTemplate tt = StaticData.getTask(taskId);
        return tt.getName();
    }

    /**
     * 计算任务奖励物品
     *
     * @param uuid
     * @param t
     * @return
     */
    public static int[][] getRewardItem(long uuid, TaskBean t) {
        // Row 0 column 0 of the reward table selects the mode and rows from 1 hold entries. Mode 1
        // rows are {job, item, count} and only rows for the player's job are kept; mode 0 rows are
        // {item, count} copied as they are. Mode 2 rows are {item, count, weight} and one is
        // chosen by a roll of 1 to 100. For example, job 3 with rows {1}, {3, 5001, 2}, {4, 5002,
        // 1} yields {{5001, 2}}.
        int[][] rewardItemAll = t.getRewardItem(uuid);
        int[][] rewardItem = null;
        int length = 0;
        if (rewardItemAll != null) {

            // The first pass only sizes the result: in mode 1 it counts rows for the player's job,
            // in every other mode it counts all entry rows.
            for (int i = 1; i < rewardItemAll.length; i++) {
                if (rewardItemAll[0][0] == 1) {
                    if (rewardItemAll[i][0] == PlayerService.getPlayer(uuid).getJob()) {
                        length++;
                    }
                } else {
                    length++;
                }
            }
            rewardItem = new int[length][2];
            if (rewardItemAll[0][0] == 1) {
                for (int i = 1, j = 0; i < rewardItemAll.length && j < length; i++) {
                    if (rewardItemAll[i][0] == PlayerService.getPlayer(uuid).getJob()) {
                        rewardItem[j][0] = rewardItemAll[i][1];
                        rewardItem[j][1] = rewardItemAll[i][2];
                        j++;
                    }
                }
            }
            if (rewardItemAll[0][0] == 0) {
                for (int i = 1, j = 0; i < rewardItemAll.length && j < length; j++, i++) {
                    rewardItem[j][0] = rewardItemAll[i][0];
                    rewardItem[j][1] = rewardItemAll[i][1];
                }
            }
            if (rewardItemAll[0][0] == 2) {// 2 按几率掉落其中一件
                // Each row owns the roll range (sum of earlier weights, sum including its own];
                // with weights 30 and 70 a roll of 1 to 30 picks row 1 and 31 to 100 picks row 2.
                // If no range contains the roll, the zero-filled array sized above is kept.
                int result = RandomUtils.nextInt(100) + 1;
                for (int i = 1; i < rewardItemAll.length; i++) {
                    int before = addBefore(rewardItemAll, i);
                    int all = addBeforeAll(rewardItemAll, i);
                    if (result > before && result <= all) {
                        rewardItem = new int[][]{{rewardItemAll[i][0], rewardItemAll[i][1]}};
                    }
                }

            }
        }
        // The result is stored on the held bean found by id, so this overload is used for quests
        // the player holds.
        getTask(uuid, t.getTaskId()).reward = rewardItem;
        return rewardItem;
    }

    /**
     * Builds a preview without caching it. Fixed quests read the template table; random-target
     * quests read the held bean's table and return null when the quest is not held.
     */
    public static int[][] getRewardItemInfo(long uuid, TaskTemplate t) {
        if (!t.isRanTager()) {
            int[][] rewardItemAll = t.getRewardItem();
            return getRewardItem(uuid, rewardItemAll);
        } else {
            TaskBean bean = getTask(uuid, t.getTaskId());
            if (bean == null) {
                return null;
            }
            int[][] rewardItemAll = bean.getRewardItem(uuid);
            return getRewardItem(uuid, rewardItemAll);
        }
    }

    /**
     * Unlike the bean overload, every mode other than 1 copies the first two columns of each row,
     * so a weighted mode-2 table lists every candidate rather than one rolled item.
     */
    private static int[][] getRewardItem(long uuid, int[][] rewardItemAll) {
        int[][] rewardItem = null;
        int length = 0;
        if (rewardItemAll != null) {

            for (int i = 1; i < rewardItemAll.length; i++) {
                if (rewardItemAll[0][0] == 1) {
                    if (rewardItemAll[i][0] == PlayerService.getPlayer(uuid).getJob()) {
                        length++;
                    }
                } else {
                    length++;
                }
            }
            rewardItem = new int[length][2];
            if (rewardItemAll[0][0] == 1) {
                for (int i = 1, j = 0; i < rewardItemAll.length && j < length; i++) {
                    if (rewardItemAll[i][0] == PlayerService.getPlayer(uuid).getJob()) {
                        rewardItem[j][0] = rewardItemAll[i][1];
                        rewardItem[j][1] = rewardItemAll[i][2];
                        j++;
                    }
                }
            } else {
                for (int i = 1, j = 0; i < rewardItemAll.length && j < length; j++, i++) {
                    rewardItem[j][0] = rewardItemAll[i][0];
                    rewardItem[j][1] = rewardItemAll[i][1];
                }
            }
        }
        return rewardItem;
    }

    /**
     * Sums the weight column of rows 1 to index - 1, the lower edge of row index's roll range in
     * mode 2.
     */
    private static int addBefore(int[][] rewardItem, int index) {
        int result = 0;
        for (int i = 1; i < index; i++) {
            result += rewardItem[i][2];
        }
        return result;
    }

    /**
     * Sums the weight column of rows 1 to index, the upper edge of row index's roll range; with
     * weights 30 and 70, index 2 gives 100.
     */
    private static int addBeforeAll(int[][] rewardItem, int index) {
        int result = 0;
        for (int i = 1; i <= index; i++) {
            result += rewardItem[i][2];
        }
        return result;
    }


    /**
     * Linear scan that returns the first bean with this id, or null when the quest is not held.
     */
    public static TaskBean getTask(long uuid, int taskId) {
        ListDTO<TaskBean> dto = getTasks(uuid);
        int len = dto.size();
        for (int i = 0; i < len; i++) {
            TaskBean t = dto.get(i);
            if (t.getTaskId() == taskId) {
                return t;
            }
        }

        return null;
    }

    /**
     * True when a held quest in state 1, 2 or 4 ends at this NPC, or when any quest on the NPC
     * template can be accepted; this is checked before the template's quest list, so an NPC with
     * no quests of its own can still return true.
     */
    public static boolean canAcceptInNpc(long uuid, Npc npc) {
        List<Integer> quests = (List<Integer>) npc.getTemplate().getQuests();
        long npcTid = npc.getTemplateId();

        List<TaskBean> taskList = TaskService.getTasksII(uuid, 1, 2, 4);
        for (TaskBean taskBean : taskList) {
            if (taskBean.getEndNpcId() == npcTid) {
                return true;
            }
        }
        if (quests.size() == 0) {
            return false;
        }
        for (Integer taskId : quests) {
            if (taskCanAccept(uuid, taskId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 任务是否已完成
     *
     * @param qs
     * @return
     */
    public static boolean isSucceed(TaskBean qs) {
        // Only state 2 counts; a bean already rewarded into state 3 or failed into state 4 returns
        // false.
        if (qs.getState() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe form of isSucceed for a quest that may not be held.
     */
    public static boolean isSuccess(long uuid, int taskId) {
        TaskBean tb = TaskService.getTask(uuid, taskId);
        if (tb == null) {
            return false;
        }
        return TaskService.isSucceed(tb);
    }

    /**
     * 指定任务是否可接
     *
     * @param uuid
     * @param taskId
     * @return
     */
    public static boolean taskCanAccept(long uuid, int taskId) {
        // Refuses type 0 quests already completed and type 1 quests whose record for today is
        // above the limit. It then runs the full checkCondition and finally refuses quests already
        // held. With a limit of 3 and three completions today, 3 > 3 passes here but
        // checkCondition's 3 >= 3 refuses, so the effective daily cap is the limit itself.
        Player player = PlayerService.getPlayer(uuid);
        TaskTemplate template = StaticData.getTask(taskId);
        if (template.getType() == 0 && player.isComplateTask(taskId)) {
            return false;
        }
        if (template.getType() == 1) {
            int[] temp = player.getComplateTask(taskId);
            if (temp != null && temp[1] == Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")) && temp[2] > template.getLimitCAmout()) {
                return false;
            }
        }
        if (!checkCondition(uuid, taskId)) {
            return false;
        }
        // The single-argument checkCondition does not look at held quests, so this check keeps a
        // held quest from being offered again.
        if (isAccepted(uuid, taskId)) {
            return false;
        }
        return true;
    }


    /**
     * 任务是否已被角色接受
     *
     * @param uuid
     * @param taskId
     * @return
     */

    public static boolean isAccepted(long uuid, int taskId) {
        // Any state counts as held, including failed beans in state 4, which therefore block
        // re-accepting until the bean is removed.
        ListDTO<TaskBean> dto = getTasks(uuid);
        int len = dto.size();
        for (int i = 0; i < len; i++) {
            TaskBean t = dto.get(i);
            if (t.getTaskId() == taskId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已接受但未完成的任务
     *
     * @param uuid
     * @param taskId
     * @return
     */
    public static boolean isAcceptedNoComplate(long uuid, int taskId) {
        // The first bean with this id decides; true only when it is in state 1.
        ListDTO<TaskBean> dto = getTasks(uuid);
        int len = dto.size();
        for (int i = 0; i < len; i++) {
            TaskBean t = dto.get(i);
            if (t.getTaskId() == taskId) {
                if (t.getState() == 1) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 获取指定状态的任务
     *
     * @param uuid
     * @return
     */
    public static List<TaskBean> getTasks(long uuid, int state) {
        // Passes -1 as the second state to match.
        return getTasks(uuid, state, -1);
    }

    /**
     * Collects beans in any of the three given states. The comparator ranks a bean in state 2 or 1
     * ahead of its partner and returns 0 otherwise.
     */
    public static List<TaskBean> getTasksII(long uuid, int state1, int state2, int stats3) {
        List<TaskBean> list = new ArrayList<TaskBean>();
        ListDTO<TaskBean> dto = getTasks(uuid);
        int len = dto.size();
        for (int i = 0; i < len; i++) {
            TaskBean t = dto.get(i);
            if (t.getState() == state1 || t.getState() == state2 || t.getState() == stats3) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<TaskBean>() {
            @Override
            public int compare(TaskBean o1, TaskBean o2) {
                if (o1.getState() == 2) {
                    return -1;
                } else if (o1.getState() == 1) {
                    return -1;
                } else
                    return 0;
            }
        });
        return list;
    }

    /**
     * Collects beans in either state; the comparator returns 1 whenever the second bean is in
     * state 3, which moves state-3 beans toward the front.
     */
    public static List<TaskBean> getTasks(long uuid, int state, int state2) {
        List<TaskBean> list = new ArrayList<TaskBean>();
        ListDTO<TaskBean> dto = getTasks(uuid);
        int len = dto.size();
        for (int i = 0; i < len; i++) {
            TaskBean t = dto.get(i);
            if (t.getState() == state || t.getState() == state2) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<TaskBean>() {

            @Override
            public int compare(TaskBean o1, TaskBean o2) {
                if (o2.getState() == 3) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return list;
    }

    /**
     * Re-sorts the filtered list by descending template sort value.
     */
    public static List<TaskBean> getTasksVM(long uuid, final int state, final int state2) {
        final Evn evn = new Evn();
        evn.uuid = uuid;
        List<TaskBean> list = getTasks(uuid, state, state2);
        Collections.sort(list, new Comparator<TaskBean>() {
            @Override
            public int compare(TaskBean o1, TaskBean o2) {
                if (o2.getTaskTemplate().getSort() > o1.getTaskTemplate().getSort()) {
                    return 1;
                }
                if (o2.getTaskTemplate().getSort() < o1.getTaskTemplate().getSort()) {
                    return -1;
                }
                return 0;
            }
        });
        return list;
    }

    /**
     * 获取任务列表
     *
     * @param uuid
     * @return
     */

    public static ListDTO<TaskBean> getTasks(long uuid) {
        // Returns null when the player's PlayerDTO is not loaded; getNpcState and checkCEvn check
        // for this before using the list.
        PlayerDTO dto = PlayerService.getPlayerDTO(uuid);
        if (dto == null) {
            return null;
        }
        return dto.getTasks();
    }

    /**
     * 发送任务
     *
     * @param uuid
     * @param type
     */
    @Deprecated
    public static void s2cTaskListDTO(long uuid, int type) {
        // Sends only quests whose template type equals type, ordered by ascending sort value, and
        // skips beans whose template cannot be found.
        List<TaskBean> tbList = new ArrayList<TaskBean>();
        ListDTO<TaskBean> list = getTasks(uuid);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTaskTemplate() == null) {
                continue;
            }
            if (list.get(i).getTaskTemplate().getType() != type) {
                continue;
            }
            tbList.add(list.get(i));
        }
        Collections.sort(tbList, new Comparator<TaskBean>() {
            @Override
            public int compare(TaskBean o1, TaskBean o2) {
                int sort1 = o1.getTaskTemplate().getSort();
                int sort2 = o2.getTaskTemplate().getSort();
                if (sort1 > sort2) {
                    return 1;
                }
                if (sort2 > sort1) {
                    return -1;
                }
                return 0;
            }
        });
        SCTasks.sendC(uuid, tbList, type);
    }

    /**
     * Sends every held quest that still has a template, with type 0 in the packet.
     */
    public static void s2cTaskListDTO(long uuid) {
        List<TaskBean> tbList = new ArrayList<TaskBean>();
        ListDTO<TaskBean> list = getTasks(uuid);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTaskTemplate() == null) {
                continue;
            }
            tbList.add(list.get(i));
        }
        Collections.sort(tbList, new Comparator<TaskBean>() {
            @Override
            public int compare(TaskBean o1, TaskBean o2) {
                int sort1 = o1.getTaskTemplate().getSort();
                int sort2 = o2.getTaskTemplate().getSort();
                //sort 小的放前面
                if (sort1 > sort2) {
                    return 1;
                } else if (sort1 < sort2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        SCTasks.sendC(uuid, tbList, 0);
    }

    public static void s2cTaskInfo(long uuid, int taskId) {
        SCTaskInfo.sendC(taskId, uuid);
    }

    /**
     * 满足这个任务的接受条件
     *
     * @param uuid
     * @param taskId
     * @return
     */
    public static boolean checkCondition(long uuid, int taskId) {
        // Looks up the template and applies the full acceptance check; it does not check whether
        // the quest is already held.
        TaskTemplate t = StaticData.getTask(taskId);
        return checkCondition(uuid, t);
    }

    /**
     * 满足这个任务的接受条件带提示
     */
    public static boolean checkCondition(long uuid, TaskTemplate t, StringBuilder sb) {
        // Checks a smaller set than the full overload: the template script, the daily limit, the
        // required level and whether the quest is already held. It stops at the first failure and
        // appends that reason's localized text to sb.
        Player player = PlayerService.getPlayer(uuid);
        if (StringUtils.isNotEmpty(t.getScript())) {
            Evn evn = new Evn();
            evn.uuid = uuid;
            evn.taskId = t.getTaskId();
            ScriptHandler.handlerTask(t.getScript(), "method", Def.TaskMethod.checkCondition, "evn", evn);
            if (evn.rt == 0) {
                sb.append(evn.msg);
                return false;
            }
        }
        if (t.getType() == 1) {
            int[] temp = player.getComplateTask(t.getTaskId());
            // The daily record is {task id, yyyyMMdd day, count}; it only blocks when it was
            // written today and the count has reached the limit.
            if (temp != null && temp[1] == Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")) && temp[2] >= t.getLimitCAmout()) {
                sb.append(I18n.c("task.limitcount.complete"));
                return false;
            }
        }
        if (t.getNeedLv() > player.getLv()) {
            sb.append(I18n.c("task.lv.lower"));
            return false;
        }
        ListDTO<TaskBean> dto = getTasks(uuid);
        int len = dto.size();
        for (int i = 0; i < len; i++) {
            TaskBean tb = dto.get(i);
            if (tb.getTaskId() == t.getTaskId()) {
                sb.append(I18n.c("task.accept.uncomplete"));
                return false;
            }
        }
        return true;
    }

    /**
     * Checks, in order, the template's checkCondition script, once-only completion, today's daily
     * count, the front task, level and the pre-task list. It then checks job, required items and
     * the template's own condition. The first failure returns false, and nothing is said to the
     * player.
     */
    public static boolean checkCondition(long uuid, TaskTemplate t) {
        Player player = PlayerService.getPlayer(uuid);
        if (StringUtils.isNotEmpty(t.getScript())) {
            Evn evn = new Evn();
            evn.uuid = uuid;
            evn.taskId = t.getTaskId();
            ScriptHandler.handlerTask(t.getScript(), "method", Def.TaskMethod.checkCondition, "evn", evn);
            if (evn.rt == 0) {
                return false;
            }
        }
        if (t.getType() == 0 && player.isComplateTask(t.getTaskId())) {
            return false;
        }
        if (t.getType() == 1) {
            int[] temp = player.getComplateTask(t.getTaskId());
            if (temp != null && temp[1] == Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")) && temp[2] >= t.getLimitCAmout()) {
                return false;
            }
        }
        // A front id of -1 means none; otherwise the front quest must be held now or already
        // completed.
        if (t.getFrontTaskId() != -1 && !isAccepted(uuid, t.getFrontTaskId()) && !player.isComplateTask(t.getFrontTaskId())) {
            return false;
        }
        if (t.getNeedLv() > player.getLv()) {
            return false;
        }
        // A null or empty pre-task array, or one whose first entry is -1, means there are no
        // pre-tasks; otherwise every listed quest must be completed.
        if (t.getPreTaskId() != null && t.getPreTaskId().length != 0 && t.getPreTaskId()[0] != -1) {
            for (int i = 0; i < t.getPreTaskId().length; i++) {
                if (!player.isComplateTask(t.getPreTaskId()[i])) {
                    return false;
                } else {
                    // For daily quests each pre-task must also have been completed today; a
                    // completion record from an earlier day refuses the quest.
                    if (t.getType() == 1) {
                        int[] temp = player.getComplateTask(t.getPreTaskId()[i]);
                        if (temp != null && temp[1] != Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"))) {
                            return false;
                        }
                    }
                }
            }
        }
        // A job of -1 accepts any job.
        if (t.getNeedJob() != -1 && t.getNeedJob() != player.getJob()) {
            return false;
        }
        // Each entry is {item id, count}, and every listed item must be in the player's bag in
        // that amount.
        if (t.getNeedItem() != null) {
            for (int[] ii : t.getNeedItem()) {
                if (!ItemService.isItem(uuid, ii[0], ii[1])) {
                    return false;
                }
            }
        }
        if (!checkBranchCondition(uuid, t.getTaskId(), t)) {
            return false;
        }
        return true;
    }

    /**
     * 检测支线任务接受条件
     *
     * @param uuid
     * @param taskId
     * @param t
     * @return
     */

    private static boolean checkBranchCondition(long uuid, int taskId, TaskTemplate t) {
        // Hands a fresh Evn with rt set to 0 to the template's own checkCondition and returns its
        // answer unchanged.
        Evn evn = new Evn();
        evn.uuid = uuid;
        evn.taskId = taskId;
        evn.rt = 0;
        return t.checkCondition(evn);
    }

    /**
     * 获取当前npc的任务状态
     *
     * @param uuid
     * @param npcTId
     * @return
     */
    public static byte getNpcState(long uuid, int npcTId) {
        // Returns the NPC icon state in priority order. 3 wins if any held quest ending here is
        // succeeded; 1 follows if a quest on this NPC starts here and can be accepted; 2 means
        // some held quest ends here, and 0 means none of these. An NPC with an in-progress quest
        // ending here and an acceptable quest of its own therefore shows 1, not 2.
        NpcTemplate template = StaticData.getNpcTemplate(npcTId);
        ListDTO<TaskBean> list = getTasks(uuid);
        if (list == null) {
            return 0;
        }
        // 任务状态 3 可领取 1 可接 2 进行中 0 不显示
        for (int i = 0; i < list.size(); i++) {
            TaskBean bean = list.get(i);
            if (bean.getEndNpcId() == npcTId) {
                if (isSucceed(bean)) {
                    return 3;
                }
            }
        }

        for (int taskId : template.getQuests()) {
            TaskTemplate qt = StaticData.getTask(taskId);
            if (qt.getStartNpcId() == npcTId && taskCanAccept(uuid, taskId)) {
                return 1;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            TaskBean bean = list.get(i);
            if (bean.getEndNpcId() == npcTId) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Marks the bean succeeded (state 2) and tells the client, with extra packets for tasks
     * 101001, 601001 and 601002. It refreshes both NPC icons and removes the protect actor bound
     * to this quest. The tracked list is only resent when the quest is tracked.
     */
    public static void successTask(long uuid, TaskBean taskBean) {
        PlayerService.getUuidToPCache(uuid);
        taskBean.setState(2);
        SCActorUpdate.taskSuccess(uuid, uuid, 36, taskBean.getTaskId());
        if (taskBean.getTaskId() == 101001) {
            SCActorUpdate.update(uuid, uuid, 21, 1);
        }
        if (taskBean.getTaskId() == 601001) {
            SCStartGreener.send(uuid, 105);
        }
        if (taskBean.getTaskId() == 601002) {
            SCStartGreener.send(uuid, 208);
        }
        TaskTemplate qt = taskBean.getTaskTemplate();
        updateNpcFace(uuid, qt.getStartNpcId());
        updateNpcFace(uuid, taskBean.getEndNpcId());
        removeCreateNpc(uuid, taskBean);
        SCNotice.task(uuid, I18n.c("task.notice.complete", qt.getName()));
        if (taskBean.isTrack()) {
            s2cMainTaks(uuid);
        }
    }

    /**
     * Feeds one game event to every held quest. The same Evn is reused, with taskBean, uuid and
     * evnKey overwritten before each bean's runCevn, so any other field one bean sets is still
     * present for the next. An exception is printed and stops the remaining beans.
     */
    public static void checkCEvn(long uuid, final Evn evn, final String evnkey) {
        try {
            final ListDTO<TaskBean> dto = getTasks(uuid);
            if (dto == null) {
                return;
            }
            int len = dto.size();
            for (int i = 0; i < len; i++) {
                TaskBean bean = dto.get(i);
                evn.taskBean = bean;
                evn.uuid = uuid;
                evn.evnKey = evnkey;
                bean.runCevn(evn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All completion events share one Evn carrying the player and the bean.
     */
    public static void taskFirstRun(final long uuid, final TaskBean bean) {
        Evn evn = new Evn();
        evn.uuid = uuid;
        evn.taskBean = bean;
        for (AbsTaskEvent tt : bean.getComplateEvnList()) {
            tt.firstRun(evn);
        }
    }

    /**
     * The bean's accept events report refusal through evn.rt and evn.msg, which acceptTaskImpl and
     * createTaskBeanTemp read afterward.
     */
    public static void runAEvn(long uuid, Evn evn, TaskBean bean) {
        evn.uuid = uuid;
        bean.runAevn(evn);
    }

    /**
     * Only a succeeded bean in state 2 can be handed in. before still references the bean even
     * after completeTaskImpl removes it from the list, so its state afterward shows whether
     * rewards went through (state 3) and only then are the achievement and honour events run.
     */
    public static void completeTask(long uuid, int taskId, long npcId, int[][] items) {
        TaskBean before = getTask(uuid, taskId);
        if (before == null || before.getState() != 2) {
            return;
        }
        completeTaskImpl(uuid, taskId, npcId, items);
        if (before.getState() != 3) {
            return;
        }
        Evn evn = new Evn();
        evn.taskId = taskId;
        AchievementService.runCompleteEvn(uuid, evn, "overTaskInArea");
        AchievementService.runCompleteEvn(uuid, evn, CTaskEvn.key);
        HonourService.runC(uuid, evn, "overFledling");
        HonourService.runC(uuid, evn, TaskEvn.key);
    }

    /**
     * Checks the items the quest needs in the bag and the daily completion limit, then pays
     * rewards. On success it sets state 3, updates the counters, removes the quest and notifies
     * the player. Next come NPC icon refreshes, the collect-NPC refresh and the tracked list.
     * Last, a follow-up dialogue opens at the same NPC unless the task is 101001 or has a negative
     * id.
     */
    private static void completeTaskImpl(long uuid, int taskId, long npcId, int[][] items) {
        TaskBean task = getTask(uuid, taskId);
        if (task == null) {
            return;
        }
        if (task.getState() != 2) {
            return;
        }
        int[][] bi = task.getBackItems(uuid); // 完成任务需要背包中的物品
        if (bi != null) {
            for (int[] bb : bi) {
                // Each required entry is {item id, count}; any shortfall stops the hand-in before
                // rewards, so the bean stays in state 2.
                if (ItemService.getItemCount(uuid, bb[0]) < bb[1]) {
                    SCNotice.notice(uuid, I18n.c("task.backItem.noEnough"));
                    return;
                }
            }
        }
        // 完成次数限制判断
        Player p = PlayerService.getPlayer(uuid);
        int[] temp = p.getComplateTask(task.getTaskTemplate().getTaskId());
        // The completion record is {task id, yyyyMMdd day, count}; with no record, a new one for
        // today starts at count 0.
        if (temp == null) {
            temp = new int[]{task.getTaskTemplate().getTaskId(), Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")), 0};
        } else {
            if (task.getTaskTemplate().getType() == 1) {
                int nowdate = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
                // Same day at or over the limit refuses the hand-in; a record from an earlier day
                // is reset to today with count 0. With limit 3 and count 2 today, the hand-in
                // passes and the count becomes 3.
                if (temp[1] == nowdate) {
                    if (task.getTaskTemplate().getLimitCAmout() <= temp[2]) {
                        SCNotice.notice(uuid, I18n.c("task.limitCount.enough"));
                        return;
                    }
                } else {
                    temp[1] = nowdate;
                    temp[2] = 0;
                }
            } else {
                // Types other than 1 get a fresh record each time, so their stored count is 1
                // after the increment below.
                temp = new int[]{task.getTaskTemplate().getTaskId(), Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")), 0};
            }
        }
        // 发奖励
        StringBuilder sbBuilder = new StringBuilder();
        // On reward failure the reason collected in sbBuilder is shown and the bean stays in state
        // 2, so completeTask sees no state 3 and skips the achievement events.
        boolean f = rewardTask(uuid, task, sbBuilder, items);
        if (!f) {
            SCNotice.notice(uuid, sbBuilder.toString());
            return;
        }
        task.setState(3);
        // 更改完成次数
        temp[2]++;
        p.incComplateTask(temp);
        try {
            // Only the first activity mapped to this task that is running now gets its counter
            // raised. Any exception here, including a task with no activity mapping (l is null),
            // is absorbed so completion continues.
            if (task.getTaskTemplate().getType() == 1) {
                // 记录对应活动的完成次数
                List<Integer> l = StaticData.getAct2Memo().get(taskId);
                for (int i : l) {
                    MemoTemplate memo = StaticData.getMemoTemplate(i);
                    if (memo.checkBegin()) {
                        p.incCompleteAct(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        // 删除
        removeTask(uuid, taskId, true);
        if (task.getTaskTemplate().getType() == 1) {
            // The remaining-count line is only added for limits above 1; in the example above it
            // shows 3 - 3 = 0.
            if (task.getTaskTemplate().getLimitCAmout() > 1) {
                sbBuilder.append(I18n.c("task.limitCount.remain")).append(task.getTaskTemplate().getLimitCAmout() - temp[2]);
            }
        }
        SCNotice.task(uuid, I18n.c("task.complete.notice", task.getTaskTemplate().getName()));
        SCChat.sendSystemMsg(uuid, sbBuilder.toString());
        updateNpcFace(uuid, task.getEndNpcId());
        // The next quest's start NPC is refreshed because completing this one can make that quest
        // acceptable there.
        if (task.getTaskTemplate().getNextId() > 0) {
            TaskTemplate t = StaticData.getTask(task.getTaskTemplate().getNextId());
            if (t != null) {
                updateNpcFace(uuid, t.getStartNpcId());
            }
        }

        PlayerService.getPlayer(uuid).ranTasks.remove(taskId);
        if (isCollect(taskId)) {
            createNewCollectNpc(taskId, uuid);
        }
        if (task.isTrack()) {
            s2cMainTaks(uuid);
        }
        if (taskId == 101001) {
            SCActorUpdate.update(uuid, uuid, 21, 2);
            return;
        }
        if (taskId < 0) {
            return;
        }
        // The follow-up mirrors acceptTaskImpl: a succeeded quest ending at this NPC first, else
        // the first quest on the NPC that can now be accepted.
        Actor a = PlayerService.getPlayer(uuid).getSceneAttribute().getKnownObjects().get(npcId);
        if (a instanceof Npc) {
            Npc n = (Npc) a;
            int npcTId = n.getTemplateId();
            TaskBean t = getSuccessTaskNpc(uuid, npcTId);
            if (t == null) {
                for (int i : n.getTemplate().getQuests()) {
                    if (taskCanAccept(uuid, i)) {
                        questShowDialog(uuid, i, npcId);
                        break;
                    }
                }
            } else {
                questShowDialog(uuid, t.getTaskId(), npcId);
            }
        }
    }

    /**
     * Returns the first held bean that ends at this NPC template and is in state 2, or null.
     */
    private static TaskBean getSuccessTaskNpc(long uuid, int npcTId) {
        List<TaskBean> taskList = getTasks(uuid).getList();
        for (TaskBean taskBean : taskList) {
            if (taskBean.getEndNpcId() != npcTId) {
                continue;
            }
            if (taskBean.getState() != 2) {
                continue;
            }
            return taskBean;
        }
        return null;
    }

    /**
     * The bean's rewardTask writes reward text and any failure reason into sb and receives the
     * item pairs chosen by the client, which may be null.
     */
    private static boolean rewardTask(long uuid, TaskBean task, StringBuilder sb, int[][] items) {
        Evn evn = new Evn();
        evn.uuid = uuid;
        evn.sb = sb;
        return task.rewardTask(evn, items);
    }

    /**
     * 放弃任务
     *
     * @param uuid
     * @param taskId
     */

    public static void cancelQuest(long uuid, int taskId) {
        // Does nothing for a quest that is not held. Otherwise it runs the bean's drop hook before
        // removing it, so the hook still sees the bean in the list, then resends the tracked and
        // full lists. Last come a notice, a rebuild of any collect NPC and the cancelTask honour
        // event.
        TaskBean bean = getTask(uuid, taskId);
        if (bean == null) {
            return;
        }
        Evn evn = new Evn();
        evn.uuid = uuid;
        bean.dropTask(evn);
        removeTask(uuid, taskId, false);
        s2cMainTaks(uuid);
        s2cTaskListDTO(uuid);
        SCNotice.task(uuid, I18n.c("task.cancel.success", bean.getTaskTemplate().getName()));
        createNewCollectNpc(taskId, uuid);
        HonourService.runC(uuid, new Evn(), "cancelTask");
    }

    /**
     * 移除指定 taskId 任务
     *
     * @param uuid
     * @param taskId
     * @param notice
     */
    public static void removeTask(long uuid, int taskId, boolean notice) {
        // Scans from the end and handles only the first match. The bean is still in the list when
        // isLimitTT runs, which matters because it finds the bean through getTask. If the
        // template's first accept event is a time limit, its pending timer is cancelled. The bean
        // then leaves ranTasks and the list, and its bag items are taken back unless the template
        // script does that itself.
        ListDTO<TaskBean> list = getTasks(uuid);
        int len = list.size();
        for (int i = len - 1; i >= 0; i--) {
            TaskBean t = list.get(i);
            if (t.getTaskId() == taskId) {
                if (isLimitTT(taskId, uuid)) {
                    AbsTaskEvent at = t.getTaskTemplate().getAcceptEvn().get(0);
                    if (at instanceof AlimitEvn) {
                        AlimitEvn ae = (AlimitEvn) at;
                        if (ae.scheduledFuture != null) {
                            ae.scheduledFuture.cancel(true);
                        }
                    }
                }
                PlayerService.getPlayer(uuid).ranTasks.remove(t.getTaskId());
                list.remove(i);
                if (t.getTaskTemplate().getScript() != null) {
                    Evn evn = new Evn();
                    ScriptHandler.handlerTask(t.getTaskTemplate().getScript(), "method", Def.TaskMethod.removeBackItem, "task", t, "evn", evn);
                    // When the removeBackItem script reports scriptRun, it has dealt with the
                    // items, so only the icons are refreshed.
                    if (evn.scriptRun) {
                        updateNpcFace(uuid, t.getEndNpcId());
                        updateNpcFace(uuid, t.getTaskTemplate().getStartNpcId());
                        return;
                    }
                }
                int[][] bi = t.getBackItems(uuid);
                // If the bulk delete returns 0, each required item the bag holds fewer of than
                // required is deleted down to nothing instead.
                if (bi != null && (ItemService.delBagTaskItems(bi, uuid, "taskdel@" + t.getTaskId()) == 0)) {
                    for (int[] bb : bi) {
                        if (ItemService.getItemCount(uuid, bb[0]) < bb[1]) {
                            ItemService.delBagTaskItems(uuid, bb[0], ItemService.getItemCount(uuid, bb[0]), "taskdel@" + t.getTaskId());
                        }
                    }
                }
                updateNpcFace(uuid, t.getEndNpcId());
                updateNpcFace(uuid, t.getTaskTemplate().getStartNpcId());
                return;
            }
        }
    }

    /**
     * True when the first accept event of the held bean's template is an AlimitEvn; a template
     * without accept events returns false.
     */
    private static boolean isLimitTT(int taskId, long uuid) {
        TaskBean t = getTask(uuid, taskId);
        if (t.getTaskTemplate().getAcceptEvn().size() == 0) {
            return false;
        }
        AbsTaskEvent at = t.getTaskTemplate().getAcceptEvn().get(0);
        return at instanceof AlimitEvn;
    }

    /**
     * 移除动态创建的NPC
     *
     * @param uuid
     * @param t
     */

    public static void removeCreateNpc(long uuid, TaskBean t) {
        // Acts only when the player's protect actor belongs to this quest. It is removed from its
        // own room, and each player in the owner's room who knows it is told to drop it. When the
        // room returns no actor, nothing is sent.
        Player player = PlayerService.getPlayer(uuid);
        if (player.protect != null && player.protect.taskId == t.getTaskId()) {
            Actor b = player.protect.getSceneAttribute().getRoom().removeNpc(player.protect.getUuid());
            if (b != null) {
                for (Player pp : player.getSceneAttribute().getRoom().getPlayers().values()) {
                    if (pp.getSceneAttribute().contains(player.protect.getUuid())) {
                        SCRemoveActor.sendC(pp.getUuid(), b.getUuid());
                    }
                }
                return;
            }
        }
    }

    /**
     * Orders by required level descending, then by sort value descending, so higher-level quests
     * come first in the accept lists.
     */
    private static Comparator<TaskTemplate> sort = new Comparator<TaskTemplate>() {
        @Override
        public int compare(TaskTemplate o1, TaskTemplate o2) {
            if (o1.getNeedLv() > o2.getNeedLv()) {
                return -1;
            } else if (o1.getNeedLv() < o2.getNeedLv()) {
                return 1;
            } else {
                if (o1.getSort() > o2.getSort()) {
                    return -1;
                } else if (o1.getSort() < o2.getSort()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    };

    /**
     * 可接任务
     *
     * @param uuid
     */
    public static void s2cCanAcceptTasks(long uuid) {
        // Sends current-map quests and other-map quests as two lists.
        List<TaskTemplate>[] listArr = getCanAccTask(uuid);
        SCTaskCanAccept.sendC(uuid, listArr[0], listArr[1]);
    }

    /**
     * Returns an array whose slot 0 holds acceptable quests on the player's current map and slot 1
     * those on every other map. Both are ordered by the sort comparator and trimmed to the first
     * 10 and 20 entries; with 25 acceptable quests elsewhere, the 20 with the highest levels
     * remain. The trimmed lists are subList views.
     */
    public static List<TaskTemplate>[] getCanAccTask(long uuid) {
        Player player = PlayerService.getPlayer(uuid);
        int mapId = player.getSceneAttribute().getRoom().getMapId();
        //当前地图
        List<Integer> my = StaticData.getTaskByMap(mapId);
        //其他地图
        List<TaskTemplate> myTaskT = new ArrayList<TaskTemplate>();
        List<TaskTemplate> otherTaskT = new ArrayList<TaskTemplate>();
        List[] listArr = new List[2];
        if (my != null) {
            for (int t : my) {
                if (!taskCanAccept(uuid, t)) {
                    continue;
                }
                TaskTemplate tt = StaticData.getTask(t);
                myTaskT.add(tt);
            }
        }
        for (Map.Entry<Integer, List<Integer>> others : StaticData.map2Task.entrySet()) {
            if (others.getKey() == mapId) {
                continue;
            }
            for (int o : others.getValue()) {
                if (!taskCanAccept(uuid, o)) {
                    continue;
                }
                TaskTemplate tt = StaticData.getTask(o);
                otherTaskT.add(tt);
            }
        }
        Collections.sort(myTaskT, sort);
        Collections.sort(otherTaskT, sort);

        int mysize = myTaskT.size();
        int othersize = otherTaskT.size();
        if (mysize > 10) {
            myTaskT = myTaskT.subList(0, 10);
        }
        if (othersize > 20) {
            otherTaskT = otherTaskT.subList(0, 20);
        }
        listArr[0] = myTaskT;
        listArr[1] = otherTaskT;
        return listArr;
    }

    private static void addTasksDes(List<TaskTemplate> dest, TaskTemplate tt) {
        if (dest.isEmpty()) {
            dest.add(tt);
            return;
        }
        if (tt.getSort() > dest.get(0).getSort()) {
            dest.add(0, tt);
        } else {
            dest.add(tt);
        }
    }

    /**
     * 最近的活动通知功能
     */
    public static MemoTemplate getNoticeAct(long uuid) {
        // Skips type -1 memos and collects running memos and memos that have not begun but pass
        // checkDate. The first running memo the player meets the level for and has not hit the
        // limit on is returned at once. Otherwise the first running memo is returned, and a
        // not-yet-begun memo only when none is running; null when both lists are empty.
        Player p = PlayerService.getPlayer(uuid);
        MemoTemplate first = null;
        List<MemoTemplate> beginList = new ArrayList<MemoTemplate>();
        List<MemoTemplate> unBeginList = new ArrayList<MemoTemplate>();
        for (MemoTemplate memo : StaticData.getMemoList()) {
            if (memo.getType() == -1) {
                continue;
            }
            if (memo.checkUnBegin() && memo.checkDate()) {
                unBeginList.add(memo);
                continue;
            }
            if (memo.checkBegin()) {
                beginList.add(memo);
                if (memo.getLv() <= p.getLv() && completeActTime(memo.getId(), uuid) < memo.getLimitCount()) {
                    first = memo;
                    break;
                }
            }
        }
        if (first == null && beginList.size() > 0) {
            first = beginList.get(0);
        }
        if (first == null && beginList.size() == 0 && unBeginList.size() > 0) {
            first = unBeginList.get(0);
        }
        return first;
    }

    /**
     * Sorts the filtered copy so running memos come before the rest, with higher ids first within
     * each group.
     */
    public static List<MemoTemplate> limitActNotice(long uuid) {
        List<MemoTemplate> memos = getLimitActivity(uuid);
        Collections.sort(memos, new Comparator<MemoTemplate>() {

            @Override
            public int compare(MemoTemplate o1, MemoTemplate o2) {
                if (o1.checkBegin() && o2.checkBegin()) {
                    if (o1.getId() > o2.getId()) {
                        return -1;
                    }
                    if (o1.getId() < o2.getId()) {
                        return 1;
                    }
                }
                if (o1.checkBegin() || o2.checkBegin()) {
                    if (o1.checkBegin()) {
                        return -1;
                    }
                    if (o2.checkBegin()) {
                        return 1;
                    }
                }
                if (o1.checkBegin() && o2.checkBegin()) {
                    return 0;
                }
                if (o1.getId() > o2.getId()) {
                    return -1;
                }
                if (o1.getId() < o2.getId()) {
                    return 1;
                }
                return 0;
            }
        });
        return memos;
    }

    /**
     * Builds a new list from the shared limited-activity list, dropping type -1 memos and those
     * that fail checkDate, so callers can sort it without touching StaticData.
     */
    public static List<MemoTemplate> getLimitActivity(long uuid) {
        List<MemoTemplate> momos = StaticData.limitAct;
        List<MemoTemplate> list = new ArrayList<MemoTemplate>();
        for (MemoTemplate memo : momos) {
            if (memo.getType() == -1) {
                continue;
            }
            if (!memo.checkDate()) {
                continue;
            }
            list.add(memo);
        }
        return list;
    }

    private static List<MemoTemplate> getDailyTaskList() {
        return StaticData.dailyAct;
    }

    /**
     * Walks the daily list from the end and shows only type -1 memos, skipping any whose limit for
     * this player is 0. Each memo fills four cells: colored title carrying the id, level, the
     * all-day text and progress as done/limit. The last cell is empty when the limit is -1.
     */
    public static void jsonDailyTask(long uuid) {
        List<MemoTemplate> dailyTask = getDailyTaskList();
        JsonUi ui = new JsonUi("renwu_richangpaohuan");
        ListBox box = ui.bindListBox("mission_mulActivityDoingList", 4);
        for (int i = dailyTask.size() - 1; i >= 0; i--) {
            MemoTemplate memoTemplate = dailyTask.get(i);
            if (memoTemplate.getType() == -1) {
                int count = getActLimitCount(uuid, memoTemplate);
                if (count == 0) {
                    continue;
                }
                int id = memoTemplate.getId();
                String color = actColor(id, uuid);
                box.add(color + memoTemplate.getTitle(), id);
                box.add(color + memoTemplate.getLv());
                box.add(color + I18n.c("common.allday"));
                box.add(color + (count == -1 ? "" : (completeActTime(id, uuid) + "/" + count)));
            }
        }
        ui.hidden();
        ui.send(uuid);
    }

    public static void jsonLimitActivities(long uuid) {
        List<MemoTemplate> limitAct = getLimitActivity(uuid);
        // Orders by status ascending, then by id ascending.
        Collections.sort(limitAct, new Comparator<MemoTemplate>() {

            @Override
            public int compare(MemoTemplate o1, MemoTemplate o2) {
                int status1 = o1.getStatus();
                int status2 = o2.getStatus();
                if (status1 != status2) {
                    return status1 - status2;
                }
                return o1.getId() - o2.getId();
            }
        });
        JsonUi ui = new JsonUi("huodong_huodong");
        JsonWriter writer = ui.getJsonWriter();
        writer.writeStartObject();
        writer.write("type", 1);
        writer.writeArrayFieldStart("limitAct");
        for (MemoTemplate memo : limitAct) {
            String color = actColor(memo.getId(), uuid);
            String time = getTime(memo);
            String status = memo.getStatusInfo();
            int id = memo.getId();
            int count = getActLimitCount(uuid, memo);
            // The count in brackets is today's completions over this player's limit from
            // getActLimitCount.
            String remainConut = "(" + completeActTime(id, uuid) + "/" + count + ")";
            // Any ASCII colon in the activity times string is replaced with a full-width colon
            // before display.
            writer.writeObject("id", id, "status", color + status, "beginTime", color + I18n.c("activity.limitact.times") + memo.getTimes().replaceAll("\\:", "："), "name", color + memo.getTitle() + remainConut, "time", color + time);
        }
        writer.writeEndArray();
        writer.writeEndObject();
        ui.hidden();
        ui.send(uuid);
    }

    /**
     * The times string is split on '-' into start and end, each given ":00" before
     * DateUtils.dayBreak. The millisecond result becomes hours and minutes; 5,400,000 ms, for
     * example, gives hour 1 and minute 30 and uses the hour-and-minute text. A running memo counts
     * down to its end; any other memo counts down to its start.
     */
    private static String getTime(MemoTemplate memo) {
        String temp = ":00";
        if (memo.checkBegin()) {
            int result = DateUtils.dayBreak(memo.getTimes().split("-")[1] + temp);
            int hour = (int) (result / (3600 * 1000));
            int minute = (int) (result % (3600 * 1000) / (60 * 1000));
            if (hour != 0) {
                return I18n.c("activity.limitact.endtime_remain1", hour, minute);
            }
            return I18n.c("activity.limitact.endtime_remain2", minute);
        }
        if (memo.checkUnBegin()) {
            int result = DateUtils.dayBreak(memo.getTimes().split("-")[0] + temp);
            int hour = (int) (result / (3600 * 1000));
            int minute = (int) (result % (3600 * 1000) / (60 * 1000));
            if (hour != 0) {
                return I18n.c("activity.limitact.begintime_remain1", hour, minute);
            }
            return I18n.c("activity.limitact.begintime_remain2", minute);
        }
        int result = DateUtils.dayBreak(memo.getTimes().split("-")[0] + temp);
        int hour = (int) (result / (3600 * 1000));
        int minute = (int) (result % (3600 * 1000) / (60 * 1000));
        if (hour != 0) {
            return I18n.c("activity.limitact.begintime_remain1", hour, minute);
        }
        return I18n.c("activity.limitact.begintime_remain2", minute);
    }

    /**
     * A running type 2 memo opens the answer-activity prompt instead of the info panel.
     */
    public static void jsonLimintActInfo(long uuid, int id) {
        MemoTemplate memo = StaticData.getMemoTemplate(id);
        if (memo.getType() == 2 && memo.checkBegin()) {
            SCNotice.msgBox(uuid, I18n.c("activity.answer.join_command"), "activity:answer", "");
            return;
        }
        JsonUi ui = new JsonUi("huodong_huodong");
        JsonWriter writer = ui.getJsonWriter();
        writer.writeStartObject();
        writer.write("type", 2);
        writer.writeArrayFieldStart("Info");
        writer.writeObject("name", memo.getTitle(), "desc", "#ffffff" + memo.getTip());
        writer.writeEndArray();
        writer.writeEndObject();
        ui.hidden();
        ui.send(uuid);
    }

    /**
     * Prefixes a color code for memos that have not begun, one for ended memos and one for all
     * others; an unknown id gets no prefix.
     */
    private static String actColor(int id, long uuid) {
        MemoTemplate memo = StaticData.getMemoTemplate(id);
        if (memo == null) {
            return "";
        }
        if (memo.checkUnBegin()) {
            return "#3c9fd8";
        }
        if (memo.checkEnd()) {
            return "#d9d9d9";
        }
        return "#6ae64d";
    }

    /**
     * The activity record is read with index 1 as the yyyyMMdd day and index 2 as the count; no
     * record, or one from before today, counts as 0.
     */
    public static int completeActTime(int id, long uuid) {
        Player player = PlayerService.getPlayer(uuid);
        int[] completeAct = player.getCompleteAct().get(id);
        int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
        if (completeAct == null) {
            return 0;
        }
        if (completeAct[1] < now) {
            return 0;
        }
        return completeAct[2];
    }

    /**
     * Memo 27 has a per-player limit of 2 for a master, 1 for a player who has a master and 0
     * otherwise. Every other memo uses its template limit, where -1 means unlimited and
     * jsonDailyTask shows no counter.
     */
    public static int getActLimitCount(long uuid, MemoTemplate memoTemplate) {
        if (memoTemplate.getId() == 27) {
            if (MasterService.isMaster(uuid)) {
                return 2;
            }
            if (MasterService.isHaveMaster(uuid)) {
                return 1;
            }
            return 0;
        }
        if (memoTemplate.getLimitCount() == -1) {
            return -1;
        }
        return memoTemplate.getLimitCount();
    }

    /**
     * 检测超时任务
     *
     * @param uuid
     * @param evn
     */
    public static void checkTaskFail(final long uuid, final Evn evn) {
        // Ignores ids that are not players. Each bean checks its own failure conditions with the
        // shared evn, walking from the end of the list so indexes not yet visited are unaffected
        // if a bean leaves it. The tracked list is resent afterward, and any exception is printed.
        try {
            if (!Actor.isPlayer(uuid)) {
                return;
            }
            evn.uuid = uuid;
            final ListDTO<TaskBean> tasks = TaskService.getTasks(uuid);
            int len = tasks.size();
            for (int i = len - 1; i >= 0; i--) {
                TaskBean t = tasks.get(i);
                t.checkTaskFail(evn);
            }
            s2cMainTaks(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除全部任务
     *
     * @param uuid
     */
    public static void clearTask(long uuid) {
        // Clears the active list when the PlayerDTO is loaded and the completion map when the
        // player is present; each part is skipped on null.
        PlayerDTO dto = PlayerService.getPlayerDTO(uuid);
        if (dto != null) {
            dto.getTasks().clear();
        }
        Player player = PlayerService.getPlayer(uuid);
        if (player != null) {
            player.getPlayerBean().clearComplateMap();
        }
    }

    /**
     * 限时任务到时后判定任务失败
     *
     * @param uuid
     */
    public static void outlimitTime(final int limitTime, final int taskId, final long uuid, ScheduledFuture scheduledFuture) {
        // Schedules one check limitTime seconds later. The quest fails only if it is still held in
        // state 1 or 2 and at least limitTime * 1000 ms have passed since the bean's create time;
        // with 600 s that is 600,000 ms. A quest that was removed or finished in the meantime is
        // left alone.
        scheduledFuture = TimerManager.scheduleManyOne(new Runnable() {
            @Override
            public void run() {
                final TaskBean bean = TaskService.getTask(uuid, taskId);
                if (bean == null) {
                    return;
                }
                if (bean.getState() == 1 || bean.getState() == 2) {
                    if ((System.currentTimeMillis() - bean.getCreateTime()) >= limitTime * 1000) {
                        TaskService.fail(bean, uuid);
                        SCChat.sendSystemMsg(uuid, I18n.c("task.limitTask.out", bean.getTaskTemplate().getName()));
                    }
                }
            }
        }, limitTime, TimeUnit.SECONDS);

    }

    /**
     * Accepts without the follow-up dialogue and walks to the target only if the quest is now
     * held. Task 101002 walks only when the cached greener setup is 16, and tasks 601001 and
     * 601002 never walk here.
     */
    public static void acceptAndSearchRoad(long uuid, int taskId, long npcId) {
        acceptTask(uuid, taskId, npcId, false);
        TaskBean taskBean = TaskService.getTask(uuid, taskId);
        if (taskBean == null) {
            return;
        }
        //第一次开启指引面板
        PlayerCache pc = PlayerService.getUuidToPCache(uuid);
        if (pc.getGreenerSetup() != 16 && taskId == 101002) {
            return;
        }
        if (taskId == 601001 || taskId == 601002) {
            return;
        }
        searchRoad(uuid, taskId);
    }

    /**
     * For a held quest, the template script may take over routing (scriptRun), and a null path
     * from gotoMap stops the search. In state 1 the path goes to the target NPC or to a sentinel
     * id; in state 4 it goes to the start NPC, and in any other state to the end NPC. An unheld
     * quest routes to its start NPC with the template's agoto path.
     */
    public static void searchRoad(long uuid, int taskId) {
        if (taskId < 0) {
            return;
        }
        TaskTemplate taskT = StaticData.getTask(taskId);
        if (taskT == null) {
            return;
        }
        if (isAccepted(uuid, taskId)) {
            TaskBean taskBean = TaskService.getTask(uuid, taskId);
            if (taskT.getScript() != null) {
                Evn evn = new Evn();
                evn.uuid = uuid;
                ScriptHandler.handlerTask(taskT.getScript(), "method", Def.TaskMethod.searchRoad, "task", taskBean, "evn", evn);
                if (evn.scriptRun) {
                    return;
                }
            }
            String str = taskBean.gotoMap(uuid);
            if (str == null) {
                return;
            }
            int npcId = 0;
            if (taskBean.getState() == 1) {
                if (taskId == 316002) {
                    SCNotice.notice(uuid, I18n.c("activity.findMap.interceptarms"));
                    return;
                }
                // Without a target NPC the path is sent with -1 as the NPC uuid.
                if (taskBean.getTagerNpcId() <= 0) {
                    npcId = taskBean.getEndNpcId();
                    if (taskId == 306001) {
                        npcId = -1;
                    }
                    SCSearchMap.send(uuid, -1L, str, taskId);
                } else {//直接走到指定NPC
                    //当npc找不到的时候
                    if (StaticData.getNpcTemplate(taskBean.getTagerNpcId()) == null) {
                        if (taskBean.getTaskId() != 101001) {
                            // When the target template is missing, the sentinel depends on the
                            // id's ten-thousands quotient: 23456 / 10000 = 2 sends -1 and 34567
                            // sends -2; task 101001 always sends -3.
                            if ((taskBean.getTagerNpcId() / 10000) == 2) {
                                npcId = -1;
                            } else {
                                npcId = -2;
                            }
                        } else {
                            npcId = -3;
                        }
                        SCSearchMap.send(uuid, npcId, str, taskId);
                    } else {
                        npcId = taskBean.getTagerNpcId();
                        s2cSearcheMap(uuid, str, npcId, taskId);
                    }
                }
            } else if (taskBean.getState() == 4) {
                npcId = taskBean.getTaskTemplate().getStartNpcId();
                s2cSearcheMap(uuid, str, npcId, taskId);
            } else {
                npcId = taskBean.getEndNpcId();
                s2cSearcheMap(uuid, str, npcId, taskId);
            }
        } else {
            String str = taskT.agoto(uuid);
            if (str == null) {
                return;
            }
            int npcId = taskT.getStartNpcId();
            s2cSearcheMap(uuid, str, npcId, taskId);
        }
    }

    /**
     * Looks up the find-map entry for the NPC template and resolves the live NPC's uuid in the
     * matching room, sending -1 when no such NPC is there.
     */
    private static void s2cSearcheMap(long uuid, String str, int npcId, int taskId) {
        FindMapTemplate find = StaticData.getFindmap(npcId);
        Player p = PlayerService.getPlayer(uuid);
        int rid = p.getSceneAttribute().getRoomId();
        Room r = RoomMgr.getRoomById(find.getSid());
        //如果房间在85到95之间并且地图等于1 那就是任务的房间
        if (rid >= 85 && rid <= 95 && find.getSid() == 1) {
            r = p.getSceneAttribute().getRoom();
        }
        long nUuid = r.getNpc(npcId) == null ? -1L : r.getNpc(npcId).getUuid();
        SCSearchMap.send(uuid, nUuid, str, taskId);
    }

    /**
     * Falls back to a full-day range when the memo has no times.
     */
    public static String getActTime(MemoTemplate memoTemplate) {
        if (memoTemplate.getTimes() != null) {
            return memoTemplate.getTimes();
        }
        return "00:00-23:59";
    }

    /**
     * 追踪任务
     *
     * @param uuid
     * @param taskId 任务id
     * @param track  0 不追踪 1 追踪
     */

    public static void track(long uuid, int taskId, int track) {
        // Unheld quests and unknown ids are ignored. Main quests always stay tracked, so a request
        // for one only gets a notice and the list resent. Other quests store the flag and the
        // request time before both lists are resent.
        track = TrackEnum.valueOf(track).getValue();
        TaskTemplate task = StaticData.getTask(taskId);
        if (task == null) {
            return;
        }

        TaskBean bean = getTask(uuid, taskId);
        if (bean == null) {
            return;
        }
        // 主线暂时不加入追踪
        if (isMainTask(taskId)) {
            SCNotice.notice(uuid, I18n.c("task.track.mainCancel", bean.getTaskTemplate().getName()));
            s2cTaskListDTO(uuid);
            return;
        }
        bean.setTrack(track);
        bean.setTrackTime(System.currentTimeMillis());
        s2cMainTaks(uuid);
        s2cTaskListDTO(uuid);
    }

    /**
     * 计算追踪任务已有的任务数
     */
    private static int trackNum(long uuid) {
        return getTrackTask(uuid).size();
    }

    /**
     * A quest is main when its decimal id starts with 1 or 6; 601001 is main, 304001 is not, and
     * negative ids never are because they start with '-'.
     */
    private static boolean isMainTask(int taskId) {
        if ((!String.valueOf(taskId).startsWith("1") && !String.valueOf(taskId).startsWith("6"))) {
            return false;
        }
        return true;
    }

    /**
     * True when any held quest passes isMainTask.
     */
    private static boolean haveMainTask(long uuid) {
        ListDTO<TaskBean> dto = getTasks(uuid);
        int len = dto.size();
        boolean flag = false;
        for (int i = 0; i < len; i++) {
            TaskBean taskBean = dto.get(i);
            if (isMainTask(taskBean.getTaskId())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns tracked held quests in states 1, 2 and 4, plus a suggested main quest from
     * getUnAccOrCanAcc whenever no main quest is held. The suggestion is not held, but main ids
     * are ranked first before any bean is read. Remaining ids place succeeded quests last and
     * newer quests first by create time.
     */
    public static List<Integer> getTrackTask(long uuid) {
        List<Integer> track = new ArrayList<>();
        List<TaskBean> tbList = getTasksII(uuid, 1, 2, 4);
        if (tbList.size() != 0) {
            for (TaskBean bean : tbList) {
                if (bean == null) {
                    continue;
                }
                if (bean.getTrack() != 1) {
                    continue;
                }
                track.add(bean.getTaskId());
            }
            if (!haveMainTask(uuid)) {
                TaskTemplate tt = getUnAccOrCanAcc(uuid);
                if (tt != null) {
                    track.add(tt.getTaskId());
                }
            }
        } else {
            TaskTemplate mainTaskCanAccept = getUnAccOrCanAcc(uuid);
            if (mainTaskCanAccept != null) {
                track.add(mainTaskCanAccept.getTaskId());
            }
        }
        Collections.sort(track, new Comparator<Integer>() {

            @Override
            public int compare(Integer o1, Integer o2) {
                TaskBean tb1 = getTask(uuid, o1);
                TaskBean tb2 = getTask(uuid, o2);
                if (isMainTask(o1) || isMainTask(o2)) {
                    if (isMainTask(o1)) {
                        return -1;
                    } else if (isMainTask(o2)) {
                        return 1;
                    }
                }
                if (isSucceed(tb1)) {
                    return 1;
                }
                if (isSucceed(tb2)) {
                    return -1;
                }
                if (tb1.getCreateTime() > tb2.getCreateTime()) {
                    return -1;
                } else if (tb1.getCreateTime() < tb2.getCreateTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return track;
    }

    /**
     * Skipped for offline players.
     */
    public static void s2cMainTaks(long uuid) {
        if (!PlayerService.isOnline(uuid)) {
            return;
        }
        List<Integer> track = getTrackTask(uuid);
        SCMainTask.sendC(uuid, track);
    }

    public static void s2cUpdateMainTask(long uuid, int taskId, String info) {
        if (!PlayerService.isOnline(uuid)) {
            return;
        }
        SCUpdateMainTask.sendC(uuid, taskId, info);
    }

    /**
     * Walks templates in list order, looking only at main quests. The first quest the player's
     * level is too low for is remembered while the walk goes on. The first acceptable one returns
     * at once; otherwise the remembered quest is returned, or null.
     */
    private static TaskTemplate getUnAccOrCanAcc(long uuid) {
        Player p = PlayerService.getPlayer(uuid);
        List<TaskTemplate> taskTs = StaticData.getTasksList();
        TaskTemplate tt = null;
        TaskTemplate utt = null;
        for (TaskTemplate taskTemplate : taskTs) {
            int taskId = taskTemplate.getTaskId();
            if (!isMainTask(taskId)) {
                continue;
            }
            if (taskTemplate.getNeedLv() > p.getLv() && utt == null) {
                utt = taskTemplate;
            } else if (taskCanAccept(uuid, taskId)) {
                tt = taskTemplate;
                break;
            }
        }
        if (tt == null) {
            return utt;
        } else {
            return tt;
        }
    }

    /**
     * 每日任务完成次数
     *
     * @param player
     * @param taskId
     * @return
     */
    public static int completeTaskTime(Player player, int taskId) {
        // Today's count from the {task id, day, count} record; a missing or older record gives 0.
        int[] completeTask = player.getComplateTask(taskId);
        int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
        if (completeTask == null) {
            return 0;
        } else {
            if (completeTask[1] < now) {
                return 0;
            }
        }
        return completeTask[2];
    }

    /**
     * 完成排序在指定任务之前的所有任务
     */

    public static void finishTaskFront(int taskId, long uuid) {
        // Every quest with a lower sort value than taskId's that the player has not completed is
        // dropped from the active list if held and marked complete. The start NPC of each such
        // quest's next quest is refreshed. Both the tracked and the acceptable lists are resent
        // once at the end.
        TaskTemplate[] tasks = StaticData.getTasks();
        TaskTemplate tt = StaticData.getTask(taskId);
        for (int i = 0; i < tasks.length; i++) {
            int id = tasks[i].getTaskId();
            if (tasks[i].getSort() < tt.getSort()) {
                if (!PlayerService.getPlayer(uuid).isComplateTask(id)) {
                    if (isAccepted(uuid, id)) {
                        getTasks(uuid).remove(getTask(uuid, id));
                    }
                    PlayerService.getPlayer(uuid).incComplateTask(id);
                    if (tasks[i].getNextId() > 0) {
                        TaskTemplate t = StaticData.getTask(tasks[i].getNextId());
                        if (t != null) {
                            updateNpcFace(uuid, t.getStartNpcId());
                        }
                    }
                }
            }
        }
        s2cMainTaks(uuid);
        s2cCanAcceptTasks(uuid);
    }

    /**
     * Drops the completion record when one exists, so once-only checks no longer see this quest as
     * completed.
     */
    public static void delCompleteTask(int taskId, long uuid) {
        Player player = PlayerService.getPlayer(uuid);
        if (player.getComplateTask(taskId) != null) {
            player.getTaskCMap().remove(taskId);
        }
    }

    /**
     * 按区域获取相应类型的任务
     *
     * @param taskId
     * @return
     */
    public static List<Integer> getTaskInArea(int taskId) {
        // Digit 1 of the id is the type and digit 3 the area; 203001 gives type 2, area 3 and key
        // "2-3". Ids shorter than three characters make substring throw.
        int areaId = Integer.valueOf(String.valueOf(String.valueOf(taskId).substring(2, 3)));
        int type = Integer.valueOf(String.valueOf(String.valueOf(taskId).substring(0, 1)));
        return getTaskInArea(areaId, type);
    }

    public static List<Integer> getTaskInArea(int areaId, int type) {
        String key = type + "-" + areaId;
        return StaticData.getTaskInArea(key);
    }

    public static List<Integer> getMainTaskInArea(int areaId) {
        return getTaskInArea(areaId, 1);
    }

    public static List<Integer> getBranchTaskInArea(int areaId) {
        return getTaskInArea(areaId, 2);
    }

    /**
     * A task id gives the quest description; otherwise a memo id gives its tip, and an unknown id
     * gives "".
     */
    public static String actInfo(int id) {
        if (StaticData.getTask(id) == null) {
            MemoTemplate memo = StaticData.getMemoTemplate(id);
            if (memo == null) {
                return "";
            }
            return memo.getTip();
        }
        TaskTemplate task = StaticData.getTask(id);
        return task.getDesc();
    }

    /**
     * A running type 2 memo opens the answer prompt instead. Otherwise the panel shows the start
     * and end NPC names, or null when a template is missing, with tip and title.
     */
    public static void dailyActInfoView(int id, long uuid) {
        MemoTemplate memo = StaticData.getMemoTemplate(id);
        if (memo.getType() == 2 && memo.checkBegin()) {
            SCNotice.msgBox(uuid, I18n.c("activity.answer.join_command"), "activity:answer", "");
            return;
        }
        JsonUi ui = new JsonUi("renwu_richangpaohuan");
        JsonWriter writer = ui.getJsonWriter();
        MemoTemplate memoTemplate = StaticData.getMemoTemplate(id);
        NpcTemplate startNpc = StaticData.getNpcTemplate(memoTemplate.getStartNpc());
        NpcTemplate endNpc = StaticData.getNpcTemplate(memoTemplate.getEndNpc());
        writer.writeObject("type", 1, "startNpc", startNpc == null ? null : startNpc.getName(), "endNpc", endNpc == null ? null : endNpc.getName(), "desc", "#ffffff" + memoTemplate.getTip(), "name", memoTemplate.getTitle());
        ui.hidden();
        ui.send(uuid);
    }

    /**
     * Inside an instance, only map 45 with the memo's task 502001 gets a path to NPC 337651, and
     * other instances get a notice. Outside, a non-daily memo must not be ended or unbegun and, if
     * running, the level must be met; a running type 2 memo joins the answer activity. Daily memos
     * only check level. The path then leads to the memo's start NPC, and 0 there means no target.
     */
    public static void actFind(long uuid, int id) {
        Player player = PlayerService.getPlayer(uuid);
        int lv = player.getLv();
        Room room = player.getSceneAttribute().getRoom();
        MemoTemplate memo = StaticData.getMemoTemplate(id);
        if (memo == null) {
            return;
        }
        if (room instanceof InstanceRoom) {
            int curMapId = room.getMapId();
            if (curMapId == 45) {
                int taskId = memo.getTaskId();
                if (taskId == 502001) {
                    FindMapTemplate find = StaticData.getFindmap(337651);
                    String road = SearchRoad.getPath(curMapId, find.getSid(), -1, find.getX(), find.getY());
                    long u = room.getNpc(337651).getUuid();
                    SCSearchMap.send(uuid, u, road, taskId);
                }
            } else {
                SCNotice.notice(uuid, I18n.c("task.findMap.instance"));
            }
        } else {
            if (memo.getType() != -1) {
                if (memo.checkEnd()) {
                    SCNotice.notice(uuid, I18n.c("activity.find.end"));
                    return;
                }
                if (memo.checkBegin()) {
                    if (memo.getLv() > lv) {
                        SCNotice.notice(uuid, I18n.c("activity.find.lv_lower"));
                        return;
                    }
                    if (memo.getType() == 2) {
                        AnswerService.join(uuid);
                        return;
                    }
                }
                if (memo.checkUnBegin()) {
                    SCNotice.notice(uuid, I18n.c("activity.find.unbegin"));
                    return;
                }
            } else {
                if (memo.getLv() > lv) {
                    SCNotice.notice(uuid, I18n.c("activity.find.lv_lower"));
                    return;
                }
            }
            MemoTemplate memoTemplate = StaticData.getMemoTemplate(id);
            int startNpc = memoTemplate.getStartNpc();
            if (startNpc == 0) {
                SCNotice.notice(uuid, I18n.c("activity.find.nofind"));
                return;
            }
            FindMapTemplate find = StaticData.getFindmap(startNpc);
            String road = SearchRoad.getPath(PlayerService.getPlayer(uuid).getSceneAttribute().getRoom().getMapId(), find.getSid(), -1, find.getX(), find.getY());
            long nUuid = RoomMgr.getRoomById(find.getSid()).getNpc(startNpc).getUuid();
            SCSearchMap.send(uuid, nUuid, road, -1);
        }
    }

    /**
     * The ring entry keeps its yyyyMMdd day at index 2 and the value returned at index 1; an entry
     * from an earlier day returns 0.
     */
    public static int completeRingTime(long uuid, int taskId) {
        int[] completeRing = PlayerService.getPlayer(uuid).getRunRing().get(taskId);
        int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
        if (completeRing == null) {
            return 0;
        } else {
            if (completeRing[2] < now) {
                return 0;
            }
        }
        return completeRing[1];
    }

    public static List<Integer> getMemoByType(int type) {
        return StaticData.getType2Memo().get(type);
    }

    /**
     * Returns the first memo id that is running now, or -1.
     */
    public static int getMemoCanDo(List<Integer> memos) {
        for (Integer id : memos) {
            MemoTemplate memoTemplate = StaticData.getMemoTemplate(id);
            if (memoTemplate.checkBegin()) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Reward base is chosen by the player's current level.
     */
    public static RewardBaseTemplate getRewardBase(long uuid) {
        Player player = PlayerService.getPlayer(uuid);
        int lv = player.getLv();
        return StaticData.getRewardBase(lv);

    }

    /**
     * Removes null beans and beans whose template cannot be found, walking backward so each
     * removal leaves unvisited indexes in place; exceptions are printed.
     */
    public static void delErrorTask(long uuid) {
        try {
            PlayerDTO dto = PlayerService.getPlayerDTO(uuid);
            ListDTO<TaskBean> tasks = dto.getTasks();
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i) == null) {
                    tasks.remove(i);
                } else if (tasks.get(i).getTaskTemplate() == null) {
                    tasks.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void jsonCanAcceptTasnInMap(int mapId, long uuid) {
        List<Integer> tasks = StaticData.getTaskByMap(mapId);
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        JsonUi ui = new JsonUi("");
        ListBox box = ui.bindListBox("", 1);
        for (int taskId : tasks) {
            if (!taskCanAccept(uuid, taskId)) {
                continue;
            }
            TaskTemplate taskT = StaticData.getTask(taskId);
            box.add(taskT.getName(), taskId);
        }
        ui.send(uuid);
    }

    /**
     * Calls each held quest's login hook; an exception is printed and stops the remaining beans.
     */
    public static void loginExecute(long uuid) {
        try {
            List<TaskBean> tasks = TaskService.getTasks(uuid).getList();
            for (TaskBean taskBean : tasks) {
                taskBean.loginExecute(uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
