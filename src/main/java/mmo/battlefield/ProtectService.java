/*
 * Runs a two-side cart-escort battlefield for players of level minlv and up. addQuque files a solo
 * player or a whole team as one entry in a level bucket (level / 10). A repeating ProtectScaner
 * packs entries from buckets 3 to 6 into ProtectVS matches. Each match builds an instance room,
 * invites its players and, on timers, opens the gates and sends both carts toward the far side. go
 * and out move players into and out of that room, and view scores a finished match by how far each
 * cart got. State shared across calls lives in the static quque buckets and the maps registry of
 * matches.
 */
package mmo.battlefield;

import common.TimerManager;
import common.astar.utils.MathOper;
import common.ui.JsonUi;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.BuffService;
import mmo.PlayerService;
import mmo.actor.AbstractNpc;
import mmo.actor.Actor;
import mmo.actor.Boss;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.milestone.MileStoneService;
import mmo.shop.Mall;
import mmo.task.TaskService;
import mmo.team.PlatformServer;
import mmo.team.Team;
import mmo.team.TeamService;
import mmo.templet.NpcTemplate;
import mmo.tong.TongService;
import mmo.utils.Location;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCRemoveActor;

public class ProtectService {
    /**
     * Instance id passed to RoomMgr.createRoom and to StaticData.getInstance, which supplies the
     * power cost that addQuque checks and go deducts.
     */
    protected static int instId = 5;
    /**
     * Minimum cached power that a queuing player, or every team member, must have; at 0 only
     * negative values are rejected.
     */
    protected static int needPower = 0;
    /**
     * Set after each scan pass that finishes without an exception; a pass that throws leaves it
     * unchanged.
     */
    public static long lastScanTime = System.currentTimeMillis();
    /**
     * Serves as both the delay before the first scan and the period between scans, in seconds. The
     * static block near the end of the class reads it after it is set, because static initializers
     * run in text order.
     */
    public static int scanBreakTime = 60;//每搁一分
    //门的位置
    public static Location gatea = new Location(1810F, 712F);
    /**
     * The gate NPCs placed at gatea and gateb block each side until the second timer tick of a
     * match removes them.
     */
    public static Location gateb = new Location(5182F, 232F);

    /**
     * Where go drops a side-a or side-b player into the room.
     */
    public static Location a_loc = new Location(1696F, 767F);
    public static Location b_loc = new Location(5302F, 166F);

    /**
     * Each cart's target is the other cart's spawn point, so both carts travel the same 4366-unit
     * straight line in opposite directions.
     */
    public static Location a_car_bron = new Location(1149F, 519F);
    public static Location a_tagert = new Location(5515F, 519F);

    public static Location b_car_bron = new Location(5515F, 519F);
    public static Location b_tagert = new Location(1149F, 519F);


    /**
     * Template ids of the side-a monsters, which start gives camp 1; the b_mon ids get camp 2.
     * view removes the second id of each pair from the room at the end.
     */
    public static int[] a_mon = {308025, 308027};
    public static int[] b_mon = {308026, 308028};

    /**
     * Straight-line distance from (5515, 519) to (1149, 519), which is 4366; the static block
     * below fills it in.
     */
    public static int distance = 0;

    static {
        distance = (int) MathOper.distance(a_tagert.x, a_tagert.y, b_tagert.x, b_tagert.y);
    }


    /**
     * Queue buckets indexed by player level / 10, so index 5 holds levels 50 to 59. Each map is
     * keyed by team id for a team entry and by player uuid for a solo entry. remove and the
     * gate-opening tick both rely on that keying.
     */
    private static GConcurrentHashMap<Long, ProtectQueueParam>[] quque = new GConcurrentHashMap[8];

    static {
        for (int i = 0; i < 8; ++i) {
            quque[i] = new GConcurrentHashMap<>();
        }
    }

    /**
     * Cart template for side a, indexed by the match's level bucket; side b uses the id two
     * higher. The scanner only uses indexes 3 to 6.
     */
    private static int[] carId = {0, 1, 2, 3, 4, 305432, 305433, 305433};

    /**
     * One queue entry, either a solo player or a whole team. It is matched as a unit, so all its
     * users land on the same side.
     */
    private static class ProtectQueueParam {
        private static volatile int _id = 1;
        /**
         * Key of this entry in its bucket: the team id or the solo player's uuid.
         */
        public long id;
        /**
         * Set when the scanner moves the entry into a match.
         */
        public boolean hasFlag = false; //是否被取出

        public ProtectQueueParam() {
        }

        /**
         * Running total kept by addUser and addUsers; size() counts the list instead.
         */
        public int count = 0;

        /**
         * Uuids that are matched together; the scanner hands this list to addPlayers as one unit.
         */
        public List<Long> users = new ArrayList<>();

        public void addUser(long uuid) {
            users.add(uuid);
            ++count;
        }

        public void addUsers(List<Long> uuids) {
            users.addAll(uuids);
            count += uuids.size();
        }


        public int size() {
            return users.size();
        }
    }

    /**
     * Lowest level allowed to queue, checked for a solo player and for every team member.
     */
    private static int minlv = 50;
    /**
     * Cap per side, so a match holds at most 32 players.
     */
    protected static int max_player = 16;
    protected static int min_player = 8;

    /**
     * Started matches keyed by ProtectVS id. The scanner adds them, and go finds a player's match
     * here through Player.protectId.
     */
    public static GConcurrentHashMap<Integer, ProtectVS> maps = new GConcurrentHashMap<>();

    /**
     * One match between side a (camp 1) and side b (camp 2). The scanner fills vs_a and vs_b,
     * start builds the room, run handles the two timer ticks, and view scores the match and shows
     * the result.
     */
    public static class ProtectVS implements Runnable {
        private static volatile int _id = 1;
        /**
         * Stays at Long.MAX_VALUE until the gates open. Until then fillMy's elapsed time is
         * negative and clamps to 0.
         */
        public long startTime = Long.MAX_VALUE;

        /**
         * Pre-increment makes the first match id 2.
         */
        public ProtectVS() {
            this.id = ++_id;
        }

        /**
         * False until the 60-second tick. After that go refuses entry and run takes the
         * gate-opening branch.
         */
        public boolean isBegin = false;
        public volatile int campId = 1;
        /**
         * Instance room made by start; it is null before start runs.
         */
        public Room room;
        public int id;
        /**
         * vs_a is camp 1 and vs_b is camp 2 in go, start and view.
         */
        public List<Long> vs_a = new ArrayList<>();
        public List<Long> vs_b = new ArrayList<>();

        /**
         * Ids of the gate NPCs, which run later removes by these ids.
         */
        public long gateNpc1;
        public long gateNpc2;

        public long acar;
        public long bcar;
        // The cars themselves: a destroyed car leaves the room, and where it stopped still scores.
        public Boss acarNpc, bcarNpc;

        /**
         * Level bucket, set by the scanner; start uses it to index carId.
         */
        public int lv = 5;


        /**
         * Puts the player on side b only when a is strictly larger, so ties go to a. Returns false
         * without adding when the chosen side already holds max_player. Example: sizes 3 and 3
         * pick a; 4 and 3 pick b.
         */
        public boolean addPlayer(long uuid) {
            if (vs_a.size() > vs_b.size()) { //b
                if (vs_b.size() >= max_player) return false;
                vs_b.add(uuid);
            } else {
                if (vs_a.size() >= max_player) return false;
                vs_a.add(uuid);
            }
            return true;
        }

        /**
         * The whole list goes to one side. Either side accepts it only if it ends with at most
         * max_player. The size check counts
         * uuids that are already present, but those are not added twice.
         */
        public boolean addPlayers(List<Long> us) {
            if (vs_a.size() > vs_b.size()) { //b
                if (vs_b.size() + us.size() > max_player)
                    return false;

                for (long u : us) {
                    if (!contains(u))
                        vs_b.add(u);
                }
            } else {
                if (vs_a.size() + us.size() > max_player)
                    return false;

                for (long u : us) {
                    if (!contains(u))
                        vs_a.add(u);
                }
            }
            return true;
        }

        public boolean contains(long uuid) {
            if (vs_a.contains(uuid) || vs_b.contains(uuid))
                return true;
            return false;
        }

        /**
         * A match needs at least one player on each side.
         */
        public boolean checkStart() {
            if (vs_a.size() < 1) {
                return false;
            }
            if (vs_b.size() < 1) {
                return false;
            }
            return true;
        }

        /**
         * Must run after both sides are filled, because it reads vs_a and vs_b to notify players.
         * It also schedules this object for two timer callbacks whose order drives run.
         */
        public void start() {
            // Only the first room returned is used.
            Room[] rs = RoomMgr.createRoom(RoomMgr.Type.instance, instId);
            room = rs[0];
            room.activate = true;
            //加门
            NpcTemplate template = StaticData.getNpcTemplate(101035);
            gateNpc1 = UUID.gen_uuid_npc();
            Npc npc = new Npc(gateNpc1, template);
            npc.setXY(gatea.x, gatea.y);
            room.addNpc(npc);
            gateNpc2 = UUID.gen_uuid_npc();
            npc = new Npc(gateNpc2, template);
            npc.setXY(gateb.x, gateb.y);
            room.addNpc(npc);
            //加车
            template = StaticData.getNpcTemplate(carId[lv]);
            acar = UUID.gen_uuid_npc();
            Boss boss = acarNpc = new Boss(acar, template);
            boss.setXY(a_car_bron.x, a_car_bron.y);
            room.addNpc(boss);
            boss.fightCamp = 1;
            // Side b's cart template id is side a's id plus two.
            template = StaticData.getNpcTemplate(carId[lv] + 2);
            bcar = UUID.gen_uuid_npc();
            boss = bcarNpc = new Boss(bcar, template);
            boss.setXY(b_car_bron.x, b_car_bron.y);
            room.addNpc(boss);
            boss.fightCamp = 2;
            //怪物
            Actor m = room.getNpc(a_mon[0]);
            if (m != null) m.fightCamp = 1;
            m = room.getNpc(a_mon[1]);
            if (m != null) m.fightCamp = 1;

            m = room.getNpc(b_mon[0]);
            if (m != null) m.fightCamp = 2;
            m = room.getNpc(b_mon[1]);
            if (m != null) m.fightCamp = 2;

            // Stored on the room under these keys. view reads a different key, stat, which this
            // method does not set.
            room.putParam("vs", this);
            room.putParam("pvpid", id);


            //发送
            for (long u : vs_a) {
                // Offline players get no invite and are not given this match's protectId, which go
                // needs to find the match.
                if (!PlayerService.isOnline(u)) {
                    continue;
                }
                Player p = PlayerService.getPlayer(u);
                p.protectId = id;
                SCNotice.msgBox(u, I18n.c("pk.battlefield.protect.inmsg"), "protect:go", "");
                SCGameTitle.send(u, I18n.c("pk.battlefield.protect.title"),
                        new String[]{I18n.c("pk.battlefield.nowin"), "protect:go", I18n.c("pk.battlefield.exit"),
                                "protect:exit"});
            }

            for (long u : vs_b) {
                if (!PlayerService.isOnline(u)) {
                    continue;
                }
                Player p = PlayerService.getPlayer(u);
                p.protectId = id;
                SCNotice.msgBox(u, I18n.c("pk.battlefield.protect.inmsg"), "protect:go", "");
                SCGameTitle.send(u, I18n.c("pk.battlefield.protect.title"),
                        new String[]{I18n.c("pk.battlefield.nowin"), "protect:go", I18n.c("pk.battlefield.exit"),
                                "protect:exit"});
            }
            //60秒后开始, 65秒后开门发车
            TimerManager.scheduleManyOne(this, 60L, TimeUnit.SECONDS);
            TimerManager.scheduleManyOne(this, 65L, TimeUnit.SECONDS);


            //70秒后: 未进场的玩家加退出buff
            TimerManager.scheduleManyOne(new Runnable() {
                @Override
                public void run() {
                    for (Long u : vs_a) {
                        if (room.getActor(u) != null) {
                            SCNotice.notice(u, I18n.c("pk.battlefield.protect.msg"));
                        } else {
                            BuffService.addBuff(u, u, KillAllService.exitBuffId);
                        }
                    }
                    for (Long u : vs_b) {
                        if (room.getActor(u) != null) {
                            SCNotice.notice(u, I18n.c("pk.battlefield.protect.msg"));
                        } else {
                            BuffService.addBuff(u, u, KillAllService.exitBuffId);
                        }
                    }
                }
            }, 70L, TimeUnit.SECONDS);


        }

        /**
         * Timer entry point, called twice by start. The first call (isBegin false) marks the match
         * as begun and sends the start signal to players already inside. The second call records
         * startTime, removes both gates, sets the carts moving and releases players who never
         * entered from their queue state.
         */
        @Override
        public void run() {
            if (isBegin) {//时间到了 开门发车
                startTime = System.currentTimeMillis();
                AbstractNpc n1 = room.getNpc(gateNpc1);
                // If gate one is already gone, the whole second tick is skipped, including cart
                // movement and queue cleanup.
                if (n1 == null) return;


                //移除地图门
                room.removeNpc(gateNpc1);
                // Clients that currently see each gate are told to remove it.
                SCRemoveActor.sendC(n1.getSceneAttribute().getKnownPlayerObjects(), gateNpc1);
                AbstractNpc n2 = room.getNpc(gateNpc2);
                room.removeNpc(gateNpc2);
                SCRemoveActor.sendC(n2.getSceneAttribute().getKnownPlayerObjects(), gateNpc2);
                //车移动到目标点
                acarNpc.toFindRoad(0L, a_tagert.x, a_tagert.y);
                bcarNpc.toFindRoad(0L, b_tagert.x, b_tagert.y);
                //未进场的玩家清除排队状态
                for (Long u : vs_a) {
                    if (room.getActor(u) == null) {
                        SCGameTitle.canle(u);
                        Player p = PlayerService.getPlayer(u);
                        p.setIsQueue(false);
                        p.protectQueueId = 0;
                        // Removing by uuid only matches solo entries, because team entries are
                        // keyed by team id.
                        quque[p.getLv() / 10].remove(u);
                    }
                }
                for (Long u : vs_b) {
                    if (room.getActor(u) == null) {
                        SCGameTitle.canle(u);
                        Player p = PlayerService.getPlayer(u);
                        p.setIsQueue(false);
                        p.protectQueueId = 0;
                        quque[p.getLv() / 10].remove(u);
                    }
                }
            } else {
                isBegin = true;
                //开始
                for (Long u : vs_a) {
                    if (room.getActor(u) != null) {
                        SCNotice.start(Collections.singletonList(u));
                    }
                }
                for (Long u : vs_b) {
                    if (room.getActor(u) != null) {
                        SCNotice.start(Collections.singletonList(u));
                    }
                }

            }
        }


        /**
         * Builds the scoreboard. vu is a viewer's uuid for a mid-match look, or -1 for the final
         * settlement. Settlement also scores the carts, pays exp and courage, and closes the match
         * for everyone still in the room. Returns at once if the room has no stat entry.
         */
        public void view(long vu) {
            VsInfo vs = (VsInfo) room.getParam("stat");
            if (vs == null) return;
            //排序
            List<VsInfo.Info> all = new ArrayList<>();
            List<Long> allVSPlayer = new ArrayList<>();
            allVSPlayer.addAll(vs_a);
            allVSPlayer.addAll(vs_b);

            // Every player in vs_a and vs_b is listed, whether or not they entered. Their Info
            // name, level, job and guild fields are refreshed from the player data on each call.
            for (long u : allVSPlayer) {
                VsInfo.Info in = vs.getInfo(u);
                all.add(in);
                PlayerCache p = PlayerService.getUuidToPCache(u);
                in.name = PlayerService.getPlayerName(u);
                in.lv = p.getLv();
                in.job = Player.getJobName(p.getJob());

                Player pp = PlayerService.getPlayer(u);
                in.jz = pp.getMasterName();

                in.tong = TongService.getTongName(u);
            }
            // Sorts by highest point() first, so index 0 is the MVP.
            Collections.sort(all, new Comparator<VsInfo.Info>() {
                @Override
                public int compare(VsInfo.Info o1, VsInfo.Info o2) {
                    return Double.compare(o2.point(), o1.point());
                }
            });
            //mvp  sort th 0
            VsInfo.Info mv = all.get(0);

            //结束了 算荣誉
            if (vu == -1) {
                //算距离
                Actor ac = acarNpc;
                Actor bc = bcarNpc;

                // z is the full route length, 4366; a and b are the straight-line distances each
                // cart has moved from its own spawn. Scaled to 10000, a cart halfway along at
                // (3332, 519) scores 2183 / 4366 × 10000 = 5000, and a cart at its target scores
                // 10000.
                double z = Math.sqrt(Math.pow(a_car_bron.x - a_tagert.x, 2d) + Math.pow(a_car_bron.y - a_tagert.y, 2d));
                double a = Math.sqrt(Math.pow(a_car_bron.x - ac.getX(), 2d) + Math.pow(a_car_bron.y - ac.getY(), 2d));
                double b = Math.sqrt(Math.pow(b_car_bron.x - bc.getX(), 2d) + Math.pow(b_car_bron.y - bc.getY(), 2d));

                // akill and bkill hold these scaled distances, not kills; fillMy shows them with
                // an M suffix.
                vs.akill = (int) ((a / z) * 10000d);
                vs.bkill = (int) ((b / z) * 10000d);

                room.activate = false;
                //谁胜利
                if (vs.akill > vs.bkill) {
                    for (long wu : vs_a) {
                        VsInfo.Info in = vs.getInfo(wu);
                        int exp = Battlefield.winexp(wu, in);
                        in.exp = exp;
                    }
                    for (long wu : vs_b) {
                        VsInfo.Info in = vs.getInfo(wu);
                        int exp = Battlefield.lostexp(wu, in);
                        in.exp = exp;
                    }
                    // The side with the larger scaled distance wins. winCamp then drives the win
                    // or lose title in fillMy.
                    vs.winCamp = 1;
                } else if (vs.akill == vs.bkill) {
                    // On equal distances everyone gets placeexp, and winCamp 0 leaves fillMy's
                    // default title.
                    for (long wu : allVSPlayer) {
                        VsInfo.Info in = vs.getInfo(wu);
                        int exp = Battlefield.placeexp(wu, in);
                        in.exp = exp;
                    }
                    vs.winCamp = 0;
                } else {
                    for (long wu : vs_b) {
                        VsInfo.Info in = vs.getInfo(wu);
                        int exp = Battlefield.winexp(wu, in);
                        in.exp = exp;
                    }
                    for (long wu : vs_a) {
                        VsInfo.Info in = vs.getInfo(wu);
                        int exp = Battlefield.lostexp(wu, in);
                        in.exp = exp;
                    }
                    vs.winCamp = 2;
                }
                //加荣誉 加关闭
                for (long wu : allVSPlayer) {
                    VsInfo.Info in = vs.getInfo(wu);
                    SCGameTitle.canle(wu);
                    //加荣誉
                    Player p = PlayerService.getPlayer(wu);
                    //加经验
                    if (mv.uuid == wu) {
                        //10%
                        int ex = (in.exp * 10) / 100;
                        in.exp += ex;
                    }
                    p.incExp(in.exp, "protect");
                    // With S = attack + 0.7·hurt + 1.1·rehp, courage = 200 × (1 +
                    // 2/π·atan(S/200000)) × √(2/π·atan(S/10)) × (1 + 2/π·atan((kill −
                    // 0.7·dead)/20)). A player with S = 0 gets 0. With S = 10 and kill = dead = 0,
                    // the result is 200 × 1.00 × 0.707 × 1 ≈ 141.
                    int courage = (int) (200
                            * (1 + Math.atan((in.attack * 1 + in.hurt * 0.7 + in.rehp * 1.1) / (200 * 1000)) * 2 / Math.PI)
                            * Math.sqrt(Math.atan((in.attack * 1 + in.hurt * 0.7 + in.rehp * 1.1) / 10) * 2 / Math.PI)
                            * (1 + Math.atan((in.kill - in.dead * 0.7) / 20) * 2 / Math.PI));

                    // The same 10% MVP bonus as for exp, also by integer division.
                    if (mv.uuid == wu) {
                        //10%
                        int ex = (courage * 10) / 100;
                        courage += ex;
                    }
                    p.incCourage(courage, "protectadd");
                    // Saved so the score list and fillMy can show it.
                    in.honor = courage;
                    // Offline players are also mailed; the mail carries 0 and the exp amount.
                    if (!PlayerService.isOnline(wu)) {
                        MailService.sendSystemMailByUuid(in.uuid, I18n.c("pk.battlefield.mailtitle"),
                                I18n.c("pk.battlefield.mail", 0, in.exp));
                    }
                }
            }

            //开始画UI
            JsonUi ui = new JsonUi("PVPzhanchang");

            // Seven cells per row, in this order: name, side, kill/dead, hurt, attack, rehp,
            // honor. Rows follow the point order.
            ListBox box = ui.bindListBox("lists", 7);
            for (VsInfo.Info li : all) {
                box.add("#ffffff" + li.name);
                // Side is decided by membership in vs_a; anyone else is shown as side b.
                if (vs_a.contains(li.uuid)) {//a
                    box.add("#ffffff" + I18n.c("pk.battlefield.miracle.aname"));
                } else {//b
                    box.add("#ffffff" + I18n.c("pk.battlefield.miracle.bname"));
                }
                box.add("#ffffff" + li.kill + "/" + li.dead);
                box.add("#ffffff" + li.hurt);//伤害
                box.add("#ffffff" + li.attack);//防御
                box.add("#ffffff" + li.rehp);//治疗
                box.add("#ffffff" + li.honor);//荣誉
            }
            //mvp
            if (vu == -1) {
                // MVP details appear only in the final view.
                ui.addTextBox("mvpname", mv.name);
                ui.addTextBox("mvplv", mv.lv);
                ui.addTextBox("mvpjob", mv.job);
                ui.addTextBox("mvpjz", mv.jz);
                ui.addTextBox("mvptong", mv.tong);

                ui.addTextBox("mvpkill", mv.kill + "/" + mv.dead);
                ui.addTextBox("mvphurt", mv.hurt);
                ui.addTextBox("mvpattack", mv.attack);
                ui.addTextBox("mvprehp", mv.rehp);
            }

            //结束了 关闭
            if (vu == -1) {
                // All four exit buttons send protect:sureout and close the panel.
                ui.bindButton("exitbon", "protect:sureout").caption("退出").closeUi();
                ui.bindButton("exitok", "protect:sureout").caption("退出").closeUi();
                ui.bindButton("exitok2", "protect:sureout").caption("退出").closeUi();
                ui.bindButton("exitok1", "protect:sureout").caption("退出").closeUi();
                //移除怪物
                room.removeNpcs(308027);
                // The two removed ids are a_mon[1] and b_mon[1]; the first monster of each side
                // stays in the room.
                room.removeNpcs(308028);
                // Only online players still in this room get the final panel, the camp reset and
                // the task event. Everyone else only got the rewards above.
                for (long uuid : allVSPlayer) {
                    if (!PlayerService.isOnline(uuid)) {
                        continue;
                    }
                    Player p = PlayerService.getPlayer(uuid);
                    if (p.getSceneAttribute().getRoomId() != room.getRoomId()) {
                        continue;
                    }
                    // Each player gets a new panel that copies the shared widgets and then adds
                    // their own stats through fillMy.
                    JsonUi ui1 = new JsonUi("PVPzhanchang");
                    ui1.bindWidgets(ui.getWidgets());
                    //自己的信息
                    fillMy(vu, uuid, ui1, vs);
                    ui1.send(uuid);
                    //每个清掉阵营
                    p.fightCamp = -1;
                    //发送..
                    SCActorUpdate.update(p.getSceneAttribute().getKnownPlayerList(), uuid, 16, 0);

                    // Fires the battlefield task event once for each player shown the result.
                    TaskService.checkCEvn(uuid, new Evn(), "battlefield");
                }
            } else {
                //未结束 只查看
                ui.bindButton("exitbon", "").caption("关闭").closeUi();
                // Mid-match buttons carry no command and only close the panel.
                ui.bindButton("exitok", "").caption("关闭").closeUi();
                ui.bindButton("exitok1", "").caption("关闭").closeUi();
                ui.bindButton("exitok2", "").caption("关闭").closeUi();
                //自己的信息
                fillMy(vu, vu, ui, vs);
                ui.send(vu);
            }

        }


        /**
         * 填充自己的信息
         *
         * @param uuid
         */
        public void fillMy(long vu, long uuid, JsonUi ui, VsInfo vs) {
            // Adds the viewer-specific boxes to ui: title, elapsed time, level band, both cart
            // scores and this player's own stats. vu only chooses the default title, fighting for
            // a live view and place for the final one. A winCamp of 1 or 2 replaces that title
            // with win or lose, based on side membership.
            Player p = PlayerService.getPlayer(uuid);

            String title = I18n.c("pk.place");
            if (vu != -1) {
                title = I18n.c("pk.figthing");
            }

            VsInfo.Info in = vs.getInfo(uuid);
            if (vs.winCamp == 1) {
                if (vs_a.indexOf(uuid) != -1) {
                    title = I18n.c("pk.win");
                } else {
                    title = I18n.c("pk.lose");
                }
            } else if (vs.winCamp == 2) {
                if (vs_b.indexOf(uuid) != -1) {
                    title = I18n.c("pk.win");
                } else {
                    title = I18n.c("pk.lose");
                }
            }

            // ismvp is always sent empty.
            String ismvp = "";

            String myname = p.getName();
            int lv = p.getLv();
            String job = p.getJobName();
            String jz = p.getMasterName();
            String tong = TongService.getTongName(uuid);

            String kill = in.kill + "/" + in.dead;

            int hurt = in.hurt;
            int attack = in.attack;
            int rehp = in.rehp;

            // Elapsed time since the gates opened, clamped to 0 to 15 minutes; 20 minutes elapsed
            // shows as 900000 ms.
            long t = Math.max(0L, System.currentTimeMillis() - startTime);
            t = t < 15 * 60 * 1000 ? t : (15 * 60 * 1000);
            ui.addTextBox("time", DateUtils.toTimeFormat(t));
            ui.addTextBox("zhanchang", I18n.c("pk.battlefield.protect.title"));

            // Level band label: level 57 gives Lv.50 - Lv.59, while level 60 gives 69, which is
            // capped to 60, so Lv.60 - Lv.60.
            int lvn = lv / 10;
            int lvm = lvn * 10 + 9;

            lvm = lvm > 60 ? 60 : lvm;
            ui.addTextBox("lvname", "Lv." + (lvn * 10) + " - " + "Lv." + lvm);
            ui.addTextBox("title", title);
            ui.addTextBox("akill", vs.akill + "M");
            ui.addTextBox("bkill", vs.bkill + "M");
            ui.addTextBox("ismvp", ismvp);
            ui.addTextBox("myname", myname);
            ui.addTextBox("lv", lv);


            ui.addTextBox("job", job);
            ui.addTextBox("jz", jz);
            ui.addTextBox("tong", tong);

            ui.addTextBox("kill", kill);
            ui.addTextBox("hurt", hurt);
            ui.addTextBox("attack", attack);
            ui.addTextBox("rehp", rehp);

            ui.addTextBox("exp", in.exp);
            ui.addTextBox("courage", in.honor);
            ui.addTextBox("aname", I18n.c("pk.battlefield.protect.aname"));
            ui.addTextBox("bname", I18n.c("pk.battlefield.protect.bname"));
        }

    }

    /**
     * Timer task that turns queue entries into matches, one bucket at a time for buckets 3 to 6.
     * Entries are taken in map iteration order. Each entry that fits joins the current match, and
     * one that does not fit starts the current match and seeds the next. Leftovers that cannot
     * form a two-sided match go back into the queue.
     */
    public static class ProtectScaner implements Runnable {
        /**
         * Per-bucket match under construction. Each pass replaces these at the top of the loop, so
         * nothing carries over between runs.
         */
        private ProtectVS[] kaa = new ProtectVS[8];

        @Override
        public void run() {
            try {
                List<ProtectQueueParam> temp = new ArrayList<>();
                for (int t = 3; t < 7; ++t) {
                    temp.clear();
                    kaa[t] = new ProtectVS();
                    ProtectVS ka = kaa[t];
                    ka.lv = t;
                    ProtectQueueParam mqt = null;
                    for (ProtectQueueParam mq : quque[t].values()) {
                        mqt = mq;
                        // Example with max_player 16 and entries of 5, 5, 8 and 1 players. The
                        // first 5 go to a on the tie and the next 5 go to b. The 8 go to a, making
                        // 13, because the sizes were equal, and the 1 goes to b, making 6. Both
                        // sides are non-empty, so the match starts.
                        if (ka.addPlayers(mq.users)) {//可以加
                            mq.hasFlag = true;
                            quque[t].remove(mq.id);
                            temp.add(mq);
                        } else {
                            //不能加继续后面循环
                            //不能加了 也开
                            ka.start();
                            maps.put(ka.id, ka);
                            //clear
                            kaa[t] = new ProtectVS();
                            // The entry that did not fit closes the current match, which starts
                            // even if small, and seeds a new one. temp is cleared because its
                            // entries now belong to the started match, and the seed entry then
                            // leaves the queue map and is parked in temp like any other entry.
                            temp.clear();
                            // If even an empty match cannot take this entry because it has more
                            // than max_player users, the entry stays in the queue.
                            if (kaa[t].addPlayers(mq.users)) {
                                mq.hasFlag = true;
                                quque[t].remove(mq.id);
                                temp.add(mq);
                            }
                            kaa[t].lv = t;
                            ka = kaa[t];
                            continue;
                        }
                    }
                    // Leftover entries are put back under their own ids.
                    if (!ka.checkStart()) {//人数不够 把temp取回列表
                        for (ProtectQueueParam qq : temp) {
                            quque[t].put(qq.id, qq);
                        }
                    } else {//可开了
                        if (mqt != null) {
                            // The last entry seen is removed from the queue here before starting.
                            quque[t].remove(mqt.id);
                        }
                        ka.start();
                        maps.put(ka.id, ka);

                        // Clearing kaa[t] drops the started match from the scanner; it stays
                        // reachable through maps.
                        ka = null;
                        kaa[t] = null;
                    }
                }
                lastScanTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the player's team if they have one, otherwise the player alone. Only the team leader
     * may queue a team. Members are checked in order, the loop stops at the first failure, and the
     * notice names that member. Each successful path ends with PlatformServer.removeCalled, and
     * any rejection returns before reaching it.
     */
    public static void addQuque(long uuid) {
        Team t = TeamService.getTeam(uuid);
        if (t != null) {
            if (uuid != t.getUuid()) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.protect.needCap"));
                return;
            }
            //是否在线   处于组队中 不能加入
            boolean online = true;
            boolean islv = true;
            boolean isqueue = true;
            boolean ispower = true;
            boolean isbuff = true;
            boolean isRoom = true;
            boolean isDead = true;
            boolean isBuff = true;
            boolean isInst = true;
            // Every member must be in the leader's room and in the leader's level bucket.
            int roomId = PlayerService.getPlayer(uuid).getSceneAttribute().getRoomId();
            Player c = PlayerService.getPlayer(uuid);
            // Team members must share the leader's level bucket (level / 10) and meet minlv.
            int lv = c.getLv() / 10;
            String name = "";
            for (final long u : t.getAllWithHeaderOnHead()) {
                name = PlayerService.getPlayerName(u);
                if (!PlayerService.isOnline(u)) {
                    online = false;
                    break;
                }
                Player p = PlayerService.getPlayer(u);
                if (lv != p.getLv() / 10 || p.getLv() < minlv) {
                    islv = false;
                    break;
                }
                if (p.getIsQueue()) {
                    isqueue = false;
                    break;
                }
                if (PlayerService.getUuidToPCache(u).getPower() < needPower) {
                    ispower = false;
                    break;
                }
                if (p.getBuffs().hasBuffId(buffId)) {
                    isbuff = false;
                    break;
                }
                if (p.getSceneAttribute().getRoomId() != roomId) {
                    isRoom = false;
                    break;
                }
                if (p.isDeath()) {
                    isDead = false;
                    break;
                }
                if (p.getBuffs().hasBuffId(KillAllService.exitBuffId)) {
                    isBuff = false;
                    break;
                }
                if (p.getSceneAttribute().getRoom() instanceof InstanceRoom) {
                    isInst = false;
                    break;
                }
                // A member who fails the instance power check ends the call at once with its own
                // notice, before the flag checks below run.
                if (!PlayerService.checkPower(u, StaticData.getInstance(instId).getPower())) {
                    SCNotice.notice(uuid, I18n.c("pk.battlefield.teamnopower", name));
                    return;
                }
            }
            if (!online) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.notonline", name));
                return;
            }
            if (!islv) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.notlv", name, minlv));
                return;
            }
            if (!isqueue) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.memqueue", name));
                return;
            }
            if (!ispower) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.notpower", name));
                return;
            }
            if (!isbuff) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.notbuff", name));
                return;
            }
            if (!isRoom) {
                SCNotice.notice(uuid, I18n.c("activity.chuanggong.nosamescene"));
                return;
            }
            if (!isDead) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.isdead", name));
                return;
            }
            if (!isBuff) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.exitBuff", name));
                return;
            }
            if (!isInst) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.isinstmem", name));
                return;
            }
            Player pp = PlayerService.getPlayer(uuid);
            // Rejects the request when the leader's recorded queue entry is still present in the
            // bucket.
            if (pp.protectQueueId != 0 && quque[pp.getLv() / 10].containsKey(pp.protectQueueId)) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.hasqueue"));
                return;
            }
            ProtectQueueParam mq = new ProtectQueueParam();
            mq.id = t != null ? t.getTeamID() : uuid;
            // All members are flagged as queued and told they joined, so the leader gets the
            // success notice twice.
            List<Long> list = t.getAllWithHeaderOnHead();
            for (long uu : list) {
                Player p = PlayerService.getPlayer(uu);
                p.setIsQueue(true);
                SCNotice.notice(uu, I18n.c("pk.battlefield.addsuccess"));
            }
            mq.addUsers(list);
            Player p = PlayerService.getPlayer(uuid);
            // The entry goes into the leader's bucket under the team id, which is the key remove
            // uses.
            quque[p.getLv() / 10].put((long) t.getTeamID(), mq);
            SCGameTitle.send(list, I18n.c("pk.battlefield.protect.title"),
                    new String[]{I18n.c("pk.battlefield.queueing"), "", I18n.c("pk.battlefield.exit"),
                            "protect:exitqueue"});
            SCNotice.notice(uuid, I18n.c("pk.battlefield.addsuccess"));
        } else {
            // Solo checks run in this order, and each rejection returns with its own notice.
            Player p = PlayerService.getPlayer(uuid);
            if (p.getLv() < minlv) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.minlv", minlv));
                return;
            }
            if (p.getIsQueue()) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.hasqueue"));
                return;
            }
            if (PlayerService.getUuidToPCache(uuid).getPower() < needPower) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.nopower"));
                return;
            }
            if (p.getBuffs().hasBuffId(KillAllService.exitBuffId)) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.exitBuff"));
                return;
            }
            if (!PlayerService.checkPower(uuid, StaticData.getInstance(instId).getPower())) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.nopower"));
                return;
            }
            // Blocks a second entry under this uuid even when the queue flag is clear.
            if (quque[p.getLv() / 10].containsKey(uuid)) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.hasqueue"));
                return;
            }
            if (p.isCarryArms() || p.isInterceptArms()) {//运送
                SCNotice.notice(uuid, I18n.c("pk.battlefield.isarms"));
                return;
            }
            if (p.getSceneAttribute().getRoom() instanceof InstanceRoom) {//副本中
                SCNotice.notice(uuid, I18n.c("pk.battlefield.isinst"));
                return;
            }
            p.setIsQueue(true);
            ProtectQueueParam mq = new ProtectQueueParam();
            mq.addUser(uuid);

            // Solo entries are keyed by the player's uuid, which is the key remove and run use.
            quque[p.getLv() / 10].put(uuid, mq);
            mq.id = uuid;
            SCGameTitle.send(uuid, I18n.c("pk.battlefield.protect.title"),
                    new String[]{I18n.c("pk.battlefield.queueing"), "", I18n.c("pk.battlefield.exit"),
                            "protect:exitqueue"});
            SCNotice.notice(uuid, I18n.c("pk.battlefield.addsuccess"));
        }
        PlatformServer.removeCalled(uuid);
    }

    /**
     * Takes the caller's entry out of the bucket for their current level. In a team, the whole
     * team entry is removed by team id; otherwise the solo entry is removed by uuid. Only the
     * caller's own queue flag is cleared up front; team members are cleared only if the team entry
     * was found.
     */
    public static void remove(long uuid) {
        Player p = PlayerService.getPlayer(uuid);
        p.setIsQueue(false);
        if (quque[p.getLv() / 10] == null) {
            return;
        }
        Team t = TeamService.getTeam(uuid);
        if (t != null) {
            ProtectQueueParam mq = quque[p.getLv() / 10].remove((long) t.getTeamID());
            if (mq == null) {
                return;
            }
            for (long u : mq.users) {
                if (!PlayerService.isOnline(u)) continue;
                Player pp = PlayerService.getPlayer(u);
                // Only members with a positive protectQueueId get their title cancelled, but every
                // online member is notified.
                if (pp.protectQueueId > 0) {
                    SCGameTitle.canle(u);
                }
                pp.protectQueueId = 0;
                pp.setIsQueue(false);
                SCNotice.notice(u, I18n.c("pk.battlefield.exitqueue"));
            }
        } else {
            ProtectQueueParam mq = quque[p.getLv() / 10].remove(uuid);
            if (mq != null) {
                SCGameTitle.canle(uuid);
            }
        }
    }


    /**
     * Players carrying this buff cannot queue as part of a team.
     */
    private static int buffId = 32002;

    //定时扫描队列开战
    static {
        // Starts the recurring scan when the class is first initialized. buffId and scanBreakTime
        // appear earlier in the text, so both are already set.
        TimerManager.scheduleMany(new ProtectScaner(), scanBreakTime, scanBreakTime, TimeUnit.SECONDS);
    }

    /**
     * Moves a player into their match room. The match is found through Player.protectId, which
     * start sets for online players. The player must belong to the match, arrive before the
     * 60-second tick and not already be inside. If deducting the instance power cost fails, an
     * auto-buy is offered whose callback repeats protect:go for this uuid, and the player stays
     * where they are.
     */
    public static void go(long uuid) {
        Player p = PlayerService.getPlayer(uuid);
        Team t = TeamService.getTeam(uuid);
        ProtectVS ka = null;
        if (t == null) {
            ka = maps.get(p.protectId);
            if (ka == null) {
                return;
            }
        } else {
            ka = maps.get(p.protectId);
            if (ka == null) {
                return;
            }
        }

        if (!ka.contains(uuid)) {
            return;
        }

        if (ka.isBegin) {
            SCNotice.notice(uuid, I18n.c("pk.battlefield.timeout"));
            return;
        }

        if (ka.room.getActor(uuid) != null) {
            return;
        }

        if (!PlayerService.incPower(uuid, -StaticData.getInstance(instId).getPower(), "protect")) {
            Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("common.autoincpower", StaticData.getInstance(instId).getPower()),
                    "protect:go:" + uuid);
            return;
        }
        // Side membership picks both the camp and the entry point. addPlayers skips uuids already
        // present, so a player filled in through it is on only one side.
        if (ka.vs_a.contains(uuid)) {
            p.fightCamp = 1;
            MapService.mapSkip(uuid, ka.room.getRoomId(), ka.room.getMapId(), a_loc.x, a_loc.y, "miracle");
        }
        if (ka.vs_b.contains(uuid)) {
            p.fightCamp = 2;
            MapService.mapSkip(uuid, ka.room.getRoomId(), ka.room.getMapId(), b_loc.x, b_loc.y, "miracle");
        }

        MileStoneService.runMileStone(uuid, "protect");
    }

    /**
     * Clears the match link and the queue flag and leaves the instance; the match itself stays in
     * maps.
     */
    public static void out(long uuid) {
        Player p = PlayerService.getPlayer(uuid);
        p.protectId = 0;
        MapService.outInstance(uuid);
        p.setIsQueue(false);
    }

    public static ProtectVS getProtectVS(int id) {
        return maps.get(id);
    }

    public static void main(String[] s) {
    }

    /**
     * Total users queued in bucket i, summed over the entries of a snapshot of the map's values
     * and returned boxed.
     */
    public static Object size(int i) {
        GConcurrentHashMap<Long, ProtectQueueParam> q = quque[i];
        Object[] objs = q.values().toArray();
        int size = 0;
        for (Object obj : objs) {
            ProtectQueueParam p = (ProtectQueueParam) obj;
            size += p.size();
        }
        return size;
    }

}
