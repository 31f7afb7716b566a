package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.team.Team;
import mmo.team.TeamService;

/**
 *小队成员
 * 
 * @param long header
 * @param int num
 * @param long mid
 * @param String name
 * @param int job
 * @param int lv
 * @param int posi
 * @param int hp
 * @param int mp
 * @param int bufferNum
 * @param short bid
 * @param int itemModel 0-颜色栏
 * @param int itemColor 颜色 (itemModel为0时)
 * @param int offline 掉线标识
 */
public class SCTeamMembers extends GSPacket{
	private List<Long> list;
	private int num;
	public SCTeamMembers(long uuid){
		super(uuid);
	}
	
	/**
	 * num, not list.size(), controls the count and the loop, so list must hold at least num
	 * entries.
	 */
	public SCTeamMembers(long uuid,List<Long> list,int num){
		super(uuid);
		this.list=list;
		this.num=num;
	}
	
	@Override
	protected int getOp() {
		return 87;
	}

	@Override
	public void runImpl() {
		Team team=TeamService.getTeam(uuid);
		// The header is looked up from the receiver's team and is not taken from the list.
		writeLongA(TeamService.getHeader(uuid));
		write(num);
		for(int i=0;i<num;i++){
			long tuuid=list.get(i);
			Player player=PlayerService.getPlayer(tuuid);
			PlayerCache pc=PlayerService.getUuidToPCache(tuuid);
			writeLongA(tuuid);
			writeUTF(pc.getName());
			write(pc.getJob());
			write(pc.getLv());
			write(pc.getPosi());
			// Offline members are reported at 100 HP and 100 MP.
			if(PlayerService.isOnline(tuuid))
			{
				write(player.getHpPercent());
				write(player.getMpPercent());
			}else{
				write(100);
				write(100);
			}			
			List<Integer> li=player.getBuffIds();
			write(li.size());
			for(Integer buffId:li)
			{
				writeShort(buffId);
			}
			int mod=team.getItemMod();
			write(mod);
			// The item color is written only when mod is 0, so each record's length depends on the
			// team's item mode.
			if(mod==0)
			write(team.getItemColor());
			// 0 means online and 1 means offline.
			write(PlayerService.isOnline(tuuid)?0:1);//掉线标识
		}
	}

	public static void sendC(long uuid,List<Long> li,int num){
		new SCTeamMembers(uuid, li, num).send();
	}

}
