/*
 * Holds static configuration for several instanced dungeons: step keys and notification strings,
 * template IDs for monsters, NPCs, gates, buffs and skills, and map coordinates as Location
 * values. Nested classes group the values per dungeon. SS, KN, HF and TE add lookup methods that
 * read the difficulty level from a Room's instance template and pick the matching ID table. DY and
 * MH are enums with one constant per level, and each constant's init() fills in that level's IDs.
 * Most fields are public, non-final and handed out by reference, so any caller can reassign or
 * mutate them for every other user.
 */
package mmo.copy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.utils.Location;

/**
 * The double-brace initializers below create anonymous subclasses of HashMap and ArrayList, which
 * are Serializable but declare no serialVersionUID; putting the suppression on the outer class
 * silences that warning for every nested class.
 */
@SuppressWarnings("serial")
public class CopyDef {
	/**
	 * These key and message strings are public and not final, so a reassignment anywhere changes
	 * the value seen by every reader.
	 */
	public static String copy_key = "c_step";
	//开始
	public static String copy_start = "start";
	//完成通知
	public static String copy_success = "copy_success";
	//通关统计信息通知
	public static String copy_stat = "stat";
	//通关奖励通知
	public static String copy_reward = "reward_";
	
	public static String copy_progress = "copy_progress";
	//一阶段怪物需要打的数量
	public static int figthRed = 6;
	
	public static String copy_begin = "copy_begin";
	
//-------------------------副本怪物ID常量 start---------------
	
	public static class MDSMK{
		/**
		 * A boxed Integer array rather than int[], so elements are objects; cai_D, the next ID in
		 * sequence, is kept as its own field outside the array.
		 */
		public static Integer[] cai = {320168,320169,320170};
		public static int cai_D = 320171;
		public static int xpjm = 306086;
		//三调联军A
		public static int szlr_A = 306214;
		public static int szlr_B = 306215;
		public static int szlr_C = 306216;
		//鸖族
		public static int acha = 306084;
		//千年千足螭兽
		public static int kasite = 306211;
		//身如卷柏
		public static int fengse = 306212;
		//沙理可
		public static int saiba = 306213;
		//存放鬼魅的位置xy
		public static Map<String,Integer> ghost = new HashMap<String, Integer>(){{
			// Keys are "x,y" strings with no spaces, so a lookup must format coordinates exactly
			// that way; a ghost at x 1235, y 1406 resolves through the key "1235,1406" to 306085.
			// Nine positions are registered.
			put("1235,1406",306085);
			put("680,2400",306217);
			put("1184,2292",306218);
			put("728,2736",306219);
			put("2988,240",306220);
			put("3648,540",306221);
			put("924,404",306222);
			put("1412,560",306223);
			put("296,448",306224);
		}};
		public static int boss = 308023;
		public static int skipGateid = 500010;
		public static Location skipGate_to_xy = new Location(3143,1918);
		public static int sq = 320149;
		public static int sj_full = 320150;
		public static int sj_empty = 320151;
		public static int sq_buffId = 21162;
		public static int sj_buffId = 21144;
		public static int sj_skill = 21564;
		public static Location reborn_xy = new Location(298, 1469);
		// 维盖尔
		public static int mxyl = 21562;
		/**
		 * Fifteen points forming a 5 by 3 grid: x takes 2704, 3004, 3304, 3604 and 3900, and y
		 * takes 2151, 2421 and 2691. They are listed column by column, so indices 0 to 2 share x
		 * 2704 and indices 12 to 14 share x 3900.
		 */
		public static Location[] boss_skill_meteor_xys = new Location[] { new Location(2704, 2151), new Location(2704, 2421), new Location(2704, 2691),
					new Location(3004, 2151), new Location(3004, 2421),new Location(3004, 2691),
					new Location(3304, 2151), new Location(3304, 2421), new Location(3304, 2691),
					new Location(3604, 2151), new Location(3604, 2421),new Location(3604, 2691),
					new Location(3900, 2151), new Location(3900, 2421), new Location(3900, 2691),};

	}	
	public static class SYCTWZ{
		public static int breakGate = 352069;
		//雾中机关
		public static int qxjs = 306098;
		//神炎剑卫
		public static int syjw = 306099;
		//冥仙门 
		public static int yrk = 352037;
		//枢机狱灵
		public static int gateMonster = 306100;
		//雾中机关怪 
		public static int gateMonsterSkillId = 21598;
		//NPC
		public static int gateNpc = 352070;
		public static int gateIncSkillId = 21967;
		public static int gateIncBuffId = 21283;
		public static int gateWLC = 352036;
		//去暗黑圣光牢
		public static int skipGate_outside = 500017;
		public static Location skipGate_to_outside = new Location(1072,896);
		public static int skipGate_boss = 500014;
		public static Location skipGate_to_boss = new Location(2206,2450);
		public static int gyjs = 306101;
		//具象苦灵
		public static int jjkl = 306102;
		public static int jjkl_buff_skill = 21500;
		//大复生术
		public static int jjkl_skill = 21508;
		public static int refreshTime = 25;
		//能量核心用于去最终BOSS战斗的，机关炮台不是怪物
		public static int powerCore = 500016;
		public static Location reborn_xy = new Location(242,256);
		//婴灵恶
		public static int yjsn = 306103;
		//八绝水魔
		public static int bjsm = 306104;
		//晶花猛鳗
		public static int jhme = 306185;
		//死神焚天
		public static int boss = 308022;
		public static Location boss_loc = new Location(2912,3100);
		//幽冥隔绝屏幕
		public static int ybha = 21143;
		public static int ybha2 = 21955;
		//幽冥话牌
		public static List<Location> ptLoc = new ArrayList<Location>(){{
			add(new Location(1716,852));
			add(new Location(1418,1152));
			add(new Location(1744,1332));
			add(new Location(1010,1318));
			add(new Location(1962,1108));
		}};
		public static int ptsize = 200;
		/**
		 * ptdonghuaA and ptdonghuaB carry the same values, 5120 and 5121, as DY.fire_warn and
		 * DY.fire_release; they are separate fields, so changing one group leaves the other
		 * unchanged.
		 */
		public static int ptdonghuaA = 5120;
		public static int ptdonghuaB = 5121;
		public static int incHp = 200;
		public static int ptBuffId = 21152;
		public static int gyjs2 = 306186;
		public static int jjkl2 = 306187;
	}
	public static class ZEZY{
		public static int xlzl_red = 306094;
		public static int xlzl_gray = 306226;
		//大魔道士汉普
		public static int xlzl_purple = 306227;
		//苍暝之法 
		public static int sh1 = 306228;
		//柳枝月仙
		public static int sh2 = 306229;
		public static int[] skillIds = new int[]{21970,21579};
		//唤龙之潭的位置
		public static List<Location> xlzl_locs = new ArrayList<Location>(){{
			add(new Location(690,1626));
			add(new Location(1530,746));
			add(new Location(2322,700));
		}};
		public static int tlzz1 = 306096;
		public static int tlzz2 = 306230;
		public static int tlzz3 = 306231;
		public static int xlzd = 306225;
		//具象徽墨
		public static int xlzd_skill = 21580;
		public static int xwlz = 306095;//雾中恋枝
		public static int zmzj = 306097;//落幕之棘
		public static int boss = 308024;
		public static Location reborn_xy = new Location(1943, 1158);
		public static int skipGate_boss = 500013;
		/**
		 * The keys repeat the values of tlzz2, tlzz1 and tlzz3 as literals (306230, 306096,
		 * 306231) instead of referencing those fields. If a tlzz constant is edited without
		 * editing this map, get with the new ID returns null.
		 */
		public static Map<Integer, Location> skipGateLocs = new HashMap<Integer, Location>(){{
			put(306230, new Location(3434,234));
			put(306096, new Location(200,444));
			put(306231, new Location(602,2802));
		}};
		public static Location skipGate_to_boss = new Location(2745,2094);
		
	}
	/**
	 * Unlike its sibling classes, SS declares most fields without values and assigns them in its
	 * static block below.
	 */
	public static class SS{
		
		/**
		 * Casts the room to InstanceRoom and reads its template level: 0, 1 and 2 select mon_id,
		 * mon_id_1 and mon_id_2, and any other level falls back to mon_id. A room that is not an
		 * InstanceRoom fails the cast with ClassCastException. The stored array itself is
		 * returned, so a caller's writes change it for all rooms.
		 */
		public static int[][] getMons(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			if(lv == 0){
				return mon_id;
			}
			if(lv == 1){
				return mon_id_1;
			}
			if(lv == 2){
				return mon_id_2;
			}
			return mon_id;
		}
		
		/**
		 * Unlike getMons, this uses the level directly as an index into the three-entry
		 * boss_tempId. Only levels 0 to 2 are accepted, and any other level throws
		 * ArrayIndexOutOfBoundsException; level 1 yields 308014.
		 */
		public static int getBoss(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			return boss_tempId[lv];
		}
		
		/**
		 * Holds the same coordinates as reborn_xy (1491, 2027) but is a separate Location object,
		 * set before the static block runs.
		 */
		public static Location goxy = new Location(1491,2027);
		private static int[] boss_tempId = new int[]{308007,308014,308021};
		/**
		 * Nine entries filled in the static block; slots it does not assign stay at Java's default
		 * of 0.
		 */
		public static int[] mon_buffs;
		private static int[][] mon_id;
		private static int[][] mon_id_1;
		private static int[][] mon_id_2;
		public static int cai;//宝箱采集点Id
		public static int cai_buff;//取进去宝箱的Buff
		public static Location[] cai_xy;
		public static int npcs;
		public static Location npcs_xy;
		public static int skipGateid;
		public static Location skipGate_xy;
		public static Location skipGate_to_xy;
		public static int outNpcId;
		public static Location outNpc_xy;
		public static Location reborn_xy;
		
		static {
			// slots 0-2 have no buff, 3-5 and 6-8 share one buff each
			mon_buffs = new int[9];
			mon_buffs[3] = 21265;
			mon_buffs[4] = 21265;
			mon_buffs[5] = 21265;
			mon_buffs[6] = 21266;
			mon_buffs[7] = 21266;
			mon_buffs[8] = 21266;
			
			// Each level table has four rows of differing length, and the last row of every level
			// ends with the same ID, 352108. In mon_id_2 the second row holds seven IDs against
			// six at the other levels, so code walking a row must use that row's own length.
			mon_id = new int[][]{{306022,306152,306153,306154,306155,306156},
					{306023,306157,306158,306159,306160,306161},{306024},{306025,352108}};
			mon_id_1 = new int[][]{{306049,306162,306163,306164,306165,306166},
					{306050,306167,306168,306169,306170,306171},{306051},{306052,352108}};
			mon_id_2 = new int[][]{{306076,306172,306173,306174,306175,306176},
					{306077,306177,306178,306179,306180,306181,306184},{306078},{306079,352108}};
			
			// Static initializers run in source order, so boss_tempId and goxy above are already
			// set when this block starts.
			cai = 320148;
			cai_buff = 21134;
			cai_xy = new Location[]{
				new Location(2116,337),
				new Location(966,759)
			};
			npcs = 352011;
			npcs_xy = new Location(1678,1917);
			skipGateid = 500015;
			skipGate_xy = new Location(1663,1013);
			skipGate_to_xy = new Location(1496,745);
			outNpcId = 352010;
			outNpc_xy = new Location(1304,468);
			reborn_xy = new Location(1491,2027);
		}

	}
	
	public static class KN{
		
		/**
		 * Same level selection and fallback to mon_id as SS.getMons, but over flat tables of three
		 * IDs each.
		 */
		public static int[] getMons(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			if(lv == 0){
				return mon_id;
			}
			if(lv == 1){
				return mon_id_1;
			}
			if(lv == 2){
				return mon_id_2;
			}
			return mon_id;
		}
		
		/**
		 * Indexes boss_tempId by level with no fallback, so only levels 0 to 2 are accepted; level
		 * 2 yields 308017.
		 */
		public static int getBoss(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			return boss_tempId[lv];
		}
		
		/**
		 * Indexed like getBoss, but over add_boss_hp_monid: level 0 yields 306149, and a level
		 * past 2 throws ArrayIndexOutOfBoundsException.
		 */
		public static int getAddBossHp(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			return add_boss_hp_monid[lv];
		}
		
		public static Location goxy = new Location(1531,2113);
		/**
		 * Six IDs each against three positions in gate_xy, so these indices do not map one to one
		 * onto gate_xy. Each gate_open entry is the gate_close entry at the same index plus one,
		 * for example 352080 and 352079.
		 */
		public static int[] gate_open = new int[]{352080,352125,352082,352127,352084,352129};
		public static int[] gate_close = new int[]{352079,352124,352081,352126,352083,352128};
		public static Location gate_xy[] = new Location[]{new Location(2132,1776),new Location(899,1247),new Location(1855,622)};
		private static int[] boss_tempId = new int[]{308003,308010,308017};
		private static int[] mon_id = new int[]{306033,306034,306035};
		private static int[] mon_id_1 = new int[]{306060,306061,306062};
		private static int[] mon_id_2 = new int[]{306087,306088,306089};
		public static int npcs = 352025;
		
		/**
		 * 出口1，2，3都是直接到地面
		 */
		public static int skipGateid = 500011;
		/**
		 * skipGate_xy and caiXy each hold three positions, and each caiXy entry lies close to the
		 * skipGate_xy entry with the same index, for example (117, 361) and (230, 460). All three
		 * gates share the single destination skipGate_to_xy.
		 */
		public static Location[] skipGate_xy = new Location[]{new Location(117,361),new Location(2869,161),new Location(1410,2690)};
		public static Location skipGate_to_xy = new Location(1490,1647);
		public static int caiMonId = 320155;
		public static Location[] caiXy = new Location[]{new Location(230,460),new Location(2982,321),new Location(1468,2523)};
		public static int caiAddTime = 300;
		public static int outNpcId = 352024;
		public static Location outNpc_xy = new Location(2238,984);
		//地下宝箱，默认是 boss清理后直接显示
		public static int bosscai = 320145;
		/**
		 * Six positions for the single chest template bosscai.
		 */
		public static Location[] bosscai_xy = new Location[]{new Location(1190,1291),new Location(1463,1511),
				new Location(2061,1512),new Location(2349,1199),new Location(2167,909),
				new Location(1534,930)};
		
		/**
		 * Final, unlike most fields here, so these two keys cannot be reassigned.
		 */
		public static final String water_area_key="water_area";
		public static final String water_time="water_time";
		
		public static int walterAid = 5164;
		//id.boss每1/3血量的时候生成的怪
		public static int[] add_boss_hp_monid = new int[]{306149,306150,306151};
		//boss给自己加血的技能
		public static int add_hp_skill_id = 21529;
		
		public static int boss_walter_buffid = 21122;
		public static int boss_walter_w = 250;
		
		/**
		 * Fifty-six fixed points, against twelve in boss_skill_meteor_xys; code choosing among
		 * them must stay within each array's own length.
		 */
		public static Location[] boss_skill_bomb_xys = new Location[]{new Location(1123,962),new Location(1268,1004),
				new Location(1432,971),new Location(1538,874),new Location(1630,982),
				new Location(1533,1092),new Location(1398,1169),new Location(1231,1206),
				new Location(1092,1308),new Location(1167,1474),new Location(1303,1394),
				new Location(1453,1338),new Location(1581,1252),new Location(1718,1115),
				new Location(1725,884),new Location(1899,804),new Location(1839,986),
				new Location(2024,997),new Location(2038,866),new Location(2205,902),
				new Location(2202,1043),new Location(2355,1064),new Location(2500,1084),
				new Location(1883,1122),new Location(2051,1174),new Location(2217,1200),
				new Location(2349,1201),new Location(2520,1223),new Location(1746,1266),
				new Location(1927,1285),new Location(2107,1319),new Location(2259,1331),
				new Location(2413,1368),new Location(1636,1412),new Location(1828,1422),
				new Location(1977,1442),new Location(2178,1445),new Location(2301,1482),
				new Location(940,1310),new Location(1160,1633),new Location(1317,1595),
				new Location(1449,1508),new Location(1545,1635),new Location(1416,1707),
				new Location(1729,1558),new Location(1935,1595),new Location(2068,1745),
				new Location(2069,1560),new Location(1590,1785),new Location(1393,1953),
				new Location(1500,2002),new Location(1640,2068),new Location(1537,2138),
				new Location(1170,2046),new Location(1312,2120),new Location(1489,1854)};
		
		public static Location[] boss_skill_meteor_xys = new Location[]{new Location(1425,2057),
				new Location(1338,1112),new Location(1738,974),new Location(2339,1187),
				new Location(1201,1431),new Location(1728,1333),new Location(1946,1635),
				new Location(1474,1720),new Location(2107,975),new Location(1521,1491),
				new Location(1955,1215),new Location(2167,1397)};

	}
	
	public static class HF{
		
		/**
		 * Same level selection and fallback to mon_id as the other lookup methods; each level
		 * table has three rows of two IDs.
		 */
		public static int[][] getHFMons(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			if(lv == 0){
				return mon_id;
			}
			if(lv == 1){
				return mon_id_1;
			}
			if(lv == 2){
				return mon_id_2;
			}
			return mon_id;
		}
		
		/**
		 * Indexes protectCarId directly by level, so only 0 to 2 are valid; level 1 yields 306045.
		 */
		public static int getHFProtectCar(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			return protectCarId[lv];
		}
		
		/**
		 * Picks a scalar per level through an if chain, so unlike getHFProtectCar an unknown level
		 * falls back to boss_tempId (308002) instead of throwing.
		 */
		public static int getHFBoss(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			if(lv == 0){
				return boss_tempId;
			}
			if(lv == 1){
				return boss_tempId_1;
			}
			if(lv == 2){
				return boss_tempId_2;
			}
			return boss_tempId;
		}
		
		/**
		 * Four positions, the last two of which are identical at (1183, 1693).
		 */
		public static Location[] goxy = new Location[]{new Location(265,213),new Location(2585,193),
				new Location(1183,1693),new Location(1183,1693)};
		public static int[] protectCarId = new int[]{306018,306045,306072};
		/**
		 * Each leg ends where the next begins: end[0] equals born[1] at (2860, 457), and end[1]
		 * equals born[2] at (1094, 1331). Editing one of these coordinates means editing its twin
		 * in the other array.
		 */
		public static Location[] protectCar_step_born = new Location[]{new Location(568,252),new Location(2860,457),
				new Location(1094,1331)};
		public static Location[] protectCar_step_end = new Location[]{new Location(2860,457),new Location(1094,1331),
				new Location(2070,2303)};
		
		/**
		 * Each gate_open entry is the gate_close entry at the same index plus one, for example
		 * 352058 and 352057.
		 */
		public static int[] gate_open = new int[]{352058,352060,352062};
		public static int[] gate_close = new int[]{352057,352059,352061};
		public static Location[] gate_xy = new Location[]{new Location(780,187),new Location(2666,598),
				new Location(782,1658)};
		
		public static Location boss_xy = new Location(2306,1416);
		private static int boss_tempId = 308002;
		private static int boss_tempId_1 = 308009;
		private static int boss_tempId_2 = 308016;
		
		private static int[][] mon_id = new int[][]{{306019,306015},{306020,306016},{306021,306017}};
		private static int[][] mon_id_1 = new int[][]{{306046,306042},{306047,306043},{306048,306044}};
		private static int[][] mon_id_2 = new int[][]{{306073,306069},{306074,306070},{306075,306071}};
		
		public static int[] stoneId = new int[]{352051,352053,352055};
		public static int stoneNarmolAniId = 2127;
	
		
		public static int[] npcs = new int[]{352047,352048,352049,352050};
		/**
		 * Entries 1 to 3 repeat protectCar_step_end exactly. Entry 0, at (573, 248), sits a few
		 * units from protectCar_step_born[0] at (568, 252).
		 */
		public static Location[] npcs_xy = new Location[]{new Location(573,248),new Location(2860,457),
				new Location(1094,1331),new Location(2070,2303)};
	 
		public static int skipGateid = 500007;
		public static Location skipGate_xy = new Location(2652,2278);
		public static Location skipGate_to_xy = new Location(2861,1876);
		
		public static int outNpcId = 352007;
		public static Location outNpc_xy = new Location(2625,1149);
		

		
	}
	
	public static class TE{
		//多少秒后显示掉血的范围，再过多少秒后造成伤害
		public static final String fire_area_key= "fire_area";
		public static final String fire_time = "fire_time";
		/**
		 * fire_area_key and fire_time repeat the strings in DY, and fire_debuff matches
		 * DY.fire_debuff (21124), but this skill ID, 21538, differs from DY.fire_skill_id (21531).
		 */
		public static final int fire_skill_id = 21538;
		public static final int fire_debuff = 21124;
		
		/**
		 * Same fallback to mon_id for levels other than 0 to 2; each table holds five IDs.
		 */
		public static int[] getMons(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			if(lv == 0){
				return mon_id;
			}
			if(lv == 1){
				return mon_id_1;
			}
			if(lv == 2){
				return mon_id_2;
			}
			return mon_id;
		}
		
		public static int getBoss(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			return boss_tempId[lv];
		}
		
		/**
		 * flashTime and lostCount have four entries, so this method and getLostCount accept level
		 * 3, while getBoss, over the three-entry boss_tempId, throws for it. Every entry is 15 and
		 * 5 respectively, so any valid level yields those values.
		 */
		public static int getFlashTime(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			return flashTime[lv];
		}
		
		public static int getLostCount(Room r){
			int lv = ((InstanceRoom) r).getInstTemplate().getLv();
			return lostCount[lv];
		}
		
		private static int[] flashTime = new int[]{15,15,15,15};
		private static int[] lostCount = new int[]{5,5,5,5};
		public static Location goxy[] = new Location[]{new Location(2814,2803),new Location(2745,2334)};
		/**
		 * Here the open ID, 352042, is one less than the close ID, 352043, the reverse of the
		 * order in KN and HF.
		 */
		public static int gate_open = 352042;
		public static int gate_close = 352043;
		public static Location gate_xy = new Location(2218,2322);
		/**
		 * Same coordinates as HF.boss_xy (2306, 1416), held as a separate object.
		 */
		public static Location boss_xy = new Location(2306,1416);
		private static int[] boss_tempId = new int[]{308006,308013,308020};

		private static int[] mon_id = new int[]{306011,306009,306013,306194,306010};
		private static int[] mon_id_1 = new int[]{306038,306036,306040,306195,306037};
		private static int[] mon_id_2 = new int[]{306065,306063,306067,306196,306064};
		public static int damaged_gate = 352144;
	
		
		public static int npcs = 352004;
		public static Location npcs_xy = new Location(2557,2592);
	 
		public static int skipGateid = 500008;
		public static Location skipGate_xy = new Location(1510,1066);
		public static Location skipGate_to_xy = new Location(1170,788);
		
		public static int outNpcId = 352003;
		public static Location outNpc_xy = new Location(560,290);
		//特殊闪电怪
		public static Location[] mon_flush_xy = new Location[]{new Location(260,232),new Location(496,138)};
		public static Location mon_flush_cer = new Location(1607,1142);
		public static int mon_flush_w = 250;
		public static int mon_flush_h = 200;
		public static Location[] mon_city_xy = new Location[]{new Location(2251,824),new Location(715,1694)};
		public static Location end_xy = new Location(2157,2187);
		public static int touch_npc1 = 500021;
		public static int touch_npc2 = 500022;

		
	}
	
//	-------------------------副本怪物ID常量 end------------------
	
	//地点状态枚举
	public static enum DY{
		
		/**
		 * Each constant body overrides init(), which the shared constructor calls, so the
		 * per-level instance fields are set while the constant is being built. Enum constants are
		 * constructed before the static block below runs, so init() must not read DY's
		 * non-constant static fields such as gate_close or reborn_xy: they would still be null.
		 */
		LV0(){
			@Override
			public void init() {
				ghost_ids = new int[]{
						
						306090,//DY.ghost1_id
						
						306113,//DY.ghost2_id
						
						306114,//DY.ghost3_id
						
						306115,//DY.ghost4_id
				}
				;
				
				bossId = 308001;
				
				common_mon_ids = new int[]{
						
						306091,
						
						306092,
						
						306093,
						
				};
				
			}
		},
		LV1(){
			@Override
			public void init() {
				ghost_ids = new int[]{
						306105,
						
						306116,
						
						306117,
						
						306118,
				}
				;
				
				bossId = 308008;
				
				common_mon_ids = new int[]{
						306106,
						
						306107,
						
						306108,
						
				};
				
			}
		},
		LV2(){
			@Override
			public void init() {
				ghost_ids = new int[]{
						306109,
						
						306119,
						
						306120,
						
						306121,
				}
				;
				
				bossId = 308015;
				
				common_mon_ids = new int[]{
						306110,
						
						306111,
						
						306112,
						
				};
				
			}
		};
		
		/**
		 * Public and non-final, so after init() sets them any user of the constant can reassign
		 * them for everyone.
		 */
		public int[] ghost_ids;
		public int bossId;
		public int[] common_mon_ids;
		public static int[] common_npc_ids;
		/**
		 * Final references assigned in the static block; the arrays they point to can still be
		 * written.
		 */
		public static final int[] gate_close;
		public static final int[] gate_open;
		public static final int boss_skip_id = 500012;
		public static final Location boss_skip_xy;
		public static final Location boss_skip_to_xy;
		public static int outNpc_Id;
		public static Location outNpc_xy;
		public static Location reborn_xy;
		public static final String fire_area_key = "fire_area";
		public static final String fire_time = "fire_time";
		public static final int fire_skill_id = 21531;
		public static Location[] fire_release_xy;
		public static final int fire_warn = 5120;
		public static final int fire_release = 5121;
		public static final int fire_debuff = 21124;
		
		static {
			
			// Overlaps gate_close: 352045, 352074, 352076 and 352078 also sit at the even indices
			// of gate_close, so the same IDs appear in both arrays.
			common_npc_ids = new int[]{352027,352029,
					352045,352074,352076,352078};
			
			// Eight IDs each, and every gate_open entry is the gate_close entry at the same index
			// minus one, for example 352045 and 352044, or 352117 and 352116.
			gate_close = new int[]{352045,352117,
					352074,352119,
					352076,352121,
					352078,352123
					};
			
			gate_open  = new int[]{352044,352116,
					352073,352118,
					352075,352120,
					352077,352122};
			
			boss_skip_xy = new Location(660,1090);
			
			boss_skip_to_xy = new Location(1842,1488);
			
			outNpc_Id = 352028;
			
			outNpc_xy = new Location(2000,1600);
			
			reborn_xy = new Location(286,1332);
			
			// Twelve points, written in four groups of three.
			fire_release_xy = new Location[] {
					new Location(2201, 1157),
					new Location(2442, 1265),
					new Location(2680, 1361),
					
					new Location(2219, 1378),
					new Location(2391, 1503),
					new Location(2630, 1597),
					
					new Location(2015, 1623),
					new Location(2250, 1729),
					new Location(2526, 1787),
					
					new Location(2930, 1200),
					new Location(2942, 1700),
					new Location(2879, 1911),

			};
		}
		 /**
		  * Runs the constant's own init() override once per constant, during enum class
		  * initialization.
		  */
		 DY(){
			init();
		}
		
		public abstract void init();
		
		//根据等级返回对应的地点
		 public static DY valueOf(int lv){
			 
			 switch(lv){
			 case 0:
				 return DY.LV0;
			 case 1:
				 return DY.LV1;
			 case 2:
				 return DY.LV2;
			 }
			 return null;
		 }
	}
	
	public static enum MH{
		
		/**
		 * As in DY, each constant's init() runs from the constructor before the static block, so
		 * it may only assign instance fields.
		 */
		LV0(){
			@Override
			public void init() {
				songMon_ids = new int[]{
						
						306026,
						
						306122,
						
						306123,
						
						306124,
				};
				
				darkMon_ids = new int[]{
						
						306028,
						
						306128,
						
						306129,
						
						306130,
				};
				
				slainMon_ids = new int[]{
						
						306027,
						
						306125,
						
						306126,
						
						306127,
				};
				
				bossId = 308004;
				
				treasureId = 320152 ;
				
				// treasureNum is 1 at LV0 and 5 at LV1 and LV2, so it never exceeds the five
				// positions in each treasure_xy group.
				treasureNum = 1;
				
				// One common monster per level, against four IDs in each of the song, dark and
				// slain arrays.
				common_mon_ids = new int[]{
						306029,				
				};
				
			}
		},
		LV1(){
			@Override
			public void init() {
				songMon_ids = new int[]{
						
						306053,
						
						306131,
						
						306132,
						
						306133,
				};
				
				darkMon_ids = new int[]{
						
						306055,
						
						306137,
						
						306138,
						
						306139,
				};
				
				slainMon_ids = new int[]{
						
						306054,
						
						306134,
						
						306135,
						
						306136,
				};
				
				bossId = 308011;
				
				treasureId = 320153 ;
				
				treasureNum = 5;
				
				common_mon_ids = new int[]{
						306056,				
				};
				
			}
		},
		LV2(){
			@Override
			public void init() {
				songMon_ids = new int[]{
						
						306080,
						
						306140,
						
						306141,
						
						306142,
				};
				
				darkMon_ids = new int[]{
						
						306082,
						
						306146,
						
						306147,
						
						306148,
				};
				
				slainMon_ids = new int[]{
						
						306081,
						
						306143,
						
						306144,
						
						306145,
				};
				
				bossId = 308018;
				
				treasureId = 320154 ;
				
				treasureNum = 5;
				
				common_mon_ids = new int[]{
						306083,				
				};
				
			}
		};
		
		public int[] songMon_ids;
		//白色怪id
		public int[] darkMon_ids;
		public int[] slainMon_ids;
		public int bossId;
		//4个柱子id对应掉落的材料id。
		public int treasureId;
		public int treasureNum;
		public int[] common_mon_ids;	
		public static final int boss_skip_id = 500009;
		public static final Location boss_skip_xy;
		public static final Location boss_skip_to_xy;
		public static int outNpc_Id;
		public static Location outNpc_xy;
		public static int max_drakMon_num;
		public static int flush_drakMon_time;
		public static int remove_drakMon_time;
		public static Location[][] treasure_xy;
		public static Location reborn_xy;
		
		static {
			
			boss_skip_xy = new Location(2020,1505);
			
			boss_skip_to_xy = new Location(1870,1310);
			
			outNpc_Id = 352016;
			
			outNpc_xy = new Location(2573,754);
			
			max_drakMon_num = 30 ;
			
			flush_drakMon_time = 8000 ;
			
			remove_drakMon_time = 8000 ;
			
			// Four groups of five positions, each group clustered in one area; group 0, for
			// example, spans x 240 to 495 and y 1153 to 1325.
			treasure_xy = new Location[][] {
					{
						new Location(303, 1325),
						new Location(240, 1224),
						new Location(306, 1153),
						new Location(495, 1160),
						new Location(440, 1271),
					},
					{
						new Location(1792, 335),
						new Location(1606, 311),
						new Location(1631, 210),
						new Location(1843, 196),
						new Location(1957, 243),
					},
					{
						new Location(3644, 1353),
						new Location(3604, 1227),
						new Location(3684, 1160),
						new Location(3801, 1201),
						new Location(3805, 1353),
					},
					{
						new Location(2883, 2122),
						new Location(2713, 2222),
						new Location(2734, 2329),
						new Location(2984, 2321),
						new Location(3035, 2218),
					}
			};
			
			reborn_xy = new Location(2200,2293);
		}
		 MH(){
				init();
			}
		
		public abstract void init();
		
		//根据等级返回对应的地点
		public static MH valueOf(int lv){
			 
			 switch(lv){
			 case 0:
				 return MH.LV0;
			 case 1:
				 return MH.LV1;
			 case 2:
				 return MH.LV2;
			 }
			 return null;
		 }
	}
 
}
