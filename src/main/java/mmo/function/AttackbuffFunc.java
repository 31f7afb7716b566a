/*
 * When a pk exchange ends, with a chance of pa percent, adds buff pkEndValue to the acting actor
 * as both source and target. Optional filters require a matching skill id and a buff already
 * present.
 */
package mmo.function;

import mmo.BuffService;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class AttackbuffFunc extends AbsPkEvent {
    public static final String _funcKey = "attackbuff";
    public static final String _funcName = "attackbuff";

    @Override
    public String getFuncKey() {
	return _funcKey;
    }

    @Override
    public String getFuncName() {
	return _funcName;
    }

    public int buffId;
    public int pa;
    public int typeId = -1;
    private boolean isMy;

    private int rage;

    @Override
    public void paserPkEnd(String param) {
	if (StringUtils.isEmpty(param)) {
	    return;
	}
	String[] temp = param.split(",");
	// Field order is typeId, buffId, the buff to add, then chance; "attackbuff,-1,-1,100,30" adds
	// buff 100 with a 30 percent chance on any skill.
	typeId = Integer.parseInt(temp[1]);
	buffId = Integer.parseInt(temp[2]);
	pkEndValue = Integer.parseInt(temp[3]);
	pa = Integer.parseInt(temp[4]);
    }

    @Override
    public void pkEndEvn(PkMsg msg) {
	// typeId is compared with msg.skillId here, not with a skill type; -1 turns the check off.
	if (typeId != -1) {
	    if (msg.skillId != typeId) {
		return;
	    }
	}
	if (buffId != -1) {
	    if (!msg.getActor(msg.uuid).getBuffs().hasBuffId(buffId)) {
		return;
	    }
	}
	// nextInt(100) gives 0 to 99, so pa 30 passes on 30 of the 100 values, pa 0 never passes, and
	// pa 100 always does.
	int r = RandomUtils.nextInt(100);
	if (r < pa) {
	    BuffService.addBuff(msg.getActor(msg.uuid), msg.getActor(msg.uuid), pkEndValue);
	}

    }

}
