package mmo.tong.building;

import mmo.utils.StaticData;

/**
 * 帮派建筑的一个等级. buildingId为type*1000+level, 下一级的id为buildingId+1.
 */
public abstract class Building {

	private int buildingId;
	/** 建筑类型, 同BuildingType.getType() */
	private int type;
	private int level;
	private String name;
	private String desc;
	/** 当前等级效果说明 */
	private String effectDesc;
	private int icon;
	/** 升到下一级所需帮派资金 */
	private int upgradeMoney;
	/** 升到下一级所需帮派财富 */
	private int upgradeWealth;
	/** 升到下一级所需帮派人气 */
	private int upgradePopularity;

	public static Building valueOf(int buildingId) {
		return StaticData.getTongBuilding(buildingId);
	}

	/**
	 * 下一级建筑, 满级时为null.
	 */
	public Building getNext() {
		return StaticData.getTongBuilding(buildingId + 1);
	}

	public boolean hasNext() {
		return getNext() != null;
	}

	public int getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(int buildingId) {
		this.buildingId = buildingId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEffectDesc() {
		return effectDesc;
	}

	public void setEffectDesc(String effectDesc) {
		this.effectDesc = effectDesc;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getUpgradeMoney() {
		return upgradeMoney;
	}

	public void setUpgradeMoney(int upgradeMoney) {
		this.upgradeMoney = upgradeMoney;
	}

	public int getUpgradeWealth() {
		return upgradeWealth;
	}

	public void setUpgradeWealth(int upgradeWealth) {
		this.upgradeWealth = upgradeWealth;
	}

	public int getUpgradePopularity() {
		return upgradePopularity;
	}

	public void setUpgradePopularity(int upgradePopularity) {
		this.upgradePopularity = upgradePopularity;
	}
}
