/*
 * Sends team commands named in params[1] to TeamService. Commands that target another player parse
 * params[2] into an id and stop when it is null or parses to 0. applyJoinTeamByName checks the
 * array length first. leaveTeamImpl and unknown names have no effect.
 */
package cmd;

import mmo.team.TeamService;

public class CmdTeam extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		if (params[1] == null) {
			return;
		}

		if (params[1].equals("responseApplyJoinTeam")) {// 申请应答
			if (params[2] != null) {
				// params[2] is parsed with toLong here, but with toUuid in the apply and invite
				// branches below. A result of zero ends the command.
				Long uuidA = toLong(params[2]);
				if (uuidA == 0)
					return;
				// The parsed id comes first and the caller second, the reverse of the order used
				// for the invite response below.
				TeamService.responseApplyJoinTeam(uuidA, uuid, toInt(params[3]));
			}
			return;
		} else if (params[1].equals("responseInviteJoinTeam")) {// 邀请应答
			if (params[2] != null) {
				Long uuidI = toLong(params[2]);
				if (uuidI == 0)
					return;
				TeamService.responseInviteJoinTeam(uuid, uuidI, toInt(params[3]));
			}
			return;
		} else if (params[1].equals("applyJoinTeam")) {// 申请
			if (params[2] != null) {
				long targetUUid = toUuid(params[2]);
				if (targetUUid == 0)
					return;
				TeamService.applyJoinTeam(uuid, targetUUid);
			}
			return;
		} else if (params[1].equals("inviteJoinTeam")) {// 邀请
			if (params[2] != null) {
				long targetUUid = toUuid(params[2]);
				if (targetUUid == 0)
					return;
				TeamService.inviteAddTeam(uuid, targetUUid);
			}
			return;
		} else if (params[1].equals("leaveTeam")) {
			TeamService.leaveTeam(uuid);
			return;
		} else if (params[1].equals("leaveTeamImpl")) {

		} else if (params[1].equals("applyJoinTeamByName")) {// 名字
			// Only this branch checks the length, so a two-element array returns here before
			// params[2] is read.
			if (params.length < 3)
				return;
			if (params[2] != null) {
				String targetName = params[2];
				TeamService.applyJoinTeamByName(uuid, targetName);
			}
			return;
		} else if (params[1].equals("openTeamAround")) {
			TeamService.findRoundTeam(uuid);
			return;
		} else if (params[1].equals("dissmiss")) {// 解散团队
			TeamService.dismissTeam(uuid);
			return;
		} else if (params[1].equals("changeMod")) {// 更换带队模式
			// Unlike the other branches, params[2] is read with no null or length check.
			int mod = toInt(params[2]);
			TeamService.changeMod(uuid, mod);
			return;
		}
	}
}
