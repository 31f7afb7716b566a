/*
 * Runs a betting game on a timed horse race: players stake money on one horse before the race, and
 * winners' payouts are stored per player and collected later. scanAndRun hands a HorseRaceTimer to
 * the timer, and that timer sets curHorseRice and isRace while a race is on; bet refuses stakes
 * during that window. When the race is decided, hrOverOperart announces the winner and calls
 * sendAward to turn winning bets in betInfoMap into horseRewards. It then clears bets, counters
 * and race monsters. initBetInfo and initRewads rebuild both maps from '#'-separated text records.
 */
package mmo.activity;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.utils.GConcurrentHashMap;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.milestone.MileStoneService;
import mmo.templet.HorseTemplate;
import mmo.utils.StaticData;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class HorseRaceService {
	public static HorseRace curHorseRice = null;
	public static boolean isRace = false;
	/**
	 * Total stakes per horse, indexed by horse id; bet keeps ids below this array's length of
	 * four, and hrOverOperart resets each slot.
	 */
	public static AtomicInteger[] betConut = new AtomicInteger[4];
	/**
	 * One bet per player, keyed by player uuid.
	 */
	public static Map<Long, BetInfo> betInfoMap = new GConcurrentHashMap<>();
	/**
	 * Unclaimed winnings keyed by player uuid, removed when getRewards pays them or when
	 * loginRemind drops them.
	 */
	public static Map<Long, HorseRaceReward> horseRewards = new GConcurrentHashMap<>();
	
	static{
		betConut[0] = new AtomicInteger();
		betConut[1] = new AtomicInteger();
		betConut[2] = new AtomicInteger();
		betConut[3] = new AtomicInteger();
	}
	
	public static void initBetInfo(String betinfo) {
		if (StringUtils.isBlank(betinfo)) {
			return;
		}
		// Each '#'-separated record holds four comma fields, passed in order to the BetInfo
		// constructor; the map key is the first field, the player uuid. A malformed number throws
		// NumberFormatException.
		String[] records = betinfo.split("#");
		for (String record : records) {
			String[] fields = record.split(",");
			BetInfo betInfo = new BetInfo(Long.parseLong(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]));
			betInfoMap.put(betInfo.getUuid(),betInfo);
		}
	}
	
	public static void initRewads(String horserewards) {
		if (StringUtils.isBlank(horserewards)) {
			return;
		}
		// Records hold uuid, week and money, the same order sendAward uses when it builds a
		// HorseRaceReward.
		String[] records = horserewards.split("#");
		for (String record : records) {
			String[] fields = record.split(",");
			HorseRaceReward reward = new HorseRaceReward(Long.parseLong(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
			horseRewards.put(reward.getUuid(), reward);
		}
	}
	public static HorseTemplate getHorse(int id){
		return StaticData.horseList.get(id);
	}
	
	public static int getBetAmount(long uuid,int id){
		// Since keys are player uuids, this finds the player's own bet and returns its amount only
		// when it is on horse id; otherwise it returns 0.
		for(Map.Entry<Long, BetInfo> bi : betInfoMap.entrySet()){
			if(bi.getKey() == uuid && bi.getValue().getHorse() == id)
				return bi.getValue().getAmount();
		}
		return 0;
	}
	/**投注
	 * amount:购买数量
	 * id:要购买的马匹编号*/
	public static void bet(long uuid,int id,int amount){
		Player player  = PlayerService.getPlayer(uuid);
		int lv = player.getLv();
		// Every check runs before money is taken, so each refusal leaves the player's balance
		// unchanged.
		if(lv < 11){
			SCNotice.notice(uuid, I18n.c("activity.horserace.lv", 11));
			return;
		}
		if(isRace){
			SCNotice.notice(uuid, I18n.c("activity.horserace.israce"));
			return;
		}
		if(amount <= 0 || id < 0 || id >= betConut.length || id >= StaticData.getHorseList().size()){
			return;
		}
		HorseTemplate horse = StaticData.getHorseList().get(id);
		if(horse == null){
			return;
		}
		// Remaining stake allowed on this horse: with getMax 10 and 7 already placed, limit is 3,
		// and a request for 5 is cut to 3 below.
		int limit = horse.getMax() - getBetAmount(uuid, id);
		if(limit <= 0){
			SCNotice.notice(uuid, I18n.c("activity.horserace.bet_limit"));
			return;
		}
		amount = amount >= limit ? limit : amount;
		int price = horse.getPrice();
		BetInfo betInfo = betInfoMap.get(uuid);
		// A player holds a single bet, so staking on another horse is refused, while more on the
		// same horse adds to the existing amount.
		if(betInfo != null && betInfo.getHorse() != id){
			SCNotice.notice(uuid, I18n.c("activity.horserace.isbet_other"));
			return;
		}
		// Charges price times the trimmed amount; a negative result from incMoney is treated as
		// not enough money, and nothing is recorded.
		int ret = player.incMoney(-price * amount,"horserace");
		if(ret < 0){
			SCNotice.notice(uuid, I18n.c("activity.horserace.bet_nomoney"));
			return;
		}		
		if(betInfo != null){
			betInfo.setAmount(betInfo.getAmount() + amount);
		}else{
			betInfo = new BetInfo();
			betInfo.setUuid(uuid);
			betInfo.setHorse(id);
			betInfo.setAmount(amount);
			betInfoMap.put(uuid, betInfo);
		}
		// The per-horse total grows only after the charge succeeded.
		betConut[id].getAndAdd(amount);
		betView(uuid, id);
		SCNotice.notice(uuid,
				I18n.c("activity.horserace.bet_sucess",horse.getName(),amount, StringUtils.moneyStr(price*amount)));
		MileStoneService.runMileStone(uuid, "horserace");
		AchievementService.runCompleteEvn(uuid, new Evn(), "horseRace");
	}
	
	/* 发送奖励*/
	public static void sendAward(){
		// No payout happens while the champion is still -1.
		int champion = curHorseRice.getChampion().get();
		if(champion == -1) return;
		HorseTemplate horse = getHorse(champion);
		for(Map.Entry<Long, BetInfo> bi : betInfoMap.entrySet()){
			long uuid = bi.getKey().longValue();
			if(bi.getValue().getHorse() == champion){
				BetInfo bet = bi.getValue();
				// Payout is odd times price times stake: odd 3, price 100 and 2 units give 600.
				int money = horse.getOdd() * horse.getPrice() * bet.getAmount();
				HorseRaceReward re = horseRewards.get(bi.getKey());
				if(re == null){
					re = new HorseRaceReward(uuid, DateUtils.getDateField(Calendar.WEEK_OF_YEAR), money);
					horseRewards.put(uuid, re);
					GameLogs.logs(23,"horserice",uuid,money);
				}else if(!re.isWeek()){
					re.setMoney(money);
					re.setWeek(DateUtils.getDateField(Calendar.WEEK_OF_YEAR));
					GameLogs.logs(23,"horserice",uuid,money);
				}else{
					re.incMoney(money);
					GameLogs.logs(23,"horserice",uuid,money);
				}
				SCChat.sendSystemMsg(uuid, I18n.c("activity.horserace.success"));
			}else{
				// Every bettor on another horse gets the losing message.
				SCChat.sendSystemMsg(uuid, I18n.c("activity.horserace.fail"));
			}
		}
	}
	public static boolean isweek(){
		if(horseRewards.size() == 0) return true;
		for(Map.Entry<Long, HorseRaceReward> entry : horseRewards.entrySet()){
			int week = DateUtils.getDateField(Calendar.WEEK_OF_YEAR);
			if(week == entry.getValue().getWeek()){
				return true;
			}
		}
		return false;
	}
	
	/** 领取奖励*/
	public static void getRewards(long uuid){
		HorseRaceReward r = horseRewards.get(uuid);
		if(r == null) {
			SCNotice.notice(uuid, I18n.c("horserace.reward.nohave"));
			return;
		}
		int money = r.getMoney();
		Player p = PlayerService.getPlayer(uuid);
		// The whole stored amount is paid at once and the record removed, so a second call gets
		// the no-reward notice.
		p.incMoney(money,"horserace");
		horseRewards.remove(uuid);
		SCChat.sendSystemMsg(uuid, I18n.c("activity.horserace.reward", StringUtils.moneyStr(money)));
	}
	
	/** 显示 */
	public static void view(long uuid){
		JsonUi ui = new JsonUi("saima");
		ui.bindTextBox("sm_kssj").caption(getStartTime());
		ui.bindTextBox("sm_sysc").caption(remainBet());
		ui.send(uuid);
	}
	/* 获取竞马开始时间*/
	public static String getStartTime(){
		// Rounds the current time up to the next whole hour: 14:00 gives "14:00", 14:05 gives
		// "15:00", and 23:30 wraps to "00:00".
		int hour = DateUtils.getDateField(Calendar.HOUR_OF_DAY);
		int min = DateUtils.getDateField(Calendar.MINUTE);
		String start = "";
		if(min == 0){
			start = hour + ":00";
		}else{
			if(hour == 23){
				start = "00:00";
			}else{
				start = (hour + 1) + ":00";  
			}
		}
		return start;
	}
	
	/* 竞马剩余时间 */
	public static String remainBet(){
		// Appends seconds to the start time for DateUtils.dayBreak, then turns its result into
		// whole minutes plus one: 90,000 gives 2.
		int remain = DateUtils.dayBreak(getStartTime() + ":00");
		int result = (int)remain/(60 * 1000) + 1;
		return result + I18n.c("common.unit.minute");
	}
	/* 投注界面*/
	public static void betView(long uuid,int id){
		HorseTemplate ht = getHorse(id);
		if(ht == null) return;
		JsonUi ui = new JsonUi("saima");
		Player p = PlayerService.getPlayer(uuid);
		JsonWriter write = ui.getJsonWriter();
		
		// The player's money and the horse price are each split by StringUtils into jin, yin and
		// tong fields for display.
		int m = p.getMoney();
		int price = ht.getPrice();
		write.writeObject("odd",ht.getOddInfo(),"desc",ht.getDesc(), "price_jin",StringUtils.getJin(price),
									"price_yin",StringUtils.getYin(price),
									"price_tong",StringUtils.getTong(price),
									"bagmoney_jin",StringUtils.getJin(m),
									"bagmoney_yin",StringUtils.getYin(m),
									"bagmoney_tong",StringUtils.getTong(m),
									"amount",getBetAmount(uuid, id));
		ui.send(uuid);
	}
	

	
	/* 启动赛马timer*/
	public static void scanAndRun(){
		try{
			// Passes a 900,000 ms (15 minute) value to the timer; any scheduling exception is only
			// printed.
			TimerManager.scheduleMany(new HorseRaceTimer(), 900000L,TimeUnit.MILLISECONDS);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/* 赛马完成操作*/
	public static void hrOverOperart(HorseRace chr){
		/* 获胜马匹的名称*/
		String name = getHorse(chr.getChampion().get()).getName();
		/* 宣告冠军是谁*/
		for(long tuuid : MapService.getAllPlayerUuids()){
			SCNotice.announcement(tuuid,I18n.c("activity.horserace.champion", name));
		}
		/* 发放奖励*/
		sendAward();
		// Reset only after sendAward has read the champion and betInfoMap, which is emptied next.
		curHorseRice = null;
		isRace = false;
		/* 清除投注*/
		betInfoMap.clear();
		/* 清除赛马怪物并重置投注计数*/
		Room r = RoomMgr.getRoomById(0);
		// The counter index follows StaticData.horseList order, so each horse's betConut slot is
		// zeroed as its monsters are removed from room 0.
		int i = 0;
		for(HorseTemplate ht : StaticData.horseList){
			int monsterId = ht.getMonsterId();
			r.removeNpcs(monsterId);
			betConut[i].set(0);
			i++;
		}
	}
	
	/* 登录时提醒领取奖励*/
	public static void loginRemind(long uuid){
		HorseRaceReward hrr = horseRewards.get(uuid);
		if(hrr != null){
			// A reward whose isWeek is false is dropped without payment; otherwise the player is
			// reminded to collect it.
			if(!hrr.isWeek()){
				horseRewards.remove(uuid);
			}else{
				SCNotice.notice(uuid, I18n.c("horserace.reward.remind"));
			}
		}
	}
	
	
	/**
	 * Reads an XML map file and, for NPC entries whose value attribute is one of four listed ids,
	 * joins each child's posX and posY into an "x,y;" string.
	 */
	public static void main(String[] args) throws Exception {
		SAXReader reader = new SAXReader();
		File f = new File("e:\\map_0.xml");
		Document document = reader.read(f);
		Element root = document.getRootElement();
		Element e = root.element("NPC");
		List<Element> list = e.elements();
		for(Element element : list){
			int v = Integer.parseInt(element.attributeValue("value"));
			if(v == 305497 || v == 305498 || v == 305499 || v == 305500){
				List<Element> l = element.elements();
				StringBuilder sb = new StringBuilder();
				int count = 0;
				for(Element element2 : l){
					sb.append(element2.attributeValue("posX")).append(",").append(element2.attributeValue("posY")).append(";");
					count++;
				}
			}
		}
		
	}
}
