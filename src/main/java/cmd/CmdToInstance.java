/*
 * Sends the caller into the instance whose id is in params[1]. If a team member is already inside
 * a room of that instance, the caller joins them there. runImpl is public static and takes the
 * uuid as an argument instead of using the command's field.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.MapService;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.team.Team;
import mmo.team.TeamService;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class CmdToInstance extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		int instId = toInt(params[1]);
		runImpl(uuid, instId);
	}
	
	public static void runImpl(long uuid,int instId ){
		Team t = TeamService.getTeam(uuid);
		if(t != null ){
			Player cap = null;
			Room r = null;
			// Members are scanned header first. r keeps the room of the first member found in that
			// instance, and is reset to null for a member in a different instance. A member in a
			// non-instance room leaves that room in r, which the instanceof test below rejects.
			for(Long u : t.getAllWithHeaderOnHead()){
				cap = PlayerService.getPlayer(u);
				r = cap.getSceneAttribute().getRoom();
				if(r instanceof InstanceRoom){
					if(((InstanceRoom)r).getInstTemplate().getInstanceId() == instId){
						break;
					}else{
						r = null;
					}
				}
			}
			InstanceTemplate it = StaticData.getInstance(instId);
			if(r!=null&&r instanceof InstanceRoom){
				Player player = PlayerService.getPlayer(uuid);
				// Every path checks the player's level against getLevelin before any transfer.
				if(player.getLv()<it.getLevelin()){
					SCNotice.notice(uuid, I18n.c("map.inst.notlv", it.getLevelin()));
					return;
				}
				// A template with getLv()==0 uses toInstance even when a teammate is inside.
				// Otherwise the caller is moved to the first room of the teammate's instance
				// rooms, at it.getFirstId() and the template's x and y.
				if(it.getLv() == 0){
					MapService.toInstance(uuid, instId);
					return;
				}
				MapService.mapSkip(uuid,((InstanceRoom)r).getInstRooms()[0].getRoomId(),it.getFirstId(),it.getX(),it.getY(),"toInstance");
			}else{
				Player player = PlayerService.getPlayer(uuid);
				if(player.getLv()<it.getLevelin()){
					SCNotice.notice(uuid, I18n.c("map.inst.notlv", it.getLevelin()));
					return;
				}
				// No teammate is in this instance, so a normal instance entry is made.
				MapService.toInstance(uuid, instId);
			}
		}else{
			Player player = PlayerService.getPlayer(uuid);
			InstanceTemplate it = StaticData.getInstance(instId);
			if(player.getLv()<it.getLevelin()){
				SCNotice.notice(uuid, I18n.c("map.inst.notlv", it.getLevelin()));
			}else{
				MapService.toInstance(uuid, instId);
			}
		}
	}
}
