/*
 * Runs a solo ten-stage daily activity tracked in run-ring entry 18 of the player. That entry is
 * an int array of {18, stage, date as yyyyMMdd, last rewarded stage}. toInstance requires level 20
 * and no team, and charges 30 power on the first entry of each day, which also resets the ring. It
 * then builds a new room from template 8 and either restores an unrewarded stage or spawns the
 * next monster before moving the player in. reward pays experience and money, plus a possible
 * item, and marks the stage as rewarded. It then spawns the next monster, or ends the activity
 * after stage 10.
 */
package cmd;

import common.utils.DateUtils;
import common.utils.I18n;
import common.utils.StringUtils;

import mmo.PlayerService;
import mmo.activity.act.ActivityService;
import mmo.actor.Player;
import mmo.copy.CopyProgress;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.honour.evn.HeianleitaiEvn;
import mmo.items.ItemService;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.shop.Mall;
import mmo.task.TaskService;
import mmo.team.TeamService;
import mmo.templet.InstanceTemplate;
import mmo.templet.RewardBaseTemplate;
import mmo.utils.Def;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCOpenUi;

public class CmdDemonRoad extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		
		Player p = PlayerService.getPlayer(uuid);
		
		if(op.equals("toInstance")) {
			//检测 玩家等级
			if(p.getLv() < 20) {
				SCNotice.notice(uuid, I18n.c("activity.demonroad.lv", 20));
				return;
			}
			
			//检测 队伍
			if(TeamService.isHaveTeam(uuid)) {
				SCNotice.notice(uuid, I18n.c("activity.townrunning.have_team"));
				return;
			}
			
			//判断今天是否第一次进入
			boolean flag = false;
			// A missing entry, or a date other than today, means this is the first entry of the
			// day.
			int[] ring = (int[]) p.getRunRing().get(18);
			// Today's date as a yyyyMMdd integer is compared against ring[2].
			int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
			if(ring == null) {
				flag = true;
			} else if (ring[2] != now) {
				flag = true;
			}
			if(flag) {
				// Exactly 30 power is not enough; the check needs more than 30, otherwise the
				// power item is offered for sale.
				if(PlayerService.getPower(uuid) <= 30) {
					int price = ItemService.getItem(120039).getRmbPrice();
					Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("activity.power.no_enough", price),"");
					return;
				}
				p.incPower(-30, "demonroad");
				// A new day starts at stage 0, with nothing rewarded yet.
				ring = new int[]{18,0, now, 0};
				p.getRunRing().put(18, ring);
			}
			
			//检测次数
			int amount = TaskService.completeRingTime(uuid, 18);
			// Ten completions today is the daily cap.
			if(amount >= 10) {
				SCNotice.notice(uuid, I18n.c("activity.demonroad.limit"));
				return;
			}
			
			
			// A fresh room is created on every entry, so a restored stage is rebuilt in a new
			// room.
			Room[] rooms = RoomMgr.createRoom(RoomMgr.Type.instance, 8);
			InstanceRoom room = (InstanceRoom) RoomMgr.getRoomById(rooms[0].getRoomId());
			
			
			InstanceTemplate it = StaticData.getInstance(8);
			
			// ring[1] differing from ring[3] means the reached stage is still unrewarded, so
			// progress is restored in state 2 instead of spawning a monster.
			if(ring[1] != ring[3]) {
				// At stage 10 or beyond the room is marked finished and the method returns without
				// moving the player.
				if(ring[1] >= 10) {
					//第10关结束
					CopyUtils.initCopyProgress(room, 2, 1);
					return;
				} else {
					CopyUtils.initCopyProgress(room, 2, 0, ring[1] + 1);
				}
			} else {
				// Otherwise stage amount+1 starts; for example, 4 completions today give stage 5.
				int total = amount + 1;
				CopyUtils.initCopyProgress(room, 1, 0, total);
				
				//生成怪物
				int level = p.getLv() - 20;
				// The row is level minus 20, so a level-20 player uses row 0, and the column is
				// today's completion count.
				int monId = StaticData.getMonsterByType(Def.activity_demonroad_mons[level][amount]).getId();
				
				CopyUtils.createMon(room, monId, -1);
				
			}

			MapService.mapSkip(uuid, room.getRoomId(), it.getFirstId(), it.getX(), it.getY(), "demonroad");
		}else if (op.equals("reward")) {
			Player player = PlayerService.getPlayer(uuid);
			//完成次数
			int complete = TaskService.completeRingTime(uuid, 18);
			//玩家等级
			int lv = player.getLv();
			//活动数据
			int[] ring = (int[]) player.getRunRing().get(18);
			//是否已领奖
			if(ring[3] == ring[1]) {
				// ring[3] equal to ring[1] means the current stage was already paid.
				return;
			}
			//等级奖励
			RewardBaseTemplate rewardBase = StaticData.getRewardBase(lv);
			
			//活动奖励
			int exp = (rewardBase.getRewardExp()*(90+ (lv/10 -1)*30 +complete*(lv/10+10)))/3600;
			int money = (rewardBase.getRewardMoney() *(90+ (lv/10 -1)*30 +complete*(lv/10+10)))/3600;
			
			//随机奖励道具
			int random = RandomUtils.nextInt(200) + 1;
			// nextInt(200)+1 gives 1..200, so a roll of 5 or less is a 2.5% chance: two items
			// instead of one after stage 10, otherwise one item instead of none.
			int[][] items = null;
			if(ring[1] >= 10) {
				if(random <= 5) {
					items = new int[][]{{122178,2}};
				}else {
					items = new int[][]{{122178,1}};
				}
				
			}else {
				if(random <= 5) {
					items = new int[][]{{122178,1}};
				}
			}
			
			
			
			StringBuilder sb = new StringBuilder();
			sb.append(I18n.c("activity.demonroad.reward", exp, StringUtils.moneyStr(money)));
			if(items != null) {
				// A full bag withholds the whole reward, exp and money included, and leaves
				// ring[3] unchanged so the reward can be claimed again.
				if(ItemService.itemCanAdd(items, uuid)) {
					ItemService.addItemToBag(uuid, items[0][0], items[0][1], "demonroad");
					sb.append(I18n.c("activity.demonroad.reward_item",StaticData.getItem(items[0][0]).getName() , items[0][1]));
				}else {
					SCNotice.notice(uuid, I18n.c("activity.demonroad.reward_full"));
					return;
				}
			}
			ActivityService.incExp(uuid, exp, "demonroad");
			ActivityService.incMoney(uuid, money, "demonroad");
			
			//关闭NPC对话框、发送聊天文本奖励
			SCOpenUi.send(uuid, "GE_GAMEPLAY_CLOSE_NPCDIALOG", SCOpenUi.closeui);
			SCChat.sendSystemMsg(uuid, sb.toString());
			//刷新领奖记录
			ring[3] = ring[1];
			Room r = player.getSceneAttribute().getRoom();
			CopyProgress cp = CopyUtils.getCopyProgress(r);
			
			
			// After stage 10 the progress is closed with state 3 and the honour event is fired;
			// otherwise the monster for stage ring[1]+1 is spawned in the current room.
			if(ring[1] >= 10) {
				//结束活动
				cp.updateAndSend(uuid, 3, 0);
				
				Evn e = new Evn();
				HonourService.runC(uuid, e, HeianleitaiEvn.key);
			} else {
				//创建怪物
				int level = player.getLv() - 20;
				int monId = StaticData.getMonsterByType(Def.activity_demonroad_mons[level][ring[1]]).getId();
				CopyUtils.createMon(r, monId, -1);
				
				//更新副本进度
				cp.updateAndSend(uuid, 1, 0, ring[1]+1);
			}
		}
	}

}
