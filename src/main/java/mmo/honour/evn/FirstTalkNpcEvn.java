/*
 * Completes on an event whose npcTId matches the configured NPC template id, but only for players
 * of level 20 or above.
 */
package mmo.honour.evn;

import mmo.PlayerService;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class FirstTalkNpcEvn extends AbsHonourEvn {

	public static final String key = "firstTalkNpc";
	
	public String string;
	public int npcTId;// npc的模板id
	
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		string = str;
		// "x,1001" gives npcTId 1001.
		npcTId = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		if(PlayerService.getPlayerLv(evn.uuid) < 20){
			return ;
		}
		if(npcTId != evn.npcTId){
			return ;
		}
		// Every matching event increments value and stamps completion again; nothing caps the
		// count.
		value ++;
		setCompleteTime();
	}

}
