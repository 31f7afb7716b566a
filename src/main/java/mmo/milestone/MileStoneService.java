/*
 * Tracks each player's milestones in the map returned by Player.getActiveMs. activeMS adds entries
 * once the player's level reaches a template's level. runMileStone completes entries whose
 * template key matches a triggered key. getMSReward moves completed entries to received and grants
 * the template's item. Separately, an entry's look flag drives the task light: it flashes while
 * any entry is unlooked. lookMS, runMileStone and flicker send the messages that switch it on or
 * off.
 */
package mmo.milestone;

import common.utils.GameLogs;
import common.utils.I18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.ItemService;
import mmo.templet.MileStoneTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCMsgLogo;
import protocol.serverpackets.SCNotice;

public class MileStoneService {
	public static final int MS_UN_LOOK = 0;
	public static final int MS_LOOK = 1;
	
	public static final int MS_ACTIVE = 0;
	public static final int MS_COMPLETE_UNRECEIVE = 1;
	public static final int MS_COMPLETE_RECEIVE = 2;
	
	/**
	 * Status above MS_ACTIVE covers both the unclaimed and the claimed completed states.
	 */
	public static List<Integer> completeMS(long uuid){
		List<Integer> result = new ArrayList<>();
		Map<Integer,MileStone> msMap = PlayerService.getPlayer(uuid).getActiveMs();
		for(Map.Entry<Integer, MileStone> entry : msMap.entrySet()){
			if(entry.getValue().getStatus() > MileStoneService.MS_ACTIVE){
				result.add(entry.getKey());
			}
		}
		return result;
	}
	
	public static List<Integer> allMS(){
		List<Integer> i = StaticData.allMileStone();
		// Returns a copy, so callers can change the list without touching the list from
		// StaticData.
		List<Integer> list = new ArrayList<>(i.size());
		list.addAll(i);
		return list;
	}
	
	
	
	
	/**
	 * 获得成就信息
	 * @param id
	 * @return
	 */
	public static MileStoneTemplate getMileStone(int id){
		return StaticData.getMileStone(id);
	}
	
	/**
	 * 触发成就,成就达成激活      **已完成成就不会激活
	 */
	public static void runMileStone(long uuid,String key){
		// All exceptions are printed and swallowed, so a failure here does not reach the caller.
		try {
			Player p = PlayerService.getPlayer(uuid);
			Map<Integer,MileStone> activeMS = p.getActiveMs();
			
			for(Map.Entry<Integer, MileStone> entry : activeMS.entrySet()){
				int id = entry.getKey();
				MileStoneTemplate mst = getMileStone(id);
				// Only milestones whose template key equals the triggered key are affected.
				// Missing templates are skipped.
				if(mst == null || !mst.getKey().equals(key)){
					continue;
				}
				MileStone ms = entry.getValue();
				if(ms.getStatus() > MileStoneService.MS_ACTIVE) {//成就已完成
					continue;
				}
				// Completing a milestone also marks it looked, so completing it alone does not
				// keep the light flashing.
				if(ms.getIsLook() == MileStoneService.MS_UN_LOOK)
					ms.setIsLook(MileStoneService.MS_LOOK);
				ms.setStatus(MileStoneService.MS_COMPLETE_UNRECEIVE);
				SCNotice.achievement(uuid, 2, I18n.c("milestone.notice.title", mst.getName()));
				GameLogs.logs(45,"mileStone",uuid,mst.getId());
				
			}
			// Switches the light off only if no active milestone is still unlooked.
			if(!MileStoneService.isFlicker(uuid))
				SCMsgLogo.sendC(p.getUuid(), (byte)8, (byte)0);//任务灯取消闪烁
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void runMileStone(List<Long> vslistA,String key){
		for (long uuid : vslistA) {
			runMileStone(uuid,key);
		}
	}
	
	
	/**
	 * 激活达到等级要求且尚未激活的成就
	 */
	public static void activeMS(long uuid){
		try {
			Player p = PlayerService.getPlayer(uuid);
			
			// Each template with no entry in the player's map and a level requirement the player
			// meets gets a new MileStone. A "light on" message is sent for each one added, so a
			// level jump that unlocks three milestones sends three.
			for(Map.Entry<Integer, MileStoneTemplate> entry : StaticData.mileStone.entrySet()){
				MileStoneTemplate msg = entry.getValue();
				Map<Integer,MileStone> activeMs = p.getActiveMs();
				MileStone ms = activeMs.get(entry.getKey());
				if(ms != null){
					continue;
				}
				if(p.getLv() < msg.getLv())
					continue;
				MileStone mileStone = new MileStone(msg.getId());
				p.activeMS(mileStone);
				SCMsgLogo.sendC(uuid, (byte)8, (byte)1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static boolean isFlicker(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		return isFlicker(p);
	}
	
	

	/**
	 * True as soon as one milestone is still unlooked. A player with no milestones gives false.
	 */
	private static boolean isFlicker(Player p){
		for(Map.Entry<Integer, MileStone> entry : p.getActiveMs().entrySet()){
			if(entry.getValue().getIsLook() == MS_UN_LOOK){
				return true;
			}
		}
		return false;
	}
	/**
	 * 检测是否有未查看成就,如果有,任务灯闪烁
	 * @param p
	 */
	public static void flicker(Player p){
		try {
			if(isFlicker(p)){
				SCMsgLogo.sendC(p.getUuid(), (byte)8, (byte)1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查看某个成就,将成就状态改为已查看
	 * @param uuid
	 * @param msId
	 */
	public static void lookMS(long uuid, int msId){
		Player p = PlayerService.getPlayer(uuid);
		MileStone ms = (MileStone) p.getActiveMs().get(msId);
		// An unknown msId changes nothing, but the light check below still runs.
		if(ms != null && ms.getIsLook() != MileStoneService.MS_LOOK){
			ms.setIsLook(MileStoneService.MS_LOOK);
		}
		if(!MileStoneService.isFlicker(uuid))
			SCMsgLogo.sendC(p.getUuid(), (byte)8, (byte)0);//任务灯取消闪烁
	}
	
	/**
	 * 领取成就奖励
	 * @param uuid
	 * @param msId
	 */
	public static void getMSReward(long uuid, int msId){
		Player p = PlayerService.getPlayer(uuid);
		Map<Integer , MileStone> activeMS = p.getActiveMs();
		MileStone ms = activeMS.get(msId);
		
		// Checks run in order: a missing or still-active milestone is refused first, then one
		// already claimed, then a full bag.
		if(ms == null || ms.getStatus() == MileStoneService.MS_ACTIVE){
			SCNotice.notice(uuid, I18n.c("milestone.reward.ms_uncomplete"));
			return;
		}
		
		if(ms.getStatus() == MileStoneService.MS_COMPLETE_RECEIVE){
			SCNotice.notice(uuid, I18n.c("milestone.reward.ms_isreveice"));
			return;
		}
		
		MileStoneTemplate mst = getMileStone(msId);
		int itemId = mst.getRewardItem();
		
		boolean flag = ItemService.itemCanAdd(itemId, 1, uuid);
		if(!flag){
			SCNotice.notice(uuid, I18n.c("milestone.reward.ms_bagfull"));
			return;
		}else{
			// The item is added before the status changes to received. If the bag check fails, the
			// status stays unclaimed and the player can try again.
			ItemService.addItemToBag(uuid, itemId, 1, "getMSReward");
			ms.setStatus(MileStoneService.MS_COMPLETE_RECEIVE);
			SCNotice.notice(uuid, I18n.c("milestone.reward.ms_success",ItemService.getItem(itemId).getName()));
		}
	}

}
