/*
 * Keeps running totals for thirteen leaderboards and turns them into ranked daily or weekly
 * snapshots that players can browse. Game code adds to the totals through incValue into the maps
 * in sort_data_map. update rebuilds a board from those totals, or from the player cache for boards
 * 5, 8 and 10. It stores the result in chartsMap under a key prefixed with its build time, gives
 * gifts to the top three of the spending and recharge boards and passes the new leader on for the
 * Sunday honour. The index posi ties SORTS_KEY, sort_data_map and SORT_DATA_KEY together, so all
 * three arrays must keep the same order. updateAndScan seeds empty snapshots only when chartsMap
 * holds none, so snapshots restored through initCharts must be in place before it runs.
 */
package mmo.charts;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.Config;
import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.gift.GiftBean;
import mmo.honour.HonourService;
import mmo.social.FriendBean;
import mmo.social.FriendService;
import mmo.tong.TongBean;
import mmo.tong.TongService;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import org.apache.commons.lang.ArrayUtils;

import protocol.serverpackets.SCNotice;

/**
 * 排行榜实现方法 key是 更新时间_排行榜key
 * 下标:0:战盟人气,1:战盟战力,2.联盟资金,3.个人荣誉,4.个人勋章,5.个人金钱,6,日消费
 *   7.周消费   8.个人等级,9.击杀,10.个人成就  11，充值日榜    12 充值周榜
 */
public class ChartsService {
	/**
	 * The server id in the prefix keeps every board and storage key distinct per server. Snapshots
	 * are found by substring, so no full SORT_ key may be contained in another.
	 */
	public static final String MARK = "warv_"+Config.serverId+"_";
	public static final String SORT_CONSUMERRMB = MARK + "consumerRmb"; 
	public static final String SORT_CONSUMERRMBWEEK = MARK + "weekConsumerRmb";
	public static final String SORT_MONEY = MARK + "money";
	public static final String SORT_HONOR = MARK + "honor";
	public static final String SORT_MEDAL = MARK + "medal";
	public static final String SORT_LV = MARK + "lv";
	public static final String SORT_KILL = MARK + "kill";
	public static final String SORT_ACHIEVEMENT = MARK + "achievement";
	public static final String SORT_POPULARITY = MARK + "popularity"; 
	public static final String SORT_TONGWEALTH = MARK + "tongWealth";
	public static final String SORT_TONGMONEY = MARK + "tongMoney";
	public static final String SORT_RECHARGE = MARK + "recharge";
	public static final String SORT_RECHARGEWEEK = MARK + "weekRecharge";
	// 每日消费排行榜
	public static GConcurrentHashMap<Long,Integer> scrmb = new GConcurrentHashMap<Long, Integer>(); 
	//每周消费排行榜
	public static GConcurrentHashMap<Long,Integer> scwrmb = new GConcurrentHashMap<Long, Integer>();
	// 个人金钱排行榜
	public static GConcurrentHashMap<Long,Integer> smen = new GConcurrentHashMap<Long, Integer>();
	// 个人荣誉排行榜
	public static GConcurrentHashMap<Long,Integer> sh = new GConcurrentHashMap<Long, Integer>();
	// 个人勋章排行榜
	public static GConcurrentHashMap<Long,Integer> smed = new GConcurrentHashMap<Long, Integer>();
	// 等级经验排行版 暂时没用
	public static GConcurrentHashMap<Long,Integer> sl = new GConcurrentHashMap<Long, Integer>();
	// 击杀排行榜
	public static GConcurrentHashMap<Long,Integer> sk = new GConcurrentHashMap<Long, Integer>();
	// 成就排行榜
	public static GConcurrentHashMap<Long,Integer> sa = new GConcurrentHashMap<Long, Integer>();
	// 战盟人气排行榜
	public static GConcurrentHashMap<Long,Integer> sp = new GConcurrentHashMap<Long, Integer>();
	// 战盟战力排行榜
	public static GConcurrentHashMap<Long,Integer> stw = new GConcurrentHashMap<Long, Integer>();
	//战盟资金排行榜
	public static GConcurrentHashMap<Long,Integer> stm = new GConcurrentHashMap<Long, Integer>();
	//充值一天榜
	public static GConcurrentHashMap<Long,Integer> srec = new GConcurrentHashMap<Long, Integer>();
	//充值一周
	public static GConcurrentHashMap<Long,Integer> swrec = new GConcurrentHashMap<Long, Integer>();
	/**
	 * Snapshot store keyed "<yyyyMMddHHmm build time>_<SORT_ key>", holding the ranked list.
	 * update removes a board's old key before adding the new one, so each board normally has a
	 * single entry. Every lookup scans the keys with contains and takes the first match.
	 */
	public static GConcurrentHashMap<String,List<Charts>> chartsMap = new GConcurrentHashMap<String, List<Charts>>();
	/**
	 * 排行榜 key
	 */
	public static String[] SORTS_KEY = {
		SORT_POPULARITY, SORT_TONGWEALTH, SORT_TONGMONEY,SORT_HONOR,SORT_MEDAL,
		SORT_MONEY,SORT_CONSUMERRMB,SORT_CONSUMERRMBWEEK, SORT_LV ,SORT_KILL,SORT_ACHIEVEMENT,SORT_RECHARGE,SORT_RECHARGEWEEK
	};
	
	/**
	 * 下标对应的排行榜名称
	 */
	public static String[] CHARTSNAME = {
		I18n.c("chart.name.popularity"),I18n.c("chart.name.wealth"),I18n.c("chart.name.tongmoney"),
		I18n.c("chart.name.honor"),I18n.c("chart.name.medal"), I18n.c("chart.name.consumerrmb"),I18n.c("chart.name.consumerrmbweek"),	I18n.c("chart.name.lv"),
		I18n.c("chart.name.kill"),I18n.c("chart.name.achievement")
	};
 
	/**
	 * Running totals per board, in the same order as SORTS_KEY and SORT_DATA_KEY. incValue,
	 * initData and curChartsData address them by that index, and update clears them on each
	 * board's reset schedule.
	 */
	public static Map[] sort_data_map = {sp,stw,stm,sh,smed,smen,scrmb,scwrmb,sl,sk,sa,srec,swrec};
	
	/**
	 * 排行榜基础数据的存储 key
	 */
	public static final  String[] SORT_DATA_KEY = {
		MARK + "data_spchart",MARK + "data_stwchart",MARK + "data_stmchart",
		MARK + "data_shchart",MARK + "data_smedchart",MARK + "data_smenchart",
		MARK + "data_scrmbchart",MARK + "data_scwrmbchart",MARK + "data_slchart",
		MARK + "data_skchart",MARK + "data_sachart",MARK + "data_recchart",MARK + "data_wrecchart"};
	/**
	 * 增加排行榜数值
	 */
	public static void incValue(int value,long uuid,Map<Long,Integer> map){
		try {
			// Only positive amounts count; zero or negative leaves both the map and the log
			// untouched. The first amount creates the entry and later ones add to it, e.g. 50 then
			// 30 leaves 80. Exceptions are printed and swallowed rather than passed to the caller.
			if(value>0){
				if(map.get(uuid) == null){
					map.put(uuid, value);
				}else{
					map.put(uuid, map.get(uuid)+value);
				}
				GameLogs.logs(38, "value", ArrayUtils.indexOf(sort_data_map, map),uuid,value,map.get(uuid));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新排序信息,生成排序
	 */
	public static void update(int posi){
			// Rebuilds board posi when its snapshot predates today's 04:00, then resets its
			// running totals on the board's own schedule. Both times are 12-digit yyyyMMddHHmm
			// numbers, so a plain long comparison orders them: at 03:59 now ends in ...0359, which
			// is below updateTime ending ...0400.
			String temp = SORTS_KEY[posi];
			// 当日4时更新名次
			long updateTime = Long.parseLong(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")+"0400");
			// 当前时间
			long now = Long.parseLong(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmm"));
			// 获取当前key
			String lastKey = null;
			// lastKey is captured before the rebuild, so the reset below still tests the old
			// snapshot's time even after the private update has replaced it.
			if(chartsMap.size() != 0){
				Set<String> keys = chartsMap.keySet();
				Iterator<String> iterator = keys.iterator();
				while(iterator.hasNext()){
					String key = iterator.next();
					if(key.contains(temp)){
						lastKey = key;
						break;
					}
				}
			}
			// Boards 7 and 12 are rebuilt only on Sunday (Calendar.DAY_OF_WEEK 1). On other days
			// their old snapshot stays in place.
			if(posi == 7 || posi == 12){
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				int weekday = c.get(Calendar.DAY_OF_WEEK);
				if(weekday == 1){
					update(posi, temp, updateTime, now, lastKey);
				}
			}else{
				update(posi, temp, updateTime, now, lastKey);
			}
			// Boards 6 and 11 restart from zero every day once 04:00 has passed; every other board
			// restarts only on Sunday. The clear runs after the rebuild, so the new snapshot still
			// holds the totals of the period just ended. A second call on the same day sees the
			// fresh key's time equal to updateTime and clears nothing.
			if(lastKey != null){
				long lastDate = Long.parseLong(lastKey.split("_")[0]);
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				int weekday = c.get(Calendar.DAY_OF_WEEK);//1,代表星期天
				if(lastDate<updateTime && now >= updateTime){
					if(posi == 6 || posi==11){
						sort_data_map[posi].clear();
						System.out.println("排行榜每周更新==============================="+posi);
						GameLogs.logs(38, "weekUpdate", posi);
					}else{
						if(weekday==1){
							sort_data_map[posi].clear();
							System.out.println("排行榜每周更新==============================="+posi);
							GameLogs.logs(38, "weekUpdate", posi);
						}
					}
				}
			}else{
				// No snapshot exists yet, so the same reset schedule applies as soon as 04:00 has
				// passed.
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				int weekday = c.get(Calendar.DAY_OF_WEEK);
				if(now >= updateTime){
					if(posi == 6 || posi==11){
						sort_data_map[posi].clear();
						System.out.println("排行榜每周更新==============================="+posi);
						GameLogs.logs(38, "weekUpdate", posi);
					}else{
						if(weekday==1){
							sort_data_map[posi].clear();
							System.out.println("排行榜每周更新==============================="+posi);
							GameLogs.logs(38, "weekUpdate", posi);
						}
					}
				}
			}
	}
	/**
	 * 排序每日发放
	 */
	private static void update(int posi,String temp,long updateTime,long now,String lastKey){
		// Rebuilds only when the stored snapshot is older than today's 04:00 and that time has
		// passed, so repeated calls in one day rebuild once. The previous leader is read before
		// the old key is removed. It is 0 when there was no snapshot or it was empty, and the new
		// leader is likewise 0 on an empty board.
		if(lastKey!=null){
			long lastDate = Long.parseLong(lastKey.split("_")[0]);
			if(lastDate<updateTime && now >= updateTime ){
				long before = 0;
				if(chartsMap.get(lastKey) != null && chartsMap.get(lastKey).size()!=0){
					before = chartsMap.get(lastKey).get(0).getUuid();
				}
				chartsMap.remove(lastKey);
				List<Charts> list = update(posi, temp, updateTime);
				long current = 0;
				if(list.size()!=0){
					current = list.get(0).getUuid();
				} 
				// The honour hand-over is attempted on every rebuild, but addChartsFirstHonour
				// acts only on Sunday.
				addChartsFirstHonour(posi, before, current);
			}
		}else{
			if(now >= updateTime ){
				List<Charts> list = update(posi, temp, updateTime);
				long current = 0;
				if(list.size()!=0){
					current = list.get(0).getUuid();
				} 
				addChartsFirstHonour(posi, 0, current);
			}
		}
	}
	/**
	 * 每日更新
	 */
	private static List<Charts> update(int posi,String temp,long updateTime){
		// Builds, sorts and stores one snapshot. Entries come from the running totals (tong ids
		// for boards 0-2, player uuids otherwise) or, for boards 5, 8 and 10, straight from the
		// player cache. Tongs that no longer resolve and players that are missing or have status 1
		// are left out.
		List<Charts> list = new ArrayList<Charts>();
		Charts c;
			if(posi==5 || posi==8 || posi==10){
				updatePerp(posi, list);
			}else{
				Map<Long, Integer> sort = sort_data_map[posi];
				for (Entry<Long, Integer> entry : sort.entrySet()) {
					if(posi<=2){
						TongBean tb = TongService.getTongByTongId(entry.getKey());
						if(tb==null){
							continue;
						}
						c = new Charts(entry.getKey(),entry.getValue(),0,0,0);
						list.add(c);
						GameLogs.logs(38, "sort", posi,entry.getKey(),entry.getValue());
					}else{
						PlayerCache pc = PlayerService.getUuidToPCache(entry.getKey());
						if(pc == null || pc.getStatus()==1){
							continue;
						}
						c = new Charts(entry.getKey(),entry.getValue(),pc.getLv(),pc.getExp(),pc.getLvUpTime());
						list.add(c);
						GameLogs.logs(38, "sort", posi,entry.getKey(),entry.getValue());
					}
				}
			}
		// An empty board is stored as it is and returns before padding and rewards, so no value-0
		// entries appear on it.
		if(list.size()==0){
			chartsMap.put(updateTime+"_"+temp,list);
			return list;
		}
		// Below 2000 entries the board is padded with value-0 entries for each tong that is not
		// dissolved and has no total. On player boards it pads with each cached player with a
		// status other than 1 and no total. Boards 5, 8 and 10 get no padding because their lists
		// already come from the cache.
		if(list.size()<2000){
			if(posi<3){
				List<TongBean> tbs = TongService.getAllTong();
				for (TongBean tongBean : tbs) {
					if(tongBean == null || tongBean.isDissolved()){
						continue;
					}
					if(sort_data_map[posi].get(tongBean.getTongId())!=null){
						continue;
					}
					c = new Charts(tongBean.getTongId(),0,0,0,0);
					list.add(c);
				}
			}else{
				if(posi==5 || posi==8 || posi==10){
				}else{
					GConcurrentHashMap<Long, PlayerCache> m = PlayerService.getUuidToPCache();
					for (Entry<Long, PlayerCache> entry : m.entrySet()) {
						if(entry == null){
							continue;
						}
						PlayerCache pc = entry.getValue();
						if(pc==null || pc.getStatus()==1){
							continue;
						}
						if(sort_data_map[posi].get(pc.getUuid())!=null){
							continue;
						}
						c = new Charts(pc.getUuid(),0,pc.getLv(),pc.getExp(),0);
						list.add(c);
					}
				}
			}
		}
		// 排序
		Collections.sort(list, new ChartC(posi));
		if(list.size()>2000){
			list = list.subList(0, 2000);
		}
		chartsMap.put(updateTime+"_"+temp,list);
		// Each of the top three places with a nonzero value gets a gift on boards 6, 7, 11 and 12.
		// On daily boards 6 and 11 it expires one minute short of a day (86400000 - 60000 ms). On
		// weekly boards 7 and 12 it expires one minute short of seven days (604800000 - 60000 ms).
		for(int j = 0;j<3 && j<list.size();j++){
			long uuid = list.get(j).getUuid();
			if(list.get(j).getValue()!=0){
				if(posi == 6 ){
					Player p = PlayerService.getPlayer(uuid);
					long expireTime = System.currentTimeMillis()+86400000-60000;
					p.addGift(GiftBean.newGiftBean(122205, expireTime));
				}if(posi == 7 ){
					Player p = PlayerService.getPlayer(uuid);
					long expireTime = System.currentTimeMillis()+86400000*7-60000;
					p.addGift(GiftBean.newGiftBean(122223, expireTime));
				}if(posi == 11 ){
					Player p = PlayerService.getPlayer(uuid);
					long expireTime = System.currentTimeMillis()+86400000-60000;
					p.addGift(GiftBean.newGiftBean(122206, expireTime));
				}if(posi == 12 ){
					Player p = PlayerService.getPlayer(uuid);
					long expireTime = System.currentTimeMillis()+86400000*7-60000;
					p.addGift(GiftBean.newGiftBean(122224, expireTime));
				}
			}
		}
		return list;
	}
	/**
	 * 更新玩家信息综合排行
	 */
	private static void updatePerp(int posi,List<Charts> list){
		// Takes each cached player's value: money for board 5, level for 8 and achievement count
		// for 10. It skips status-1 players and those still at the starting value (money 0, level
		// 1, no achievements). Level, exp and level-up time are copied into every entry.
		long value = 0;
		GConcurrentHashMap<Long, PlayerCache> pcm = PlayerService.getUuidToPCache();
		for (Entry<Long, PlayerCache> entry : pcm.entrySet()) {
			if(entry == null){
				continue;
			}
			PlayerCache pc = entry.getValue();
			if(pc==null || pc.getStatus()==1){
				continue;
			}
			if(posi==5){
				if(pc.getMoney()==0){
					continue;
				}
				value = pc.getMoney();
			}
			if(posi==8){
				if(pc.getLv()==1){
					continue;
				}
				value = pc.getLv();
			}
			if(posi==10){
				if(pc.getAchievement()==0){
					continue;
				}
				value = pc.getAchievement();
			}
			Charts c = new Charts(pc.getUuid(),value,pc.getLv(),pc.getExp(),pc.getLvUpTime());
			list.add(c);
			GameLogs.logs(38, "sort", posi,entry.getKey(),entry.getValue());
		}
	}
	/**
	 * 初始化 排行榜基本数据 ，便于更新信息
	 */
	public static void initData(int posi,String data){
		// Loads saved totals in the form "uuid,value#uuid,value"; a blank string leaves the map as
		// it is. Entries are put, so a repeated uuid keeps its last value and totals for other ids
		// remain. A group without a comma or with a non-number throws out of the method, but the
		// groups before it stay loaded.
		if(StringUtils.isBlank(data)){
			return;
		}
		String[] groups = data.split("#");
		for(String group:groups){
			if(StringUtils.isBlank(data)){
				return;
			}
			String[] fields = group.split(",");
			sort_data_map[posi].put(Long.parseLong(fields[0]), Integer.parseInt(fields[1]));
		}
	}
	/**
	 * 初始化 排行榜
	 */
	public static void initCharts(String key,String data){
		// Restores a snapshot saved as "<time>;uuid,value,lv,exp,lvUpTime#..." and files it under
		// "<time>_<key>", the same shape update produces. With no ';' or nothing after it, the
		// board is stored empty. Otherwise entries are appended to any list already under that
		// key.
		if(StringUtils.isBlank(data)){
			return;
		}
		String[] parts = data.split(";");
		key = parts[0]+"_"+key;
		if(parts.length<2){
			chartsMap.put(key, new ArrayList<Charts>());
			return;
		}
		String[] groups = parts[1].split("#");
		List<Charts> list = chartsMap.get(key);
		if(list==null){
			list = new ArrayList<Charts>();
		}
		for(String group:groups){
			if(StringUtils.isBlank(data)){
				return;
			}
			String[] fields = group.split(",");
			list.add(new Charts(Long.parseLong(fields[0]), Long.parseLong(fields[1]),Integer.parseInt(fields[2]),Integer.parseInt(fields[3]),Long.parseLong(fields[4])));
		}
		chartsMap.put(key, list);
	}
	/**
	 * 排行榜展示
	 */
	public static void chartsView(int posi,long uuid){
		// Shows the current snapshot of board posi, with the viewer as the highlighted entry.
		List<Charts> charts = null ;
		Set<String> keys = chartsMap.keySet();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			if(key.contains(SORTS_KEY[posi])){
				charts = chartsMap.get(key);
				break;
			}
		}
		jsonChartsView(posi, uuid, charts,uuid);
	}
	/**
	 * 界面展示排行榜
	 */
	private static void jsonChartsView(int posi,long uuid,List<Charts> charts,long tuuid){
		// Fills one of four layouts by board: list_0 (4 columns) for boards 0-2, list_3 (5) for
		// 8-10, list_1 (6) for 3 and 4, and list_2 (5) for the rest. charts holds the rows to
		// list, while rcharts is the full current board, so the rank column shows the absolute
		// place. For example, the fifth row of a window that starts at place 8 shows 12.
		JsonUi json = new JsonUi("shejiao_paihangbang");
		List<Charts> rcharts = getChartsByPosi(posi);
		if(posi==0|| posi==1 || posi ==2){
			ListBox list = json.bindListBox("list_0", 4);
			if(charts==null||charts.size()==0){
				json.hidden();
				json.send(uuid);
				SCNotice.notice(uuid, I18n.c("charts.view.notice"));
				return;
			}
			// Only indices below 50 are rendered. An unresolved tong is skipped but still uses up
			// its index, so fewer than 50 rows can appear.
			for(int i = 0;i<charts.size();i++){
				Charts cs = charts.get(i);
				TongBean tong = TongService.getTongByTongId( cs.getUuid());
				if(tong == null){
					continue;
				}
				if(i >= 50){
					break;
				}
				// The viewer or search target (tuuid) gets the second colour, and everyone else
				// gets the default.
				String color = "#b2ff88";
				if(charts.get(i).getUuid() == tuuid){
					color = "#ece05b";
				}
				list.add(getCharts(cs.getUuid(), charts) == null ? color+I18n.c("charts.view.lv") : color+(rcharts.indexOf(cs)+1));
				// The tong name row carries the tong id, converted by UUID.longToInt, as its
				// attached value.
				list.add(color+tong.getTongName(), UUID.longToInt(tong.getTongId()));
				list.add(color+tong.getTongMemberCount()+"/"+tong.getMemberNumLimit());
				switch(posi){
					case 0:
						list.add(color+cs.getValue());
						break;
					case 1:
						list.add(color+cs.getValue());
						break;
					case 2:
						list.add(color+StringUtils.moneyStr(cs.getValue()));
						break;
				}
			}
		}else{
			if(posi == 8|| posi==9 || posi==10){
				ListBox list = json.bindListBox("list_3", 5);
				if(charts==null||charts.size()==0){
					json.hidden();
					json.send(uuid);
					SCNotice.notice(uuid, I18n.c("charts.view.notice"));
					return;
				}
				for(int i = 0;i<charts.size();i++){
					Charts cs = charts.get(i);
					PlayerCache pc = PlayerService.getUuidToPCache(cs.getUuid());
					if(pc==null){
						continue;
					}
					if(i >= 50){
						break;
					}
					String color = "#b2ff88";
					if(charts.get(i).getUuid() == tuuid){
						color = "#ece05b";
					}
					list.add(getCharts(cs.getUuid(), charts) == null ? "#b2ff88"+I18n.c("charts.view.name") : color+(rcharts.indexOf(cs)+1));
					list.add(color+pc.getName());
					list.add(color+PlayerCache.getJobName(pc.getJob()));
					if(posi==8){
						// The level board shows the tong found by player id, or a placeholder text
						// when the player has none.
						TongBean tong = TongService.getTongByPlayerId(cs.getUuid());
						list.add(tong==null ? color+I18n.c("charts.view.tong"):color+tong.getTongName());
					}
					switch(posi){
						case 8:
							list.add(color+cs.getValue());
							break;
						case 9:
							list.add(color+cs.getValue());
							list.add(color+cs.getLv());
							break;
						case 10:
							// The value is shown as a percentage of all defined achievements, e.g.
							// 30 of 120 gives 30*100/120 = 25%.
							list.add(color+cs.getValue()*100/StaticData.getAllAchievement().size()+"%");
							list.add(color+cs.getLv());
					}
				}
			}else{	
				if(posi == 3|| posi==4){
					ListBox list = json.bindListBox("list_1", 6);
					if(charts==null||charts.size()==0){
						json.hidden();
						json.send(uuid);
						SCNotice.notice(uuid, I18n.c("charts.view.notice"));
						return;
					}
					for(int i = 0;i<charts.size();i++){
						Charts cs = charts.get(i);
						PlayerCache pc = PlayerService.getUuidToPCache(cs.getUuid());
						if(pc==null){
							continue;
						}
						if(i >= 50){
							break;
						}
						String color = "#b2ff88";
						if(charts.get(i).getUuid() == tuuid){
							color = "#ece05b";
						}
						list.add(getCharts(cs.getUuid(), charts) == null ? color+I18n.c("charts.view.name") : color+(rcharts.indexOf(cs)+1));
						list.add(color+pc.getName());
						list.add(color+PlayerCache.getJobName(pc.getJob()));
						list.add(color+cs.getLv());
						// Here the tong comes from the id stored in the player's cache entry.
						TongBean tong = TongService.getTongByTongId(pc.getTongId());
						list.add(tong==null ? color+I18n.c("charts.view.tong") : color+tong.getTongName());
						switch(posi){
							case 3:
								list.add(color+cs.getValue());
								break;
							case 4:
								list.add(color+cs.getValue());
								break;
						}
					}
				}else{
					// pc is the viewer's own cache entry, and its visibility flag is sent as
					// "show" before the rows.
					PlayerCache pc = PlayerService.getUuidToPCache(uuid);
					JsonWriter jw = json.getJsonWriter();
					jw.writeObject("show", pc.getShowView());
					ListBox list = json.bindListBox("list_2", 5);
					if(charts==null||charts.size()==0){
						json.hidden();
						json.send(uuid);
						SCNotice.notice(uuid, I18n.c("charts.view.notice"));
						return;
					}
					for(int i = 0;i<charts.size();i++){
						Charts cs = charts.get(i);
						PlayerCache scD = PlayerService.getUuidToPCache(cs.getUuid());
						if(scD==null){
							continue;
						}
						if(i >= 50){
							break;
						}
						String color = "#b2ff88";
						if(cs.getUuid() == tuuid){
							color = "#ece05b";
						}
						list.add(getCharts(cs.getUuid(), charts) == null ? color+I18n.c("charts.view.name") : color+(rcharts.indexOf(cs)+1));
						// The money board always shows full names. On the other boards in this
						// layout, a player with isShowView set shows only the first character,
						// e.g. "Alice" becomes "A****".
						if(posi == 5){
							list.add(color+scD.getName());
						}else{
							String s = scD.getName();
							if(scD.isShowView()){
								char[] cs2 = s.toCharArray();
								for(int j = 1;j<cs2.length;j++){
									cs2[j] = '*';
								}
								s = new String(cs2);
								list.add(color+s);
							}else{
								list.add(color+s);
							}
						}
						list.add(color+PlayerCache.getJobName(scD.getJob()));
						list.add(color+cs.getLv());
						switch(posi){
							case 5:
								list.add(color+StringUtils.moneyStr(cs.getValue()));
								break;
							case 6:
								list.add(color+cs.getValue());
								break;
							case 7:
								list.add(color+cs.getValue());
								break;
							case 11:
								list.add(color+cs.getValue());
								break;
							case 12:
								list.add(color+cs.getValue());
								break;
						}
					}
				}
			}
		}
		// The panel is sent only to the viewer, not to the highlighted target.
		json.hidden();
		json.send(uuid);
	}
	
	/**
	 * 搜索排行榜
	 */
	public static void searchCharts(long uuid,String name,int posi){
		// Boards above 2 search by player name and boards 0-2 by tong name. A player with
		// isShowView set cannot be found, and a name that is not on the board gets the same
		// notice. A hit renders a window around the target with the target highlighted.
		if(StringUtils.isBlank(name)){
			SCNotice.notice(uuid, I18n.c("charts.search.notice"));
			return;
		}
		if(posi>2){
			long tuuid = PlayerService.getUuidByName(name);
			// 如果玩家不存在
			if(tuuid==0){
				SCNotice.notice(uuid, I18n.c("charts.search.noplayer"));
				return;
			}
			PlayerCache pc = PlayerService.getUuidToPCache(tuuid);
			if(pc.isShowView() ){
				SCNotice.notice(uuid, I18n.c("charts.show.notice"));
				return;
			}
			List<Charts> charts = getChartsByPosi(posi);
			// 排行榜没有他无法查找
			if(charts==null || charts.size()==0 ){
				SCNotice.notice(uuid, I18n.c("charts.show.notice"));
				return;
			}
			boolean flag = false;
			for(Charts c:charts){
				if(c.getUuid()!=tuuid){
					continue;
				}
				List<Charts> search = getSearcheCharts(tuuid,charts.indexOf(c),charts);
				jsonChartsView(posi, uuid, search,tuuid);
				flag = true;
				break;
			}
			if(!flag){
				SCNotice.notice(uuid, I18n.c("charts.show.notice"));
			}
		}else{
			TongBean tong = TongService.getTongByName(name);
			if(tong==null){
				SCNotice.notice(uuid, I18n.c("charts.search.notong"));
				return;
			}
			List<Charts> charts = getChartsByPosi(posi);
			// An empty tong board ends the search without any notice.
			if(charts==null || charts.size() == 0 ){
				return;
			}
			long tuuid = tong.getTongId();
			boolean flag = false;
			for(Charts c:charts){
				if(c.getUuid()!=tuuid){
					continue;
				}
				List<Charts> search = getSearcheCharts(tuuid,charts.indexOf(c),charts);
				jsonChartsView(posi, uuid, search,tuuid);
				flag = true;
				break;
			}
			if(!flag){
				SCNotice.notice(uuid, I18n.c("charts.show.notice"));
			}
		}
	}
	/**
	 * 获取当前排行榜
	 */
	public static List<Charts> getChartsByPosi(int posi){
		// Returns the first snapshot whose key contains the board's SORT_ key, or null when none
		// exists yet. Callers receive the stored list itself.
		String temp = SORTS_KEY[posi];
		String key = null;
		Set<String> set = chartsMap.keySet();
		boolean flag = false;
		for (String ss : set) {
			if(ss.contains(temp)){
				flag = true;
				key = ss;
				break;
			}
		}
		if(flag){
			return chartsMap.get(key);
		}else{
			return null;
		}
	}
	/**
	 * 搜索排行榜 index当前位置 list 
	 */
	private static List<Charts> getSearcheCharts(long tuuid,int index,List<Charts> charts){
		// Collects up to three entries before index, the entry itself and up to three after,
		// clipped at both ends. Index 1 in a board of 10 gives indices 0-4, and index 8 gives 5-9.
		List<Charts> search = new ArrayList<Charts>();
		int min = index - 3;
		for(int i = min;i<index;i++){
			if(i<0){
				continue;
			}
			if(charts.get(i)==null){
				continue;
			}
			search.add(charts.get(i));
		}
		search.add(charts.get(index));
		for(int i = 1;i < 4;i++){
			int pos = index + i;
			if(pos >= charts.size()){
				break;
			}
			if(charts.get(pos)==null){
				continue;
			}
			search.add(charts.get(pos));
		}
		return search;
	}
	/**
	 * 排行榜综合排行 第一荣誉
	 */
	public static void addChartsFirstHonour(int posi,long before,long current){
		// Acts only on Sunday. The previous leader goes in evn.relaseUuid and the board index in
		// evn.value, and HonourService is called with the new leader.
		if(DateUtils.getDateField(Calendar.DAY_OF_WEEK) != 1 ){
			return;
		}
		Evn evn = new Evn();
		evn.value = posi;
		evn.relaseUuid = before;
		HonourService.runC(current, evn, "chartsFirst");
	}
	/**
	 * 获取玩家的数值
	 */
	public static Charts getCharts(long uuid,List<Charts> charts){
		// Linear search by uuid that returns the first match or null. A null list throws from the
		// for-each loop.
		for(Charts c:charts){
			if(uuid == c.getUuid()){
				return c;
			}
		}
		return null;
	}
	/**
	 * 搜索我的排行榜
	 */
	public  static void getSearcheMyCharts(long uuid,int posi){
		// Lists the player's own entry first, then each type-0 friend found on the board, in
		// friend-list order. A player absent from the board gets a notice and nothing else, even
		// when friends are on it.
		List<Charts> charts = getChartsByPosi(posi);
		if(charts==null|| charts.size()==0){
			SCNotice.notice(uuid, I18n.c("charts.view.notice"));
			return;
		}
		List<Charts> myCharts =  new ArrayList<Charts>();
		boolean flag = false;
		for(Charts c:charts){
			if(uuid== c.getUuid()){
				myCharts.add(c);
				flag = true;
				break;
			}
		}
		if(!flag){
			SCNotice.notice(uuid, I18n.c("charts.search.my"));
			return;
		}
		List<FriendBean> friends = FriendService.getFriendByType(uuid, 0);
		for(FriendBean friendBean:friends){
			long friend = friendBean.getTargetUuid();
			Charts ch = getCharts(friend, charts);
			if(ch ==null){
				continue;
			}
			myCharts.add(ch);
		}
		jsonChartsView(posi, uuid, myCharts,uuid);
	}
	/**
	 * 设置自己是否排行榜中可见
	 */
	public static void setIsShow(long uuid,int show){
		// Setting the value already stored sends nothing. Otherwise the flag is stored and a
		// notice follows: the "yes" text for 0 and the "no" text for any other value.
		PlayerCache pc = PlayerService.getUuidToPCache(uuid);
		if(show ==  pc.getShowView()){
			return ;
		}
		pc.setShowView(show);
		if(show == 0){
			SCNotice.notice(uuid,I18n.c("charts.show.yes"));
		}else{
			SCNotice.notice(uuid,I18n.c("charts.show.no"));
		}
	}

	/**
	 * 更新排序并启动每日定时更新
	 */
	public static void updateAndScan(){
		// With no snapshots loaded, each board gets an empty snapshot stamped with the current
		// minute. After 04:00 that stamp is above today's updateTime (e.g. ...1530 against
		// ...0400), so the first rebuild waits for the next day's 04:00. Otherwise each board goes
		// through update(i) once, so a snapshot older than today's 04:00 is rebuilt now.
		try { 
			// 当前时间
			long now = Long.parseLong(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmm"));
			int size = chartsMap.size();
			if(size==0){
				for(int i = 0;i<SORTS_KEY.length;i++){
					String temp = SORTS_KEY[i];
					chartsMap.put(now+"_"+temp, new ArrayList<Charts>());
				}
			}else{
				for(int i = 0;i<SORTS_KEY.length;i++){
					update(i);
				}
			}
			// 每日4点定时更新
			TimerManager.scheduleMany(new ChartsTimer(), DateUtils.dayBreak("04:00:00"), 1000L*60*60*24, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取玩家的当前排行榜数值
	 */
	public static int curChartsData(long uuid,int posi){
		// Returns the live running total for uuid on board posi, not the snapshot value, and 0
		// when there is none. After a reset it counts again from 0.
		Map<Long,Integer> data = sort_data_map[posi];
		if(data==null){
			return 0 ;
		}else{
			if(data.get(uuid)==null){
				return 0;
			}else{
				return data.get(uuid);
			}
		}
	}
	
	/**
	 * Shortcuts to the live totals of boards 11, 12, 6 and 7.
	 */
	public static int dailyRechargeData(long uuid){
		return curChartsData(uuid,11);
	}
	public static int weekRechargeData(long uuid){
		return curChartsData(uuid,12);
	}
	public static int dailyConsume(long uuid){
		return curChartsData(uuid,6);
	}
	public static int weekConsume(long uuid){
		return curChartsData(uuid,7);
	}

	public static void main(String[] args) {
		Date date = new Date(1370241219484l);
		System.out.println(date);
	}


}
