/*
 * A buff placed on one actor. It is built from a BuffTemplate and the uuid of the actor who cast
 * it. init gives the buff its tick count, clones the template's attribute functions and end
 * events, and sets restriction flags on the target. run is then called over and over; each call
 * either waits, applies one tick through runImpl, or returns 0 to end the buff. end clears the
 * same flags. runTime, firstRunTime and runcount carry the tick state between calls. Because
 * runTime starts at 0, run returns 0 until init or a stacking refresh has set it.
 */
package mmo.pk.buff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.BuffTemplate;

import org.apache.commons.lang.ArrayUtils;

import protocol.serverpackets.SCActorUpdate;

public abstract class AbsBuff {
	/**
	 * Uuid of the actor carrying the buff. init and end use it to look the player up, so it must
	 * be set before they run.
	 */
	protected long uuid;
	/**
	 * Uuid of the caster. Each tick checks that the caster is still online, alive or able to
	 * attack.
	 */
	public long relaseUuid;
	protected BuffTemplate buff = null;
	/**
	 * Start of the buff's life in milliseconds, set by the first tick that gets past the breakTime
	 * gate. Zero means not started yet.
	 */
	protected long firstRunTime = 0;

	protected long preRunTime = 0;
	/**
	 * Ticks left. A tick only counts when every function left runTrue set.
	 */
	public int runTime;
	public int addCount;
	/**
	 * Number of run calls plus one. The finally block raises it on every call, early returns
	 * included, and breakTime compares against it.
	 */
	public int runcount = 1 ;
	public int breakTime;
	/**
	 * Cleared by any function whose Evn reports runTrue false. The current tick is then not taken
	 * off runTime.
	 */
	public boolean runTrue = true;
	// buff附带的属性
	public List<Function> funcs = new ArrayList<>(2);
	// buff结束时的事件
	public List<AbsPkEvent> funcends = new ArrayList<>(2);

	public AbsBuff(BuffTemplate temp, long relaseUuid) {
		this.setBuffTemp(temp);
		this.relaseUuid = relaseUuid;
	}

	/**
	 * 战斗前的事件收集
	 * 
	 * @param msg
	 */
	public void beforePk(PkMsg msg) {
		// Uses the template's shared event list, not per-buff clones.
		for (AbsPkEvent f : buff.getBeforePk()) {
			f.beforeEvn(msg);
		}
	}

	/**
	 * 战斗后的事件收集
	 * 
	 * @param msg
	 */
	public void pkEnd(PkMsg msg) {
		for (AbsPkEvent f : buff.getPkEnd()) {
			f.pkEndEvn(msg);
		}
	}

	/**
	 * 加成量
	 * 
	 */
	public int value(String key) {
		// Sums every attached function matching the key. Functions of 10 and 5 give 15, and the
		// result is 0 when nothing matches.
		int i = 0;
		List<Function> fs = this.funcs;
		for (Function f : fs) {
			if (f.isSameFunc(key)) {
				i += f.getValueInt();
			}
		}
		return i;
	}

	public void endPk(PkMsg msg) {
		// Uses the clones that init made, unlike beforePk and pkEnd.
		for (AbsPkEvent f : this.funcends) {
			f.endEvn(msg);
		}
	}

	/**
	 * 
	 * @return 0结束，1等待下次继续
	 */
	public final int run(Actor actor) {
		try {
			// A player caster ends the buff if offline, or if dead unless the buff is self-cast.
			// It also ends a buff on a non-player target when the caster's isAttack() is false.
			if (Actor.isPlayer(relaseUuid)) {
				// 释放buff的人下线
				if (!PlayerService.isOnline(relaseUuid)) {
					return 0;
				}
				Player p = PlayerService.getPlayer(relaseUuid);
				if (p.isDeath() && relaseUuid != this.uuid)
					return 0;
				if (!Actor.isPlayer(this.uuid) && !p.isAttack())
					return 0;
			} else if (Actor.isPlayer(this.uuid)) {
				// For a non-player caster on a player target, only buffs with state type 1 end
				// when the caster is gone from the scene, is dead, or the target's isAttack() is
				// false.
				if (relaseUuid > 0 && actor != null) {
					Actor r = actor.getSceneAttribute().getActor(relaseUuid);
					if (r == null || r.isDeath() || actor.isAttack() == false) {
						if (this.buff.getStateType() == 1)
						{
							return 0;
						}
					}
				}
			}
			if (breakTime > 0) {
				// With breakTime 3, runcount values 1 and 2 return 1 to wait and 3 goes ahead, so
				// a tick happens on every third call.
				if (runcount % breakTime != 0) {
					return 1;
				}
			}
			if (firstRunTime == 0) {
				firstRunTime = System.currentTimeMillis();
			}
			// Elapsed time is counted in whole seconds. With buffTime 5, the check at 5.9 s gives
			// 5, which is not greater than 5, so the buff carries on until 6 s.
			if (runTime == 0
					|| (System.currentTimeMillis() - firstRunTime) / 1000 > buff
							.getBuffTime()) {
				return 0;
			}
			preRunTime = System.currentTimeMillis();
			runTrue = true;
			int rt = runImpl(actor);
			if (runTrue) {
				runTime--;
			}
			// The last tick, which leaves runTime at 0, falls through and returns 0.
			if (runTime > 0)
				return rt;
		} catch (Exception e) {
			// Any exception ends the buff, because control reaches the return of 0.
			e.printStackTrace();
		}finally{
			runcount ++;
		}
		return 0;
	}

	public int runImpl(Actor actor) {
		List<Function> list = this.funcs;
		int rt = 1;
		// For state type 1, ticking refreshes an online player caster's lastActionTime.
		if (this.getBuffTemp().getStateType() == 1) {
			// 刷新释放者的最后操作时间
			if (Actor.isPlayer(this.relaseUuid)) {
				if (PlayerService.isOnline(this.relaseUuid)) {
					Player s = PlayerService.getPlayer(this.relaseUuid);
					if (s != null)
						s.lastActionTime = System.currentTimeMillis();
				}
			}
		}
		for (Function f : list) {
			// Each function gets a fresh Evn, so results from one function never reach the next.
			// Once runTrue turns false it stays false for the tick. rt is the last function's
			// value, and 1 when the list is empty.
			Evn e = new Evn();
			e.uuid = this.getUuid();
			e.actor = actor;
			e.relaseUuid = this.relaseUuid;
			e.runTime = this.runTime;
			e.rt = 1;
			e.buff = this;
			f.run(e);
			if (runTrue) {
				runTrue = e.runTrue;
			}
			rt = e.rt;
			e.clean();
			e = null;
		}
		return rt;
	}

	// 初始化次数、属性、结束事件以及目标的限制状态
	public void init(Actor actor) {
		// Clones let stacking change values per buff without touching the template.
		this.runTime = buff.getBuffCount();
		for (Function f : buff.getAttribute()) {
			funcs.add(f.clone());
		}
		for (AbsPkEvent f : buff.getEndPk()) {
			funcends.add(f.clone());
		}
		if (actor instanceof Monster) {
			if (this.buff.getIsMove() == 1) {
				((Monster) actor).moveStop = true;
				((Monster) actor).setSpeed(0);
			}

			if (this.buff.getIsAttack() == 1)
				((Monster) actor).attackStop = true;

			if (this.buff.getIsRanRun() == 1) {
				((Monster) actor).isRanRun = true;
			}

			if (this.buff.getIsTaunt() == 1) {
				((Monster) actor).isTaunt = true;
				((Monster) actor).attackUuid = this.relaseUuid;
			}

			if (this.buff.getIsSkill() == 1) {
				actor.isSkill = 1;
			}
			if (this.buff.getIsAttack() == 1) {
				actor.isAttack = 1;
			}

		} else {
			// The player is looked up by this.uuid, not by the actor argument. An offline target
			// gets no flags.
			if (PlayerService.isOnline(this.uuid)) {

				Player p = PlayerService.getPlayer(this.uuid);
				if (p == null)
					return;
				if (this.buff.getIsSkill() == 1) {
					p.isSkill = 1;
				}
				if (this.buff.getIsAttack() == 1) {
					p.isAttack = 1;
				}
			}
		}
	}

	public void initFunction(Actor relase, Actor tager) {
		// Works on the clones from init, so it has to run after init.
		for (Function f : this.funcs) {
			f.init(relase, tager);
		}
	}

	public void end(Actor actor) {
		try {
			// Undoes the monster flags set by init. Movement and speed flags reload the monster's
			// speed.
			if (actor instanceof Monster) {
				if (this.buff.getIsMove() == 1) {
					((Monster) actor).moveStop = false;
					((Monster) actor).reloadSpeed();
				}
				if (this.buff.getIsAttack() == 1)
					((Monster) actor).attackStop = false;

				if (this.buff.getIsRanRun() == 1) {
					((Monster) actor).isRanRun = false;
				}
				if (this.buff.getIsTaunt() == 1) {
					((Monster) actor).isTaunt = false;
				}
				if (this.buff.getIsSpeed() == 1) {
					((Monster) actor).reloadSpeed();
				}

				if (this.buff.getIsSkill() == 1) {
					actor.isSkill = 0;
				}
				if (this.buff.getIsAttack() == 1) {
					actor.isAttack = 0;
				}
			} else {
				if (actor == null) {
					// A null actor falls back to the online player with this buff's uuid.
					actor = PlayerService.getPlayer(this.uuid);
				}
				if (actor != null) {
					if (this.buff.getIsSkill() == 1) {
						actor.isSkill = 0;
					}
					if (this.buff.getIsAttack() == 1) {
						actor.isAttack = 0;
					}
					if (this.buff.getIsSpeed() == 1) {
						// Speed goes to every known player including the target. The HP and MP
						// percentages below go only to the target.
						SCActorUpdate.update(actor.getSceneAttribute()
								.getKnownPlayerListHaveMe(), uuid,
								4, actor.getSpeed());
					}
					if (this.buff.isMaxHp == 1) {
						SCActorUpdate.update(actor.getUuid(), actor.getUuid(),
								2, actor.getHpPercent());
					}
					if (this.buff.isMaxMp == 1) {
						SCActorUpdate.update(actor.getUuid(), actor.getUuid(),
								3, actor.getMpPercent());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public BuffTemplate getBuffTemp() {
		return buff;
	}

	public void setBuffTemp(BuffTemplate buff) {
		this.buff = buff;
		// Replacing the template also replaces the gating interval.
		breakTime = buff.getBreakTime();
	}

	/**
	 * 针对已经存在的Buff id而言下面一个的buff模板
	 * 
	 */
	public void addBuff(AbsBuff buf) {
	}

	/**
	 * Null or empty input never clears. A template break time of 6000000 clears before the
	 * dispersed flag is checked. A dispersed flag of 1 blocks clearing, and otherwise the
	 * template's type must be in the array.
	 */
	public boolean isClean(int[] typeId) {
		if (typeId == null)
			return false;
		if (typeId.length < 1) {
			return false;
		}
		if (this.buff.getBreakTime() == 6000000)
			return true;
		if (this.buff.getDispersed() == 1)
			return false;
		return ArrayUtils.contains(typeId, buff.getTypeId());
	}

	public boolean isFunction(String funcKey) {
		// After clear() the template is null, so this returns false.
		if (buff == null)
			return false;
		List<Function> fs = this.funcs;
		for (Function f : fs) {
			if (f.isSameFunc(funcKey))
				return true;
		}
		return false;
	}

	/**
	 * Appends live references to matching functions and end events, and stamps each with this
	 * buff's template id.
	 */
	public void addFunctionList(List<Function> list, String funcKey) {
		if (buff == null)
			return;
		List<Function> fs = this.funcs;
		for (Function f : fs) {
			if (f.isSameFunc(funcKey)) {
				list.add(f);
				f.buffId = this.buff.getId();
			}
		}
		List<AbsPkEvent> fss = this.funcends;
		for (Function f : fss) {
			if (f.isSameFunc(funcKey)){
				list.add(f);
				f.buffId = this.buff.getId();
			}
		}
	}

	public List<Function> getFuncs() {
		return funcs;
	}

	public List<AbsPkEvent> getFuncends() {
		return funcends;
	}

	public void addFunc(Function f) {
		funcs.add(f);
	}

	public void addFuncends(AbsPkEvent f) {
		funcends.add(f);
	}

	/**
	 * After this call, isFunction returns false and addFunctionList adds nothing.
	 */
	public void clear() {
		funcs.clear();
		funcends.clear();
		buff = null;
	}

}
