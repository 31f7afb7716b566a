/*
 * Applies buff endValue from the skill user to the target in the runMyBuffEnd stage, but only
 * after the target fails a resistance roll. typeId picks the resistance read (0 getComaRes, 1
 * getSilentRes, 2 getFearRes), skillTypeId filters by skill type with -1 for all, and pa is the
 * percent chance to apply.
 */
package mmo.function;

import mmo.BuffService;
import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.PkMsg.PkEventProcess;
import mmo.pk.evn.AbsPkEvent;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class BufflogicFunc extends AbsPkEvent {

	public static final String _funcKey = "bufflogic";
	public static final String _funcName = "BUff";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	public int pa;

	public int typeId = -1;
	private int skillTypeId;

	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str))
			return;
		String[] temp = str.split(",");
		typeId = Integer.parseInt(temp[1]);
		endValue = Integer.parseInt(temp[2]);
		pa = Integer.parseInt(temp[3]);
		skillTypeId = Integer.parseInt(temp[4]);
	}

	@Override
	public void endEvn(PkMsg msg) {
		if (!isState(msg, PkEventProcess.runMyBuffEnd))
			return;
		if (skillTypeId != -1 && StaticData.getSkillTemplate(msg.skillId).getTypeId() != skillTypeId) {
			return;
		}
		int paa = 0;
		Actor target = msg.getActor(msg.tager.tagerUuid);
		if (target == null)
			return;
		// Any other typeId leaves paa at 0, so the resistance roll never succeeds.
		switch (typeId) {
		case 0:
			paa = target.getComaRes();
			break;
		case 1:
			paa = target.getSilentRes();
			break;
		case 2:
			paa = target.getFearRes();
			break;
		}
		// Resistance is out of 10000: paa 2500 resists when rr is 0..2499, a quarter of rolls, and
		// a resisted target is flagged isRes and gets no buff roll.
		int rr = RandomUtils.nextInt(10000);
		if (paa > rr) {
			msg.tager.isRes = 1;
			return;
		}
		int r = RandomUtils.nextInt(100);
		if (r < pa) {
			BuffService.addBuff(msg.getActor(msg.uuid), msg.getActor(msg.tager.tagerUuid), endValue);
		}
	}
}
