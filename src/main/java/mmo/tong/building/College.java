/*
 * College building, adding the skill level limit it imposes to the shared Building data.
 */
package mmo.tong.building;

public class College extends Building {

	/**书院限制技能等级*/
	private int skillLevelLimit;

	public int getSkillLevelLimit() {
		return skillLevelLimit;
	}

	public void setSkillLevelLimit(int skillLevelLimit) {
		this.skillLevelLimit = skillLevelLimit;
	}
	
	
}
