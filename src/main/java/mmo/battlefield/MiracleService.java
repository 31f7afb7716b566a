/*
 * Manages queueing for a two-sided battlefield and turns queued groups into MiracleVS matches. A
 * team captain or a solo player joins through addQuque, which checks each member and stores one
 * MiracleQueueParam per group in the map for the leader's level band (level / 10). A
 * MiracleScaner, scheduled when the class loads, packs those groups into matches, starts them and
 * registers them in maps by match id. Players enter a started match through go, leave through out,
 * and remove withdraws a whole group. The Player fields miracleQueueId and miracleId, plus the
 * queue flag, link each player to its group and its match.
 */
package mmo.battlefield;

import common.TimerManager;
import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.MapService;
import mmo.map.room.InstanceRoom;
import mmo.milestone.MileStoneService;
import mmo.shop.Mall;
import mmo.team.PlatformServer;
import mmo.team.Team;
import mmo.team.TeamService;
import mmo.utils.Location;
import mmo.utils.StaticData;

import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;

public class MiracleService {
    /**
     * Key into StaticData whose getPower() is the power both checked at queue time and charged on
     * entry in go.
     */
    protected static int instId = 4;
    protected static int needPower = 0;
    /**
     * Updated only at the end of a scan that finishes without an exception.
     */
    public static long lastScanTime = System.currentTimeMillis();
    /**
     * Static initializers run in textual order, so this is already 60 when the static block
     * schedules the scanner; changing it later does not reschedule the task.
     */
    public static int scanBreakTime = 60;// 全服扫描间隔

    /**
     * Spawn points: camp 1 (vs_a) enters at a_loc, camp 2 (vs_b) at b_loc.
     */
    public static Location a_loc = new Location(257.0F, 1163.0F);
    public static Location b_loc = new Location(2932.0F, 603.0F);

    /**
     * 等级 -> 排队列表
     */
    public static GConcurrentHashMap<Integer, MiracleQueueParam>[] quque = new GConcurrentHashMap[8];
    /**
     * Started matches keyed by MiracleVS id; go and getVsCampId look players up here through
     * Player.miracleId.
     */
    public static GConcurrentHashMap<Integer, MiracleVS> maps = new GConcurrentHashMap<Integer, MiracleVS>();
    /**
     * Minimum level for every queued player; with bands of ten levels, level 50 and up lands in
     * band 5 or higher.
     */
    private static int minlv = 50;
    protected static int max_player = 16;
    protected static int min_player = 8;
    /**
     * A member carrying this buff blocks the whole team from queueing.
     */
    private static int buffId = 32002;

    static {
        quque[0] = new GConcurrentHashMap<Integer, MiracleQueueParam>();
        quque[1] = new GConcurrentHashMap<Integer, MiracleQueueParam>();
        quque[2] = new GConcurrentHashMap<Integer, MiracleQueueParam>();
        quque[3] = new GConcurrentHashMap<Integer, MiracleQueueParam>();
        quque[4] = new GConcurrentHashMap<Integer, MiracleQueueParam>();
        quque[5] = new GConcurrentHashMap<Integer, MiracleQueueParam>();
        quque[6] = new GConcurrentHashMap<Integer, MiracleQueueParam>();
        quque[7] = new GConcurrentHashMap<Integer, MiracleQueueParam>();
        // The first scan runs scanBreakTime seconds after class load, then again every
        // scanBreakTime seconds.
        TimerManager.scheduleMany(new MiracleScaner(), scanBreakTime, scanBreakTime, TimeUnit.SECONDS);
    }

    /**
     * Queues either the caller's team or the caller alone. On any failed check the player gets a
     * notice and nothing is queued; PlatformServer.removeCalled is reached only after a successful
     * enqueue on either path.
     */
    public static void addQuque(long uuid) {
        Team t = TeamService.getTeam(uuid);
        if (t != null) {
            // Only the captain may queue the team; any other member is refused here.
            if (uuid != t.getUuid()) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.miracle.needCap"));
                return;
            }
            boolean online = true;
            boolean islv = true;
            boolean isqueue = true;
            boolean ispower = true;
            boolean isbuff = true;
            boolean isRoom = true;
            boolean isDead = true;
            boolean isBuff = true;
            boolean isInst = true;
            // The captain's room id: every member must be in this same room.
            int roomId = PlayerService.getPlayer(uuid).getSceneAttribute().getRoomId();
            Player c = PlayerService.getPlayer(uuid);
            // Level band of the captain, e.g. level 57 gives band 5; a member at level 61 is in
            // band 6 and fails the check below.
            int lv = c.getLv() / 10;
            String name = "";
            // Checks run member by member in a fixed order and stop at the first failure, so name
            // holds the failing member's name for the notice sent below.
            for (long u : t.getAllWithHeaderOnHead()) {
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
                // A member already inside an instance room fails; otherwise the member must be
                // able to afford the instance's power cost, and a shortfall returns at once with
                // that member's name.
                if (p.getSceneAttribute().getRoom() instanceof InstanceRoom) {
                    isInst = false;
                    break;
                } else {
                    if (!PlayerService.checkPower(u, StaticData.getInstance(MiracleService.instId).getPower())) {
                        SCNotice.notice(uuid, I18n.c("pk.battlefield.teamnopower", name));
                        return;
                    }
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
            // Refuses a second entry while the captain's previous group id is still queued in the
            // captain's band.
            Player pp = PlayerService.getPlayer(uuid);
            if (pp.miracleQueueId != 0) {
                if (quque[pp.getLv() / 10].containsKey(pp.miracleQueueId)) {
                    SCNotice.notice(uuid, I18n.c("pk.battlefield.hasqueue"));
                    return;
                }
            }
            // Every member gets the new group id and the queue flag before the group goes into the
            // queue, so remove can find the group from any member.
            MiracleQueueParam mq = new MiracleQueueParam();
            List<Long> list = t.getAllWithHeaderOnHead();
            for (long uu : list) {
                Player p = PlayerService.getPlayer(uu);
                p.miracleQueueId = mq.id;
                p.setIsQueue(true);
                SCNotice.notice(uu, I18n.c("pk.battlefield.addsuccess"));
            }
            mq.addUsers(list);
            Player p = PlayerService.getPlayer(uuid);
            // The group is keyed by its id in the captain's band, which all members share because
            // of the level check.
            quque[p.getLv() / 10].put(mq.id, mq);
            SCGameTitle.send(list, I18n.c("pk.battlefield.miracle.title"),
                    new String[]{I18n.c("pk.battlefield.queueing"), "", I18n.c("pk.battlefield.exit"), "miracle:exitqueue"});
            SCNotice.notice(list, I18n.c("pk.battlefield.addsuccess"));
        } else {

            // Solo path: the same kind of checks as for a team, plus a refusal while carrying or
            // intercepting arms.
            Player p = PlayerService.getPlayer(uuid);
            if (p.getLv() < minlv) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.minlv", MiracleService.minlv));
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
            if (!PlayerService.checkPower(uuid, StaticData.getInstance(MiracleService.instId).getPower())) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.nopower"));
                return;
            }
            if (quque[p.getLv() / 10].containsKey(uuid)) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.hasqueue"));
                return;
            }
            if (p.isCarryArms() || p.isInterceptArms()) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.isarms"));
                return;
            }
            if (p.getSceneAttribute().getRoom() instanceof InstanceRoom) {
                SCNotice.notice(uuid, I18n.c("pk.battlefield.isinst"));
                return;
            }
            // A solo player becomes a one-member group, so the scanner treats teams and solo
            // players alike.
            p.setIsQueue(true);
            MiracleQueueParam mq = new MiracleQueueParam();
            mq.addUser(uuid);
            quque[p.getLv() / 10].put(mq.id, mq);
            SCGameTitle.send(uuid, I18n.c("pk.battlefield.miracle.title"),
                    new String[]{I18n.c("pk.battlefield.queueing"), "", I18n.c("pk.battlefield.exit"), "miracle:exitqueue"});
            p.miracleQueueId = mq.id;
            SCNotice.notice(uuid, I18n.c("pk.battlefield.addsuccess"));
        }
        // Reached only after a successful enqueue, since every failed check returns earlier.
        PlatformServer.removeCalled(uuid);
    }

    /**
     * Withdraws the caller's whole group from the queue of the caller's level band and resets
     * every online member.
     */
    public static void remove(long uuid) {
        Player p = PlayerService.getPlayer(uuid);
        // The caller's flag is cleared first, so it is reset even when the caller holds no group
        // id.
        p.setIsQueue(false);
        if (quque[p.getLv() / 10] == null) return;
        if (p.miracleQueueId == 0) return;
        MiracleQueueParam mq = quque[p.getLv() / 10].remove(p.miracleQueueId);
        // The group is already gone, for example taken by a scan, so only the caller's title and
        // group id are reset.
        if (mq == null) {
            SCGameTitle.send(uuid, "", new String[]{});
            p.setIsQueue(false);
            p.miracleQueueId = 0;
            return;
        }
        // Offline members are skipped and keep their group id and queue flag.
        for (long u : mq.users) {
            if (!PlayerService.isOnline(u)) continue;
            Player pp = PlayerService.getPlayer(u);
            pp.miracleQueueId = 0;
            SCGameTitle.send(u, "", new String[]{});
            pp.setIsQueue(false);
            SCNotice.notice(u, I18n.c("pk.battlefield.exitqueue"));
        }
    }

    /**
     * One queued team or solo player. Ids start at 1, so a miracleQueueId of 0 on a Player means
     * no group.
     */
    private static class MiracleQueueParam {
        private static volatile int _id = 1;

        public MiracleQueueParam() {
            this.id = _id++;
        }

        public int id;
        /**
         * Counts members added; size() returns the length of the users list instead.
         */
        public int count = 0;
        public List<Long> users = new ArrayList<Long>();

        public void addUser(long uuid) {
            this.users.add(uuid);
            this.count++;
        }

        public void addUsers(List<Long> uuids) {
            this.users.addAll(uuids);
            this.count += uuids.size();
        }

        public int size() {
            return this.users.size();
        }
    }

    /**
     * Scan task. For each level band from 3 through 6, it fills matches from the queued groups in
     * map iteration order and starts every match it closes.
     */
    public static class MiracleScaner implements Runnable {
        /**
         * Match being filled for each band, indexed like quque.
         */
        private MiracleVS[] kaa = new MiracleVS[8];

        @Override
        public void run() {
            // Any exception is caught and printed, so one failed scan does not stop the repeating
            // schedule.
            try {
                int t;
                List<MiracleQueueParam> temp = new ArrayList<MiracleQueueParam>();
                // Fill matches per level band from the queued groups; a full match is started and a new one begun
                for (t = 3; t < 7; t++) {
                    temp.clear();
                    kaa[t] = new MiracleVS();
                    MiracleVS ka = kaa[t];
                    MiracleQueueParam mqt = null;
                    for (MiracleQueueParam mq : quque[t].values()) {
                        // An accepted group leaves the queue and is kept in temp, so it can be put
                        // back if this match never becomes ready.
                        if (ka.addPlayers(mq.users)) {
                            quque[t].remove(mq.id);
                            temp.add(mq);
                        } else {
                            // A group was rejected, so the current match is started as it is; its
                            // seed group, still queued, is removed now.
                            if (mqt != null)
                                quque[t].remove(mqt.id);
                            ka.start();
                            maps.put(ka.id, ka);
                            kaa[t] = new MiracleVS();
                            // The rejected group seeds the next match. It stays in the queue and
                            // is remembered in mqt rather than in temp. Example: G1 and G2
                            // accepted, G3 rejected; the G1+G2 match starts, G3 seeds a new one, a
                            // later G4 goes into temp.
                            mqt = kaa[t].addPlayers(mq.users) ? mq : null;
                            ka = kaa[t];
                            temp.clear();
                        }
                    }
                    // If the last match is not ready, its groups go back to the queue for the next
                    // scan. If it is ready, the group that seeded the match is taken out, since
                    // that group is still queued.
                    if (!ka.checkStart()) {
                        for (MiracleQueueParam q : temp) {
                            quque[t].put(q.id, q);
                        }
                    } else {
                        // A ready final match takes its seed group out of the queue too.
                        if (mqt != null)
                            quque[t].remove(mqt.id);
                        ka.start();
                        maps.put(ka.id, ka);
                        // Cleared so the next scan begins each band with a fresh match.
                        kaa[t] = null;
                        temp.clear();
                    }
                }
                lastScanTime = System.currentTimeMillis();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Number of queued players, not groups, in the band at index, summed from a snapshot of the
     * groups and returned boxed.
     */
    public static Object size(int index) {
        GConcurrentHashMap<Integer, MiracleQueueParam> q = quque[index];
        Object[] objs = q.values().toArray();
        int size = 0;
        for (Object obj : objs) {
            MiracleQueueParam p = (MiracleQueueParam) obj;
            size += p.size();
        }
        return size;
    }

    /**
     * Moves a player into the match it belongs to. It does nothing without a match id, an existing
     * match, membership, or when already in the match room; a match that has already begun is
     * refused with a timeout notice.
     */
    public static void go(long uuid) {
        Player p = PlayerService.getPlayer(uuid);
        if (p.miracleId <= 0) return;
        MiracleVS ka = maps.get(p.miracleId);
        if (ka == null) return;
        if (!ka.contains(uuid)) return;
        if (ka.isBegin) {
            SCNotice.notice(uuid, I18n.c("pk.battlefield.timeout"));
            return;
        }
        if (ka.room.getActor(uuid) != null) return;
        // The entry cost is deducted first. If that fails, an automatic buy through Mall is tried
        // and the player does not enter on this call.
        if (!PlayerService.incPower(uuid, -StaticData.getInstance(MiracleService.instId).getPower(), "miracle")) {
            Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("common.autoincpower", StaticData.getInstance(MiracleService.instId).getPower()), "miracle:go:" + uuid);
            return;
        }
        // The camp is set from side membership before the map jump, which uses that side's spawn
        // point.
        if (ka.vs_a.contains(uuid)) {
            p.fightCamp = 1;
            MapService.mapSkip(uuid, ka.room.getRoomId(), ka.room.getMapId(), a_loc.x, a_loc.y, "miracle");
        }
        if (ka.vs_b.contains(uuid)) {
            p.fightCamp = 2;
            MapService.mapSkip(uuid, ka.room.getRoomId(), ka.room.getMapId(), b_loc.x, b_loc.y, "miracle");
        }
        MileStoneService.runMileStone(uuid, "miracle");
    }

    /**
     * Clears the match id, leaves the instance, and removes any queue flag and title.
     */
    public static void out(long uuid) {
        Player p = PlayerService.getPlayer(uuid);
        p.miracleId = 0;
        MapService.outInstance(uuid);
        p.setIsQueue(false);
        SCGameTitle.send(uuid, "", new String[]{});
    }

    public static MiracleVS getMiracleVS(int id) {
        return maps.get(id);
    }

    /**
     * Returns 1 for side a, 2 for side b, and 0 with no match or no membership; side a is checked
     * first.
     */
    public static int getVsCampId(long uuid) {
        Player p = PlayerService.getPlayer(uuid);
        MiracleVS v = getMiracleVS(p.miracleId);
        if (v == null) return 0;
        if (v.vs_a.contains(uuid)) return 1;
        if (v.vs_b.contains(uuid)) return 2;
        return 0;
    }
}
