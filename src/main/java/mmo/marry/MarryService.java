/*
 * Runs marriage, divorce and wedding booking between players, along with the timer that starts and
 * ends booked weddings and the claiming of wedding rewards. Proposals, divorce requests and
 * booking requests each store a marker in the requester's online params. The matching accept
 * handler must find that marker and then removes it, so an accept only works after its request.
 * Booked weddings live in the static weddingMap, keyed by begin time string, and move through
 * status 0 (booked), 1 (running), 2 (ended) and 3 (returned at startup). Per-player state is kept
 * in the Player lover id, divorce time, wedding flag and reward list.
 */
package mmo.marry;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.widget.ListBox;
import common.ui.widget.TextBox;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mmo.BuffService;
import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CMarryEvn;
import mmo.achievement.evn.CWeddingEvn;
import mmo.actor.AbstractNpc;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.mail.MailService;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.milestone.MileStoneService;
import mmo.social.FriendBean;
import mmo.social.FriendService;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.team.Team;
import mmo.team.TeamService;
import mmo.utils.CalcUtils;
import mmo.utils.Def;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCOpenUi;
import protocol.serverpackets.SCPlayAction;
import protocol.serverpackets.SCRegNpc;

/**
 * Holds only static members; weddingMap and weddingReturn are shared by the request handlers, the
 * startup loaders and the repeating task scheduled by checkWedding.
 */
public class MarryService {

    /**
     * 是否有离婚惩罚
     */
    public static boolean haveDivorcePunishment(long uuid) {
        // True while at most 86,400,000 ms (24 hours) have passed since the stored divorce time: a
        // divorce 23 hours ago blocks, one 25 hours ago does not. agreeDivorce sets that time for
        // both partners; the 2,000,000 branch of mandatoryDivorce sets it for the initiator only.
        return System.currentTimeMillis() - PlayerService.getPlayer(uuid).getDivorceTime() <= 24 * 60 * 60 * 1000;
    }

    /**
     * 能否结婚条件
     */
    public static boolean canMarry(long uuid) {
        // Checks run in a fixed order; the first failure sends its notice to the caller only and
        // returns false.
        Player
                uPlayer = PlayerService.getPlayer(uuid);
        /* 已婚 */
        if (isMarry(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.ismarry"));
            return false;
        }
        // 没队伍
        if (!TeamService.isHaveTeam(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip01"));
            return false;
        }
        // 搞百人房间吗?
        if (TeamService.getTeamCount(uuid) > 2) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip04"));
            return false;
        }
        //非领队
        if (!TeamService.isHeader(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip05"));
            return false;
        }
        long
        targetUuid = TeamService.getTeam(uuid).getAllWithHeaderOnHead().get(1);
        if(PlayerService.isOnline(targetUuid) == false){
            SCNotice.notice(uuid, I18n.c("marry.notice.tip15",PlayerService.getPlayerName(targetUuid)));
            return false;
        }

        Player
                tPlayer = PlayerService.getPlayer(targetUuid);
        /* 位置不一致 */
        if (uPlayer.getSceneAttribute().getRoomId() != tPlayer.getSceneAttribute().getRoomId()) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip10", tPlayer.getName()));
            return false;
        }
        /* 不在线 */
        if (PlayerService.isOnline(targetUuid) == false) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip06", PlayerService.getUuidToPCache(targetUuid).getName()));
            return false;
        }
        /*离婚冷静期*/
        if (haveDivorcePunishment(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip32"));
            return false;
        }
        if (haveDivorcePunishment(targetUuid)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip33", PlayerService.getPlayerName(targetUuid)));
            return false;
        }
        /* 同性 */
        if (uPlayer.getSex() == tPlayer.getSex()) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip09"));
            return false;
        }
        /* 等级 */
        if (uPlayer.getLv() < 25) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip07", 25));
            return false;
        }
        if (tPlayer.getLv() < 25) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip08", tPlayer.getName()));
            return false;
        }
        /* 钱 */
        if (uPlayer.getMoney() < 200000) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip11"));
            return false;
        }

        // A partner in deleted status fails silently, with no notice.
        if (PlayerService.isDelStatus(targetUuid)) {
            return false;
        }
        return true;
    }

    /**
     * 结婚申请
     */
    public static void marryApply(long uuid) {
        /* 条件判断 */
        if (!canMarry(uuid)) {
            return;
        }
        // The partner is the first non-header teammate; canMarry has already limited the team to
        // two.
        long targetUuid = TeamService.getTeamListNoHeader(uuid).get(0);
        if (PlayerService.getPlayer(targetUuid).isChuangGong()) {
            SCNotice.notice(uuid, I18n.c("master.status.chuanggong"));
            return;
        }
        //冷却时间
        Player uPlayer = PlayerService.getPlayer(uuid);
        // Operation type 5 with a 60000 window; a negative result means the limit refused the
        // proposal, so nothing is sent.
        int result = uPlayer.saveOperationLimit(5, uuid, targetUuid, System.currentTimeMillis(), 60000);
        if (result < 0) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip19"));
            return;
        }
        SCNotice.notice(uuid, I18n.c("marry.notice.tip12"));
        // The button commands embed the proposer's uuid so the answer can name who proposed; the
        // proposer is told the request went out.
        SCNotice.msgBox(targetUuid, I18n.c("marry.notice.tip13",PlayerService.getPlayerName(uuid)), "marry:agree:" + uuid, "marry:cancel:" + uuid);
        // Marker "marry_" plus the partner's uuid, valued with the current time; agreeMarry
        // requires it on the proposer and removes it when the marriage goes through.
        uPlayer.getOnline_params().put("marry_" + targetUuid, String.valueOf(System.currentTimeMillis()));
        // 记录申请记录
        GameLogs.logs(20,"marryApply",uuid,targetUuid);
    }

    /**
     * 拒绝结婚
     *
     * @param uuid   我的uuid
     * @param targetUuid 他的uuid
     */
    public static void cancel(long uuid, long targetUuid) {
        // uuid is the player declining; the proposer (targetUuid) is told, using the name from the
        // player cache.
        SCNotice.notice(targetUuid, I18n.c("marry.notice.tip14", PlayerService.getUuidToPCache(uuid).getName()));
    }

    /**
     * 拒绝预约婚礼
     *
     * @param uuid   拒绝者
     * @param targetUuid 申请者
     */
    public static void refuseOrderWedding(long uuid, long targetUuid) {
        // Only a notice to the applicant; the orderWedding_ marker stays on the applicant.
        SCNotice.notice(targetUuid, I18n.c("marry.notice.tip36", PlayerService.getPlayerName(uuid)));
    }

    /**
     * 同意结婚
     */
    public static void agreeMarry(long uuid, long targetUuid) {
        /* 自己或对方已经结婚 */
        if (isMarry(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.ismarry"));
            return;
        }

        // A proposer who has married in the meantime makes the accept end silently.
        if (isMarry(targetUuid)) {
            return;
        }
        if (PlayerService.isOnline(uuid) == false) {
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip15", PlayerService.getUuidToPCache(uuid).getName()));
            return;
        }
        if (PlayerService.isOnline(targetUuid) == false) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip15", PlayerService.getUuidToPCache(targetUuid).getName()));
            return;
        }
        // uuid is the accepting player and targetUuid the proposer, whose online params hold the
        // marker.
        Player
                uPlayer = PlayerService.getPlayer(uuid),
                tPlayer = PlayerService.getPlayer(targetUuid);
        /* 没有对方的结婚申请 */
        if (tPlayer.getOnline_params().get("marry_" + uuid) == null) {
            return;
        }
        /* 同性 */
        if (uPlayer.getSex() == tPlayer.getSex()) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip09"));
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip09"));
            return;
        }
        /* 等级 */
        if (uPlayer.getLv() < 25) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip07"));
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip08", uPlayer.getName()));
            return;
        }
        if (tPlayer.getLv() < 25) {
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip07"));
            SCNotice.notice(uuid, I18n.c("marry.notice.tip08", tPlayer.getName()));
            return;
        }
        /* 没队伍 */
        if (!TeamService.isHaveTeam(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip01"));
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip02", uPlayer.getName()));
            return;
        }
        if (!TeamService.isHaveTeam(targetUuid)) {
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip01"));
            SCNotice.notice(uuid, I18n.c("marry.notice.tip02", tPlayer.getName()));
            return;
        }
        /* 非同队伍 */
        if (TeamService.getTeam(uuid).getTeamID() != TeamService.getTeam(targetUuid).getTeamID()) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip03", tPlayer.getName()));
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip03", uPlayer.getName()));
            return;
        }
        /* 非领队 */
        if (!TeamService.isHeader(targetUuid)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip05"));
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip16", uPlayer.getName()));
            return;
        }
        // 搞百人房间吗?
        if (TeamService.getTeamCount(uuid) > 2) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip04"));
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip04"));
            return;
        }
        /* 位置不一致 */
        if (uPlayer.getSceneAttribute().getRoomId() != tPlayer.getSceneAttribute().getRoomId()) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip10", tPlayer.getName()));
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip10", uPlayer.getName()));
            return;
        }
        /*离婚冷静期*/
        if (haveDivorcePunishment(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip32"));
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip33", PlayerService.getPlayerName(uuid)));
            return;
        }
        if (haveDivorcePunishment(targetUuid)) {
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip32"));
            SCNotice.notice(uuid, I18n.c("marry.notice.tip33", PlayerService.getPlayerName(targetUuid)));
            return;
        }
        /* 钱 */
        if (tPlayer.getMoney() < 200000) {
            SCNotice.notice(targetUuid, I18n.c("marry.notice.tip11"));
            SCNotice.notice(uuid, I18n.c("marry.notice.tip17", tPlayer.getName()));
            return;
        }
        // The marker is removed first, then lover ids are set on both sides; isMarry treats any
        // nonzero lover as married.
        tPlayer.getOnline_params().remove("marry_" + uuid);
        tPlayer.setLover(uuid); /*结婚*/
        uPlayer.setLover(targetUuid); /*结婚*/
        // The proposer pays 200000, logged with reason "marry".
        PlayerService.getPlayer(targetUuid).incMoneyInAvalon(-200000,"marry");
        /* 提示 */
        SCNotice.notice(uuid, I18n.c("marry.notice.tip18", tPlayer.getName()));
        SCNotice.notice(targetUuid, I18n.c("marry.notice.tip18", uPlayer.getName()));
        // The same announcement goes to each of the listed region ids.
        SCChat.sendRegionMsgs(I18n.c("marry.notice.tip20"), I18n.c("marry.notice.tip21", tPlayer.getName(), uPlayer.getName()), 0);
        SCChat.sendRegionMsgs(I18n.c("marry.notice.tip20"), I18n.c("marry.notice.tip21", tPlayer.getName(), uPlayer.getName()), 39);
        SCChat.sendRegionMsgs(I18n.c("marry.notice.tip20"), I18n.c("marry.notice.tip21", tPlayer.getName(), uPlayer.getName()), 40);
        SCChat.sendRegionMsgs(I18n.c("marry.notice.tip20"), I18n.c("marry.notice.tip21", tPlayer.getName(), uPlayer.getName()), 42);
        SCChat.sendRegionMsgs(I18n.c("marry.notice.tip20"), I18n.c("marry.notice.tip21", tPlayer.getName(), uPlayer.getName()), 43);
        SCChat.sendRegionMsgs(I18n.c("marry.notice.tip20"), I18n.c("marry.notice.tip21", tPlayer.getName(), uPlayer.getName()), 44);
        // Both partners receive honour 74, honour and achievement triggers sharing one new Evn,
        // and the "marry" milestone.
        HonourService.completeHonour(uuid,74);
        HonourService.completeHonour(targetUuid,74);
        Evn evn = new Evn();
        HonourService.runC(uuid,evn,"marry");
        HonourService.runC(targetUuid,evn,"marry");
        AchievementService.runCompleteEvn(targetUuid,evn,CMarryEvn.key);
        AchievementService.runCompleteEvn(uuid,evn,CMarryEvn.key);
        MileStoneService.runMileStone(uuid,"marry");
        MileStoneService.runMileStone(targetUuid,"marry");
        GameLogs.logs(20,"marry",uuid,targetUuid);
    }

    /**
     * 判断是否结婚
     */
    public static boolean isMarry(long uuid) {
        // A lover id of 0 means unmarried; both divorce paths write 0.
        if(PlayerService.getPlayer(uuid).getLover() == 0){
            return false;
        }
        return true;
    }

    /**
     * 离婚申请
     *
     * @param uuid 离婚者
     */
    public static void divorceApply(long uuid) {
        Player  p = PlayerService.getPlayer(uuid);
        long lover = PlayerService.getPlayer(uuid).getLover();
        //添加进限制操作
        int result = p.saveOperationLimit(7, uuid, lover, System.currentTimeMillis(), 60000);
        if (result < 0) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip19"));
            return;
        }
        // 未结婚
        if (!isMarry(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip22"));
            return;
        }
        //是否在婚礼预约记录中
        if(isOrderNoPast(uuid)){
            SCNotice.notice(uuid,I18n.c("marry.notice.tip35"));
            return;
        }
        // 伴侣不在线
        if (!PlayerService.isOnline(lover)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip23"));
            return;
        }
        //伴侣没钱
        if(PlayerService.getPlayer(lover).getMoney()< 500000 ){
            SCNotice.notice(uuid, I18n.c("marry.notice.tip34",PlayerService.getPlayerName(lover)));
            return;
        }
        //离婚要钱找我要吗?
        if (PlayerService.getPlayer(uuid).getMoney() < 500000) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip24"));
            return;
        }
        // The buttons carry no uuid; agreeDivorce and refuseDivorce find the requester through the
        // answering player's own lover field.
        SCNotice.msgBox(lover, I18n.c("marry.notice.tip26", PlayerService.getPlayerName(uuid), StringUtils.moneyStr(500000L)), "marry:divorce:agree", "marry:divorce:cancel");
        // Marker key uses the spelling "devorce_" plus the partner's uuid; agreeDivorce looks up
        // exactly this key.
        p.getOnline_params().put("devorce_"+lover,String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 同意离婚
     *
     * @param lover 对方
     */
    public static void agreeDivorce(long lover) {
        // 未结婚
        if (!isMarry(lover)) {
            // lover is the player answering the request; the requester is read from that player's
            // lover field.
            SCNotice.notice(lover, I18n.c("marry.notice.tip22"));
            return;
        }
        // 获取伴侣uuid
        long uuid = PlayerService.getPlayer(lover).getLover();
        // 伴侣不在线
        if (!PlayerService.isOnline(uuid)) {
            SCNotice.notice(lover, I18n.c("marry.notice.tip23"));
            return;
        }
        // 没有对方的离婚申请
        if (PlayerService.getPlayer(uuid).getOnline_params().get("devorce_" + lover) == null) {
            return;
        }
        // 是否在婚礼预约记录中
        if (isOrderNoPast(uuid)){
            SCNotice.notice(uuid,I18n.c("marry.notice.tip35"));
            SCNotice.notice(lover,I18n.c("marry.notice.tip35"));
            return;
        }
        // 被离婚者钱不够支付离婚费
        if (PlayerService.getPlayer(lover).getMoney() < 500000) {
            SCNotice.notice(lover, I18n.c("marry.notice.tip24"));
            SCNotice.notice(uuid, I18n.c("marry.notice.tip27", PlayerService.getUuidToPCache(lover).getName()));
            return;
        }
        // 离婚要钱找我要吗?
        if (PlayerService.getPlayer(uuid).getMoney() < 500000) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip24"));
            SCNotice.notice(lover, I18n.c("marry.notice.tip27", PlayerService.getUuidToPCache(uuid).getName()));
            return;
        }
        Player uPlayer = PlayerService.getPlayer(uuid);
        Player lPlayer = PlayerService.getPlayer(lover);
        // The marker is cleared first; both divorce times then start the 24-hour block that
        // haveDivorcePunishment enforces for remarrying.
        uPlayer.getOnline_params().remove("devorce_" + lover);
        uPlayer.setDivorceTime(System.currentTimeMillis());
        lPlayer.setDivorceTime(System.currentTimeMillis());
        // 离婚
        PlayerService.getPlayer(uuid).setLover(0);
        PlayerService.getPlayer(lover).setLover(0);

        uPlayer.setIsWedding(0);
        lPlayer.setIsWedding(0);

        // Each partner pays 500000, already confirmed above, and gets a system message with the
        // amount.
        uPlayer.incMoneyInAvalon(-500000,"divorce");
        lPlayer.incMoneyInAvalon(-500000,"divorce");
        // 提示
        SCNotice.notice(uuid, I18n.c("marry.notice.tip38", lPlayer.getName()));
        SCNotice.notice(lover, I18n.c("marry.notice.tip38", uPlayer.getName()));
        SCChat.sendSystemMsg(uuid, I18n.c("marry.notice.tip31", StringUtils.moneyStr(500000L)));
        SCChat.sendSystemMsg(lover, I18n.c("marry.notice.tip31", StringUtils.moneyStr(500000L)));
        //调整称号
        Evn evn = new Evn();
        HonourService.runC(uuid,evn,"divorce");
        HonourService.runC(lover,evn,"divorce");

        // Task 305001 is failed for either partner who has it; getTask returning null means the
        // player lacks it.
        TaskBean tb1 = TaskService.getTask(uuid, 305001);
        TaskBean tb2 = TaskService.getTask(lover,305001);
        if(tb1 != null){
            TaskService.fail(tb1, uuid);
        }
        if(tb2 != null){
            TaskService.fail(tb2,lover);
        }
        //记日志
        GameLogs.logs(20,"divorceMarry",uuid,lover);
    }

    /**
     * 拒绝离婚
     */
    public static void refuseDivorce(long lover) {
        // An unmarried answerer is ignored; otherwise the requester, found as the answerer's
        // lover, is told of the refusal.
        if (!isMarry(lover)) {
            return;
        }
        long uuid = PlayerService.getPlayer(lover).getLover();
        SCNotice.notice(uuid, I18n.c("marry.notice.tip37", PlayerService.getPlayerName(lover)));
    }

    /**
     * 强行离婚
     *
     * @param uuid 离婚人
     */
    public static void mandatoryDivorce(long uuid) {
        // One-sided divorce: no consent or online partner is needed, only the fee.
        if (!isMarry(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.notice.tip22"));
            return;
        }
        // 获取伴侣uuid
        long lover = PlayerService.getPlayer(uuid).getLover();
        Player uPlayer = PlayerService.getPlayer(uuid);
        Player lPlayer = PlayerService.getPlayer(lover);
        //是否在婚礼预约中
        if(isOrderNoPast(uuid)){
            // Same booking block as the consensual path.
            SCNotice.notice(uuid,I18n.c("marry.notice.tip35"));
            return;
        }
        //扣除离婚费
            // 伴侣超过3天未登录
            if (PlayerService.timeFromLastLogin(lover) >= 72 * 60 * 60 * 1000) {
                if (PlayerService.getPlayer(uuid).getMoney() < 1000000) {
                    SCNotice.notice(uuid, I18n.c("marry.notice.tip28"));
                    return;
                }
                PlayerService.getPlayer(uuid).incMoneyInAvalon(-1000000,"mandatoryDevorce");
                SCChat.sendSystemMsg(uuid, I18n.c("marry.notice.tip31", StringUtils.moneyStr(1000000L)));
            }else {
                if (PlayerService.getPlayer(uuid).getMoney() < 2000000) {
                    SCNotice.notice(uuid, I18n.c("marry.notice.tip28"));
                    return;
                }
                uPlayer.setDivorceTime(System.currentTimeMillis());
                PlayerService.getPlayer(uuid).incMoneyInAvalon(-2000000,"mandatoryDevorce");

                SCChat.sendSystemMsg(uuid, I18n.c("marry.notice.tip31", StringUtils.moneyStr(2000000L)));
            }
        // Both lover ids are cleared even if the partner is offline; the partner is told through a
        // system mail stamped with the current date in the mail.show.date pattern.
        uPlayer.setLover(0); // 离婚
        lPlayer.setLover(0); // 离婚

        uPlayer.setIsWedding(0);
        lPlayer.setIsWedding(0);

        // 提示
        SCNotice.notice(uuid, I18n.c("marry.notice.tip29", PlayerService.getPlayerName(lover)));
        MailService.sendSystemMailByUuid(lover,I18n.c("marry.mandatoryDivorce.mail_title"), I18n.c("marry.mandatoryDivorce.mail_content",
                                DateUtils.formatDate(System.currentTimeMillis(),I18n.c("mail.show.date"))));
        //调整称号
        Evn evn = new Evn();
        // Titles are re-evaluated and task 305001 failed for both, as in agreeDivorce.
        HonourService.runC(uuid,evn,"divorce");
        HonourService.runC(lover,evn,"divorce");

        TaskBean tb1 = TaskService.getTask(uuid, 305001);
        TaskBean tb2 = TaskService.getTask(lover,305001);

        if(tb1 != null){
            TaskService.fail(tb1, uuid);
        }
        if(tb2 != null){
            TaskService.fail(tb2,lover);
        }

        GameLogs.logs(20,"mandatoryDivorceMarry",uuid,lover);
    }
    
    /**
     * One wedding per begin time string, so a key's presence is what timeIsOrder treats as a
     * booked slot. Entries leave when the timer ends them, when it finds status above 1, or in
     * filterActiveWedding at startup.
     */
    public static GConcurrentHashMap<String,Wedding> weddingMap = new GConcurrentHashMap<>();  //key为开始时间.
    /**
     * Weddings withdrawn at startup (status 3), plus those reloaded by initWeddingReturn;
     * getApplicantByTime searches this list.
     */
    public static List<Wedding> weddingReturn = new ArrayList<>();

    /**
     * 婚礼,服务器初始化
     */
    public static void initWedding(String input){
        // Null input leaves the map untouched.
        if(input == null){
            return;
        }
        // Records are separated by "#", and fields by "|": uuid, lover, slot, begin, end,
        // comma-separated friend ids, status. For example, "10|20|3|B|E|5,6|0" is couple 10/20 in
        // slot 3 with friends 5 and 6 and status 0.
        String[] ss = input.split("#");
        for(int i = 0; i < ss.length; i++){
            if(ss[i].trim().length() == 0) continue;
            String[] s = ss[i].split("\\|");
            // A record with fewer than seven fields, or with a non-numeric id, throws and stops
            // the load.
            long uuid = Long.parseLong(s[0]);
            long lover = Long.parseLong(s[1]);
            int time = Integer.parseInt(s[2]);
            String beginTimeStr = s[3];
            String endTimeStr = s[4];
            List<Long> friends = new ArrayList<>();
            // An empty friend field gives an empty list rather than a parse error.
            if(s[5].trim().length() != 0){
                String[] friend = s[5].split(",");
                for(int j = 0 ; j < friend.length; j++){
                    friends.add(Long.parseLong(friend[j]));
                }
            }
            int status = Integer.parseInt(s[6]);
            Wedding w = new Wedding(uuid,lover,time,beginTimeStr,endTimeStr);
            w.setFriendList(friends);
            w.setStatus(status);
            // A duplicate begin string replaces the earlier record. filterActiveWedding runs after
            // every record, so earlier records are rechecked each time; one that qualifies leaves
            // the map on its first pass.
            weddingMap.put(beginTimeStr,w);
            //刷洗掉过期婚礼计划.
            filterActiveWedding(System.currentTimeMillis());
        }
    }

    /**
     * 服务器初始化婚礼返还数据
     */
    public static void initWeddingReturn(String input){
        if(input == null){
            return;
        }
        // Same record format as initWedding, but records are appended to weddingReturn without
        // filtering.
        String[] ss = input.split("#");
        for(int i = 0; i < ss.length; i++){
            if(ss[i].trim().length() == 0) continue;
            String[] s = ss[i].split("\\|");
            long uuid = Long.parseLong(s[0]);
            long lover = Long.parseLong(s[1]);
            int time = Integer.parseInt(s[2]);
            String beginTimeStr = s[3];
            String endTimeStr = s[4];
            List<Long> friends = new ArrayList<>();
            if(s[5].trim().length() != 0){
                String[] friend = s[5].split(",");
                for(int j = 0 ; j < friend.length; j++){
                    friends.add(Long.parseLong(friend[j]));
                }
            }
            int status = Integer.parseInt(s[6]);
            Wedding w = new Wedding(uuid,lover,time,beginTimeStr,endTimeStr);
            w.setFriendList(friends);
            w.setStatus(status);
            weddingReturn.add(w);
        }
    }

    /**
     * 当前是否有婚礼正在进行
     */
    public static Wedding getWeddingIsOpen(){
        // Returns the first entry with status 1 (running), or null when none is running.
        for(Map.Entry<String,Wedding> entry : weddingMap.entrySet()){
            if(entry == null) continue;
            Wedding wedding = entry.getValue();
            if(entry.getValue() != null && wedding.getStatus() == 1){
                return wedding;
            }
        }
        return null;
    }

    /**
     * 当前是否有婚礼
     */
    public static boolean haveWeddingOpen(){
        // Used where only the existence of a running wedding matters.
        return getWeddingIsOpen() != null;
    }

    /**
     * 筛洗掉已经有过婚礼举办的计划.
     */
    private static void filterActiveWedding(long startServer){
        // Runs at startup with the server start time and withdraws two kinds of booking: one still
        // at status 0 whose begin time is before the start day by DateUtils.isBeforeDay, and any
        // left at status 1 by a previous run.
        for(Map.Entry<String,Wedding> entry : weddingMap.entrySet()){
            Wedding wedding = entry.getValue();
            // A null value ends the whole scan.
            if(wedding == null){
                return;
            }
            //过期或者中断
            if((wedding.getStatus() == 0 && DateUtils.isBeforeDay(wedding.getBeginTimeStr(),DateUtils.formatDate(startServer,"yyyy-MM-dd HH:mm:ss"))) || wedding.getStatus() == 1){
                // A withdrawn booking gets status 3, leaves weddingMap, joins weddingReturn, and
                // its applicant gets a mail naming the begin and end times.
                wedding.setStatus(3);
                weddingMap.remove(wedding.getBeginTimeStr());
                weddingReturn.add(wedding);
                MailService.sendSystemMailByUuid(wedding.getUuid(),I18n.c("wedding.return.title"),I18n.c("wedding.return.content",wedding.getBeginTimeStr(),wedding.getEndTimeStr()));
                GameLogs.logs(20,"weddingReturn",wedding.getUuid(),wedding.getLover(),wedding.getBeginTimeStr(),wedding.getEndTimeStr());
            }
        }
    }

    /**
     * @return 得到page页时间
     */
    public static String getDate(int page){
        // page is a day offset passed to DateUtils.nextDay, formatted yyyy-MM-dd.
        return DateUtils.nextDay(page,"yyyy-MM-dd");
    }

    public static String getBeginTimeStr(int page,int time){
        StringBuilder sb = new StringBuilder();
        // Def.timeArray entries hold "start-end"; the part before "-" is appended after the date.
        // For example, an entry "19:00-19:30" on page 1 gives the page-1 date followed by "
        // 19:00". time must be a valid index into Def.timeArray.
        return sb.append(getDate(page)).append(" ").append(Def.timeArray[time].split("-")[0]).toString();
    }

    public static String getEndTimeStr(int page,int time){
        StringBuilder sb = new StringBuilder();
        // Same as getBeginTimeStr but takes the part after "-".
        return sb.append(getDate(page)).append(" ").append(Def.timeArray[time].split("-")[1]).toString();
    }

    public static boolean isPastDue(int page,int time) {
        // Compares the slot's begin string with DateUtils.getNowDate3() through
        // DateUtils.isBeforeDay.
        return DateUtils.isBeforeDay(getBeginTimeStr(page, time), DateUtils.getNowDate3());
    }
    
    public static boolean isPastDue(Wedding wedding) {
        // Status 2 (ended) and 3 (returned) count as past due; a running wedding (1) does not.
        return wedding.getStatus() > 1;
    }


    /**
     * 预约婚礼
     */
    public static void applyOrderWedding(long uuid, int page, int time){
        // 判断
        if (!canOrder(uuid,page,time)) return;
        Player p = PlayerService.getPlayer(uuid);
        // Operation type 6, keyed to the lover, with a 60000 window.
        int result = p.saveOperationLimit(6,uuid,p.getLover(),System.currentTimeMillis(),60000);
        if(result < 0){
            SCNotice.notice(uuid,I18n.c("wedding.operation.often"));
            return;
        }
        String beginStr = getBeginTimeStr(page,time);
        // The agree button carries page and time so the partner's answer can name the slot; the
        // cancel button carries the applicant's uuid.
        SCNotice.msgBox(PlayerService.getPlayer(uuid).getLover(), I18n.c("wedding.invite.show",PlayerService.getPlayerName(uuid),beginStr),
                "marry:wedding:agree:"+page+":"+time, "marry:wedding:cancel:"+uuid);
        // Marker value is "page:time", e.g. page 2 slot 5 gives "2:5"; agreeOrderWedding accepts
        // only that exact pair.
        p.getOnline_params().put("orderWedding_" + p.getLover(), page + ":" + time);

        SCNotice.notice(uuid,I18n.c("wedding.order.apply_success"));
    }

    /**
     * 同意预约婚礼
     */
    public static void agreeOrderWedding(long uuid,int page,int time){
        // 未结婚
        if (!isMarry(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.orderwedding.no_marry"));
            return;
        }

        // uuid is the partner answering; tUuid is the applicant, who pays and is stored as the
        // wedding's uuid.
        long tUuid = PlayerService.getPlayer(uuid).getLover();
        Player p = PlayerService.getPlayer(uuid);
        // 伴侣不在线
        if (!PlayerService.isOnline(tUuid)) {
            SCNotice.notice(uuid, I18n.c("wedding.order.outline", PlayerService.getPlayerName(tUuid)));
            return;
        }
        // 没有对方的预约申请
        if (!(page + ":" + time).equals(PlayerService.getPlayer(tUuid).getOnline_params().get("orderWedding_" + uuid))) {
            return;
        }
        // 钻石不够钱办婚礼
        if (PlayerService.getPlayer(tUuid).getRmb() < 990) {
            SCNotice.notice(uuid, I18n.c("wedding.order.money1", PlayerService.getPlayerName(tUuid)));
            SCNotice.notice(tUuid, I18n.c("wedding.order.money2"));
            return;
        }
        //是否过期
        if(isPastDue(page,time)){
            SCNotice.notice(uuid,I18n.c("marry.notice.tip39"));
            SCNotice.notice(tUuid,I18n.c("marry.notice.tip39"));
            return;
        }
        //是否有预约
        if(timeIsOrder(page,time)){
            SCNotice.notice(uuid,I18n.c("marry.notice.tip40"));
            SCNotice.notice(tUuid,I18n.c("marry.notice.tip40"));
            return;
        }
        // The marker is removed before the booking is stored, so a repeated answer stops at the
        // check above.
        PlayerService.getPlayer(tUuid).getOnline_params().remove("orderWedding_" + uuid);
        //正式记录
        Wedding newWedding = new Wedding(tUuid,uuid,time,getBeginTimeStr(page,time),getEndTimeStr(page,time));
        // Once stored, timeIsOrder reports the slot as taken for every other couple.
        weddingMap.put(newWedding.getBeginTimeStr(),newWedding);


        // The applicant pays 990 rmb, then sees the updated schedule page and the guest invite
        // list.
        PlayerService.getPlayer(tUuid).incRmb(-990,"wedding_order");
        SCNotice.notice(uuid, I18n.c("wedding.order.success"));
        SCNotice.notice(tUuid, I18n.c("wedding.order.success"));
        showWeddings(tUuid,page);
        openInviteGuestView(tUuid,page,time);
        // Remembers which booking the applicant just made, keyed "curApplyWedding".
        PlayerService.getPlayer(tUuid).setOnLineParamValue("curApplyWedding", getBeginTimeStr(page,time));
        p.cleanOperationByType(6);
        GameLogs.logs(20,"orderWedding",getBeginTimeStr(page,time),tUuid,uuid);
    }

    public static void openInviteGuestView(long tUuid,int page,int time){
        SCOpenUi.send(tUuid, "GE_GAMEPLAY_WEDDING_INVITE_OPEN",0);
        final JsonUi jsonUi = new JsonUi("fasonghunliyaoqinghan");
        final ListBox listBox = jsonUi.bindListBox("weddingInvite_friendList", 1);
        // Lists the applicant's friends of type 0, skipping null entries and deleted players.
        List<FriendBean> friends = FriendService.getFriendByType(tUuid,0);
        for (FriendBean friendBean : friends){
            if(friendBean == null){
                continue;
            }
            long fUuid = friendBean.getTargetUuid();
            if(PlayerService.isDelStatus(fUuid)){
                continue;
            }
            // Each row joins level, job name, gender and name into one string; sex 0 shows the man
            // label and any other value the other label. The row id is the friend uuid narrowed
            // with UUID.longToInt.
            listBox.add(
                    "xclistlv:"+PlayerService.getPlayerLv(fUuid)+
                            ":career:"+ PlayerService.getJobName(PlayerService.getUuidToPCache(fUuid).getJob())+
                            ":sex:"+(PlayerService.getPlayer(fUuid).getSex() == 0 ? I18n.c("player.gender.man") : I18n.c("player.gender.gril"))+
                            ":name:"+PlayerService.getUuidToPCache(fUuid).getName()+":check:<img>" + "null"
                    , (int) UUID.longToInt(fUuid));
        }
        jsonUi.send(tUuid);
    }

    /**
     * 能否预约
     */
    public static boolean canOrder(long uuid,int page,int time){

        // All checks concern the applicant, and notices go only to the applicant; the partner just
        // has to be online.
        if (!isMarry(uuid)) {
            SCNotice.notice(uuid, I18n.c("marry.orderwedding.no_marry"));
            return false;
        }

        Player p = PlayerService.getPlayer(uuid);
        long tUuid = PlayerService.getPlayer(uuid).getLover();
        // 伴侣不在线
        if (!PlayerService.isOnline(tUuid)) {
            SCNotice.notice(uuid, I18n.c("wedding.order.outline", PlayerService.getPlayerName(tUuid)));
            return false;
        }
        // 钻石不够钱办婚礼
        if (p.getRmb() < 990) {
            SCNotice.notice(uuid, I18n.c("marry.notice.normb"));
            return false;
        }
        //是否过期
        if(isPastDue(page,time)){
            SCNotice.notice(uuid,I18n.c("marry.notice.tip39"));
            return false;
        }
        //是否有预约
        if(timeIsOrder(page,time)){
            SCNotice.notice(uuid,I18n.c("marry.notice.tip40"));
            return false;
        }
        return true;
    }

    public static Wedding getWedding(int page,int time){
        String beginTime = getBeginTimeStr(page, time);
        if(beginTime == null){
            return null;
        }
        // Null when the slot is free.
        return weddingMap.get(beginTime);
    }

    /**
     * 根据页和时间段确定预约情况
     */
    public static boolean timeIsOrder(int page,int time){
        String beginTime = getBeginTimeStr(page, time);
        if(beginTime == null){
            return false;
        }
        // A slot is taken exactly when weddingMap has its begin string as a key, whatever the
        // wedding's status.
        if(weddingMap.get(beginTime) == null){
            return false;
        }
        return true;
    }

    /**
     * 得到page页的时间段
     */
    public static Map<Integer,Wedding> getWeddingByPage(int page){
        // Keyed by slot index from getTime(); weddings that Wedding.isPastDue() reports as past
        // due, or whose showInPage() is not this page, are skipped.
        Map<Integer,Wedding> weddings = new HashMap<>();
        for(Map.Entry<String,Wedding> entry : weddingMap.entrySet()){
            Wedding w = entry.getValue();
            if(w == null){
                continue;
            }
            if(w.isPastDue()){
                continue;
            }
            if(w.showInPage() != page){
                continue;
            }
            weddings.put(w.getTime(),w);
        }
        return weddings;
    }

    public static void showWeddings(long uuid,int page){
        JsonUi jsonUi =  new JsonUi("hunli");
        // The control name takes the page as a suffix, e.g. page 1 binds "hunli_lvTimeList1".
        json(uuid,page,jsonUi,"hunli_lvTimeList"+page);
        jsonUi.send(uuid);
    }

    private static void json(long uuid,int page,JsonUi jsonUi,String control){
        ListBox box = jsonUi.bindListBox(control, 1);
        // Each slot shows as one of four rows: past due (show02); booked and the viewer is a party
        // (show01); booked by others (show04); free (show03).
        for (int i = 0;i < Def.timeArray.length; i++) {
            if(isPastDue(page,i)){ //已经过期
                box.add(I18n.c("wedding.show02",Def.timeArray[i]));
            }else{
                //未过期
                if(timeIsOrder(page,i)){
                    Wedding w = getWedding(page,i);
                    String hName = null;
                    String wName = null;
                    // The applicant's cached posi picks the name order: 0 puts the applicant's
                    // name in hName, otherwise the lover's.
                    if(PlayerService.getUuidToPCache(w.getUuid()).getPosi() == 0){
                        hName = PlayerService.getUuidToPCache(w.getUuid()).getName();
                        wName = PlayerService.getUuidToPCache(w.getLover()).getName();
                    }else{
                        hName = PlayerService.getUuidToPCache(w.getLover()).getName();
                        wName = PlayerService.getUuidToPCache(w.getUuid()).getName();
                    }
                    if(uuid == w.getUuid() || uuid == w.getLover()){
                        box.add(I18n.c("wedding.show01",Def.timeArray[i],hName,wName));
                    }else{
                        box.add(I18n.c("wedding.show04",Def.timeArray[i],hName,wName));
                    }
                }else{
                    box.add(I18n.c("wedding.show03",Def.timeArray[i]));
                }
            }
        }
    }

    /**
     * 是否在预约列表中,并且是否已经结束.
     */
    public static boolean isOrderNoPast(long uuid){
        // True when this player is uuid or lover of any stored wedding whose status is 0 or 1.
        for(Map.Entry<String,Wedding> entry : weddingMap.entrySet()){
            if(entry.getValue().getUuid() == uuid || entry.getValue().getLover() == uuid){
                if(isPastDue(entry.getValue())){ //过期忽略不处理
                    continue;
                }else{ //未过期返回错误
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测预约,定时做检测
     */
    public static void checkWedding(){
        // Rooms 40 and 0 are looked up once, when the task is scheduled; each call schedules
        // another repeating task.
        final Room churchInside = RoomMgr.getRoomById(40);
        final Room churchOutside = RoomMgr.getRoomById(0);
        // garland1 and garland2 are placed outside; the eight ids garland1+1 to garland1+8 are
        // placed inside.
        final int garland1 = 352099,garland2 = 352145;

        TimerManager.scheduleMany(new Runnable() {
            @Override
            public void run() {
                // Nothing to do while no wedding is stored.
                if(weddingMap.size() == 0){
                    return;
                }
                for(Map.Entry<String,Wedding> entry : weddingMap.entrySet()){
                    final Wedding wedding = entry.getValue();
                    if(wedding == null){
                        continue;
                    }
                    /**
                     * 婚礼过期,则直接移除.
                     */
                    if(wedding.getStatus() > 1){
                        weddingMap.remove(entry.getKey());
                        continue;
                    }

                    // The stage start (text before "-") goes through DateUtils.dayBreak and is
                    // divided by 60000 to whole minutes with integer division, so 1,860,000 gives
                    // 31 and 1,850,000 gives 30.
                    int remain = DateUtils.dayBreak(wedding.getStageTime().split("-")[0]) / 60000;

                    // remain is an int, so this window is exactly 31 and the next exactly 16; with
                    // one run per minute each reminder usually fires once. The continue skips the
                    // start and end checks for that run.
                    if(30 < remain && remain <= 31){
                        SCNotice.announcement(wedding.getUuid(),I18n.c("wedding.delay.min",30));
                        SCNotice.announcement(wedding.getLover(),I18n.c("wedding.delay.min",30));
                        continue;
                    }

                    if(15 < remain && remain <= 16){
                        SCNotice.announcement(wedding.getUuid(),I18n.c("wedding.delay.min",15));
                        SCNotice.announcement(wedding.getLover(),I18n.c("wedding.delay.min",15));
                        continue;
                    }

                    int remainEnd = 0;

                    /**
                     * 婚礼开始处理
                     */
                    if(wedding.getStatus() == 0 && remain > 0 && remain <= 1){
                        SCNotice.sysBoard(I18n.c("wedding.begin.board",PlayerService.getPlayerName(wedding.getUuid()),PlayerService.getPlayerName(wedding.getLover())));
                        AbstractNpc outNpc1 = Room.newAbstractNpc(garland1);
                        AbstractNpc outNpc2 = Room.newAbstractNpc(garland2);
                        // The new NPCs are sent with SCRegNpc to players already in each room.
                        churchOutside.addNpc(outNpc1);
                        churchOutside.addNpc(outNpc2);
                        for(long p : churchOutside.getPlayersList()){
                            SCRegNpc.sendC(p,outNpc1);
                            SCRegNpc.sendC(p,outNpc2);
                        }
                        for(int i = 1; i < 9; i++){
                            final AbstractNpc inNpc = Room.newAbstractNpc(garland1 + i);
                            churchInside.addNpc(inNpc);
                            for(long p : churchInside.getPlayersList()){
                                SCRegNpc.sendC(p,inNpc);
                            }
                        }
                        wedding.setEffectPlay(System.currentTimeMillis());
                        if(PlayerService.isOnline(wedding.getUuid())){
                            // The buff goes only to a partner who is online; checkWeddingBuff adds
                            // it to a partner who lacks it while the wedding is open.
                            BuffService.addBuff(wedding.getUuid(), wedding.getUuid(), 21250);
                        }
                        if(PlayerService.isOnline(wedding.getLover())){
                            BuffService.addBuff(wedding.getLover(), wedding.getLover(), 21250);
                        }
                    // Plays an action for everyone inside.
                    SCPlayAction.sendC(churchInside.getPlayersList(),3047,825,485,0,5000,1,3);
                        // Status 1 is set last; from here getWeddingIsOpen returns this wedding.
                        wedding.setStatus(1);
                        GameLogs.logs(20,"weddingBegin",wedding.getBeginTimeStr(),wedding.getUuid(),wedding.getLover());
                    }else if(wedding.getStatus() == 1 && (remainEnd = DateUtils.dayBreak(wedding.getStageTime().split("-")[1]) / 60000) >= 0 && remainEnd < 1){
                        Player uplayer = PlayerService.getPlayer(wedding.getUuid());
                        Player lplayer = PlayerService.getPlayer(wedding.getLover());
                        SCNotice.sysBoard(I18n.c("wedding.end.board",PlayerService.getPlayerName(wedding.getUuid()),PlayerService.getPlayerName(wedding.getLover())));
                        // Removes by the same template ids that were added when the wedding
                        // started.
                        churchOutside.removeNpcs(garland1);
                        churchOutside.removeNpcs(garland2);
                        for (int i = 1 ; i < 9 ; i++) {
                            churchInside.removeNpcs(garland1 + i);
                        }
                        // Status 2 and wedding flag 1 on both; the flag is what expAddition later
                        // checks.
                        wedding.setStatus(2);
                        uplayer.setIsWedding(1);
                        lplayer.setIsWedding(1);

                        // The index is the lower level divided by 10, minus 3, clamped at 0:
                        // levels 47 and 52 give index 1 (107.5), level 25 gives index 0 (77),
                        // level 69 gives index 3 (171.5).
                        float lvStep = rewardBase[Math.min(uplayer.getLv(), lplayer.getLv() ) / 10 - 3 < 0 ? 0 : (Math.min(uplayer.getLv(), lplayer.getLv() ) / 10 - 3)];

                        // With no counted acceptances the simpler "weddingR" formula is used;
                        // otherwise "weddingReward" also takes the count.
                        int taskCount = wedding.getAccept().get();
                        int rewardExp = 0;
                        if(taskCount == 0){
                            rewardExp = CalcUtils.calcName("weddingR","step",lvStep);
                        }else {
                            rewardExp = CalcUtils.calcName("weddingReward","step",lvStep,"complete",taskCount,"complete",taskCount);
                        }
                        //结束宾客的婚礼任务
                        for(long acc : wedding.getAcc()){
                            if(PlayerService.isOnline(acc)){
                                TaskBean tb = TaskService.getTask(acc,312001);
                                if(tb != null){
                                    TaskService.fail(tb,acc);
                                }
                            }
                        }
                        if(PlayerService.isOnline(wedding.getUuid()) && BuffService.isBuff(wedding.getUuid(), 21250)){
                            BuffService.removeBuff(wedding.getUuid(), 21250);
                        }
                        if(PlayerService.isOnline(wedding.getLover()) && BuffService.isBuff(wedding.getLover(), 21250)){
                            BuffService.removeBuff(wedding.getLover(), 21250);
                        }
                        // Removed at once, so the next run does not process this wedding again.
                        weddingMap.remove(wedding.getBeginTimeStr());
                        // One WeddingReward object is added to both partners' lists, and each
                        // partner is mailed.
                        WeddingReward weddingReward = new WeddingReward(System.currentTimeMillis(),rewardExp,wedding.getStageDate(),wedding.getStageTime());
                        uplayer.addWeddingReward(weddingReward);
                        lplayer.addWeddingReward(weddingReward);
                        MailService.sendSystemMailByUuid(wedding.getUuid(), I18n.c("wedding.reward.mail.title"),I18n.c("wedding.reward.mail.content"));
                        MailService.sendSystemMailByUuid(wedding.getLover(), I18n.c("wedding.reward.mail.title"),I18n.c("wedding.reward.mail.content"));
                        GameLogs.logs(20,wedding.getUuid(),"weddingEnd",wedding.getLover(),wedding.getBeginTimeStr());

                        Evn evn = new Evn();
                        AchievementService.runCompleteEvn(wedding.getUuid(),evn, CWeddingEvn.key);
                        AchievementService.runCompleteEvn(wedding.getLover(),evn,CWeddingEvn.key);
                    }
                }
            }
        }, 1, TimeUnit.MINUTES);
    }

    /**
     * 检测任务
     */
    public static void checkWeddingTask(long uuid){
        // Players without task 312001 are untouched, and state 4 is also left alone.
        TaskBean tb = TaskService.getTask(uuid,312001);
        if(tb == null){
            return;
        }
        if(tb.getState() == 4){
            return;
        }
        // The task fails when no wedding is running, or when this player is not in the running
        // wedding's acc list.
        Wedding curWedding = getWeddingIsOpen();
        if(curWedding == null){
            TaskService.fail(tb,uuid);
            return;
        }
        if(curWedding.getAcc().contains(uuid) == false){
            TaskService.fail(tb,uuid);
            return;
        }
    }

    /**
     * 得到 退货建立者uuid
     */
    public static long getApplicantByTime(String beginTime,String endTime){
        // Linear search needing exact matches of both strings; returns the applicant uuid, or 0
        // when none matches.
        for(Wedding w : weddingReturn){
            if(beginTime.equals(w.getBeginTimeStr()) && endTime.equals(w.getEndTimeStr())){
                return w.getUuid();
            }
        }
        return 0;
    }

    /**
     * 预约列表
     */
    public static void weddingView(long uuid,int page){
        // Same slot listing as showWeddings, written into a different UI with control "hlyy_list_"
        // plus the page.
        final JsonUi jsonUi = new JsonUi("hunliyuyuechakan");
        json(uuid,page,jsonUi,"hlyy_list_"+page);
        jsonUi.send(uuid);
    }


    /**
     * Indexed by the lower partner level divided by 10, minus 3, clamped at 0, in the timer's end
     * branch.
     */
    public static final float[] rewardBase = {77f,107.50f,139f,171.5f};

    /**
     * 结束后的奖励发放
     */
    public static void getWeddingReward(long uuid){
        Player player = PlayerService.getPlayer(uuid);
        List<WeddingReward> weddingRewards = player.getWeddingRewards();
        // With no rewards, the hint text box is shown over an empty list.
        if(player.getWeddingRewards().size() == 0){
            final JsonUi json = new JsonUi("lingquhunlijiangli");
            final TextBox tb = json.bindTextBox("lqjhjl_str");
            json.bindListBox("lqjhjl_list", 5);
            tb.setVisible(true);
            json.send(uuid);
            return;
        }
        weddingRewardJson(uuid,weddingRewards);
    }

    public static void weddingRewardJson(long uuid, List<WeddingReward> weddingRewards){
        final JsonUi json = new JsonUi("lingquhunlijiangli");
        final TextBox tb = json.bindTextBox("lqjhjl_str");
        tb.setVisible(false);
        final ListBox box = json.bindListBox("lqjhjl_list", 5);
        // Walks backwards so removing an expired entry never shifts entries still to be visited;
        // rows therefore appear newest first.
        for(int i = weddingRewards.size()-1; i>=0; i--){
            WeddingReward reward = weddingRewards.get(i);
            if(reward.isDue()){
                weddingRewards.remove(i);
                continue;
            }
            // Each reward adds five cells: date, time, exp, days left, status.
            box.add("#b2ff88" + reward.getStageDate(), reward.getStageDate());
            box.add("#b2ff88" + reward.getStageTime());
            box.add("#b2ff88" + reward.getRewardExp());
            box.add("#b2ff88" + remainDay(reward));
            // Only higher indexes have been removed so far, so indexOf gives the position
            // getReward will receive as posi.
            box.add(reward.getStatus() == 0 ? ("#b2ff88" + I18n.c("wedding.reward.status.unget")):("#b2ff88" + I18n.c("wedding.reward.status.get"))
                    ,weddingRewards.indexOf(reward));
        }
        json.send(uuid);
    }

    private static int remainDay(WeddingReward reward) {
        final Calendar c = Calendar.getInstance();
        final Calendar c2 = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c2.setTimeInMillis(reward.getCreateTime());
        // 30 minus the whole days since creation; a reward created 2.5 days ago shows 28.
        return 30 - (int) ((c.getTimeInMillis() - c2.getTimeInMillis()) / (24L * 60 * 60 * 1000));
    }

    public static void getReward(long uuid,int posi){

        Player player = PlayerService.getPlayer(uuid);
        List<WeddingReward> weddingRewards = player.getWeddingRewards();
        // posi comes from the list built by weddingRewardJson; an index outside the list throws.
        WeddingReward weddingReward = weddingRewards.get(posi);
        // An expired reward is dropped silently, with no refresh.
        if(weddingReward == null || weddingReward.isDue()) {
            weddingRewards.remove(posi);
            return;
        }
        if(weddingReward.getStatus() == 1){
            SCNotice.notice(uuid,I18n.c("wedding.reward.isget"));
            return;
        }
        // Exp is granted, the entry removed and the list view rebuilt; the partner's list still
        // holds the same object.
        player.incExp(weddingReward.getRewardExp(),"weddingReward");
        weddingRewards.remove(posi);
        getWeddingReward(uuid);
        GameLogs.logs(20,"getReward",uuid,weddingReward.getRewardExp());
        SCNotice.notice(uuid,I18n.c("wedding.reward.success",weddingReward.getRewardExp()));
    }


    /**
     * 判断是否是伴侣关系
     * @param recvUuid 空间UUID
     * @param sendUuid 访问者UUID
     */
    public static boolean isCouple(long recvUuid,long sendUuid){
        // Both lover fields must point at each other.
        if(PlayerService.getPlayer(recvUuid).getLover() == sendUuid && PlayerService.getPlayer(sendUuid).getLover() == recvUuid){
            return true;
        }
        return false;
    }


    /**
     * 通知 你的心上人上线了
     */
    public static void loginNotice(long uuid){
        // Unmarried players trigger nothing; otherwise the lover gets a system message.
        if(!isMarry(uuid)){
            return;
        }
        long lover = PlayerService.getPlayer(uuid).getLover();
        SCChat.sendSystemMsg(lover,I18n.c("marry.login.lover",PlayerService.getPlayerName(uuid)));
    }

    /**
     * 通知 你的心上人下线了;
     */
    public static void logoutNotic(long uuid){
        if(!isMarry(uuid)){
            return;
        }
        long lover = PlayerService.getPlayer(uuid).getLover();
        SCChat.sendSystemMsg(lover,I18n.c("marry.logout.lover",PlayerService.getPlayerName(uuid)));


    }

    public static void checkWeddingBuff(long uuid){
        try {
            Wedding wedding = MarryService.getWeddingIsOpen();
            // Presence and removal use the buff type from template 21250, while adding uses the
            // template id.
            int type = StaticData.getBuffTemplate(21250).getTypeId();
            Player p = PlayerService.getPlayer(uuid);

            // With no running wedding, any leftover buff is removed.
            if (wedding == null) {
                if (BuffService.isBuff(p, type)) {
                    BuffService.removeBuffBySystem(uuid, type);
                }
                return;
            }
            // Partners of the running wedding get the buff and a notice if they lack it; anyone
            // else loses it.
            if (wedding.getUuid() == uuid || wedding.getLover() == uuid) {
                if (!BuffService.isBuff(p, type)) {
                    BuffService.addBuff(uuid, uuid, 21250);
                    SCNotice.notice(uuid,I18n.c("wedding.isopen.notice"));
                }
            } else {
                if (BuffService.isBuff(p, type)) {
                    BuffService.removeBuffBySystem(uuid, type);
                }
            }
        }catch(Exception e){
            // Any exception is printed and swallowed, so the caller continues.
            e.printStackTrace();
        }

    }

    /**
     * 婚礼期间经验加成
     */
    public static int expAddition(long uuid){
        Player player = PlayerService.getPlayer(uuid);
        //是否婚礼期间
        if(!player.isWedding()){
            return 0;
        }
        long lover = player.getLover();
        if(lover == 0){
            return 0;
        }
        //伴侣是否在线
        if(!PlayerService.isOnline(lover)){
            return 0;
        }
        // A flat 20 once the wedding flag is set and the lover is online; the caller decides what
        // the amount applies to.
        return 20;
    }

    /**
     * 添加婚姻buff.有条件
     */
    public static void addMarryBuff(long uuid){
        long lover = PlayerService.getPlayer(uuid).getLover();
        // The buff is given only when the lover is online and both are in the same team; any
        // missing team gives nothing.
        if (!PlayerService.isOnline(lover)) return;
        Team ut = TeamService.getTeam(uuid);
        Team lt = TeamService.getTeam(lover);
        if (ut == null || lt == null) return;
        if (ut.getTeamID() != lt.getTeamID()) return;
        // Both partners get buff 21250 from themselves.
        BuffService.addBuff(uuid, uuid, 21250);
        BuffService.addBuff(lover, lover, 21250);
    }

    /**
     * 移除婚姻buff,双方同队时
     */
    public static void removeMarryBuff(long uuid){
        // Runs only if this player has the buff, and then removes it from both only while they
        // share a team.
        if (!BuffService.isBuff(uuid, 21250)) return;

        long lover = PlayerService.getPlayer(uuid).getLover();
        Team ut = TeamService.getTeam(uuid);
        Team lt = TeamService.getTeam(lover);
        if (ut == null || lt == null) return;
        if (ut.getTeamID() != lt.getTeamID()) return;
        BuffService.removeBuff(uuid, 21250);
        BuffService.removeBuff(lover, 21250);
    }
}
