/*
 * A player's learned skill: a skill id and a class id, with the skill template resolved from
 * static data. Its text form is "skillId,classId", which parseSkillBean reads back.
 */
package mmo.skill;

import java.io.Serializable;

import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

public class SkillBean implements Serializable {
	private int skillId;// 技能id
	private int skillClassId;
	private long relaseTime;
	private SkillTemplate template = null;

	public SkillBean(int skillId, int skillCid) {
		this.skillClassId = skillCid;
		this.skillId = skillId;
		template = StaticData.getSkillTemplate(skillId);
	}

	public void setSkillId(int skillId) {
		this.skillId = skillId;
		// Changing the id refreshes the cached template so it matches the new skill.
		template = StaticData.getSkillTemplate(skillId);// 获取技能的模板
	}

	public int getSkillId() {
		return skillId;
	}

	public void setSkillClassId(int skillClassId) {
		this.skillClassId = skillClassId;
	}

	public int getSkillClassId() {
		return skillClassId;
	}

	public SkillTemplate getSkillTemplate() {
		// Looks the template up again each time using the current skillId.
		return StaticData.getSkillTemplate(skillId);
	}

	@Override
	public String toString() {
		// For example, skill 1001 of class 5 becomes "1001,5"; relaseTime and the template are not
		// included.
		return new StringBuilder(String.valueOf(skillId)).append(",").append(skillClassId).toString();
	}

	public static SkillBean parseSkillBean(String s) {
		String[] ss = s.split(",");
		// Reads the first two comma-separated fields as skill id and class id; any further fields
		// are ignored.
		return new SkillBean(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]));
	}

}
