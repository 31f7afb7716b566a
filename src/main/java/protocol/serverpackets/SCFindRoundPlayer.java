/*
 * For each id in a supplied list, writes that player's id, name, job, online flag and team flag as
 * consecutive records under opcode 0. For each record it also sends the recipient a text notice
 * that echoes the same fields.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.team.TeamService;

public class SCFindRoundPlayer extends GSPacket {

	private List<Long> list;
	
	public SCFindRoundPlayer(long uuid) {
		super(uuid);
	}
	
	public SCFindRoundPlayer(long uuid, List<Long> list) {
		super(uuid);
		this.list = list;
	}

	@Override
	protected int getOp() {
	   return 0;
	}

	@Override
	public void runImpl() {
		// No record count is written first. Ids that are null, zero or match no player are
		// skipped, so there can be fewer records than list entries.
		for(Long p : list){
			if(p == null || p == 0 ){
				continue;
			}
			Player player = PlayerService.getPlayer(p);
			if(player == null){
				continue;
			}
			writeLongA(player.getUuid());
			writeUTF(player.getName());
			write(player.getJob());
			write(player.isOnline() ? 1 : 0);
			write(TeamService.isHaveTeam(p) ? 1 : 0);
			SCNotice.notice(uuid,"uuid="+player.getUuid()+"name="+player.getName()+"job="+player.getJob()+"isOnline="+(player.isOnline() ? 1 : 0)+"isHaveTeam="+(TeamService.isHaveTeam(p) ? 1 : 0));
		}
	}
	
	
	public static void sendC(long uuid, List<Long> list){
		new SCFindRoundPlayer(uuid, list).send();
	}

}
