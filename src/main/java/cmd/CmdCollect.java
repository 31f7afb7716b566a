/*
 * Forwards gathering actions to an NPC script. The NPC is looked up by params[2] in the caller's
 * room, and the op becomes the event key.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.ActiveNpc;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.map.room.Room;

import protocol.serverpackets.SCNotice;

public class CmdCollect extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		Player player = PlayerService.getPlayer(uuid);
		Room room = player.getSceneAttribute().getRoom();
		if (room == null) {
			return;
		}
		String op = params[1];
		long nuuid = toUuid(params[2]);

		// An absent NPC gets a notice, while a null room returns silently above. Ops other than
		// start, cancel and finish build the event but run nothing.
		ActiveNpc anpc = (ActiveNpc) room.getNpc(nuuid);
		if (anpc == null) {
			SCNotice.notice(uuid, I18n.c("life.collect.err.noexists"));
			return;
		}

		Evn evn = new Evn();
		evn.uuid = uuid;
		evn.room = room;
		if ("start".equals(op)) {
			evn.evnKey = "start";
			anpc.runScript(evn);
		} else if ("cancel".equals(op)) {
			evn.evnKey = "cancel";
			anpc.runScript(evn);
		} else if ("finish".equals(op)) {
			evn.evnKey = "finish";
			anpc.runScript(evn);
		}

	}
}
