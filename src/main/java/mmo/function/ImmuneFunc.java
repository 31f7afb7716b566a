/*
 * Blocks a hit in runBeforePkBuffs by setting the target's beforePk to CanPk.not. paserBefore
 * stores every field after the first as a skill type id. If the first id is -1, every skill is
 * blocked; otherwise only the listed types are blocked.
 */
package mmo.function;

import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 免疫
 */
public class ImmuneFunc extends AbsPkEvent {
	public static final String _funcKey = "immune";
	public static final String _funcName = "免疫";
	/**
	 * 免疫技能类型
	 */
	int[] v;

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void paserBefore(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		v = new int[temp.length - 1];
		for (int i = 1; i < temp.length; i++) {
			v[i - 1] = Integer.parseInt(temp[i]);
		}
	}

	@Override
	public void beforeEvn(PkMsg msg) {
		if (isState(msg, PkMsg.PkEventProcess.runBeforePkBuffs) == false) {
			return;
		}
		// Needs a parsed, non-empty list; only the first entry is tested for -1.
		if (v[0] == -1) {
			msg.tager.beforePk = PkMsg.CanPk.not;
			return;
		}
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		// indexOf returns -1 when the skill's type is not in the list.
		int index = ArrayUtils.indexOf(v, skill.getTypeId());
		if (index != -1) {
			msg.tager.beforePk = PkMsg.CanPk.not;
			return;
		}

	}

}
