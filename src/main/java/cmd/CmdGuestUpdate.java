/*
 * Turns a guest account into a named one. It validates the requested name, then renames the
 * player, updates the guest state, and sends the new name and the password on.
 */
package cmd;

import common.utils.GameLogs;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.utils.StaticData;
import mmo.utils.UtilsTool;

import org.apache.commons.lang.StringUtils;

import protocol.s2spackets.SCUpdatePassword;
import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCCreateFail;
import protocol.serverpackets.SCMsgLogo;

/**
 * 游客更新信息
 * 
 */
public class CmdGuestUpdate extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		Player play = PlayerService.getPlayer(uuid);
		String password = params[1];
		String name = params[2];
		if (StringUtils.isEmpty(name)) {
			new SCCreateFail(session, 2).send();
			return;
		}
		// Tabs, line feeds and carriage returns are stripped before trimming and lowercasing, so "
		// Ab\n" becomes "ab". A name made only of whitespace passes the empty check above but
		// fails the length check with code 2.
		name = name.replaceAll("\t|\n|\\cM", "").trim().toLowerCase();
		// 检测非法字符
		boolean isIllegal = StaticData.isIllegalWord(name);

		// 检测名字是否合法
		boolean isLegal = UtilsTool.isLegalName(name);
		// Checks run in this order: length (code 2), illegal word or format (code 6), then name
		// taken (code 3). Only the first failure is reported.
		if (name.trim().length() > 6 || name.trim().length() < 2) {// 长度须在2到6个字之间
			new SCCreateFail(session, 2).send();
			return;
		}
		if (isIllegal || !isLegal) {// 非法名字
			new SCCreateFail(session, 6).send();
			return;
		}
		long btUuid = PlayerService.getUuidByName(name);

		if (btUuid > 0) {// 名字已被使用
			new SCCreateFail(session, 3).send();
			return;
		}
		PlayerService.setPlayerName(uuid, name);
		play.setName(name);
		play.updateGuest();
		SCActorUpdate.update(uuid, uuid, 8, name);
		SCUpdatePassword.send(play.getLoginId(), uuid, password);
		SCMsgLogo.sendC(uuid, (byte) 5, (byte) 0);
		GameLogs.logs(49, "updateGuest", play.getLoginId(), play.getUuid(), play.getLv());
	}

}
