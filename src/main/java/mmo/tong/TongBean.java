/*
 * Holds one guild's persisted state: leader, name, capped money, wealth and popularity counters,
 * foe and alliance links, members, buildings, join applications and war info. Members, buildings,
 * applications and war info are stored as strings through the *Str getter/setter pairs that
 * classmap lists. startup registers the bean with DBFlushTimer for periodic flushes. clear cancels
 * that schedule, flushes one last time and then drops the guild from TongService's cache. The inc*
 * methods change the counters, report gains to ChartsService and write a game log. The ByMember
 * variants also credit the member's own stats.
 */
package mmo.tong;

import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.LimitAtomicInteger;

import engine.db.AbstractBeanDTO;
import engine.db.AbstractDTO;
import engine.db.DBFlushTimer;
import engine.db.IFlushTimer;
import engine.db.NioDbListener;
import engine.utils.ClassType;
import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import mmo.PlayerService;
import mmo.charts.ChartsService;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.tong.building.Barrack;
import mmo.tong.building.Building;
import mmo.tong.building.BuildingType;
import mmo.tong.building.College;
import mmo.utils.Def;

import org.apache.commons.lang.StringUtils;

public class TongBean extends AbstractBeanDTO implements IFlushTimer {
    
    private static final long serialVersionUID = 1212346446690058502L;

    private long tongId;//帮派ID
    
    private long hostId;//帮主
    private String tongName;//帮派名字
    private String tongPurpose = I18n.c("tong.default.purpose");//帮派宗旨
    /**
     * The upper bounds of the three counters, 999999999, 5400000 and 6000, are the same constants
     * that incMoney, incWealth and incPopularity set when a positive add fails, so a constructor
     * bound and its clamp must change together.
     */
    private LimitAtomicInteger money = new LimitAtomicInteger(0, 0, 999999999);//帮派银两
    private LimitAtomicInteger wealth = new LimitAtomicInteger(0, 0, 5400000);//帮派资金
    private LimitAtomicInteger popularity = new LimitAtomicInteger(0, 0, 6000);//帮派人气值
    private AtomicLong foeTongIdHolder = new AtomicLong(0);//敌帮
    private long startFoeTime;//关系敌对时间
    private AtomicLong leagueTongIdHolder = new AtomicLong(0);//同盟帮
    private long lastDischargeLeagueTime;//上次解除同盟的时间
    /**
     * Values used in this class: 1 means dissolved (read by isDissolved), 2 is set by
     * settleDailyConsume when the maintenance fee can't be paid, and 0 is the normal state that a
     * later successful settlement restores.
     */
    private volatile int status;//状态
    private long createTime = System.currentTimeMillis();//创建时间
    private Room room; //所属房间
    /**
     * Holds the uuids of players who applied to join. It is stored as a comma-separated string
     * through getApplyListStr/setApplyListStr, and removeTongMember also takes the uuid out of it.
     */
    private ConcurrentLinkedQueue<Long> applyList = new ConcurrentLinkedQueue<Long>(); //申请列表
    
    /**
     * Handle returned by DBFlushTimer.add in startup. clear cancels it and sets it to null, so a
     * second clear skips the cancel.
     */
    private ScheduledFuture<?> db_sf = null;
    
    /**
     * Keyed by member uuid. Serialized through getMemberMapStr and setMemberMapStr.
     */
    public Map<Long, TongMember> memberMap = new GConcurrentHashMap<Long, TongMember>(false);//成员列表
    /**
     * Keyed by BuildingType.getType(), so each type holds at most one entry. The constructor seeds
     * every type, and addTongBuilding replaces an entry by type.
     */
    public Map<Integer, TongBuilding<Building>> buildingMap = new GConcurrentHashMap<Integer, TongBuilding<Building>>();//帮派建筑列表
    public TongPkInfo pkInfo = new TongPkInfo();//帮派战争信息
    private AtomicInteger payArmCount = new AtomicInteger();//缴纳装备总数量
    private AtomicInteger todayPayArmCount = new AtomicInteger();//今日缴纳装备的数量
    private long lastPayArmTime;//最后修改时间
    private int auctionPopularity;//拍卖行拍下的人气
    private int todayPopularity = 0;//今日人气
    private long lastIncPopularityTime = System.currentTimeMillis();//最后增加帮派人气值的时间
    /**
     * Not listed in classmap, so these values exist only in memory and are not flushed.
     */
    private Map<String, Object> runtimeParams = new GConcurrentHashMap<String, Object>();//运行时候数据参数
    
    /**
     * Maps each stored column name to its type. Each key matches a getter/setter pair on this
     * class, for example memberMapStr with getMemberMapStr/setMemberMapStr and foeTongId with
     * getFoeTongId/setFoeTongId. tongId is missing because it is the key column returned by
     * _readDefColKeyValue.
     */
    public static Map<String, ClassType> classmap = new HashMap<String, ClassType>();
    
    static {
        classmap.put("hostId", ClassType.LONG);
        classmap.put("tongName", ClassType.STR);
        classmap.put("tongPurpose", ClassType.STR);
        classmap.put("money", ClassType.INT);
        classmap.put("wealth", ClassType.INT);
        classmap.put("popularity", ClassType.INT);
        classmap.put("foeTongId", ClassType.LONG);
        classmap.put("startFoeTime", ClassType.LONG);
        classmap.put("leagueTongId", ClassType.LONG);
        classmap.put("lastDischargeLeagueTime", ClassType.LONG);
        classmap.put("memberMapStr", ClassType.STR);
        classmap.put("status", ClassType.INT);
        classmap.put("createTime", ClassType.LONG);
        classmap.put("applyListStr", ClassType.STR);
        classmap.put("buildingMapStr", ClassType.STR);
        classmap.put("pkInfoStr", ClassType.STR);
        classmap.put("payArmCount", ClassType.AtomicINT);
        classmap.put("todayPayArmCount", ClassType.AtomicINT);
        classmap.put("lastPayArmTime", ClassType.LONG);
        classmap.put("auctionPopularity", ClassType.INT);
        classmap.put("todayPopularity", ClassType.INT);
        classmap.put("lastIncPopularityTime", ClassType.LONG);
    }
    
    /**
     * Used when the table, columns and key come from the caller. No buildings are seeded here, so
     * buildingMap stays empty until setBuildingMapStr or addTongBuilding fills it.
     */
    public TongBean(String tableName, String valueCol, String keyCol, long keyValue) {
        super(tableName, valueCol, keyCol, keyValue);
    }
    
    /**
     *创建帮派
     *
     * @param tongId
     * @param hostId
     * @param tongName
     */
    public TongBean(long tongId, long hostId, String tongName, String tongPurpose) {
        // New guilds go to table "Tongs", value column "tong", keyed by column "tongId".
        super("Tongs", "tong", "tongId", tongId);
        setTongId(tongId);
        this.hostId = hostId;
        this.tongName = tongName;
        if(StringUtils.isNotBlank(tongPurpose))
            this.tongPurpose = tongPurpose;
        // Seeds one building per BuildingType at that type's initial id. Without this,
        // getTongBuildingByType would return null, and getMemberNumLimit and getSkillLvLimit would
        // fail.
        BuildingType[] types = BuildingType.values();
        for(BuildingType type :  types) {
            TongBuilding<Building> building = TongBuilding.newTongBuilding(type.getInitId());
            buildingMap.put(type.getType(), building);
        }
    }
    /**
     * 清空申请攻城名单
     */
    public void clearSiegeList() {
        for(TongMember mb : this.getTongMemberMap().values()) {
            mb.setJoinSiege(false);
        }
    }
    
    /**
     * 获得帮派副帮主
     */
    public TongMember getSubHost() {
        for(TongMember mb : this.getTongMemberMap().values()) {
            if(mb.isSubHost()) {
                return mb;
            }
        }
        return null;
    }
    
    /*
     * 帮派周期消耗
     */
    public void settleDailyConsume() {
        //维护资金
        int maintainMoney = getMaintainMoney();
        // A fee of zero or less skips the charge entirely. That happens when the total building
        // level is 3 or lower.
        if(maintainMoney > 0) {
            int rc = incMoney(-maintainMoney, "settleDailyConsume");
            if(rc < 0) {//扣费失败
                status = 2;
                return;
            }
        }
        // Reached when there is nothing to pay or the payment succeeded. It clears any earlier
        // status except 1, which isDissolved reads.
        if(status != 1) {
            status = 0;
        }
    }
    
    /**
     * The total building level is summed over every building. For example, a total level of 7
     * gives 22650 * (7 - 3) * 0.25 = 22650, and a total of 3 gives 0. The double result is
     * truncated to an int.
     */
    public int getMaintainMoney() {
        // 3为建筑建设提供免费维护，
        //维护费=22650*（建筑等级总和-3）*0.25
        return (int) (22650 * (getBuildingTotalLv() - 3) * 0.25);
    }
    
    /**
     * 帮派资金是否足够
     * 
     * @param requireMoney
     * @return
     */
    public boolean isMoneyEnough(int requireMoney) {
        if(money.get() >= requireMoney) {
            return true;
        }
        return false;
    }
    
    /**
     * 帮派财力是否足够
     * 
     * @param requireWealth
     * @return
     */
    public boolean isWealthEnough(int requireWealth) {
        if(wealth.get() >= requireWealth) {
            return true;
        }
        return false;
    }
    
    /**
     * 帮派人气是否足够
     * 
     * @param requirePopularity
     * @return
     */
    public boolean isPopularityEnough(int requirePopularity) {
        if(popularity.get() >= requirePopularity) {
            return true;
        }
        return false;
    }
    
    /**
     * 
     * 增加资金,并返回-1 表示增加钱时失败，否则成功
     * @param delta
     * @param log
     */
    public int incMoney(int delta, String log) {
        // add reports whether the delta fit within the 0 to 999999999 bounds. A failed withdrawal
        // returns -1 without logging, which settleDailyConsume treats as unpaid.
        boolean ok = money.add(delta);
        if(!ok) {
            if(delta <= 0) {
                return -1;
            }  
            // A deposit that would overshoot is clamped to the cap instead of being rejected, so a
            // positive delta never returns -1.
            money.set(999999999);
        }
        if(delta > 0) {
            // Charts are credited only for gains, and with the full delta even when the value was
            // clamped.
            ChartsService.incValue(delta, getTongId(), ChartsService.stm);
        }
        GameLogs.logs(19, "incMoney", tongId, delta, log);
        return money.get();
    }

    /**
     * 
     * 增加资金,并返回-1 表示增加钱时失败
     * @param delta
     * @param log
     */
    public int incMoneyByMember(int delta, long uuid, String log) {
        // The uuid must belong to a current member, because the member looked up is dereferenced
        // whenever the deposit is positive and accepted.
        int rc = incMoney(delta, log);
        if(rc >= 0 && delta > 0) {
            TongMember mb = this.getTongMember(uuid);
            mb.getSta().incMoney(delta);//个人资金增长
        }
        return rc;
    }
    
    /**
     * 
     * 增加人气,并返回-1 表示增加人气时失败
     * @param delta
     * @param log
     */
    public int incPopularity(int delta, String log) {
        // The same pattern as incMoney with a cap of 6000, except that on a clamped gain the
        // charts get only the room that was left, and the early return skips the game log. For
        // example, with 5900 current and a delta of 300 where add fails, the value becomes 6000
        // and the charts get +100.
        boolean ok = popularity.add(delta);
        if(!ok) {
            if(delta <= 0) {
                return -1;
            }
            int cur = popularity.get();
            popularity.set(6000);
            ChartsService.incValue(6000 - cur, getTongId(), ChartsService.sp);
            return popularity.get();
        }
        if(delta > 0) {
            ChartsService.incValue(delta, getTongId(), ChartsService.sp);
        }
        GameLogs.logs(19, "incPopularity", tongId, delta, log);
        return popularity.get();
    }
    
    public int incPopularityByMember(int delta, long uuid, String log) {
        // Credits the member's personal popularity stat only when the guild total accepted a
        // positive delta. The uuid must be a member.
        int rc = incPopularity(delta, log);
        if(rc >= 0 && delta > 0) {
            TongMember mb = this.getTongMember(uuid);
            mb.getSta().incPopularity(delta);
        }
        return rc;
    }
    /**
     * 
     * 增加帮派财力,并返回-1 表示增加钱时失败
     * @param delta
     * @param log
     */
    public int incWealth(int delta, String log) {
        // The same clamping as incPopularity with a cap of 5400000. The charts get 5400000 minus
        // the current value, and the log is skipped on the clamped path.
        boolean ok = wealth.add(delta);
        if(!ok) {
            if(delta <= 0) {
                return -1;
            }
            int cur = wealth.get();
            wealth.set(5400000);
            ChartsService.incValue(5400000 - cur, getTongId(), ChartsService.stw);
            return wealth.get();
        }
        if(delta > 0) {
            ChartsService.incValue(delta, getTongId(), ChartsService.stw);
        }
        GameLogs.logs(19, "incWealth", tongId, delta, log);
        return wealth.get();
    }
    
    public int incWealthByMember(int delta, long uuid, String log) {
        // Credits the member's personal wealth stat only on an accepted positive delta. The uuid
        // must be a member.
        int rc = incWealth(delta, log);
        if(rc >= 0 && delta > 0) {
            TongMember mb = this.getTongMember(uuid);
            mb.getSta().incWealth(delta);
        }
        return rc;
    }
    
    /**
     * The lifetime total always grows. The daily count is zeroed first if the previous payment
     * wasn't today, and only then are the timestamp and daily count updated, so the reset check
     * sees the old time.
     */
    public void incPayArm(int delta) {
        this.getPayArmCount().addAndGet(delta);
        if(!DateUtils.isToday(new Date(lastPayArmTime))) {
            todayPayArmCount.set(0);            
        }
        lastPayArmTime = System.currentTimeMillis();
        todayPayArmCount.addAndGet(delta);
    }
    
    public void setMemberPower(long uuid, int power) {
        TongMember mb = getTongMember(uuid);
        mb.setPower(power);
    }
    /**
     * 获得攻城列表
     */
    public List<Long> getJoinSiegeIds() {
        List<Long> ids = new ArrayList<Long>();
        for(TongMember mb : this.getRawTongMemberList()) {
            if(mb.isJoinSiege()) {
                ids.add(mb.getUuid());
            }
        }
        return ids;
    }

    public boolean isLeague(long tongId) {
        if(this.getLeagueTongId() == tongId) {
            return true;
        }
        return false;
    }
    /**
     * 获得设定结盟剩余cd时间
     * @return
     */
    public long getLeftSettingLeagueCd(){
        // The 86400000 ms (24 h) cooldown starts at the last voluntary discharge. For example, a
        // discharge 10 h ago leaves 14 h, or 50400000 ms. A time of 0 (never discharged) yields 0
        // because the elapsed time exceeds a day.
        long  leftSetLeagueTime = 86400000L - (System.currentTimeMillis()-this.lastDischargeLeagueTime);
        return  leftSetLeagueTime > 0 ?leftSetLeagueTime :0;            
    }
    
    /**
     * 获得敌对剩余时间
     * 
     * @return
     */
    public long getLeftFoeTime() {
        // Counts down from startFoeTime over Def.tong_foe_duration and never goes below 0. After
        // clearFoeTong sets startFoeTime to 0, this returns 0.
        long leftFoeTime = Def.tong_foe_duration - (System.currentTimeMillis() - startFoeTime);
        return leftFoeTime > 0 ? leftFoeTime : 0;
    }
    
    /**
     * 获取帮派建筑
     * 
     * @param type
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends Building> TongBuilding<T> getTongBuildingByType(BuildingType type) {
        // Unchecked cast: the caller must pick the T that matches the type, as getMemberNumLimit
        // does with BARRACK and Barrack. Returns null if the type was never added.
        return (TongBuilding<T>) buildingMap.get(type.getType());
    }
    
    /**
     * A live view of the map's values, unlike getTongMmemberList, which copies.
     */
    public Collection<TongMember> getRawTongMemberList() {
        return memberMap.values();
    }
    
    public void clearFoeTong() {
        foeTongIdHolder.set(0);
        startFoeTime = 0;
    }
    
    /**
     * @param isReq 主动解除盟帮
     */
    public void clearLeagueTong(boolean isReq) {
        // Only a voluntary discharge (isReq true) stamps the time, so only that path starts the 24
        // h cooldown in getLeftSettingLeagueCd.
        leagueTongIdHolder.set(0);
        if(isReq) {
            lastDischargeLeagueTime = System.currentTimeMillis();
        }
    }

    public List<TongMember> getTongMmemberList() {
        return new ArrayList<TongMember>(memberMap.values());
    }
    
    public List<TongBuilding<Building>> getAllBuilding() {
        return new ArrayList<TongBuilding<Building>>(buildingMap.values());
    }
    
    public void addTongMember(TongMember member){
        memberMap.put(member.getUuid(), member);
    }

    public int getTongMemberCount() {
        return memberMap.size();
    }
    
    public TongMember getTongMember(long uuid) {
        return memberMap.get(uuid);
    }
    
    public boolean isMember(long uuid) {
        return memberMap.containsKey(uuid);
    }
    
    public void removeTongMember(long uuid){
        // Besides dropping the member, resets the player's guild id to 0 and removes any pending
        // application from the same uuid.
        memberMap.remove(uuid);
        PlayerService.getPlayer(uuid).setTongId(0);//玩家所属帮派ID
        this.getApplyList().remove(uuid);
    }

    public boolean isDissolved() {
        if(status == 1) {
            return true;
        }
        return false;
    }

    public int getMemberNumLimit() {
        // The member cap comes from the barrack's current building object, so upgrading the
        // barrack through toNext raises it.
        TongBuilding<Barrack> barrack = getTongBuildingByType(BuildingType.BARRACK);
        return barrack.getBuilding().getMemberNumLimit();
    }
    /**
     * 获得在线人数
     */
    public int getOnlineNum(){
        int onlineNum = 0;
        List<TongMember> list = getTongMmemberList();
        for(TongMember mb : list){
            if(PlayerService.isOnline(mb.getUuid())){
                onlineNum ++;
            }
        }
        return onlineNum;
    }
    /**
     * 是否达到成员上限
     * @return
     */
    public boolean reachMemberLimit(){
        // True when the count is at or above the barrack limit, which also covers a count left
        // over a limit that was lowered.
        return memberMap.size() >= getMemberNumLimit();
    }
        
    public void startup(){
        // Must be called for periodic flushing to start. The returned handle is what clear
        // cancels.
        db_sf = DBFlushTimer.add(this);
    }

    public Room getRoom() {
        // The fast path returns an existing room that is still active without locking. The check
        // is repeated inside the lock so that concurrent callers create only one replacement.
        if(room != null && room.isActivate()) {
            return this.room;
        }
        synchronized (this) {
            if(room != null && room.isActivate()) {
                return this.room;
            } else {
                // Asks RoomMgr for one room of the instance type with the argument 6 and keeps the
                // first element. The room gets a "TONG" parameter pointing back to this bean.
                Room[] rs = RoomMgr.createRoom(RoomMgr.Type.instance, 6);
                this.room = rs[0];
                this.room.putParam("TONG", this);
            }
        }
        return this.room;
    }
    
    public void setRoom(Room room) {
        synchronized (this) {
            this.room = room;
        }
    }
    
    public long getTongId() {
        return tongId;
    }

    public long getStartFoeTime() {
        return startFoeTime;
    }

    public void setStartFoeTime(long startFoeTime) {
        this.startFoeTime = startFoeTime;
    }

    public TongBean getLeagueTong() {
        // An id of 0 means no alliance; otherwise the bean is looked up through TongService.
        if(getLeagueTongId() == 0) {
            return null;
        }
        return TongService.getTongByTongId(getLeagueTongId());
    }

    public long getLeagueTongId() {
        return leagueTongIdHolder.get();
    }
    
    public void setLeagueTongId(long leagueTongId) {
        leagueTongIdHolder.set(leagueTongId);
    }

    public void setTongId(long tongId) {
        this.tongId = tongId;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }
    
    public String getHostName() {
        return PlayerService.getPlayerName(hostId);
    }
    
    public LimitAtomicInteger getWealth() {
        return wealth;
    }
    
    public void setWealth(int wealth) {
        this.wealth.set(wealth);
    }

    public String getTongName() {
        return tongName;
    }

    public void setTongName(String tongName) {
        this.tongName = tongName;
    }
    
    public String getTongPurpose() {
        return tongPurpose;
    }

    public void setTongPurpose(String tongPurpose) {
        this.tongPurpose = tongPurpose;
    }

    public LimitAtomicInteger getMoney() {
        return money;
    }
    
    public void setMoney(int money) {
        this.money.set(money);
    }

    public TongBean getFoeTong() {
        // 0 means no foe, matching clearFoeTong.
        if(foeTongIdHolder.get() == 0) {
            return null;
        }
        return TongService.getTongByTongId(foeTongIdHolder.get());
    }

    public AtomicLong getFoeTongIdHolder() {
        return foeTongIdHolder;
    }
    
    public long getFoeTongId() {
        return foeTongIdHolder.get();
    }
    
    public void setFoeTongId(long foeTongId) {
        foeTongIdHolder.set(foeTongId);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    
    public LimitAtomicInteger getPopularity() {
        return popularity;
    }
    
    public void setPopularity(int popularity) {
        this.popularity.set(popularity);
    }

    public ScheduledFuture<?> getDb_sf() {
        return db_sf;
    }

    public void setDb_sf(ScheduledFuture<?> db_sf) {
        this.db_sf = db_sf;
    }

    public Map<Long, TongMember> getTongMemberMap() {
        return memberMap;
    }
    
    /**
     * Concatenates each member's encoded form with no separator added here. setMemberMapStr splits
     * the stored string on "#". Null values are skipped.
     */
    public String getMemberMapStr() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Long, TongMember> entry : memberMap.entrySet()){
            TongMember tongMember = entry.getValue();
            if(tongMember == null){
                continue;
            }else{
                sb.append(tongMember.encode());
            }
        }
        return sb.toString();
    }
    
    /**
     * Entries are added to the existing map without clearing it, so loading twice merges members.
     * Entries whose decode returns null are dropped.
     */
    public void setMemberMapStr(String memberMap) {
        if(StringUtils.isBlank(memberMap)) {
            return;
        }
        String infoArray[] = memberMap.split("#");
        for (int i = 0; i < infoArray.length; i++) {
            TongMember tongMember = TongMember.decode(infoArray[i]);
            if(tongMember != null) {
                this.memberMap.put(tongMember.getUuid(), tongMember);
            }
        }
    }
    
    public Map<Integer, TongBuilding<Building>> getBuildingMap() {
        return buildingMap;
    }

    public void setBuildingMap(Map<Integer, TongBuilding<Building>> buildingMap) {
        this.buildingMap = buildingMap;
    }
    
    public String getBuildingMapStr() {
        StringBuilder sb = new StringBuilder();
        for (TongBuilding<?> building : buildingMap.values()){
            sb.append(building.encode());
        }
        return sb.toString();
    }
    
    /**
     * Splits on "#", the terminator that TongBuilding.encode appends. Each decoded building
     * replaces the seeded one of the same type, and unparsable or blank pieces come back null and
     * are ignored.
     */
    public void setBuildingMapStr(String buildingMap) {
        if(StringUtils.isBlank(buildingMap)) {
            return;
        }
        String infoArray [] = buildingMap.split("#");
        for (int i = 0; i < infoArray.length; i++) {
            TongBuilding<Building> building = TongBuilding.decode(infoArray[i]);
            addTongBuilding(building);
        }
    }
    
    /**
     * The key is the building's own type, so a loaded building overwrites whatever the constructor
     * seeded for that type.
     */
    public void addTongBuilding(TongBuilding<Building> building) {
        if(building == null || building.getBuilding() == null) {
            return;
        }
        buildingMap.put(building.getBuilding().getType(), building);
    }

    public void setApplyList(ConcurrentLinkedQueue<Long> applyList) {
        this.applyList = applyList;
    }
    
    public ConcurrentLinkedQueue<Long> getApplyList() {
        return applyList;
    }
    
    public void setApplyListStr(String applyListStr) {
        if(StringUtils.isNotBlank(applyListStr)) {
            // The stored form ends in a trailing comma, which String.split drops. For example,
            // "12,34," gives ["12","34"]. A non-numeric piece makes Long.parseLong throw.
            String s[] = applyListStr.split(",");
            for(int i = 0; i < s.length; i++) {
                if(s[i] != null) {
                    applyList.add(Long.parseLong(s[i]));
                }
            }
        }
    }
    
    public String getApplyListStr() {
        StringBuilder sb = new StringBuilder();
        for (Long applyId: applyList){
            // Every id gets a trailing comma, including the last one. An empty queue gives "".
            sb.append(applyId).append(',');
        }
        return sb.toString();
    }    
    
    /**
     * Entry point for the flush timer. Catching here keeps a failed write from throwing out of
     * run.
     */
    public void run() {
        try {
            this.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the scheduled flush without interrupting a running one, and only then does the final
     * flush. Doing it in this order means no periodic flush is left scheduled once the guild is
     * closing.
     */
    public void clear() {
        try {
            if(db_sf != null) {
                synchronized(db_sf) {
                    db_sf.cancel(false);
                    db_sf = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        runClose();
    }
    
    private void runClose() {
        try {
            // The listener runs after this flush, so the guild leaves TongService's cache only
            // once its last state has been handed to the writer.
            this.flush(new NioDbListener(){
                @Override
                public void run(AbstractDTO dto) {
                    TongService.removeTongCache(dto._readKey());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int delay() {
        return 3600;
    }

    @SuppressWarnings("rawtypes")
    protected Map<String, ClassType> readStorageColAndClass() {
        return classmap;
    }

    /**
     * Supplies the key column value, tongId, which classmap leaves out.
     */
    protected long _readDefColKeyValue() {
        return tongId;
    }

    public long getLastDischargeLeagueTime() {
        return lastDischargeLeagueTime;
    }

    public void setLastDischargeLeagueTime(long lastDischargeLeagueTime) {
        this.lastDischargeLeagueTime = lastDischargeLeagueTime;
    }
    
    public TongPkInfo getPkInfo() {
        return pkInfo;
    }

    public void setPkInfo(TongPkInfo pkInfo) {
        this.pkInfo = pkInfo;
    }
    
    public String getPkInfoStr() {
        return pkInfo.encode();
    }
    
    public void setPkInfoStr(String pkInfoStr) {
        if(StringUtils.isBlank(pkInfoStr)) {
            return;
        }
        pkInfo = TongPkInfo.decode(pkInfoStr);
    }

    public AtomicInteger getPayArmCount() {
        return payArmCount;
    }

    public void setPayArmCount(AtomicInteger payArmCount) {
        this.payArmCount = payArmCount;
    }

    public AtomicInteger getTodayPayArmCount() {
        // The daily count is reset lazily on read when the last payment was not today. It is not
        // reset elsewhere except in incPayArm.
        if(!DateUtils.isToday(new Date(lastPayArmTime))) {
            todayPayArmCount.set(0);  
        }
        return todayPayArmCount;
    }

    public void setTodayPayArmCount(AtomicInteger todayPayArmCount) {
        // A loaded daily count is accepted only if lastPayArmTime is already today. lastPayArmTime
        // must therefore be set before this during loading; with its default of 0, the stored
        // count is discarded.
        if(DateUtils.isToday(new Date(lastPayArmTime))) {//今日
            this.todayPayArmCount = todayPayArmCount;
        }
    }

    public long getLastPayArmTime() {
        return lastPayArmTime;
    }

    public void setLastPayArmTime(long lastPayArmTime) {
        this.lastPayArmTime = lastPayArmTime;
    }

    public int getAuctionPopularity() {
        return auctionPopularity;
    }

    public void setAuctionPopularity(int auctionPopularity) {
        this.auctionPopularity = auctionPopularity;
    }

    public AtomicLong getLeagueTongIdHolder() {
        return leagueTongIdHolder;
    }

    public AtomicInteger getPkStatus() {
        return pkInfo.getPkStatus();
    }

    /**
     * The skill level cap comes from the college's current building, as the member cap comes from
     * the barrack.
     */
    public int getSkillLvLimit() {
        TongBuilding<College> college = getTongBuildingByType(BuildingType.COLLEGE);
        return college.getBuilding().getSkillLevelLimit();
    }

    public int getBuildingTotalLv() {
        int totalLv = 0;
        // Includes every entry in buildingMap, which after the constructor means one per
        // BuildingType.
        for(TongBuilding<?> tb : this.buildingMap.values()) {
            totalLv += tb.getLv();
        }
        return totalLv;
    }
    
    public boolean isAvalonGuardTong(){
        return TongService.getAvalonGuardInfo().isGuardTong(getTongId());
    }
    
    public List<TongBuilding<?>> getBuildingList() {
        // The list follows BuildingType declaration order. A type missing from the map appears as
        // a null element.
        BuildingType[] bts = BuildingType.values();
        List<TongBuilding<?>> list = new ArrayList<TongBuilding<?>>(bts.length);
        for(BuildingType bt : bts) {
            list.add(getTongBuildingByType(bt));
        }
        return list;
    }

    public int getTodayPopularity() {
        return todayPopularity;
    }

    public void setTodayPopularity(int todayPopularity) {
        this.todayPopularity = todayPopularity;
    }
    /**
     * Unlike the daily pay count, nothing in this class resets this value at day change. Callers
     * handle that through setTodayPopularity.
     */
    public void incTodayPopularity(int value) {
        this.todayPopularity += value;
    }

    public long getLastIncPopularityTime() {
        return lastIncPopularityTime;
    }

    public void setLastIncPopularityTime(long lastIncPopularityTime) {
        this.lastIncPopularityTime = lastIncPopularityTime;
    }
    /**
     * 设置运行时参数数据
     * @param key
     * @param value
     */
    public void putRuntimeParams(String key, Object value){
        // Only in memory; see runtimeParams.
        runtimeParams.put(key, value);
    }
    /**
     * 获得运行时参数数据
     * @param key
     */
    public Object getRuntimeParams(String key){
       return runtimeParams.get(key);
    }
}
