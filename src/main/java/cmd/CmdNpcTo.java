/*
 * Teleports the player to a client-requested map and position through MapService.mapSkip. It is
 * refused, with a notice, while the player is carrying or intercepting arms. It is refused
 * silently unless mapId, x and y exactly match one row of the cans table.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.MapService;

import protocol.serverpackets.SCNotice;

public class CmdNpcTo extends Cmd {

	/**
	 * Each row is compared as {mapId, x, y}; one map id can appear in several rows with different
	 * coordinates.
	 */
	public static int[][] cans = 
		{
			{0,280,288},
			{5,481,583},
			{10,173,297},
			{13,150,391},
			{19,240,221},
			{22,169,168},
			{6,130,535},
			{4,239,219},
			{8,835,358},
			{11,538,1218},
			{15,548,425},
			{14,213,512},
			{21,288,1188},
			{17,626,363},
			{20,399,729},
			{24,169,722},
			{26,380,328},
			{27,362,291},
			{5,693,169},
			{70,193,498},
			{4,235,223},
			{6,135,540},
			{8,850,360},
			{11,539,1218},
			{14,220,511},
			{15,560,425},
			{17,625,358},
			{20,403,720},
			{21,368,1171},
			{24,158,725},
			{26,385,320},
			{27,365,296},
			{5,285,655}
		};
	
	@Override
	public void run(String[] params) throws Exception {
		Player p = PlayerService.getPlayer(uuid);
		if (p.isCarryArms()) {
			//当前有武器，无法传送。
			SCNotice.notice(uuid,I18n.c("player.npcto.arms"));
			return;
		}
		if (p.isInterceptArms()) {// 需要判断武功技能。
			//当前状态无法传送。
			SCNotice.notice(uuid,I18n.c("player.npcto.interceptarms"));
			return;
		}
		int mapId = toInt(params[1]);
		int x = toInt(params[2]);
		int y = toInt(params[3]);
		// An unlisted target returns without notice; for example, map 0 at (280, 289) is refused
		// while (280, 288) passes.
		if (!isAllowedTarget(mapId, x, y)) {
			return;
		}
		MapService.mapSkip(uuid,mapId,x,y,"npcTo");
	}

	/**
	 * Scans every row linearly; all three values must match within the same row.
	 */
	private static boolean isAllowedTarget(int mapId, int x, int y) {
		for (int[] can : cans) {
			if (can[0] == mapId && can[1] == x && can[2] == y) {
				return true;
			}
		}
		return false;
	}

}
