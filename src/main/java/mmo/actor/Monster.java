/*
 * Runs a monster's per-tick behaviour and its death-time drops. Each think tick walks the route in
 * autoRoadXy, tries one attack and then advances runTime, which acts as a tick counter: target
 * rescans, returns to patrol and attacks fire only on ticks where runTime is a multiple of their
 * interval. Targeting state is shared through attackUuid, belongUuid, the foeList of hate totals,
 * the spawn point lo and the current destination tx/ty. init claims a spawn point and registers
 * timers, and revive runs clear, then init, then issues a fresh uuid.
 */
package mmo.actor;

import common.astar.AStarFindPath;
import common.astar.utils.MathOper;
import common.astar.utils.Vector2Df;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.timer.CheckAttackState;
import mmo.actor.timer.CheckFoeListTimer;
import mmo.actor.timer.RehpAndMpTimer;
import mmo.chat.ChatService;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.pk.AutoPkSet;
import mmo.pk.PkMsg;
import mmo.pk.dropRule.DropFilter;
import mmo.pk.dropRule.Params;
import mmo.pk.process.PkProcess;
import mmo.team.TeamService;
import mmo.templet.MapTemplate;
import mmo.templet.NpcTemplate;
import mmo.utils.Location;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCLocationTager;

public class Monster extends AbstractNpc {
	public int[] params = new int[4];
	public boolean goQuick = false;
	public int findW;//巡逻的最大数
	public int runTime;//当前循环次数
	public int w, h;
	/**
	 * Tick intervals in runTime units: a monster with an attack target rescans every
	 * scanTager_time ticks, and an idle one considers patrolling every moveToBorn_time ticks.
	 */
	public static int scanTager_time = 15;
	public static int scanTager_time2 = 5;
	public static int ai_time = 5;
	public static int moveToBorn_time = 5;
	/**
	 * Waypoints still to walk; moveImpl consumes them from the head, and toFindRoad replaces the
	 * whole list.
	 */
	public List<Vector2Df> autoRoadXy = new ArrayList<Vector2Df>();
	public int deadTime = 0;
	/**
	 * Hate total per player uuid, filled only for monsters whose template type is 7 to 15; while
	 * it is non-empty, cleanAttack keeps the current target.
	 */
	public GConcurrentHashMap<Long, FoeListParam> foeList = new GConcurrentHashMap<Long, FoeListParam>(false);
	public GConcurrentHashMap<String, Object> paramsMap = new GConcurrentHashMap<String, Object>(false);
	public List<Location> attackXy = new ArrayList<Location>();
	/**
	 * Slots 0 to 10 stand for tenths of max hp; incHp sets a slot to 1 once hp falls below it, a 2
	 * is never overwritten there, and leaving combat resets all slots to 0.
	 */
	public int[] hpChange = new int[11];
	public long warnTime;
	public int warnSkillId;
	public boolean moveStop = false;
	public boolean attackStop;
	public boolean isRanRun;
	public boolean isTaunt;
	/**
	 * When true, moveImpl keeps walking the route even after the target is within attack range.
	 */
	private boolean notDelNode;

	/**
	 * init runs here and reads _template, so the template must not be null.
	 */
	public Monster(long uuid, NpcTemplate template) {
		super(uuid, template, null);
		collideRadius = 24;
		init();
	}

	public boolean hasFoeList() {
		if (_template.getType() >= 7 && _template.getType() <= 15) {
			return true;
		}
		return false;
	}

	/**
	 * Only players are tracked, and only by foe-list monsters; the first hit creates the entry
	 * with its value, so a first call with 5 gives a total of 5. The player is then sent the
	 * monster's name and its current total.
	 */
	public void incFoeList(long u, int value) {
		if (!Actor.isPlayer(u)) {
			return;
		}
		if (!hasFoeList()) {
			return;
		}
		FoeListParam flp = foeList.get(u);
		if (flp == null) {
			flp = new FoeListParam();
			flp.inc(value);
			flp.uuid = u;
			foeList.put(u, flp);
		} else {
			flp.inc(value);
		}
		ChatService.sendC(u, getName() + " feo=" + flp.v);
	}

	@Override
	public void clear() {
		super.clear();
		moveStop = false;
		params = new int[4];
		attackUuid = 0;
		belongUuid = 0;
		findW = 0;
		if (_template != null && _template.getPkspeed() > 0) {
			runTime = RandomUtils.nextInt(_template.getPkspeed());
		} else {
			runTime = 0;
		}
		w = 0;
		h = 0;
		autoRoadXy.clear();
		deadTime = 0;
		foeList.clear();
		paramsMap.clear();
		attackXy.clear();
		hpChange = new int[11];
		attackStop = false;
		// Frees the spawn point so a later init can claim it again.
		if (lo != null) {
			lo.isUse = false;
		}
		moveStop = false;
		attackStop = false;
		isRanRun = false;
		isTaunt = false;
		isAttack = 0;
		isSkill = 0;
	}

	@Override
	public void init() {
		deadTime = 0;
		name = _template.getName();
		setHp(_template.getMaxhp());
		setMp(_template.getMaxmp());
		List<Location> list = _template.getRanxy();
		int len = list.size();
		len = _template.getCount();
		int count1 = 20;
		boolean has = true;
		if (list.size() > 0) {
			while (count1-- > 0) {
				lo = list.get(RandomUtils.nextInt(list.size()));
				if (!lo.isUse) {
					has = false;
					break;
				}
			}
			if (has) {
				lo = list.get(_template.ranxyCount++ % list.size());
			}
		}
		if (lo != null) {
			setXY(lo.x, lo.y);
			lo.isUse = true;
		}
		initBuffs();
		setIsDeath(false);
		lastBePkTime = 0l;
		belongUuid = 0;
		findW = _template.getPatrolrange();
		tx = getX();
		ty = getY();
		// The map size bounds every random patrol and run point chosen later.
		MapTemplate map = StaticData.getMapTemplate(_template.getMapId());
		w = map.getW();
		h = map.getH();
		speed = _template.getSpeed();
		if (_template.getPkspeed() > 0) {
			runTime = RandomUtils.nextInt(_template.getPkspeed());
		}
		attackStop = false;
		// The belong check and the hp/mp timer are always added; the foe-list timer is added only
		// for types 7 to 15.
		addTimer(new CheckMonsterBelong(this));
		addTimer(new CheckAttackState(this));
		addTimer(new RehpAndMpTimer(this));
		if (hasFoeList()) {
			addTimer(new CheckFoeListTimer(this));
		}
	}

	@Override
	public void onEvtThink(Object... objs) {
		if (System.currentTimeMillis() - bronTime < 1000) {
			return;
		}
		if (!moveStop) {
			move();
		}
		if (!attackStop) {
			attack();
		}
		reBorn();
		ai();
		runTime++;
	}

	public void ai() {

	}

	/**
	 * In normal mode it scans for a target first; ai 2 and 4 then stop before patrolling or
	 * stepping. In random-run mode with no route, it makes up to 10 tries at a point within a
	 * square of side rage around the current position. A candidate outside the map, or farther
	 * than rage from the spawn point on either axis, gives no route for that try.
	 */
	@Override
	public void move() {
		if (!isRanRun) {
			scanTager();
			if (_template.getAi() == 2 || _template.getAi() == 4) {
				return;
			}
			moveToBorn();
			if (autoRoadXy != null && autoRoadXy.size() == 0) {
				return;
			}
		} else {
			if (autoRoadXy.size() <= 0) {
				int i = 10;
				int rage = _template.getPatrolrange();
				if (rage / 2 == 0)
					return;
				while (i-- > 0) {
					int nx = getX(), ny = getY();
					nx -= rage / 2;
					ny -= rage / 2;
					int a = RandomUtils.nextInt(rage);
					int b = RandomUtils.nextInt(rage);
					nx += a;
					ny += b;
					if (nx > w || nx <= 0 || ny >= h || ny <= 0) {

					} else {
						if (Math.abs(nx - lo.x) > rage || Math.abs(ny - lo.y) > rage) {
							nx = lo.x;
							ny = lo.y;
						} else {
							boolean flag = toFindRoad(0, nx, ny);
							if (flag) {
								break;
							}
						}
					}
				}
			}
		}
		moveImpl();
	}

	/**
	 * Steps toward the first waypoint at the current speed and drops that waypoint once the step
	 * lands exactly on its integer coordinates.
	 */
	public void moveImpl() {
		if (autoRoadXy.size() == 0) {
			return;
		}
		int skip = 5;
		Vector2Df end = autoRoadXy.get(0);
		Location loca = AStarFindPath.getIntervalRoadNodesBy200(new Vector2Df(getX(), getY()), end, getSpeed(), 200);
		setXY(loca.x, loca.y);
		if (loca.x == (int) end.x && loca.y == (int) end.y) {
			autoRoadXy.remove(0);
		}
		//有攻击目标且已进入攻击范围时，清空路点，停止移动
		if (!notDelNode) {
			if (attackUuid != 0) {
				int dist = (int) MathOper.distance(loca.x, loca.y, tx, ty);
				// Example: atkRage 100 gives a threshold of 90, so a distance of 89 clears the
				// route while 90 does not.
				if (_template.atkRage * 9 / 10 > dist) {
					SCLocationTager.sendC(this.getSceneAttribute().getKnownPlayerList(), this.getUuid(), getX(), getY(), loca.x, loca.y);
					autoRoadXy.clear();
				}
			}
		}
	}

	/**
	 * With a live target: ai 3 keeps it without chasing, and foe-list monsters may switch to the
	 * top-hate player on scan ticks. A target outside chaserange of the spawn point is dropped,
	 * and goQuick makes the next moveToBorn patrol without its random skip. If the target is out
	 * of attack range and no route is pending, a path toward it is requested. A dead or missing
	 * target is removed from the foe list before the attack is cleared.
	 */
	public void scanTager() {
		long u = 0;
		if (attackUuid > 0) {
			if (_template.getAi() == 3) {
				return;
			}
			if (hasFoeList()) {
				if (runTime % scanTager_time == 0) {
					attackUuid = filterTager();
				}
			}
			Actor a = null;
			// Online players are looked up through PlayerService; every other uuid is resolved in
			// the scene.
			if (Actor.isPlayer(attackUuid) && PlayerService.isOnline(attackUuid)) {
				a = PlayerService.getPlayer(attackUuid);
			} else {
				a = this.getSceneAttribute().getActor(attackUuid);
			}
			if (a != null && !a.isDeath()) {
				if (!inRace(lo.x, lo.y, a.getX(), a.getY(), _template.chaserange, _template.chaserange)) {
					cleanAttack();
					isTaunt = false;
					goQuick = true;
					return;
				}
				if (!inRace(getX(), getY(), a.getX(), a.getY(), _template.atkRage, _template.atkRage)) {
					if (autoRoadXy.size() == 0) {
						toFindRoad(u, a.getX(), a.getY());
					}
				}
				return;
			} else {
				if (attackUuid > 0) {
					if (hasFoeList()) {
						try {
							foeList.remove(attackUuid);
						} catch (Exception e) {

						}
					}
				}
				cleanAttack();
				isTaunt = false;
				goQuick = true;
				return;
			}
		}
		if (!isTaunt && attackUuid > 0) {
			if (runTime % scanTager_time == 0) {
				u = filterTager();
				if (u == 0) {
					cleanAttack();
					return;
				}
				attackUuid = u;
			}
		}

		// A newly found target is kept in u, and only this fresh pick can lead to a new path
		// further down.
		if (attackUuid == 0) {
			u = filterTager();
			if (u == 0) {
				cleanAttack();
				return;
			}
			attackUuid = u;
		}

		if (_template.getAi() == 3) {
			return;
		}
		if (u == 0) {
			return;
		}
		Actor a = this.getSceneAttribute().getActor(u);
		if (a == null) {
			return;
		}
		// No new path is requested if the target is already within attack range of the current
		// destination or of the monster itself.
		if (inRace(a.getX(), a.getY(), tx, ty, _template.atkRage, _template.atkRage)) {
			return;
		}
		if (inRace(a.getX(), a.getY(), getX(), getY(), _template.atkRage, _template.atkRage)) {
			return;
		}
		toFindRoad(u, a.getX(), a.getY());
	}

	/**
	 * Runs only on every moveToBorn_time-th tick, and only for a monster with no target and no
	 * route. Without goQuick, values 0 to 5 of nextInt(10) skip the patrol, so it happens 4 times
	 * in 10.
	 */
	public void moveToBorn() {
		if (runTime % moveToBorn_time != 0) {
			return;
		}
		if (attackUuid > 0) {
			return;
		}
		if (autoRoadXy.size() > 0) {
			return;
		}
		if (!goQuick) {
			if (RandomUtils.nextInt(10) < 6) {
				return;
			}
		}
		goQuick = false;
		patrol();
	}

	/**
	 * Makes up to 10 tries at a point in a square of side rage centred on the spawn point and
	 * stops at the first one that gets a route. With rage 100 the offsets run from -50 to 49. A
	 * rage of 0 or 1 makes rage/2 zero, so there is no patrol.
	 */
	public void patrol() {
		if (lo == null) {
			return;
		}
		int i = 10;
		int rage = _template.getPatrolrange();
		if (rage / 2 == 0)
			return;
		while (i-- > 0) {
			int nx = lo.x, ny = lo.y;
			nx -= rage / 2;
			ny -= rage / 2;
			int a = RandomUtils.nextInt(rage);
			int b = RandomUtils.nextInt(rage);
			nx += a;
			ny += b;
			if (nx > w || nx <= 0 || ny >= h || ny <= 0) {

			} else {
				if (Math.abs(nx - lo.x) > rage || Math.abs(ny - lo.y) > rage) {
					nx = lo.x;
					ny = lo.y;
				} else {
					boolean flag = toFindRoad(0, nx, ny);
					if (flag) {
						break;
					}
				}
			}
		}
	}

	public int getXpPoint() {
		return _template.getXpPoint();
	}

	public boolean toFindRoad(long u, int ttx, int tty) {
		return toFindRoad(u, ttx, tty, false);
	}

	/**
	 * Returns false without changing anything when the target equals the current destination or
	 * position, or when findRoad gives no route. On success it replaces the route, stores the
	 * destination and tells known players.
	 */
	public boolean toFindRoad(long u, int ttx, int tty, boolean notDelNode) {
		if ((tx == ttx && ty == tty) || (this.getX() == ttx && this.getY() == tty)) {
			return false;
		}
		List<Vector2Df> list = findRoad(ttx, tty);
		if (list == null) {
			return false;
		}
		autoRoadXy.clear();
		autoRoadXy = list;
		this.notDelNode = notDelNode;
		this.tx = ttx;
		this.ty = tty;
		SCLocationTager.sendC(this.getSceneAttribute().getKnownPlayerList(), this.getUuid(), getX(), getY(), ttx, tty);
		return true;
	}

	public long filterTager() {
		//依次选择：仇恨列表、当前目标、主动索敌、归属者
		if (_template.getAi() == 4) {
			return 0;
		}
		// A foe counts only if it is in the scene, can be attacked, and is within chaserange both
		// of the spawn point and of the monster.
		if (foeList.size() > 0) {
			List<FoeListParam> list = new ArrayList<FoeListParam>();
			ActorSceneAttribute ac = this.getSceneAttribute();
			for (long f : foeList.keySet()) {
				Actor ff = ac.getActor(f);
				if (ff == null) {
					continue;
				}
				if (!canAttack(ff)) {
					continue;
				}
				if (!inRace(lo.x, lo.y, ff.getX(), ff.getY(), _template.chaserange, _template.chaserange)) {
					continue;
				}
				if (!inRace(getX(), getY(), ff.getX(), ff.getY(), _template.getChaserange(), _template.getChaserange())) {
					continue;
				}
				list.add(foeList.get(f));
			}
			if (list.size() > 0) {
				//按仇恨值从大到小排序
				Collections.sort(list, new Comparator<FoeListParam>() {
					@Override
					public int compare(FoeListParam o1, FoeListParam o2) {
						return Integer.compare(o2.v, o1.v);
					}
				});
				if (list.size() > 1) {
					//相隔比大于10%，取大的，反之
					FoeListParam f1 = list.get(0);
					FoeListParam f2 = list.get(1);
					// If the current target is in second place, it is kept unless the leader has
					// more than 10% more hate. Example: 110 against 100 gives a ratio of 1.1, so
					// the target is kept; 111 against 100 switches to the leader.
					if (attackUuid == f2.uuid) {
						if ((f1.v * 1.0 / f2.v * 1.0) > 1.1) {
							return f1.uuid;
						} else {
							return f2.uuid;
						}
					}
				}
				return list.get(0).uuid;
			}
		}

		// A missing target falls back to the owner if the owner is within chase range. An offline
		// target clears the attack. A target outside chase range of the spawn falls through to the
		// owner check at the end.
		if (attackUuid > 0) {
			//检测目标是不是在追击范围内
			Actor a = this.getSceneAttribute().getActor(attackUuid);
			if (a == null) {
				if (belongUuid == 0) {
					return 0;
				}
				Actor b = this.getSceneAttribute().getActor(belongUuid);
				if (b == null) {
					return 0;
				}
				if (!inRace(lo.x, lo.y, b.getX(), b.getY(), _template.chaserange, _template.chaserange)) {
					return 0;
				}
				return belongUuid;
			}
			if (!a.isOnline()) {
				cleanAttack();
				return 0;
			}
			if (!inRace(lo.x, lo.y, a.getX(), a.getY(), _template.chaserange, _template.chaserange)) {

			} else {
				return attackUuid;
			}
		} else {
			if (lo == null) {
				return 0l;
			}
			// While the monster is away from its spawn point and heading back to it, it picks no
			// new target.
			if ((getX() != lo.x || getY() != lo.y) && (tx == lo.x && ty == lo.y)) {
				return 0l;
			}
			// Only ai 0 and 3 look for targets on their own, among known players and monsters
			// within chaserange of the spawn point and look range of the monster. ai 0 takes the
			// first match; ai 3 takes it only within twice atkRage, so atkRage 50 gives 100.
			if (_template.getAi() == 0 || _template.getAi() == 3) {
				if (belongUuid == 0 && attackUuid == 0) {
					for (Actor p : this.getSceneAttribute().getKnownObjects().values()) {
						if (!(p instanceof Player || p instanceof Monster)) {
							continue;
						}
						if (!canAttack(p)) {
							continue;
						}
						if (!inRace(lo.x, lo.y, p.getX(), p.getY(), _template.getChaserange(), _template.getChaserange())) {

						} else {
							if (!inRace(this.getX(), this.getY(), p.getX(), p.getY(), _template.getLook(), _template.getLook())) {
								continue;
							}
							int ai = _template.getAi();
							if (ai == 0 || ai == 1 || ai == 2) {
								return p.getUuid();
							}
							if (inRace(this.getX(), this.getY(), p.getX(), p.getY(), _template.getAtkRage() * 2, _template.getAtkRage() * 2)) {
								return p.getUuid();
							}
						}
					}
				}
			}
		}
		// Last fallback is the owner, as long as it is present and within chase range of the spawn
		// point.
		if (belongUuid == 0) {
			return 0;
		}
		Actor b = this.getSceneAttribute().getActor(belongUuid);
		if (b == null) {
			return 0;
		}
		if (!inRace(lo.x, lo.y, b.getX(), b.getY(), _template.chaserange, _template.chaserange)) {
			return 0;
		}
		return belongUuid;
	}

	/**
	 * Returns true only for a live, online target within atkRage; a missing, dead or offline
	 * target also clears the attack.
	 */
	public boolean inAtkRace() {
		if (attackUuid == 0) {
			return false;
		}
		Actor a = this.getSceneAttribute().getActor(attackUuid);
		if (a == null || a.isDeath() || !a.isOnline()) {
			cleanAttack();
			return false;
		}
		if (!inRace(getX(), getY(), a.getX(), a.getY(), _template.atkRage, _template.atkRage)) {
			return false;
		}
		return true;
	}

	@Override
	public void attack() {
		if (_template.getAi() == 4) {
			return;
		}
		if (attackUuid == 0) {
			return;
		}
		if (_template.getPkspeed() > 0) {
			if (runTime % _template.getPkspeed() != 0) {
				return;
			}
		}
		Actor a = this.getSceneAttribute().getRoom().getActor(attackUuid);
		if (a == null) {
			cleanAttack();
			return;
		}
		if (a.isMapSkip() || a.isDeath() || !a.isOnline()) {
			cleanAttack();
			return;
		}
		if (!inRace(getX(), getY(), a.getX(), a.getY(), _template.atkRage + 10, _template.atkRage + 10)) {
			return;
		}

		if (hasFoeList()) {
			if (!foeList.containsKey(attackUuid)) {
				incFoeList(attackUuid, 1);
			}
		}
		PkMsg msg = new PkMsg(getUuid(), attackUuid, getTemplate().getSkillId(), false, this.getSceneAttribute().getRoomId(), PkMsg.AttackType.Monster);
		PkProcess pk = new PkProcess(msg);
		pk.run();
	}

	/**
	 * A foe-list monster with any hate entries left keeps its target and owner, so the attack ends
	 * only once that list is empty.
	 */
	public void cleanAttack() {

		if (hasFoeList()) {
			if (foeList.size() > 0) {
				return;
			}
		}
		attackUuid = 0;
		belongUuid = 0;
		setIsAttack(false);
	}

	@Override
	public void reBorn() {
	}

	@Override
	public int getReviveTime() {
		return getTemplate().getReboot();
	}

	@Override
	public void revive() {
		clear();
		init();

		long u = _uuid;
		_uuid = UUID.gen_uuid_npc();
		getBuffs().uuid = _uuid;
		UUID.remove(u);
	}

	@Override
	public void initLocation(int x, int y) {

	}

	/**
	 * Runs every 1000 ms and clears the owner once 6000 ms have passed since the monster was last
	 * hit.
	 */
	public class CheckMonsterBelong extends IActorTimer {

		Monster m = null;

		public CheckMonsterBelong(Monster m) {
			this.m = m;
		}

		@Override
		public void run() {
			if (m == null) {
				return;
			}
			if (m.belongUuid == 0) {
				return;
			}
			if (System.currentTimeMillis() - m.lastBePkTime > 6000) {
				m.belongUuid = 0;
			}
		}

		@Override
		public TimeType getType() {
			return TimeType.scheduleMany;
		}

		@Override
		public String getKey() {
			return "CheckMonsterBelong";
		}

		@Override
		public int delay() {
			return 1000;
		}
	}

	public int getType() {
		return getTemplate().getType();
	}

	public int getTypeII() {
		return getTemplate().getTypeII();
	}

	@Override
	public List<Integer> getEffects() {
		return getTemplate().getEffects();
	}

	@Override
	public void dropItem(PkMsg msg) {
		try {
			List<DropFilter> droplist = getTemplate().getDroprule();
			Params params = new Params(msg, this);
			for (DropFilter df : droplist) {
				df.run(params);
			}
			if (!(params.attackActor instanceof Player)) {
				return;
			}
			msg.items = params.items;
			PkMsg.Price price = null;
			Player player = (Player) params.attackActor;
			TeamService.s2cTeamItem(params.attackUuid, msg.items);
			if (player.isHand) {
				//丢弃低品质 
				AutoPkSet aps = player.getAutoPk();
				List<Integer> ll = new ArrayList<Integer>();
				for (Map.Entry<Integer, Integer> e : msg.items.entrySet()) {
					Item item = ItemService.getItem(e.getKey());
					if (item.getColor() < aps.pickupColor) {
						ll.add(item.getItemId());
					}
				}
				for (Integer id : ll) {
					if (msg.items.containsKey(id)) {
						msg.items.remove(id);
					}
				}
			}
			if (msg.prices.containsKey(params.attackUuid)) {
				price = msg.prices.get(params.attackUuid);
			} else {
				price = new PkMsg.Price();
				msg.prices.put(params.attackUuid, price);
			}
			List<PkMsg.DropItem> dropList = price.dropItems;
			for (Map.Entry<Integer, Integer> e : msg.items.entrySet()) {
				PkMsg.DropItem di = new PkMsg.DropItem();
				di.itemId = e.getKey();
				di.count = e.getValue();
				dropList.add(di);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isYellowColor() {
		// Any ai other than 0 counts as yellow.
		return _template.getAi() != 0;
	}

	public class FoeListParam {
		public long uuid;
		public int v = 0;

		public void inc(int value) {
			v += value;
		}
	}

	@Override
	public int incHp(int hp, boolean flag) {
		int h = super.incHp(hp, flag);
		int mhp = getMaxHp();
		if (mhp == 0)
			return 0;
		int nh = getHp() * 10 / mhp;
		for (int i = 10; i > nh; i--) {
			if (hpChange[i] != 2)
				hpChange[i] = 1;
		}
		return h;
	}

	/**
	 * A true call sets this to 1 only if it was 0; every other call sets it to 0.
	 */
	public int inPkTime = 0;
	/**
	 * Step length used by moveImpl; init sets it from the template.
	 */
	int speed;

	@Override
	public void setIsAttack(boolean b) {
		super.setIsAttack(b);
		if (b && inPkTime == 0) {
			inPkTime = 1;
		} else {
			inPkTime = 0;
		}

		if (!b) {
			this.getBuffs().deadCleanBuff();
			for (int i = 0; i < hpChange.length; i++) {
				hpChange[i] = 0;
			}
			return;
		}

	}

	/**
	 * Sends an update with attribute code 4 to known players, but only when the value changes.
	 */
	public void setSpeed(int sp) {
		if (speed != sp) {
			speed = sp;
			SCActorUpdate.update(this.getSceneAttribute().getKnownPlayerList(), this.getUuid(), 4, sp);
		}
	}

	@Override
	public int getSpeed() {
		return speed;
	}

	/**
	 * The template speed scaled by the speedper buff percentage: 100 with 20 gives 120. The stored
	 * speed is not changed.
	 */
	public int getSpeedHasBuff() {
		return (int) (_template.getSpeed() + _template.getSpeed() * getBuffValue("speedper") / 100f);
	}

	public void reloadSpeed() {
		this.setSpeed(_template.getSpeed());
	}

	@Override
	public int getExteriorId() {
		return getAniId();
	}
}
