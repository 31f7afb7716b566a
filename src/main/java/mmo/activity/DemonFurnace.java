/*
 * Runs a team dungeon activity for a time-limited memo window. enter checks that a window is open,
 * the player's per-window join count, the player's level bracket, the team and each teammate's
 * bracket, and charges power on the first entry. It then joins a teammate's active room for the
 * same instance or creates a new room tagged with the window id under "act_id". killBoss reads
 * that id back, bumps each present player's count, and stores a per-player reward flag under
 * REWARD_KEY plus uuid. It also spawns the reward NPC. takeReward moves that flag from 1 to 2, so
 * exp and money are granted once per player per room.
 */
package mmo.activity;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.activity.act.ActivityService;
import mmo.activity.data.ActivityBean;
import mmo.activity.data.DemonFurnaceBean;
import mmo.actor.Player;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.shop.Mall;
import mmo.team.Team;
import mmo.team.TeamMember;
import mmo.team.TeamService;
import mmo.templet.InstanceTemplate;
import mmo.templet.MemoTemplate;
import mmo.templet.RewardBaseTemplate;
import mmo.utils.CalcUtils;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class DemonFurnace
{
	public static final int ENTER_POWER = 150;
	public static final String REWARD_KEY = "DFReward_";
	public static final int DF_TPID = 1;
	/**
	 * Each constant maps a ten-level bracket to an instance template id and fills in its monster
	 * ids through init, which the constructor calls.
	 */
	public static enum DF{

		LV10(18){
			@Override
			public void init()
			{
				common_mon_ids = new int[]{305436,305437,305438};
				bossId = 305006;
			}
		},
		LV20(19){
			@Override
			public void init()
			{
				common_mon_ids = new int[]{305439,305440,305441};
				bossId = 305007;
			}
		},
		LV30(20){
			@Override
			public void init()
			{
				common_mon_ids = new int[]{305442,305443,305444};
				bossId = 305008;
			}
		},
		LV40(21){
			@Override
			public void init()
			{
				common_mon_ids = new int[]{305445,305446,305447};
				bossId = 305009;
			}
		},
		LV50(22){
			@Override
			public void init()
			{
				common_mon_ids = new int[]{305448,305449,305450};
				bossId = 305010;
			}
		};
		
		public final int instId;
		public int[] common_mon_ids;
		public int bossId;
		public int outNpcId = 352132;
		public static int rewardNpcId = 352137;
		/**
		 * DF's own field initializers run before this body, so outNpcId is already set when init
		 * runs, and the values init assigns are not overwritten.
		 */
		private DF(int instId){
			this.instId = instId;
			init();
		}
		public abstract void init();
		
		public int getInstId()
		{
			return instId;
		}
		
		/**
		 * Expects a level already rounded down to a multiple of ten; 60 shares LV50, and any other
		 * value, such as 0 or 70, yields null.
		 */
		public static DF valueOf(int lv){
			switch (lv) {
			case 10:
				return LV10;
			case 20:
				return LV20;
			case 30:
				return LV30;
			case 40:
				return LV40;
			case 50:
			case 60:
				return LV50;
			}
			return null;
		}
		
	}
	
	public static void enter(long uuid){ 
		Player me = PlayerService.getPlayer(uuid);
		//判断活动时间
		List<MemoTemplate> memos = StaticData.getMemoListByType(DF_TPID);
		MemoTemplate currentMemo = null;
		// The first memo in list order whose checkBegin passes becomes the active window.
		for (MemoTemplate memo : memos) {
			if(memo.checkBegin()){
				currentMemo = memo;
				break;
			}
		}
		if(currentMemo == null){
			SCNotice.notice(uuid, I18n.c("act.demon.enter.err.notstart"));
			return;
		}
		//判断次数
		ActivityBean act = me.getActivityBean(Integer.toString(currentMemo.getId()));
		if(act == null){
			act = new DemonFurnaceBean(Integer.toString(currentMemo.getId()));
			me.addActivityBean(act);
		}else if(act.getJoinNum() > 1){
			SCNotice.notice(uuid, I18n.c("act.demon.enter.err.hasjoin"));
			return ;
		}
		//判断等级是否符合
		DF myDf = DF.valueOf(me.getLv() - me.getLv() % 10);
		if(myDf == null){
			SCNotice.notice(uuid, I18n.c("act.demon.enter.err.lacklv"));
			return;
		}
		
		//判断队伍存在
		Team team = TeamService.getTeam(uuid);
		if(team == null){
			SCNotice.notice(uuid, I18n.c("act.demon.enter.err.notteam"));
			return;
		}
		List<TeamMember> memberList = team.getTeamList();
		Room r = null;
		//判断队伍成员是否符合等级
		for (TeamMember member : memberList) {
			if(member.getUuid() == uuid)
				continue;
			Player cap = PlayerService.getPlayer(member.getUuid());
			DF teamDf = DF.valueOf(cap.getLv() - cap.getLv() % 10);
			if(teamDf == null || teamDf.instId != myDf.instId){
				SCNotice.notice(uuid, I18n.c("act.demon.enter.err.notsamelv"));
				return ;
			}
		}
		//首次进入扣除体力
		if(act.getJoinNum() == 0){
			if(!me.incPower(-ENTER_POWER, "enterDemonFurnace")){
				Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("common.autoincpower", ENTER_POWER), "demonFurnace:enter");
				return;
			}
			act.incJoinNum();
		}    
		
		//入场
		for (TeamMember member : memberList) {
			Player cap = PlayerService.getPlayer(member.getUuid());
			r = cap.getSceneAttribute().getRoom();
			if (!(r instanceof InstanceRoom))
				continue;
			if(r.isActivate() && ((InstanceRoom) r).getInstTemplate().getInstanceId() == myDf.instId){
				break;
			}
			r = null;
		}
		InstanceTemplate it = StaticData.getInstance(myDf.instId);
		// Joining an existing run lands the player in the first room of that instance's room set.
		if (r != null && r instanceof InstanceRoom) {
			MapService.mapSkip(uuid, ((InstanceRoom) r).getInstRooms()[0].getRoomId(), it.getFirstId(), it.getX(),
					it.getY(), "toInstance");
		} else {
			Room room = RoomMgr.createRoom(RoomMgr.Type.instance, myDf.instId)[0];
			//记录活动id
			room.putParam("act_id", currentMemo.getId());
			MapService.mapSkip(uuid, room.getRoomId(), it.getFirstId(), it.getX(), it.getY(), "toInstance");
		}
			
		 
	}
	 
	/**
	 * A player with no record for this window gets a new one starting at 2 before the increment.
	 */
	public static void killBoss(Room r){
		String actId = Integer.toString(r.getParamInt("act_id"));
		for (Player p : r.getPlayers().values()) {
			// Catching per player keeps one failure from denying the flag and events to the rest
			// of the room.
			try {
				ActivityBean act = p.getActivityBean(actId);
				if(act == null){
					act = new DemonFurnaceBean(actId);
					act.setJoinNum(2);
				}
				act.incJoinNum();
				p.addActivityBean(act);
				
				// 1 marks the player as eligible; takeReward treats null or 0 as not eligible and
				// 2 as already taken.
				r.putParam(REWARD_KEY + p.getUuid(),  new AtomicInteger(1));
				//完成魔戎之气镇妖炉次数
				Evn e = new Evn();
				HonourService.runC(p.getUuid(), e, "emorongqi");
				AchievementService.runCompleteEvn(p.getUuid(), e, "emorongqi");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The NPC's template name is passed into the progress update sent to everyone in the room.
		CopyUtils.createAbstractNpc(r, DF.rewardNpcId, -1);
		String npcName = StaticData.getNpcTemplate(DF.rewardNpcId).getName();
		CopyUtils.getCopyProgress(r).updateAndSend(r.getPlayersList(), 3, 0, npcName);
	}
	
	public static void takeReward(long uuid){
		Player player = PlayerService.getPlayer(uuid);
		Room r = player.getSceneAttribute().getRoom();
		AtomicInteger status = (AtomicInteger) r.getParam(REWARD_KEY + uuid);
		if(status == null || status.get() == 0){
			SCNotice.notice(uuid, I18n.c("act.demon.reward.err.disqualified"));
			return;
		}
		
		if(status.get() == 2){
			SCNotice.notice(uuid, I18n.c("act.demon.reward.err.havetake"));
			return;
		}		
		// The early checks only choose the message; this compareAndSet is what ensures that two
		// concurrent calls grant once.
		if(!status.compareAndSet(1, 2)) return;
		// Rewards scale from the player's current level, not from the level at entry.
		RewardBaseTemplate rewardTp = StaticData.getRewardBase(player.getLv());
		int exp = CalcUtils.calcName("em_exp", "monExp", rewardTp.getRewardExp());
		ActivityService.incExp(uuid, exp, "demonfurnace");
		int money = CalcUtils.calcName("em_money", "monMoney", rewardTp.getRewardMoney());
		ActivityService.incMoney(uuid, money, "DemonFurnaceAct");
		SCNotice.syschat(uuid, I18n.c("act.demon.reward.syschat", exp, StringUtils.moneyStr(money)));
	}
}
