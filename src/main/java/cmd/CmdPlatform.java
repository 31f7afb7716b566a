/*
 * Runs an instance team-up board through PlatformServer: a player posts a call for an instance,
 * others list the calls and ask to join one, and the caller answers. Joining checks the instance's
 * entry level, the player's power against the entry cost, and whether the two players are in enemy
 * camps. Before replacing an existing team it asks for confirmation.
 */
package cmd;

import common.ui.JsonUi;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.team.PlatformServer;
import mmo.team.Team;
import mmo.team.TeamService;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class CmdPlatform extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		String cmd1=params[1];
		Player p = PlayerService.getPlayer(uuid);
		if("call".equals(cmd1)){
			int instId = Integer.parseInt(params[2]);
			InstanceTemplate it = StaticData.getInstance(instId);
			int power = PlayerService.inCopyPower(uuid, instId);
			// The check uses the cost from inCopyPower, while the notice shows the template's
			// getPower.
			if(PlayerService.getUuidToPCache(uuid).getPower() < power){
				//体力不足
				SCNotice.notice(uuid, I18n.c("platform.nopower",it.getPower()));
				return;
			}
			PlatformServer.call(uuid, instId);
		}else if("add".equals(cmd1) || "sureadd".equals(cmd1)){
			int instId = Integer.parseInt(params[2]);
			long addpid = Long.parseLong(params[3]);
			InstanceTemplate it = StaticData.getInstance(instId);
			int power = PlayerService.inCopyPower(uuid, instId);
			//等级
			if(it.getLevelin() > p.getLv()){
				SCNotice.notice(uuid, I18n.c("platform.notlv",it.getLevelin()));
				return;
			}
			if(PlayerService.getUuidToPCache(uuid).getPower() < power){
				//体力不足
				SCNotice.notice(uuid, I18n.c("platform.nopower",it.getPower()));
				return;
			}
			Player pp = PlayerService.getPlayer(addpid);

			if(p.isEnemyCamp(pp)){
				SCNotice.notice(uuid, I18n.c("platform.reqfial"));
				return;
			}
			// Only "add" asks; the box's action "platform:sureadd:<inst>:<pid>" comes back as
			// "sureadd", which repeats the checks above but skips this prompt.
			if("add".equals(cmd1)){
				Team t = TeamService.getTeam(uuid);
				if(t!=null){
					//替换原有队伍
					SCNotice.msgBox(uuid, I18n.c("platform.mb.hasteam"), "platform:sureadd:"+params[2]+":"+params[3], "");
					return;
				}
			}
			// Asking to join one's own call stops here silently, after the team prompt.
			if(addpid == uuid){
				return;
			}
			// The arguments go in the order instance, caller, requester.
			PlatformServer.add(instId, addpid, uuid);
		}else if("remove".equals(cmd1)){
			PlatformServer.removeCalled(uuid);
		}else if("list".equals(cmd1)){
			int instId = Integer.parseInt(params[2]);
			JsonUi ui = new JsonUi("zhengcheng_dixiacheng");
			// PlatformServer.list fills the JsonUi, which is then sent to the player once.
			PlatformServer.list(uuid, instId, ui);
			ui.send(uuid);
		}else if("gteam".equals(cmd1)){
			// Here the caller answers: respond 0 sends a refusal notice to the requester in
			// params[3]; any other value goes to responseInviteJoinTeam, followed by
			// PlatformServer.call for the instance in params[4].
			int respond = Integer.parseInt(params[2]);
			long addpid = Long.parseLong(params[3]);
			int instId = Integer.parseInt(params[4]);
			if(respond == 0){
				SCNotice.notice(addpid, I18n.c("platform.reqfial"));
			}else{
				TeamService.responseInviteJoinTeam((long)addpid, uuid, respond);
				PlatformServer.call(uuid, instId);
			}
		}
	}

}
