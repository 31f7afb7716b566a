/*
 * Holds one player row's persisted state as an AbstractBeanDTO keyed by uuid, which the
 * constructor copies from the key value and _readDefColKeyValue hands back. The static map cs is
 * filled when the class loads and returned by readStorageColAndClass. It names each stored column
 * with its ClassType, and each name matches a getter/setter pair here, such as getMs and setMs for
 * column ms. Columns typed STR carry structured data as delimited text: the String getter encodes
 * the in-memory map, list or array, and the String setter parses text back in, for most fields
 * adding to what is already held instead of clearing it. Methods ending in II, and other typed
 * getters, return the live objects that callers edit between loads and saves. The parsers that
 * build HandSet and Foe records read uuid, so uuid must be set before they run, which the
 * constructor does.
 */
package mmo.actor;

import engine.db.AbstractBeanDTO;
import engine.utils.ClassType;
import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.activity.data.ActivityBean;
import mmo.cdkey.RechargeReward;
import mmo.copy.AncientForestInfo;
import mmo.gift.GiftBean;
import mmo.gift.OnlineBox;
import mmo.gift.OnlineStaInfo;
import mmo.life.LifeSkillBean;
import mmo.map.RoomMgr;
import mmo.marry.WeddingReward;
import mmo.master.Master;
import mmo.milestone.MileStone;
import mmo.pk.AutoPkSet;
import mmo.pk.HandSet;
import mmo.skill.SkillBean;
import mmo.social.Foe;
import mmo.vip.VipInfo;

import org.apache.commons.lang.StringUtils;

public class PlayerBean extends AbstractBeanDTO{

	//player表唯一标识
	private long uuid;
	//最大背包格子数
	
	private int maxBag;
	
	/**再泰山试炼表最强分**/
	private int maxStrong;

	//登录id
	private int loginId;
	//等级
	private int lv;
	//名字
	private String name;
	
	//力量
	private int str;
	//敏捷
	private int agi;
	//智力
	private int spi;
	//体力
	private int sta;

	//命中
	private int hit;
	//闪避
	private int dodge;
	//暴击 
	private int critical;
	//坚韧 
	private int resistance;
	//伤害提高
	private int dmgAdd;
	//伤害减免
	private int dmgReduce;
	//有几率反弹伤害值 
	private int reflect;
	//有几率反弹比率 
	private int reflectPercent;
	//有几率对对方造成攻击值 
	private int counterattack;
	//有几率对对方造成攻击比率 
	private int counterattackPercent;
	//自身有几率再普通攻击一次 
	private int doublehit;
	//自身有几率再普通攻击一次 
	private int doublehitPercent;
	
	//自身每秒体力恢复值 
	private int hpRecover;
	//自身每秒精力恢复值 
	private int mpRecover;
	/**
	 *体力:hp
	 */
	private AtomicInteger hp = new AtomicInteger();
	/**
	 * 精力:mp
	 */
	private AtomicInteger mp = new AtomicInteger();
	/**
	 * 人气
	 */
	private int love;
	/**
	 * 经验
	 */
	private AtomicInteger exp = new AtomicInteger();
	/**
	 * 属性点:prop
	 */
	private String titleIdPlaceholderUnused;
	private int prop;
	/**
	 * 称号:titleId
	 */
	private String titleId;
	/**
	 * 1:武神 2:战神 3:神枪
	 */
	private int job;
	/**
	 * 位置
	 */
	private int posi;
	/**
	 * 最后登入场景的ID
	 */
	private int lastMapId = -1;
	/**
	 * Stored as an INT column next to lastY and lastMapId; lastMapId2, which getTrueLastMapid
	 * returns, has no stored column.
	 */
	private int lastX;
	
	public int getLastX() {
		return lastX;
	}

	public void setLastX(int lastX) {
		this.lastX = lastX;
	}

	public int getLastY() {
		return lastY;
	}

	public void setLastY(int lastY) {
		this.lastY = lastY;
	}

	private int lastY;
	/**
	 * 手的数据
	 */
	private List<HandSet> pkHandSet = new ArrayList<HandSet>(7);
	
	/**
	 * 卖物品栏的售卖物品上限数
	 */
	private int sellAmout;
	/**
	 * 逐位代表一些设置的开关,0表示关 1:拒绝任何被加为好友
	 * 2：拒绝任何玩家跟随 3：拒绝任何玩家邀请组队 4: 拒绝右键信息
	 */
	private int config;
	
	/**
	 * 师徒关系，第一个参数代表自己的师傅，后面代表自己徒弟
	 */
	private Master master = new Master();
	/**
	 * 删除师傅冷却时间记录
	 */
	private long delMasterTime;
	/**
	 * 删除徒弟或者驱逐出徒冷却时间记录
	 */
	private long delMasterBoxTime;
	/**
	 * 记录玩家离婚的时间
	 */
	private long divorceTime;
	
	// 金钱
	private AtomicInteger money = new AtomicInteger();
	//GM币
	private AtomicInteger rmb = new AtomicInteger();
	//宝箱金钱
	private AtomicInteger boxMoney = new AtomicInteger();
	//仓库密码（玩家自己设定）
	private String warehousePwd;
	
	/**
	 *荣誉值 
	 */
	private int honor;
	/**
	 * 勋章
	 */
	private int medal;
	
	
	/**
	 * Returns the live milestone map keyed by the first number of each entry; changes made through
	 * it are what getMs writes on the next save.
	 */
	public Map<Integer, MileStone> getMileStonesII(){
		return ms;
	}
	/**
	 * Encodes every milestone with MileStone.toString and a trailing ';' in HashMap iteration
	 * order, so the text order can differ from insertion order; an empty map gives an empty
	 * string.
	 */
	public String getMs() {
		StringBuilder sb = new StringBuilder();
		for (MileStone mileStone : ms.values()) {
			sb.append(mileStone.toString()).append(";");
		}
		return sb.toString();
	}
	
	/**
	 * Parses ';'-separated entries of three comma-separated integers, keyed by the first: for
	 * "1,5,0;2,3,1;" the split drops the trailing empty piece and yields keys 1 and 2. Blank input
	 * leaves the map as it is, existing keys not in the text stay, and a repeated key keeps its
	 * last entry. An entry with fewer than three fields or a non-integer field throws, and entries
	 * after it are not read.
	 */
	public void setMs(String mileStones) {
		if (StringUtils.isBlank(mileStones)) {
			return;
		}
		String[] split = mileStones.split(";");
		for (String entryText : split) {
			String[] temp = entryText.split(",");
			MileStone mileStone = new MileStone(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
			ms.put(Integer.parseInt(temp[0]), mileStone);
		}
	}
	private int isWedding;
	/**
	 * 角色的里程碑
	 */
	private Map<Integer, MileStone> ms = new HashMap<Integer, MileStone>();
	
	public int getIsWedding() {
		return isWedding;
	}
	public void setIsWedding(int isWedding) {
		this.isWedding = isWedding;
	}
	
	private int isFirstReset;
	public int getIsFirstReset() {
		return isFirstReset;
	}
	public void setIsFirstReset(int isFirstReset) {
		this.isFirstReset = isFirstReset;
	}
	/**
	 * 玩家技能的方案
	 */
	private List<SkillBean> [] skillPlan= new List[2];
	{
		// The instance initializer fills both plan slots with empty lists, so setSkillPlan can add
		// to skillPlan[0] or skillPlan[1] and getSkillPlan can loop over them without null checks;
		// an index above 1 has no slot.
		skillPlan[0] = new ArrayList<SkillBean>();
		skillPlan[1] = new ArrayList<SkillBean>();
	}
	/**
	 * 技能快捷栏使用的技能动作id
	 */
	public int[][] shortcutKeys = 
		{{-1,-1,-1,-1,-1,-1,-1,-1},
				{-1,-1,-1,-1,-1,-1,-1,-1}};

	/**
	 * Concurrent map of integer pairs, encoded by getOvertime as "key,value;" pairs, so {3=10}
	 * becomes "3,10;".
	 */
	private Map<Integer,Integer> overtime = new GConcurrentHashMap<Integer, Integer> ();
	
	/**
	 * Returns the map object itself, so edits through it reach the next save.
	 */
	public Map<Integer,Integer> getOvertimeII() {
		return overtime;
	}
	public String getOvertime(){
		StringBuilder sb = new StringBuilder();
		for (Entry<Integer, Integer> entry: overtime.entrySet()) {
			sb.append(entry.getKey()).append( ",").append(entry.getValue()) .append( ";");
		}
		return sb.toString();
	}
	/**
	 * Merges pairs into the current map; blank input changes nothing and a key already present
	 * takes the text's value.
	 */
	public void setOvertime(String overtime) {
		if (StringUtils.isBlank(overtime)) {
			return;
		}
		String[] split = overtime.split(";");
		for (String entryText : split) {
			String[] fields = entryText.split(",");
			this.overtime.put(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]));
		}
	}
	
	/**
	 * Defaults to 1 and is stored in column currPlan.
	 */
	private int currPlan=1;
	public int getCurrPlan() {
		// A stored 0 reads back as 1; any other value, including ones outside 0 and 1, is returned
		// unchanged.
		return currPlan == 0 ? 1 : currPlan;
	}
	public void setCurrPlan(int currPlan) {
		this.currPlan = currPlan;
	}

	private int expProp;

	public int getExpProp() {
		return expProp;
	}
	public void setExpProp(int expProp) {
		this.expProp = expProp;
	}
	
	public Map<Integer,int[]> getCompleteActII(){
		return completeAct;
	}
	
	/**
	 * Writes each entry as the key followed by every array value, each with a trailing comma, then
	 * ';': key 7 with {1,0,1} gives "7,1,0,1,;". setCompleteAct reads exactly three values per
	 * entry, so arrays kept here need three values to load back the same.
	 */
	public String getCompleteAct(){
		StringBuilder sb = new StringBuilder();
		for (Entry<Integer, int[]> entry : completeAct.entrySet()) {
			if (entry==null) {
				continue;
			}
			sb.append(entry.getKey()).append(",");
			for (int i : entry.getValue()) {
				sb.append(i).append(",");
			}			
			sb.append(";");
		}
		return sb.toString();
	}
	
	/**
	 * Parses "7,1,0,1,;" by splitting on ';' and then ','; the trailing comma leaves no empty
	 * field because String.split drops trailing empty strings, giving key 7 and {1,0,1}. Blank
	 * pieces are skipped and existing keys not in the text are kept.
	 */
	public void setCompleteAct(String completeAct){
		if(StringUtils.isBlank(completeAct)){
			return;
		}
		String[] result = completeAct.split(";");
		for (String entryText : result) {
			if (StringUtils.isBlank(entryText)) {
				continue;
			}
			String[] temp = entryText.split(",");
			this.completeAct.put(Integer.parseInt(temp[0]), new int[]{Integer.parseInt(temp[1]), Integer.parseInt(temp[2]), Integer.parseInt(temp[3])});
			
		}
	}
	public Map<Integer,int[]> getRunRingII(){
		return runRing;
	}
	
	/**
	 * Same layout as getCompleteAct but with four values per key, so key 2 with {0,1,3,0} gives
	 * "2,0,1,3,0,;"; setRunRing reads exactly four back.
	 */
	public String getRunRing(){
		StringBuilder sb = new StringBuilder();
		for (Entry<Integer, int []> entry : runRing.entrySet()) {
			if (entry==null) {
				continue;
			}
			sb.append(entry.getKey()).append(",");
			for (int i : entry.getValue()) {
				sb.append(i).append(",");
			}			
			sb.append(";");
		}
		return sb.toString();
	}
	
	/**
	 * Reads fields 1 to 4 of each entry into a new int[4]; an entry with fewer than five fields
	 * throws, and blank entries are skipped.
	 */
	public void setRunRing(String runRing){
		if (StringUtils.isBlank(runRing)) {
			return;
		}
		String[] result = runRing.split(";");
		for (String entryText : result) {
			if (StringUtils.isBlank(entryText)) {
				continue;
			}
			String[] temp=entryText.split(",");
			this.runRing.put(Integer.parseInt(temp[0]),new int[]{Integer.parseInt(temp[1]),Integer.parseInt(temp[2]),Integer.parseInt(temp[3]),Integer.parseInt(temp[4])});
		}
	}
	
	/**
	 * 跑环：key:成就id 三位数字：0完成0未完成
	 * 第一位：勇者斗恶龙圣斗士之星斗罗大陆
	 * 第二位：成都西安长沙
	 * 第三位：福建广东河南
	 * 
	 * 穿梭地图使用/次数 
	 * 勇者{0次数,1使用中}
	 * 成都
	 * 福建
	 */
	private Map<Integer,int[]> runRing = new GConcurrentHashMap<Integer, int[]>();
	
	/**
	 * 成就
	 * key:成就id 三位数字：0完成0未完成
	 * 第一位：勇者斗恶龙圣斗士之星斗罗大陆
	 * 第二位：成都西安长沙
	 * 第三位：福建广东河南
	 */
	private Map<Integer,int[]> completeAct = new GConcurrentHashMap<Integer, int[]>();
	/**
	 * 活动
	 * key:活动id,value:0次数，1开始时间，2 多少天
	 */
	private Map<Integer, Integer> active=new GConcurrentHashMap<Integer, Integer>();
	/**
	 * 幸运转盘的内容:0积分，皇冠（1没有，0有）
	 */
	private int[] lucky={-1, -1};
	/**
	 * Returns the live two-slot array that getChuanggong writes.
	 */
	public int[] getChuanggongII(){
		return chuanggong;
	}
	/**
	 * Writes both slots with trailing commas, so {0,0} gives "0,0,".
	 */
	public String getChuanggong(){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chuanggong.length; i++) {
			sb.append(chuanggong[i]).append(",");
		}
		return sb.toString();
	}
	/**
	 * Fills slots in order from the comma-separated text and turns a blank piece into 0; a text
	 * with one value changes only slot 0. The text must hold at most two values, one per slot.
	 */
	public void setChuanggong(String chuanggong){
		if(StringUtils.isBlank(chuanggong)){
			return;
		}
		String[] temp=chuanggong.split(",");
		for (int i = 0; i < temp.length; i++) {
			if (StringUtils.isBlank(temp[i])) {
				this.chuanggong[i]=0;
			}else{
				this.chuanggong[i]=Integer.parseInt(temp[i]);
			}
		}
		
	}
	/**
	 * 创工
	 * 第一个10000:天创Id
	 * 第二个10000:大川Id
	 */
	private int[] chuanggong=new int[2];
	/**
	 * 时空框 0:win 1:false
	 */
	private int[] timeFrame=new int[4];
	/**
	 * 婚礼奖励
	 */
	private List<WeddingReward> weddingRewards=new ArrayList<WeddingReward>();
	/**
	 * 道德点数
	 */
	private int ethics;
	/**
	 * 检查玩家是不是首次注册
	 * 0表示不是，其他表示是
	 */
	private int guest;
	/**
	 * 峨眉山删除奖励记录
	 */
	private int courage;
	/**
	 * 精魄记录
	 */
	private int pointCopy;

	public int getEthics() {
		return ethics;
	}

	public void setEthics(int ethics) {
		this.ethics = ethics;
	}

	public int[] getTimeFrameII(){
		return timeFrame;
	}

	/**
	 * Writes all four slots with trailing commas, so a fresh array gives "0,0,0,0,".
	 */
	public String getTimeFrame(){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < timeFrame.length; i++) {
			sb.append(timeFrame[i]).append(",");
		}
		return sb.toString();
	}

	/**
	 * Overwrites slots from the start of the text, a blank piece becoming 0: "1,,2" sets slots 0
	 * to 2 to 1, 0 and 2 and leaves slot 3. There is no blank-input guard here, so an empty string
	 * splits to one empty piece and sets slot 0 to 0. At most four values fit.
	 */
	public void setTimeFrame(String timeFrame){
		String[] temp=timeFrame.split(",");
		for (int i = 0; i < temp.length; i++) {
			if (StringUtils.isBlank(temp[i])) {
				this.timeFrame[i]=0;
			}else{
				this.timeFrame[i]=Integer.parseInt(temp[i]);
			}
		}
	}

	/**
	 * Returns the live list of rewards that getWeddingRewards encodes.
	 */
	public List<WeddingReward> getWeddingRewardsII(){
		return weddingRewards;
	}
	/**
	 * Encodes each reward with WeddingReward.toString followed by ';', in list order.
	 */
	public String getWeddingRewards(){
		StringBuilder sb = new StringBuilder();
		for (WeddingReward reward : weddingRewards) {
			sb.append(reward.toString()).append(";");
		}
		return sb.toString();
	}
	
	/**
	 * Appends one reward per ';' entry, built from a long, an int and two strings taken from the
	 * first four comma fields; blank entries are skipped. Because it appends, reading the same
	 * text twice into one object doubles the list.
	 */
	public void setWeddingRewards(String weddingRewards){
		if (StringUtils.isBlank(weddingRewards)) {
			return;
		}
		String[] split = weddingRewards.split(";");
		for (String entryText : split) {
			if (StringUtils.isBlank(entryText)) {
				continue;
			}
			String[] rewards = entryText.split(",");
			WeddingReward weddingReward = new WeddingReward(Long.parseLong(rewards[0]), Integer.parseInt(rewards[1]), rewards[2], rewards[3]);
			this.weddingRewards.add(weddingReward);
		}
	}
	

	/**
	 * The int field is widened to long on return, while setGuest takes an int.
	 */
	public long getGuest() {
		return guest;
	}

	public void setGuest(int guest) {
		this.guest = guest;
	}
	public int[] getLuckyII(){
		return lucky;
	}
	/**
	 * Writes both values with trailing commas; the default {-1,-1} gives "-1,-1,".
	 */
	public String getLucky(){
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<lucky.length;i++){
			sb.append(lucky[i]).append(",");
		}
		return sb.toString();
	}
	/**
	 * Needs at least two comma-separated integers and sets lucky[0] and lucky[1] from the first
	 * two; empty input keeps the current values, including the -1 defaults.
	 */
	public void setLucky(String lucky){
		if(StringUtils.isEmpty(lucky)){
			return;
		}
		String[] temp=lucky.split(",");
		for (int i = 0; i < temp.length; i++) {
			if (temp[i]==null) {
				return;
			}
		}
		this.lucky[0]=Integer.parseInt(temp[0]);
		this.lucky[1]=Integer.parseInt(temp[1]);
	}
	
	public Map<Integer, Integer> getActiveII(){
		return active;
	}
	
	/**
	 * Replaces the map object itself, so getActive and getActiveII then use the given map, and a
	 * reference to the old map no longer affects what is saved.
	 */
	public void setActiveII(Map<Integer, Integer> active){
		this.active=active;
	}
	
	/**
	 * Uses ':' between key and value and ';' after each pair, so {4=2} gives "4:2;"; entries with
	 * a null key or value are left out.
	 */
	public String getActive(){
		StringBuilder sb=new StringBuilder();
		for (Entry<Integer, Integer> entry: active.entrySet()) {
			if (entry.getKey()==null||entry.getValue()==null) {
				continue;
			}
			sb.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
		}
		return sb.toString();
	}
	/**
	 * Merges "key:value;" pairs into the current map; empty input does nothing and a key already
	 * present takes the value from the text.
	 */
	public void setActive(String active){
		if (StringUtils.isEmpty(active)) {
			return;
		}
		String[] temp=active.split(";");
		for (int i = 0; i < temp.length; i++) {
			if (temp[i]==null) {
				continue;
			}
			String[] tm=temp[i].split(":");
			this.active.put(Integer.parseInt(tm[0]), Integer
				.parseInt(tm[1]));
		}
	}
	private long lover;
	public long getLover() {
		return lover;
	}
	public void setLover(long lover) {
		this.lover = lover;
	}
	/**
	 * 原来的签到
	 */
	private List<Integer> reward=new ArrayList<Integer>();
	public List<Integer> getRewardII(){
		return reward;
	}
	/**
	 * Writes non-null, non-zero values each followed by ','; a 0 in the list is dropped, so
	 * {3,0,5} saves as "3,5," and reloads without the 0.
	 */
	public String getReward(){
		StringBuilder sb=new StringBuilder();
		for (Integer e: reward) {
			if (e==null||e==0) {
				continue;
			}
			sb.append(e).append(",");
		}
		return sb.toString();
	}
	/**
	 * Appends every comma-separated integer to the existing list, so values already held stay in
	 * front of the loaded ones.
	 */
	public void setReward(String reward){
		if (StringUtils.isEmpty(reward)) {
			return;
		}
		String[] temp=reward.split(",");
		for (int i = 0; i < temp.length; i++) {
			if (temp[i]==null) {
				continue;
			}
			this.reward.add(Integer.parseInt(temp[i]));
		}
		
	}
	/**
	 * 加复活 美丽 体力
	 */
	private long[] movement = new long[3];
	public long[] getMovementII(){
		return movement;
	}
	/**
	 * Replaces the array object; getMovement then encodes whatever length the new array has, while
	 * setMovement still writes only indexes 0 to 2.
	 */
	public void setMoveMentII(long[] movement){
		this.movement=movement;
	}
	/**
	 * Writes each slot with a trailing comma, so the default array gives "0,0,0,".
	 */
	public String getMovement(){
		StringBuilder sb=new StringBuilder();
			for (int i = 0; i < movement.length; i++) {
			sb.append(movement[i]).append(",");
		}
		return  sb.toString();
	}
	/**
	 * Checks every split piece first and returns without changing anything if one is blank, so
	 * "5,,7" leaves all three slots as they were. Otherwise it needs at least three values and
	 * sets slots 0, 1 and 2 from them as longs.
	 */
	public void setMovement(String movement){
		if (StringUtils.isEmpty(movement)) {
			return;
		}
		String[] temp=movement.split(",");
		for (int i = 0; i < temp.length; i++) {
			if (temp[i]==null||temp[i].trim().length()==0) {
				return;
			}
		}
		this.movement[0]=Long.parseLong(temp[0]);
		this.movement[1]=Long.parseLong(temp[1]);
		this.movement[2]=Long.parseLong(temp[2]);
	}
	
	public long getDelMasterBoxTime() {
		return delMasterBoxTime;
	}

	public void setDelMasterBoxTime(long delMasterBoxTime) {
		this.delMasterBoxTime = delMasterBoxTime;
	}

	public long getDelMasterTime() {
		return delMasterTime;
	}

	public void setDelMasterTime(long delMasterTime) {
		this.delMasterTime = delMasterTime;
	}

	public int[][] getShortcutKeysII(){
		return shortcutKeys;
	}
	
	/**
	 * Replaces the grid, after which setShortcutKeys writes into the new array.
	 */
	public void setShortcutKeyII(int[][] shortcutKeys){
		this.shortcutKeys=shortcutKeys;
	}
	/**
	 * Writes each row as its values with trailing commas followed by ';'; the default grid gives
	 * two groups of eight "-1," entries, each group ending in ';'.
	 */
	public String getShortcutKeys(){
		StringBuilder sb=new StringBuilder();
		for (int i=0;i<shortcutKeys.length;i++) {
			for (int j=0;j<shortcutKeys[i].length;j++) {
				sb.append(shortcutKeys[i][j]).append(",");
			}
			sb.append(";");
		}
		return sb.toString();
	}
	/**
	 * Overwrites the grid cell by cell: row i comes from the i-th ';' piece and column j from its
	 * j-th comma token. Commons StringUtils.split drops empty tokens, so a trailing comma adds
	 * nothing. Cells the text does not reach keep their values, and the text may hold at most as
	 * many rows and columns as the grid has, two by eight by default.
	 */
	public void setShortcutKeys(String shortcutKeys){
		if (StringUtils.isEmpty(shortcutKeys)) {
			return;
		}
		String[] temp=shortcutKeys.split(";");
		for (int i = 0; i < temp.length; i++) {
			String [] tm=StringUtils.split(temp[i],",");
			for (int j = 0; j < tm.length; j++) {
				this.shortcutKeys[i][j]=Integer.parseInt(tm[j]);
			}
		}
	}

	public int getDowerPoint() {
		return dowerPoint;
	}

	public void setDowerPoint(int dowerPoint) {
		this.dowerPoint = dowerPoint;
	}

	public String getWarehousePwd() {
		return warehousePwd;
	}

	public void setWarehousePwd(String warehousePwd) {
		this.warehousePwd = warehousePwd;
	}
	
	/**
	 * Format is "day:itemId,count;itemId,count;". The day value and items belong to this player.
	 */
	public void setDropItem(String objText) {
		// Empty input leaves dropItemDate at its current value and the map unchanged.
		if(StringUtils.isEmpty(objText)){
			return;
		}
		// For "19000:3,2;5,1;" the part before ':' becomes dropItemDate 19000 and the rest gives
		// items 3 and 5 with counts 2 and 1, merged into the existing map.
		String[] allItem=objText.split(":");
		dropItemDate=Integer.parseInt(allItem[0]);
		String[] playDropItem = allItem[1].split(";");
		for (String entryText: playDropItem) {
			String[] items=entryText.split(",");
			int itemId=Integer.parseInt(items[0]);
			int number=Integer.parseInt(items[1]);
			dropItem.put(itemId, number);
		}
	}
	/**
	 * Writes nothing while dropItemDate is -1, so items put into the map before a day is set are
	 * not saved; otherwise it writes the "day:itemId,count;" layout that setDropItem reads.
	 */
	public String getDropItem() {
		if(dropItemDate==-1){
			return "";
		}
		StringBuilder data=new StringBuilder();
		data.append(dropItemDate).append(":");
		for (Entry<Integer, Integer> e: dropItem.entrySet()) {
			int itemId=(Integer) e.getKey();
			int number=(Integer) e.getValue();
			data.append(itemId).append(",").append(number).append(";");
		}
		return data.toString();
	}
	/**	 
	 * 天数意义为从1970开始的第n天
	 **/
	
	private Map<Integer, Integer> dropItem = new HashMap<Integer, Integer>();
	/**
	 * -1 marks that no day has been recorded; getDropItem tests for it.
	 */
	private int dropItemDate = -1;
	
	public int getDropItemDate() {
		return dropItemDate;
	}
	public void setDropItemDate(int dropItemDate) {
		this.dropItemDate = dropItemDate;
	}
	/**
	 * Returns the live item map keyed by item id; changing it changes what getDropItem writes.
	 */
	public Map<Integer, Integer> getDropItemMap() {
		return dropItem;
	}
	private int dowerPoint;
	private int musicPoint;
	private long tongId;
	/**
	 * 当前荣誉
	 */
	private int curHonour;
	/**
	 * The counters are AtomicInteger objects handed out as they are, so callers update them in
	 * place; the setter swaps the object, after which a reference taken earlier no longer affects
	 * the saved value.
	 */
	public AtomicInteger getBoxMoney() {
		return boxMoney;
	}
	public void setBoxMoney(AtomicInteger boxMoney) {
		this.boxMoney = boxMoney;
	}
	public AtomicInteger getRmb() {
		return rmb;
	}
	public void setRmb(AtomicInteger rmb) {
		this.rmb = rmb;
	}
	/**
	 * class map
	 */
	private static Map<String, ClassType> cs = new HashMap<String, ClassType>();
	/**
	 * Returns the static column map shared by every PlayerBean.
	 */
	public static  Map<String, ClassType> getClasses() {
		return cs;
	}
	/**
	 * Replaces the column map for all instances at once, since readStorageColAndClass returns
	 * whatever cs holds when it is called.
	 */
	public static void setClasses(Map<String, ClassType> classes) {
		PlayerBean.cs = classes;
	}
	
	/**
	 * Passes the table and column details to AbstractBeanDTO and keeps keyValue as uuid.
	 */
	public PlayerBean(String tableName, String valueCol, String keyCol,
			long keyValue) {
		super(tableName, valueCol, keyCol, keyValue);
		// uuid must be set here because setPkHandSet and setFoes pass it into each HandSet and Foe
		// they build, and _readDefColKeyValue returns it.
		this.uuid = keyValue;
	}
	/**
	 * Supplies the key value from uuid, so setUuid changes the key as well.
	 */
	@Override
	protected long _readDefColKeyValue() {
		return uuid;
	}
	@Override
	protected Map<String, ClassType> readStorageColAndClass() {
		return cs;
	}
	public int getMaxBag() {
		return maxBag;
	}
	public void setMaxBag(int maxBag) {
		this.maxBag = maxBag;
	}
	public int getLoginId() {
		return loginId;
	}
	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}
	public int getLv() {
		return lv;
	}
	public void setLv(int lv) {
		this.lv = lv;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getStr() {
		return str;
	}
	public void setStr(int str) {
		this.str = str;
	}
	public int getAgi() {
		return agi;
	}
	public void setAgi(int agi) {
		this.agi = agi;
	}
	public int getSpi() {
		return spi;
	}
	public void setSpi(int spi) {
		this.spi = spi;
	}
	public int getSta() {
		return sta;
	}
	public void setSta(int sta) {
		this.sta = sta;
	}
	public AtomicInteger getHp() {
		return hp;
	}
	public void setHp(AtomicInteger hp) {
		this.hp = hp;
	}
	public AtomicInteger getMp() {
		return mp;
	}
	public void setMp(AtomicInteger mp) {
		this.mp = mp;
	}
	public int getLove() {
		return love;
	}
	public void setLove(int love) {
		this.love = love;
	}
	public int getProp() {
		return prop;
	}
	public void setProp(int prop) {
		this.prop = prop;
	}
	public String getTitleId() {
		return titleId;
	}
	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}
	public int getJob() {
		return job;
	}
	public void setJob(int job) {
		this.job = job;
	}
	/**
	 * teacherID, studentA and studentB have accessors but no entry in cs, so they are not among
	 * the stored columns.
	 */
	public long getTeacherID() {
		return teacherID;
	}
	public void setTeacherID(long teacherID) {
		this.teacherID = teacherID;
	}
	public long getStudentA() {
		return studentA;
	}
	public void setStudentA(long studentA) {
		this.studentA = studentA;
	}
	public long getStudentB() {
		return studentB;
	}
	public void setStudentB(long studentB) {
		this.studentB = studentB;
	}
	public long getUuid() {
		return uuid;
	}
	public void setUuid(long uuid) {
		this.uuid = uuid;
	}
	public void setExp(AtomicInteger exp) {
		this.exp = exp;
	}
	public AtomicInteger getExp() {
		return exp;
	}
	public int getPosi() {
		return posi;
	}
	public void setPosi(int posi) {
		this.posi = posi;
	}
	/**
	 * Returns the last id passed to setLastMapId for which RoomMgr.isInstance was false, or -1 if
	 * there was none.
	 */
	public int getLastMapId() {
		return lastMapId;
	}
	
	/**
	 * Returns the last id passed to setLastMapId of any kind; it starts at 0 and has no stored
	 * column.
	 */
	public int getTrueLastMapid(){
		return  lastMapId2;
	}

	//最后进入的地图id，包括副本地图
	int lastMapId2 = 0;

	/**
	 * Always records the id in lastMapId2 but updates lastMapId only when RoomMgr.isInstance
	 * returns false for it. Setting map 10 and then an id for which isInstance is true leaves
	 * getLastMapId at 10, while getTrueLastMapid returns the second id.
	 */
	public void setLastMapId(int lastMapId) {
		this.lastMapId2 = lastMapId;
		if(!RoomMgr.isInstance(lastMapId)){
			this.lastMapId = lastMapId;
		}
	}
	/**
	 * Appends one HandSet per ';' entry of three comma-separated integers, passing uuid and 0 as
	 * the first two constructor arguments; empty text adds nothing.
	 */
	public void setPkHandSet(String objText) {
		if(!StringUtils.isEmpty(objText)){
			String[] projects = objText.split(String.valueOf(';'));
			for (String prs : projects) {
				String[] as = prs.split(String.valueOf(','));
				pkHandSet.add(new HandSet(uuid, 0, Integer.parseInt(as[0]), Integer.parseInt(as[1]), Integer.parseInt(as[2])));
			}
		}
	}
	
	/**
	 * Locks the list object while encoding each HandSet with its toString and a ';'; the lock only
	 * excludes code that also synchronizes on this same list.
	 */
	public String getPkHandSet() {
		StringBuilder sb=new StringBuilder();
		synchronized (pkHandSet) {
			for(HandSet hs:pkHandSet){
				sb.append(hs.toString()).append(';');
			}
		}
		return sb.toString();
	}
	
	public List<HandSet> getPkHandSetList() {
		return pkHandSet;
	}
	public int getHit() {
		return hit;
	}
	public void setHit(int hit) {
		this.hit = hit;
	}
	public int getDodge() {
		return dodge;
	}
	public void setDodge(int dodge) {
		this.dodge = dodge;
	}
	public int getCritical() {
		return critical;
	}
	public void setCritical(int critical) {
		this.critical = critical;
	}
	public int getResistance() {
		return resistance;
	}
	public void setResistance(int resistance) {
		this.resistance = resistance;
	}
	public int getDmgAdd() {
		return dmgAdd;
	}
	public void setDmgAdd(int dmgAdd) {
		this.dmgAdd = dmgAdd;
	}
	public int getDmgReduce() {
		return dmgReduce;
	}
	public void setDmgReduce(int dmgReduce) {
		this.dmgReduce = dmgReduce;
	}
	public int getReflect() {
		return reflect;
	}
	public void setReflect(int reflect) {
		this.reflect = reflect;
	}
	public int getReflectPercent() {
		return reflectPercent;
	}
	public void setReflectPercent(int reflectPercent) {
		this.reflectPercent = reflectPercent;
	}
	public int getCounterattack() {
		return counterattack;
	}
	public void setCounterattack(int counterattack) {
		this.counterattack = counterattack;
	}
	public int getCounterattackPercent() {
		return counterattackPercent;
	}
	public void setCounterattackPercent(int counterattackPercent) {
		this.counterattackPercent = counterattackPercent;
	}
	public int getDoublehit() {
		return doublehit;
	}
	public void setDoublehit(int doublehit) {
		this.doublehit = doublehit;
	}
	public int getDoublehitPercent() {
		return doublehitPercent;
	}
	public void setDoublehitPercent(int doublehitPercent) {
		this.doublehitPercent = doublehitPercent;
	}
	public int getHpRecover() {
		return hpRecover;
	}
	public void setHpRecover(int hpRecover) {
		this.hpRecover = hpRecover;
	}
	public int getMpRecover() {
		return mpRecover;
	}
	public void setMpRecover(int mpRecover) {
		this.mpRecover = mpRecover;
	}
	/**
	 * Replaces the list, so getPkHandSet afterwards locks and encodes the new object.
	 */
	public void setPkHandSet(List<HandSet> pkHandSet) {
		this.pkHandSet = pkHandSet;
	}
	public void setMoney(AtomicInteger money) {
		this.money = money;
	}
	public AtomicInteger getMoney() {
		return money;
	}
	/**
	 * Adds one SkillBean per ';' piece via SkillBean.parseSkillBean, after any skills already in
	 * the list.
	 */
	public void setSkills(String objText) {
		if (StringUtils.isEmpty(objText)) {
			return;
		}
		String[] items = objText.split(";");

		for (String skillText : items) {
			skills.add(SkillBean.parseSkillBean(skillText));
		}
	}
	
	/**
	 * Skips null entries and writes the rest with toString and a ';'.
	 */
	public String getSkills() {
		StringBuilder sb = new StringBuilder();
		for (SkillBean sk : skills) {
			if (sk == null) {
				continue;
			}
			sb.append(sk.toString()).append(';');
		}
		return sb.toString();
	}
	/*
	 * 拼接采集技能和属性,#号分隔
	 */
	public String getLifeSkills(){
		StringBuilder sb = new StringBuilder();
		for(LifeSkillBean lbean : lifeSkills){
			sb.append(lbean.encode()).append("#");
		}
		return sb.toString();
	}
	/*
	 * 解析 采集技能和属性串，#号分隔
	 */
	public void setLifeSkills(String lifeSkillStr){
		if(StringUtils.isBlank(lifeSkillStr)){
			return;
		}
		// This discards earlier contents by creating a new list, which setSkills does not do, so a
		// list fetched earlier through getLifeSkillBeans is no longer the one saved.
		lifeSkills = new ArrayList<LifeSkillBean>();
		String[] infoArray = lifeSkillStr.split("#");
		for(String infoStr : infoArray){
			lifeSkills.add(LifeSkillBean.decode(infoStr));
		}
	}

	public List<SkillBean> getSkillBeans() {
		return skills;
	}
	
	public List<LifeSkillBean> getLifeSkillBeans(){
		return lifeSkills;
	}
	
	public void setMaxStrong(int maxStrong) {
		this.maxStrong = maxStrong;
	}

	
	public int getMaxStrong() {
		return maxStrong;
	}
	/**
	 * 格式：completeTask = 任务id1,key1,value1,key2,value2;任务id1,key1,value1,key2,value2;...
	 * @param objText
	 */
	public void setCompleteTask(String objText){
		if(StringUtils.isEmpty(objText)){
			return;
		}
		for(String entryText : objText.split(";")){
			// Uses the project's common.utils.StringUtils, not the commons class imported above,
			// to turn the entry into an int array whose first value is the task id key; a later
			// entry with the same id replaces the earlier one.
			int[] ids = common.utils.StringUtils.stringToIntArg(entryText,",");
			completeTask.put(ids[0], ids);
		}
	}
	
	/**
	 * Empties the completed-task map, so the next getCompleteTask returns an empty string.
	 */
	public void clearComplateMap() {
		completeTask.clear();
		
	}
	/**
	 * Writes each stored array joined by ',' with a ';' after it, in the concurrent map's
	 * iteration order.
	 */
	public String getCompleteTask(){
		StringBuilder sb = new StringBuilder();
		for(int[] i : completeTask.values()){
			sb.append(common.utils.StringUtils.argToString(i, ',')).append(';');
		}
		return sb.toString();
	}

	/**
	 * Stores the array under its first element, replacing any earlier array for that task id; the
	 * same array object is kept, so later changes to it show up in the saved text.
	 */
	public void incComplateTask(int [] i) {
		completeTask.put(i[0], i);
	}
	/**
	 * Returns the stored array, or null when the task id is absent.
	 */
	public int[] getComplateTask(int i) {
		return completeTask.get(i);
	}

	public void delComplateTask(int i) {
		completeTask.remove(Integer.valueOf(i));
	}
	
	public boolean isComplateTask(int i) {
		return completeTask.containsKey(i);
	}
	public void setSellAmout(int sellAmout) {
		this.sellAmout = sellAmout;
	}
	public int getSellAmout() {
		return sellAmout;
	}
	public void setConfig(int config) {
		this.config = config;
	}
	public int getConfig() {
		return config;
	}
	public int getCurHonour() {
		return curHonour;
	}
	public void setCurHonour(int curHonour) {
		this.curHonour = curHonour;
	}
	
	/**
	 * Splits entries on tab and each entry on ':', taking the first two parts as key and value, so
	 * keys and values must not contain a tab or ':'. For "a:1", a tab, then "b:2", the map gets
	 * a=1 and b=2, merged with the keys it already holds.
	 */
	public void setParams(String objText) {
		if (StringUtils.isEmpty(objText)) {
			return;
		}
		String[] tempStrings = objText.split("\t");
		for (String entryText : tempStrings) {
			String[] a = entryText.split(":");
			params.put(a[0], a[1]);
		}
	}
	
	/**
	 * Writes key:value pairs each followed by a tab, the layout setParams reads.
	 */
	public String getParams() {
		StringBuilder sBuilder = new StringBuilder();
		for (Entry<String, String> e : params.entrySet()) {
			sBuilder.append(e.getKey()).append(':').append(e.getValue()).append('\t');
		}
		return sBuilder.toString();
	}
	
	public String getParamsValue(String key) {
		return params.get(key);
	}
	
	/**
	 * Stores value.toString(), so every param comes back from getParamsValue as a String that
	 * callers convert themselves.
	 */
	public void setParamValue(String key, Object value) {
		params.put(key, value.toString());
	}
	public int getOnoff() {
		return onoff;
	}
	public void setOnoff(int onoff) {
		this.onoff = onoff;
	}
	
	public long getLoginTime() {
		return loginTime;
	}
	
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	
	public long getLoginOutTime() {
		return loginOutTime;
	}
	public void setLoginOutTime(long loginOutTime) {
		this.loginOutTime = loginOutTime;
	}
	public int getMusicPoint() {
		return musicPoint;
	}
	public void setMusicPoint(int musicPoint) {
		this.musicPoint = musicPoint;
	}
	public Master getMasterII() {
		return master;
	}
	
	/**
	 * The text written here is what setMaster reads on the next load.
	 */
	public String getMaster() {
		return master.toString();
	}
	/**
	 * Reads "master,id,value,id,value,...,count": the first field is the master id, the last is
	 * the apprentice count and each pair between becomes a long[2] apprentice. For
	 * "100,200,1,300,2,2" the loop reads the pairs at indices 1-2 and 3-4, with the ++i in the
	 * body moving past each pair's second field, then sets the count to 2. Apprentices are
	 * appended to the existing list.
	 */
	public void setMaster(String objText) {
		if(StringUtils.isEmpty(objText)){
			return;
		}
		String[] as = objText.split(",");
		master.setMaster(Long.parseLong(as[0]));
		for (int i = 1; i < as.length - 1; i++) {
			master.getApprentices().add(new long[]{Long.parseLong(as[i]),Long.parseLong(as[++i])});
		}
		master.setApprenticeCount(Integer.parseInt(as[as.length - 1]));
	}
	/**
	 * Returns the text held in the AutoPkSet's aps field; no encoding happens here.
	 */
	public String getAutopk() {
		return autopk.aps;
	}
	/**
	 * Replaces the settings object with the one built by AutoPkSet.initAutoPkSet.
	 */
	public void setAutopk(String str) {
		autopk = AutoPkSet.initAutoPkSet(str);
	}
	
	public AutoPkSet getAutoPkSet() {
		return autopk; 
	}
	public int getGoodEvil() {
		return goodEvil;
	}
	public void setGoodEvil(int goodEvil) {
		this.goodEvil = goodEvil;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	
	
	public List<Foe> getFoeList() {
		return foes;
	}
	public void setFoeList(List<Foe> foes) {
		this.foes = foes;
	}
	/**
	 * Writes each foe with Foe.toString and a ';', in list order.
	 */
	public String getFoes() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < foes.size(); i++) {
			sb.append(foes.get(i).toString()).append(";");
		}
		return sb.toString();
	}
	/**
	 * Appends one Foe per ';' entry built from a long, an int and a long, with uuid as the first
	 * constructor argument; empty text adds nothing.
	 */
	public void setFoes(String foeStr) {
		if(StringUtils.isEmpty(foeStr)){
			return;
		}
		String[] fromFriend = foeStr.split(";");
		for (int i = 0; i < fromFriend.length; i++) {
			String[] as = fromFriend[i].split(",");
			foes.add(new Foe(uuid, Long.parseLong(as[0]), Integer.parseInt(as[1]), Long.parseLong(as[2])));
		}
	}
	public List<SkillBean>[] getSkillPlanII() {
		return skillPlan;
	}
	
	/**
	 * Splits plans on ':' and skills on ';', each skill being two comma-separated integers, and
	 * sends section i to skillPlan[i], so the text may hold at most two sections. A blank section
	 * is skipped and leaves that plan as it is: ":5,6;" adds SkillBean(5,6) to plan 1 only. Skills
	 * are appended to the existing lists.
	 */
	public void setSkillPlan(String objText){
		if (StringUtils.isEmpty(objText)) {
			return;
		}
		String[] sp = objText.split(":");
		for (int i = 0; i < sp.length; i++) {
			if (sp[i] == null) {
				continue;
			}
			if (StringUtils.isBlank(sp[i])) {
				continue;
			}
			String[] skillStr = sp[i].split(";");
			for (int j = 0; j < skillStr.length; j++) {
				String[] tp = skillStr[j].split(",");
				SkillBean skillBean = new SkillBean(Integer.parseInt(tp[0]), Integer.parseInt(tp[1]));
				skillPlan[i].add(skillBean);
			}
		}
	}
	
	/**
	 * Writes each plan's skills with toString and ';', then a ':' after every plan including empty
	 * ones, so two empty plans give "::".
	 */
	public String getSkillPlan(){
		StringBuilder sb = new StringBuilder();
		for (List<SkillBean> skillBean : skillPlan) {
			for(SkillBean bean : skillBean){
				sb.append(bean.toString()).append(";");
			}
			sb.append(":");
		}
		return sb.toString();
	}
	
	
	public long getTongId() {
		return tongId;
	}
	
	public void setTongId(long tongId) {
		this.tongId = tongId;
	}
	
	/**
	 * Calls reset on the box every time before returning it, while getOnlineBox encodes the box
	 * without a reset.
	 */
	public OnlineBox getOnlineBoxInfo() {
		onlineBox.reset();
		return onlineBox;
	}
	
	public String getOnlineBox() {
		return onlineBox.encode();
	}
	
	/**
	 * Replaces the box with the decoded object.
	 */
	public void setOnlineBox(String info) {
		onlineBox=OnlineBox.decode(info);
	}
	
	/**
	 * Runs checkExpire with this player's uuid on each access before returning the info; getVip
	 * encodes without that check.
	 */
	public VipInfo getVipInfo() {
		vipInfo.checkExpire(uuid);
		return vipInfo;
	}
	/**
	 * Swaps in a fresh VipInfo, which getVip then encodes.
	 */
	public void clearVip(){
		vipInfo=new VipInfo();
	}
	public String getVip() {
		return vipInfo.encode();
	}
	
	public void setVip(String info) {
		vipInfo=VipInfo.decode(info);
	}
	
	public int getHonor() {
		return honor;
	}
	public void setHonor(int honor) {
		this.honor = honor;
	}
	public int getMedal() {
		return medal;
	}
	public void setMedal(int medal) {
		this.medal = medal;
	}
	
	public long getDivorceTime() {
		return divorceTime;
	}
	public void setDivorceTime(long divorceTime) {
		this.divorceTime = divorceTime;
	}
	
	/**
	 * Joins "key,value" pairs with ';' and removes the final ';', so {1=3, 2=4} gives "1,3;2,4" in
	 * HashMap order; an empty map gives an empty string.
	 */
	public String getCopySrc() {
		StringBuilder sb = new StringBuilder();
		for (Integer i : copySrc.keySet()) {
			sb.append(i).append(',').append(copySrc.get(i)).append(';');
		}
		if(sb.length()>0)
			sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	
	public Map<Integer,Integer> getCopySrcMap() {
		return copySrc;
	}
	
	/**
	 * Merges pairs into the existing map; a repeated key keeps its last value.
	 */
	public void setCopySrc(String objText) {
		if(StringUtils.isEmpty(objText)){
			return;
		}
		String[] split = objText.split(";");
		for (String entryText : split) {
			String[] fields = entryText.split(",");
			copySrc.put(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]));
		}
	}
	public int getCourage() {
		return courage;
	}

	public void setCourage(int courage) {
		this.courage = courage;
	}
	public int getPointCopy() {
		return pointCopy;
	}
	public void setPointCopy(int pointCopy) {
		this.pointCopy = pointCopy;
	}

	/**
	 * Entries are separated by ',', so each GiftBean.encode result must itself contain no comma;
	 * entries that decode to null are skipped, and the others replace any gift with the same id.
	 */
	public void setGifts(String objText) {
		if(StringUtils.isBlank(objText)){
			return;
		}
		String[] split = objText.split(",");
		for (String src : split) {
			GiftBean bean=GiftBean.decode(src);
			if(bean!=null){
				gifts.put(bean.getGiftId(), bean);
			}
		}
	}
	
	/**
	 * Joins the encoded gifts with ',' and removes the last comma; an empty map gives an empty
	 * string.
	 */
	public String getGifts() {
		StringBuilder sb = new StringBuilder();
		for (GiftBean gift : gifts.values()) {
			sb.append(gift.encode()).append(",");
		}
		if(sb.length()>0)
			sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	
	public Map<Integer,GiftBean> getGiftMap() {
		return gifts;
	}
	public Map<Integer,int[]> getCompleteMapII(){
		return completeTask;
	}
	/**
	 * Resets the info on each access before returning it; getAf encodes without a reset.
	 */
	public AncientForestInfo getAfInfo() {
		afInfo.reset();
		return afInfo;
	}
	/**
	 * Decodes into the existing object; no new instance is created.
	 */
	public void setAf(String text){
		afInfo.decode(text);
	}
	public String getAf() {
		return afInfo.encode();
	}
	
	
	public int getDayPower() {
		return dayPower;
	}
	public void setDayPower(int dayPower) {
		this.dayPower = dayPower;
	}
	
	/**
	 * Encodes only the slot for today's day of month: "day;" and then "instance,count;" for each
	 * positive count. On the 15th with count 2 for instance 3 this gives "15;3,2;"; with no slot
	 * for today it returns an empty string, and other days are never written.
	 */
	public String getCopyPower() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int[] counts = copyPower[day];
		if(counts==null)
			return "";
		StringBuilder sb = new StringBuilder(day+";");
		for (int t = 0; t < counts.length; t++) {
			if(counts[t]>0)
				sb.append(t).append(',').append(counts[t]).append(';');
		}
		return sb.toString();
	}
	
	/**
	 * Applies the text only if its leading day equals today's day of month, building a new
	 * 150-slot array for that day; text saved on another day is ignored, so those counts start
	 * again from zero. Instance ids in the text must lie between 0 and 149.
	 */
	public void setCopyPower(String text) {
		if(StringUtils.isEmpty(text))
			return;
		String[] parts = text.split(";");
		int day = Integer.parseInt(parts[0]);
		Calendar c = Calendar.getInstance();
		int day1 = c.get(Calendar.DAY_OF_MONTH);
		if(day!=day1)
			return;
		copyPower[day] = new int[150];
		for (int i = 1; i < parts.length; i++) {
			String[] fields = parts[i].split(",");
			copyPower[day][Integer.parseInt(fields[0])] = Integer.parseInt(fields[1]);
		}		
	}
	
	/**
	 * Creates today's 150-slot array on first use, then increments the count for instanceId, which
	 * must lie between 0 and 149. DAY_OF_MONTH runs from 1 to 31, which is why copyPower has 32
	 * rows and row 0 stays unused.
	 */
	public void incCopyPower(int instanceId){
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		if(copyPower[day] == null){
			copyPower[day] = new int[150];
		}
		copyPower[day][instanceId]++;
	}
	
	/**
	 * Returns 0 when nothing has been counted today, otherwise today's count for instanceId.
	 */
	public int getCopyPower(int instanceId){
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		if(copyPower[day] == null){
			return 0;
		}
		return copyPower[day][instanceId];
	}
	
	/**
	 * Returns the live list that getBuffs encodes.
	 */
	public List<int[]> getSaveBuff(){
		return buffs;
	}
	
	/**
	 * Replaces the buff list; it does not add to it, and later synchronized blocks lock the new
	 * list.
	 */
	public void addSaveBuff(List<int[]> list){
		buffs = list;
	}
	
	/**
	 * Clears the list while holding its lock, the same lock that getBuffs and setBuffs take.
	 */
	public void removeSaveBuff(){
		synchronized(buffs){
			buffs.clear();
		}
	}

	public int getHasVipDayGift() {
		return hasVipDayGift;
	}

	public void setHasVipDayGift(int hasVipDayGift) {
		this.hasVipDayGift = hasVipDayGift;
	}

	public long getHasVipDayGiftTime() {
		return hasVipDayGiftTime;
	}

	public void setHasVipDayGiftTime(long hasVipDayGiftTime) {
		this.hasVipDayGiftTime = hasVipDayGiftTime;
	}

	/**
	 * Writes only the first two values of each array as "a,b;", so {5,300} gives "5,300;". Each
	 * array must hold at least two values, and any beyond two are not saved. An empty list gives
	 * an empty string.
	 */
	public String getBuffs() {
		synchronized(buffs){
			if(buffs.size()==0)
				return "";
			StringBuilder sb = new StringBuilder();
			for (int[] pair : buffs) {
				sb.append(pair[0]).append(',').append(pair[1]).append(';');
			}
			return sb.toString();
		}
	}
	
	/**
	 * Appends one parsed int array per non-empty ';' piece while holding the list lock; existing
	 * buffs are kept.
	 */
	public void setBuffs(String text){
		synchronized (buffs) {
			if(StringUtils.isEmpty(text))
				return;
			String[] parts =  text.split(";");
			for (String p : parts) {
				if(StringUtils.isNotEmpty(p))
					buffs.add(common.utils.StringUtils.stringToIntArg(p,","));
			}
		}
	}
	
	/**
	 * Leaves out every activity whose needReset returns true, joins the rest with '#' and drops
	 * the final '#'; an empty map, or one where every activity needs a reset, gives an empty
	 * string.
	 */
	public String getActivitys(){
		if(activityMap.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		for (Iterator<ActivityBean> its = activityMap.values().iterator();its.hasNext();) {
			ActivityBean actBean = its.next();
			if(actBean.needReset())
				continue;
			sb.append(actBean.encode()).append("#");
		}
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	/**
	 * Decodes each '#' piece inside its own try, so a piece that throws is printed and skipped
	 * while the rest still load; beans decoding to null are skipped, and the others replace any
	 * entry with the same id.
	 */
	public void setActivitys(String src){
		if(StringUtils.isBlank(src))
			return ;
		String[] acts = src.split("#");
		for (String act : acts) {
			try {
				ActivityBean actBean = ActivityBean.decode(act);
				if(actBean!=null)
					activityMap.put(actBean.getId(), actBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public Map<String,ActivityBean> getActivityMap(){
		return activityMap;
	}
	
	/**
	 * Calls reset with uuid before each return, while getOnlineSta encodes the info without a
	 * reset.
	 */
	public OnlineStaInfo getOnlineStaInfo() {
		
		onlineStaInfo.reset(uuid);
		return onlineStaInfo;
	}
	
	public String getOnlineSta() {
		return onlineStaInfo.encode();
	}
	
	/**
	 * Decodes into the final field's existing object, so references to it stay valid.
	 */
	public void setOnlineSta(String info) {
		onlineStaInfo.deocde(info);
	}
	
	//角色首次登入时间
	public long getFirstLoginTime() {
		return firstLoginTime;
	}
	public void setFirstLoginTime(long firstLoginTime) {
		this.firstLoginTime = firstLoginTime;
	}
	
	private long teacherID;
	private long studentA;
	private long studentB;
	private List<SkillBean> skills = new ArrayList<SkillBean>();
	private List<LifeSkillBean> lifeSkills = new ArrayList<LifeSkillBean>();
	private OnlineBox onlineBox = new OnlineBox();
	private Map<Integer, GiftBean> gifts = new GConcurrentHashMap<Integer, GiftBean>();
	private AncientForestInfo afInfo = new AncientForestInfo();
	private VipInfo vipInfo = new VipInfo();
	private List<Foe> foes = new ArrayList<Foe>();
	//已完成任务，key:任务id
	private Map<Integer, int[]> completeTask = new GConcurrentHashMap<Integer, int[]>();
	private int onoff;
	private Map<String, String> params = new GConcurrentHashMap<String, String>();
	private long loginTime;
	private long loginOutTime;
	private final OnlineStaInfo onlineStaInfo = new OnlineStaInfo();
	private int goodEvil;
	private int sex;
	private AutoPkSet autopk = new AutoPkSet();
	private Map<Integer, Integer> copySrc = new HashMap<Integer, Integer>();
	private int dayPower;
	//保存的buff
	private List<int[]> buffs = new ArrayList<int[]>(5);
	//按当月日期存储的副本次数
	private int[][] copyPower = new int[32][];
	//是否提示vip领取过过礼物
	private int hasVipDayGift;
	//最后一次领取vip每日礼包的时间
	private long hasVipDayGiftTime;
	/**
	 * Keyed by ActivityBean.getId, a String.
	 */
	private Map<String,ActivityBean> activityMap = new GConcurrentHashMap<String, ActivityBean>(0);
	//角色首次登录游戏时间
	private long firstLoginTime;
	private int sysGuide = 0;//新手引导标识

	public int getSysGuide() {
		return sysGuide;
	}
	public void setSysGuide(int sysGuide) {
		this.sysGuide = sysGuide;
	}
	
	private Map<String, RechargeReward> rk = new HashMap<String, RechargeReward>();
	
	public Map<String, RechargeReward> getRechargeKey() {
		return rk;
	}
	
	/**
	 * Writes each key, a comma, the RechargeReward's toString and a ';'; setRk reads three
	 * comma-separated integers after the key from this text.
	 */
	public String getRk() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, RechargeReward> entry : rk.entrySet()) {
			sb.append(entry.getKey()).append(",");
			sb.append(entry.getValue()).append(";");
		}
		return sb.toString();
	}
	
	/**
	 * Merges entries into the map, each key followed by three integers passed to the
	 * RechargeReward constructor; blank input changes nothing.
	 */
	public void setRk(String rk) {
		if (StringUtils.isBlank(rk)) {
			return;
		}
		String[] split = rk.split(";");
		for (String item : split) {
			String[] fields = item.split(",");
			this.rk.put(fields[0], new RechargeReward(Integer.parseInt(fields[1]), 
					Integer.parseInt(fields[2]), Integer.parseInt(fields[3])) );
		}
	}

	//需要存储的列及其类型
	static {
		// Each key names a stored column with its ClassType and matches a getter/setter pair in
		// this class: "ms" pairs with getMs and setMs, and "vip" with getVip and setVip. STR
		// columns use the text encoders above, and AtomicINT ones name the AtomicInteger fields. A
		// field with no key here, such as teacherID, is not stored.
		cs.put("uuid", ClassType.LONG);
		cs.put("maxBag", ClassType.INT);
		cs.put("maxStrong", ClassType.INT);
		cs.put("loginId", ClassType.INT);
		cs.put("lv", ClassType.INT);
		cs.put("name", ClassType.STR);
		cs.put("sex", ClassType.INT);
		cs.put("dowerPoint", ClassType.INT);
		cs.put("musicPoint", ClassType.INT);
		cs.put("movement", ClassType.STR);
		cs.put("hp", ClassType.AtomicINT);
		cs.put("mp", ClassType.AtomicINT);
		cs.put("exp", ClassType.AtomicINT);
		cs.put("prop", ClassType.INT);
		cs.put("titleId", ClassType.STR);
		cs.put("job", ClassType.INT);
		cs.put("posi", ClassType.INT);
		cs.put("lastMapId", ClassType.INT);
		cs.put("lastX", ClassType.INT);
		cs.put("lastY", ClassType.INT);
		cs.put("master", ClassType.STR);
		cs.put("delMasterTime", ClassType.LONG);
		cs.put("delMasterBoxTime", ClassType.LONG);
		cs.put("divorceTime", ClassType.LONG);
		cs.put("reward", ClassType.STR);
		cs.put("lover", ClassType.LONG);
		cs.put("shortcutKeys", ClassType.STR);
		cs.put("goodEvil", ClassType.INT);
		cs.put("money", ClassType.AtomicINT);
		cs.put("rmb", ClassType.AtomicINT);
		cs.put("skills", ClassType.STR);
		cs.put("completeTask", ClassType.STR);
		cs.put("sellAmout", ClassType.INT);
		cs.put("config", ClassType.INT);
		cs.put("curHonour", ClassType.INT);
		cs.put("boxMoney", ClassType.AtomicINT);
		cs.put("params", ClassType.STR);
		cs.put("onoff", ClassType.INT);
		cs.put("loginTime", ClassType.LONG);
		cs.put("loginOutTime", ClassType.LONG);
		cs.put("ethics", ClassType.INT);
		cs.put("active", ClassType.STR);
		cs.put("autopk", ClassType.STR);
		cs.put("dropItem", ClassType.STR);
		cs.put("warehousePwd", ClassType.STR);
		cs.put("skillPlan", ClassType.STR);
		cs.put("lucky", ClassType.STR);
		cs.put("tongId", ClassType.LONG);
		cs.put("honor", ClassType.INT);
		cs.put("medal", ClassType.INT);
		cs.put("ms", ClassType.STR);
		cs.put("lifeSkills", ClassType.STR);
		cs.put("onlineBox", ClassType.STR);
		cs.put("vip", ClassType.STR);
		cs.put("guest", ClassType.INT);
		cs.put("copySrc", ClassType.STR);
		cs.put("courage", ClassType.INT);
		cs.put("pointCopy", ClassType.INT);
		cs.put("weddingRewards", ClassType.STR);
		cs.put("timeFrame", ClassType.STR);
		cs.put("chuanggong", ClassType.STR);
		cs.put("gifts", ClassType.STR);
		cs.put("runRing", ClassType.STR);
		cs.put("completeAct", ClassType.STR);
		cs.put("expProp", ClassType.INT);
		cs.put("af", ClassType.STR);
		cs.put("dayPower", ClassType.INT);
		cs.put("currPlan", ClassType.INT);
		cs.put("copyPower", ClassType.STR);
		cs.put("buffs", ClassType.STR);
		cs.put("hasVipDayGift", ClassType.INT);
		cs.put("hasVipDayGiftTime", ClassType.LONG);
		cs.put("overtime", ClassType.STR);
		cs.put("foes", ClassType.STR);
		cs.put("activitys", ClassType.STR);
		cs.put("onlineSta", ClassType.STR);
		cs.put("isFirstReset", ClassType.INT);
		cs.put("firstLoginTime", ClassType.LONG);
		cs.put("isWedding", ClassType.INT);
		cs.put("sysGuide", ClassType.INT);
		cs.put("rk", ClassType.STR);
	}
	
}
