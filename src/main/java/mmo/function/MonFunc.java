/*
 * Spawns a monster at the end of a fight. paserPkEnd reads the monster id from the second comma
 * field, and pkEndEvn creates it in the room of the actor whose uuid the message carries.
 */
package mmo.function;

import mmo.copy.CopyUtils;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 怪物
 */
public class MonFunc extends AbsPkEvent {
	public static final String _funcKey = "mon";
	public static final String _funcName = "怪物";
	private int monId;
	
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void paserPkEnd(String str) {
		// Empty input leaves monId at its previous value.
		if(StringUtils.isEmpty(str)){
			return;
		}
		String [] temp=str.split(",");
		monId=Integer.parseInt(temp[1]);
	}

	@Override
	public void pkEndEvn(PkMsg msg) {
		CopyUtils.createMon(msg.getActor(msg.uuid).getSceneAttribute().getRoom(), monId, 2);
	}

}
