/*
 * Runs a chosen NPC dialog option. An id of -1 ends the talk. Any other id first runs the talking
 * NPC's script under the key "suboption_<id>". Unless the script leaves rt at 0, each function of
 * the option template then runs, and the options they add are sent back as the NPC's next dialog.
 */
package cmd;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.AbstractNpc;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.templet.NpcOptionsTemplate;
import mmo.templet.NpcTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNpcMsg;

public class CmdOptions extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		int opsId = toInt(params[1]);
		Player p = PlayerService.getPlayer(uuid);
		//退出功能
		if(opsId == -1 ){
			// Ends the talk with the current talkNpcUuid and -1 before any template lookup.
			PlayerService.activeNpc(uuid, p.talkNpcUuid, -1);
			return;
		}
		NpcOptionsTemplate options = StaticData.getNpcOptions(opsId);
		
		Evn evn = new Evn();
		evn.uuid = uuid;
		List<SCNpcMsg.Option> list = new ArrayList<SCNpcMsg.Option>();
		evn.npcOp = list;
		evn.evnKey = "suboption_" + opsId;
		
		AbstractNpc anpc = p.getSceneAttribute().getRoom().getNpc(p.talkNpcUuid);
		anpc.runScript(evn);
		// When rt is 0 after the script, the option template's functions do not run and no dialog
		// is sent.
		if(evn.rt == 0){
			return;
		}
		// The functions share this Evn, so options they add to evn.npcOp end up in list; the
		// dialog header comes from the talkNpcId template.
		for(Function temp : options.getOptions()){
			temp.run(evn);
		}
		NpcTemplate npc = StaticData.getNpcTemplate(p.talkNpcId);
		int d=npc.getRandDialog();
		String dd=StaticData.getNpcDialog(d);
		SCNpcMsg.sendC(uuid, npc.getName(), dd, npc.getTypeII(), npc.getMusic(), list);
	}

}
