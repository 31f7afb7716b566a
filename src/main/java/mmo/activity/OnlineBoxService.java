/*
 * Tracks each login's online minutes and lets it claim up to four daily reward boxes at set
 * thresholds. Records move between two maps keyed by login id: needCalc holds online logins still
 * accruing time, while noNeedCalc holds logged-out logins and those whose next box is ready. run,
 * called each tick, adds one to onlineTime and moves ready records across. lucky rolls a pending
 * item or function, and get grants it and sends the record back to accrue. At 0:00 flush keeps
 * only online logins, reset to zero.
 */
package mmo.activity;

import common.utils.DateUtils;

import engine.utils.GConcurrentHashMap;

import java.util.Calendar;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.templet.OnlineBoxTemplate;
import mmo.utils.StaticData;
import mmo.utils.UtilsTool;

import org.apache.commons.lang.math.RandomUtils;

public class OnlineBoxService {
	/** 活动开始后的等待时间*/
	private static final int INTERVAL_TIME = 1;
	/** 领取宝箱时间分阶*/
	private static final int ONLINE_TIME_1 = 1;
	private static final int ONLINE_TIME_2 = 2;
	private static final int ONLINE_TIME_3 = 3;
	private static final int ONLINE_TIME_4 = 4;
	/** 每天领取宝箱的次数*/
	private static final int TIME_LIMIT = 4;
	/** 需要计算的 */
	private static Map<Integer,OnlineInfo> needCalc = new GConcurrentHashMap<>();
	/** 不需要计算的 */
	private static Map<Integer,OnlineInfo> noNeedCalc = new GConcurrentHashMap<>();
	
	public static void login(long uuid){
		int loginId = PlayerService.getPlayer(uuid).getLoginId();
		login(loginId,uuid);
	}
	
	public static void login(int loginId,long uuid){
		// A returning login keeps its progress unless all four boxes were claimed, in which case
		// it stays in noNeedCalc and stops accruing; a login with no record there starts fresh.
		OnlineInfo oi = noNeedCalc.get(loginId);
		if(oi == null){
			oi = new OnlineInfo();
			oi.setLoginId(loginId);
			oi.setUuid(uuid);
			oi.setItem(null);
			needCalc.put(loginId, oi);
		}else{
			if(oi.getGetTimes() < TIME_LIMIT){
				oi.setUuid(uuid);
				needCalc.put(loginId, oi);
				noNeedCalc.remove(loginId);
			}
		}
	}
	
	public static void logout(long uuid){
		int loginId = PlayerService.getPlayer(uuid).getLoginId();
		logout(loginId,uuid);
	}
	
	public static void logout(int loginId,long uuid){
		// Only accruing records move; a record already in noNeedCalc stays there with its uuid
		// unchanged.
		OnlineInfo oi = needCalc.get(loginId);
		if(oi!=null){
			oi.setUuid(0L);
			noNeedCalc.put(loginId, oi);
			needCalc.remove(loginId);
		}
	}

	public static void flush(){
		// Merges both maps, then resets and moves back only records with a nonzero uuid (online);
		// the final clear discards offline records, so those logins restart from nothing.
		noNeedCalc.putAll(needCalc);
		needCalc.clear();
		for(OnlineInfo oi : noNeedCalc.values()){
			if(oi.getUuid()!=0L){
				oi.setGetTimes(0);
				oi.setOnlineTime(0);
				oi.setItem(null);
				noNeedCalc.remove(oi.getLoginId());
				needCalc.put(oi.getLoginId(), oi);
			}
		}
		noNeedCalc.clear();
	}
	
	
	public static boolean isCanGet(long uuid){
		int loginId = PlayerService.getPlayer(uuid).getLoginId();
		OnlineInfo oi = noNeedCalc.get(loginId);
		if(oi!=null){
			// Ready when online time reaches the threshold for the next claim; after four claims
			// the threshold is Integer.MAX_VALUE, so never.
			if(oi.getOnlineTime() >= getOnlineTime(oi.getGetTimes()))
				return true;
			else
				return false;
		}else{
			oi = needCalc.get(loginId);
			if(oi!=null){
				if(oi.getOnlineTime() >= getOnlineTime(oi.getGetTimes()))
					return true;
				else
					return false;
			}else{
				return false;
			}
		}
	}
	
	public static void run(){
		if (UtilsTool.isTime(0, 0)) {  
			OnlineBoxService.flush();  
			return;  
		}  
		for(OnlineInfo oi : needCalc.values()){
			// Claims never reset online time, so thresholds are cumulative: after the first box at
			// 1, the second needs a total of 2, one more tick.
			oi.setOnlineTime(oi.getOnlineTime()+1);
			if(OnlineBoxService.isCanGet(oi.getUuid())){
				noNeedCalc.put(oi.getLoginId(), oi);
				needCalc.remove(oi.getLoginId());
			}
		}
	}
	
	private static int getOnlineTime(int times){
		switch(times){
		case 0: return ONLINE_TIME_1;
		case 1: return ONLINE_TIME_2;
		case 2: return ONLINE_TIME_3;
		case 3: return ONLINE_TIME_4;
		default: return Integer.MAX_VALUE;
		}
	}
	
	public static Item[] getBoxItem(long uuid){
		Player player = PlayerService.getPlayer(uuid);
		int lv = player.getLv();
		for(OnlineBoxTemplate ob : StaticData.getOnlineBox().values()){
			// The first template whose level range covers the player's level wins; null when none
			// does.
			if(ob.getStartLv() <= lv && lv <=ob.getEndLv()){
				return ob.getItems();
			}
		}
		return null;
	}
	
	public static Function[] getBoxFunction(long uuid){
		Player player = PlayerService.getPlayer(uuid);
		int lv = player.getLv();
		for(OnlineBoxTemplate ob : StaticData.getOnlineBox().values()){
			if(ob.getStartLv() <= lv && lv <=ob.getEndLv()){
				return ob.getFunctions();
			}
		}
		return null;
	}
	
	public static void lucky(long uuid){
		if(!isCanGet(uuid)) return;
		if(ItemService.getBagfreeCount(uuid) < 1) return;
		int loginId = PlayerService.getPlayer(uuid).getLoginId();
		OnlineInfo oi = getOnlineInfo(uuid);
		Item[] items = getBoxItem(uuid);
		Function[] functions = getBoxFunction(uuid);
		int size = items.length + functions.length;
		// Rolls once per box across items then functions: with 3 items and 2 functions, a roll of
		// 4 picks functions[1]. A reward already rolled is kept.
		if(oi.getItem() == null && oi.getFunction() == null){
			int random = RandomUtils.nextInt(size);
			if(random < items.length){
				oi.setItem(items[random]);
			}else{
				oi.setFunction(functions[random - items.length]);
			}
		}
			
	}
	
	public static void get(long uuid){
		if(!isCanGet(uuid)) return;
		if(ItemService.getBagfreeCount(uuid) < 1) return;
		int loginId = PlayerService.getPlayer(uuid).getLoginId();
		OnlineInfo oi = getOnlineInfo(uuid);
		// Grants the pending item (one unit) or runs the pending function with the player as
		// actor, counts the claim and, below four claims, returns the record to needCalc to accrue
		// toward the next box.
		if(oi.getItem() != null){
			ItemService.addItemToBag(uuid, oi.getItem().getItemId(), 1,"onlineBox");
			oi.setItem(null);
			oi.setGetTimes(oi.getGetTimes() + 1);
			if(oi.getGetTimes() < TIME_LIMIT){
				needCalc.put(oi.getLoginId(), oi);
				noNeedCalc.remove(oi.getLoginId());
			}
		}else if(oi.getFunction()!=null){
			Evn obj = new Evn();
			obj.uuid = uuid;
			obj.actor = PlayerService.getPlayer(uuid);
			oi.getFunction().run(obj);
			oi.setFunction(null);
			oi.setGetTimes(oi.getGetTimes() + 1);
			if(oi.getGetTimes() < TIME_LIMIT){
				needCalc.put(oi.getLoginId(), oi);
				noNeedCalc.remove(oi.getLoginId());
			}
		}
	}
	
	public static long getNextStartDelay(){
		long delay = UtilsTool.getDelayByDay(DateUtils.getDateField(Calendar.HOUR_OF_DAY), DateUtils.getDateField(Calendar.MINUTE) + INTERVAL_TIME);
		return delay;
	}
	
	public static OnlineInfo getOnlineInfo(long uuid){
		int loginId = PlayerService.getPlayer(uuid).getLoginId();
		// Checks noNeedCalc first, then needCalc; null when the login has no record.
		OnlineInfo oi = noNeedCalc.get(loginId);
		if(oi!=null){
			return oi;
		}else{
			oi = needCalc.get(loginId);
			if(oi!=null){
				return oi;
			}
		}
		return null;
	}
}
