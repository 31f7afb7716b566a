/*
 * Dispatches activity commands on params[1] and then params[2]. The branches cover chuanggong
 * actions, the bounty-hunter panel and task acceptance, reward exchange and instance entry for
 * mushroomFight and jyhad, and joining the answer quiz. Instance entry shares the static
 * AbsActivityFun.params map, which holds room ids keyed by entries of the Def instance arrays plus
 * "begin_" timestamps. Those rooms are created lazily by the first entry while a memo of the
 * activity type has begun. Each room records per-player entry times under the uuid string, so
 * power is charged only on a player's first entry into that room.
 */
package cmd;

import common.scripts.handler.ScriptHandler;
import common.ui.JsonUi;
import common.ui.widget.ListBox;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.db.ListDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.activity.AnswerService;
import mmo.activity.ChuangGong;
import mmo.activity.HunterLevel;
import mmo.activity.act.AbsActivityFun;
import mmo.activity.act.ActivityService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.items.ItemService;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.shop.Mall;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.team.TeamService;
import mmo.templet.ExpTemplate;
import mmo.templet.HunterTemplet;
import mmo.templet.InstanceTemplate;
import mmo.templet.MemoTemplate;
import mmo.templet.RewardBaseTemplate;
import mmo.templet.TaskTemplate;
import mmo.utils.Def;
import mmo.utils.StaticData;

import protocol.serverpackets.SCBountyHunters;
import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCOpenUi;

public class CmdActivity extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        // The top-level branches are chained with else-if. An unmatched params[2] inside a matched
        // branch falls off the end and does nothing.
        if (params[1].equals("chuanggong")) {

            //点击确定框
            if (params[2].equals("finish")) {
                ChuangGong.finish(uuid);
                return;
            }
            //点击取消框
            if (params[2].equals("interrupts")) {
                ChuangGong.interruptsCG(uuid);
                return;
            }
            if (params[2].equals("chuanggong")) {
                ChuangGong.chuanggong(uuid);
                return;
            }
        } else

        //--------------------赏金猎人----------------------
        if (params[1].equals("bountyhunters")) {

            //打开赏金猎人ui
            if (params[2].equals("view")) {
                // posi selects both the textbox suffix and the hunter level.
                Player p = PlayerService.getPlayer(uuid);
                int posi = toInt(params[3]);
                JsonUi ui = new JsonUi("shanjinlieren");
                TaskTemplate t = StaticData.getTask(304001);
                // The remaining count is the template limit minus completions of task 304001, so a
                // limit of 10 with 3 done shows 7. This panel is sent before the level check, so
                // it reaches players who then fail it.
                ui.bindTextBox("current_" + posi).caption(t.getLimitCAmout() - TaskService.completeTaskTime(p, 304001));
                ui.send(uuid);
                HunterLevel hunterLevel = HunterLevel.getValueOf(posi);
                int honourId = hunterLevel.honourId;
                // When canDo fails, the player gets a notice naming the honour tied to this level,
                // and the hunter list is not sent.
                boolean flag = hunterLevel.canDo(uuid);
                if (!flag) {
                    SCNotice.notice(uuid, I18n.c("activity.bountyhunters.view_level", StaticData.getHonour(honourId).getName()));
                    return;
                }
                List<HunterTemplet> hunterTemplets = StaticData.getHunterByLevel(posi);
                //发送面板
                SCBountyHunters.sendC(uuid, hunterTemplets, posi);
                return;
            }
            //猎捕(接受任务)
            else if (params[2].equals("accept")) {
                //判断当前任务数量
                if (TaskService.getTasks(uuid).size() >= 40) {
                    SCNotice.notice(uuid, I18n.c("task.accept.tomany"));
                    return;
                }
                //获取猎捕id
                int id = toInt(params[3]);
                // Every bounty is accepted as task 304001; the chosen bounty id travels only in
                // evn.value.
                int taskId = 304001;
                //判断条件
                StringBuilder sb = new StringBuilder();

                if (TaskService.checkCondition(uuid, StaticData.getTask(taskId), sb)) {
                    Evn evn = new Evn();
                    TaskBean bean = new TaskBean(uuid, taskId);
                    evn.taskBean = bean;
                    evn.uuid = uuid;
                    evn.value = id;
                    // runAevn runs the task's event with this Evn. A zero evn.rt afterwards stops
                    // acceptance before the bean is added to the task list.
                    bean.runAevn(evn);
                    if (evn.rt == 0) return;
                    //获取任务模板
                    TaskTemplate qt = StaticData.getTask(taskId);
                    //增加任务
                    ListDTO<TaskBean> dto = TaskService.getTasks(uuid);
                    // The bean is added to the list first, and then it is tracked and the main
                    // task list is sent. The accept script, first-run monster check, NPC face
                    // updates for the start and end NPCs, tips refresh and notice follow in that
                    // order.
                    dto.add(bean);
                    TaskService.trackRole(uuid, bean);
                    TaskService.s2cMainTaks(uuid);
                    //任务接受脚本效果
                    if (qt.getScript() != null) {
                        ScriptHandler.handlerTask(qt.getScript(), "method", Def.TaskMethod.acceptedEvn, "task", bean, "evn", evn);
                    }
                    //检查刷怪效果
                    TaskService.taskFirstRun(uuid, bean);
                    //检查提交npc
                    TaskService.updateNpcFace(uuid, qt.getStartNpcId());
                    //检查提交npc
                    TaskService.updateNpcFace(uuid, qt.getEndNpcId());
                    //更新tips
                    TaskService.updateFront(taskId, uuid);
                    //通知
                    SCNotice.task(uuid, I18n.c("task.accept.notice", qt.getName()));
                    // On success, both the bounty panel and the NPC dialog are closed.
                    JsonUi ui = new JsonUi("shanjinlieren");
                    ui.close(uuid);
                    SCOpenUi.send(uuid, "GE_GAMEPLAY_CLOSE_NPCDIALOG", SCOpenUi.closeui);
                } else {
                    SCNotice.notice(uuid, sb.toString());
                }
                return;
            }
        } else

        //----------------蘑菇大战----------------------
        if (params[1].equals("mushroomFight")) {
            //从仓库领取奖励
            if (params[2].equals("reward")) {
                Player player = PlayerService.getPlayer(uuid);
                //判断是否有蘑菇
                int n = ItemService.getItemCount(uuid, 122136);
                if (n == 0) {
                    SCNotice.notice(uuid, I18n.c("activity.mushroomFight.reward_nomushroom"));
                    return;
                }
                // Mushrooms convert in blocks of 300 and then 100. For n = 750, amount_300 = 2 and
                // amount_100 = 150 / 100 = 1. For n = 50, both are 0, rewardItem stays null, and
                // only exp and money are paid.
                int amount_300 = n / 300;
                int amount_100 = n % 300 / 100;
                int[][] rewardItem = null;

                if (amount_300 == 0 && amount_100 != 0) {
                    rewardItem = new int[][]{{122181, amount_100}};
                } else if (amount_300 != 0 && amount_100 == 0) {
                    rewardItem = new int[][]{{122183, amount_300}};
                } else if (amount_300 != 0 && amount_100 != 0) {
                    rewardItem = new int[][]{{122183, amount_300}, {122181, amount_100}};
                }

                RewardBaseTemplate rb = StaticData.getRewardBase(player.getLv());
                // Exp and money scale linearly with n and are truncated to int. For example, a
                // base exp of 2000 with n = 750 gives 15000.
                int rewardExp = (int) (rb.getRewardExp() * 0.01 * n);
                int rewardMoney = (int) (rb.getRewardMoney() * 0.007 * n);
                if (rewardItem != null) {
                    // Bag space is checked before anything is deleted, so a full bag leaves the
                    // mushrooms untouched.
                    if (!ItemService.itemCanAdd(rewardItem, uuid)) {
                        SCNotice.notice(uuid, I18n.c("activity.mushroomFinght.reward_nobag"));
                        return;
                    }
                }
                ExpTemplate expt = StaticData.getExpTemplate(player.getLv());
                int limit = expt.getPlaylimit();
                // The exchange is refused when current exp has reached the level's play limit.
                if (player.getExp() >= limit) {
                    SCNotice.notice(uuid, I18n.c("task.complete.exp_full"));
                    return;
                }
                if (player.getMoney() >= Integer.MAX_VALUE) {
                    SCNotice.notice(uuid, I18n.c("reward.money.limit"));
                    return;
                }
                // Mushrooms are deleted before exp, money and items are granted.
                ItemService.delBagItems(122136, n, uuid, "mushroomFight");
                ActivityService.incExp(uuid, rewardExp, "mushroomFight");
                ActivityService.incMoney(uuid, rewardMoney, "mushroomFight");
                player.fullNotice(2, uuid);

                StringBuilder sb = new StringBuilder();
                sb.append(I18n.c("activity.mushroomfight.reward_exchange", n));
                if (rewardItem != null) {
                    for (int[] is : rewardItem) {
                        ItemService.addItemToBag(uuid, is[0], is[1], "mushroomFight");
                        sb.append(ItemService.getItem(is[0]).getName()).append(" *").append(is[1]).append("    ");
                    }
                }
                sb.append(I18n.c("task.reward.exp", rewardExp)).append("    ");
                sb.append(I18n.c("task.reward.money", StringUtils.moneyStr(rewardMoney)));
                SCChat.sendSystemMsg(uuid, sb.toString());

                Evn evn = new Evn();
                // The number exchanged is passed to the "mushroomreward" achievement and honour
                // triggers.
                evn.value = n;
                AchievementService.runCompleteEvn(uuid, evn, "mushroomreward");
                HonourService.runC(uuid, evn, "mushroomreward");

                return;
            } else

            //从npc进入
            if (params[2].equals("toInstance")) {
                PlayerCache pc = PlayerService.getUuidToPCache(uuid);
                Player p = PlayerService.getPlayer(uuid);
                //等级判断
                int lv = pc.getLv();
                // Players in a team are refused before the level check; players below level 20 are
                // refused next.
                if (TeamService.isHaveTeam(uuid)) {
                    SCNotice.notice(uuid, I18n.c("activity.mushroomFight.havateam"));
                    return;
                }
                if (lv < 20) {
                    SCNotice.notice(uuid, I18n.c("activity.mushroomFight.lv_less"));
                    return;
                }
                // The bracket index is lv / 10 - 2, capped at 3. Level 20 gives 0, 35 gives 1, and
                // 60 gives 4, which is capped to 3. The level 20 minimum keeps the index at 0 or
                // above.
                int level = p.getLv() / 10 - 2 > 3 ? 3 : p.getLv() / 10 - 2;
                // A null value means no room has been created yet for this bracket's instance.
                Object obj = AbsActivityFun.params.get(Def.mushroom_instances[level]);
                MemoTemplate m = null;
                int type = 5;
                //调用公式，线路设置
                if (null == obj) {
                    boolean flag = false;
                    List<Integer> l = StaticData.getType2Memo().get(type);
                    // The first begun memo of type 5 is used. Before it is accepted, a room is
                    // created for every mushroom instance that lacks one.
                    for (int id : l) {
                        //判断是否开始
                        MemoTemplate memo = StaticData.getMemoTemplate(id);
                        if (!memo.checkBegin()) {
                            continue;
                        } else {
                            //根据副本设置活动场景
                            for (int i = 0; i < Def.mushroom_instances.length; i++) {
                                if (AbsActivityFun.params.get(Def.mushroom_instances[i]) == null) {
                                    Room[] rooms = RoomMgr.createRoom(RoomMgr.Type.instance, Def.mushroom_instances[i]);
                                    InstanceRoom room = (InstanceRoom) RoomMgr.getRoomById(rooms[0].getRoomId());
                                    // Each new room gets a begin timestamp in the shared map, an
                                    // "endTime" param from the activity's remaining time, and then
                                    // its id stored under the instance key.
                                    AbsActivityFun.params.put("begin_" + Def.mushroom_instances[i], System.currentTimeMillis());
                                    int remain = ActivityService.getRemainTime(Def.mushroom_instances[i], 5);
                                    room.putParam("endTime", remain);
                                    AbsActivityFun.params.put(Def.mushroom_instances[i], rooms[0].getRoomId());
                                }
                            }
                            flag = true;
                            m = memo;
                            break;
                        }
                    }
                    if (!flag) {
                        SCNotice.notice(uuid, I18n.c("activity.mushroomFight.nobegin"));
                        return;
                    }
                } else {
                    // Rooms already exist here, but a begun memo is still required. If none has
                    // begun, m stays null and the method returns silently.
                    List<Integer> l = StaticData.getType2Memo().get(type);
                    for (int id : l) {
                        MemoTemplate memo = StaticData.getMemoTemplate(id);
                        if (memo.checkBegin()) {
                            m = memo;
                            break;
                        }
                    }
                }
                if (m == null) return;

                InstanceTemplate it = StaticData.getInstance(Def.mushroom_instances[level]);
                // The room id is stored as an Object, so it is parsed back from its string form.
                int roomId = Integer.parseInt(AbsActivityFun.params.get(Def.mushroom_instances[level]).toString());
                InstanceRoom room = (InstanceRoom) RoomMgr.getRoomById(roomId);
                // These checks run only on the player's first entry into this room: the activity
                // completion limit, then 30 power. After that the power is deducted, the entry
                // time is stored under the uuid, and a completion is counted. Re-entries skip
                // straight to the map jump.
                if (room.getParam(String.valueOf(uuid)) == null) {
                    //扣除次数
                    if (TaskService.completeActTime(m.getId(), uuid) >= m.getLimitCount()) {
                        SCNotice.notice(uuid, I18n.c("task.limitCount.enough"));
                        return;
                    } else {
                        if (pc.getPower() < 30) {
                            int price = ItemService.getItem(120039).getRmbPrice();
                            // When power is short, an auto-buy-and-use prompt for item 120039 is
                            // shown with its price and an empty follow-up command. The player must
                            // then resend the entry command.
                            Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("activity.power.no_enough", price), "");
                            return;
                        }
                        p.incPower(-30, "mushroomFight");
                        room.putParam(String.valueOf(uuid), System.currentTimeMillis());
                        p.incCompleteAct(m.getId());
                    }
                }
                //进入副本
                MapService.mapSkip(uuid, roomId, it.getFirstId(), it.getX(), it.getY(), "mushroomFight");
                return;
            }
            //--------------------剑狱激战----------------------
        } else if (params[1].equals("jyhad")) {
            if (params[2].equals("info")) {
                Player p = PlayerService.getPlayer(uuid);
                Room r = p.getSceneAttribute().getRoom();
                // Standings are shown only inside an instance room whose template first id is 82.
                if (!(r instanceof InstanceRoom)) return;
                InstanceRoom room = (InstanceRoom) r;
                if (room.getInstTemplate().getFirstId() != 82) return;
                VsInfo vs = (VsInfo) room.getParam("stat");
                List<VsInfo.Info> rank = new ArrayList<VsInfo.Info>(vs.maps.values());
                // Entries are sorted by point, highest first. Collections.sort is stable, so ties
                // keep the order of the map's values.
                Collections.sort(rank, new Comparator<VsInfo.Info>() {
                    public int compare(VsInfo.Info o1, VsInfo.Info o2) {
                        if (o1.point > o2.point) {
                            return -1;
                        } else if (o1.point < o2.point) {
                            return 1;
                        }
                        return 0;
                    }
                });
                JsonUi ui = new JsonUi("shenzhanpaihang");
                // Each row takes five cells: rank, name, point, monster kills and player kills.
                // Only the first three entries get rows.
                ListBox box = ui.bindListBox("shengzhan_paihanglist", 5);
                int c = 0;
                for (int i = 0; i < rank.size(); i++) {
                    VsInfo.Info in = rank.get(i);
                    if (c < 3) {
                        c++;
                        box.add("#b2ff88" + c);
                        box.add("#b2ff88" + PlayerService.getPlayerName(in.uuid));
                        box.add("#b2ff88" + in.point);
                        box.add("#b2ff88" + in.killMon);
                        box.add("#b2ff88" + in.kill);
                    }
                    // The caller's own point, rank i + 1 and kills are filled in even when they
                    // fall outside the top three.
                    if (in.uuid == uuid) {
                        ui.bindTextBox("shengzhan_jifen").caption(in.point);
                        ui.bindTextBox("shengzhan_paiming").caption(i + 1);
                        ui.bindTextBox("shengzhan_killmonster").caption(in.killMon);
                        ui.bindTextBox("shengzhan_killplay").caption(in.kill);
                    }
                }
                ui.send(uuid);
                return;
            }
            //从仓库领取奖励
            if (params[2].equals("reward")) {

                //判断活动是否结束
                MemoTemplate memo = ActivityService.getCurrMemoByType(6);
                //如果结束返回值为null
                if (memo != null) {
                    SCNotice.notice(uuid, I18n.c("activity.reward.jyhad_begin"));
                    return;
                }
                //判断模式次数
                int point = ActivityService.getJyhadPoint(uuid);
                if (point <= 0) {
                    SCNotice.notice(uuid, I18n.c("activity.reward.nohave"));
                    return;
                }
                // Points are removed before anything is granted, so a repeated request finds 0 and
                // gets the "nohave" notice.
                ActivityService.jyhadPoint.remove(uuid);

                Player p = PlayerService.getPlayer(uuid);
                ExpTemplate rb = StaticData.getExpTemplate(p.getLv());

                // Money depends only on level: level 30 gives (int)(35 + 20 * 3 * 1.6) = 131. Exp
                // is monexp times 3 times points, so a monexp of 100 with 4 points gives 1200.
                int money = (int) (35 + (p.getLv() - 10) * 3 * 1.6);
                int exp = rb.getMonexp() * 3 * point;

                ActivityService.incExp(uuid, exp, "jyhad");
                ActivityService.incMoney(uuid, money, "jyhad");

                StringBuilder sb = new StringBuilder();
                sb.append(I18n.c("activity.jyhad.reward_exchange", point));
                sb.append(I18n.c("task.reward.exp", exp)).append("    ");
                sb.append(I18n.c("task.reward.money", StringUtils.moneyStr(money)));
                SCChat.sendSystemMsg(uuid, sb.toString());

                Evn evn = new Evn();
                evn.value = point;
                AchievementService.runCompleteEvn(uuid, evn, "jyhadreward");
                HonourService.runC(uuid, evn, "jyhadreward");
                return;
            } else if (params[2].equals("toInstance")) {
                PlayerCache pc = PlayerService.getUuidToPCache(uuid);
                Player p = PlayerService.getPlayer(uuid);
                //等级判断
                int lv = pc.getLv();
                if (TeamService.isHaveTeam(uuid)) {
                    SCNotice.notice(uuid, I18n.c("activity.jyhad.haveteam"));
                    return;
                }
                if (lv < 20) {
                    SCNotice.notice(uuid, I18n.c("activity.jyhad.lv_less"));
                    return;
                }
                // The level index is used directly in Def.jyhad_instances: level 25 gives 0 and
                // level 47 gives 2.
                int level = pc.getLv() / 10 - 2;
                //判断活动开始

                Object obj = AbsActivityFun.params.get(Def.jyhad_instances[level]);
                MemoTemplate m = null;
                int type = 6;
                //调用公式，线路设置
                if (null == obj) {
                    boolean flag = false;
                    List<Integer> l = StaticData.getType2Memo().get(type);
                    for (int id : l) {
                        //判断是否开始
                        MemoTemplate memo = StaticData.getMemoTemplate(id);
                        if (!memo.checkBegin()) {
                            continue;
                        } else {
                            //根据副本设置活动场景
                            for (int i = 0; i < Def.jyhad_instances.length; i++) {
                                if (AbsActivityFun.params.get(Def.jyhad_instances[i]) == null) {
                                    Room[] rooms = RoomMgr.createRoom(RoomMgr.Type.instance, Def.jyhad_instances[i]);
                                    //设置活动结束时间
                                    InstanceRoom room = (InstanceRoom) RoomMgr.getRoomById(rooms[0].getRoomId());
                                    AbsActivityFun.params.put("begin_" + Def.jyhad_instances[i], System.currentTimeMillis());
                                    int remain = ActivityService.getRemainTime(Def.jyhad_instances[i], 6);
                                    room.putParam("endTime", remain);
                                    AbsActivityFun.params.put(Def.jyhad_instances[i], rooms[0].getRoomId());
                                    // Every room created in this loop also clears the whole
                                    // jyhadPoint map, so points left over from earlier rounds are
                                    // discarded when the new rounds start.
                                    ActivityService.jyhadPoint.clear();
                                }
                            }
                            flag = true;
                            m = memo;
                            break;
                        }
                    }
                    if (!flag) {
                        SCNotice.notice(uuid, I18n.c("activity.jyhad.nobegin"));
                        return;
                    }
                } else {
                    List<Integer> l = StaticData.getType2Memo().get(type);
                    for (int id : l) {
                        MemoTemplate memo = StaticData.getMemoTemplate(id);
                        if (memo.checkBegin()) {
                            m = memo;
                            break;
                        }
                    }
                }
                if (m == null) return;

                InstanceTemplate it = StaticData.getInstance(Def.jyhad_instances[level]);
                int roomId = Integer.parseInt(AbsActivityFun.params.get(Def.jyhad_instances[level]).toString());
                InstanceRoom room = (InstanceRoom) RoomMgr.getRoomById(roomId);
                // A first entry here checks only power, with no completion-limit check. It also
                // removes any leftover jyhadPoint entry for the caller before counting a
                // completion.
                if (room.getParam(String.valueOf(uuid)) == null) {
                    //扣除体力
                    {
                        if (pc.getPower() < 30) {
                            int price = ItemService.getItem(120039).getRmbPrice();
                            Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("activity.power.no_enough", price), "");
                            return;
                        }
                        p.incPower(-30, "jyhad");
                    }
                    room.putParam(String.valueOf(uuid), System.currentTimeMillis());
                    if (ActivityService.jyhadPoint.get(uuid) != null) {
                        ActivityService.jyhadPoint.remove(uuid);
                    }
                    p.incCompleteAct(m.getId());
                }
                //进入副本
                MapService.mapSkip(uuid, roomId, it.getFirstId(), it.getX(), it.getY(), "jyhad");
            }
        } else

        //------------------------答题-------------------------------
        if (params[1].equals("answer")) {
            // The answer branch only joins, with no further operation read from params.
            AnswerService.join(uuid);
            return;
        }
    }
}
