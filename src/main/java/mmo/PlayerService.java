/*
 * Keeps every character's loaded state and summary record in process-wide static maps, and moves
 * that data between memory and the database. At class load the static block reads all summary rows
 * into the name and uuid lookups and schedules the periodic write-back and the daily resets. Full
 * player objects are loaded on demand by getPlayerDTO and dropped by a delayed timeout task once
 * they have sat idle. Registration, login, logout, level-up, NPC talk and power changes all read
 * and change the same summary records, which flushAllCacheToDb writes out in batches. A separate
 * text cache holds other services' state, serialised into numbered chunks by the set…Cache methods
 * and routed back to those services by key through initOtherCache.
 */
package mmo;

import common.TimerManager;
import common.scripts.handler.ScriptHandler;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;

import engine.Config;
import engine.db.DBFlushTimer;
import engine.utils.GConcurrentHashMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mmo.achievement.AchievementService;
import mmo.achievement.evn.CPlayerLvEvn;
import mmo.activity.BetInfo;
import mmo.activity.ChuangGong;
import mmo.activity.HorseRaceReward;
import mmo.activity.HorseRaceService;
import mmo.activity.act.ActivityService;
import mmo.actor.AbstractNpc;
import mmo.actor.ActiveNpc;
import mmo.actor.Actor;
import mmo.actor.Actor.OpenKill;
import mmo.actor.Gate;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.actor.PlayerBean;
import mmo.actor.TouchNpc;
import mmo.actor.timer.CheckAttackState;
import mmo.actor.timer.CheckCompareState;
import mmo.actor.timer.OnlineStaTimer;
import mmo.actor.timer.PlayOnlineGoodEvilTimer;
import mmo.actor.timer.RehpAndMpTimer;
import mmo.actor.timer.YellowNameTimer;
import mmo.battlefield.KillAllService;
import mmo.battlefield.MiracleService;
import mmo.battlefield.ProtectService;
import mmo.charts.Charts;
import mmo.charts.ChartsService;
import mmo.chat.ChatService;
import mmo.dao.PlayerCache;
import mmo.dao.PlayerDAO;
import mmo.exchange.ExchangeService;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.gift.GiftService;
import mmo.honour.HonourService;
import mmo.honour.evn.FullLvFirstEvn;
import mmo.honour.evn.PlayerLvEvn;
import mmo.honour.evn.TalkEvn;
import mmo.honour.evn.TalkNpcEvn;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.marry.MarryService;
import mmo.marry.Wedding;
import mmo.master.MasterBox;
import mmo.master.MasterService;
import mmo.milestone.MileStoneService;
import mmo.notice.NoticeService;
import mmo.offline.OfflineService;
import mmo.pk.PVPService;
import mmo.pk.buff.BuffManager;
import mmo.skill.DowerTimer;
import mmo.skill.MovementTimer;
import mmo.skill.SkillService;
import mmo.social.FriendService;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.team.Team;
import mmo.team.TeamMember;
import mmo.team.TeamService;
import mmo.templet.InstanceTemplate;
import mmo.templet.SuitTemplate;
import mmo.templet.TaskTemplate;
import mmo.tong.TongService;
import mmo.utils.Def;
import mmo.utils.StaticData;
import mmo.utils.UUID;
import mmo.vip.VipInfo;
import mmo.vip.VipService;

import network.session.SessionManager;
import network.session.UserSession;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCAutoPkConfig;
import protocol.serverpackets.SCBagList;
import protocol.serverpackets.SCEquipUpdate;
import protocol.serverpackets.SCMaxMp;
import protocol.serverpackets.SCMoneyUpdate;
import protocol.serverpackets.SCMsgLogo;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCNpcMsg;
import protocol.serverpackets.SCRemoveActor;
import protocol.serverpackets.SCRmbUpdate;
import protocol.serverpackets.SCSkillBar;
import protocol.serverpackets.SCSkills;
import protocol.serverpackets.SCUpdateMp;

/** playerDTO管理 */
public class PlayerService
{
	/**
	 * Hour buckets used by addTimeFrame; each "a-b" covers hours a up to but not including b, so
	 * together the four cover every HOUR_OF_DAY value from 0 to 23.
	 */
	private static String[] TIME_FRAME = new String[] { "0-6", "6-12", "12-18", "18-24" };
	/**
	 * Loaded player objects by uuid; filled by load and regPlayer, emptied by remove, and
	 * consulted by isOnline.
	 */
	public static GConcurrentHashMap<Long, PlayerDTO> pdtos = new GConcurrentHashMap<Long, PlayerDTO>(false);
	/**
	 * Pending PlayerDTOTimeOut futures by uuid, at most one per player, replaced on every load.
	 */
	private static GConcurrentHashMap<Long, ScheduledFuture> sfs = new GConcurrentHashMap<Long, ScheduledFuture>();
	/**
	 * Together with nameToUuid this forms a two-way name lookup that initName, regPlayer and
	 * setPlayerName keep in step.
	 */
	private static GConcurrentHashMap<Long, String> uuidToName = new GConcurrentHashMap<Long, String>(false);
	private static GConcurrentHashMap<String, Long> nameToUuid = new GConcurrentHashMap<String, Long>(false);
	/**
	 * Summary record of every character read at startup, offline ones included; most accessors
	 * here read and change these records instead of the database.
	 */
	private static GConcurrentHashMap<Long, PlayerCache> uuidToPCache = new GConcurrentHashMap<Long, PlayerCache>(false);
	/**
	 * Per-player daily counts, emptied once every 24 hours by the task scheduled in initName.
	 */
	public static GConcurrentHashMap<Long, Integer> daykills = new GConcurrentHashMap<Long, Integer>(false);
	/**
	 * Serialised state of other services keyed by text; chunked values use the base key followed
	 * by a number starting at 1.
	 */
	private static GConcurrentHashMap<String, String> otherCache = new GConcurrentHashMap<String, String>(false);
	/**
	 * Flush task for otherCache and its future, both set by initOtherCache; flushAllToDB cancels
	 * the future and runs the task once itself.
	 */
	private static OtherDTO odto;
	private static ScheduledFuture<?> otherSf;
	/**
	 * Uuids of players whose login handling finished, mapped to the time of first entry;
	 * playerLoginHandler adds and logout removes.
	 */
	private static GConcurrentHashMap<Long, Long> allPlayers = new GConcurrentHashMap<Long, Long>();

	public static GConcurrentHashMap<Long, Long> getAllPlayers()
	{
		return allPlayers;
	}

	/**
	 * Each setter called here first drops every otherCache key containing its base key, so stale
	 * chunks left by a larger earlier snapshot don't survive a smaller new one.
	 */
	public static void writeOtherCache()
	{
		TongService.avalonGuardInfo.flush();
		setWeddingToOtherCache("weeding", MarryService.weddingMap);
		setWeddingReturnToOtheCache("weddingreturn", MarryService.weddingReturn);

		try
		{
			// Each charts entry is stored under the first sort key its own key contains, and the
			// break keeps one entry from being written under two keys. An exception is printed and
			// ends the charts loop, but the calls after this block still run.
			for (Entry<String, List<Charts>> entry : ChartsService.chartsMap.entrySet())
			{
				for (String sortKey : ChartsService.SORTS_KEY)
				{

					if (entry.getKey().contains(sortKey))
					{
						setChartsToOtherCache(sortKey, entry);
						break;

					}

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Relies on SORT_DATA_KEY having at least as many elements as sort_data_map, the two being
		// indexed in parallel.
		for (int j = 0; j < ChartsService.sort_data_map.length; j++)
		{
			setChartsDataToOtherCache(ChartsService.SORT_DATA_KEY[j], ChartsService.sort_data_map[j]);
		}

		setEthics("ethice", MasterService.ethics);
		setChushiR("chushi", MasterService.chushi);
		setMasterBox("masterBox", MasterService.masterBox);
		setJyhadPoint("jyhadPoint", ActivityService.jyhadPoint);
		setFirstLv("firstLv_60", FullLvFirstEvn.isfirst);
		setBetInfo("horserace_betInfo", HorseRaceService.betInfoMap);
		setHorseReward("horserace_rewards", HorseRaceService.horseRewards);
	}

	/**
	 * s starts at 1 and is checked before each append, so the first chunk is cut when s reaches
	 * 1500 and holds 1499 entries, later ones 1500 each. With 3200 rewards the values land in key1
	 * (1499), key2 (1500) and key3 (201). Each reward is written as its toString followed by "#".
	 */
	private static void setHorseReward(String key, Map<Long, HorseRaceReward> horseRewards)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (horseRewards == null) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();
		for (Entry<Long, HorseRaceReward> entry : horseRewards.entrySet())
		{
			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;
				sb.replace(0, sb.length(), "");
			}
			sb.append(entry.getValue().toString());
			sb.append("#");
			s++;
		}
		// The length test always passes, so the last chunk is stored even when empty; a null-free
		// empty map still leaves key1 holding an empty string.
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}
	}

	/**
	 * Same chunking as setHorseReward, one bet per toString followed by "#".
	 */
	private static void setBetInfo(String key, Map<Long, BetInfo> betInfoMap)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (betInfoMap == null) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();
		for (Entry<Long, BetInfo> entry : betInfoMap.entrySet())
		{
			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;
				sb.replace(0, sb.length(), "");
			}
			sb.append(entry.getValue().toString());
			sb.append("#");
			s++;
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}
	}

	/**
	 * Stored unchunked under the exact key as "1" or "0".
	 */
	private static void setFirstLv(String key, AtomicBoolean isfirst)
	{
		otherCache.put(key, isfirst.get() ? "1" : "0");
	}

	/**
	 * Entries are written as "uuid,value#", so player 42 with value 7 gives "42,7#"; chunking as
	 * in setHorseReward.
	 */
	private static void setChartsDataToOtherCache(String key, Map<Long, Integer> sortMap)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (sortMap == null) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();
		for (Entry<Long, Integer> entry : sortMap.entrySet())
		{
			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;
				sb.replace(0, sb.length(), "");
			}
			sb.append(entry.getKey()).append(",").append(entry.getValue());
			sb.append("#");
			s++;
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}
	}

	/**
	 * Writes the key and the first three ints of each array as "uuid,a,b,c#", so 42 with {3,1,9}
	 * gives "42,3,1,9#"; each array must hold at least three values.
	 */
	private static void setJyhadPoint(String key, Map<Long, int[]> jyhadPoint)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (jyhadPoint == null) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();
		for (Entry<Long, int[]> entry : jyhadPoint.entrySet())
		{
			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;
				sb.replace(0, sb.length(), "");
			}
			sb.append(entry.getKey()).append(",").append(entry.getValue()[0]).append(",").append(entry.getValue()[1]).append(",").append(entry.getValue()[2]);
			sb.append("#");
			s++;
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}
	}

	/**
	 * Null boxes are skipped and not counted by s, so they don't use up chunk space.
	 */
	private static void setMasterBox(String key, ConcurrentLinkedQueue<MasterBox> masterBox)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (masterBox == null) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();
		for (MasterBox mb : masterBox)
		{
			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;
				sb.replace(0, sb.length(), "");
			}
			if (mb == null) continue;
			sb.append(mb.toString());
			sb.append("#");
			s++;
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}
	}

	/**
	 * Every value is followed by a comma, the last one included, so 42 with {5,6} gives
	 * "42,5,6,#"; null arrays are skipped and not counted.
	 */
	private static void setChushiR(String key, Map<Long, long[]> chushi)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}

		if (chushi == null) return;

		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();

		for (Entry<Long, long[]> entry : chushi.entrySet())
		{
			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;
				sb.replace(0, sb.length(), "");
			}

			long[] tcr = entry.getValue();
			if (tcr == null) continue;

			sb.append(entry.getKey()).append(",");
			for (long value : tcr)
			{
				sb.append(value).append(",");
			}
			sb.append("#");
			s++;
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}
	}

	/**
	 * Only the value is written for each entry, not its uuid key; null values are skipped and not
	 * counted.
	 */
	private static void setEthics(String key, GConcurrentHashMap<Long, Integer> ethics)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (ethics == null) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();
		for (Entry<Long, Integer> entry : ethics.entrySet())
		{
			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;
				sb.replace(0, sb.length(), "");
			}
			Integer tcr = entry.getValue();
			if (tcr == null) continue;
			sb.append(tcr.toString());
			sb.append("#");
			s++;
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}
	}

	/**
	 * Writes one unchunked value under the exact key: the part of the entry's key before its first
	 * "_", a ";", then each non-null chart's toString followed by "#".
	 */
	private static void setChartsToOtherCache(String key, Entry<String, List<Charts>> entry)
	{

		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (entry == null) return;
		StringBuilder sb = new StringBuilder();

		sb.append(entry.getKey().split("_")[0]).append(";");
		for (Charts c : entry.getValue())
		{
			if (c == null) continue;
			sb.append(c.toString());
			sb.append("#");
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key, sb.toString());
		}
	}

	/**
	 * Same chunking as setHorseReward over a list; null weddings are skipped and not counted.
	 */
	private static void setWeddingReturnToOtheCache(String key, List<Wedding> weddingReturn)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (weddingReturn == null) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();
		for (Wedding wedding : weddingReturn)
		{
			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;

				sb.replace(0, sb.length(), "");
			}
			if (wedding == null) continue;
			sb.append(wedding.toString());
			sb.append("#");
			s++;
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}
	}

	/**
	 * Public form of the chunked writer for maps of preformatted strings, each written as
	 * "uuid,value#". A null or blank value is written as "uuid,0,0,#" and still counts toward the
	 * chunk size.
	 */
	@SuppressWarnings("all")
	public static void setToStringOtherCache(String key, Map<Long, String> map)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (map == null) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();
		for (Object e : map.entrySet())
		{

			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;

				sb.replace(0, sb.length(), "");
			}

			Entry en;

			en = (Entry) e;
			long uuid = (Long) en.getKey();
			String value = (String) en.getValue();

			sb.append(uuid);
			sb.append(",");
			if (value == null || value.trim().length() == 0)
			{
				sb.append("0").append(",").append("0").append(",").append("#");
				s++;
				continue;

			}

			sb.append(value);
			sb.append("#");
			s++;
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}

	}

	/**
	 * Only records whose write flag is set are sent. Full groups of 50 rows go through the batch
	 * update, and whatever is left is written one row at a time, so 120 dirty records give two
	 * batches of 50 and then 20 single updates. The whole loop sits in one try, so an exception
	 * stops the rest of the flush.
	 */
	public static void flushAllCacheToDb()
	{
		try
		{
			int size = uuidToPCache.size();
			if (size == 0)
			{
				return;
			}

			Object[][] obj = new Object[50][];
			int i = 0;
			for (Entry e : uuidToPCache.entrySet())
			{
				long uuid = (Long) e.getKey();
				PlayerCache pc = (PlayerCache) e.getValue();
				if (!pc.getIsWrite()) continue;
				// Twenty-one values per row with the uuid in the last slot; the same row layout
				// goes to both the batch and the single-row update.
				obj[i] = new Object[21];
				obj[i][0] = pc.getAwardMark();
				obj[i][1] = pc.getPoints();
				obj[i][2] = pc.getGsPoint();
				obj[i][3] = pc.getLv();
				obj[i][4] = pc.getExp();
				obj[i][5] = pc.getMoney();
				obj[i][6] = pc.getExteriorId();
				obj[i][7] = pc.getMoraWinTongBao();
				obj[i][8] = pc.getConsumerRmb();
				obj[i][9] = pc.getConsumerRmbWeek();
				obj[i][10] = pc.getPower();
				obj[i][11] = pc.getRmb();
				obj[i][12] = pc.getHonor();
				obj[i][13] = pc.getMedal();
				obj[i][14] = pc.getKills();
				obj[i][15] = pc.getAchievement();
				obj[i][16] = pc.getShowView();
				obj[i][17] = pc.getTimeFrame();
				obj[i][18] = pc.getCreateTime();
				obj[i][19] = pc.getLvUpTime();
				obj[i][20] = uuid;

				i++;
				if (i % 50 == 0)
				{
					PlayerDAO.updateAllPlayerCache(obj);
					// A fresh array is taken for each batch instead of clearing the old one in
					// place.
					obj = new Object[50][];
					i = 0;
				}
			}

			if (i > 0)
			{
				for (int t = 0; t < i; t++)
				{
					PlayerDAO.updatePlayerCache(obj[t]);
				}
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Runs at class load after the map fields above are set, which initName needs because it fills
	 * them; placed above those declarations it would find them still null.
	 */
	static
	{
		initName();
	}

	static volatile long count = 0;

	/**
	 * Loaded records start with their write flag cleared, so the first flush only writes changes
	 * made after startup. A SQL failure is printed and leaves the maps empty, but the timers below
	 * are still scheduled.
	 */
	private static void initName()
	{
		try
		{
			List<PlayerCache> list = PlayerDAO.readAllPlayerCache();
			for (PlayerCache c : list)
			{
				nameToUuid.put(c.getName(), c.getUuid());
				uuidToName.put(c.getUuid(), c.getName());
				uuidToPCache.put(c.getUuid(), c);
				c.setIsWrite(false);
			}

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		DBFlushTimer.add(new PlayerCacheWriteToDb());
		// First run at the time DateUtils.dayBreak gives for "23:59:59", then every 86,400,000 ms,
		// which is 24 hours.
		TimerManager.scheduleMany(new Runnable()
		{
			@Override
			public void run()
			{
				daykills.clear();
			}
		}, DateUtils.dayBreak("23:59:59"), 86400000L, TimeUnit.MILLISECONDS);
		// Daily power top-up for online players on the same schedule as the daily kill reset.
		TimerManager.scheduleMany(new IncPower(), DateUtils.dayBreak("23:59:59"), 86400000L, TimeUnit.MILLISECONDS);
	}

	/**
	 * Writes everything out in one pass: clears every loaded DTO, stops the scheduled other-cache
	 * task, runs that task once directly, then writes the dirty summary records.
	 */
	public static void flushAllToDB()
	{
		System.out.println("flush player data to db .....");
		// Iterates a snapshot array, so changes to pdtos during the loop don't affect which DTOs
		// are visited.
		for (Object item : pdtos.values().toArray())
		{
			PlayerDTO dto = (PlayerDTO) item;
			dto.clear();
		}
		System.out.println("flush end .....\nflush other cache to db");
		if (otherSf != null)
		{
			otherSf.cancel(true);
		}
		if (odto != null)
		{
			odto.run();
		}
		flushAllCacheToDb();
		System.out.println("flush end .....");
	}

	/**
	 * Loads every stored row into otherCache, turns a null params value into "", and hands each
	 * key to readOtherCache. The flush task exists only after this runs, so until then
	 * flushAllToDB skips the other-cache write.
	 */
	public static void initOtherCache()
	{
		try
		{
			List<Map> maplist = PlayerDAO.readAllOtherCache();
			for (int i = 0; i < maplist.size(); i++)
			{
				Map m = maplist.get(i);
				String params = (String) m.get("params");
				if (params == null) params = "";
				String key = (String) m.get("keyValue");
				otherCache.put(key, params);
				readOtherCache(key);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		odto = new OtherDTO();
		otherSf = DBFlushTimer.add(odto);
	}

	/**
	 * Routes by substring, so chunked keys such as "masterBox1" and "masterBox2" each reach their
	 * service with their own piece. A key that contains more than one of these texts is passed to
	 * each matching service.
	 */
	private static void readOtherCache(String key)
	{
		if (key.trim().contains("weeding"))
		{
			MarryService.initWedding(otherCache.get(key));
		}
		if (key.trim().contains("weddingreturn"))
		{
			MarryService.initWeddingReturn(otherCache.get(key));
		}

		for (int i = 0; i < ChartsService.SORT_DATA_KEY.length; i++)
		{

			if (key.contains(ChartsService.SORT_DATA_KEY[i]))
			{

				ChartsService.initData(i, otherCache.get(key));
			}
		}

		for (int i = 0; i < ChartsService.SORTS_KEY.length; i++)
		{

			if (key.contains(ChartsService.SORTS_KEY[i]))
			{

				ChartsService.initCharts(ChartsService.SORTS_KEY[i], otherCache.get(key));
			}
		}

		if (key.trim().contains("ethics"))
		{
			MasterService.init(otherCache.get(key));
		}

		if (key.trim().contains("chushi"))
		{
			MasterService.initChushi(otherCache.get(key));

		}
		if (key.trim().contains("masterBox"))
		{

			MasterService.initMasterbox(otherCache.get(key));
		}
		if (key.trim().contains("jyhadPoint"))
		{
			ActivityService.init(otherCache.get(key));
		}
		if (key.trim().contains("firstLv_60"))
		{
			FullLvFirstEvn.init(otherCache.get(key));
		}
		if (key.trim().contains("horserace_betInfo"))
		{
			HorseRaceService.initBetInfo(otherCache.get(key));
		}
		if (key.trim().contains("horserace_rewards"))
		{
			HorseRaceService.initRewads(otherCache.get(key));
		}
	}

	/**
	 * Returns null for an absent key.
	 */
	public static String getOtherCache(String key)
	{
		if (otherCache.containsKey(key))
		{

			return otherCache.get(key);
		}
		return null;
	}

	public static Object[] getOtherCacheKeys()
	{
		return otherCache.keySet().toArray();
	}

	public static void setOtherCache(String str, String result)
	{
		otherCache.put(str, result);
	}

	/**
	 * Negative uuids give null. Otherwise the DTO is loaded if needed and its last_check is
	 * stamped with the current time, which is what PlayerDTOTimeOut compares against.
	 */
	public static PlayerDTO getPlayerDTO(long uuid)
	{
		if (uuid < 0) return null;

		PlayerDTO dto = pdtos.get(uuid);

		if (dto == null) dto = load(uuid);

		if (dto == null) return null;

		dto.last_check = System.currentTimeMillis();
		return dto;
	}

	public static Player getPlayer(long uuid)
	{
		PlayerDTO dt = getPlayerDTO(uuid);

		return dt == null ? null : dt.getPlayer();
	}

	/**
	 * The uuid must load, since a null Player from getPlayer is dereferenced here.
	 */
	public static PlayerBean getPlayerBean(long uuid)
	{
		return getPlayer(uuid).getPlayerBean();
	}

	/**
	 * Returns null for any arguments.
	 */
	public static Actor getActor(long uuid, long actorUuid)
	{
		return null;
	}

	/**
	 * Takes only status-0 characters from the in-memory records and loads a DTO for each, so
	 * listing characters brings all of them into memory and schedules a timeout for each; a failed
	 * load adds null to the list.
	 */
	public static List<PlayerDTO> getPlayerDTOList(int loginId) throws SQLException
	{
		List<PlayerCache> playerCacheList = selectPlayerCache(loginId);
		List<PlayerDTO> playerDTOList = new ArrayList<PlayerDTO>();
		for (PlayerCache PlayerCache : playerCacheList)
		{
			if (PlayerCache.getStatus() == 0) // 正常的用户
				playerDTOList.add(getPlayerDTO(PlayerCache.getUuid()));
		}
		return playerDTOList;
	}

	/**
	 * Reads the database directly and returns characters of every status.
	 */
	public static List<PlayerCache> getPlayerAllDTOList(int loginId) throws SQLException
	{
		List<PlayerCache> playerCacheList = PlayerDAO.selectAllPlayerCache(loginId);
		return playerCacheList;
	}

	/**
	 * Updates the in-memory record when one exists, then the database row, and returns the DAO's
	 * result.
	 */
	public static int setPlayerCacheStatus(long uuid, int status) throws SQLException
	{
		PlayerCache pc = getUuidToPCache(uuid);
		if (pc != null)
		{
			pc.setStatus(status);
		}
		return PlayerDAO.updatePlayerCache(uuid, status);
	}

	public static int setPlayerCacheAward(long uuid, int awardMark) throws SQLException
	{
		return PlayerDAO.updatePlayerAward(uuid, awardMark);
	}

	/**
	 * Refuses a change that would take points below zero, e.g. 5 points with -8 gives -1. The
	 * database is updated first and memory only after it reports a positive result, so a failed
	 * write leaves the cached value untouched. Any failure, including a missing record, returns
	 * -1.
	 */
	public static int incPlayerCachePoints(long uuid, int points, String logs)
	{
		try
		{
			PlayerCache pc = getUuidToPCache(uuid);
			if (pc.getPoints() + points < 0)
			{
				return -1;
			}
			int rt = PlayerDAO.incPlayerPoints(uuid, points);
			if (rt <= 0)
			{
				return -1;
			}
			pc.setPoints(pc.getPoints() + points);
			GameLogs.logs(5, "points", logs, pc.getPoints(), points);
			return rt;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Changes only the in-memory record, which must exist.
	 */
	public static void setGreenerSetup(long uuid, int setup)
	{
		PlayerCache pc = getUuidToPCache(uuid);
		pc.setGreenerSetup(setup);
	}

	/**
	 * Memory only; logs the new total together with the amount added.
	 */
	public static void incPlayerCacheMora(long uuid, int mora, String logs)
	{
		PlayerCache pc = getUuidToPCache(uuid);
		pc.incMoraWinTongBao(mora);
		GameLogs.logs(26, "incPlayerCacheMora", uuid, logs, pc.getMoraWinTongBao(), mora);
	}

	/**
	 * Besides the lifetime total, the amount is added to the scrmb chart and reported to
	 * VipService.
	 */
	public static void incPlayerCacheConsumer(long uuid, int consumer, String logs)
	{
		PlayerCache pc = getUuidToPCache(uuid);
		pc.incConsumerRmb(consumer);
		ChartsService.incValue(consumer, uuid, ChartsService.scrmb);
		VipService.consume(uuid, consumer);
		GameLogs.logs(26, "incPlayerCacheConsumer", uuid, logs, pc.getConsumerRmb(), consumer);
	}

	/**
	 * Adds to the weekly total and the scwrmb chart only, without the VIP update made by
	 * incPlayerCacheConsumer.
	 */
	public static void incPlayerCacheConsumerWeek(long uuid, int consumer, String logs)
	{
		PlayerCache pc = getUuidToPCache(uuid);
		pc.setConsumerRmbWeek(pc.getConsumerRmbWeek() + consumer);
		ChartsService.incValue(consumer, uuid, ChartsService.scwrmb);
		GameLogs.logs(26, "incPlayerCacheConsumerWeek", uuid, logs, pc.getConsumerRmbWeek(), consumer);
	}

	/**
	 * Drops only the DTO; any pending timeout future stays registered in sfs.
	 */
	public static void remove(long uuid)
	{
		pdtos.remove(uuid);
	}

	@Deprecated
	public static PlayerDTO gameLogin(long uuid)
	{
		PlayerDTO dto = load(uuid);
		Player p = dto.getPlayer();

		p.setIsOnline(true);

		return dto;
	}

	/**
	 * Creates, initialises, stores and starts a DTO when none is loaded, and in every case makes
	 * sure exactly one PlayerDTOTimeOut is pending, due 10 seconds after this call.
	 */
	private static PlayerDTO load(long uuid)
	{
		PlayerDTO dto = pdtos.get(uuid);
		if (dto == null)
		{
			dto = new PlayerDTO(uuid);
			// A failed init returns null without storing anything, so the next call tries the load
			// again.
			if (!dto.init()) return null;
			pdtos.put(uuid, dto);
			dto.startup();
		}

		ScheduledFuture sf = sfs.get(uuid);
		if (sf == null)
		{
			sf = TimerManager.schedule(new PlayerDTOTimeOut(uuid), 10, TimeUnit.SECONDS);
			sfs.put(uuid, sf);
		}
		else
		{
			if (sf.isCancelled())
			{
				sfs.remove(uuid);
				sf = TimerManager.schedule(new PlayerDTOTimeOut(uuid), 10, TimeUnit.SECONDS);
				sfs.put(uuid, sf);
			}
			else
			{
				// A still-pending timeout is cancelled and replaced, so the check always fires 10
				// seconds after the latest load.
				sf.cancel(true);
				sfs.remove(uuid);
				sf = TimerManager.schedule(new PlayerDTOTimeOut(uuid), 10, TimeUnit.SECONDS);
				sfs.put(uuid, sf);
			}
		}
		return dto;
	}

	/**
	 * Creates a character: new uuid, name lookups, a database row for the DTO and for the summary
	 * record, and starting values of level 1, honour 1000, status 0 and configured money. It then
	 * picks a birth room, starts the player, gives the per-job starting equipment and the common
	 * starting items, and flags the player as new.
	 */
	public static PlayerDTO regPlayer(String name, int loginId, int job, int sex, int guest, UserSession session) throws SQLException
	{
		long uuid = UUID.gen_uuid_player();
		nameToUuid.put(name, uuid);
		uuidToName.put(uuid, name);

		PlayerDTO d = new PlayerDTO(uuid);
		d.initInsert();
		d.insert();

		PlayerCache cache = new PlayerCache();
		cache.setLoginId(loginId);
		cache.setName(name);
		cache.setJob(job);
		cache.setStatus(0);
		cache.setPoints(0);
		cache.setUuid(uuid);
		cache.setPosi(sex);

		cache.setLv(1);
		cache.setExp(0);
		cache.setMoney(Config.getStaticConfigInt("player.money"));
		cache.setGsPoint(0);
		cache.setHonor(1000);
		cache.setCreateTime(System.currentTimeMillis());

		PlayerDAO.insertPlayerCache(cache);
		uuidToPCache.put(cache.getUuid(), cache);

		PlayerBean bean = d.getPlayerBean();
		bean.setMaxBag(40);
		bean.setMaxStrong(40);
		// The configured level is set first and then replaced by 1 a few lines below, so the
		// character starts at level 1.
		bean.setLv(Config.getStaticConfigInt("player.lv"));
		bean.setJob(job);
		bean.setName(name);
		bean.setSex(sex);
		bean.setLv(1);
		bean.setLoginId(loginId);

		// Starts from the first default birth entry as room, x, y; the first room of
		// default_born_map holding fewer than 20 players replaces only the room id, keeping x and
		// y. If every listed room is missing or has 20 or more players, the default room stays.
		int[] brons = Def.default_born_map_id[0].clone();
		for (int mid : Def.default_born_map)
		{
			Room r = RoomMgr.getRoomById(mid);
			if (r != null && r.getPlayers().size() < 20)
			{
				brons[0] = r.getRoomId();
				break;
			}
		}
		bean.setLastMapId(brons[0]);
		bean.setLastX(brons[1]);
		bean.setLastY(brons[2]);
		bean.setAutopk("");
		bean.setGuest(guest);
		pdtos.put(uuid, d);
		// The DTO is already in pdtos, so load only schedules the idle timeout; startup is then
		// called here directly.
		load(uuid);
		d.startup();
		d.getPlayer().incMoney(Config.getStaticConfigInt("player.money"), "init");
		d.getPlayer().setLastMapId(brons[0]);
		d.getPlayer().setX(brons[1]);
		d.getPlayer().setY(brons[2]);
		d.getPlayer().getSceneAttribute().setRoomId(brons[0]);
		GameLogs.logs(27, "createPlay", bean.getLoginId(), bean.getUuid(), bean.getJob(), session.getUnionId(), guest, sex);
		// Each starting equipment item for this job is added to the bag and then used, so it ends
		// up worn; Def.init_equips is indexed by job.
		for (int item : Def.init_equips[job])
		{
			ItemService.addItemToBag(uuid, item, 1, "playerinit");
			ItemService.useItem(uuid, item, null, 0, "playeriniteq");
		}
		for (int item : Def.init_items)
		{
			ItemService.addItemToBag(uuid, item, 1, "playerinit");
		}

		d.getPlayer().isNew = true;
		return d;
	}

	/**
	 * Status 1 marks the character deleted, the state isDelStatus checks for; the record must
	 * already be cached, and the player is logged out afterwards.
	 */
	public static int deleteActor(long duuid, int loginId) throws SQLException
	{
		PlayerCache cache = uuidToPCache.get(duuid);
		int rt = PlayerDAO.updatePlayerStatus(duuid, loginId, 1, cache.getPosi());
		cache.setStatus(1);
		logout(duuid);
		GameLogs.logs(52, loginId, duuid, cache.getLv(), cache.getExp(), cache.getMoney());
		return rt;
	}

	/**
	 * Restores a deleted character unless the account already has 4 or more active ones, in which
	 * case only a notice is sent. The in-memory status is changed only when the database update
	 * reports a row.
	 */
	public static void relivePlayer(long uuid) throws Exception
	{
		Player p = getPlayer(uuid);
		List<PlayerCache> l = selectPlayerCache(p.getLoginId());
		if (l.size() >= 4)
		{
			SCNotice.notice(uuid, I18n.c(""));
		}
		else
		{
			int rt = PlayerDAO.updatePlayerStatus(uuid, p.getLoginId(), 0, p.getPosi());
			if (rt > 0)
			{
				PlayerCache cache = uuidToPCache.get(uuid);
				cache.setStatus(0);
			}
		}
	}

	/**
	 * Unloads a player's DTO once it has not been fetched for the timeout period, then cancels and
	 * forgets its own future.
	 */
	static class PlayerDTOTimeOut implements Runnable
	{
		private long uuid;

		public PlayerDTOTimeOut(long uuid)
		{
			this.uuid = uuid;
		}

		/**
		 * 28 × 60 × 1000 = 1,680,000 ms, i.e. 28 minutes since the last getPlayerDTO call.
		 */
		private static int timeout = 28 * 60 * 1000; // milliseconds

		public void run()
		{
			try
			{
				PlayerDTO dto = PlayerService.pdtos.get(uuid);
				if (dto != null)
				{
					// Recently used: returns at once, leaving the DTO loaded and the future
					// registered.
					if (System.currentTimeMillis() - dto.last_check < timeout) return;
					dto.clear();
				}
				ScheduledFuture sf = PlayerService.sfs.get(uuid);
				if (sf == null) return;
				sf.cancel(false);
				PlayerService.sfs.remove(uuid);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tears down an online player. The online check and setIsOnline(false) both sit inside the
	 * lock on the player, so when two logouts race only the first runs the teardown.
	 */
	public static void logout(long uuid)
	{
		Player p = getPlayer(uuid);
		if (p != null)
		{
			System.out.println(p.getName());
			synchronized (p)
			{
				if (p.isOnline())
				{
					try
					{
						// Removal from the PvP and battlefield queues has its own try, so a
						// failure there doesn't stop the rest of the logout.
						PVPService.remove(uuid);
						KillAllService.remove(uuid);
						MiracleService.remove(uuid);
						ProtectService.remove(uuid);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// Takes the buffs that must survive logout off the live buff list and makes
					// them the player's saved list; playerLoginHandler reapplies them.
					List<int[]> saveBuffs = p.getBuffs().removeSaveBuffs();
					p.removeSaveBuff();
					p.addSaveBuff(saveBuffs);
					GameLogs.logs(9, "logout", p.getLoginId(), uuid, p.getLv(), p.getExp(), p.getSceneAttribute().getRoomId());
					p.clear();
					Room r = p.getSceneAttribute().getRoom();
					// Leaves the room and tells every player who could see this one to drop it
					// from view.
					if (r != null)
					{
						r.removePlayer(uuid);

						GConcurrentHashMap<Long, Actor> seeP = p.getSceneAttribute().getKnownObjects();
						for (Actor a : seeP.values())
						{
							if (a instanceof Player)
							{
								a.getSceneAttribute().removeKnownObject(uuid);
								SCRemoveActor.sendC(a.getUuid(), uuid);
							}
						}
					}

					p.flushXY();
					p.getSceneAttribute().removeAllKnownObjects();
					p.getSceneAttribute().getMyActor().clear();
					p.loginOutNotice();
					p.setIsFollow(false);
					// Releases the uuids held by the bag's items.
					for (Long uu : p.bagUuids)
					{
						UUID.remove(uu);
					}

					// Exchange, teaching, team, marriage and honour cleanup share one try; an
					// exception skips the later calls in it but not the final state reset.
					try
					{
						ExchangeService.cancelExchange(uuid);
						ChuangGong.interruptsCG(uuid);
						TeamService.logoutChangeCap(uuid);
						MarryService.logoutNotic(uuid);
						if (TeamService.isHaveTeam(uuid))
						{
							// Cancels each pending team roll this player is part of.
							for (Map.Entry<Integer, long[]> entry : TeamService.getTeam(uuid).roll.entrySet())
							{
								TeamService.cancel(uuid, entry.getKey());
							}
						}
						TeamService.s2cTeamMemberLogout(uuid);
						HonourService.isOutTime(uuid);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					p.setIsOnline(false);
					p.calculateLoginOut();
					p.updateOtherCacheLoginnOut();
					p.isHand = false;
					p.setXp(0);
					// Dropping the uuid here ends its entry among players whose login completed.
					getAllPlayers().remove(uuid);
				}
			}
		}
	}

	/**
	 * Finds the NPC in the player's room, then among the player's own actors, records it as the
	 * one being talked to, and dispatches on the first type check that matches in the order shown.
	 * Gates move the player, active and touch NPCs run their script, and plain NPCs run their
	 * script, open a dialog and fire the talk events.
	 */
	public static void activeNpc(long puuid, long nuuid, int taskId)
	{
		Player player = getPlayer(puuid);
		Room map = player.getSceneAttribute().getRoom();
		if (map == null) return;
		AbstractNpc anpc = map.getNpc(nuuid);

		if (anpc == null) anpc = player.getSceneAttribute().getMyActor(nuuid);

		if (anpc == null) return;
		player.talkNpcId = anpc.getTemplateId();
		player.talkNpcUuid = anpc.getUuid();
		if (anpc instanceof Gate)
		{
			MapService.mapSkip(puuid, (Gate) anpc, "gate");
		}
		else if (anpc instanceof ActiveNpc)
		{
			Evn evn = new Evn();
			evn.npcTId = anpc.getTemplateId();
			evn.uuid = puuid;
			anpc.runScript(evn);
		}
		else if (anpc instanceof TouchNpc)
		{
			Evn evn = new Evn();
			evn.npcTId = anpc.getTemplateId();
			evn.uuid = puuid;
			evn.actor = anpc;
			anpc.runScript(evn);
		}
		else if (anpc instanceof Npc)
		{
			// A player at good-evil level 3 is refused with a notice and gets no dialog.
			if (player.getGoodEvilLv() == 3)
			{
				SCNotice.notice(player.getUuid(), I18n.c("player.goodevil.notice", player.getGoodEvilName()));
				return;
			}
			Evn evn = new Evn();
			evn.npcTId = anpc.getTemplateId();
			evn.uuid = puuid;
			evn.npcOp = new ArrayList<SCNpcMsg.Option>();
			anpc.runScript(evn);

			// A script result of 0 ends the talk with no dialog and no events.
			if (evn.rt == 0) return;
			// taskId is passed to the dialog only when this NPC belongs to that task: for a task
			// already held, its start or end NPC; for one not yet taken, its start NPC. Otherwise
			// -1 is passed.
			TaskTemplate task = StaticData.getTask(taskId);
			if (task != null)
			{
				TaskBean tb = TaskService.getTask(puuid, taskId);
				if (tb != null)
				{
					if (anpc.getTemplateId() != tb.getTaskTemplate().getStartNpcId() && anpc.getTemplateId() != tb.getEndNpcId())
					{
						npcDialog(puuid, (Npc) anpc, evn, -1);
					}
					else
					{
						npcDialog(puuid, (Npc) anpc, evn, taskId);
					}
				}
				else
				{
					if (anpc.getTemplateId() != task.getStartNpcId())
					{
						npcDialog(puuid, (Npc) anpc, evn, -1);
					}
					else
					{
						npcDialog(puuid, (Npc) anpc, evn, taskId);
					}
				}
			}
			else
			{
				npcDialog(puuid, (Npc) anpc, evn, -1);
			}
			TaskService.checkCEvn(puuid, evn, "talknpc");
			HonourService.runC(puuid, evn, "firstTalkNpc");
			HonourService.runC(puuid, evn, TalkNpcEvn.key);
			HonourService.runC(puuid, evn, TalkEvn.key);
		}
	}

	/**
	 * Task menu options are inserted at the head of the option list, before those the script
	 * added. The template's functions then run with a new Evn sharing that same list, so anything
	 * they add also appears in the sent message.
	 */
	public static void npcDialog(long uuid, Npc npc, Evn evn, int taskId)
	{
		List<SCNpcMsg.Option> msg = evn.npcOp;
		msg.addAll(0, TaskService.getTaskMenuBy(uuid, npc.getUuid(), taskId));
		Evn e = new Evn();
		e.uuid = uuid;
		e.npcOp = msg;
		for (Function fun : npc.getTemplate().getFunction())
		{
			fun.run(e);
		}
		int d = npc.getTemplate().getRandDialog();
		String dd = StaticData.getNpcDialog(d);
		SCNpcMsg.sendC(uuid, npc.getTemplate().getName(), dd, npc.getTemplate().getTypeII(), npc.getTemplate().getMusic(), msg);
	}

	/**
	 * The four arguments are new absolute values, not increments. Lowering any stat is refused,
	 * and the total increase must not exceed the unspent points: str 10→12 and agi 5→6 cost 3,
	 * leaving 2 of 5 points. Returns 1 on success and 0 on refusal.
	 */
	public static int addProp(long uuid, int str, int agi, int spi, int sta)
	{
		Player p = getPlayer(uuid);
		PlayerBean pb = p.getPlayerBean();
		int leave_prop = p.getProp();

		int olstr = pb.getStr();
		int olagi = pb.getAgi();
		int olspi = pb.getSpi();
		int olsta = pb.getSta();
		if (str < olstr || agi < olagi || spi < olspi || sta < olsta) return 0;
		int totalAdd = (str - olstr + agi - olagi + spi - olspi + sta - olsta);
		if (leave_prop < totalAdd) return 0;
		pb.setStr(str);
		pb.setAgi(agi);
		pb.setSpi(spi);
		pb.setSta(sta);

		p.setProp(p.getProp() - totalAdd);

		GameLogs.logs(26, "addprop", leave_prop, p.getProp(), totalAdd);
		return 1;
	}

	public static int lvUP(long uuid)
	{
		Player p = getPlayer(uuid);
		return lvUP(p);
	}

	/**
	 * Raises the level by one when experience reaches the next threshold and the level is below
	 * 60; otherwise returns 0. The threshold is subtracted rather than zeroed, so 1200 exp against
	 * a 1000 threshold leaves 200. Returns 1 after updating the cache, stats, clients, services
	 * and events.
	 */
	public static int lvUP(Player play)
	{
		if (play.getLv() >= 60)
		{
			return 0;
		}
		int str = play.getStr();
		int sta = play.getSta();
		int agi = play.getAgi();
		int spi = play.getSpi();
		int prop = play.getProp();
		if (play.getExp() < play.getNextLvExp())
		{
			return 0;
		}

		int expBeforLvUp = play.getExp();
		PlayerCache pc = getUuidToPCache(play.getUuid());
		// The threshold is read before the level changes, so it is the one for the level being
		// left.
		play.getExpAtomic().addAndGet(-play.getNextLvExp());
		pc.setExp(play.getExp());
		play.setLv(play.getLv() + 1);
		pc.setLv(play.getLv());
		play.lvUpMsgLogo(expBeforLvUp, true);
		pc.setLvUpTime(System.currentTimeMillis());

		MileStoneService.activeMS(play.getUuid());

		// One point at each even level from 4 to 20; the next check adds another at levels 10 and
		// 20, so those give two.
		if (play.getLv() > 2 && play.getLv() <= 20 && play.getLv() % 2 == 0)
		{
			play.setProp(play.getProp() + 1);
			SCMsgLogo.sendC(play.getUuid(), (byte) 6, (byte) 1);
		}

		if (play.getLv() <= 20 && play.getLv() % 10 == 0)
		{
			play.setProp(play.getProp() + 1);
			SCMsgLogo.sendC(play.getUuid(), (byte) 6, (byte) 1);
		}

		play.incHp(play.getMaxHp());
		play.incMp(play.getMaxMp());
		SCActorUpdate.update(play.getUuid(), play.getUuid(), 0, play.getLv());
		SCActorUpdate.update(play.getUuid(), play.getUuid(), 1, play.getExpPercent());
		SCActorUpdate.update(play.getUuid(), play.getUuid(), 2, play.getHpPercent());
		SCActorUpdate.update(play.getUuid(), play.getUuid(), 3, play.getMpPercent());
		TeamService.s2cTeamMemberLv(play.getUuid());
		// Reaching 15 also sends the new level to the players who can see this one.
		if (play.getLv() == 15)
		{
			SCActorUpdate.update(play.getSceneAttribute().getKnownPlayerList(), play.getUuid(), 0, play.getLv());
			SCMsgLogo.sendC(play.getUuid(), (byte) 9, (byte) 0);
		}

		TaskService.flushNpcFace(play.getUuid());
		UserSession us = SessionManager.getSession(play.getUuid());
		// "0" stands in for the union id in the log when the player has no session.
		String unionId = "";
		if (us == null)
		{
			unionId = "0";
		}
		else
		{
			unionId = SessionManager.getSession(play.getUuid()).getUnionId();
		}

		if (play.getLv() == 10 && !play.getVipInfo().isVip())
		{
			MailService.sendSystemMailByUuid(play.getUuid(), I18n.c("vip.mail.recommand.title"), I18n.c("vip.mail.recommand.content"));
		}
		GiftService.reCheckLvGiftStatus(play.getUuid());
		MasterService.incEthics(play.getUuid());
		MasterService.noticeChushi(play.getUuid());
		GameLogs.logs(8, "lvUP", play.getUuid(), play.getLv(), play.getSceneAttribute().getRoomId(), unionId);
		// Differences against the values read at the start give what the level-up added, and only
		// positive ones go into the chat message.
		str = play.getStr() - str;
		sta = play.getSta() - sta;
		agi = play.getAgi() - agi;
		spi = play.getSpi() - spi;
		prop = play.getProp() - prop;
		StringBuilder sb = new StringBuilder();
		if (str > 0) sb.append(I18n.c("player.str", str)).append("  ");
		if (sta > 0) sb.append(I18n.c("player.sta", sta)).append("  ");
		if (agi > 0) sb.append(I18n.c("player.agi", agi)).append("  ");
		if (spi > 0) sb.append(I18n.c("player.spi", spi)).append("  ");
		if (prop > 0) sb.append(I18n.c("player.prop", prop));
		ChatService.sendC(play.getUuid(), sb.toString());

		Evn evn = new Evn();
		HonourService.runC(play.getUuid(), evn, PlayerLvEvn.key);
		HonourService.runC(play.getUuid(), evn, "fullLvFirst");
		AchievementService.runCompleteEvn(play.getUuid(), evn, CPlayerLvEvn.key);
		// At level 10 power is raised to 2000 when it is lower.
		if (play.getLv() == 10)
		{
			int pw = PlayerService.getPower(play.getUuid());
			if (pw < 2000) pc.setPower(2000);
		}

		if (play.getLv() == 5)
		{
			SCNotice.announcement(play.getUuid(), I18n.c("msg.lv5"));
		}

		return 1;
	}

	public static void notice(long uuid, String msg)
	{
		SCNotice.notice(uuid, msg);
	}

	public static void notice(long uuid, int closeLock, String msg)
	{
		SCNotice.notice(uuid, msg);
	}

	/**
	 * Null when the uuid is unknown.
	 */
	public static String getPlayerName(long uuid)
	{
		return uuidToName.get(uuid);
	}

	/**
	 * Unboxing the null result for an unknown name throws NullPointerException, which is caught,
	 * so 0 means no such name.
	 */
	public static long getUuidByName(String name)
	{
		long uuid = 0;
		try
		{
			uuid = nameToUuid.get(name);
		}
		catch (NullPointerException e)
		{

		}
		return uuid;
	}

	/**
	 * Returns 0 when the last login is later than the last logout, otherwise the milliseconds
	 * since the logout.
	 */
	public static long timeFromLastLogin(long uuid)
	{
		long loginTime = getPlayer(uuid).getLoginTime();
		long loginOutTime = getPlayer(uuid).getLoginOutTime();
		if (loginTime > loginOutTime) return 0;
		return System.currentTimeMillis() - loginOutTime;
	}

	/**
	 * True only when the DTO is loaded and its player is flagged online; looking this up doesn't
	 * load anything.
	 */
	public static boolean isOnline(long uuid)
	{
		if (pdtos.containsKey(uuid))
		{
			PlayerDTO p = pdtos.get(uuid);
			if (p != null && p.getPlayer().isOnline()) return true;
		}
		return false;
	}

	/**
	 * Runs the login sequence: sends bag, money and equipment, runs the services' login checks,
	 * starts the player's timers, reapplies suit and saved buffs, runs offline logic and updates
	 * how others see the player. Some groups of steps have their own try, so a failure there
	 * doesn't stop the rest.
	 */
	public static void playerLoginHandler(long uuid)
	{
		try
		{
			SCEquipUpdate.send(uuid, ItemService.getPlayEquipExterior(uuid));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		SCBagList.send(uuid);
		SCMoneyUpdate.send(uuid);
		SCRmbUpdate.send(uuid);
		MailService.delExpireMail(uuid);
		MarryService.checkWeddingTask(uuid);
		MarryService.loginNotice(uuid);
		HorseRaceService.loginRemind(uuid);
		Player player = getPlayer(uuid);
		if (player.isGuest())
		{
			SCMsgLogo.sendC(player.getUuid(), (byte) 5, (byte) 1);
		}
		MileStoneService.flicker(player);
		player.lvUpMsgLogo(player.getExp(), false);
		BuffManager.add(uuid);

		ItemService.checkItem(player, uuid);
		SkillService.moveMemtIsComplete(player);
		player.setLoginTime(System.currentTimeMillis());
		player.addTimer(new PlayOnlineGoodEvilTimer(player.getUuid()));
		player.addTimer(new YellowNameTimer(uuid));
		player.addTimer(new CheckCompareState(uuid));
		player.addTimer(new CheckAttackState(player));
		player.addTimer(new MovementTimer(player));
		player.addTimer(new RehpAndMpTimer(player));
		player.addTimer(new DowerTimer(player));
		player.addTimer(new OnlineStaTimer(uuid));
		addTimeFrame(uuid);
		MasterService.returnMasterReward(uuid);
		player.resetRunRing();
		TeamService.loginTeam(player.getUuid());
		FriendService.remindFriendLogin(uuid);
		TongService.loginCheck(uuid);
		VipService.loginCheck(player);
		GiftService.loginCheck(uuid);
		TaskService.delErrorTask(uuid);
		TaskService.loginExecute(uuid);
		ActivityService.checkLimitAct(uuid);
		try
		{
			SCSkills.sendC(uuid, 0);
			SCSkillBar.sendC(uuid, player.getShortcutKeys()[player.getCurrPlan() - 1]);
			SkillService.activatePlayerPassiveSkill(uuid);
			SCMsgLogo.sendC(player.getUuid(), (byte) 6, (byte) 0);
			if (SkillService.getRemainPoint(player) > 0)
			{
				SCMsgLogo.sendC(player.getUuid(), (byte) 6, (byte) 1);
			}

			SCAutoPkConfig.send(uuid);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			Map<Integer, Integer> suit = ItemService.getSuitEquipNum(uuid);

			for (Entry<Integer, Integer> e : suit.entrySet())
			{
				// The suit id is the suit key plus the number of pieces worn, so key 500 with 3
				// pieces looks up suit 503, whose state buffs are then applied.
				int suitId = e.getKey() + e.getValue();
				SuitTemplate st = StaticData.getSuit(suitId);
				for (Integer id : st.getState())
				{
					BuffService.addBuff(uuid, uuid, id);
				}
				BuffService.suitAdd(uuid, suitId);
			}
			// Power is topped up at most once per day of the year; IncPower sets the same marker
			// for players online at the daily run.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			if (player.getDayPower() != day)
			{
				player.setDayPower(day);
				PlayerService.timeAddPower(getUuidToPCache(uuid));

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		List<int[]> saveBuffs = player.getSaveBuff();
		// Each saved buff is reapplied from its two stored values.
		for (int[] i : saveBuffs)
		{
			player.getBuffs().addBuff(player.getUuid(), i[0], i[1]);
		}
		try
		{
			OfflineService.doOfflineLogic(uuid);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		player.setOpenKill(OpenKill.place);
		player.radioMp = 0;
		player.radioMaxMp = 0;
		SCMaxMp.sendC(uuid, player.getMaxMp());
		SCUpdateMp.sendC(uuid, player.getMp());
		List<Long> knowPlayers = player.getSceneAttribute().getKnownPlayerListHaveMe();
		// Sends this player's relation to each player who can see it.
		for (Long l : knowPlayers)
		{
			long uu = l;
			Player p = getPlayer(uu);
			SCActorUpdate.update(uu, player.getUuid(), 16, p.getRelation(player));
		}
		NoticeService.openNoticeUI(uuid, 99);
		MarryService.checkWeddingBuff(uuid);
		player.updateInfo.clear();
		// putIfAbsent keeps the first completion time when the handler runs again for a player
		// already listed.
		getAllPlayers().putIfAbsent(uuid, System.currentTimeMillis());
	}

	/**
	 * Records the bucket for the current hour: hour 14 falls in "12-18", index 2. The player's
	 * updated bucket set is then copied into the summary record as text.
	 */
	public static void addTimeFrame(long uuid)
	{
		int currentHour = getHour();
		for (int i = 0; i < TIME_FRAME.length; i++)
		{
			String frame = TIME_FRAME[i];
			int[] time = parseTimeFrame(frame);

			if (currentHour >= time[0] && currentHour < time[1])
			{
				getPlayer(uuid).addTimeFrame(i);
				int[] timeframe = getPlayer(uuid).getTimeFrame();
				getUuidToPCache(uuid).setTimeFrame(MasterService.getTimeFarmeStr(timeframe));
				break;
			}
		}
	}

	/**
	 * "12-18" becomes {12, 18}.
	 */
	private static int[] parseTimeFrame(String timeFrame)
	{
		String[] parts = timeFrame.split("-");
		return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
	}

	private static int getHour()
	{
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public static GConcurrentHashMap<Long, PlayerCache> getUuidToPCache()
	{
		return uuidToPCache;
	}

	public static PlayerCache getUuidToPCache(long uuid)
	{
		return uuidToPCache.get(uuid);
	}

	/**
	 * Sends this player's HP percentage to every other online team member in the same room.
	 */
	public static void updateHPAndMp(long uuid)
	{
		Player p = getPlayer(uuid);
		if (p == null) return;
		int myRoom = p.getSceneAttribute().getRoomId();
		Team team = TeamService.getTeam(uuid);
		if (team == null) return;
		for (TeamMember teamMember : team.getTeamList())
		{
			long tuuid = teamMember.getUuid();
			if (tuuid == uuid) continue;
			if (!isOnline(tuuid)) continue;
			int tRoom = getPlayer(tuuid).getSceneAttribute().getRoomId();
			if (tRoom == myRoom) SCActorUpdate.teamHpMp(tuuid, uuid, 27, p.getHpPercent());
		}
	}

	/**
	 * An unknown uuid also counts as deleted.
	 */
	public static boolean isDelStatus(long uuid)
	{

		PlayerCache pCache = uuidToPCache.get(uuid);
		if (pCache == null || pCache.getStatus() == 1) return true;
		return false;
	}

	/**
	 * False when the player is dead or offline; the player must be loadable.
	 */
	public static boolean canOperation(long uuid)
	{
		Player player = getPlayer(uuid);
		boolean result = true;

		if (player.isDeath())
		{
			result = false;
		}
		else if (!isOnline(uuid))
		{
			result = false;
		}
		return result;
	}

	/**
	 * Combines the players of rooms 70 and 5; both rooms must exist.
	 */
	public static List<Long> getChangAnAllPlayer()
	{
		List<Long> list = new ArrayList<Long>();
		list = new ArrayList<Long>(RoomMgr.getRoomById(70).getPlayers().keySet());
		list.addAll(new ArrayList<Long>(RoomMgr.getRoomById(5).getPlayers().keySet()));
		return list;
	}

	public static String getJobName(int jobId)
	{
		return Player.getJobName(jobId);

	}

	/**
	 * Tops up power for every online player and marks today's day of year, so a later login the
	 * same day doesn't top it up again.
	 */
	public static class IncPower implements Runnable
	{
		@Override
		public void run()
		{
			for (PlayerCache pc : uuidToPCache.values())
			{
				if (!PlayerService.isOnline(pc.getUuid())) continue;
				Player p = getPlayer(pc.getUuid());
				p.setDayPower(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				timeAddPower(pc);
			}
		}
	}

	/**
	 * Earlier creation time first; equal times never return 0.
	 */
	public static Comparator<PlayerCache> playComparator = new Comparator<PlayerCache>()
														 {
															 @Override
															 public int compare(PlayerCache p1, PlayerCache p2)
															 {
																 long t1 = p1.getCreateTime();
																 long t2 = p2.getCreateTime();
																 if (t1 < t2) return -1;

																 return 1;
															 }

														 };

	/**
	 * Power is raised to 2000 plus the VIP daily bonus and never lowered: 1500 with a bonus of 500
	 * becomes 2500, while 3000 stays.
	 */
	public static void timeAddPower(PlayerCache pc)
	{
		int current = pc.getPower();
		int vipUp = VipService.getVipPerDayPower(pc.getUuid());
		int except = 2000 + vipUp;
		if (pc.getPower() < except)
		{
			pc.setPower(except);
			GameLogs.logs(36, "reset", pc.getUuid(), current, pc.getPower());
		}
	}

	/**
	 * Active characters of one account from memory, oldest first; relivePlayer counts these
	 * against its limit of 4.
	 */
	public static List<PlayerCache> selectPlayerCache(int loginId)
	{
		List<PlayerCache> list = new ArrayList<PlayerCache>();
		for (PlayerCache pc : uuidToPCache.values())
		{
			if (pc.getStatus() == 0 && pc.getLoginId() == loginId)
			{
				list.add(pc);
			}
		}
		Collections.sort(list, playComparator);

		return list;
	}

	/**
	 * Ignores unknown players and blank names, trims the name, moves the lookup from the old name
	 * and saves to the database.
	 */
	public static void setPlayerName(long uuid, String name)
	{
		Player p = getPlayer(uuid);
		if (p == null || name == null || name.trim().length() == 0) return;
		name = name.trim();
		nameToUuid.remove(p.getName());
		nameToUuid.put(name, uuid);
		uuidToName.put(uuid, name);
		p.setName(name);
		PlayerCache pc = uuidToPCache.get(uuid);
		pc.setName(name);
		PlayerDAO.updatePlayerCacheName(uuid, name);
	}

	/**
	 * Chunks like setHorseReward, but returns after dropping old keys when the map is empty and
	 * stores the final chunk only when it holds something.
	 */
	public static void setVipToOtherCache(String key, Map<Integer, VipInfo> map)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (map == null || map.size() == 0) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();

		for (Entry e : map.entrySet())
		{

			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;

				sb.replace(0, sb.length(), "");
			}

			VipInfo value = (VipInfo) e.getValue();
			if (value == null) continue;

			sb.append(value.toString());
			sb.append("#");
			s++;
		}
		if (sb.length() > 0)
		{
			otherCache.put(key + t, sb.toString());
		}

	}

	/**
	 * Null when the name is unknown, since getUuidByName gives 0 for that.
	 */
	public static Player getPlayerByName(String name)
	{
		long uid = getUuidByName(name);
		if (uid == 0) return null;
		Player player = PlayerService.getPlayer(uid);
		return player;
	}

	public static void setExp(long uuid, int exp)
	{
		Player p = getPlayer(uuid);
		if (p != null) p.setExp(exp);
	}

	/**
	 * Every player in this player's room, this one included; the player must be in a room.
	 */
	public static List<Long> getAllScenePlayer(long uuid)
	{
		List<Long> list = new ArrayList<Long>(getPlayer(uuid).getSceneAttribute().getRoom().getPlayers().keySet());
		return list;
	}

	/**
	 * Enters an instance by running its template script with the enter-room method; an empty
	 * script throws RuntimeException with the id.
	 */
	public static void gotoInstance(long uuid, int instanceId)
	{
		InstanceTemplate temp = StaticData.getInstance(instanceId);

		if (!StringUtils.isEmpty(temp.getScript()))
		{
			Evn evn = new Evn();
			evn.uuid = uuid;
			evn.value = instanceId;
			ScriptHandler.handlerTask(temp.getScript(), "method", Def.InstanceMethod.enterRoom, "room", null, "evn", evn);
		}
		else
		{
			throw new RuntimeException("gotoInstance error,script is null,instanceId:" + instanceId);
		}
	}

	public static int getPlayerLv(long uuid)
	{
		PlayerCache pc = getUuidToPCache(uuid);
		return pc.getLv();
	}

	/**
	 * A decrease that would go below zero returns false with no change. Any result is capped at
	 * 9999, so 9900 + 300 gives 9999. Logs the old and new values and returns true.
	 */
	public static boolean incPower(long uuid, int p, String log)
	{
		PlayerCache pc = getUuidToPCache(uuid);
		int temp = pc.getPower();
		if (p < 0)
		{
			int t = pc.getPower() + p;
			if (t < 0) return false;
			pc.setPower(t);
		}
		else
		{
			pc.incPower(p);
		}

		if (pc.getPower() > 9999)
		{
			pc.setPower(9999);
		}
		GameLogs.logs(36, log, uuid, temp, pc.getPower(), p);
		return true;
	}

	public static int getPower(long uuid)
	{
		return getUuidToPCache(uuid).getPower();
	}

	/**
	 * For instances with a level above 0, returns 0 when the last entry was under 300,000 ms (5
	 * minutes) ago; entry times are indexed by instance id minus 100. Otherwise the cost is the
	 * template power plus 200 (300 above entry level 20) times the player's count: 100 + 300 × 2 =
	 * 700.
	 */
	public static int inCopyPower(long uuid, int instId)
	{
		Player p = getPlayer(uuid);
		InstanceTemplate it = StaticData.getInstance(instId);
		if (it.getLv() > 0)
		{
			if (System.currentTimeMillis() - p.inCopyTime[instId - 100] < 300000) return 0;
		}
		int y = 200;

		if (it.getLevelin() > 20)
		{
			y = 300;
		}
		int power = it.getPower() + y * p.getCopyPower(instId);

		return power;
	}

	/**
	 * Runs the checks in order and stops at the first failure with its notice; true only when
	 * every check passes.
	 */
	public static boolean chackCanCompare(long uuid, long tagerUuid)
	{
		Player p = getPlayer(uuid);
		Player t = getPlayer(tagerUuid);
		if (!p.getSceneAttribute().getRoom().getMap().isLearn())
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.issence"));
			return false;
		}
		if (p.isRedColor())
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.isredname"));
			return false;
		}

		if (p.getLv() < 15)
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.notlv"));
			return false;
		}

		if (t.getLv() < 15)
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.notlv1"));
			return false;
		}
		if (TeamService.isHaveTeam(uuid) || TeamService.isHaveTeam(tagerUuid))
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.isteam"));
			return false;
		}

		if (p.isAttack() || t.isAttack())
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.ispk"));
			return false;
		}

		if (t.isDeath())
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.isdead"));
			return false;
		}
		if (t.isHand || t.compareUuid > 0)
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.isbusy"));
			return false;
		}
		if (t.isRedColor())
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.iskill"));
			return false;
		}

		if (t.getOpenKill() != OpenKill.place)
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.isbusy"));
			return false;
		}
		if (TongService.isEnemyTong(uuid, tagerUuid))
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.isenemytong"));
			return false;
		}
		if (p.isBusiness() || t.isBusiness())
		{
			SCNotice.notice(uuid, I18n.c("pk.compare.isbusy"));
			return false;
		}
		return true;
	}

	/**
	 * Same chunking as setHorseReward over the wedding map; null weddings are skipped and not
	 * counted.
	 */
	public static void setWeddingToOtherCache(String key, GConcurrentHashMap<String, Wedding> weddingMap)
	{
		for (String e : otherCache.keySet())
		{
			if (e.trim().contains(key))
			{
				otherCache.remove(e);
			}
		}
		if (weddingMap == null) return;
		int t = 1;
		int s = 1;
		StringBuilder sb = new StringBuilder();
		for (Entry<String, Wedding> e : weddingMap.entrySet())
		{

			if (s % 1500 == 0)
			{
				otherCache.put(key + t, sb.toString());
				t++;

				sb.replace(0, sb.length(), "");
			}

			Wedding value = e.getValue();
			if (value == null) continue;

			sb.append(value.toString());
			sb.append("#");
			s++;
		}
		if (sb.length() >= 0)
		{
			otherCache.put(key + t, sb.toString());
		}
	}

	public static void removeQueueing(long uuid)
	{
		PVPService.remove(uuid);
		KillAllService.remove(uuid);
	}

	/**
	 * Counts sessions, not the players in allPlayers.
	 */
	public static int getOnlineSize()
	{

		return SessionManager.sessionSize();
	}

	/**
	 * Strictly greater: 50 power against 50 gives false.
	 */
	public static boolean checkPower(long uuid, int value)
	{
		PlayerCache pc = getUuidToPCache(uuid);
		if (pc.getPower() > value) return true;
		return false;
	}

	/**
	 * 0 gives the male text, any other value the female text.
	 */
	public static String getSexStr(int sex)

	{
		if (sex == 0)
		{
			return I18n.c("player.sex.man");
		}
		return I18n.c("player.sex.woman");
	}

	/**
	 * 1 sets on/off flag 32 and returns 1, 0 clears it and returns 0, anything else returns -1; an
	 * unknown player gives -1.
	 */
	public static int releaseTalk(long uuid, int state)
	{
		Player player = getPlayer(uuid);
		if (player == null) return -1;

		if (state == 1)
		{
			player.setOnoff(32, true);
			return 1;
		}

		if (state == 0)
		{
			player.setOnoff(32, false);
			return 0;
		}

		return -1;
	}

	/**
	 * Stores only the last x and y, not the current position.
	 */
	public static void updatePlayerPosition(int x, int y, long uid)
	{
		Player player = getPlayer(uid);
		player.setLastX(x);
		player.setLastY(y);
	}
}
