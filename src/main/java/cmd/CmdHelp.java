/*
 * Serves help content. It opens the help UI, submits a question with an int type and text, or
 * shows help text either for the player's talk NPC or for a UI help id.
 */
package cmd;

import common.utils.GameLogs;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.help.HelpService;
import mmo.templet.NpcTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

/**
 * 获取帮助界面 1.帮助界面2.客服提问
 */
public class CmdHelp extends Cmd {
	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if ("openHelp".equals(op)) {
			HelpService.openHelpUi(uuid);
		} else if ("commitQ".equals(op)) {
			HelpService.commitQuestion(uuid, toInt(params[2]), params[3]);
		} else if ("npchelp".equals(op)) {
			Player play = PlayerService.getPlayer(uuid);
			// The text comes from the template of the NPC stored in the player's talkNpcId.
			int npcid = play.talkNpcId;
			NpcTemplate npc = StaticData.getNpcTemplate(npcid);
			String help = npc.getHelp();
			GameLogs.logs(26, "npchelp", uuid, play.getLv());
			SCNotice.SCNoticeUI(uuid, help);
		} else if ("uihelp".equals(op)) {// params[2]：对应帮助文档id
			// For example, params[2] "bag" becomes the key "help.bag", and the looked-up text is
			// wrapped in a paragraph tag.
			SCNotice.SCNoticeUI(uuid, "<p>" + I18n.c("help." + params[2]) + "</p>");
		}

	}
}
