package mmo.templet;

import org.apache.commons.lang.StringUtils;

/**
 * Numeric setters parse strings with Integer.parseInt, so a null, empty or non-numeric value
 * throws NumberFormatException; only setAtktype tolerates empty input.
 */
public class PetTemplate extends Templet {

	private int petId;          //海宠id
	private String name;		//海宠名称
	private int aniId; 			//动画Id
	private int attackLimit; 	//攻击初始值
	private int defLimit; 		//防御初始值
	private int speedLimit; 	//速度初始值
	private int hpLimit; 		//血量初始值
	private int mpLimit; 		//先天初始值
	private int limit; 			//海宠潜力
	private int takeLv; 		//领取等级
	private int lv; 			//等级
	/**
	 * skills and specialSkill are kept as raw strings; nothing in this class parses them.
	 */
	private String skills; 		//技能 
	private String specialSkill;//特技
	private int atktype;//攻击类型
	
	/**
	 * @return the petId
	 */
	public int getPetId() {
		return petId;
	}
	/**
	 * @param petId the petId to set
	 */
	public void setPetId(String petId) {
		// Parses the whole string; surrounding spaces are not trimmed and make parseInt throw.
		this.petId = Integer.parseInt(petId);
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the aniId
	 */
	public int getAniId() {
		return aniId;
	}
	/**
	 * @param aniId the aniId to set
	 */
	public void setAniId(String aniId) {
		this.aniId = Integer.parseInt(aniId);
	}
	/**
	 * @return the attackLimit
	 */
	public int getAttackLimit() {
		return attackLimit;
	}
	/**
	 * @param attackLimit the attackLimit to set
	 */
	public void setAttackLimit(String attackLimit) {
		this.attackLimit = Integer.parseInt(attackLimit);
	}
	/**
	 * @return the defLimit
	 */
	public int getDefLimit() {
		return defLimit;
	}
	/**
	 * @param defLimit the defLimit to set
	 */
	public void setDefLimit(String defLimit) {
		this.defLimit = Integer.parseInt(defLimit);
	}
	/**
	 * @return the speedLimit
	 */
	public int getSpeedLimit() {
		return speedLimit;
	}
	/**
	 * @param speedLimit the speedLimit to set
	 */
	public void setSpeedLimit(String speedLimit) {
		this.speedLimit = Integer.parseInt(speedLimit);
	}
	/**
	 * @return the hpLimit
	 */
	public int getHpLimit() {
		return hpLimit;
	}
	/**
	 * @param hpLimit the hpLimit to set
	 */
	public void setHpLimit(String hpLimit) {
		this.hpLimit = Integer.parseInt(hpLimit);
	}
	/**
	 * @return the mpLimit
	 */
	public int getMpLimit() {
		return mpLimit;
	}
	/**
	 * @param mpLimit the mpLimit to set
	 */
	public void setMpLimit(String mpLimit) {
		this.mpLimit = Integer.parseInt(mpLimit);
	}
	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}
	/**
	 * @param limit the limit to set
	 */
	public void setLimit(String limit) {
		this.limit = Integer.parseInt(limit);
	}
	/**
	 * @return the takeLv
	 */
	public int getTakeLv() {
		return takeLv;
	}
	/**
	 * @param takeLv the takeLv to set
	 */
	public void setTakeLv(String takeLv) {
		this.takeLv = Integer.parseInt(takeLv);
	}
	/**
	 * @return the lv
	 */
	public int getLv() {
		return lv;
	}
	/**
	 * @param lv the lv to set
	 */
	public void setLv(String lv) {
		this.lv = Integer.parseInt(lv);
	}
	public void setSkills(String skills) {
		this.skills = skills;
	}
	public String getSkills() {
		return skills;
	}
	public void setSpecialSkill(String specialSkill) {
		this.specialSkill = specialSkill;
	}
	public String getSpecialSkill() {
		return specialSkill;
	}
	/**
	 * Null or empty input is skipped, so atktype keeps its previous value, 0 by default, instead
	 * of throwing.
	 */
	public void setAtktype(String atktype) {
		if (StringUtils.isNotEmpty(atktype)) {
			this.atktype = Integer.parseInt(atktype);
		}
	}
	public int getAtktype() {
		return atktype;
	}
	
}
