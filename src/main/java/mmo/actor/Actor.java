/*
 * Base for every in-world game object, keyed by a numeric uuid whose ten-million digit marks
 * players, NPCs and pets. Subclasses supply all combat stats through abstract getters. The shared
 * logic here reads those stats to clamp HP/MP changes and push percentage or value updates to
 * clients. The state flags live as bits in one int. The nested ActorSceneAttribute holds position,
 * room id, the known-object map and summoned actors, and most notifications target uuids taken
 * from that map. Attack and relation checks combine fight camps, room type (instance or not), and
 * team, guild and task services.
 */
package mmo.actor;

import common.TimerManager;
import common.astar.AStarFindPath;
import common.astar.PhysicsManager;
import common.astar.utils.Vector2Df;

import engine.utils.GConcurrentHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import mmo.PlayerService;
import mmo.function.Evn;
import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.pk.PkMsg;
import mmo.pk.buff.AbsBuff;
import mmo.pk.buff.BuffManager;
import mmo.skill.SkillBean;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.team.TeamService;
import mmo.tong.TongService;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCMaxMp;
import protocol.serverpackets.SCRemoveActor;
import protocol.serverpackets.SCUpdateMp;

/**
 * 所有实体游戏对象的基类(角色/怪物/...) 将所有游戏对象UUID化
 */
public abstract class Actor implements Serializable {
  /**
   * Each constant carries an int code exposed by getCode. getOpenKill falls back to place whenever
   * the current room's map is not open-kill, otherwise it returns the stored mode (default all).
   */
  public enum OpenKill {
    place(2), tong(1), all(0);
    private int code;

    OpenKill(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }
  }

  /**
   * Identity used for known-object map keys, client notifications and the isPlayer/isNpc/isPet
   * digit tests.
   */
  protected long _uuid;
  /** action tile x */
  public int tx, ty;
  /** 出生时间 */
  public long bronTime = System.currentTimeMillis();
  /** 攻击目标 uuid */
  public long attackUuid = 0;
  /** */
  protected ActorSceneAttribute _knownlist = new ActorSceneAttribute();
  /** */
  public Map<Integer, Long> colddown = new HashMap<Integer, Long>();
  /** 所属者 的uuid（召唤兽等所属玩家） */
  public long belongUuid;
  /** 比较目标 */
  public long compareUuid;
  /** 战斗阵营 */
  public int fightCamp = -1;
  /** 最后被pk的uuid */
  public long lastBePkUuid = 0;
  /** 最后行动时间 */
  public long lastActionTime = 0;
  /** 最后pk时间 */
  public long lastPkTime = 0;
  /** 最后被pk时间 */
  public long lastBePkTime = 0;
  /** 最后掉血时间 */
  public long lastLostHpTime = 0;
  /** pk状态变化时间 */
  public long pkStatusChange = 0;
  private int xp;
  public boolean skillrelase = false;
  public int isSkill = 0;
  public int isAttack = 0;
  /** 技能临时目标 */
  public long skillTempTagerUuid;
  // 状态位:
  // 0-非活动状态
  // 1-攻击
  // 2-死亡
  // 4-复活
  // 8-跟随
  // 0x20-地图跳转
  // 0x40-托管
  // 0x80-在线
  // 0x100-交易
  // 0x200-自由碰撞
  // 0x1000-钓鱼
  /** 当前状态 */
  protected int currState = 0;
  /** 原始状态 */
  protected int oldState = 0;
  /**
   * Returned as is by getCollideRadius; nothing in this class assigns it, so it stays 0 unless a
   * subclass sets it.
   */
  protected int collideRadius;
  /** 发送详细更新范围 */
  private int xRage = 800;
  /** 发送详细更新范围 */
  private int yRage = 480;
  /** 是否活动 */
  public boolean isActive = true;

  /** 任务id */
  public int taskId;

  /** 调度列表对象 */
  private List<ScheduledFuture> scheduledFutures = new ArrayList<ScheduledFuture>();

  /** pk 类型 */
  private OpenKill openKill = OpenKill.all;

  public GConcurrentHashMap<String, Integer> stateAttCache = new GConcurrentHashMap();

  /** 上次发送的蓝量 */
  public int radioMp;
  /** 上次发送的最大蓝量 */
  public int radioMaxMp;

  /**
   * Only the uuid is stored; the scene attribute, cooldown map and timer list come from field
   * initializers, so position starts at (0,0) and room id at 0 until setRoom or setRoomId is
   * called.
   */
  public Actor(long _uuid) {
    this._uuid = _uuid;
  }

  public long getUuid() {
    return _uuid;
  }

  public void setOpenKill(OpenKill ok) {
    this.openKill = ok;
  }

  /**
   * Dereferences the room resolved from the current room id, so the actor must be in a room that
   * RoomMgr knows; a null room throws here.
   */
  public OpenKill getOpenKill() {
    Room r = getSceneAttribute().getRoom();
    if (!r.getMap().isOpenKill()) {
      return OpenKill.place;
    }
    return openKill;
  }

  /**
   * 添加一个定时任务 
   */
  public void addTimer(IActorTimer runner) {
    // ONE schedules through scheduleOne without keeping the future, so clearTimer cannot cancel
    // it. MORE, schedule and scheduleMany keep their futures in scheduledFutures for later
    // cancellation.
    switch (runner.getType()) {
      case ONE: {
        TimerManager.scheduleOne(runner, runner.delay(), runner.getUnit());
        break;
      }
      case MORE: {
        ScheduledFuture sf = TimerManager.scheduleOne(runner, runner.delay(), runner.getUnit());
        this.scheduledFutures.add(sf);
        break;
      }
      case schedule: {
        ScheduledFuture sf = TimerManager.schedule(runner, runner.delay(), runner.getUnit());
        this.scheduledFutures.add(sf);
        break;
      }
      case scheduleMany: {
        ScheduledFuture sf = TimerManager.scheduleMany(runner, runner.delay(), runner.getUnit());
        this.scheduledFutures.add(sf);
        break;
      }
    }
  }

  /**
   * 移除对象已经添加的所有定时对象
   */
  public void clearTimer() {
    // Cancels each kept future with interruption. The list is not emptied, so later calls go over
    // the same futures again.
    try {
      for (ScheduledFuture<IActorTimer> sfs : scheduledFutures) {
        if (sfs != null) {
          sfs.cancel(true);
        }
      }
    }
    catch (Exception e) {
      // The try wraps the whole loop, so an exception from one cancel stops the remaining
      // cancellations after printing the trace.
      e.printStackTrace();
    }
  }


  /**
   * Stat getters implemented per actor kind; incHp, incMp, the percent helpers and the relation
   * checks all read through them.
   */
  public abstract int getSpeed();

  public abstract int getStr();

  public abstract int getAgi();

  public abstract int getSpi();

  public abstract int getSta();

  public abstract int getPhyAttack();

  public abstract int getPhymp();

  public abstract int getMpAttack();

  public abstract int getAttack();

  public abstract int getDefPhy();

  public abstract int getDefMp();

  public abstract int getHp();

  /**
   * Percentage is capped at 100 and raised to 1 for any living actor. Example: hp 3 of 1000 gives
   * 0.3, truncated to 0 but returned as 1; hp 1200 of 1000 gives 120, capped to 100.
   */
  public int getHpPercent() {
    int i = (int) (getHp() * 100.0f / getMaxHp());
    i = i > 100 ? 100 : i;
    return i == 0 ? getHp() > 0 ? 1 : 0 : i;
  }

  public abstract void setHp(int hp);
  
  public abstract int getMaxHp();
  public abstract int getMp();
  
  /**
   * 防止魔法百分比小于一的时候 百分比 一直为0
   * @return
   */
  public int getMpPercent() {
    // getMp()*100 is computed in int before the float division. Example: mp 4 of 500 gives 0.8,
    // truncated to 0 but returned as 1 because mp is positive; unlike getHpPercent there is no 100
    // cap.
    int i = (int) ((float) (getMp() * 100) / getMaxMp());
    return i == 0 ? getMp() > 0 ? 1 : 0 : i;
  }

  public abstract void setMp(int mp);
  
  public abstract int getMaxMp();

  public abstract String getName();

  public abstract int getLv();

  public abstract int getHit();

  public abstract int getDodge();

  public abstract int getDodgeBase();

  public abstract int getCri();

  public abstract int getCribase();

  public abstract int getRes();

  public abstract int getDmgAdd();
  
  public abstract int getDmgReduce();
  
  public abstract int getDmgReducePer();

  public abstract int getStrike();

  public abstract int getNature();

  public abstract int getHoly();

  public abstract int getChaos();

  public abstract int getStrikeRes();

  public abstract int getNatureRes();

  public abstract int getChaosRes();

  public abstract int getHolyRes();

  public abstract int getComaRes();

  public abstract int getFearRes();

  public abstract int getSilentRes();

  public abstract int getAtkType();

  public abstract int getHpRecover();

  public abstract int getMpRecover();

  public abstract int getMpreduce();

  public abstract int getIgnore();
  
  public abstract int getHealAdd();

  protected Actor getThisActor() {
    return this;
  }

  public abstract int getAniId();

  public abstract int getReviveTime();

  public abstract void revive();

  public abstract int getExp();

  public abstract int getPkSpeed();

  public int getExteriorId() {
    return 0;
  }

  /**
   * 修改血量
   * @param hp
   * @return
   */
  public int incHp(int hp) {
    // Passes flag false, so an actor whose hp is already 0 or below is not changed by this
    // overload.
    return incHp(hp, false);
  }

  /**
   * 修改血量并通知治疗效果
   * @param evn
   * @param hp
   * @return
   */
  public int incHp(Evn evn, int hp) {
    // Applies the change first, then reports the requested amount (not the clamped one) with
    // update code 23. A self-cast notifies only this actor. Another caster with a positive uuid
    // notifies this actor, and the caster too if it is in this actor's known list. A caster uuid
    // of 0 or below sends nothing.
    int j = incHp(hp);
    if (evn != null) {
      if (evn.relaseUuid == this.getUuid()) {
        //自己的治疗作用 通知自己
        SCActorUpdate.update(getUuid(), getUuid(), 23, hp);
      }
      else if (evn.relaseUuid > 0) {
        SCActorUpdate.update(getUuid(), getUuid(), 23, hp);
        if (this.getSceneAttribute().getActor(evn.relaseUuid) != null) {
          // 通知释放者治疗效果
          SCActorUpdate.update(evn.relaseUuid, getUuid(), 23, hp);
        }
      }
    }
    return j;
  }

  /**
   * A null msg makes this a plain change. Otherwise the source (msg.uuid) and the target record's
   * uuid are each notified when they are player uuids; if both are the same player, two messages
   * go out.
   */
  public int incHp(PkMsg msg, int hp) {
    int j = incHp(hp);
    if (msg == null) {
      return j;
    }

    if (Actor.isPlayer(msg.uuid)) {
      // 通知释放者治疗效果
      SCActorUpdate.update(msg.uuid, getUuid(), 23, hp);
    }
    if (Actor.isPlayer(msg.tager.tagerUuid)) {
      // 通知目标治疗效果
      SCActorUpdate.update(msg.tager.tagerUuid, getUuid(), 23, hp);
    }
    return j;
  }

  /**
   * 修改血量
   * @param hp 修改量 + / -
   * @param flag 是否允许复活
   * @return 实际修改值
   */
  public int incHp(int hp, boolean flag) {
    // Order matters. Zero is ignored, and a negative amount stamps lastLostHpTime even when a dead
    // actor's change is then skipped. With flag false nothing changes at hp 0 or below, and
    // healing at full hp is ignored. The result is clamped to [0, max] and the death bit follows
    // it. The requested amount is returned: hp 990 of 1000 healed by 50 is set to 1000 but returns
    // 50.
    if (hp == 0) {
      // 无效修改
      return 0;
    }
    //每次掉血 都会是 最新时间
    if (hp < 0) {
      lastLostHpTime = System.currentTimeMillis();
    }
    if (!flag && getHp() <= 0) {
      return 0;
    }
    int maxHp = getMaxHp();
    // 回血时已满血则不修改
    if (hp > 0 && getHp() >= maxHp) {
      return 0;
    }
    int h = getHp() + hp;
    int temp = getHp();
    if (h < 0) {
      h = 0;
    }
    if (h > maxHp) {
      h = maxHp;
    }
    setHp(h);
    if (h <= 0) {
      // 死亡标志
      setIsDeath(true);
    }
    else {
      setIsDeath(false);
    }
    // Broadcasts only when the integer percentage changes. Example with max 1000: 505 to 502 stays
    // at 50, so nothing is sent; 505 to 495 goes from 50 to 49, so 49 is sent to nearby players
    // and to itself if it is a player.
    if (h * 100 / maxHp != temp * 100 / maxHp) {
      //更新附近玩家我自己的血
      SCActorUpdate.update(this.getSceneAttribute().getKnownPlayerListHaveMe(), getUuid(), 2, h * 100 / maxHp);
    }
   
    return hp;
  }

  /**
   * 修改蓝量
   * @param mp
   * @return
   */
  public int incMp(int mp) {
    return incMp(mp, false);
  }

  /**
   * 修改蓝量并发送相关的通知
   */
  public int incMp(int mp, boolean flag) {
    // Unlike incHp, the flag-false guard blocks only a negative current mp, so an actor at 0 mp
    // can still regain. A max of 0 makes the call a no-op and avoids dividing by zero below. The
    // requested amount is returned, as in incHp.
    if (!flag && getMp() < 0) {
      return 0;
    }
    int maxMp = getMaxMp();
    if (maxMp == 0) {
      return 0;
    }
    if (mp > 0 && getMp() >= maxMp) {
      return 0;
    }
    int temp = getMp();
    int m = getMp() + mp;
    if (m < 0) {
      m = 0;
    }
    if (m > maxMp) {
      m = maxMp;
    }
    setMp(m);
    // A monster whose integer percentage changed broadcasts code 3 to known players. Every other
    // case, including a monster with an unchanged percentage, takes the else branch and sends max
    // and current mp to its own uuid. Each value is sent only when it differs from the cached
    // radioMaxMp/radioMp, which are then updated.
    if (this instanceof Monster && m * 100 / maxMp != temp * 100 / maxMp) {
      SCActorUpdate.update(this.getSceneAttribute().getKnownPlayerList(), getUuid(), 3, m * 100 / maxMp);
    }
    else {
      if (radioMaxMp != maxMp) {
        SCMaxMp.sendC(this.getUuid(), maxMp);
        this.radioMaxMp = maxMp;
      }
      if (this.radioMp != m) {
        SCUpdateMp.sendC(this.getUuid(), m);
        this.radioMp = m;
      }
    }
    return mp;
  }

  /**
   * A self-sourced change notifies only when the uuid is a player's, using code 24. Any other
   * source adds the requested mp to the target record's addhurtMp, even if incMp applied nothing.
   */
  public int incMp(PkMsg msg, int mp) {
    int j = incMp(mp);
    if (msg == null) {
      return j;
    }
    if (msg.uuid == this.getUuid()) {
      // 仅仅通知自己
      if (Actor.isPlayer(msg.uuid)) {
        SCActorUpdate.update(msg.uuid, msg.uuid, 24, mp);
      }
    }
    else {
      //pk 蓝量变化的积累
      msg.tager.addhurtMp += mp;
    }

    return j;
  }

  /**
   * 回蓝通知 专用
   * @param evn
   * @param mp
   * @return
   */
  public int incMp(Evn evn, int mp) {

    // Same notification pattern as incHp(Evn, int) but with update code 24 and the requested mp
    // amount.
    int j = incMp(mp);
    if (evn != null) {
      if (evn.relaseUuid == this.getUuid()) {
        //自己的作用 通知自己
        SCActorUpdate.update(getUuid(), getUuid(), 24, mp);
      }
      else if (evn.relaseUuid > 0) {
        SCActorUpdate.update(getUuid(), getUuid(), 24, mp);
        if (this.getSceneAttribute().getActor(evn.relaseUuid) != null) {
          // 通知释放者效果
          SCActorUpdate.update(evn.relaseUuid, getUuid(), 24, mp);
        }
      }
    }
    return j;
  }


  /**
   * Default lookups return 0, so getRealhit, getRealdodge and getBuffValueByFuncKey yield 0 unless
   * a subclass overrides these.
   */
  public int getAllValue(String functionKey) {
    return 0;
  }

  public int getBuffValue(String functionKey) {
    return 0;
  }

  /**
   * 根据functionKey查找到buff,再根据buff的attrs获取相关的值
   * @param functionKey
   * @return
   */
  public int getBuffValueByFuncKey(String functionKey) {
    int value = getBuffValue(functionKey);
    return value;
  }

  /**
   * 范围属性定制
   */
  public ActorSceneAttribute getSceneAttribute() {
    return _knownlist;
  }

  /** 本地坐标 */
  public int getX() {
    return _knownlist.getCurrX();
  }

  /** 本地坐标 */
  public int getY() {
    return _knownlist.getCurrY();
  }

  public void setX(int x) {
    _knownlist.setCurrX(x);
  }

  public void setY(int y) {
    _knownlist.setCurrY(y);
  }

  /**
   * Resetting the last synchronized coordinates makes the new spot count as already synced.
   * setX/setY alone leave the old ones, so isSynchronizationXY can then report a pending sync.
   */
  public void setXY(int x, int y) {
    _knownlist.setCurrX(x);
    _knownlist.setCurrY(y);
    _knownlist.resetRadioXY();
  }

  /**
   * 初始化对象的位置
   */
  public abstract void initLocation(int x, int y);

  /**
   * 可视范围
   */
  public abstract int getVisibleRadius();

  public abstract void setVisibleRadius();

  /**
   * 碰撞范围
   */
  public int getCollideRadius() {
    return collideRadius;
  }

  /**
   * AI 思考事件
   * 
   * @param objs 参数数组
   */
  public abstract void onEvtThink(Object ... objs);
  
  /**
   * Uses the digit at the ten-million place. Example: 100000005/10000000 = 10, 10%10 = 0, so it is
   * a player; 120000005 gives 12, 12%10 = 2, so it is not. Any uuid below 10000000, including 0
   * and negatives, is rejected.
   */
  public static boolean isPlayer(long uuid) {
    if (uuid == 0 || uuid < 10000000) {
      return false;
    }
    if (uuid / 10000000 % 10 == 0) {
      return true;
    }
    return false;
  }

  /**
   * True when the ten-million digit is 1, e.g. 10000001 gives 1; 0 is rejected.
   */
  public static boolean isNpc(long uuid) {
    if (uuid == 0) {
      return false;
    }
    if (uuid / 10000000 % 10 == 1) {
      return true;
    }
    return false;
  }

  /**
   * Applies the same digit test as isNpc (digit 1), so for any uuid the two return the same
   * result.
   */
  public static boolean isMon(long uuid) {
    if (uuid == 0) {
      return false;
    }
    if (uuid / 10000000 % 10 == 1) {
      return true;
    }
    return false;
  }

  /**
   * True when the ten-million digit is 4, e.g. 40000007 gives 4.
   */
  public static boolean isPet(long uuid) {
    if (uuid == 0) {
      return false;
    }
    if (uuid / 10000000 % 10 == 4) {
      return true;
    }
    return false;
  }

  /**
   * 获取当前活动状态
   */
  public int getCurrState() {
    return currState;
  }

  public void setCurrState(int currState) {
    this.currState = currState;
  }

  public int getOldState() {
    return oldState;
  }

  public void setOldState(int oldState) {
    this.oldState = oldState;
  }

  /**
   * 获取是否处于攻击状态
   */
  public boolean isAttack() {
    // Each isX test checks one bit of currState, following the bit table above; the setters OR in
    // or mask out only their own bit.
    if ((getCurrState() & 1) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Clearing the bit also resets attackUuid, but only for Player. When the bit actually changed,
   * pkStatusChange is stamped, and a player uuid gets code 10 sent to itself; setting an unchanged
   * value sends nothing.
   */
  public void setIsAttack(boolean value) {
    int state = getCurrState();
    if (value) {
      currState |= 1;
    }
    else {
      currState &= ~1;
      if (this instanceof Player) {
        attackUuid = 0L;
      }
    }
    if (currState != state) {
      pkStatusChange = System.currentTimeMillis();
      //只发送给玩家自己
      if (Actor.isPlayer(getUuid())) {
        SCActorUpdate.update(getUuid(), getUuid(), 10, value ? 1 : 0);
      }
    }
  }

  /**
   * 获取是否处于跟随状态
   */
  public boolean isFollow() {
    if ((getCurrState() & 8) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Sends code 15 to its own uuid on every call, even when the bit already had the requested
   * value.
   */
  public void setIsFollow(boolean value) {
    int state = getCurrState();
    if (value) {
      currState |= 8;
      SCActorUpdate.update(_uuid, _uuid, 15, 1);
    }
    else {
      currState &= ~8;
      SCActorUpdate.update(_uuid, _uuid, 15, 0);
    }
  }

  /**
   * 获取是否处于死亡状态
   */
  public boolean isDeath() {
    if ((getCurrState() & 2) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Sends no notification; incHp keeps this bit in step with hp after each applied change.
   */
  public void setIsDeath(boolean value) {
    if (value) {
      currState |= 2;
    }
    else {
      currState &= ~2;
    }
  }

  /**
   * 获取是否处于复活状态
   */
  public boolean isRevive() {
    if ((getCurrState() & 4) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setIsRevive(boolean value) {
    if (value) {
      currState |= 4;
    }
    else {
      currState &= ~4;
    }
  }

  /**
   * 获取是否处于处于托管状态
   */
  public boolean isTrusteeship() {
    if ((getCurrState() & 0x40) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setIsTrusteeship(boolean value) {
    if (value) {
      currState |= 0x40;
    }
    else {
      currState &= ~0x40;
    }
  }

  /**
   * 获取是否处于非活动状态
   */
  public boolean isNON() {
    // True only when no bit at all is set, so an online actor (0x80) is never NON.
    if (getCurrState() == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setIsFish(boolean value) {
    if (value) {
      currState |= 0x1000;
    }
    else {
      currState &= ~0x1000;
    }

  }

  /**
   * 是否在钓鱼中
   * @return
   */
  public boolean isFish() {
    if ((getCurrState() & 0x1000) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * 设置非活动状态
   */
  public void setIsNON() {
    // Clears every bit at once, including online, death and fishing.
    setCurrState(0);
  }

  /**
   * 是否处于地图跳转中
   */
  public boolean isMapSkip() {
    // The 0x20 bit is only read in this class; nothing here sets it.
    if ((getCurrState() & 0x20) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public boolean isOnline() {
    if ((getCurrState() & 0x80) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Going offline records logoutTime on the scene attribute; going online leaves the previous
   * logoutTime.
   */
  public void setIsOnline(boolean value) {
    if (value) {
      currState |= 0x80;
    }
    else {
      currState &= ~0x80;
    }
    if (!value) {
      //记录下线时间
      getSceneAttribute().logoutTime = System.currentTimeMillis();
    }
  }

  public boolean isBusiness() {
    if ((getCurrState() & 0x100) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setIsBusiness(boolean value) {
    if (value) {
      currState |= 0x100;
    }
    else {
      currState &= ~0x100;
    }
  }

  /**
   * 是否处于自由碰撞
   * @return
   */
  public boolean isFreeCollide() {
    // Instance rooms always return false whatever the bit says. A null room fails instanceof, so
    // the bit decides.
    if (this.getSceneAttribute().getRoom() instanceof InstanceRoom) {
      return false;
    }
    if ((getCurrState() & 0x200) != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * 设置自由碰撞
   */
  public void setIsFreeCollide(boolean value) {
    if (value) {
      currState |= 0x200;
       
    }
    else {
      currState &= ~0x200;
    }
  }
  
  /**
   * 碰撞判断
   * @return
   */
  public boolean isCollide() {
    // Collision applies only when none of these states holds; any single one of them disables it.
    if (isAttack() || isDeath() || isRevive() || isFollow()
        || isMapSkip() || isBusiness() || isFreeCollide()) {
      return false;
    }
    return true;
  }

  public void setxRage(int xRage) {
    this.xRage = xRage;
  }

  public int getxRage() {
    return this.xRage;
  }

  public void setyRage(int yRage) {
    this.yRage = yRage;
  }

  public int getyRage() {
    return this.yRage;
  }


  /**
   * 返回当前所拥有技能的列表
   */
  public abstract List<SkillBean> getSkills();

  /**
   * The SkillBean is built with skid first and skCid second. It is appended to the list from
   * getSkills, so that list must be the subclass's live, mutable list.
   */
  public void addSkill(int skCid, int skid) {
    SkillBean bean = new SkillBean(skid, skCid);
    this.getSkills().add(bean);
  }

  /**
   * 增加经验
   * @param exp 
   * @return 
   */
  public boolean incExp(int exp, String log) {
    // Default ignores the amount and reports success; incMoney likewise returns 0.
    return true;
  }

  public int incMoney(int m, String log) {
    return 0;
  }


  /**
   * pk前执行buff
   * @param msg 事件
   */
  public abstract void runBeforePkBuffs(PkMsg msg);

  public abstract void runEndPkBuffs(PkMsg msg);

  public abstract AbsBuff addBuff(long fromUuid, int buffId);

  public abstract BuffManager.Buffs getBuffs();

  public abstract void dropItem(PkMsg msg);

  public void deadAi() {
  } ;

  public int getRealhit(){
	    return getAllValue("realhit");
  }
  
  public int getRealdodge(){
	    return getAllValue("realdodge");
  }
  
  /**
   * A*寻路查找路径  根据目标坐标 找到该移动所有中间坐标
   * @param tx 目标x
   * @param ty 目标y
   * @return 移动中间坐标集合, 不可移动时为null
   */
  public List<Vector2Df> findRoad(int tx, int ty) {
    // Speed 0 means no path. A checkPhysic result of -1 (obstacle) also returns null. For result 1
    // an empty A* path returns null; for any other result an empty path is kept, giving just the
    // end point. The target is always appended as the last node.
    if (this.getSpeed() == 0) {
      return null;
    }

    //检测目标路径点状态
    int canMove = PhysicsManager.getMap(getSceneAttribute().getRoom().getMapId()).checkPhysic(getX(), getY(), tx, ty);
    //障碍
    if (canMove == -1) {
      return null;
    }

    //完成寻路路径对象
    ArrayList<Vector2Df> roadNodes = new ArrayList();

    //移动的当前坐标
    Vector2Df start = new Vector2Df(getX(), getY());
    Vector2Df end = new Vector2Df(tx, ty);
    if (canMove == 1) {
      //A星查找路径
      AStarFindPath.searchRoad(getSceneAttribute().getRoom().getMapId(), roadNodes, start, end);
      if (roadNodes.size() == 0) {
        return null;
      }
    }
    else {
      AStarFindPath.searchRoad(getSceneAttribute().getRoom().getMapId(), roadNodes, start, end);
    }
    roadNodes.add(end);
    return roadNodes;
  }
	  
  /**
   * Checks run in this order: a dead or map-skipping target is rejected, then friends and
   * teammates. An enemy camp allows the attack, two monsters never fight, and everything else may
   * attack. isTeam defaults to false here.
   */
  public boolean canAttack(Actor a){
    if(a.isDeath()){
      return false;
    }
    if(a.isMapSkip()){
      return false;
    }
    if(isFriendCamp(a)){
      return false;
    }
   
    if(isTeam(a)){
      return false;
    }
    if(a.isMapSkip()){
      return false;
    }
    
    if(isEnemyCamp(a)){
      return true;
    }
    if (this instanceof Monster && a instanceof Monster) {
      return false;
    }
    return true;
  }
  
  /**
   * When both camps are set, equality alone decides. Otherwise a player attacking a monster
   * outside instances is an enemy, as is a camp-less monster anywhere, and a monster sees a
   * camp-less player as an enemy. Example: a camp-less player against a camp-3 monster inside an
   * instance gets false.
   */
  public boolean isEnemyCamp(Actor a){
      //同阵营
      if (fightCamp != -1 && a.fightCamp != -1 && fightCamp == a.fightCamp) {
        return false;
      }
      //不同阵营
      if (fightCamp != -1 && a.fightCamp != -1 && fightCamp != a.fightCamp) {
        return true;
      }
      
      if(RoomMgr.isInstance(this.getSceneAttribute().getRoomId()) && 
         fightCamp != -1 && a.fightCamp != -1 && fightCamp != a.fightCamp 
        ){
        return true;
      }
    
      //非副本中玩家打怪
      if(this instanceof Player && !RoomMgr.isInstance(this.getSceneAttribute().getRoomId()) &&  a instanceof Monster){
        return true;
      }
      
      //无阵营怪物
      if(this instanceof Player && a instanceof Monster && a.fightCamp==-1){
        return true;
      }
      
      if(this instanceof Monster && a instanceof Player && a.fightCamp==-1){
        return true;
      }
      return false;
  }
  
  /**
   * Friendship exists only inside instance rooms, and only when this actor has a camp equal to the
   * target's; outside instances it is always false.
   */
  public boolean isFriendCamp(Actor a){

    if(RoomMgr.isInstance(this.getSceneAttribute().getRoomId())){
      if(fightCamp != -1 && fightCamp == a.fightCamp){
        return true;
      }
    }
    return false;
  }
  
  
  /**
   * 是否同队
   * @param a
   * @return
   */
  public boolean isTeam(Actor a){
    return false;
  }

  /**
   * 名字是否是红色
   */
  public boolean isRedColor(){
	return true;
  }

  /**
   * 名字是否是 黄色（金色）
   */
  public boolean isYellowColor(){
	return false;
  }
  
  /**
   * 获取光效
   */
  public List<Integer> getEffects(){
	return new ArrayList<Integer>(1);
  	
  }
  
  /**
   * 是否是比较目标
   * @param a
   * @return
   */
  public boolean isCompare(Actor a){
	// Both compare uuids must be nonzero and equal, so two actors with no compare target (0) never
	// match.
	if(compareUuid!=0 && a.compareUuid!=0 && a.compareUuid == compareUuid){
		return true;
	}
	return false;
	  }
  
  /**
   * 阵营关系关系
   * @param tager
   * @return 0 中立 1是友军 2是敌人 4 是自己公会 8是自己队伍成员
   */
	public int getRelation(Actor tager)  {
		// Builds a flag mask: 1 friend (only if not enemy), 2 enemy, 4 same guild, 8 same team
		// (both players), 16 red name, 32 yellow name, 64 same compare target, 0x8000000
		// unselectable, 0x4000000 trap monster. For a Player this, it also sets 0x80/0x100 for
		// camp 1/2 and 0x200/0x400 from the task checks. Example: a player against a camp-less
		// monster outside instances, with no active tasks, gives 2|16 = 18. Exceptions print and
		// yield 0.
		try {
			int i=0;
			boolean isen = isEnemyCamp(tager);
			
			
			if(!isen && isFriendCamp(tager)){
				  i|=1;
			}
			
			if (isen) {
				i|=2;
			}
			if (Actor.isPlayer(this.getUuid()) && Actor.isPlayer(tager.getUuid())
				&& TongService.isSameTong(this.getUuid(), tager.getUuid())) {
				i|=4;
			}
			if (Actor.isPlayer(this.getUuid()) && Actor.isPlayer(tager.getUuid())
				 && TeamService.isSameTeam(this.getUuid(),tager.getUuid())) {
				i|=8;
			}
		
		  if(isRedColor()){
			i|=16;
		  }
			
		  if(isYellowColor()){
				i|=32;
			  }
		  if(this.isCompare(tager)){
			  i|=64;
		  }
		  if(this.cantSelect(tager)){
			  i|=0x8000000; //不可选中
		  }
		  if(this instanceof Monster && ((Monster)this).getTemplate().getIsBlood()==1){
			  i|=0x4000000; //机关
		  }
		  
		  //阵营
		  if(this instanceof Player){
			  if(this.isCampRed()){
				i|=0x80;  
			  }
			  if(this.isCampBule()){
				  i|=0x100;
			  }
			  if(this.isCarryArms()){
				  i|=0x200;
			  }
			  if(this.isInterceptArms()){
				  i|=0x400;
			  }
		  }
			
			return i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
  
  
	
	/**
	 * a 是否不可被自己选中
	 * @param a
	 * @return
	 */
	public boolean cantSelect(Actor a){
		return false;
	}
	
	
	/**
	 * 是否拦截战斗队伍
	 * @return
	 */
	public boolean isInterceptArms(){
		// Looks up a fixed task id for this actor's uuid; true when the task exists and its state
		// is neither 4 nor 2.
		long uuid = this.getUuid();
  	  	TaskBean tb = TaskService.getTask(uuid, 316002);
		if(tb!=null&& tb.getState()!=4 && tb.getState()!=2){
			return true;
		}
		return false;
	}
	
	
	/**
	 * 是否执行战斗队伍
	 * @return
	 */
	public boolean isCarryArms(){
		// Requires the task to exist, a state other than 4 and a script parameter status equal to
		// 1.
		long uuid = this.getUuid();
		TaskBean tb = TaskService.getTask(uuid, 316001);
		if(tb!=null && tb.getState()!=4 && tb.getScriptParamInt("status")==1 ){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否蓝色阵营
	 * @return
	 */
	private boolean isCampBule(){
		// True only for fightCamp 2; isCampRed below is true only for fightCamp 1.
		if(this.fightCamp >=5){
			return false;
		}
		if(this.fightCamp==2){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是红色阵营
	 * @return
	 */
	private boolean isCampRed(){
		if(this.fightCamp >= 5){
			return false;
		}
		if(this.fightCamp==1){
			return true;
		}
		return false;
	}
	

  public long getLastActionTime() {
    return lastActionTime;
  }

  public void setLastActionTime(long lastActionTime) {
    this.lastActionTime = lastActionTime;
  }
  
  /**
   * An inclusive rectangle around the user. Example: user (100,100) with range (50,30) accepts
   * (150,130) but rejects (151,100).
   */
  public static boolean inRace(int x, int y, int userX, int userY, int rageX, int rageY) {
    // X,Y轴索敌范围
    int temp_min_x = userX - rageX;
    int temp_min_y = userY - rageY;
    int temp_max_x = userX + rageX;
    int temp_max_y = userY + rageY;
    
    if (x < temp_min_x || x > temp_max_x || y < temp_min_y || y > temp_max_y) {
      return false;
    } 
    return true;
  }
  
  public int getXp() {
    return this.xp;
  }
  
  public void setXp(int xp) {
    this.xp = xp;
  }

  public void clear() {}
;
  
  /**
   * 计算 公式类型
   * type=1
   * base,目标值
   * stv，增加值
   * stp 增加百分比
   * type=2
   * base 目标值
   * stp，目标百分比加成
   * @param type
   * @return
   */
  
  public int calcName(int type,Object ... objs){
	  // Reads only odd argument positions (1, 3, 5); even positions are never read. Type 1
	  // example: base 100, stv 20, stp 15 gives (120)*(1.15), truncated to 138. Type 2 example:
	  // base 200, stp 50 gives 300. Other types print and return 0; non-Integer values or too few
	  // arguments throw.
	  switch (type){
	  case 1:
		  int base = (Integer)objs[1];
		  int stv = (Integer)objs[3];
		  int stp = (Integer)objs[5];
		  return (int)((base+ stv)*(1.0+stp/100.0f));
	  case 2:
		  int base1 = (Integer)objs[1];
		  int stp1 = (Integer)objs[3];
		  return (int)(base1*(1.0+stp1/100.0f));
	  }
	  System.out.println("expression type is no support "+type);
	  return 0;
  }
  
  
  public abstract int getAtkRage();

  /**
   * A non-static inner class, so it reaches its owning actor through getThisActor or Actor.this.
   * It holds current and last-synchronized coordinates, the room id, the known-object map and
   * summoned actors.
   */
  public class ActorSceneAttribute implements Serializable {

    /**
     * 周围已知的对象
     */
    private GConcurrentHashMap<Long, Actor> _knownObjects = new GConcurrentHashMap();

    /**
     * Summoned actors keyed by uuid, kept apart from the known-object map; removeMyActor removes
     * from both.
     */
    private GConcurrentHashMap<Long, Actor> myActor = new GConcurrentHashMap(5);

    /**
     * 上一次记录坐标
     */
    private int radioX, radioY;
    
    //本地坐标
    private int _currX = 0;
    //本地坐标
    private int _currY = 0;
    /**
     * 保存地图标识
     */
    private int roomId;
    /**
     * 记录退出游戏时间
     */
    public long logoutTime = 0;
    /**
     * 是否接收已知对象的同步信息
     */
    private boolean acceptKnownSyn = true;
    
    private Room room;

    public ActorSceneAttribute() {

      this._currY = 0;
      this._currX = 0;
      this.radioY = 0;
      this.radioX = 0;
    }

    /**
     * 上一次记录坐标
     */
    public int getRadiateX() {
      return radioX;
    }

    public int getRadiateY() {
      return radioY;
    }

    protected int getCurrX() {
      return _currX;
    }

    protected int getCurrY() {
      return _currY;
    }

    /**
     * For a Player outside instance rooms, the last-known X is also recorded. The roomId at call
     * time decides this, so setRoom must come before moving for the right coordinates to be saved;
     * setCurrY behaves the same for Y.
     */
    protected void setCurrX(int x) {
      _currX = x;
      Actor a = getThisActor();
      if (a instanceof Player && !RoomMgr.isInstance(roomId)) {
        ((Player) a).setLastX(x);
      }  
    }

    protected void setCurrY(int y) {
      _currY = y;
      Actor a = getThisActor();
      if (a instanceof Player && !RoomMgr.isInstance(roomId)) {
        ((Player) a).setLastY(y);
      }
    }

    public void resetRadioXY() {
      radioX = _currX;
      radioY = _currY;
    }

    /**
     * 判断是否需要同步最新坐标
     */
    public boolean isSynchronizationXY() {
      // Compares 16-unit cells. Example: a last X of 30 and a current X of 31 are both in cell 1,
      // so no sync; 31 to 33 moves from cell 1 to cell 2, so a sync is needed.
      if ((this.radioX / 16 == this._currX / 16) && ((this.radioY / 16) == this._currY / 16)) {
        return false;
      } 
      return true;
    }

    /**
     * 添加可知对象 若已包含或者可知对象为自身(非跟随)则添加失败
     * @param obj
     * @return
     */
    public boolean addKnownObject(Actor obj) {
      // This actor itself is accepted only while following. A uuid already present is rejected and
      // the existing entry is kept.
      if (obj.getUuid() == getUuid() && !obj.isFollow()) {
        return false;
      }
      if (containsObject(obj.getUuid())) {
        return false;
      }
      _knownObjects.put(obj.getUuid(), obj);
      return true;
    }

    public final boolean containsObject(long objUUuid) {
      return _knownObjects.containsKey(objUUuid);
    }

    /**
     * 移除所有可知对象
     */
    public void removeAllKnownObjects() {
      _knownObjects.clear();
    }

    /**
     * 从可知列表中移除
     * @param uuid
     * @return
     */
    public boolean removeKnownObject(long uuid) {
      if (_knownObjects.remove(uuid) != null) {
        return true;
      }
      return false;
    }

    /**
     * 直接返回可知对象列表
     * @return
     */
    public final GConcurrentHashMap<Long, Actor> getKnownObjects() {
      return _knownObjects;
    }

    /**
     * 获取附近的玩家个数
     * @return
     */
    public int getKnownPlayerSize() {
      int size = 0;
      for (Map.Entry<Long, Actor> entry : getKnownObjects().entrySet()) {
        if (entry.getValue() instanceof Player) {
          size++;
        }
      }
      return size;
    }

    /**
     * 获取附近的所有玩家
     * @return
     */
    public Map<Long, Player> getKnownPlayerHashMap() {
      // Returns a new map, so changes to it do not touch the known-object map.
      Map<Long, Player> mp = new GConcurrentHashMap();
      for (Map.Entry<Long, Actor> entry : getKnownObjects().entrySet()) {
        if (entry.getValue() instanceof Player) {
          mp.put(entry.getKey(), (Player) entry.getValue());
        }
      }
      return mp;
    }

    /**
     * 根据uuid查找对象
     * @param uuid 对象的uuid
     * @return 对象
     */
    public Actor getActor(long uuid) {
      // The uuid must be in the known map. For an online player uuid the instance comes from
      // PlayerService instead of the stored entry; any other uuid returns the stored object.
      if (!_knownObjects.containsKey(uuid)) {
        return null;
      }
      Actor a = null;
      if (Actor.isPlayer(uuid) && PlayerService.isOnline(uuid)) {
        a = PlayerService.getPlayer(uuid);
      }
      else {
        a = _knownObjects.get(uuid);
      }
      return a;
    }
    
    
   
    /**
     * 当前可知场景内的所有玩家结点集合
     * @return
     */
    public List<Long> getKnownPlayerList() {
      List<Long> list = new ArrayList<Long>();

      for (Map.Entry<Long, Actor> entry : getKnownObjects().entrySet()) {
        if (entry.getValue() instanceof Player) {
          list.add(entry.getKey());
        }
      }
      return list;
    }

    /**
     * 当前可知场景内的所有玩家结点集合（包括自己）
     * @return
     */
    public List<Long> getKnownPlayerListHaveMe() {
      // Appends this actor's own uuid when it is a player uuid. If the actor is also in its own
      // known map (allowed while following), the uuid appears twice.
      List<Long> list = new ArrayList<Long>();
      for (Actor entry : getKnownObjects().values()) {
        if (entry instanceof Player) {
          list.add(entry.getUuid());
        }
      }

      if (isPlayer(getUuid())) {
        list.add(getUuid());
      }

      return list;
    }

    /**
     * Same filter as getKnownPlayerList, returned as an Object array of boxed Long uuids.
     */
    public Object[] getKnownPlayerObjects() {
      List<Long> list = new ArrayList<Long>();

      for (Map.Entry<Long, Actor> entry : getKnownObjects().entrySet()) {
        if (entry.getValue() instanceof Player) {
          list.add(entry.getKey());
        }
      }
      return list.toArray();
    }

    /**
     * 返回可知对象的数量
     * @return
     */
    public int getKnownSize() {
      return getKnownObjects().size();
    }

    public Set<Map.Entry<Long, Actor>> getKnownObjectEntrySet(){
    	return getKnownObjects().entrySet();
    }
    
    public Room getRoom() {
    	// Resolves the room from roomId through RoomMgr on every call, so setRoomId changes the
    	// result immediately.
    	return RoomMgr.getRoomById(roomId);
    }
    /**
     * 设置所在地图
     */
    public void setRoom(Room r) {
    	// A null room stores -1. A player outside instance rooms also gets the room id saved as
    	// its last map; setRoomId skips that step.
    	if(r!=null){
    		this.roomId = r.getRoomId();
    		Actor a = getThisActor();
    		if (a instanceof Player && !RoomMgr.isInstance(r.getRoomId())) {
    			((Player) a).setLastMapId(roomId);
    		}
    	}
    	else{
    		roomId = -1;
    	}
    }
    
    public void setRoomId(int r) {
    	this.roomId = r;
    }
    
    public int getRoomId(){
    	return roomId;
    }

    public boolean isAcceptKnownSyn() {
    	// Instance rooms always accept known-object sync, whatever the stored flag says.
    	if(Actor.this.getSceneAttribute().getRoom() instanceof InstanceRoom){
    		return true;
    	}
    	return this.acceptKnownSyn;
    }

    public void setAcceptKnownSyn(boolean acceptKnownSyn) {
      this.acceptKnownSyn = acceptKnownSyn;
    }

    public boolean contains(long uuid) {
      return _knownObjects.containsKey(uuid);
    }

    /**
     * 添加召唤对象
     * @param a
     */
    public void addMyActor(Actor a) {
      // Replaces any entry with the same uuid and does not add the summon to the known-object map.
      myActor.put(a.getUuid(), a);
    }

    public boolean removeMyActor(long uuid) {
      // The uuid is always dropped from known objects, even when it was not a summon. The client
      // removal goes to the owner only when the summon's room id equals the owner's. The return
      // value tells whether a summon was removed.
      Actor b = myActor.remove(uuid);
      //移除AOI
      removeKnownObject(uuid);
      //同一房间内时通知前端移除
      if(b!=null && b.getSceneAttribute().getRoomId() == getThisActor().getSceneAttribute().getRoomId()){
        SCRemoveActor.sendC(getThisActor().getUuid(),uuid);
      }
     if (b != null) {
        return true;
      }
      return false;
    }

    public GConcurrentHashMap<Long, Actor> getMyActor() {
    	return myActor;
    }
    
    /**
     * 获取召唤对象
     * @return
     */
    public AbstractNpc getMyActor(long uuid) {
      // Null when absent; a stored actor that is not an AbstractNpc makes the cast throw
      // ClassCastException.
      return (AbstractNpc) myActor.get(uuid);
    }
    
  }
}
