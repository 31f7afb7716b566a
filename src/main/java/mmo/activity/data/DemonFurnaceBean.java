/*
 * Demon-furnace activity record under the "DF" key; it adds no fields, so only the shared id, join
 * count and reset time are stored.
 */
package mmo.activity.data;

/**
 * 活动：魔神熔炉
 * 
 * 
 */
public class DemonFurnaceBean extends ActivityBean {

	public DemonFurnaceBean(String id) {
		super(id);
	}

	@Override
	ActType getActType() {
		return ActType.DEMONFURNACE;
	}
}
