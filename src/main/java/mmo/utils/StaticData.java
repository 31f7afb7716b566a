/*
 * Loads the server's static game tables from spreadsheet, text, XML and properties files into
 * process-wide static maps and lists, and serves them through lookup getters. initGame runs once
 * at startup: initTemplate loads the tables in an order where later steps read earlier ones, then
 * values held in the PlayerService cache are applied and scheduled services start. Many loaders
 * catch and print their own exceptions, leaving a table empty or partly filled. Those that throw
 * end initTemplate and the rest of initGame. initUseGm reloads chosen tables at runtime, and most
 * loaders add to their collections without clearing them first.
 */
package mmo.utils;

import common.astar.PhysicsManager;
import common.utils.CSVTool;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.Config;
import engine.utils.GConcurrentHashMap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jxl.Workbook;

import mmo.PlayerService;
import mmo.activity.AnswerService;
import mmo.activity.EscapeSpriteAct;
import mmo.activity.HorseRaceService;
import mmo.activity.act.ActivityService;
import mmo.charts.ChartsService;
import mmo.dao.PlayerDAO;
import mmo.function.Function;
import mmo.function.FunctionFactory;
import mmo.gift.GiftService;
import mmo.items.ComposeExpression;
import mmo.items.Drugs;
import mmo.items.Equip;
import mmo.items.Fashion;
import mmo.items.FenJieExpressions;
import mmo.items.Gearscore;
import mmo.items.Item;
import mmo.items.Props;
import mmo.items.Stuff;
import mmo.life.FormulaType;
import mmo.life.LifeService;
import mmo.map.RoomMgr;
import mmo.map.SearchRoad;
import mmo.marry.MarryService;
import mmo.shop.Mall;
import mmo.shop.ShopService;
import mmo.templet.AchievementTemplate;
import mmo.templet.ActiveNpcTemplate;
import mmo.templet.BuffTemplate;
import mmo.templet.CopyNoticeTemplate;
import mmo.templet.CopyProgressTemplate;
import mmo.templet.DropRuleTemplate;
import mmo.templet.ExpTemplate;
import mmo.templet.FindMapTemplate;
import mmo.templet.FunctionTemplate;
import mmo.templet.GateTemplate;
import mmo.templet.GiftTemplate;
import mmo.templet.HelpTemplate;
import mmo.templet.HonourTemplate;
import mmo.templet.HorseTemplate;
import mmo.templet.HunterTemplet;
import mmo.templet.InstanceTemplate;
import mmo.templet.LifeSkillTemplate;
import mmo.templet.MallGoodsTemplate;
import mmo.templet.MapTemplate;
import mmo.templet.MemoTemplate;
import mmo.templet.MileStoneTemplate;
import mmo.templet.MonsterTemplate;
import mmo.templet.MotherRoleTemplate;
import mmo.templet.NpcDialogTemplate;
import mmo.templet.NpcOptionsTemplate;
import mmo.templet.NpcTemplate;
import mmo.templet.OnlineBoxTemplate;
import mmo.templet.PayExtraTemplate;
import mmo.templet.PetFindTemplate;
import mmo.templet.PetTemplate;
import mmo.templet.QuestionTemplate;
import mmo.templet.RewardBaseTemplate;
import mmo.templet.RewardTemplate;
import mmo.templet.ShopTemplate;
import mmo.templet.SkillTemplate;
import mmo.templet.SpriteTemplate;
import mmo.templet.SuitTemplate;
import mmo.templet.TabTemplate;
import mmo.templet.TaskTemplate;
import mmo.templet.TouchNpcTemplate;
import mmo.templet.VipTemplate;
import mmo.tong.building.Barrack;
import mmo.tong.building.Building;
import mmo.tong.building.College;
import mmo.tong.building.Firm;
import mmo.tong.building.HuntingGround;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class StaticData {
	/**
	 * Cache key for the first-start timestamp; recOpenServerDate writes it only when the cache has
	 * no value for it.
	 */
	public static final String OPEN_SERVER_DATE = "open_server_date";
	/**
	 * NPC templates keyed by id, filled from five sheets of monster.xls; a later sheet overwrites
	 * an earlier row with the same id, and loadFuncData later sets dialogs, music, functions and
	 * help on these same objects.
	 */
	private static Map<Integer, NpcTemplate> npcTemplates = new GConcurrentHashMap<>();
	/** key:任务id,value:对应的采集NPCID */
	private static Map<Integer, Integer> collectNpc = new HashMap<>();

	/**
	 * Map templates keyed by map id; fromNpcTempleate later sets size, NPCs and gates on the
	 * entries that have a map XML file.
	 */
	private static Map<Integer, MapTemplate> mapTemplates = new GConcurrentHashMap<>();

	/**
	 * Holds rows from both tasks.xls and act.xls; an act row whose id matches a task row replaces
	 * it, and reloading overwrites by id without removing old ids.
	 */
	private static Map<Integer, TaskTemplate> taskTemplates = new GConcurrentHashMap<>();
	/**
	 * Ids of the act.xls rows only, in file order; cleared at the start of each initTask.
	 */
	private static List<Integer> act = new ArrayList<Integer>();

	/**
	 * Every task and act template in load order, tasks first; cleared at the start of each
	 * initTask.
	 */
	private static List<TaskTemplate> taskList = new ArrayList<>();
	/**
	 * Task ids grouped by a key made from digits of the id, see initTaskInArea; only tasks.xls
	 * rows are added.
	 */
	private static Map<String, List<Integer>> taskInArea = new GConcurrentHashMap<String, List<Integer>>();

	/**
	 * Filled by initMemo for both daily and typed rows; several memo rows may share one task id.
	 */
	private static Map<Integer, List<Integer>> act2Memo = new GConcurrentHashMap<>();// 活动任务id->信息id

	// 原定活动信息
	public static List<MemoTemplate> dailyAct = new ArrayList<>();
	/**
	 * Memo rows whose type is not -1, in sheet order; rows with type -1 go to dailyAct instead.
	 */
	public static List<MemoTemplate> limitAct = new ArrayList<>();

	private static Map<Integer, List<Integer>> frontTask = new GConcurrentHashMap<>();
	// id->任务id
	public static Map<Integer, List<Integer>> map2Task = new GConcurrentHashMap<Integer, List<Integer>>();

	public static AtomicInteger spawnId = new AtomicInteger();
	public static Map<Integer, List<Function>> npcFuncs = new GConcurrentHashMap<Integer, List<Function>>();
	/**
	 * Every item from the five sheets of Item.xls, keyed by item id, so ids must be unique across
	 * sheets or the later sheet wins.
	 */
	private static Map<Integer, Item> items = new GConcurrentHashMap<>();
	private static Map<Integer, ComposeExpression> composes = new GConcurrentHashMap<>();
	private static Map<String, FenJieExpressions> fenjie = new GConcurrentHashMap<>();
	private static Map<Integer, Gearscore> gearscore = new GConcurrentHashMap<Integer, Gearscore>();
	private static Map<Integer, Map<String, Integer>> strongAttr = new GConcurrentHashMap<Integer, Map<String, Integer>>();
	private static Map<Integer, MotherRoleTemplate> motherRoleTemplate = new GConcurrentHashMap<>();
	private static Map<Integer, InstanceTemplate> instances = new GConcurrentHashMap<>();
	public static Map<Integer, ShopTemplate> shops = new GConcurrentHashMap<>(false);
	private static Map<Integer, TabTemplate> shopTabs = new GConcurrentHashMap<>(false);

	public static Map<Integer, LifeSkillTemplate> lifeSkills = new GConcurrentHashMap<>(false);
	/**
	 * Props grouped by category; initItem creates the lists for categories 333 to 337 and sorts
	 * each by formula order.
	 */
	private static Map<Integer, List<Props>> formulaStorage = new GConcurrentHashMap<>();

	public static Map<Integer, VipTemplate> vipStorage = new GConcurrentHashMap<Integer, VipTemplate>(false);

	private static Map<Integer, NpcOptionsTemplate> npcoptions = new GConcurrentHashMap<>(false);
	private static Map<Integer, String> dialogs = new GConcurrentHashMap<>(false);
	private static Map<Integer, FindMapTemplate> findmap = new GConcurrentHashMap<>(false);
	private static Map<Integer, PetFindTemplate> petfind = new GConcurrentHashMap<>(false);
	/**
	 * Honour templates by id; honourList and honourListInt below keep the same rows and ids in
	 * sheet order.
	 */
	private static Map<Integer, HonourTemplate> honours = new GConcurrentHashMap<>(false);
	private static List<HonourTemplate> honourList = new ArrayList<>();
	private static List<Integer> honourListInt = new ArrayList<>();
	private static Map<Integer, HelpTemplate> helps = new GConcurrentHashMap<>(false);

	// 活动

	private static Map<Integer, MemoTemplate> memos = new GConcurrentHashMap<>();// 信息id-》信息 模板
	/**
	 * Only memo rows with a type other than -1 are grouped here and in type2Moeo.
	 */
	private static Map<Integer, List<MemoTemplate>> type2MemoT = new GConcurrentHashMap<>();// 类型-》信息 模板
	private static Map<Integer, List<Integer>> type2Moeo = new GConcurrentHashMap<>();// 类型-》信息id

	private static List<MemoTemplate> memoList = new ArrayList<>();
	// 猎人名录
	private static Map<Integer, HunterTemplet> hunter = new GConcurrentHashMap<Integer, HunterTemplet>();
	/**
	 * Hunter templates grouped by their level value, in sheet order within each level.
	 */
	private static Map<Integer, List<HunterTemplet>> type2Hunter = new GConcurrentHashMap<Integer, List<HunterTemplet>>();
	private static Map<Integer, Building> tongBuildings = new GConcurrentHashMap<>(false);
	// cdkey
	private static List<List<String>> cdkey_list = new ArrayList<List<String>>();
	private static Map<Integer, SuitTemplate> suit = new GConcurrentHashMap<Integer, SuitTemplate>();
	private static Map<String, int[]> strongValue = new GConcurrentHashMap<String, int[]>();
	private static List<QuestionTemplate> questionList = new ArrayList<QuestionTemplate>();
	private static Map<Integer, OnlineBoxTemplate> onlineBox = new GConcurrentHashMap<Integer, OnlineBoxTemplate>();
	/**
	 * Stays the empty array until initPublicNotice finds a cached notice or a non-empty notice
	 * file.
	 */
	public static String[] publicNotice = ArrayUtils.EMPTY_STRING_ARRAY;

	/**
	 * Cache key whose non-blank value overrides the notice file.
	 */
	public static final String PUBLIC_NOTICE_KEY = "LOGIN_NOTICE";

	// 成就指引
	private static Map<Integer, AchievementTemplate> achievements = new GConcurrentHashMap<Integer, AchievementTemplate>();

	/**
	 * All achievements in sheet order; achiListComparator below holds the same objects sorted by
	 * their sort value.
	 */
	private static List<AchievementTemplate> achievementList = new ArrayList<AchievementTemplate>();

	private static List<AchievementTemplate> achiListComparator = new ArrayList<AchievementTemplate>();

	private static Map<Integer, RewardTemplate> reward = new GConcurrentHashMap<Integer, RewardTemplate>();

	private static List<RewardTemplate> rewardList = new ArrayList<RewardTemplate>();

	/**
	 * Deck id to distinct card ids in sheet order, filled by initDeck.
	 */
	private static Map<Integer, List<Integer>> deckMap = new GConcurrentHashMap<Integer, List<Integer>>();

	/**
	 * Read by getMonNameByType; an index outside 0 to 1023 throws ArrayIndexOutOfBoundsException.
	 */
	private static String[] monTypeToName = new String[1024];
	
	/**
	 * Serialized world map list built by initWorldMapData; null until that runs.
	 */
	public static byte[] worldMapData;

	/**
	 * Directory prefix joined with suffix for loaders that build paths from a base directory, some
	 * from user.dir and some from the config root path.
	 */
	private static String dirPath = "/res/gds/";

	private static Map<Integer, NpcTemplate> monsterType = new GConcurrentHashMap<>();;

	private static String suffix = ".xls";

	/**
	 * One row per level, indexed by the level number in the file: [0] holds the first value column
	 * parsed as an int, [1] is read by getLvTime and [2] by getLvMoney. Levels 85 and above do not
	 * fit.
	 */
	public static double[][] lvExp = new double[85][3];
	/**
	 * Pet experience per level, indexed the same way as lvExp and limited to levels 0 to 84.
	 */
	public static int[] petLvExp = new int[85];
	/**
	 * Banned words, each lower-cased when loaded so matching in isIllegalWord and
	 * filterIllegalWord ignores case.
	 */
	public static List<String> illegalList = new ArrayList<>();
	public static List<Long> gmuuidList = new ArrayList<>();
	public static List<String> robotNames = new ArrayList<String>();

	/**
	 * Immutable empty list until initSprite replaces it with the parsed sheet.
	 */
	public static List<SpriteTemplate> spriteList = Collections.emptyList();

	public static List<HorseTemplate> horseList = new ArrayList<HorseTemplate>();

	/**
	 * Horse templates keyed by monster id; a later row with the same monster id wins.
	 */
	public static Map<Integer, HorseTemplate> mon2Horse = new HashMap<Integer, HorseTemplate>();

	public static Map<Integer, MileStoneTemplate> mileStone = new HashMap<Integer, MileStoneTemplate>();

	/**
	 * Milestone ids in sheet order, kept alongside the mileStone map.
	 */
	public static List<Integer> mileStoneList = new ArrayList<>();
	private static Map<Integer, PayExtraTemplate> payExtraMap = new HashMap<Integer, PayExtraTemplate>();

	private static Map<Integer, RewardBaseTemplate> rewardBase = new HashMap<Integer, RewardBaseTemplate>();

	private static List<String> keyString = new ArrayList<String>();

	public static Map<Integer, MallGoodsTemplate> mallGoodsStorage = new ConcurrentHashMap<Integer, MallGoodsTemplate>();
	public static Map<Integer, GiftTemplate> giftStorage = new ConcurrentHashMap<Integer, GiftTemplate>();
	/**
	 * Progress templates grouped under the key built by CopyProgressTemplate.generateKey from
	 * instance, progress and status.
	 */
	public static Map<String, List<CopyProgressTemplate>> copyProgressStorage = new ConcurrentHashMap<>();// 副本进度key:fb_progress_status
	public static Map<String, CopyNoticeTemplate> copyNoticeStorage = new ConcurrentHashMap<>();// 副本公告
	/** 各种暂不便于分类归属的数值文本 */
	public static Map<String, String> textStorage = new GConcurrentHashMap<String, String>();

	/**
	 * Startup sequence. Templates load first; PlayerService.initOtherCache runs before
	 * recOpenServerDate, initPublicNotice and initTextStorage because all three read that cache.
	 * Any exception, including one thrown out of initTemplate, skips every later step, including
	 * the scheduled services, and is only printed.
	 */
	public static void initGame() {
		try {
			GameLogs.init();
			initTemplate();
			GameLogs.logFlushThread();
			SearchRoad.loadPath();
			PlayerService.initOtherCache();
			recOpenServerDate();
			initPublicNotice();
			initTextStorage();
			// 服务启动开启结婚逻辑
			MarryService.checkWedding();
			// 更新排行榜并上场
			ChartsService.updateAndScan();
			// 赛马定时逻辑
			HorseRaceService.scanAndRun();
			// 活动定时逻辑
			ActivityService.scanAndRun();
			// 答题定时逻辑
			AnswerService.answerTest();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan of the GM id list; the long is boxed to Long so contains compares by value.
	 */
	public static boolean isGmplayer(long uuid) {
		if (gmuuidList.contains(uuid)) {
			return true;
		}

		return false;
	}

	/**
	 * 是否包含屏蔽词语
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isIllegalWord(String str) {
		// Lower-cases the input to match the lower-cased list; a null argument throws
		// NullPointerException. Returns on the first banned word found as a substring, so
		// "SpamBot" matches an entry "spam".
		str = str.toLowerCase();
		for (int i = 0; i < illegalList.size(); i++) {
			String temp = illegalList.get(i);
			if (str.contains(temp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 过滤屏蔽词
	 * 
	 * @param str
	 * @return
	 */
	public static String filterIllegalWord(String str) {
		// Returns the lower-cased text even when nothing matches. Each banned word is replaced in
		// list order, so with "bad" listed, "BadWord" becomes "***word"; a word replaced earlier
		// can change what later entries find.
		str = str.toLowerCase();
		for (int i = 0; i < illegalList.size(); i++) {
			String temp = illegalList.get(i);
			if (str.contains(temp)) {
				str = str.replace(temp, "***");
			}
		}
		return str;
	}
	/**
	 * Reads comma-separated rows of worldmap.txt, each needing at least five columns, and packs
	 * them into worldMapData. Layout: a row count byte; per row an id byte, the name through
	 * StringUtils.writeUTF and two shorts from columns 2 and 3; then a count byte and the id bytes
	 * of rows whose column 4 is 1. Any failure is printed and leaves worldMapData as it was.
	 */
	public static void initWorldMapData()
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            List<String[]> list = CSVTool.parseTxt(Config.getRootPath() + "/res/gds/worldmap.txt", ",");
            List<Integer> s = new ArrayList<>();
            // DataOutputStream.write keeps only the low 8 bits, so a count or id above 255 wraps:
            // 300 rows writes 44.
            dos.write(list.size());
            for (String[] str : list)
            {
            	
            	System.out.println(str[0]+":"+str[1]+":"+str[2]+":"+str[3]+":"+str[4]);
                // Column 4 equal to 1 puts the row's id in the trailing list; any other number
                // leaves it out, and a non-number throws.
                if(Integer.parseInt(str[4])==1){
                	s.add(Integer.valueOf(str[0]));
                }
                dos.write(Integer.parseInt(str[0]));
                StringUtils.writeUTF(dos, str[1]);
                dos.writeShort(Integer.parseInt(str[2]));
                dos.writeShort(Integer.parseInt(str[3]));
            }
            dos.write(s.size());
            for (Integer id : s) {
            	dos.write(id);
			}
            dos.flush();
            // The bytes are taken after flush and before closing; both streams are in memory.
            worldMapData = bos.toByteArray();
            dos.close();
            bos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	public static List<Integer> getTaskByMap(int mapId) {
		// Returns null for a map id with no entry.
		return map2Task.get(mapId);
	}

	public static MapTemplate getMapTemplate(int mapId) {
		return mapTemplates.get(mapId);
	}

	public static Map<Integer, MapTemplate> getMapTemplateByType(MapTemplate.RoomType type) {
		return mapTemplates;
	}

	public static NpcTemplate getNpcTemplate(int npcTemplateId) {
		return npcTemplates.get(npcTemplateId);
	}

	/**
	 * monsterType keeps the last monster row seen for each typeII value, so several monsters
	 * sharing a type return only that one.
	 */
	public static NpcTemplate getMonsterByType(int typeII) {
		return monsterType.get(typeII);
	}

	/**
	 * Fixed load order. initMap must precede fromNpcTempleate, which sets size, NPCs and gates on
	 * map templates; fromNpcTempleate must precede loadFuncData, which attaches functions to NPC
	 * templates; initItem must precede initSuit, which groups equip items by suit. Several printed
	 * names have no matching call here. Loaders that throw, such as initItem, initDropRule,
	 * initNpcoptions, initShops or initTong, end the sequence at that point.
	 */
	public static void initTemplate() throws Exception {
		initMap();
		fromNpcTempleate();

		System.out.println("loadFuncData");
		loadFuncData();

		System.out.println("initBuffTemplates");
		initBuffTemplates();

		System.out.println("initSkillTemplates");
		initSkillTemplates();

		System.out.println("initLvExp");

		System.out.println("initExpression");
		initExpression();

		System.out.println("initEquipAttribute");
		initEquipAttribute();

		System.out.println("initFenJieExpression");
		initFenJieExpression();

		System.out.println("initItem");
		initItem();

		System.out.println("initComposeExpression");
		initComposeExpression();

		System.out.println("initGearscore");
		System.out.println("initEquipStrong");

		System.out.println("initIllegalWord");

		System.out.println("initGMUuid");

		System.out.println("initTeamMap");

		System.out.println("initMonsterRole");

		System.out.println("initTask");
		initTask();

		System.out.println("initDropRole");
		initDropRule();

		System.out.println("initInstance");
		initInstance();

		System.out.println("initNpcoptions");
		initNpcoptions();

		System.out.println("SellService.init");

		System.out.println("initWorldMapData");

		System.out.println("initFindmap");
		initFindmap();

		System.out.println("initHonours");
		initHonours();

		System.out.println("initPetFind");

		System.out.println("initHelps");

		System.out.println("initExp");
		initExp();

		System.out.println("initPublicNotice");
		System.out.println("initMemo");
		initMemo();

		System.out.println("initCdKeyList");

		System.out.println("initPayExtra");

		RoomMgr.loadNeverRoom();
		System.out.println("initSuit");
		initSuit();
		System.out.println("initStrongValue");
		System.out.println("initQuestion");
		initQuestion();
		System.out.println("initOnlineBox");
		System.out.println("initTong");
		initTong();
		System.out.println("initLife");
		initLife();
		System.out.println("initAchievement");
		initAchievement();
		System.out.println("initVip");
		initVip();
		System.out.println("initMileStone");
		initMileStone();
		System.out.println("initShops");
		initShops();
		System.out.print("initGifts");
		initGifts();
		System.out.println("rewardBase");
		initRewardBase();
		System.out.print("deck");
		initDeck();
		System.out.println("keyString");

		System.out.println("initRobotName");
		initRobotName();
		// 初始化精灵数据
		System.out.println("initSprite");
		initSprite();

		// 初始化猎人数据
		System.out.println("initHunter");
		initHunter();
		
		initIllegalWord();
		
		initHorse();
	}

	// 初始化猎人数据
	private static void initHunter() {
		try {
			List<HunterTemplet> list = CSVTool.paserExl(
					new File(Config.getRootPathFile() + "/res/gds/hunter.xls"), HunterTemplet.class, 0);
			for (HunterTemplet template : list) {
				hunter.put(template.getId(), template);
				List<HunterTemplet> temp = type2Hunter.get(template.getLevel());
				if (temp == null) {
					temp = new ArrayList<HunterTemplet>();
				}
				temp.add(template);
				type2Hunter.put(template.getLevel(), temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to mileStoneList without clearing it, so a second call repeats every id while the
	 * map just overwrites.
	 */
	private static void initMileStone() {
		try {
			List<MileStoneTemplate> list = CSVTool.paserExl(new File(Config.getRootPathFile()
					+ "/res/gds/milestone.xls"), MileStoneTemplate.class, 0);
			for (MileStoneTemplate template : list) {
				mileStone.put(template.getId(), template);
				mileStoneList.add(template.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MileStoneTemplate getMileStone(int id) {
		return mileStone.get(id);
	}

	public static List<Integer> allMileStone() {
		return mileStoneList;
	}

	/**
	 * Fills the by-id map, the sheet-order list and the list to be sorted from sheet 0 of
	 * achievement.xls, then loads rewards.
	 */
	public static void initAchievement() {

		try {
			List<AchievementTemplate> list = CSVTool.paserExl(new File(Config.getRootPathFile()
					+ "/res/gds/achievement.xls"), AchievementTemplate.class, 0);
			for (AchievementTemplate achievementTemplate : list) {
				achievements.put(achievementTemplate.getId(), achievementTemplate);
				achievementList.add(achievementTemplate);
				achiListComparator.add(achievementTemplate);
			}

			Collections.sort(achiListComparator, new Comparator<AchievementTemplate>() {
				@Override
				public int compare(AchievementTemplate o1, AchievementTemplate o2) {
					// Ascending by sort value: sort values 3 and 7 give -4, so the first goes
					// first. Collections.sort is stable, so equal values keep sheet order.
					return o1.getSort() - o2.getSort();
				}
			});

			// Rewards come from sheet 1 of the same workbook. A failure loading achievements skips
			// this, and that failure is only printed.
			initReward();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reward rows come from sheet 1 of achievement.xls and are keyed by reward id; rewardList
	 * keeps sheet order and grows on each call.
	 */
	public static void initReward() {
		try {
			List<RewardTemplate> list = CSVTool.paserExl(new File(Config.getRootPathFile()
					+ "/res/gds/achievement.xls"), RewardTemplate.class, 1);
			for (RewardTemplate r : list) {
				reward.put(r.getRewardId(), r);
				rewardList.add(r);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 活动信息
	public static void initMemo() {
		try {
			List<MemoTemplate> list = CSVTool.paserExl(
					new File(Config.getRootPathFile() + "/res/gds/memo.xls"), MemoTemplate.class, 0);
			for (MemoTemplate qt : list) {
				memos.put(qt.getId(), qt);
				memoList.add(qt);
				int type = qt.getType();
				if (type == -1) {
					dailyAct.add(qt);
					act2Memo(qt);
				} else {
					List<Integer> ids = type2Moeo.get(type);
					if (ids == null) {
						ids = new ArrayList<>();
					}
					ids.add(qt.getId());
					type2Moeo.put(type, ids);

					List<MemoTemplate> memoTemplates = type2MemoT.get(type);
					if (memoTemplates == null) {
						memoTemplates = new ArrayList<>();
					}
					memoTemplates.add(qt);
					type2MemoT.put(type, memoTemplates);
					act2Memo(qt);
					limitAct.add(qt);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the memo id to the list for the memo's task id, creating the list on first use, so
	 * one task id can gather several memo ids.
	 */
	private static void act2Memo(MemoTemplate qt) {

		int taskId = qt.getTaskId();
		List<Integer> ids = act2Memo.get(taskId);
		if (ids == null) {
			ids = new ArrayList<>();
		}
		ids.add(qt.getId());
		act2Memo.put(taskId, ids);
	}

	public static List<MemoTemplate> getMemoList() {
		return memoList;
	}

	public static Map<Integer, List<Integer>> getAct2Memo() {
		return act2Memo;
	}

	public static Map<Integer, List<Integer>> getType2Memo() {
		return type2Moeo;
	}

	public static Map<Integer, MemoTemplate> getMemo() {
		return memos;
	}

	public static List<MemoTemplate> getMemoListByType(int type) {
		// Returns null for a type with no rows, including -1, since daily rows are not grouped.
		return type2MemoT.get(type);
	}

	public static MemoTemplate getMemoTemplate(int id) {
		return memos.get(id);
	}

	public static void startBoard() {

	}

	public static HelpTemplate getHelp(int id) {
		return helps.get(id);
	}

	public static void initHelps() throws Exception {

		// Unlike most loaders, a parse failure propagates to the caller.
		List<HelpTemplate> list = CSVTool.paserExl(new File(Config.getRootPathFile() + "/res/gds/help.xls"), HelpTemplate.class, 0);
		for (HelpTemplate qt : list) {
			helps.put(qt.getId(), qt);
		}
	}

	/**
	 * Scans every help entry for those whose parent id equals the argument and sorts them by
	 * HelpTemplate's natural order. Returns a new list, empty when none match.
	 */
	public static List<HelpTemplate> getHelpList(int id) {
		List<HelpTemplate> list = new ArrayList<>();
		for (Map.Entry<Integer, HelpTemplate> e : helps.entrySet()) {
			HelpTemplate ht = e.getValue();
			if (ht.getPid() == id) {
				list.add(ht);
			}
		}
		Collections.sort(list);
		return list;
	}

	public static NpcOptionsTemplate getNpcOptions(int optionsId) {
		return npcoptions.get(optionsId);
	}

	public static String getNpcDialog(int id) {
		return dialogs.get(id);
	}

	/**
	 * Uses two sheets of npcfunc.xls: sheet 1 holds option lists keyed by option list id, sheet 2
	 * holds dialog texts keyed by id. Sheet 0 is read by loadFuncData. Failures propagate.
	 */
	public static void initNpcoptions() throws Exception {

		List<NpcOptionsTemplate> list = CSVTool.paserExl(new File(Config.getRootPathFile() + "/res/gds/npcfunc.xls"),
				NpcOptionsTemplate.class, 1);
		for (NpcOptionsTemplate qt : list) {
			npcoptions.put(qt.getOplistid(), qt);
		}

		List<NpcDialogTemplate> list1 = CSVTool.parserExlAuto(new File(Config.getRootPathFile()
				+ "/res/gds/npcfunc.xls"), NpcDialogTemplate.class, 2);

		for (NpcDialogTemplate qt : list1) {
			dialogs.put(qt.getId(), qt.getText());
		}
	}

	public static ShopTemplate getShop(int shopId) {
		return shops.get(shopId);
	}

	public static TabTemplate getTabTemplate(int tabId) {
		return shopTabs.get(tabId);
	}

	public static MallGoodsTemplate getMallGoodsById(int goodsId) {
		return mallGoodsStorage.get(goodsId);
	}

	public static HonourTemplate getHonour(int honourId) {
		return honours.get(honourId);
	}

	/**
	 * Returns 0 for an unknown honour id rather than null.
	 */
	public static int getHonourTime(int honourId) {
		HonourTemplate ht = honours.get(honourId);
		if (ht == null) {
			return 0;
		}
		return ht.getMinute();
	}

	/**
	 * Reads three sheets of shop.xls: tabs, shops and mall goods. ShopService.init and Mall.init
	 * run only after all three maps are filled; a parse failure skips them and propagates.
	 */
	public static void initShops() throws Exception {
		File file = new File(Config.getRootPathFile() + "/res/gds/shop.xls");
		List<TabTemplate> tabs = CSVTool.parserExlAuto(file, TabTemplate.class, 0);
		for (TabTemplate tab : tabs) {
			shopTabs.put(tab.getId(), tab);
		}
		List<ShopTemplate> list = CSVTool.parserExlAuto(file, ShopTemplate.class, 1);
		for (ShopTemplate qt : list) {
			shops.put(qt.getId(), qt);
		}
		List<MallGoodsTemplate> mallGoods = CSVTool.parserExlAuto(file, MallGoodsTemplate.class, 2);
		for (MallGoodsTemplate goods : mallGoods) {
			mallGoodsStorage.put(goods.getId(), goods);
		}

		ShopService.init();

		Mall.init();
	}
	/**
	 * The throws clause is never used here, because every exception is caught and printed; a parse
	 * failure skips GiftService.init entirely.
	 */
	public static void initGifts() throws Exception {
		try {
			File file = new File(Config.getRootPathFile() + "/res/gds/gift.xls");
			List<GiftTemplate> gifts = CSVTool.parserExlAuto(file, GiftTemplate.class, 0);
			for (GiftTemplate gift : gifts) {
				giftStorage.put(gift.getId(), gift);
			}

			// GiftService receives the freshly parsed list, not the accumulated giftStorage map.
			GiftService.init(gifts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static GiftTemplate getGiftTemplate(int giftId) {
		return giftStorage.get(giftId);
	}

	public static FindMapTemplate getFindmap(int npcid) {
		return findmap.get(npcid);
	}

	public static void initFindmap() throws Exception {

		// Entries are keyed by NPC id; a later row for the same NPC replaces an earlier one.
		List<FindMapTemplate> list = CSVTool.paserExl(new File(Config.getRootPathFile() + "/res/gds/findmap.xls"),
				FindMapTemplate.class, 0);
		for (FindMapTemplate qt : list) {
			findmap.put(qt.getNpcId(), qt);
		}
	}

	public static PetFindTemplate getPetFind(int lv) {
		return petfind.get(lv);
	}

	public static void initPetFind() throws Exception {

		// Entries are keyed by level, so getPetFind takes a level.
		List<PetFindTemplate> list = CSVTool.paserExl(new File(Config.getRootPathFile() + "/res/gds/petfind.xls"),
				PetFindTemplate.class, 0);
		for (PetFindTemplate qt : list) {
			petfind.put(qt.getLv(), qt);
		}
	}

	public static void initHonours() {
		try {
			List<HonourTemplate> list = CSVTool.paserExl(new File(Config.getRootPathFile() + "/res/gds/honour.xls"),
					HonourTemplate.class, 0, 2, 3);
			for (HonourTemplate qt : list) {
				honours.put(qt.getId(), qt);
				honourList.add(qt);
				honourListInt.add(qt.getId());
			}
		} catch (Exception e) {
		}
	}

	public static TaskTemplate getTask(int taskId) {
		return taskTemplates.get(taskId);
	}

	public static TaskTemplate[] tasks = null;

	/**
	 * The array is built on the first call and kept; later initTask calls do not rebuild it, so it
	 * keeps the tasks present at that first call.
	 */
	public static TaskTemplate[] getTasks() {
		if (tasks != null) {
			return tasks;
		}
		tasks = new TaskTemplate[taskTemplates.size()];
		taskTemplates.values().toArray(tasks);
		return tasks;
	}

	public static List<TaskTemplate> getTasksList() {
		return taskList;

	}

	public static void initMap() {
		int count = 0;
		// Maps are stored by id and never removed, so reloading replaces matching ids and keeps
		// the rest.
		try {
			List<MapTemplate> list = CSVTool.parserExlAuto(new File(Config.getRootPathFile()
					+ "/res/gds/maps.xls"), MapTemplate.class, 0, 1, 3, 4);
			for (MapTemplate qt : list) {
				mapTemplates.put(qt.getId(), qt);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initUseGm(String str) throws Exception {
		// Selects a loader by command name, compared after lower-casing, so "TASK" and "task"
		// behave the same.
		str = str.toLowerCase();
		// The command is lower-cased, and an unknown name does nothing. Only "gm", "task" and
		// "equip" clear their lists before loading again.
		if ("funcdata".equals(str)) {
			loadFuncData();
		} else if ("task".equals(str)) {
			initTask();
		} else if ("status".equals(str)) {
			initBuffTemplates();
		} else if ("skill".equals(str)) {
			initSkillTemplates();
		} else if ("lvexp".equals(str)) {
			initLvExp();
		} else if ("map".equals(str)) {
			initMap();
		} else if ("expression".equals(str)) {
			initExpression();
		} else if ("pet".equals(str)) {
			initPets();
		} else if ("item".equals(str)) {
			initItem();
		} else if ("equip".equals(str)) {
			initEquipAttribute();
		} else if ("compose".equals(str)) {
			initComposeExpression();
		} else if ("fenjie".equals(str)) {
			initFenJieExpression();
		} else if ("gearscore".equals(str)) {
			initGearscore();
		} else if ("illegalword".equals(str)) {
			initIllegalWord();
		} else if ("all".equals(str)) {
			initTemplate();
		} else if ("gameconfig".equals(str)) {
			Config.initGameConfig();
		} else if ("gm".equals(str)) {
			gmuuidList.clear();
			initGMUuid();
		} else if ("publicnotice".equals(str)) {
			initPublicNotice();
		} else if ("cdkey".equals(str)) {
			initCdKeyList();
		}
	}

	// loadNpcs
	public static final void fromNpcTempleate() {
		try {
			String[] files = { "/res/gds/monster.xls" };
			for (String file : files) {
				List<MonsterTemplate> results = CSVTool.parserExlAuto(new File(Config.getRootPathFile(), file),
						MonsterTemplate.class, 0);

				for (int j = 0; j < results.size(); j++) {

					MonsterTemplate monster = results.get(j);
					npcTemplates.put(monster.getId(), monster);
					monsterType.put(monster.getTypeII(), monster);
				}

				List<GateTemplate> gates = CSVTool.parserExlAuto(new File(Config.getRootPathFile(), file),
						GateTemplate.class, 1);

				for (int j = 0; j < gates.size(); j++) {

					GateTemplate g = gates.get(j);
					npcTemplates.put(g.getId(), g);
				}

				List<ActiveNpcTemplate> actives = CSVTool.parserExlAuto(new File(Config.getRootPathFile(), file),
						ActiveNpcTemplate.class, 2);

				for (int j = 0; j < actives.size(); j++) {

					ActiveNpcTemplate a = actives.get(j);
					npcTemplates.put(a.getId(), a);
					if (a.getTaskId() != -1) {
						collectNpc.put(a.getTaskId(), a.getId());
					}
				}

				List<NpcTemplate> npcs = CSVTool.parserExlAuto(new File(Config.getRootPathFile(), file),
						NpcTemplate.class, 3);

				for (int j = 0; j < npcs.size(); j++) {
					NpcTemplate anpc = npcs.get(j);
					npcTemplates.put(anpc.getId(), anpc);
				}

				List<TouchNpcTemplate> touchs = CSVTool.parserExlAuto(new File(Config.getRootPathFile(), file),
						TouchNpcTemplate.class, 4);

				for (int j = 0; j < touchs.size(); j++) {
					TouchNpcTemplate t = touchs.get(j);
					npcTemplates.put(t.getId(), t);
				}
			}

			// Probes map ids 0 to 99 and skips ids with no XML file; each found file needs a map
			// template from initMap, or map.w throws NullPointerException and ends placement.
			for (int mapIndex = 0; mapIndex < 100; mapIndex++) {
				File mapFile = new File(Config.getRootPathFile(), ("/res/gds/maps/map_" + mapIndex + ".xml"));
				if (mapFile.exists()) {
					System.out.println(mapIndex);
					PhysicsManager.init(mapIndex);
					SAXReader reader = new SAXReader();
					// 不解析外部实体
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					Document doc = reader.read(mapFile);
					Element rootElement = doc.getRootElement();
					// The MapSize element must exist with integer sizeX and sizeY attributes.
					Element mapSize = rootElement.element("MapSize");
					MapTemplate map = getMapTemplate(mapIndex);
					map.w = Integer.parseInt(mapSize.attributeValue("sizeX"));
					map.h = Integer.parseInt(mapSize.attributeValue("sizeY"));

					// Only the first NPC element is read; a file without one throws at get(0).
					List nodeTopList = rootElement.elements("NPC");
					Element npcElement = (Element) nodeTopList.get(0);
					List nodeTopList1 = npcElement.elements("ID");
					for (Object obj : nodeTopList1) {
						Element idElement = (Element) obj;
						int npcid = Integer.parseInt(idElement.attributeValue("value"));

						// An id without a template is printed and skipped, so placement continues
						// with the next ID element.
						NpcTemplate npc = npcTemplates.get(npcid);
						if (npc == null) {
							System.out.println("error:" + npcid);
							continue;
						}
						// Each child element of an ID element adds one position to the NPC
						// template, so the same template collects positions from every map it
						// appears on.
						Iterator it = idElement.elements().iterator();
						while (it.hasNext()) {
							Element child = (Element) it.next();
							int x = Integer.parseInt(child.attributeValue("posX"));
							int y = Integer.parseInt(child.attributeValue("posY"));
							npc.addRanxy(x, y);
						}
						// A gate is registered once per ID element; any other NPC id is added
						// getCount times: count 3 adds it three times, and 0 or less adds none.
						if (npc instanceof GateTemplate) {
							map.addGate(npc.getId());
						} else {
							int i = npc.getCount();
							while (i-- > 0) {
								map.addNpc(npc.getId());
							}
						}

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String getMonNameByType(int typeII) {
		// Reads the name array directly; slots that were never set return null.
		return monTypeToName[typeII];
	}

	private static Map<String, MonsterTemplate> autoMonster = new GConcurrentHashMap<String, MonsterTemplate>();

	public static MonsterTemplate getAutoMonster(String monsterType, int lv) {
		// The key is the type string followed by the level digits: "boss" and 5 give "boss5". "a"
		// with 11 and "a1" with 1 both give "a11".
		return autoMonster.get(monsterType + lv);
	}

	private static Map<Integer, ExpTemplate> expemplates = new GConcurrentHashMap<Integer, ExpTemplate>();

	/**
	 * Experience rows keyed by level; a failure is printed and leaves earlier rows in place.
	 */
	public static void initExp() {
		try {
			List<ExpTemplate> results = CSVTool.parserExlAuto(new File(Config.getRootPathFile(), "/res/gds/exp.xls"),
					ExpTemplate.class, 0);
			for (int i = 0; i < results.size(); i++) {
				ExpTemplate expTemplate = results.get(i);
				expemplates.put(expTemplate.getLv(), expTemplate);
			}
			System.out.println("Parse Exp Template Success");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static ExpTemplate getExpTemplate(int lv) {
		// Levels above 60 are clamped to 60, so 75 reads the level 60 row; lower levels, including
		// 0 or negatives, pass through.
		lv = lv > 60 ? 60 : lv;
		return expemplates.get(lv);
	}

	private static Map<Integer, SkillTemplate> skillTemplates = new GConcurrentHashMap<Integer, SkillTemplate>();

	private static Map<Integer, BuffTemplate> buffTemplates = new GConcurrentHashMap<Integer, BuffTemplate>();

	public static void initSkillTemplates() {
		try {
			// Skill rows keyed by skill id; the extra integers are passed through to CSVTool
			// unchanged.
			List<SkillTemplate> results = CSVTool.paserExl(new File(Config.getRootPathFile() + "/res/gds/skills.xls"),
					SkillTemplate.class, 0, 2, 3);
			for (int i = 0; i < results.size(); i++) {
				SkillTemplate skillT = results.get(i);
				skillTemplates.put(skillT.getId(), skillT);

			}
			System.out.println("Parse Skill Template Success");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void initBuffTemplates() {
		try {
			// Buff rows keyed by buff id; a failure is printed and leaves rows already stored.
			List<BuffTemplate> results = CSVTool.parserExlAuto(new File(Config.getRootPathFile() + "/res/gds/buffs.xls"),
					BuffTemplate.class, 0, 1, 3, 4);
			for (int i = 0; i < results.size(); i++) {
				BuffTemplate stateT = results.get(i);
				buffTemplates.put(stateT.getId(), stateT);

			}
			System.out.println("Parse Buff Template Success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SkillTemplate getSkillTemplate(int skillId) {
		SkillTemplate temp = skillTemplates.get(skillId);
		return temp;

	}

	public static List<SkillTemplate> getSkillTemplates() {
		// Returns a new list of the current templates, so changing it does not affect the stored
		// map.
		List<SkillTemplate> skillTs = new ArrayList<SkillTemplate>();
		for (Map.Entry<Integer, SkillTemplate> entry : skillTemplates.entrySet()) {
			skillTs.add(entry.getValue());
		}
		return skillTs;

	}

	/**
	 * Linear scan returning the first template in map iteration order with this type and level, or
	 * null when none match.
	 */
	public static SkillTemplate getSkillTemplateByTypeAndLv(int type, int lv) {
		for (Map.Entry<Integer, SkillTemplate> entry : skillTemplates.entrySet()) {
			SkillTemplate skillT = entry.getValue();
			if (skillT.getTypeId() == type && skillT.getLv() == lv) {
				return skillT;
			}
		}
		return null;
	}

	/**
	 * Linear scan collecting every skill whose job limit equals the argument; the list is new and
	 * empty when none match.
	 */
	public static List<SkillTemplate> getSkillTemplateByJob(int job) {
		List<SkillTemplate> results = new ArrayList<SkillTemplate>();
		for (Map.Entry<Integer, SkillTemplate> entry : skillTemplates.entrySet()) {
			SkillTemplate skillT = entry.getValue();
			if (skillT.getJobLimit() == job) {
				results.add(skillT);
			}
		}
		return results;
	}

	public static BuffTemplate getBuffTemplate(int stateId) {
		return buffTemplates.get(stateId);
	}

	public static void initTask() {
		// Reloads tasks.xls, then act.xls. taskList, act and taskInArea are cleared first, but
		// taskTemplates is not, so ids dropped from the files stay reachable by getTask. Each
		// template's init runs before it is stored.
		try {
			List<TaskTemplate> list = CSVTool.paserExl(new File(Config.getRootPathFile() + "/res/gds/tasks.xls"),
					TaskTemplate.class, 0, 2, 3);
			taskList.clear();
			act.clear();
			taskInArea.clear();
			for (TaskTemplate qt : list) {
				qt.init();
				taskTemplates.put(qt.getTaskId(), qt);
				// Only tasks.xls rows get an area entry; act.xls rows are not grouped.
				initTaskInArea(qt.getTaskId());
				taskList.add(qt);

			}
			list = CSVTool.paserExl(new File(Config.getRootPathFile() + "/res/gds/act.xls"), TaskTemplate.class, 0, 2, 3);
			for (TaskTemplate qt : list) {
				qt.init();
				act.add(qt.getTaskId());
				taskTemplates.put(qt.getTaskId(), qt);
				taskList.add(qt);
			}

			for (Map.Entry<Integer, TaskTemplate> entry : taskTemplates.entrySet()) {
				TaskTemplate tt = entry.getValue();
				int frontTaskId = tt.getFrontTaskId();
				if (frontTaskId > 0) {
					if (frontTask.get(frontTaskId) == null) {
						List<Integer> front = new ArrayList<Integer>();

						front.add(frontTaskId);
						frontTask.put(frontTaskId, front);
					} else {
						if (frontTask.get(frontTaskId).contains(frontTaskId)) {
							continue;
						} else {
							frontTask.get(frontTaskId).add(frontTaskId);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The key joins the first and third characters of the decimal id: 10234 gives "1-2". An id
	 * under three digits throws StringIndexOutOfBoundsException, which initTask catches, ending
	 * that load.
	 */
	public static void initTaskInArea(int taskId) {

		String key = String.valueOf(taskId).charAt(0) + "-" + String.valueOf(taskId).charAt(2);
		List<Integer> tasks = taskInArea.get(key);
		if (tasks == null) {
			tasks = new ArrayList<Integer>();
			taskInArea.put(key, tasks);
		}
		tasks.add(taskId);
	}

	public static List<Integer> getTaskInArea(String key) {
		return taskInArea.get(key);
	}

	public static List<Integer> getFrontTask(int taskId) {
		return frontTask.get(taskId);
	}

	public static List<Integer> getAct() {
		return act;
	}

	/**
	 * Subtracting 32 turns an ASCII lowercase first letter into uppercase: "name" gives "setName".
	 * An empty string throws ArrayIndexOutOfBoundsException.
	 */
	private static String toSetMethod(String s) {
		char[] ch = s.toCharArray();
		ch[0] -= 32;
		String col = "set" + String.valueOf(ch);
		return col;
	}

	/**
	 * Reads sheet 0 of npcfunc.xls and decorates existing NPC templates, so fromNpcTempleate must
	 * run first. Dialog and music are set before the function check, so a row without functions
	 * still sets them. The function column is split on ";" and each part built by FunctionFactory.
	 */
	private static void loadFuncData() {
		try {
			List<FunctionTemplate> list = CSVTool.paserExl(
					new File(Config.getRootPathFile(), "/res/gds/npcfunc.xls"), FunctionTemplate.class, 0);
			for (FunctionTemplate ft : list) {
				NpcTemplate nt = getNpcTemplate(ft.getNpcId());
				if (nt == null) {
					System.out.println("function npcId is null :" + ft.getNpcId());
					continue;
				}
				nt.dialogs = ft.getDialog();
				nt.setMusic(ft.getMusic());
				String str = ft.getFuncs();
				if (StringUtils.isEmpty(str)) {
					continue;
				}
				String[] funcStr = str.split(";");
				List<Function> funcList = new ArrayList<Function>();
				for (int i = 0; i < funcStr.length; i++) {
					funcList.add(FunctionFactory.createFunc(funcStr[i]));
				}
				nt.setFunction(funcList);
				// Help text has newlines removed and is split on "~"; each part is wrapped in its
				// own paragraph inside an outer one: "A~B" gives "<p><p>A</p><p>B</p></p>". With
				// no help text the localized "npc.dailog" text fills the outer paragraph.
				StringBuilder ui = new StringBuilder();
				ui.append("<p>");
				if (!StringUtils.isEmpty(ft.getHelp())) {
					String helpText = ft.getHelp();
					helpText = helpText.replace("\n", "");
					String[] helps = helpText.split("~");
					for (String part : helps) {
						ui.append("<p>").append(part).append("</p>");
					}

				} else {
					ui.append(I18n.c("npc.dailog"));
				}
				ui.append("</p>");
				nt.setHelp(ui.toString());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static Map<String, Integer> getEquipAttr() {
		return equipAttr;
	}

	public static List<Integer> getEquipAttr2() {
		return equipAttr2;
	}

	/**
	 * Rounds the level down to a multiple of ten, with levels 1 to 9 using 1: level 37, color 2,
	 * "atk" looks up "30-2-atk", and level 5 looks up "1-2-atk". Returns null when no row matches.
	 */
	public static Integer[] getEquipAttr3(int lv, int color, String attribute) {
		lv = lv - (lv % 10);
		if (lv == 0) {
			lv = 1;
		}
		return equipAttr3.get(lv + "-" + color + "-" + attribute);
	}

	public static int getEquipAttrRandom() {
		return equipAttrRandom;
	}

	public static int getEquipAttr2Random() {
		return equipAttr2Random;
	}

	/**
	 * 
	 * 初始化装备评分
	 * 
	 * @throws Exception
	 */
	public static void initGearscore() throws Exception {
		// The path is built from user.dir, not from Config's root path.
		String path = System.getProperty("user.dir") + dirPath + "attrRule" + suffix;
		String[] names;
		try (InputStream is = new FileInputStream(path)) {
			Workbook wb = Workbook.getWorkbook(is);
			names = wb.getSheetNames();
			wb.close();
		}
		int index = 0;

		System.out.println("init Gearscore start");

		// Finds the sheet index by exact name; if the name is absent, index ends equal to the
		// sheet count.
		for (String name : names) {

			if (name.equals("人物站战力值统计表")) {
				break;
			}
			index++;
		}

		List<Object> list = CSVTool.paser(path, Gearscore.class, index);
		for (Object o : list) {
			Gearscore g = (Gearscore) o;
			gearscore.put(g.getLv(), g);
		}
		System.out.println("init Gearscore end");
	}

	/**
	 * Attribute name to weight from the attribute sheet; equipAttrRandom is the sum of these
	 * weights.
	 */
	private static Map<String, Integer> equipAttr = new GConcurrentHashMap<String, Integer>();
	private static int equipAttrRandom = 0;
	/**
	 * Weights from the value sheet in row order; equipAttr2Random is their sum.
	 */
	private static List<Integer> equipAttr2 = new ArrayList<Integer>();
	private static int equipAttr2Random = 0;
	/**
	 * Value arrays keyed "level-color-attribute", read by getEquipAttr3.
	 */
	private static Map<String, Integer[]> equipAttr3 = new GConcurrentHashMap<String, Integer[]>();

	/**
	 * 
	 * 初始化装备属性
	 * 
	 * @throws Exception
	 */

	public static void initEquipAttribute() throws Exception {
		// Reads three sheets of attrRule.xls, each found by exact name. The two totals and
		// equipAttr2 are reset before loading so they match the current file; equipAttr and
		// equipAttr3 are only overwritten key by key.
		String path = System.getProperty("user.dir") + dirPath + "attrRule" + suffix;

		String[] names;
		try (InputStream is = new FileInputStream(path)) {
			Workbook wb = Workbook.getWorkbook(is);
			names = wb.getSheetNames();
			wb.close();
		}
		int index = 0;

		for (String name : names) {
			if (name.equals("属性项")) {
				break;
			}
			index++;
		}

		List<String> attrList = CSVTool.parserExl(path, index, 1, 2);
		int flag = 0;
		equipAttrRandom = 0;
		for (String attrStr : attrList) {
			// Each line has the weight before the first ";" and the attribute name after it;
			// weights 30 and 70 make equipAttrRandom 100.
			String[] parts = attrStr.split(";");
			equipAttr.put(parts[1].trim(), Integer.parseInt(parts[0]));
			equipAttrRandom += Integer.parseInt(parts[0]);
		}

		index = 0;
		for (String name : names) {
			if (name.equals("项对应值")) {
				break;
			}
			index++;
		}

		List<String> attr2List = CSVTool.parserExl(path, index, 0, 1);
		flag = 0;
		equipAttr2.clear();
		equipAttr2Random = 0;
		for (String attrStr : attr2List) {
			String[] parts = attrStr.split(";");
			equipAttr2.add(Integer.parseInt(parts[0]));
			equipAttr2Random += Integer.parseInt(parts[0]);
		}

		index = 0;
		for (String name : names) {
			if (name.equals("属性项值")) {
				break;
			}
			index++;
		}

		// Empty lines are skipped; each other line holds level, attribute, color, then values.
		List<String> attr3List = CSVTool.parserExl_(path, index, 1);
		flag = 0;
		for (String attrStr : attr3List) {
			if (attrStr.equals("")) {
				continue;
			}
			String[] parts = attrStr.split(";");
			int lv = Integer.parseInt(parts[0]);
			String attrstr = parts[1];
			int color = Integer.parseInt(parts[2]);
			// The array has one slot per column after the first; values from the fourth column on
			// are stored starting at index 1.
			Integer[] value = new Integer[parts.length - 1];
			for (int j = 3, k = 1; j < parts.length; j++, k++) {
				value[k] = Integer.parseInt(parts[j]);
			}
			equipAttr3.put(lv + "-" + color + "-" + attrstr.trim(), value);
		}
	}

	/**
	 * 
	 * 初始化道具
	 * 
	 * @throws Exception
	 */

	public static void initItem() throws Exception {
		System.out.println("start init drugs");
		String path = System.getProperty("user.dir") + dirPath + "Item" + suffix;
		InputStream is = new FileInputStream(path);
		Workbook wb = Workbook.getWorkbook(is);
		wb.getSheetNames();
		wb.close();
		is.close();
		int index = 0;

		List<Object> list = CSVTool.paserExl(path, Drugs.class, index, 2, 3);
		for (Object o : list) {
			Item item = (Item) o;
			items.put(item.getItemId(), item);
		}
		System.out.println("init drugs end");
		System.out.println("start init equip");

		list = CSVTool.paserExl(path, Equip.class, ++index, 2, 3);
		for (Object o : list) {
			Item item = (Item) o;
			items.put(item.getItemId(), item);
		}
		System.out.println("init nuclei end");
		System.out.println("start init props");
		// The five formula lists are replaced with empty ones before the props sheet is read, so
		// each call rebuilds them rather than appending.
		formulaStorage.put(333, new ArrayList<Props>());
		formulaStorage.put(334, new ArrayList<Props>());
		formulaStorage.put(335, new ArrayList<Props>());
		formulaStorage.put(336, new ArrayList<Props>());
		formulaStorage.put(337, new ArrayList<Props>());
		list = CSVTool.paserExl(path, Props.class, ++index, 2, 3);
		for (Object obj : list) {
			Item item = (Item) obj;
			items.put(item.getItemId(), item);
			// Only props whose category is one of the five keys are added to a formula list.
			if (formulaStorage.containsKey(item.getCategoryII())) {
				formulaStorage.get(item.getCategoryII()).add((Props) item);
			}
		}
		for (List<Props> formulas : formulaStorage.values()) {
			Collections.sort(formulas, new Comparator<Props>() {

				// Orders by the orderNum of the FormulaType constant named by each prop; a name
				// with no constant prints the error and compares as equal.
				@Override
				public int compare(Props o1, Props o2) {
					try {
						int num1 = FormulaType.valueOf(o1.getFormulaType()).getOrderNum();
						int num2 = FormulaType.valueOf(o2.getFormulaType()).getOrderNum();
						if (num1 < num2)
							return -1;
						else if (num1 > num2)
							return 1;
						else
							return 0;
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}
				}
			});
		}
		System.out.println("init props end");

		list = CSVTool.paserExl(path, Fashion.class, ++index, 2, 3);
		for (Object obj : list) {
			Item item = (Item) obj;
			items.put(item.getItemId(), item);
		}
		System.out.println("init fashion end");

		System.out.println("start init stuff");
		list = CSVTool.paserExl(path, Stuff.class, ++index, 2, 3);
		for (Object obj : list) {
			Item item = (Item) obj;
			items.put(item.getItemId(), item);
		}
		System.out.println("init stuff end");
	}

	public static Item getItem(int itemId) {
		return items.get(itemId);
	}

	public static Map<Integer, Item> getItem() {
		return items;
	}

	public static List<Props> getLifeFormulas(int type) {
		// Returns null for any category other than the five created by initItem.
		return formulaStorage.get(type);
	}

	public static HunterTemplet getHunterTemplet(int id) {
		return hunter.get(id);
	}

	public static List<HunterTemplet> getHunterByLevel(int level) {
		return type2Hunter.get(level);

	}

	public static Building getTongBuilding(int buildingId) {
		return tongBuildings.get(buildingId);
	}

	/**
	 * Four sheets of tong.xls, one building class each, share one map keyed by building id, so ids
	 * must be unique across sheets.
	 */
	public static void initTong() throws Exception {
		File file = new File(Config.getRootPathFile() + "/res/gds/tong.xls");
		List<? extends Building> list = CSVTool.parserExlAuto(file, Barrack.class, 0);
		for (Building b : list) {
			tongBuildings.put(b.getBuildingId(), b);
		}
		list = CSVTool.parserExlAuto(file, College.class, 1);
		for (Building b : list) {
			tongBuildings.put(b.getBuildingId(), b);
		}
		list = CSVTool.parserExlAuto(file, Firm.class, 2);
		for (Building b : list) {
			tongBuildings.put(b.getBuildingId(), b);
		}
		list = CSVTool.parserExlAuto(file, HuntingGround.class, 3);
		for (Building b : list) {
			tongBuildings.put(b.getBuildingId(), b);
		}
	}

	/**
	 * LifeService.init runs after lifeSkills is filled; a parse failure skips it and propagates.
	 */
	public static void initLife() throws Exception {
		File file = new File(Config.getRootPathFile() + "/res/gds/life.xls");
		List<LifeSkillTemplate> list = CSVTool.parserExlAuto(file, LifeSkillTemplate.class, 0);
		for (LifeSkillTemplate skill : list) {
			lifeSkills.put(skill.getId(), skill);
		}
		LifeService.init();
	}

	public static void initVip() throws Exception {
		File file = new File(Config.getRootPathFile() + "/res/gds/vip.xls");
		List<VipTemplate> list = CSVTool.parserExlAuto(file, VipTemplate.class, 0);
		for (VipTemplate vip : list) {
			// VIP rows are keyed by level, which getVipTemplate takes.
			vipStorage.put(vip.getLv(), vip);
		}
	}

	public static LifeSkillTemplate getLifeSkillTemplate(int skillId) {
		return lifeSkills.get(skillId);
	}

	public static VipTemplate getVipTemplate(int lv) {
		return vipStorage.get(lv);
	}

	/**
	 * Tab-separated files; column 0 is the level used as the array index. lvexp.txt needs four
	 * columns and petlvexp.txt two; a level above 84 throws ArrayIndexOutOfBoundsException.
	 */
	public static void initLvExp() {
		List<String[]> list = CSVTool.parseTxt(Config.getRootPath() + "/res/gds/lvexp.txt", "\t");
		for (String[] cols : list) {
			lvExp[Integer.parseInt(cols[0])] = new double[] { Integer.parseInt(cols[1]), Double.parseDouble(cols[2]),
					Double.parseDouble(cols[3]) };
		}
		list = CSVTool.parseTxt(Config.getRootPath() + "/res/gds/petlvexp.txt", "\t");
		for (String[] cols : list) {
			petLvExp[Integer.parseInt(cols[0])] = Integer.parseInt(cols[1]);
		}
	}

	/**
	 * Replaces horseList with the parsed list but only adds to mon2Horse, so monster ids removed
	 * from the file keep their old entry.
	 */
	public static void initHorse() throws Exception {
		try {
			horseList = CSVTool.paserExl(new File(Config.getRootPathFile() + "/res/gds/horse.xls"),
					HorseTemplate.class, 0);
			for (HorseTemplate ht : horseList) {
				mon2Horse.put(ht.getMonsterId(), ht);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static HorseTemplate getHorseByMon(int monid) {
		return mon2Horse.get(monid);
	}

	public static List<HorseTemplate> getHorseList() {
		return horseList;
	}

	public static int getLvExp(int lv) {
		// Reads the exp.xls table, not lvExp, and has no level cap; a level without a row throws
		// NullPointerException.
		return expemplates.get(lv).getPlayexp();
	}

	public static double getLvTime(int lv) {
		// Column 1 of the lvExp row; column 0 is not read by any getter here.
		return lvExp[lv][1];
	}

	public static double getLvMoney(int lv) {
		return lvExp[lv][2];
	}

	public static int getPetLvExp(int lv) {
		return petLvExp[lv];
	}

	private static GConcurrentHashMap<String, String> expressions = new GConcurrentHashMap<String, String>(false);

	/**
	 * Reads key=value lines, skipping empty lines, lines starting with "##" and lines without "=".
	 * Only the first "=" splits, so "a=b=c" maps "a" to "b=c".
	 */
	public static void initExpression() {
		try {
			String path = Config.getRootPath() + "/res/config/expression.txt";

			List<String> lists;
			FileReader reader = new FileReader(path);
			try {
				lists = IOUtils.readLines(reader);
			} finally {
				IOUtils.closeQuietly(reader);
			}
			String[] strs = null;
			for (String s : lists) {
				if ("".equals(s)) {
					continue;
				}
				if (s.startsWith("##")) {
					continue;
				}
				int fe = s.indexOf("=");
				if (fe > -1) {
					expressions.put(s.substring(0, fe), s.substring(fe + 1, s.length()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getExpression(String name) {
		return expressions.get(name);
	}

	private static GConcurrentHashMap<Integer, PetTemplate> pets = new GConcurrentHashMap<Integer, PetTemplate>(false);

	public static void initPets() {
		try {
			System.out.println("start init Pets");
			String path = Config.getRootPath() + "/res/gds/pets.xls";
			// Pets are keyed by pet id; failures are printed and leave earlier entries.
			List<Object> objs = CSVTool.paser(path, PetTemplate.class);
			for (Object obj : objs) {
				PetTemplate pet = (PetTemplate) obj;
				pets.put(pet.getPetId(), pet);
			}
			System.out.println("end init Pets");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static PetTemplate getPet(int petId) {
		return pets.get(petId);
	}

	/**
	 * Keys are level and color joined by "_"; getFenJieExpression builds the same form.
	 */
	public static void initFenJieExpression() throws Exception {
		File file = new File(Config.getRootPathFile() + "/res/gds/equipExpressions.xls");
		List<FenJieExpressions> list = CSVTool.parserExlAuto(file, FenJieExpressions.class, 0);
		for (FenJieExpressions e : list) {
			fenjie.put(e.getLv() + "_" + e.getColor(), e);
		}
	}

	public static void initComposeExpression() throws Exception {
		// Opens the same equipExpressions workbook as initFenJieExpression, finds the compose
		// sheet by name and keys each row by compose id.
		String path = System.getProperty("user.dir") + dirPath + "equipExpressions" + suffix;
		InputStream is = new FileInputStream(path);
		Workbook wb = Workbook.getWorkbook(is);
		String[] names = wb.getSheetNames();
		wb.close();
		is.close();
		System.out.println("start init compose");
		int index = 0;
		for (String name : names) {
			if (name.equals("合成公式")) {
				break;
			}
			index++;
		}
		List<Object> list = CSVTool.paser(path, ComposeExpression.class, index);
		for (Object obj : list) {
			ComposeExpression compose = (ComposeExpression) obj;
			composes.put(compose.getCompId(), compose);
		}
		System.out.println("end init compose");
	}

	/**
	 * Appends each line lower-cased without clearing, so every call adds the file's words again; a
	 * read failure prints a message and keeps the words read so far.
	 */
	public static void initIllegalWord() {

		System.out.println("start init illegal word.....");
		BufferedReader br = null;
		try {
			String path = Config.getRootPath() + "/res/illegalword/illegalword.txt";
			br = new BufferedReader(new FileReader(new File(path)));
			String temp = br.readLine();
			while (temp != null) {
				illegalList.add(temp.toLowerCase());
				temp = br.readLine();
			}
			br.close();
			System.out.println("end init illegal word!");
		} catch (IOException e) {
			System.out.println("init illegal unsuccess!!!");
		}

	}

	/**
	 * Blank lines are skipped and names are trimmed; the list is appended to on every call.
	 */
	public static void initRobotName() {

		System.out.println("start init initRobotName.....");
		BufferedReader br = null;
		try {
			String path = Config.getRootPath() + "/res/gds/robotName.txt";
			br = new BufferedReader(new FileReader(new File(path)));
			String temp = br.readLine();
			while (temp != null) {
				if (StringUtils.isBlank(temp)) {
					temp = br.readLine();
					continue;
				}
				robotNames.add(temp.trim());
				temp = br.readLine();
			}
			br.close();
			System.out.println("end init initRobotName!");
		} catch (IOException e) {
			System.out.println("init initRobotName unsuccess!!!");
		}

	}

	/**
	 * Failures keep the ids read before the bad line; initUseGm clears the list before calling
	 * this for the "gm" command.
	 */
	public static void initGMUuid() {

		System.out.println("start init initGMUuid.....");
		BufferedReader br = null;
		try {
			String path = Config.getRootPath() + "/res/gds/gmUuid.txt";
			br = new BufferedReader(new FileReader(new File(path)));
			String temp = br.readLine();
			while (temp != null) {
				if (temp.trim().length() == 0) {
					temp = br.readLine();
					continue;
				}
				// Blank lines are skipped, but other lines are parsed untrimmed. " 123" throws
				// NumberFormatException, which is handled like an IOException.
				gmuuidList.add(Long.valueOf(temp));
				temp = br.readLine();
			}
			br.close();
			System.out.println("end init initGMUuid word!");
		} catch (IOException | NumberFormatException e) {
			System.out.println("init initGMUuid unsuccess!!!");
		} finally {
			IOUtils.closeQuietly(br);
		}

	}

	public static void initInstance() {
		try {
			// Sheet 0 of instance.xls gives instance templates by id, sheet 1 progress templates
			// grouped by generated key, and sheet 2 notices by key. A failure in any sheet skips
			// the later ones.
			List<Object> list = CSVTool.paser(Config.getRootPath() + "/res/gds/instance.xls",
					InstanceTemplate.class);
			for (Object obj : list) {
				InstanceTemplate it = (InstanceTemplate) obj;
				instances.put(it.getInstanceId(), it);
			}

			File file = new File(Config.getRootPathFile() + "/res/gds/instance.xls");
			List<CopyProgressTemplate> progressList = CSVTool.parserExlAuto(file, CopyProgressTemplate.class, 1);
			for (CopyProgressTemplate cpt : progressList) {
				String key = CopyProgressTemplate.generateKey(cpt.getInstanceId(), cpt.getProgress(), cpt.getStatus());
				List<CopyProgressTemplate> cpList = copyProgressStorage.get(key);
				if (cpList == null) {
					cpList = new ArrayList<CopyProgressTemplate>();
					copyProgressStorage.put(key, cpList);
				}
				cpList.add(cpt);
			}

			List<CopyNoticeTemplate> noticeList = CSVTool.parserExlAuto(file, CopyNoticeTemplate.class, 2);
			for (CopyNoticeTemplate cnt : noticeList) {
				copyNoticeStorage.put(cnt.getKey(), cnt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static InstanceTemplate getInstance(int instId) {
		return instances.get(instId);
	}

	public static List<CopyProgressTemplate> getCopyProgressTemplates(String progressKey) {
		// Never returns null: a missing or empty group yields the shared immutable empty list,
		// which callers must not modify.
		List<CopyProgressTemplate> cpList = copyProgressStorage.get(progressKey);
		if (CollectionUtils.isEmpty(cpList)) {
			return Collections.emptyList();
		}
		return cpList;
	}

	public static CopyNoticeTemplate getCopyNoticeTemplate(String key) {
		return copyNoticeStorage.get(key);
	}

	public static void initSprite() {
		try {
			File file = new File(Config.getRootPathFile() + "/res/gds/sprite.xls");
			// spriteList is assigned before EscapeSpriteAct.init runs; a parse failure skips that
			// init and keeps the previous list.
			spriteList = CSVTool.parserExlAuto(file, SpriteTemplate.class, 0);

			// 初始化逃亡精灵
			EscapeSpriteAct.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ComposeExpression getComposeExpression(int compId) {
		return composes.get(compId);
	}

	public static FenJieExpressions getFenJieExpression(int lv, int color) {
		// Rounds the level down to tens with no special case for 1 to 9: level 47 and color 3 look
		// up "40_3", and level 5 looks up "0_3".
		lv = lv - (lv % 10);
		return fenjie.get(lv + "_" + color);
	}

	public static Map<String, Integer> getStrongstr(int categoryII) {
		return strongAttr.get(categoryII);
	}

	public static Gearscore getGearscore(int lv) {
		return gearscore.get(lv);
	}

	public static void initMonsterRole() throws Exception {
	}

	public static MotherRoleTemplate getMonsterMaterRole(int roleId) {
		return motherRoleTemplate.get(roleId);
	}

	private static List<DropRuleTemplate> dropAll = new ArrayList<DropRuleTemplate>();
	private static List<DropRuleTemplate> dropNormal = new ArrayList<DropRuleTemplate>();
	private static Map<Integer, List<DropRuleTemplate>> dropSence = new GConcurrentHashMap<Integer, List<DropRuleTemplate>>();
	private static Map<Integer, List<DropRuleTemplate>> dropMonster = new GConcurrentHashMap<Integer, List<DropRuleTemplate>>();
	private static Map<Integer, Double> dropRandom = new GConcurrentHashMap<Integer, Double>();
	private static Map<Integer, Integer> dropNormalCount = new GConcurrentHashMap<Integer, Integer>();
	private static Map<Integer, Integer[]> dropRandomEquip = new GConcurrentHashMap<Integer, Integer[]>();

	/**
	 * The return type depends on roleType and the caller must cast: 0 gives the rule-0 list, 1 or
	 * 2 the map by map id, 5 the map by monster id, 6 the ratio map, 7 the count map, 8 the
	 * equipment array map, and any other value, such as 3, the list of every rule.
	 */
	public static Object getDropRule(int roleType) {
		if (roleType == 0)
			return dropNormal;
		else if (roleType == 1 || roleType == 2)
			return dropSence;
		else if (roleType == 5)
			return dropMonster;
		else if (roleType == 6)
			return dropRandom;
		else if (roleType == 7)
			return dropNormalCount;
		else if (roleType == 8)
			return dropRandomEquip;

		return dropAll;
	}

	/**
	 * The path uses Config's root path. Each droprule row is initialized and added to dropAll,
	 * then filed by rule: 0 into dropNormal, 1 and 2 into dropSence, 5 into dropMonster once per
	 * listed monster id. Nothing is cleared, so calling again appends every rule a second time.
	 * Failures propagate.
	 */
	public static void initDropRule() throws Exception {
		System.out.println("start init DropRule");
		String path = Config.getRootPath() + dirPath + "drop" + suffix;
		InputStream is = new FileInputStream(path);
		Workbook wb = Workbook.getWorkbook(is);
		String[] names = wb.getSheetNames();
		wb.close();
		is.close();

		int index = 0;

		for (String name : names) {
			// 加载掉落项
			if (name.equals("droprule")) {
				break;
			}
			index++;
		}

		List<Object> droplist = CSVTool.paser(path, DropRuleTemplate.class, index);
		for (Object o : droplist) {
			DropRuleTemplate dr = (DropRuleTemplate) o;
			dr.init();
			dropAll.add(dr);
		}
		for (DropRuleTemplate drt : dropAll) {
			if (drt.getRule() == 0) {
				dropNormal.add(drt);
			}
		}

		List<DropRuleTemplate> l = null;
		for (DropRuleTemplate drt : dropAll) {
			if (drt.getRule() == 1 || drt.getRule() == 2) {
				String[] mapIds = drt.getMapId().split(",");
				for (String id : mapIds) {

					// 地区掉落
					int mid = Integer.parseInt(id);
					int mapId = -1;
					// Only rule 1 is keyed by the listed map id. A rule-2 row is filed under -1
					// once, after its first listed id is parsed, so that id must be an integer.
					if (drt.getRule() == 1) {
						// 场景掉落
						mapId = mid;
					}
					if (dropSence.containsKey(mapId)) {
						dropSence.get(mapId).add(drt);
					} else {
						l = new ArrayList<DropRuleTemplate>();
						l.add(drt);
						dropSence.put(mapId, l);
					}
					if (drt.getRule() == 2) {
						break;
					}
				}
			}
		}

		for (DropRuleTemplate drt : dropAll) {
			if (drt.getRule() == 5) {

				// 怪掉落
				String[] monsterType = drt.getMonsterId().trim().split(",");
				for (String id : monsterType) {
					int mid = Integer.parseInt(id);
					if (dropMonster.containsKey(mid)) {
						dropMonster.get(mid).add(drt);
					} else {
						l = new ArrayList<DropRuleTemplate>();
						l.add(drt);
						dropMonster.put(mid, l);
					}
				}
			}
		}
		System.out.println("end init DropRole");
		System.out.println("start init DropRandom");
		
		index = 0;
		for (String name : names) {
			// 加载掉落纠偏
			if (name.equals("dropcorrection")) {
				break;
			}
			index++;
		}
		// Each correction line is "type;ratio;count;ids" with comma-separated ids, filling three
		// maps keyed by the same monster type.
		List<String> dropLines = CSVTool.parserExl_(path, index, 1);
		for (String str : dropLines) {
			String[] s = str.split(";");
			int monsterType = Integer.parseInt(s[0]);
			dropRandom.put(monsterType, Double.parseDouble(s[1]));
			dropNormalCount.put(monsterType, Integer.parseInt(s[2]));
			String[] ranParts = s[3].split(",");
			Integer[] rand = new Integer[ranParts.length];
			for (int i = 0; i < ranParts.length; i++) {
				rand[i] = Integer.parseInt(ranParts[i]);
			}
			dropRandomEquip.put(monsterType, rand);
		}
		System.out.println("end init DropRandom");
	}

	public static void initPublicNotice() {
		try {
			// A non-blank cached notice wins and becomes a one-element array; otherwise the first
			// row of publicNotice.txt, split on "|", is used. An empty file leaves the current
			// notice.
			String loginNotice = PlayerService.getOtherCache(PUBLIC_NOTICE_KEY);
			if (!StringUtils.isBlank(loginNotice)) {
				publicNotice = new String[] { loginNotice };
				return;
			} else {
				List<String[]> list = CSVTool.parseTxt(Config.getRootPath() + dirPath + "/publicNotice.txt", "\\|");
				if (CollectionUtils.isNotEmpty(list)) {
					publicNotice = list.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String[] getPublicNotice() {
		return publicNotice;
	}
	
	/**
	 * Every key in text.properties ends up in textStorage: a non-blank cached value wins, then a
	 * non-blank file value, otherwise the empty string.
	 */
	public static void initTextStorage() {
		try {
			PropertiesConfiguration textProperties = new PropertiesConfiguration();
			textProperties.setFile(new File(Config.getRootPath()+"/res/gds/text.properties"));
			textProperties.setEncoding("UTF-8"); 
			textProperties.load();
			Iterator<String> iter = textProperties.getKeys();
			String key;
			String text;
			while(iter.hasNext()){
				key = iter.next();
				text = PlayerService.getOtherCache(key);
				if (StringUtils.isNotBlank(text)) {
					textStorage.put(key, text);
				}
				else {
					text = textProperties.getString(key);
					if (StringUtils.isNotBlank(text)) {
						textStorage.put(key, text);
					}else {
						textStorage.put(key, "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getText(String key) {
		return textStorage.get(key);
	}
	
	public static void initCdKeyList() {
		// The file name includes this server's id; a missing file leaves the previous list
		// unchanged.
		File file = new File(Config.getRootPath() + "/res/gds/cdkey_" + Config.serverId + ".xls");
		if (file.exists())
			cdkey_list = CSVTool.paserExlColumn(file);
	}

	public static List<List<String>> getCdKeyList() {
		return cdkey_list;
	}

	/**
	 * Must run after initItem. Suits are grouped by id rounded down to tens, so 1234 joins group
	 * 1230, and equip items are grouped by their suit id. The group maps are not cleared, so each
	 * call appends again.
	 */
	public static void initSuit() {
		try {
			System.out.println("start init suit");
			String path = Config.getRootPath() + "/res/gds/equipmentSuit.xls";

			InputStream is = new FileInputStream(path);
			Workbook wb = Workbook.getWorkbook(is);
			String[] names = wb.getSheetNames();
			wb.close();
			is.close();
			int index = 0;

			for (String name : names) {
				if (name.equals("suit")) {
					break;
				}
				index++;
			}
			List<Object> list = CSVTool.paser(path, SuitTemplate.class, index);
			for (Object o : list) {
				SuitTemplate s = (SuitTemplate) o;
				suit.put(s.getId(), s);
			}

			Map<Integer, SuitTemplate> suits = getSuit();
			for (Map.Entry<Integer, SuitTemplate> entry : suits.entrySet()) {
				Integer key = entry.getKey() / 10 * 10;
				List<SuitTemplate> value = suitMap.get(key);
				if (value == null) {
					value = new ArrayList<SuitTemplate>();
					suitMap.put(key, value);
				}
				value.add(entry.getValue());
			}

			Collection<Item> items = getItem().values();
			for (Item item : items) {
				if (item instanceof Equip) {
					Equip equip = (Equip) item;
					List<Item> value = suitItem.get(equip.getSuit());
					if (value == null) {
						value = new ArrayList<Item>();
						suitItem.put(equip.getSuit(), value);
					}
					value.add(equip);
				}
			}
			System.out.println("init suit end");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Map<Integer, List<SuitTemplate>> suitMap = new GConcurrentHashMap<Integer, List<SuitTemplate>>();
	private static Map<Integer, List<Item>> suitItem = new GConcurrentHashMap<Integer, List<Item>>();

	public static List<SuitTemplate> getSuits(int suitId) {
		return suitMap.get(suitId);
	}

	public static List<Item> getSuitItem(int suitId) {
		return suitItem.get(suitId);
	}

	public static SuitTemplate getSuit(int suitId) {
		return suit.get(suitId);
	}

	public static Map<Integer, SuitTemplate> getSuit() {
		return suit;
	}

	public static void initDeck() {
		try {
			// Each line is "deck;card"; a card already in its deck is skipped. Any failure is
			// swallowed, leaving the decks read so far.
			List<String> deckStr = CSVTool.parserExl_(Config.getRootPathFile() + "/res/gds/deck.xls", 0, 0);
			for (String ss : deckStr) {
				String[] cols = ss.split(";");
				int deck = Integer.parseInt(cols[0]);
				int card = Integer.parseInt(cols[1]);
				if (deckMap.get(deck) == null) {
					List<Integer> cards = new ArrayList<Integer>();
					cards.add(card);
					deckMap.put(deck, cards);
				} else {
					List<Integer> cards = deckMap.get(deck);
					if (cards.contains(card)) {
						continue;
					}
					cards.add(card);
				}
			}

		} catch (Exception e) {
		}
	}

	public static List<Integer> getCards(int deck) {
		return deckMap.get(deck);
	}

	public static void initQuestion() {
		try {
			System.out.println("start init question");
			File file = new File(Config.getRootPathFile() + "/res/gds/question.xls");
			// Questions are appended in sheet order; getQuestion(int) indexes this list.
			List<QuestionTemplate> list = CSVTool.parserExlAuto(file, QuestionTemplate.class, 0);
			for (QuestionTemplate qs : list) {
				questionList.add(qs);
			}
			System.out.println("init question end");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static List<Integer> getAllHonour() {
		return honourListInt;
	}

	public static List<HonourTemplate> getAllHonourTemplate() {
		return honourList;
	}

	/**
	 * Fills rewardBase keyed by level and returns it; a failure is swallowed and the map is
	 * returned as it stands.
	 */
	public static Map<Integer, RewardBaseTemplate> initRewardBase() {
		try {
			List<RewardBaseTemplate> list = CSVTool.parserExlAuto(new File(Config.getRootPath()
					+ "/res/gds/rewardbase.xls"), RewardBaseTemplate.class, 0);
			for (RewardBaseTemplate rewardBaseTemplate : list) {
				rewardBase.put(rewardBaseTemplate.getLv(), rewardBaseTemplate);
			}
		} catch (Exception e) {
		}
		return rewardBase;
	}

	public static RewardBaseTemplate getRewardBase(int lv) {
		return rewardBase.get(lv);
	}

	public static List<QuestionTemplate> getQuestion() {
		return questionList;
	}

	public static QuestionTemplate getQuestion(int index) {
		// An index outside the list throws IndexOutOfBoundsException.
		return questionList.get(index);
	}

	/**
	 * Finds the online box sheet by exact name and keys each row by box id.
	 */
	public static void initOnlineBox() {
		try {
			System.out.println("start init onlineBox");
			String path = Config.getRootPath() + "/res/gds/onlineBox.xls";
			InputStream is = new FileInputStream(path);
			Workbook wb = Workbook.getWorkbook(is);
			String[] names = wb.getSheetNames();
			wb.close();
			is.close();

			int index = 0;

			for (String name : names) {
				if (name.equals("在线宝箱")) {
					break;
				}
				index++;
			}
			List<Object> list = CSVTool.paser(path, OnlineBoxTemplate.class, index);
			for (Object o : list) {
				OnlineBoxTemplate ob = (OnlineBoxTemplate) o;
				onlineBox.put(ob.getBoxId(), ob);
			}
			System.out.println("init onlineBox end");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Map<Integer, OnlineBoxTemplate> getOnlineBox() {
		return onlineBox;
	}

	/**
	 * Reads payextra.xls from user.dir, skipping quietly when it is missing or empty. Only rows
	 * for this server are kept, keyed by login id, with "payrestore" prefixed to their date.
	 */
	public static void initPayExtra() {
		try {
			File file = new File(System.getProperty("user.dir") + "/res/gds/payextra.xls");
			if (!file.exists()) {
				return;
			}
			List<PayExtraTemplate> list = CSVTool.paserExl(file, PayExtraTemplate.class, 0, 0, 1);
			if (list == null || list.size() == 0) {
				return;
			}
			for (PayExtraTemplate qt : list) {
				if (qt.getServerId() == Config.serverId) {
					qt.setDate("payrestore" + qt.getDate());
					payExtraMap.put(qt.getLoginId(), qt);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a login id with no row for this server.
	 */
	public static PayExtraTemplate getPayExtraTemplate(int loginId) {
		if (payExtraMap.containsKey(loginId)) {
			return payExtraMap.get(loginId);
		}
		return null;
	}

	
	public static void main(String[] args) throws Exception {

		initItem();
	}

	public static List<AchievementTemplate> getAllAchievement() {
		return achievementList;
	}

	public static List<AchievementTemplate> getAllAchiInComparator() {
		return achiListComparator;
	}

	public static AchievementTemplate getAchievementTemplate(int id) {
		return achievements.get(id);
	}

	public static List<RewardTemplate> getRewardTemplates() {
		return rewardList;
	}

	public static RewardTemplate getRewardTemplate(int rewardId) {
		return reward.get(rewardId);
	}

	public static Map<Integer, Integer> getCollectNpc() {
		return collectNpc;
	}

	/**
	 * 服务器开启日期记录
	 * 
	 * @throws SQLException
	 */
	private static void recOpenServerDate() throws SQLException {
		String openDate = PlayerService.getOtherCache(OPEN_SERVER_DATE);
		if (openDate == null) {
			PlayerService.setOtherCache(OPEN_SERVER_DATE, String.valueOf(System.currentTimeMillis()));
			PlayerDAO.insertOpenServer(OPEN_SERVER_DATE, System.currentTimeMillis());
		}
	}
}
