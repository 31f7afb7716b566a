/*
 * Handles partner finding: "view" and "find" go to RealHeartService. "invite" sends a team request
 * and shows the target a box whose buttons call back into this command as "agree" or "rejuct",
 * with the inviter's uuid appended. Those two ops therefore run as the invited player.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.activity.RealHeartService;
import mmo.team.TeamService;

import protocol.serverpackets.SCMsgBox;
import protocol.serverpackets.SCNotice;

public class CmdFindRealHeart extends Cmd {

	@Override
	public void run(String[] params) throws Exception{
		if(params[1].equals("view")) {
			// 请求界面
			RealHeartService.view(uuid);
			
		} else if(params[1].equals("find")) {
			// 寻找伙伴 
			RealHeartService.find(uuid);
		} else if (params[1].equals("invite")) {
			if(TeamService.isHaveTeam(uuid)){
				SCNotice.notice(uuid, I18n.c("activity.realheart.find_inteam"));
				return;
			}
			long f_uuid = toUuid(params[2]);
			// checkInvite gets the target uuid and the inviter's Player. When it fails, this
			// command stops without sending a notice of its own.
			if(!RealHeartService.checkInvite(f_uuid,PlayerService.getPlayer(uuid))) {
				return;
			} 
			if(TeamService.inviteTeam(uuid, f_uuid)){
				SCMsgBox.sendC(f_uuid, 0, I18n.c("msgbox.team.tip03"), I18n.c("msgbox.team.realheart", PlayerService.getPlayer(uuid).getName()),"findRealHeart:agree:"+uuid,"findRealHeart:rejuct:"+uuid);
				SCNotice.notice(uuid, I18n.c("activity.realheart.invite"));
			}
		} else if(params[1].equals("agree")) {
			// Here uuid is the invited player who is answering and params[2] is the inviter, so
			// each notice is worded from its receiver's side.
			long f_uuid = toLong(params[2]);
			if(TeamService.isHaveTeam(f_uuid)){
				SCNotice.notice(uuid, I18n.c("activity.realheart.agreefind_inteam_target"));
				SCNotice.notice(f_uuid, I18n.c("activity.realheart.agreefind_inteam_my"));
				return;
			}
			if(TeamService.isHaveTeam(uuid)){
				SCNotice.notice(uuid, I18n.c("activity.realheart.agreefind_inteam_my"));
				SCNotice.notice(f_uuid, I18n.c("activity.realheart.agreefind_inteam_target"));
				return;
			}
			TeamService.responseInviteJoinTeam(uuid, f_uuid, 1);
			// After joining, each player stores the other's uuid as an online parameter under key
			// "302001".
			PlayerService.getPlayer(f_uuid).setOnLineParamValue(String.valueOf(302001), uuid);
			PlayerService.getPlayer(uuid).setOnLineParamValue(String.valueOf(302001), f_uuid);
			SCNotice.notice(f_uuid, I18n.c("activity.realheart.agree", PlayerService.getPlayerName(uuid)));
		} else if(params[1].equals("rejuct")) {
			long f_uuid = toLong(params[2]);
			SCNotice.notice(f_uuid, I18n.c("activity.realheart.rejuct", PlayerService.getPlayerName(uuid)));
		}

	}

}
