/*
 * Holds one monster-source role entry parsed from text, including its role and source types and
 * four random values. monsterType is a comma-separated id list that initInstance turns into
 * instanceMonsterId, and init must run before getNormalmonster returns a map instead of null.
 */
package mmo.templet;

import java.util.HashMap;
import java.util.Map;

public class MotherRoleTemplate extends Templet {

	private int roleId;

	private int roleType;// 怪类型 1Boss角色 2精英角色 3小怪角色 4宠物

	private int monster;// 母体类型 1装备 2伙伴

	private String monsterType;

	private int bossrandom;

	private int eliterandom;

	private int normalrandom;

	private int petrandom;

	public long bossId;

	public long eliteId;

	public long petId;

	public long monsterId;

	private Map<Long, Long> normalmonster = null;

	public Map<Long, Long> getNormalmonster() {
		return normalmonster;
	}

	/**
	 * Each call replaces the map with a new empty one, dropping earlier entries.
	 */
	public void init() {
		normalmonster = new HashMap<>();
	}

	public long[] instanceMonsterId;

	/**
	 * Needs monsterType set first, since split on null throws; "101,102" yields {101, 102}, and a
	 * part with spaces or letters makes Long.parseLong throw. Calling again rebuilds the array.
	 */
	public void initInstance() {
		String[] ids = monsterType.split(",");
		instanceMonsterId = new long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			instanceMonsterId[i] = Long.parseLong(ids[i]);
		}
	}

	public long[] getInstance() {
		return this.instanceMonsterId;
	}

	public int getRoleId() {
		return roleId;
	}

	/**
	 * Integer.parseInt throws on blank or non-numeric text, as in the other string setters here.
	 */
	public void setRoleId(String roleId) {
		this.roleId = Integer.parseInt(roleId);
	}

	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = Integer.parseInt(roleType);
	}

	public int getMonster() {
		return monster;
	}

	public void setMonster(String monster) {
		this.monster = Integer.parseInt(monster);
	}

	public int getBossrandom() {
		return bossrandom;
	}

	public void setBossrandom(String bossrandom) {
		this.bossrandom = Integer.parseInt(bossrandom);
	}

	public int getEliterandom() {
		return eliterandom;
	}

	public void setEliterandom(String eliterandom) {
		this.eliterandom = Integer.parseInt(eliterandom);
	}

	public int getNormalrandom() {
		return normalrandom;
	}

	public void setNormalrandom(String normalrandom) {
		this.normalrandom = Integer.parseInt(normalrandom);
	}

	public int getPetrandom() {
		return petrandom;
	}

	public void setPetrandom(String petrandom) {
		this.petrandom = Integer.parseInt(petrandom);
	}

	public String getMonsterType() {
		return monsterType;
	}

	public void setMonsterType(String monsterType) {
		this.monsterType = monsterType;
	}

}
