/*
 * Applies a buff tick that damages or heals using caster stats captured by init, so init must run
 * first. init copies the caster's attack, damage bonus, physical/magic flag, four elemental
 * strengths and the first addhpattack bonus. For a negative effect value, run builds damage from
 * level-scaled defence, resistance-adjusted strengths and the target's damage reduction, never
 * letting it turn positive. Otherwise it heals by a share of attack.
 */
package mmo.function;

import java.util.Iterator;

import mmo.actor.Actor;
import mmo.pk.PkService;
import mmo.pk.evn.AbsPkEvent;

/**
 * 普通攻击力治疗
 */
public class HpattackFunc extends AbsPkEvent
{
	@Override
	public String getFuncKey()
	{
		return _funcKey;
	}
	@Override
	public String getFuncName()
	{
		return _funcName;
	}
	public static final String _funcKey = "hpattack";
	public static final String _funcName = "普通攻击力治疗";
	
	public int attack = 0;
	
	private int dmgAdd;
	private int phymp ;    // 0物理  1魔法
	private int tstrike; 	// 力量强度
	private int tnature; 	// 自然精通
	private int tholy;   	// 神圣强度
	private int tchaos;  	// 混乱强度
	
	private int buffTypeId; 
	private int addHpAttack; 
	

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Evn> T run(T obj)
	{
		if (super.getValueInt() < 0) {
			// 效果
			int attackAll = this.attack * super.getValueInt() / 100;
			
			// 有效防御计算
			int aimDef = ((this.phymp == 0) ?  obj.actor.getDefPhy() : obj.actor.getDefMp()) + 1;
			int aimLv = obj.actor.getLv();
			double lvdef = 1.0D;
			// For defence 99 (aimDef 100) at level 10: 1 - 1000 / (900 + 10^2.8 ≈ 631 + 1100) ≈
			// 0.62, which is later floored at 20%.
			lvdef = 1.0D - aimDef * aimLv / (aimDef * aimLv * 0.9D + Math.pow(aimLv, 2.8D) + aimLv * 110);
			
			// 抗性
			double strike = prop4(this.tstrike, obj.actor.getStrikeRes());
			double nature = prop4(this.tnature, obj.actor.getNatureRes());
			double holy = prop4(this.tholy, obj.actor.getHolyRes());
			double chaos = prop4(this.tchaos, obj.actor.getChaosRes());
			int skillAttack = 1;
			int attackper = 100;
			
			
			float criBase = 1.0F;
			
			// attackAll is negative here, so subtracting the resistance-adjusted strengths times
			// 100 makes the damage larger in size.
			int hurthp = (int)((attackAll * skillAttack * (lvdef * 100.0D < 20.0D ? 20.0D : lvdef * 100.0D) - (strike + nature + holy + chaos) * skillAttack * attackper) / 100.0D * criBase);
			
			if ((obj.buff != null) && (obj.buff.getBuffTemp().getTypeId() == this.buffTypeId)) {
				hurthp -= (Math.abs(hurthp) * this.addHpAttack / 100);
			}
			hurthp = (hurthp - this.dmgAdd + obj.actor.getDmgReduce()) * (100 - obj.actor.getDmgReducePer()) / 100;
			// Clamps at zero so the reductions can never turn damage into healing.
			hurthp = hurthp > 0 ? 0 : hurthp;
			
			
			PkService.attackByBuff(obj.actor, obj.relaseUuid, obj.uuid, 0, obj.actor.getSceneAttribute().getRoomId(), hurthp);
		} else {
			int h = this.attack * super.getValueInt() / 100;
			if ((obj.buff != null) && (obj.buff.getBuffTemp().getTypeId() == this.buffTypeId)) {
				h += (Math.abs(h) * this.addHpAttack / 100);
			}
			PkService.attackByBuff(obj.actor, obj.relaseUuid, obj.uuid, 0, obj.actor.getSceneAttribute().getRoomId(), h);
		}
		return obj;
	}
	
	

	@Override
	public void init(Actor r, Actor t) {
		this.attack = r.getAttack();
		this.dmgAdd = r.getDmgAdd();
		this.phymp = r.getPhymp();
		
		this.tstrike = r.getStrike();
		this.tnature = r.getNature();
		this.tholy = r.getHoly();
		this.tchaos = r.getChaos();
		
		// 只取第一个addhpattack效果
		Iterator iterator = r.getBuffs().getFuncs("addhpattack").iterator();
		if (iterator.hasNext()) {
			Function f = (Function) iterator.next();
			int[] ii = (int[]) f.getValue();
			buffTypeId = ii[1];
			addHpAttack = ii[0];
		}
	}
	  /**
	   * Scales strength a by resistance b. With b 0 the result is a. With b 800, atan is π/4,
	   * giving a × (1 - 0.625) = 0.375a.
	   */
	  private double prop4(int a, int b) { double f = a * 
		      (1.0D - Math.atan(b / 800.0D) / 3.141592653589793D / 2.0D * 5.0D);return f;
	  }
}
