/*
 * Holds one row of the equipment score table: an equipment level with integer scores for base,
 * equip, strengthen, refine and skill attributes. Each setter parses its config string with
 * Integer.parseInt, so blank or non-numeric text throws NumberFormatException instead of
 * defaulting to zero.
 */
package mmo.items;

/**
 *装备评分表
 */
public class Gearscore {
	private int lv;//装备等级
	private int attribute;//基础属性
	private int equip;//装备属性
	private int strong;//强化属性
	private int refine;//精炼属性
	private int partyskill;//基础技能
	public int getLv() {
		return lv;
	}
	public void setLv(String lv) {
		this.lv = Integer.parseInt(lv);
	}
	public int getAttribute() {
		return attribute;
	}
	public void setAttribute(String attribute) {
		this.attribute = Integer.parseInt(attribute);
	}
	public int getEquip() {
		return equip;
	}
	public void setEquip(String equip) {
		this.equip = Integer.parseInt(equip);
	}
	public int getStrong() {
		return strong;
	}
	public void setStrong(String strong) {
		this.strong = Integer.parseInt(strong);
	}
	public int getRefine() {
		return refine;
	}
	public void setRefine(String refine) {
		this.refine = Integer.parseInt(refine);
	}
	public int getPartyskill() {
		return partyskill;
	}
	public void setPartyskill(String partyskill) {
		this.partyskill = Integer.parseInt(partyskill);
	}
	
	
	
	
}
