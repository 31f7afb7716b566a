/*
 * Holds one milestone entry read from text: id, level, key, name, icon, description, condition,
 * find and function values, and a reward with a reward item. Each setter returns early when
 * isBlank accepts the input, so a field keeps its earlier value, 0 for ints and null for strings
 * on a new object. Numeric setters use Integer.parseInt, which throws NumberFormatException on
 * non-blank text that is not an integer.
 */
package mmo.templet;

import common.utils.StringUtils;

public class MileStoneTemplate extends Templet {
	private int id;

	private int lv;

	private String key;

	private String name;

	private int icon;

	private String desc;

	private String condition;

	private int find;

	private int function;

	private String reward;

	private int rewardItem;

	public int getRewardItem() {
		return rewardItem;
	}

	/**
	 * A value such as "1001" becomes 1001; a blank value leaves rewardItem unchanged rather than
	 * resetting it to 0.
	 */
	public void setRewardItem(String rewardItem) {
		if (StringUtils.isBlank(rewardItem))
			return;
		this.rewardItem = Integer.parseInt(rewardItem);
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		if (StringUtils.isBlank(reward))
			return;
		this.reward = reward;
	}

	public int getFind() {
		return find;
	}

	public void setFind(String find) {
		if (StringUtils.isBlank(find))
			return;
		this.find = Integer.parseInt(find);
	}

	public int getFunction() {
		return function;
	}

	public void setFunction(String function) {
		if (StringUtils.isBlank(function))
			return;
		this.function = Integer.parseInt(function);
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		if (StringUtils.isBlank(icon))
			return;
		this.icon = Integer.parseInt(icon);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		if (StringUtils.isBlank(desc))
			return;
		this.desc = desc;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		if (StringUtils.isBlank(condition))
			return;
		this.condition = condition;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (StringUtils.isBlank(name))
			return;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	/**
	 * Blank ids keep the previous id, so reusing an object for another entry does not clear it.
	 */
	public void setId(String id) {
		if (StringUtils.isBlank(id))
			return;
		this.id = Integer.parseInt(id);
	}

	public int getLv() {
		return lv;
	}

	public void setLv(String lv) {
		if (StringUtils.isBlank(lv))
			return;
		this.lv = Integer.parseInt(lv);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		if (StringUtils.isBlank(key))
			return;
		this.key = key;
	}

}
