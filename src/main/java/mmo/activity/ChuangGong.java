/*
 * Handles a two-player session between a master and an apprentice who share a team. chuanggong,
 * called for the team leader, runs every check, links both players through their chuanGong fields
 * and starts a progress bar of 10 with the "activity:chuanggong:finish" command. finish has to be
 * called for both players: the first call only clears its own flag, and the second, seeing the
 * partner already clear, unlinks the pair, charges power and grants rewards. interruptsCG ends the
 * session for both at once, with no charge and no reward.
 */
package mmo.activity;

import common.utils.DateUtils;
import common.utils.I18n;
import common.utils.StringUtils;

import mmo.PlayerService;
import mmo.activity.act.ActivityService;
import mmo.actor.Player;
import mmo.master.MasterService;
import mmo.team.TeamService;
import mmo.templet.RewardBaseTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCProgressBar;

/**
 * 闯功
 */
public class ChuangGong {
    
    /**
     * Power each player needs; it is checked at start and again in finish, but only taken in
     * finish.
     */
    private final static int costPower = 20;
    /**
     * Activity id used to read each player's daily completion record and, in reward, to increment
     * it.
     */
    private final static int id = 27;
    
    /**
     * 闯功
     * 
     * @param uuid
     */
    public static void chuanggong(final long uuid){
        //判断是否有队伍
        if (!TeamService.isHaveTeam(uuid)) {
            SCNotice.notice(uuid, I18n.c("activity.chuanggong.noteam"));
            return;
        } 
        //判断是否是队长
        if (!TeamService.isHeader(uuid)) {
            SCNotice.notice(uuid, I18n.c("activity.chuanggong.noheader"));
            return;
        } 
        //队伍大于2了
        if(TeamService.getTeam(uuid).getTeamList().size() > 2){
            SCNotice.notice(uuid, I18n.c("activity.chuanggong.member_many"));
            return;
        }
        if(TeamService.getTeamListOnLine(uuid).size() < 2){
            SCNotice.notice(uuid, I18n.c("activity.chuanggong.member_less"));
            return;
        }
        //队员体力与排队状态判断
        for(long i : TeamService.getTeamListOnLine(uuid)){
            int power= PlayerService.getUuidToPCache(i).getPower();
            if(power < costPower){
                if(i == uuid){
                    SCNotice.msgBox(uuid, I18n.c("activity.power.no_enough", costPower), "shop:toMall", "");
                    return;
                }else{
                    SCNotice.notice(uuid, I18n.c("activity.chuanggong.power_less.nome", PlayerService.getPlayerName(i)));
                    SCNotice.msgBox(i, I18n.c("acitvity.vip.not_enough_power", costPower), "shop:toMall", "");
                    return;
                }
            }
            // A player who is in a queue also blocks the start.
            if(PlayerService.getPlayer(i).getIsQueue()){
                if(i == uuid){
                    SCNotice.notice(uuid, I18n.c("activity.chuanggong.inqueue.me"));
                }else{
                    SCNotice.notice(uuid, I18n.c("activity.chuanggong.inqueue.nome", PlayerService.getPlayerName(i)));
                }
                return;
            }
        }
        //判断是否在同一个区域
        if(TeamService.getInHeadmanSceneOnline(uuid).size() == 0){
            SCNotice.notice(uuid, I18n.c("activity.chuanggong.nosamescene"));
            return;
        }
        // The leader must be a master; with exactly two online members, the first non-leader entry
        // is the partner, who must be the leader's apprentice.
        if(!MasterService.isMaster(uuid)){
            SCNotice.notice(uuid, I18n.c("activity.chuanggong.accept.nomaster"));
            return;
        }
        long member = TeamService.getTeamListOnLineNoHeader(uuid).get(0);
        //是否是师徒
        if(!MasterService.isMasterPrentice(uuid, member)){
            SCNotice.notice(uuid, I18n.c("activity.chuanggong.ismasterprentice"));
            return;
        }
        //是否进入次数限制
        int[] cgMaster = PlayerService.getPlayer(uuid).getCompleteActById(id);
        int[] cgApprentice = PlayerService.getPlayer(member).getCompleteActById(id);
        // Index 1 of the record holds a yyyyMMdd date as an int and index 2 the count; a record
        // from an earlier day is ignored, while a master whose record shows count 2 for today is
        // refused.
        if(cgMaster != null && cgMaster[1] == Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"))){
            if(cgMaster[2] >= chuanggongLimit(uuid)){
                SCNotice.notice(uuid, I18n.c("activity.chuanggong.limit"));
                return;
            }
        }
        if(cgApprentice != null && cgApprentice[1] == Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"))){
            if(cgApprentice[2] >= chuanggongLimit(member)){
                SCNotice.notice(uuid, I18n.c("activity.chuanggong.other_limit", PlayerService.getPlayer(member).getName()));
                return;
            }
        }
        
        // Each player's chuanGong points at the other; finish and interruptsCG use this link to
        // find the partner.
        PlayerService.getPlayer(uuid).chuanGong = member;
        PlayerService.getPlayer(member).chuanGong = uuid;

        PlayerService.getPlayer(uuid).setIsChuangGong(true);
        PlayerService.getPlayer(member).setIsChuangGong(true);
        
        SCProgressBar.send(uuid,10,"activity:chuanggong:finish");
        SCProgressBar.send(member,10,"activity:chuanggong:finish");
        //客户端遮罩
        SCActorUpdate.update(uuid, uuid, 29, 1);
        SCActorUpdate.update(member, member, 29, 1);
    }
    /**
     * 完成
     * @param uuid
     */
    public static void finish(long uuid){
        Player player = PlayerService.getPlayer(uuid);
        // Returns unless this player is in a session, so a repeated call after the flag is cleared
        // does nothing.
        if(!player.isChuangGong()){
            return;
        }
        player.setIsChuangGong(false);
        
        Player tPlayer = PlayerService.getPlayer(player.chuanGong);
        // The first of the pair to finish stops here; only the second call, finding the partner's
        // flag already cleared, completes the session.
        if(tPlayer.isChuangGong()){
            return;
        }
        //解除客户端遮罩
        SCActorUpdate.update(uuid, uuid, 29, 0);
        SCActorUpdate.update(tPlayer.getUuid(), tPlayer.getUuid(), 29, 0);
        
        //解除传功关系
        player.chuanGong = 0;
        tPlayer.chuanGong = 0;
        
        //体力判断
        if(PlayerService.getPower(uuid) < costPower){
            SCNotice.notice(uuid, I18n.c("activity.chuanggong.power_less_me"));
            SCNotice.notice(tPlayer.getUuid(), I18n.c("activity.chuanggong.power_less_other", player.getName()));
            return;
        }
        if(PlayerService.getPower(tPlayer.getUuid()) < costPower){
            SCNotice.notice(tPlayer.getUuid(), I18n.c("activity.chuanggong.power_less_me"));
            SCNotice.notice(uuid, I18n.c("activity.chuanggong.power_less_other", tPlayer.getName()));
            return;
        }
        //扣体力
        PlayerService.incPower(uuid, - costPower, "chuanggong");
        PlayerService.incPower(tPlayer.getUuid(), - costPower, "chuanggong");
        
        SCNotice.notice(uuid, I18n.c("activity.chuanggong.finish"));
        SCNotice.notice(tPlayer.getUuid(), I18n.c("activity.chuanggong.finish"));
        
        reward(uuid);
        reward(tPlayer.getUuid());
        
    }
    
    private static void reward(long uuid){
        Player player = PlayerService.getPlayer(uuid);
        RewardBaseTemplate rewardBase = StaticData.getRewardBase(player.getLv());
        // Pays fixed shares of the level's base reward, truncated to int: base money 1000 gives
        // 217, and base exp 1000 gives 417.
        int money = (int) (rewardBase.getRewardMoney() * 0.217);
        int exp = (int) (rewardBase.getRewardExp() * 0.417);
        
        ActivityService.incExp(uuid, exp, "chuanggong");
        ActivityService.incMoney(uuid, money, "chuanggong");
        
        StringBuilder sb = new StringBuilder();
        sb.append(I18n.c("task.reward.exp", exp)).append("    ");
        sb.append(I18n.c("task.reward.money", StringUtils.moneyStr(money))).append("    ");
        
        // Masters also gain 300 ethics, which is added to the same chat line.
        if(MasterService.isMaster(uuid)){
            player.incEthics(300);
            sb.append(I18n.c("task.reward.ethics", 300));
        }
        
        SCChat.sendSystemMsg(uuid, sb.toString());
        // Raises the daily count that chuanggong compares with chuanggongLimit.
        player.incCompleteAct(id);
    }
    
    /**
     * Daily cap is 2 for a master, 1 for a player who has a master and 0 otherwise, so a player
     * with neither fails the limit check once a record for today exists.
     */
    public static int chuanggongLimit(long uuid){
        if(MasterService.isMaster(uuid)){
            return 2;
        }
        if(MasterService.isHaveMaster(uuid)){
            return 1;
        }
        return 0;
    }
    
	/**
	 * Clears both flags and both links in one call, unlike finish, and charges no power and gives
	 * no reward.
	 */
	public static void interruptsCG(long uuid) {
        Player player = PlayerService.getPlayer(uuid);
		if (!player.isChuangGong()) {
			return;
		}
		Player cPlayer = PlayerService.getPlayer(player.chuanGong);
		player.setIsChuangGong(false);
        cPlayer.setIsChuangGong(false);
		//解除客户端遮罩
        SCActorUpdate.update(uuid, uuid, 29, 0);
        SCActorUpdate.update(cPlayer.getUuid(), cPlayer.getUuid(), 29, 0);
		//解除传功关系
		player.chuanGong = 0;
		cPlayer.chuanGong = 0;
        SCNotice.notice(uuid, I18n.c("activity.chuanggong.interrupts"));
        SCNotice.notice(cPlayer.getUuid(), I18n.c("activity.chuanggong.interrupts"));
	}
}
