/*
 * Routes active-skill requests by params[1] to SkillService: level-up condition info, skill reset,
 * a settings view of the conditions, or a level-up, with the skill id read from params[2] where
 * one is needed.
 */
package cmd;

import mmo.skill.SkillService;

/**
 * 主动技能信息
 */
public class CmdSkillInfo extends Cmd {

	@Override
	public void run(String[] params) throws Exception {

		if (params[1].equals("info")) {
			int skillId = toInt(params[2]);
			SkillService.jsonLvUpCondition(skillId, uuid);
		} else if (params[1].equals("wash")) {
			SkillService.washSkill(uuid);
		} else if (params[1].equals("skillSetInfo")) {
			int skillId = toInt(params[2]);
			// The same skill id is passed with fixed UI and box names, so the conditions are shown
			// in a different panel from the info op.
			SkillService.skillLvUpCondition(skillId, uuid, "jinengxianshikuang",
					"skill_condition_one_show", "skill_condition_two_show");
		} else if (params[1].equals("skillLvUp")) {
			int skillId = toInt(params[2]);
			SkillService.skillLvUp(uuid, skillId);
		}
	}
}
