package mmo.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Def {

	public static enum TaskMethod{
		getInfo,gotoMap,getEndNpcId,getCompletDesc,getAcceptUnDesc,getEndUnDesc,getAcceptDesc,
		getDetails,runAevn,runCevn,rewardTask,getEndScene,getTaskScene,getKillMonTypeII,
		dropTask,checkCondition,acceptedEvn,talknpc,getStartNpcId,getRewardPower,getPointCopy,
		getCourage,getMedal,getEthics,getRewardMoney,getRewardExp,getRewardItem,getVipValue,
		getRewardTongWealth,getRewardTongMoney,getTongDevote,getBackItem,getBackItems,
		checkTaskFail,getCostPower,searchRoad,removeBackItem,canAccept;
	}
	public static enum BossMethod{
		moveImpl,scanTager,moveToBorn,filterTager,attack,patrol,deadAi,ai;
	}
	public static enum InstanceMethod{
		initRoom,freeRoom,syncActors,monAi,monBorn,collideCheck,scan,checkFreeRoom,
		enterRoom,stat,gotoRoom,leaveRoom,checkEvn;
	}
	
	public static final long calculate_onlinecount_time = 300;
	
	public static final int player_speed = 130;
	
	public static final int player_name_size = 6;

	public static final int player_status_normal = 0;
	public static final int player_status_del = 1;

	public static final int player_limit = 4;
	public static final int max_lv = 60;

	public static final int auto_lv_up = 60;

	public static final int db_rewrite_time = 1200;
	public static final int db_rewrite_time_tong = 3600;
	public static final int db_rewrite_other_time = 3600;
	public static final int db_rewrite_player_cache = 3600;

	public static final String loginKey = "loG_PP_key";
	public static final String _ps_enc_key = "sKy_PAsSKey";
	public static final String userKey = "Use_R_key";
	
	public static int[][] init_equips = new int[][] {
		{102242,102246,102250,102254,102258,102262},
	    {102241,102245,102249,102253,102257,102261},
		{102243,102247,102251,102255,102259,102263},
		{102244,102248,102252,102256,102260,102264}};

	public static int[] init_items = new int[] {100000,100000,100000,100000,100000,100000,100000,100000,100000,100000};
	
	public static final int uuid_player_c = 0;
	public static final int uuid_npc_c = 1;
	public static final int uuid_bag_c = 2;
	public static final int uuid_other_c = 3;
	public static final int uuid_pet_c = 4;

//Client-Server
	private static final int op_gl_base = 16;
	public static final int op_s2c_player_list = op_gl_base + 0;// 16
	public static final int op_s2c_game_login = op_gl_base + 1;// 17

	public static final int op_sc_game_net_key = 2;// 2
	public static final int op_sc_create_fail = op_gl_base + 3;// 19

	public static final int op_start_greener = 6 + op_gl_base ;// 22
	public static final int op_update_mp = 7 + op_gl_base ;// 23
	public static final int op_max_mp = 8 + op_gl_base ;// 24


	public static final int op_s2c_actors_update_ = op_gl_base + 4;// 20
	public static final int op_sc_equip_update = 5 + op_gl_base ;// 21
	public static final int op_sc_shutdown = 9 + op_gl_base ;// 25

//地图
	public static final int op_scene_ = 32;
	public static final int op_s2c_SkipMap_ = op_scene_ + 0;// 32
	public static final int op_s2c_regplayer_ = op_scene_ + 2;// 34
	public static final int op_s2c_location_ = op_scene_ + 1;// 33
	public static final int op_s2c_location_tagert_ = op_scene_ + 6;// 38
	public static final int op_s2c_location_list_ = op_scene_ + 5;// 37
	public static final int op_s2c_removeactor_ = op_scene_ + 3;// 35
	public static final int op_s2c_regnpc_ = op_scene_ + 7;// 39
	public static final int op_s2c_regmon_ = op_scene_ + 8;// 40
	public static final int op_s2c_mapActors = op_scene_ + 9;// 41
	public static final int op_s2c_mapteamActors = op_scene_ + 10;// 42
	public static final int op_s2c_searchMap = op_scene_ + 11;// 43
	public static final int op_s2c_effect = op_scene_ + 12;// 44

//战斗
	public static final int op_pk_skill = (48);
	public static final int op_s2c_attack_ = (op_pk_skill+0);  
	public static final int op_s2c_skills_ = (op_pk_skill+1);
	public static final int op_s2c_skillbar = (op_pk_skill+5);
	
	public static final int op_s2c_add_buff_ = (op_pk_skill+2);
	public static final int op_s2c_remove_buff_ = (op_pk_skill+4);
	public static final int op_s2c_ready_ = (op_pk_skill+3);

	public static final int op_s2c_attack_dead = (op_pk_skill+7);
	public static final int op_s2c_attack_gif = (op_pk_skill+6);
	public static final int op_s2c_game_title = (op_pk_skill+8);
	public static final int op_s2c_play_action = (op_pk_skill+9);
	public static final int op_s2c_otherSkill = (60);
	



	public static final int op_game_base = 80;

	public static final int op_s2c_milestone = 110;//里程碑
	public static final int op_s2c_honnours = op_game_base + 1;// 荣誉
	public static final int op_game_friends = op_game_base + 2;
	public static final int op_game_foes = op_game_base + 3;
	public static final int op_game_teamMembers = op_game_base + 7;
	public static final int op_game_delTeamMember = op_game_base + 8;
	public static final int op_game_teamCap = op_game_base + 9;
	public static final int op_game_teams = op_game_base + 12;
	public static final int op_game_msgbox = op_game_base + 4;
	public static final int op_s2c_pc_msgLogo = 105;
	public static final int op_task_tasks = 93;
	public static final int op_task_taskInfo = 94;
	public static final int op_task_taskList = 101;
	public static final int op_task_activeList = 102;
	public static final int op_task_accepttask = 103;
	
	public static final int op_task_track = 112;
	public static final int op_task_trackUpdate = 113;
	
	public static final int op_play_isOnline = 114;
	public static final int op_small_point = 115;
	public static final int op_s2c_maillist = op_game_base + 5;
	public static final int op_s2c_mailinfo = op_game_base + 6;
	public static final int OTHER_BASE = 80;
	public static final int op_sc_notice = op_game_base + 0;
	
	public static int op_s2c_npc_msg = OTHER_BASE+ 11;
	public static final int op_s2c_tongList = OTHER_BASE+19;
	public static final int op_s2c_otherTongInfo = OTHER_BASE+20;
	public static final int op_s2c_TongDetailInfo = 95;
	//帮会支持
	public static final int op_s2c_tongMemberList = OTHER_BASE + 16;
	public static final int op_s2c_tongApplyList = OTHER_BASE + 17;
	
	public static final int op_s2c_jsonUi_compress = op_game_base + 36;
	public static final int op_s2c_jsonUi = op_game_base + 24;
	public static final int op_sc_ui = op_game_base + 26;
	public static final int op_s2c_openShop = op_game_base + 27;
	public static final int op_s2c_goodsList = op_game_base + 28;
	public static final int op_s2c_openLifeSkill = op_game_base + 29;//生活技能界面
	public static final int op_s2c_rebornxy = op_game_base + 31;//复活
	
//背包
	public static final int op_s2c_bagbase = 64;
	public static final int op_s2c_baglist = op_s2c_bagbase + 0;
	public static final int op_s2c_updateBag = op_s2c_bagbase + 1;

	public static final int op_s2c_iteminfo = op_s2c_baglist + 3;
	public static final int op_s2c_equipresult = op_s2c_baglist + 4;
	public static final int op_s2c_money = op_s2c_baglist + 5;
	public static final int op_s2c_rmb = op_s2c_baglist + 6;
	public static final int op_s2c_equip_List =op_s2c_baglist + 7;
	public static final int op_s2c_equip_strongInfo =op_s2c_baglist + 8;
	public static final int op_s2c_itemList_TypeII =op_s2c_baglist + 9;
	public static final int op_s2c_equip_kong =op_s2c_baglist + 10;//打孔
	public static final int op_s2c_boxlist =op_s2c_baglist + 11;//诚信箱
	public static final int op_s2c_boxMoney =op_s2c_baglist + 12;//诚信箱金钱
	public static final int op_s2c_otherUserEquip =op_s2c_baglist + 13;//查看玩家装备 
	public static final int op_s2c_updateBind =op_s2c_baglist + 14;//更新装备绑定 
	public static final int op_s2c_updateContainer =op_s2c_baglist + 15;//更新背包容量 
//地图数据类
	public static final int op_s2c_location_all = op_s2c_location_list_;// 37
	public static final int op_s2c_wmdata = op_s2c_regmon_;

	public static final int op_s2c_pk = op_pk_skill;
	public static final int op_s2c_goto_pk = op_pk_skill+ 0;
	public static final int op_s2c_pk_skills = op_pk_skill+ 3;
	public static final int op_s2c_add_pk_skill = op_pk_skill+ 4;
	public static final int op_s2c_pk_items = op_pk_skill+ 5;
	public static final int op_s2c_pets = op_pk_skill+ 6;
	public static final int op_s2c_gocd = op_pk_skill+ 7;

	public static final int op_s2c_quick_set = op_pk_skill+ 8;
	public static final int op_s2c_pk_selected = op_pk_skill+ 9;

	public static final int op_s2c_pkresult_ = op_pk_skill + 1;

	public static final int op_s2c_autoPk = op_pk_skill + 10;
	public static final int op_s2c_autoPkConfig = op_pk_skill + 11;
	
	
	public static final int op_sc_run_script = op_game_base + 3;// 83
	
	public static final int op_Control_base = op_game_base ;
	public static final int op_s2s_playerUpdate = op_Control_base + 1;
	public static final int op_s2s_updatePassword = op_Control_base + 2;
	public static final int op_s2s_callLoginServer = op_Control_base + 3;

	public static final int known_list_update_time_ = 500;

	public static final int ai_run_time = 200;
	public static final int instance_Check_time = 30000;

	public static final TimeUnit update_timeUnit_mill = TimeUnit.MILLISECONDS;
	public static final TimeUnit update_timeUnit_sec = TimeUnit.SECONDS;
	public static final TimeUnit pk_update_timeUnit_ = TimeUnit.MILLISECONDS;

	public static final int player_knownlist_size_player = 60;//客户端的限制
	public static final int player_knownlist_size_wizard = 100;
	public static final int player_knownlist_size_mon = 150;
	
	public static final int player_visible_radius_ = 180;
	public static final int actor_collide_radius_ = 24;//障碍物的偏移位置

	public static final int last_action_time_protect = 10;

	public static final int instance_start = 10000;
	public static final int instance_pointcopy_max = 10000;
	public static final int instance_max = instance_start+instance_pointcopy_max*2;
	
	public static final int op_s2c_pc_chat = 90;
	public static final int op_s2c_pc_addteam = op_game_base + 5;
	public static final int op_s2c_pc_teamcap = op_game_base + 6;
	public static final int op_s2c_pc_delteam = op_game_base + 7;
	public static final int op_s2c_pc_updateteam = op_game_base + 8;
	
	public static final int op_s2c_close_ui = 90;
	public static final int op_s2c_buff_time = op_game_base + 11;
	//首次发送buff持续时间
	public static final int op_s2c_greener = op_game_base + 12;
	//新手引导
	
	//悬赏
	public static final int op_s2c_bountyhunters = op_game_base + 35;

	//战斗事件偏移
	public static final int pk_a_d_id_ani = 0;
	public static final int pk_a_d_id_hp = 1;
	public static final int pk_a_d_id_mp = 2;
	public static final int pk_a_d_id_baoji = 3;
	
	public static final int pk_actor_player = 0;
	public static final int pk_actor_pet = 1;
	
	public static final int pk_action_hpchange = 0;
	public static final int pk_action_mpchange = 1;
	public static final int pk_action_change = 2;
	public static final int pk_action_buffchange = 3;
	public static final int pk_action_info = 4;
	public static final int pk_action_playmode = 5;
	public static final int pk_action_protect = 6;
	
	public static final int pk_a_d_id_shihua = 0;
	public static final int pk_a_d_id_si_wang = 1;
	public static final int pk_a_d_id_hunshui = 2;
	public static final int pk_a_d_id_chanrao = 3;
	public static final int pk_a_d_id_wrap = 4;
	public static final int pk_a_d_id_chenmo = 5;
	public static final int pk_a_d_id_chaofeng = 6;
	public static final int pk_a_d_id_shanbi = 7;
	public static final int pk_a_d_id_taopao_succ = 8;
	public static final int pk_a_d_id_taopao_fail = 9;
	public static final int pk_a_d_id_take = 10;
	public static final int pk_a_d_id_yuanzhu = 11;
	public static final int pk_a_d_id_revive = 12;
	public static final int pk_a_d_id_def = 13;
	public static final int pk_a_d_id_hplack = 14;
	public static final int pk_a_d_id_mplack = 15;
	public static final int pk_a_d_id_skillcd = 16;
	public static final int pk_a_d_id_capture_succ = 17;
	public static final int pk_a_d_id_capture_fail = 18;
	
	
	public static final int pk_act_type_phy = 0;
	public static final int pk_act_type_skill = 1;
	public static final int pk_act_type_item = 2;
	public static final int pk_act_type_def = 3;
	public static final int pk_act_type_flee = 4;
	public static final int pk_act_type_capture = 7;
	
	public static final int pk_act_type_non = 8;
	
	
	public static final int pk_state_flee = 1;
	public static final int pk_state_def = 1 << 1;
	public static final int pk_state_skill_break_ = 1 << 2;
	public static final int pk_state_skill_dumbness_ = 1 << 3;
	
	
	public static final int pkinfo_skillCancel = 6;
	public static final int pkinfo_damageAbsorb = 7;
	public static final int pkinfo_sneer = 8;
	
	public static final int pkinfo_dispel = 9;
	public static final int pkinfo_chanrao = 10;
	public static final int pkinfo_xuli = 11;
	public static final int pkinfo_huifuxianzhi = 12;
	public static final int pkinfo_huifuzengjia = 13;
	public static final int pkinfo_fuhuo = 14;
	public static final int pkinfo_criMian = 15;
	public static final int pkinfo_beatBackMian = 16;
	public static final int pkinfo_shakeBackMian = 17;
	
	public static final int pk_odds_10000_ = 10000;

	public static final int sneakAttack_minLv_limit = 11;
	public static final int sneakAttack_D_value = 30;

	public static final int add_Foe_Value_lv_limit = 10;
	/**ACTOR 的状态**/
	public static final int actor_state_attack = 1<<0;
	public static final int actor_state_death = 1<<1;
	public static final int actor_state_revive = 1<<2;
	public static final int actor_state_follow = 1<<3;
	public static final int actor_state_yellow_name = 1<<4;
	public static final int actor_state_mapSkip = 1<<5;
	public static final int actor_state_attack_trusteeship = 1<<6;//自动战斗
	public static final int actor_state_online = 1 << 7;
	public static final int actor_state_business = 1 << 8;
	public static final int actor_state_freecollide = 1 << 9;//加入障碍无碰撞限制
	public static final int actor_state_autoPk = 1 << 10;
	public static final int actor_state_queue = 1 << 11;//开始排队
	public static final int actor_state_fish = 1 << 12;//开始钓鱼
	public static final int actor_state_chuanggong = 1 << 13;//传功
	
	public static final int attack = 1<<0;
	public static final int move = 1<<1;
	public static final int flow = 1<<2;
	/**打开NPC对话任务栏的类型**/
	public static final int c_quest_show_dialog = 0;
	/**接受任务**/
	public static final int c_quest_accept = 1;
	/**结束任务**/
	public static final int c_quest_cancel = 2;
	/**完成未提交**/
	public static final int c_quest_succeed = 3;
	/**完成已提交**/
	public static final int c_quest_complete = 4;
	/**查看已接受的任务列表**/
	public static final int c_quest_query_accepted_list = 5;
	/**查看可以接受的任务列表**/
	public static final int c_quest_query_accepted_detail = 6;
	/**导航界面**/
	public static final int c_quest_guide = 7;
	//任务信息
	public static final int c_quest_show_info = 8;

	public static final String quest_split = ":";
	public static final String quest_step = "step";
	public static final String quest_cmd_accept = "accept";
	public static final String quest_cmd_cancel = "cancel";
	public static final String quest_cmd_succeed = "succeed";
	public static final String quest_cmd_complete = "complete"; 
	

	
	public static final int quest_track_max = 3;
	public static final int quest_max_size_ = 40;
	
	
//Bag
	public static final int bagTag1 = 1;
	public static final int bagTag2 = 2;
	public static final int bagTag3 = 3;
	public static final int bagTag4 = 4;

	public static final int ITEM_CATEGORY_DRUGS = 1;// 药品
	public static final int ITEM_CATEGORY_EQUIP = 2;// 装备
	public static final int ITEM_CATEGORY_PROPS = 3;// 道具
	public static final int ITEM_CATEGORY_STUFF = 4;// 材料
	public static final int ITEM_CATEGORY_SHOW = 5;// 仅显示
	
	public static final int ITEM_CATEGORYII_MAX = 10000;

	public static final int ITEM_NONE_USE = 0;// 不适用
	public static final int ITEM_BAG_USE = 1;// 包裹中使用
	public static final int ITEM_ATTACK_USE = 2;// 攻击中使用

	public static final int ITEM_EQUIP_USE = 1;// 装备
	public static final int ITEM_EQUIP_NOUSE = 0;// 不装备
	

	public static final int ITEM_CATEGORY_DRUGSII_101 = 101;// 治疗
	public static final int ITEM_CATEGORY_DRUGSII_102 = 102;// 治疗
	public static final int ITEM_CATEGORY_DRUGSII_103 = 103;// 瞬回
	public static final int ITEM_CATEGORY_DRUGSII_104 = 104;// 瞬回
	public static final int ITEM_CATEGORY_DRUGSII_105 = 105;// 解毒

	public static final int ITEM_CATEGORY_EQUIPII_201 = 201; // 武器
	public static final int ITEM_CATEGORY_EQUIPII_202 = 202; // 衣服
	public static final int ITEM_CATEGORY_EQUIPII_203 = 203; // 项链
	public static final int ITEM_CATEGORY_EQUIPII_204 = 204; // 腰带
	public static final int ITEM_CATEGORY_EQUIPII_205 = 205; // 头盔
	public static final int ITEM_CATEGORY_EQUIPII_206 = 206; // 护腿
	public static final int ITEM_CATEGORY_EQUIPII_207 = 207; // 护臂
	public static final int ITEM_CATEGORY_EQUIPII_208 = 208; // 鞋子
	public static final int ITEM_CATEGORY_EQUIPII_209 = 209; // 戒子
	public static final int ITEM_CATEGORY_EQUIPII_210 = 210; // 商标
	public static final int ITEM_CATEGORY_EQUIPII_211 = 211; //宠物蛋
	public static final int ITEM_CATEGORY_EQUIPII_212 = 212; //天神套
	public static final int ITEM_CATEGORY_EQUIPII_213 = 213; //流云套
	public static final int ITEM_CATEGORY_EQUIPII_214 = 214; //修罗套
	public static final int ITEM_CATEGORY_EQUIPII_215 = 215; //青风套
	public static final int ITEM_CATEGORY_EQUIPII_216 = 216; //寒雪套
	public static final int ITEM_CATEGORY_EQUIPII_217 = 217; //寻宝套
	public static final int ITEM_CATEGORY_EQUIPII_218 = 218; //辰星套
	public static final int ITEM_CATEGORY_EQUIPII_219 = 219; //落葵套
	
	public static final int ITEM_CATEGORY_PROPSII_301 = 301;//金钱
	public static final int ITEM_CATEGORY_PROPSII_302 = 302;//积分
	public static final int ITEM_CATEGORY_PROPSII_303 = 303;//人民币
	public static final int ITEM_CATEGORY_PROPSII_304 = 304;//经验
	public static final int ITEM_CATEGORY_PROPSII_305 = 305;//箱子
	public static final int ITEM_CATEGORY_PROPSII_306 = 306;//绑金
	public static final int ITEM_CATEGORY_PROPSII_307 = 307;//绑定的IB
	public static final int ITEM_CATEGORY_PROPSII_308 = 308;//功勋
	public static final int ITEM_CATEGORY_PROPSII_309 = 309;//VIP积分
	public static final int ITEM_CATEGORY_PROPSII_310 = 310;//声望
	public static final int ITEM_CATEGORY_PROPSII_311 = 311;//修为
	public static final int ITEM_CATEGORY_PROPSII_312 = 312;//飞升积分
	public static final int ITEM_CATEGORY_PROPSII_313 = 313;//罗布业绩
	public static final int ITEM_CATEGORY_PROPSII_314 = 314;//气运
	public static final int ITEM_CATEGORY_PROPSII_315 = 315;//银两
	public static final int ITEM_CATEGORY_PROPSII_316 = 316;//杂物
	public static final int ITEM_CATEGORY_PROPSII_317 = 317;//战骑经验
	public static final int ITEM_CATEGORY_PROPSII_318 = 318;//武魂
	public static final int ITEM_CATEGORY_PROPSII_319 = 319;//龙魂
	public static final int ITEM_CATEGORY_PROPSII_321 = 321;//点卷
	public static final int ITEM_CATEGORY_PROPSII_322 = 322;//精华
	public static final int ITEM_CATEGORY_PROPSII_323 = 323;//骑宠经验
	public static final int ITEM_CATEGORY_PROPSII_324 = 324;//功勋
	public static final int ITEM_CATEGORY_PROPSII_325 = 325;//帮贡
	public static final int ITEM_CATEGORY_PROPSII_326 = 326;//使用物品后获得移除对应buff效果 无消耗
	public static final int ITEM_CATEGORY_PROPSII_327 = 327;//佣兵
	public static final int ITEM_CATEGORY_PROPSII_328 = 328;//宝石 指定包裹第几行可放置
	public static final int ITEM_CATEGORY_PROPSII_329 = 329;//金钱 蒸尘之石的开启
	public static final int ITEM_CATEGORY_PROPSII_330 = 330;// 蒸尘碎片
	public static final int ITEM_CATEGORY_PROPSII_331 = 331;// 二级技能灵魂之石
	public static final int ITEM_CATEGORY_PROPSII_332 = 332;// 二级技能使用满师诀
	public static final int ITEM_CATEGORY_PROPSII_333 = 333;// 宠物二级技能使用满师诀
	public static final int ITEM_CATEGORY_PROPSII_334 = 334;// 积分（无法带入游戏）
	public static final int ITEM_CATEGORY_PROPSII_335 = 335;// 积分（无法带入游戏）
	public static final int ITEM_CATEGORY_PROPSII_336 = 336;// 积分（无法带入游戏）
	public static final int ITEM_CATEGORY_PROPSII_337 = 337;// 积分（无法带入游戏）
	public static final int ITEM_CATEGORY_PROPSII_338 = 338;// 积分（无法带入游戏）
	public static final int ITEM_CATEGORY_PROPSII_339 = 339;// 积分（无法带入游戏）
	public static final int ITEM_CATEGORY_PROPSII_340 = 340;// 积分（无法带入游戏）
	
	public static final int ITEM_CATEGORY_SHOWII_401 = 401;// 仅显示
	public static final int ITEM_CATEGORY_SHOWII_402 = 402;// 仅显示
	
	public static final int ITEM_CATEGORY_STUFFII_501 = 501;// 材料
	public static final int ITEM_CATEGORY_STUFFII_502 = 502;
	public static final int ITEM_CATEGORY_STUFFII_503 = 503;
	public static final int ITEM_CATEGORY_STUFFII_504 = 504;//筑灵碎片
	
	public static final String _FUNC_SPLIT = ";";

	public static final int ITEM_POWER = 120039;

	public static final int BAG_DefROW = 40;
	public static final int BOX_DefROW = 40;

	public static final int BAG_BOX_MAXROWSIZE = 99;
	public static final int BAG_MAX_MAXROW = 120;

	//社交关系
	public static final int SOCIAL_FRIEND = 0;
	public static final int SOCIAL_STRANGER = 1;
	public static final int SOCIAL_BLACK = 2;
	public static final int SOCIAL_FOE = 3;

	public static final int FRIEND_MAX_COUNT = 50;
	public static final int BLACKLIST_MAX_COUNT = 50;
	public static final int STRANGER_MAX_COUNT = 50;

	public static final String quest_daily_times_date = "daily_times_date";
	public static final String quest_daily_times_date_count = "daily_times_count";
	

	public static final int quest_step_none = 0;
	public static final int quest_step_accept = 1;
	public static final int quest_step_succeed = 2;
	public static final int quest_step_complete = 3;
	public static final int quest_step_fail = 4;
	//NPC任务上显示的状态
	public static final byte npc_quest_state_none = 0;
	public static final byte npc_quest_state_accept = 1;
	public static final byte npc_quest_state_unSucceed = 2;
	public static final byte npc_quest_state_succeed = 3;
	//追随值
	public static final int upate_follow = 15;
	public static final int update_goodevil = 16;
	public static final int upate_animation = 17;
	
	public static final int state_img_pk = 1;
	public static final int state_img_doubleExp = 2;
	
	public static final int ui_taskaccept = 2;
	public static final int ui_taskunsuccess = 4;
	public static final int ui_tasksuccess = 3;
	
	public static final int task_protect_distance = 1000;
	public static final int task_max = 20;
	public static final int task_strong_startstep = 100; //强化开始节点
	public static final int task_strong_endstep = 105; //强化结束节点
	
	public static final int task_combining_startstep = 200; //合成开始节点
	public static final int task_combining_endstep = 208; //合成结束节点
	
	//共用里程碑
	public static final int notice_achievement = 1;//成果展示
	public static final int notice_honour = 0;//荣誉类
	public static final int notice_milestone = 2;//里程碑
	//排行榜
	public static final int charts_num = 50;//最大数量
	public static final int charts_limit = 1000;//excel上限制
	public static final int charts_save_limit = 2000;//数据库存入
	
	//技能升级 
	public static final int skill_study_upgrade = 0;//升级技能
	public static final int skill_study_tong = 1;//帮贡升级技能
	
	public static final int[] skill_exp_prop = new int[]{50100,95188,152702,223953,310252,
		412912,533244,672560,832171,1013389,1217525,1445892,1699800,1980562,2289488,
		2627892,2997083,3398375,3833078,4302504,4733997,5111186,5502367,
		5907537,6326699,6759851,7206994,7668128,8143252,8632368,9135473,9652570,10183657,10728735};
	public static final int skill_expprop_max = 45;
	
	
	//里程碑
	public static final String MILESTONE_HAND = "hand";//成果展示交手次数活动
	public static final String MILESTONE_INSTANCE = "instance";//成果展示过手副本次数活动
	public static final String MILESTONE_DOWER = "dower";//特殊才华激活
	public static final String MILESTONE_LIFE = "life";//生活技能
	public static final String MILESTONE_HORSERACE = "horserace";//坐骑赛马
	public static final String MILESTONE_SUIT = "suit";//铸灵
	public static final String MILESTONE_MUSIC = "music";//音修
	public static final String MILESTONE_SELL = "sell";//拍卖行竟拍
	public static final String MILESTONE_ABATTOIR = "abattoir";//屠魔者
	public static final String MILESTONE_PROTECT = "protect";//护商至尊
	public static final String MILESTONE_MARRY = "marry";//结婚
	public static final String MILESTONE_MASTER = "master";
	public static final String MILESTONE_KILLALL = "killall";
	public static final String MILESTONE_MIRACLE = "miracle";
	public static final String MILESTONE_SUPER_INSTANCE = "super_instance";//超级副本次数活动
	public static final String MILESTONE_HALIDOM = "halidom";//圣殿


	//荣誉
	public static final int honour_status_active = 1;
	public static final int honour_status_complete = 2;
	
	public static final long honour_lv_40_time = 20*24*60*60*1000;//20天
	
	public static final int honour_lansquenet_taskid = 304001;
	
	public static final int honour_bountyhunters_first = 40;
	public static final int honour_bountyhunters_second = 41;
	public static final int honour_bountyhunters_third = 42;
	public static final int[] honour_bountyhunters = new int[]{40,41,42};
	
	public static final int honour_goto_map = 52;
	public static final int honour_equip_suit = 59;
	public static final int honour_marry_first = 74;
	public static final int honour_home_first = 78;
	public static final int honour_homelv_20= 79;
	public static final int honour_beibeishan = 47;
	public static final int honour_deck = 44;//龙虎牌技
	public static final int[] honour_honors = new int[]{11,12,13,14,15,16,17};
	
	public static final int honour_playerlv_10 = 25;
	public static final int honour_playerlv_60 = 26;//最大等级
	public static final int honour_lv_40_cost = 27;//40级88行头
	public static final long honour_game_in = 60L*60*24*30*1000;//30天
	
	public static final int skill_useObject_player = 0;//人物
	public static final int skill_useObject_pet = 1;//宠物
	public static final int skill_useObject_item = 2;//物品
	public static final int skill_useObject_monster = 3;//怪物
	
	public static final int skill_type_initiative = 0;//主动技能
	public static final int skill_type_passivity = 1;//被动技能
	
	public static final int skill_replace_act_common = 0;
	public static final int skill_replace_act_skip = 1;
	public static final int skill_replace_act_random = 2;
	public static final int skill_replace_act_release = 3;
	
	public static final int skill_target_self = 0;
	public static final int skill_target_enemy_singleton = 1;
	public static final int skill_target_league_singleton = 2;
	public static final int skill_target_enemy_all = 3;
	public static final int skill_target_league_all = 4;
	public static final int skill_target_playerAndPet = 5;
	public static final int skill_target_all = 6;
	
	
	public static final int skill_effect_damage = 0;//伤害
	public static final int skill_effect_revive = 1;//复活
	public static final int skill_effect_cure = 2;//治疗补充
	public static final int skill_effect_dispel = 3;//驱散
	public static final int skill_effect_vampire = 4;//吸血攻击
	public static final int skill_effect_damage_series = 5;//连续攻击
	public static final int skill_effect_addbuff = 6;//施加BUFF
	public static final int skill_effect_break = 7;//技能打断
	public static final int skill_effect_absorbMp = 8;//吸收蓝
	public static final int[] skill_wash_money = new int[]{150000,150000,150000,150000,150000,150000,
															150000,150000,150000,150000,250000,250000,250000,
															250000,250000,250000,250000,250000,250000,250000,
															350000,350000,350000,350000,350000,350000,350000,
															350000,350000,350000,500000};
	
	public static final int[] skill_dower_type = new int[]{19700,19800,19900,20000,20100,20200,20300,20400,20500,20600,20700,20800};
	
	public static final int skill_dower_add = 2;//特殊才华部分动态技能点添加
	
	public static final int skill_dower_stone = 120040;
	public static final int skill_dower_stoneII = 120949;
	public static final int skill_lucky_change = 120138;//清洗
	public static final int skill_dower_reset = 120139;
	public static final int skill_dower_cxstone = 121995;//才华点石钥
	public static final int skill_dower_cxstoneII = 121996;//才华点石钥匙
	
	public static final int skill_dower_miniLv = 10;//点石提升额外多少等级
	
	//buff类型
	public static final int buff_type_buff = 0;
	public static final int buff_type_dbuff = 1;
	public static final int buff_type_spe = 2;//特殊效果 1 状态2战力
	
	//buff效果逻辑ai
	public static final int buff_effect_not_handle = 0;//不需处理
	public static final int buff_effect_not_handle_skill = 1;//不需处理技能
	public static final int buff_effect_change_vs = 2;//改变属性
	
	//buff效果细分
	public static final int buff_logic_actbalance = 1;
	public static final int buff_logic_incHpOrMp = 1 << 1;
	public static final int buff_logic_revive = 1 << 2;
	public static final int buff_logic_beatBack = 1 << 3;
	public static final int buff_logic_costHpOrMp = 1 << 4;
	public static final int buff_logic_attrib = 1 << 5;
	public static final int buff_logic_useful = 1 << 6;
	public static final int buff_logic_hurt = 1 << 7;
	/**
	 * 技能学习面板
	 */
	public static final String ui_skill_study_list = "skillStudyList.vm";
	
	public static final int player_job_non = -1;
	public static final int player_job_ghost = 0;
	public static final int player_job_faery = 1;
	public static final int player_job_bonze = 2;
	public static final int player_job_demon = 3;
	public static final int job_pet = 4;
	public static final int job_monster = 5;
	public static final int job_item = 6;
	public static final int job_confraternity = 7;
	
	public static final int data_exp = 1;
	public static final int data_money = 2;
	
	public static final String res_gds_npcfunc = "/res/gds/npcfunc.xls";
	public static final String res_gds_quest = "/res/gds/quest.xls";
	public static final String res_gds_skill = "/res/gds/xml/SkillTemplate.xml";
	public static final String res_gds_buff = "/res/gds/xml/BuffTemplate.xml";
	public static final String res_gds_exp = "/res/gds/xml/ExpTemplate.xml";
	
	public static final int evn_none = 0;
	public static final int evn_useBagItem = 1;
	public static final int evn_attackBagItem = 2;
	
	public static final String expression_basehp = "basehp";
	public static final String expression_basemp = "basemp";
	public static final String expression_baseattck = "baseattck";
	public static final String expression_basehaste = "basehaste";
	
	public static final String expression_damage = "damage";
	public static final String expression_damage_def = "damage_def";
	public static final String expression_amendLv = "amendLv";
	public static final String expression_amendLv_1 = "amendLv1";
	
	public static final String expression_cure = "cure";
	public static final String expression_flee = "flee";//逃跑
	
	
	public static final String expression_eqgs = "eqgs";
	public static final String expression_petgs = "petgs";
	
	public static final int expression_Value_first = 1;
	public static final int expression_Value_sec = 2;
	
	public static final int hp_mp_show_proportion = 100;
	
	public static final int pk_def_addSpeed = 99999;
	
	////默认主城位置
	public static final int[][] default_born_map_id = new int[][]{new int []{85,320,480}};
	
	public static final int [] default_born_map = new int[]{1, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
	public static final int default_born_map_player_count = 20;
	
	public static final String expression_capture="capture";
	public static final byte CHAT_REGION=0;
	public static final byte CHAT_TEAM=1;
	public static final byte CHAT_TONG=2;
	public static final byte CHAT_WORlD=3;
	public static final byte CHAT_PERSONAL=4;
	public static final byte CHAT_PVP=5;
	public static final byte CHAT_SYSTEM=6;
	public static final byte CHAT_BOARD=7;
	public static final byte CHAT_TIP=8;
	public static final int chat_world_itemId=114017;
	public static final int chat_Item_rmb=1;
	public static final int CHAT_CAN=1;
	
	public static final int CDKEY_GIFT_BOX_0 = 122236;
	public static final String CDKEY_GIFT_ZERO_BUY = "zero_buy";
	public static final int CDKEY_GIFT_ZERO_BUY_RMB = 2000;
	
	public static final int team_follow=1;
	public static final int team_no_follow=0;
	public static final int team_max_member=5;
	public static final int team_header=1;
	public static final int team_member=2;
	
	public static final int team_mod_need=0;
	public static final int team_mod_free=1;
	
	public static final String COLOR_BOTTLEGREEN = "#6bfa36";
	public static final String COLOR_LIGHTGREEN = "#b4ff23";
	
	public static final int mail_title_long=14;
	public static final int mail_content_long_normal=120;
	public static final int mail_content_long_sys=320;
	public static final long one_days=24*60*60*1000;
	public static final int mail_max_capacity=100;
	public static final int mail_full_num=1000;
	
	public static final byte mail_status_noread=0;
	public static final byte mail_status_read=1;
	
	public static final byte mail_type_general=0;
	
	public static final byte mail_type_system=1;
	public static final byte mail_type_deal=2;
	public static final byte mail_type_system_return=3;
	public static final byte mail_adjunct_max=3;
	
	public static final int mail_no_adjunct=0;
	public static final int mail_adjunct_item=1;
	public static final int mail_adjunct_pet=2;
	
	
	public static final int mail_system_itemId=3;
	public static final int mail_system_petId=4;
	
	
	public static final int mail_max_send_count=50;
	
	public static final long mail_expire_system_or_normal=10*24*60*60*1000;
	public static final long mail_expire_system_return=30L*24*60*60*1000;
	public static final long mail_expire_deal=20*24*60*60*1000;

	public static final byte LEFT = 0;
	public static final byte OVER = 1;
	public static final byte RIGHT = 2;
	public static final byte DOWN = 3;
	
	public static final byte PHB_WALLING=0;
	
	public static final int ACTOR_AI_ACTIVE = 0;
	public static final int ACTOR_AI_PASSIVE = 1;
	public static final int ACTOR_AI_NOMOVE = 2;
	//修复类型
	public static final int FIX_USE_EQUIP = 0;//修复当前身上装备
	public static final int FIX_ALL_EQUIP = 1;
	
	public static final String matchTotalNumber = "matchTotalNumber";
	public static final String matchList = "matchList";
	public static final String lvexpList = "lvexpList";
	public static final String tongList = "tongList";
	public static final String moraList = "moraList";
	public static final String conrmbList = "conrmbList";
	public static final String tongPrestigeList = "tongPrestigeList";
	public static final String moneyList = "moneyList";
	
	public static final int playersortCount = 50;
	public static final int maxListCout = 10;
	
	public static final int seriesCountWin = 10;
	//竞技
	public static final int match_personal = 1;
	public static final int match_team = 2;
	public static final int match_fee_personal = 100;
	public static final int match_fee_team = 100;
	public static final long match_wait_time = 10000;
	
	public static final int match_min_award = 10;
	public static final int match_sort_ten = 10;

	public static final int match_personal_lv = 20;
	//团队赛
	public static final int match_team_member_lv = 20;//等级
	public static final int match_team_limit_average_lv = 10;
	
	public static final int drop_randomNmuber = 10000;
	
	public static final int drop_taskrandomNumber = 100;
	
	public static final int drop_normal = 0;
	public static final int drop_sence = 1;
	public static final int drop_world = 2;
	public static final int drop_monsterQuest = 3;
	public static final int drop_quest = 4;
	public static final int drop_monster = 5;
	public static final int drop_random = 6;
	
	public static final int drop_normalEquip = 7;
	public static final int drop_randomEquip = 8;
	
	public static final int drop_monsterlv = 7;//怪物超过等级失去奖励
	//怪物类型
	public static final int monster_type_instanceboss = 1;
	public static final int monster_type_scenceboss = 2;
	public static final int monster_type_elite = 3;
	public static final int monster_type_mother = 4;
	public static final int monster_type_instance = 5;
	public static final int monster_type_npc = 6;
	public static final int monster_type_gate = 7;
	
	
	public static final int life_skill_open_lv = 10;
	public static final int[] life_skill_exp = new int[]{50,100,-1};
	public static final int[] life_decompose_proficiency = new int[]{0,30,60,90,120,150};
	
	//帮派
	public static final int tong_status_normal = 0;
	public static final int tong_status_del = 1;
	public static final int tong_status_stop = 2;
	public static final int tong_build_money = 200000;
	public static final int tong_build_possession_money = 400000;
	public static final int tong_build_possession_population = 10;
	public static final int tong_build_minLv = 30;
	public static final int tong_apply_minLv = 10;
	public static final int tong_apply_max = 40;
	public static final int tong_init_popularity = 0;
	public static final int tong_init_wealth = 0;
	public static final int tong_max_popularity = 6000;
	public static final int tong_max_wealth = 5400000;
	public static final int tong_max_money = 999999999;
	public static final int tong_max_lv = 6;
	public static final int tong_member_max_devote = 99999;
	public static final long tong_member_devote_sta_interval = 7*24*60*60*1000;//七天
	public static final int tong_log_num_limit = 20;
	public static final int[] tong_set_foe_wealth = new int[]{
		0,0,0,60,75,90,105,120,150,180,210,240,
		270,300,330,360,390,420,450,480,510,540,570,600};
	
	public static long tong_foe_duration = 2*60*60*1000;
	public static final long tong_set_league_cd = 24*60*60*1000;
	public static final int tong_buy_therion_money = 5436000;
	public static final int tong_buy_therion_wealth = 7200;
	public static final int tong_therion_status_truce = 0;
	public static final int tong_therion_status_battle = 1;
	public static final int tong_therion_free_feed_times = 3;
	public static final int tong_therion_item_feed_times = 3;
	public static final int tong_therion_feed_item = 120137;
	public static final int[] tong_therion_treat_money = new int[] {0,283125,566250,1132500,2265000};
	public static final int tong_province_member = 0;
	public static final int tong_province_elder = 1;
	public static final int tong_province_subhost = 2;
	public static final int tong_province_host = 3;
	public static final int no_hava_tong = 4;
	
	public static final int tong_building_status_none = 0;//未建设
	public static final int tong_building_status_in_construction = 1;//建设中
	public static final int tong_building_status_normal = 2;//正常状态
	public static final int tong_building_status_in_upgrade = 3;//升级中
	
	public static final int tong_pk_avoid_itemId = 120013;
	
	public static final int tong_pk_min_lv = 5;
	public static final int tong_pk_times_limit = 3;
	public static final long tong_pk_limit_time = 604800000;//7天
	public static final int tong_pk_free = 0;
	public static final int tong_pk_declare_request = 1;
	public static final int tong_pk_declare_receive = 2;
	public static final int tong_pk_wait = 3;
	public static final int tong_pk_prepare = 4;
	public static final int tong_pking = 5;
	
	public static final int[] tong_pk_declare_fix_money = new int[]{0,0,181200,407700,724800,1132500,0,0
		,724800,1132500,0,0,724800,1132500,0,0,724800,1132500,
		0,0,724800,1132500,0,0};
	public static final int[] tong_pk_declare_fix_wealth = new int[]{0,0,240,540,960,1500,0,0
		,960,1500,0,0,960,1500,0,0,960,1500,
		0,0,960,1500,0,0};
	public static final int[] tong_pk_declare_fix_popularity = new int[]{0,0,32,72,128,200,100,100
		,128,200,100,100,128,200,100,100,128,200,
		100,100,128,200,100,100};
	public static final int[] tong_pk_declare_stake_money = new int[]{0,68000,180000,340000,540000,800000};
	public static final int[] tong_pk_declare_stake_wealth = new int[]{0,2700,7200,13500,21600,31500};
	public static final int[] tong_pk_declare_stake_popularity = new int[]{0,100,150,200,250,300};
	public static final int[] tong_pk_reject_loss_money = new int[]{0,68000,180000,340000,540000,800000};
	public static final int[] tong_pk_reject_loss_wealth = new int[]{0,2700,7200,13500,21600,31500};
	public static final int[] tong_pk_reject_loss_popularity = new int[]{0,50,75,100,125,150};
	public static final int[] tong_pk_money_star = new int[]{2265000,6795000,13590000,22650000};
	public static final int[] tong_pk_wealth_star = new int[]{90000,270000,540000,900000};
	
	public static final int avalon_status_notopen = 0;
	public static final int avalon_status_open = 1;
	public static final int avalon_status_auction = 2;
	public static final int avalon_status_wait_pk = 3;
	public static final int avalon_status_prepare_pk = 4;
	public static final int avalon_status_pking = 5;
	public static final int avalon_pk_role_protect = 1;
	public static final int avalon_pk_role_attack = 2;
	public static final int avalon_pk_role_help = 3;
	public static final int avalon_join_min_lv = 30;
	public static final int avalon_arm_aim_count = 20000;
	public static final int avalon_arm_id = 120001;
	public static final int avalon_pay_arm_count = 10;
	public static final long avalon_open_inform_interval = 4*60*60*1000;
	public static final int avalon_auction_min_popularity = 140;
	public static final int avalon_pk_init_diff = 30;
	public static final int avalon_tax_percent = 5;
	public static final int avalon_max_tax = 4530000;
	public static final int avalon_min_tax = 363000;
	public static final int avalon_honour = 22;
	public static final int avalon_mount = 140001;
	
	public static long tong_pk_receive_expire = 24* 60* 60*1000;
	public static int tong_pk_min_player_lv= 20;
	
	public static final long tong_pularity_settle_interval = 60*60*1000;
	public static final long tong_maintain_settle_interval = 24*60*60*1000;
	public static final int tong_map_station = 6;
	public static final int tong_map_instId = 7;
	public static final int tong_group_pk_apply_count = 8;
	public static final int tong_group_pk_apply_fee = 1000;
	public static final int tong_group_ready_map_count = 12;
	public static final int tong_group_ready_mapId = 23;
	public static final int tong_group_pking_mapId = 25;
	public static final int tong_group_distance_time = 604800;
	public static final int tong_group_award_first = 65;
	public static final int tong_group_award_second = 25;
	public static final int tong_group_award_three = 10;
	public static final int tong_group_win_one_point = 1;
	public static final int tong_group_lose_one_point = 1;
	public static final int tong_group_winplayer_devote = 1;
	public static final int tong_group_loseplayer_devote = 1;
	public static final int tong_group_win_max_devote = 50;
	public static final int tong_group_lose_max_devote = 10;
	
	//复活
	public static final int relive_skip = 1;
	public static final int relive_crrent = 0;
	public static final int relive_ItemId = 114018;
	public static final int relive_rmb = 1;
	
	public static final int skill_self = 0;
	public static final int skill_other = 1;
	
	//玩家设置
	public static final int player_config_chat_personal = 1;
	public static final int player_config_chat_region = 1 << 1;
	public static final int player_config_chat_team = 1 << 2;
	public static final int player_config_chat_tong = 1 << 3;
	public static final int player_config_chat_world = 1 << 4;
	public static final int player_confit_chat_pvp = 1 << 5;
	public static final int player_confit_chat_system = 1 << 14;
	public static final int player_config_game_player_disp = 1 << 6;
	public static final int player_config_game_title_disp = 1 << 7;
	public static final int player_config_game_tong_disp = 1 << 8;
	public static final int player_config_game_equip_disp = 1 << 9;
	public static final int player_config_game_trade = 1 << 10;
	public static final int player_config_game_shi_tu = 1 << 11;
	public static final int player_config_game_team = 1 << 12;
	public static final int player_config_game_tong = 1 << 13;
	public static final int player_config_game_far = 1 << 14;
	public static final int player_config_game_middle = 1 << 15;
	public static final int player_config_game_near = 1 << 16;
	public static final int player_config_game_rocker = 1 << 17;
	
	public static final int onoff_addpet = 1;
	public static final int onoff_addbagfull = 1 << 1;
	public static final int onoff_addteam = 1 << 2;
	public static final int onoff_studyskill = 1 << 3;
	public static final int onoff_firstlogin = 1 << 4;
	public static final int onoff_istalk = 1 << 5;
	public static final int onoff_isxp = 1 << 6;
	public static final int onoff_sword_118 = 1 << 7;
	public static final int onoff_sword_121 = 1 << 8;
	public static final int onoff_sword_124 = 1 << 9;
	
	public static final byte update_flag_equip = 1;
	public static final byte update_flag_bag = 2;
	public static final byte update_flag_mail = 4;
	public static final byte update_flag_guest = 5;
	public static final byte update_flag_skill = 6;
	public static final byte update_flag_lv = 7;
	public static final byte update_flag_milestone = 8;
	public static final byte update_flag_kill = 9;
	public static final byte update_no_show = 0;
	public static final byte update_show = 1;
	
	public static int match_day_calculateDay_hour = 5;
	public static int match_day_calculateDay_minute = 0;
	public static int match_day_calculateWeek_week = 1;
	public static int match_day_calculateWeek_hour = 5;
	public static int match_day_calculateWeek_minute = 30;
	
	public static int tong_group_apply_stime_week = 2;//商团PK报名统计时间
	public static int tong_group_apply_stime_hour = 0;
	public static int tong_group_apply_stime_minute = 0;
	
	public static int tong_group_apply_etime_week = 7; //商团PK报名统计时间
	public static int tong_group_apply_etime_hour = 18;
	public static int tong_group_apply_etime_minute = 0;
	
	public static int tong_group_doresult_stime_week = 7;//商团PK报名组对
	public static int tong_group_doresult_stime_hour = 18;
	public static int tong_group_doresult_stime_minute = 2;
	
	public static int tong_group_gotoready_stime_week = 1;//商团PK准备时间
	public static int tong_group_gotoready_stime_hour = 18;
	public static int tong_group_gotoready_stime_minute = 45;
	
	public static int tong_group_pk_time_week = 1;//商团PK开始
	public static int tong_group_pk_time_hour = 19;
	public static int tong_group_pk_time_minute = 0;
	
	public static int tong_group_epk_time_week = 1;//商团PK结束
	public static int tong_group_epk_time_hour = 20;
	public static int tong_group_epk_time_minute = 0;
	
	public static int sanjie_apply_stime_hour = 18;//三界TD开始报名时间
	public static int sanjie_apply_stime_minute = 30;
	
	public static int sanjie_apply_etime_hour = 18;//三界结束报名时间
	public static int sanjie_apply_etime_minute = 59;
	
	public static int sanjie_pk_stime_hour = 19;//三界PK开始
	public static int sanjie_pk_stime_minute = 0;
	
	public static int sanjie_pk_etime_hour = 20;//三界PK结束
	public static int sanjie_pk_etime_minute = 0;
	
	//商团PK免费传点
	public static int tong_free_sweek1 = 7;//free start time
	public static int tong_free_shour1 = 14;
	public static int tong_free_sminute1 = 0;
	public static int tong_free_eweek1 = 7;//free end time
	public static int tong_free_ehour1 = 17;
	public static int tong_free_eminute1 = 0;
	
	public static int tong_free_sweek2 = 1;//free start time
	public static int tong_free_shour2 = 14;
	public static int tong_free_sminute2 = 0;
	public static int tong_free_eweek2 = 1;//free end time
	public static int tong_free_ehour2 = 17;
	public static int tong_free_eminute2 = 0;
	//妖塞PK
	public static int yaosai_attrack_side = 1;
	public static int yaosai_host_side = 2;
	public static int yaosai_no_side = 3;
	
	public static int yaosai_collection_item_kuan = 114073;
	public static int yaosai_collection_item_mu = 114075;
	public static int yaosai_collection_item_lie = 114074;
	
	public static int yaosai_award_win = 50;//胜利得分
	public static int yaosai_award_lose = 20;//失败积分
	
	public static int yaosai_chang_an_apply_sweek = 7;
	public static int yaosai_chang_an_apply_shour = 23;
	public static int yaosai_chang_an_apply_sminute = 30;
	public static int yaosai_chang_an_apply_eweek = 6;
	public static int yaosai_chang_an_apply_ehour = 0;
	public static int yaosai_chang_an_apply_eminute = 0;
	
	public static int yaosai_chang_an_result_week = 6;
	public static int yaosai_chang_an_result_hour = 0;
	public static int yaosai_chang_an_result_minute = 1;
	
	public static int yaosai_chang_an_ready_sweek = 7;
	public static int yaosai_chang_an_ready_shour = 22;
	public static int yaosai_chang_an_ready_sminute = 15;
	public static int yaosai_chang_an_ready_eweek = 7;
	public static int yaosai_chang_an_ready_ehour = 22;
	public static int yaosai_chang_an_ready_eminute = 30;
	
	public static int yaosai_chang_an_pk_sweek  = 7;
	public static int yaosai_chang_an_pk_shour  = 22;
	public static int yaosai_chang_an_pk_sminute  = 31;
	public static int yaosai_chang_an_pk_eweek  = 7;
	public static int yaosai_chang_an_pk_ehour  = 23;
	public static int yaosai_chang_an_pk_eminute  = 30;
	
	public static int yaosai_xian_dao_apply_sweek = 5;
	public static int yaosai_xian_dao_apply_shour = 23;
	public static int yaosai_xian_dao_apply_sminute = 30;
	public static int yaosai_xian_dao_apply_eweek = 4;
	public static int yaosai_xian_dao_apply_ehour = 0;
	public static int yaosai_xian_dao_apply_eminute = 0;
	
	public static int yaosai_xian_dao_result_week = 4;
	public static int yaosai_xian_dao_result_hour = 0;
	public static int yaosai_xian_dao_result_minute = 1;
	
	public static int yaosai_xian_dao_ready_sweek = 5;
	public static int yaosai_xian_dao_ready_shour = 22;
	public static int yaosai_xian_dao_ready_sminute = 15;
	public static int yaosai_xian_dao_ready_eweek = 5;
	public static int yaosai_xian_dao_ready_ehour = 22;
	public static int yaosai_xian_dao_ready_eminute = 30;
	
	public static int yaosai_xian_dao_pk_sweek  = 5;
	public static int yaosai_xian_dao_pk_shour  = 22;
	public static int yaosai_xian_dao_pk_sminute  = 31;
	public static int yaosai_xian_dao_pk_eweek  = 5;
	public static int yaosai_xian_dao_pk_ehour  = 23;
	public static int yaosai_xian_dao_pk_eminute  = 30;
	
	public static int yaosai_si_lu_apply_sweek = 3;
	public static int yaosai_si_lu_apply_shour = 23;
	public static int yaosai_si_lu_apply_sminute = 30;
	public static int yaosai_si_lu_apply_eweek = 2;
	public static int yaosai_si_lu_apply_ehour = 0;
	public static int yaosai_si_lu_apply_eminute = 0;
	
	public static int yaosai_si_lu_result_week = 2;
	public static int yaosai_si_lu_result_hour = 0;
	public static int yaosai_si_lu_result_minute = 1;
	
	public static int yaosai_si_lu_ready_sweek = 3;
	public static int yaosai_si_lu_ready_shour = 22;
	public static int yaosai_si_lu_ready_sminute = 15;
	public static int yaosai_si_lu_ready_eweek = 3;
	public static int yaosai_si_lu_ready_ehour = 22;
	public static int yaosai_si_lu_ready_eminute = 30;
	
	public static int yaosai_si_lu_pk_sweek = 3;
	public static int yaosai_si_lu_pk_shour = 22;
	public static int yaosai_si_lu_pk_sminute = 31;
	public static int yaosai_si_lu_pk_eweek = 3;
	public static int yaosai_si_lu_pk_ehour = 23;
	public static int yaosai_si_lu_pk_eminute = 30;
	//装备颜色
	public static int equip_color_white = 0;
	public static int equip_color_green = 1;
	public static int equip_color_blue = 2;
	public static int equip_color_purple = 3;
	public static int equip_color_orange = 4;
	//天地灵丹的ID
	public static int item_tian_di_id = 114072;
	//阵法ID
	public static int [] arch_ids = new int[]{120152,120153,120154,120155};
	
	//踢出玩家的时间 挂机防止
	public static String pk_cheat_check = "pkCheatCheck";
	public static int pk_cheat_check_time = 100;
	//开启轮回
	public static int player_metempsychosis_0 = 0;
	public static int player_metempsychosis_1 = 1;
	//百分比
	public static int player_metempsychosis_prop =20;
	
	public static final int login_maxcount_getexp = 5;
	public static final int onLine_maxcount_getexp = 10;
	public static final int onLine_onehour_getexp = 5;
	
	//是否客户端发送广播
	public static boolean send_public_notice = true;
	
	//活动
	public static final int activity1_limit_lv = 20;
	public static int[] activity1_week_Arr = new int[]{1,7};
	public static int activity1_shour = 14;
	public static int activity1_sminute = 0;
	public static int activity1_ehour = 16;
	public static int activity1_eminute = 0;
	public static int activity1_need_itemId = 123006;
	public static int activity1_need_itemIdI = 123007;
	
	public static final int[] activity2_week_Arr = new int[]{1,7};
	public static int activity2_shour = 16;
	public static int activity2_sminute = 0;
	public static int activity2_ehour = 17;
	public static int activity2_eminute = 0;
	public static int activity2_duihuan_shour = 17;
	public static int activity2_duihuan_sminute = 0;
	public static int activity2_duihuan_ehour = 17;
	public static int activity2_duihuan_eminute = 30;
	//仙灵露变为有效积分
	public static int nimbus_max = 890;
	public static String nimbus_day_str = "nimbusDay";
	public static String nimbus_day_amout_str = "nimbusDayAmout";
	public static int nimbus_day_max = 1780;
	
	public static String pkNimbusDecay_day_str = "pkNimbusDecayDay";
	public static String pkNimbusDecay_day_amout_str = "pkNimbusDecayDayAmout";
	public static int pkNimbusDecay_day_max = 100;
	
	//音乐修
	public static int music_note = 120041;
	public static int music_sounds = 120042;
	public static long music_up_time = 300000;
	public static long music_time_surplus = 300000;
	public static int music_lv = 20;
	public static int music_lv_point = 10;
	//蒸尘逻辑
	public static int faram_mapid = 132;
	public static int faram_pick_grow_count_max = 10;//10采摘
	public static int faram_award_count_max = 10;
	public static int faram_award_count_min = 5;
	public static int faram_count_max = 3;
	public static int faram_status_no_grow = 1;
	public static int faram_status_growing = 2;
	public static int faram_status_can_gain = 3;
	public static int faram_status_host_gain = 4;
	public static int faram_max_lv = 6;
	public static int faram_pick_list_max = 10;
	public static int faram_pic_id = 160;
	public static int faram_goto_min_lv = 15;//进入等级
	public static int faram_contain_player_max = 1;
	public static long faram_can_stay_maxtime = 60 * 1000;
	//队伍
	public static int team_lv_limit = 5;
	
	public static Map<Integer,String> bufftime_skills = new HashMap<Integer, String>(){{
		put(76,"双");
		put(100,"驱");
	}} ;
	
	//玉衣
	public static int yuyicomposebase = 15;
	//外观
	public static int FLAG_CAREER_START = 0;//职业
	public static int FLAG_SEX_START = 2;//性别
	public static int FLAG_ROLE_ARM_MOUNT_START = 3;//坐骑
	public static int FLAG_ROLE_ARM_CHEST_START = 7; //胸甲
	public static int FLAG_ROLE_ARM_HEAD_START = 10; //头盔
	public static int FLAG_ROLE_ARM_SHOULDER_START = 13; //护肩
	public static int FLAG_ROLE_ARM_HAND_START = 16; //护手
	public static int FLAG_ROLE_ARM_FOOT_START = 19; //鞋子
	public static int FLAG_ROLE_ARM_WEAPON_START = 22; //武器
	public static int FLAG_ROLE_ARM_ELF_START = 26; //妖精
	
	public static int CAREER = 0x00000003; //职业
	public static int SEX = 0x00000004;//性别
	public static int ROLE_ARM_MOUNT= 0x00000078;//坐骑
	public static int ROLE_ARM_CHEST= 0x00000380; //胸甲
	public static int ROLE_ARM_HEAD= 0x00001C00;//头盔
	public static int ROLE_ARM_SHOULDER= 0x0000E000;//护肩
	public static int ROLE_ARM_HAND= 0x00070000;//护手
	public static int ROLE_ARM_FOOT= 0x00380000;//鞋子
	public static int ROLE_ARM_WEAPON= 0x03C00000; //武器
	public static int ROLE_ARM_ELF= 0x3C000000;//妖精
	public static int ROLE_ARM_SHOWMOUNT= 0x40000000;//显示坐骑
	//外观值 position位置
	public static int [] posi_1 = new int[]{FLAG_ROLE_ARM_MOUNT_START,FLAG_ROLE_ARM_CHEST_START,FLAG_ROLE_ARM_HEAD_START,FLAG_ROLE_ARM_SHOULDER_START,
		FLAG_ROLE_ARM_HAND_START,FLAG_ROLE_ARM_FOOT_START,FLAG_ROLE_ARM_WEAPON_START,FLAG_ROLE_ARM_ELF_START};
	public static int [] posi_2 = new int[]{ROLE_ARM_MOUNT,ROLE_ARM_CHEST,ROLE_ARM_HEAD,ROLE_ARM_SHOULDER,
		ROLE_ARM_HAND,ROLE_ARM_FOOT,ROLE_ARM_WEAPON,ROLE_ARM_ELF};
	//善恶值
	public static int goodEvil_max = 2000;
	public static int goodEvil_min = -2000;
	
	//装备
	public static final int equipMaxSuit = 8;
	public static final int shouguMaxSuit = 6;
	
	public static final int composeType_1 = 1;
	public static final int composeType_2 = 2;
	public static final int composeType_3 = 3;
	public static final int composeType_4 = 4;
	public static final int composeType_5 = 5;
	public static final int composeType_6 = 6;
	public static final int composeType_7 = 7;
	//装备分解概率
	public static final int equipFenJieRandom = 100;
	
	public static final Map<Integer, int[]> equipStrongEffect = new HashMap<>();
	static {
		equipStrongEffect.put(2, new int[]{60036,60035,60030});
		equipStrongEffect.put(3, new int[]{60037,60034,60031});
		equipStrongEffect.put(4, new int[]{60038,60033,60032});
	}
	public static final int[] dropDurability = new int[]{5,10,15,20};
	public static final int[] dropMoney = new int[]{1,5,10,15};
	public static final int[] dropItem = new int[]{0,20,40,80};
	public static final int dropRandom = 100;
	public static final double[] strongColor_1 = new double[]{0.02,0.023808,0.026412,0.028028,0.0288};
	public static final double[] strongColor_2 = new double[]{0.005,0.005952,0.006603,0.007007,0.0072};
	public static final double[] strongColor_3 = new double[]{1,0.96,0.93,0.91,0.90};
	public static final Map<Integer, int[]> equipStrongPercent = new HashMap<>();
	static {
		equipStrongPercent.put(0, new int[]{100,0,0,0});
		equipStrongPercent.put(1, new int[]{85,15,0,0});
		equipStrongPercent.put(2, new int[]{70,20,10,0});
		equipStrongPercent.put(3, new int[]{55,25,15,5});
		equipStrongPercent.put(4, new int[]{40,30,20,10});
		equipStrongPercent.put(5, new int[]{25,35,25,15});
	}
	public static final double[] strongMoney = new double[]{1,1.25,1.55,1.9,2.3};
	
	//开启自动普攻
	public static final int startAutoPk = 1;
	public static final int cancelAutoPk = 0;
	
	public static final int autoPkLv = 7;
	
	public static final int[] quickRedItemType = new int[]{101,103};
	public static final int[] quickBlueItemType = new int[]{102,104};
	
	public static final int quickCoolTime = 25000;
	
	//装备鉴定
	public static final double[] identifymoney = new double[]{0,1,1.8,4.5,13.5};
	//装备镶嵌
	public static final double[] inlaymoney = new double[]{1,1.2,1.4,1.6,1.8};
	
	public static final String[] holesImage = new String[]{"1010","1009","1011"};
	
	//段首字符
	public static final String url_ = String.valueOf('\u0001');
	
	public static final int[] shouguColor = new int[]{0,23,24,25};
	
	public static final int[] nousebuffid = new int[]{3000,7900,13800,14700,15550,21104,21105,21106,21134,21138,21166,26160,26256,
		5400,12400,16800,21146};
	
	public static final int chongzhuItemId = 120050;
	public static final int boluoRmb = 5;
	
	public static final String uispace = "<p>------------------------------</p>";
	
	public static final Map<String, String> typeNew = new HashMap<>();
	static {
		typeNew.put("boxMoveToBag", "boxMoveToBag");
		typeNew.put("bagSort", "bagSort");
		typeNew.put("buySoldItem", "buySoldItem");
	}
	
	public static final int[] strongShopId = new int[]{120052,121997,120136};
	
	public static final int autoreplyItemId1 = 101012;
	public static final int autoreplyItemId2 = 101013;
	public static final int autoreplyItemId3 = 101017;
	
	public static final int max_rmb = 9999999;//最大钻石
	public static final int max_money = 10000000;//最大元宝
	
	public static final int money_limit = Integer.MAX_VALUE;
	
	public static final int integral_limit = 99999;//积分
	
	public static final String integral_str = "副本积分";
	
	public static final int pet_intimacy_limit = 1000;// 宠物亲密度
	
	public static final int answer_status_unstart = 0;
	public static final int answer_status_prepare = 1;
	public static final int answer_status_answer = 2;
	public static final int answer_status_settle = 3;
	public static final int answer_status_reward = 4;
	
	public static final int max_power = 9999;
	
	public static final int sprite_status_stop = 0;
	public static final int sprite_status_move = 1;
	public static final int sprite_status_prepareleave = 2;
	public static final int sprite_status_leave = 3;

	//婚礼
	public static final int marry_lv = 25;
	public static final long marry_apply_limit_time = 1*60*1000;
	public static final int marry_cost = 200000;
	public static final int order_wedding_money = 990;//预约婚礼
	public static final int divorce_money = 500000; //正常离婚
	public static final int mandatoryDevorce_money_small = 1000000; //强制离婚
	public static final int mandatoryDevorce_money_big = 2000000; //强制离婚
	
	public static String[] timeArray={"00:00:00-01:30:00","02:00:00-03:30:00","04:00:00-05:30:00","06:00:00-07:30:00",
		"08:00:00-09:30:00","10:00:00-11:30:00","12:00:00-13:30:00","14:00:00-15:30:00",
		"16:00:00-17:30:00","18:00:00-19:30:00","20:00:00-21:30:00","22:00:00-23:30:00"};//举办婚礼时间
	public static  final int divorce_punishment_time = 24 * 60 * 60 * 1000;//离婚惩罚时间
	public static final long divorce_last_login = 3*24*60*60*1000; //不登陆被强制离婚判定时间
	public static final long wedding_reward_limit = 30L*24*60*60*1000; //结婚30天
	public static final int wedding_reward_limit_day = 30; //结婚30天
	
	public static final int marry_wedding_buffer = 21250;
	public static final int marry_wedding_taskId = 312001;
	
	public static String marry_activity_start_time = "11-11-20-00";
	public static String marry_activity_end1_time = "11-11-22-00";
	public static String marry_activity_end2_time = "11-12-24-00";
	public static int marry_activity_itemId1 = 114233;	//烟花
	public static int marry_activity_itemId2 = 114234; //灯笼 
	public static double marry_activity_ratio = 0.5;


	//师徒
	public static final int master_distance_lv = 10;
	public static final int master_prentice_count = 2;
	public static final int master_add = 0;
	public static final int master_prentice_add = 1;
	public static final int master_add_min_lv = 5;
	public static final int master_add_prentice_min_lv = 40;
	public static final int master_box_in = 0;
	public static final int master_box_out = 1;
	public static int master_list_out = 1*60*60*1000;
	public static int master_out = 24*60*60*1000;
	public static int masterList_max = 120;
	public static int master_del = 3*24*60*60*1000;
	public static int master_ethics_max = 32000;
	public static int ethics_master_del = 2500;
	
	//giftbag
	public static final int vip_status_expire = 0;
	public static final int vip_status_soon_expire = 1;
	public static final int vip_status_effect = 2;
	
	public static final int gift_type_vip = 1;
	public static final int gift_type_lv = 2;
	public static final int gift_type_login = 3;
	public static final int gift_type_online = 4;
	public static final int gift_type_extra_login = 5;
	public static final int gift_type_month_addup_login = 6;
	public static final int gift_type_special_price = 8;
	public static final int gift_type_cdkey = 100;
	
	public static final int gift_recharge_giftId = 132203;
	public static final int gift_recharge_week_giftId = 122224;
	public static final int gift_recharge_daily_giftId = 122206;
	public static final int gift_consume_week_giftId = 122223;
	public static final int gift_consume_daily_giftId = 122205;
	
	public static final int gift_none = -1;
	public static final int gift_havetake = 0;
	public static final int gift_cantake = 1;
	
	
	public static final int[] onlineBox_ids = new int[]{120475,120476,120477};
	public static final int onlinebox_get_limit = 10000;
	public static final long[] onlineBox_time = new long[]{3000,6000,9000,15000};

	//vip卡
	public static final int vip_bind_card = 122189;
	public static final int vip_week_card = 120017;
	public static final int vip_month_card = 120018;
	public static final int vip_quarter_card = 120019;
	public static final int vip_rmb2exp = 2;
	//魔兽钓鱼
	public static final int FISH_BUFF = 21263;
	public static final int AUTO_FISH_SPEND = 10 ;  
	public static final int FISH[][] = 
    {  
        { 120024, 120025 },
        {120024, 120025, 120026},
        {120025, 120026, 120027},
        {120026, 120027, 120028,120029},
        {120028, 120029, 120030,120031},
        {120028, 120029, 120030, 120031,120032}           
    };
	public static final int PROBABILITY[][] =  
    {  
        { 50, 30},
        {40, 30, 20},
        {40, 30, 20},
        {30, 25, 15,10},
        {30, 25, 15,10},
        {30, 25, 14,10,1}           
    };  
    public static final int SUNDRIES[][] =   
    {  
        {
            122110,122110,122110,122110,122110,122110,122110,122110,122110,122110,
            122113,122113,122113,122113,122113,122113,122113,122113,
            122118,122118,122118,122118,122118,122118,
            100001,100001,100001,100001,
            100007,100007,100007,100007
        },
        {
            122110,122110,122110,122110,122110,122110,122110,122110,122110,122110,
            122113,122113,122113,122113,122113,122113,122113,122113,
            122118,122118,122118,122118,122118,122118,
            100002,100002,100002,100002,
            100008,100008,100008,100008
        },
        {
            122110,122110,122110,122110,122110,122110,122110,122110,122110,122110,
            122113,122113,122113,122113,122113,122113,122113,122113,
            122118,122118,122118,122118,122118,122118,
            100003,100003,100003,100003,
            100009,100009,100009,100009
        },
        {
            122110,122110,122110,122110,122110,122110,122110,122110,122110,122110,
            122110,122110,122110,122110,122110,122110,122110,122110,
            122110,122110,122110,122110,122110,122110,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            100004,100004,100004,100004,
            100004,100004,100004,100004,
            100010,100010,100010,100010,
            100010,100010,100010,100010,
            122021
        },
        {
            122110,122110,122110,122110,122110,122110,122110,122110,122110,122110,
            122110,122110,122110,122110,122110,122110,122110,122110,
            122110,122110,122110,122110,122110,122110,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            100005,100005,100005,100005,
            100005,100005,100005,100005,
            100011,100011,100011,100011,
            100011,100011,100011,100011,
            122022
        },
        {
            122110,122110,122110,122110,122110,122110,122110,122110,122110,122110,
            122110,122110,122110,122110,122110,122110,122110,122110,
            122110,122110,122110,122110,122110,122110,
            122110,122110,122110,122110,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122113,122113,122113,122113,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            122118,122118,122118,122118,
            100006,100006,100006,100006,
            100006,100006,100006,100006,
            100012,100012,100012,100012,
            100012,100012,100012,100012,
            122025
        }    
    };  
	public static final int fightcamp_offense = 1;//进攻
	public static final int fightcamp_defence = 2;//防守
	//一小时后到达
	public static final long master_time = 1*3600*1000;
	public static final int master_honour_byprentice = 100;
	//成就
	public static final int achievement_status_noatvice = 0;
	public static final int achievement_status_active = 1;
	public static final int achievement_status_complete = 2;
	
	//仇人
	public static final int foe_lv = 15;
	public static final int foe_max_count = 50;
	public static final int foe_revenge_itemId = 120004;
	public static final int foe_revenge_item_typeII = 341;
	public static final int foe_revenge_money = 2;
	public static final String foe_log_foeRevenge = "foeRevenge";
	
	//拍卖行
	public static final int sell_open_lv = 20;
	
	public static final int sell_item = 0;
	public static final int sell_money = 1;
	/**
	 * 支付成功
	 */
	public static final int succeedPay = 1;
	/**
	 * 失败
	 */
	public static final int failPay = 2;
	/**
	 * MD5验证失败
	 */
	public static final int failMd5Pay = 3;
	
	public static final int flyWorld = 1000;
	
	public static final int bagType = 0;
	public static final int boxType = 1;
	
	public static final String activity_searchdragonpower_key = "SearchDragonPower";
	public static final String activity_carryingarms_key = "CarryingArms";
	
	public static final int activity_bountyhunters = 304001;
	public static final int activity_realheart = 302001;
	public static final int activity_sweetAction = 305001;
	public static final int activity_carry_arms = 316001;
	public static final int activity_intercept_arms = 316002;
	public static final int activity_vip_taskid = 308001;
	
	public static final int activity_tongrunning_taskid = 502001;
	public static final int activity_townrunning_taskid = 502001;
	public static final int activity_heroinstance_taskid = 301007;
	public static final int activity_normalinstance_taskid = 301001;
	
	public static final int activity_shitu_id = 27;
	
	public static final int activity_reward_baoshi = 122190;
	public static final int activity_horserace_limit = 11;
	//蘑菇大乱斗
	public static final int activity_mushroomFight = 0;
	public static final int activity_mushroomFight_mogu = 122136;
	public static final int mushroom_instances[] = new int[]{127,128,129,130};
	public static final int mushroom_monster[][] = new int[][]{{320164},{320165},{320166},{320167}};
	public static final int mushroom_type = 5;
	public static final int activity_mushroom_lv = 20;
	public static final int activity_carry_status_normal = 1;
	public static final int activity_carry_status_intercept = 2;
	
	public static final String activity_function_src = "mmo.activity.act";
	//七阶灵宠
	public static final int jyhad_instances[] = new int[]{131,132,133,134,135};
	public static final int jyhad_moster[][] = new int[][]{{305492},{305493},{305494},{305495},{305496}};
	public static final int jyhad_firstsid = 82;
	public static final int jyhad_type = 6;
	public static final int activity_jyhad_lv = 20;
	public static final int activity_answer_type = 2;
	public static final int activity_xiaoy_typeII = 750;
	
	public static final int activity_demonroad_costpower = 30;
	public static final int activity_demonroad_limit = 10;
	public static final int activity_demonroad_lv = 20;
	public static final int activity_demonroad_instanceId = 8;
	public static final int activity_demonroad_id = 18;
	public static final int activity_demonroad_mons[][] = new int[][] {
		{760,770,780,790,800,810,820,830,840,850},
		{761,771,781,791,801,811,821,831,841,851},
		{762,772,782,792,802,812,822,832,842,852},
		{763,773,783,793,803,813,823,833,843,853},
		{764,774,784,794,804,814,824,834,844,854},
			
		{765,775,785,795,805,815,825,835,845,855},
		{766,776,786,796,806,816,826,836,846,856},
		{767,777,787,797,807,817,827,837,847,857},
		{768,778,788,798,808,818,828,838,848,858},
		{769,779,789,799,809,819,829,839,849,859},
			
		{860,870,880,890,900,910,920,930,940,950},
		{861,871,881,891,901,911,921,931,941,951},
		{862,872,882,892,902,912,922,932,942,952},
		{863,873,883,893,903,913,923,933,943,953},
		{864,874,884,894,904,914,924,934,944,954},
	
		{865,875,885,895,905,915,925,935,945,955},
		{866,876,886,896,906,916,926,936,946,956},
		{867,877,887,897,907,917,927,937,947,957},
		{868,878,888,898,908,918,928,938,948,958},
		{869,879,889,899,909,919,929,939,949,959},
	
		{960,970,980,990,1000,1010,1020,1030,1040,1050},
		{961,971,981,991,1001,1011,1021,1031,1041,1051},
		{962,972,982,992,1002,1012,1022,1032,1042,1052},
		{963,973,983,993,1003,1013,1023,1033,1043,1053},
		{964,974,984,994,1004,1014,1024,1034,1044,1054},
	
		{965,975,985,995,1005,1015,1025,1035,1045,1055},
		{966,976,986,996,1006,1016,1026,1036,1046,1056},
		{967,977,987,997,1007,1017,1027,1037,1047,1057},
		{968,978,988,998,1008,1018,1028,1038,1048,1058},
		{969,979,989,999,1009,1019,1029,1039,1049,1059},
	
		{1060,1070,1080,1090,1100,1110,1120,1130,1140,1150},
		{1061,1071,1081,1091,1101,1111,1121,1131,1141,1151},
		{1062,1072,1082,1092,1102,1112,1122,1132,1142,1152},
		{1063,1073,1083,1093,1103,1113,1123,1133,1143,1153},
		{1064,1074,1084,1094,1104,1114,1124,1134,1144,1154},
	
		{1065,1075,1085,1095,1105,1115,1125,1135,1145,1155},
		{1066,1076,1086,1096,1106,1116,1126,1136,1146,1156},
		{1067,1077,1087,1097,1107,1117,1127,1137,1147,1157},
		{1068,1078,1088,1098,1108,1118,1128,1138,1148,1158},
		{1069,1079,1089,1099,1109,1119,1129,1139,1149,1159},
		
		{1641,1642,1643,1644,1645,1646,1647,1648,1649,1650}
	};
	//领奶
	public static final int ACCEPT_NPC = 337651;
	public static final int BACK_DAYS = 30; //限制登出参数 
	public static final int POSI = 7;
	public static final int LOW_LIMIT = 5000; //充值额度要求
	public static final int RECHARGE_BACK = 500;//充值要求 500钻
	public static final String KEY_BACK = "back"; //领奶条件key
	//三界大战
	public static final int sanjiedoufa_apply_min_lv = 25;
	public static final long sanjiedoufa_pk_result_time = 1*60*60L;
	public static final int sanjiedoufa_map_instId = 16;//副本ID
	public static final int sanjiedoufa_pkwin_getpoints = 150;
	public static final int sanjiedoufa_pklose_getpoints = 90;
	
	public static final String rebornmenu_page = "rebornmenu";
	//猜大小
	public static final int guess_number_lv = 20;
	public static final int guess_win_count_honour = 1000;

	//飞天任务ID
	public static final int [] fly_task = {400001,400005,400006,400007,400055};
	
	//挂机闯关
	public static final int hook_game_lv = 10;
	
	//data reload script
	public static String startScript = "";
	
	public static String endScript = "";
	
	//长安场景
	public static final int chang_an_map_id1 = 70;
	public static final int chang_an_map_id2 = 5;
	
	//挂机闯关逻辑
	public static final int hook_game_limit_time = 3600;
	
	//猜拳
	public static final int mora_min_lv = 15;
	public static final int mora_system_percent = 5;
	public static final int mora_win_count = 10;
	
	public static final int mora_tongbao_type1 = 20;
	public static final int mora_tongbao_type2 = 500;
	public static final int mora_tongbao_type3 = 1000;
	public static final int mora_tongbao_type4 = 3000;
	
	public static final int mora_type1 = 1;
	public static final int mora_type2 = 2;
	public static final int mora_type3 = 3;
	
	public static final int mora_exchange_tongBao = 12000;
	public static final int mora_exchange_rmb = 100;
	public static final int mora_task_tongBao = 100;
	
	public static final int mora_honour_count = 10;
	
	public static final int conrmb_itemid = 114042;//元宝
	public static final int yaosai_pk_min_lv = 25;//降魔大作战最小等级
	//捐献头领
	public static final int donate_head_count = 1;
	public static final int donate_head_time = 6;

	public static final int ITEM_HEADII_840 = 840;//种族加成
	public static final int ITEM_COLECT_842 = 842;//收集道具 如专注牌 兽牌 火山晶石
	
	
	public static final int yaosai_chang_an_id = 1;
	public static final int yaosai_xian_dao_id = 2;
	public static final int yaosai_si_lu_id = 3;
	
	public static final int yaosai_exchange_host_lv = 3;
	
}
