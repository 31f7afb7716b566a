/*
 * Revives a dead player. reborn returns a target {roomId, mapId, x, y} taken from the map's revive
 * script, a paid revive in place, a fixed town point or the map's spawn point. run then either
 * moves the player within the same room or transfers them through MapService. Last, it restores HP
 * and MP.
 */
package cmd;

import common.scripts.handler.ScriptHandler;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.MapService;
import mmo.map.room.Room;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCRebornXy;

/**
 * 玩家复活
 */
public class CmdReborn extends Cmd{
	/**
	 * Stays 0 (spawn-point revive) unless params carries a second element.
	 */
	int type = 0;
	

	
	@Override
	public void run(String[] params) throws Exception {
		if(params.length > 1)
			type = Integer.parseInt(params[1]);
		Player p = PlayerService.getPlayer(uuid);
		// Living players are ignored, so a repeated revive request does nothing.
		if(p.getHp() > 0)
			return;
		int roomId = p.getSceneAttribute().getRoomId();
		// MP is zeroed first, so the later incMp leaves exactly the chosen share.
		p.setMp(0);
		int[] rb = reborn(p, type);
		// For the same room, the new x and y (rb[2], rb[3]) are broadcast to nearby players and
		// the player is moved without a map change.
		if(rb != null && roomId == rb[0]){
			SCRebornXy.send(p.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, rb[2], rb[3]);
			p.setXY(rb[2], rb[3]);
		}else{
			// When there is no target, the player goes back to the last recorded map and position,
			// and the last map id serves as both room and map.
			if(rb == null)
				rb = new int[]{p.getLastMapId(), p.getLastMapId(), p.getLastX(), p.getLastY()};
			MapService.mapSkip(uuid, rb[0], rb[1], rb[2], rb[3], "reborn");
		}
		// HP is checked again after the transfer. If the map's revive time is not -1, HP gets a
		// 999999999 increment and MP gets 8/10 of max (500 max gives 400). Otherwise both get a
		// tenth of max.
		if(p.getHp() <= 0){
			// 复活
            if (p.getSceneAttribute().getRoom().getMap().getRebornTime() != -1) {
                p.incHp(999999999, true);
                p.incMp(p.getMaxMp()*8/10, true);
            } else {
                p.incHp(p.getMaxHp() / 10, true);
                p.incMp(p.getMaxMp() / 10, true);
            }
            
		}
		p.setIsAttack(false); 
	}
	
	/**
	 * 复活点
	 */
	public static int[] reborn(Player p){
		return reborn(p, 0);
	}
	
	/**
	 * 复活
	 * 复活点类型，0==复活点复活  1== 复活币原地复活 2==回村
	 */
	public static int[] reborn(Player p, int type){
		if(p.getHp() <= 0){
			// 有复活脚本运行复活脚本
			Room room = p.getSceneAttribute().getRoom();
			// A non-empty revive script decides alone: its int[] result is returned as is, and a
			// null result makes run fall back to the last position.
			if(StringUtils.isNotEmpty(room.getMap().getRebornScript())){
				Object obj = ScriptHandler.handlerTask(room.getMap().getRebornScript(), "uuid", p.getUuid(), "room", room);
				if(obj != null){
					int[] oo = (int[])obj;
					return oo;
				}
				return null;
			}
			// The paid revive needs a balance above 1, spends 1 and keeps the current coordinates
			// as the target.
			if(type == 1 && p.getRmb() > 1) {
				p.incRmb(-1, "reborn");
				// 原地扣一个复活币复活
				p.setXY(p.getX(), p.getY());
				return new int[]{room.getRoomId(), room.getMap().getId(), p.getX(), p.getY()};
			}else if(type == 2) {
				return new int[] {0, 0, 2743, 1728};
			}
			// 没有复活脚本在复活点复活
			return new int[]{room.getMap().getSid(), room.getMap().getSid(), room.getMap().getSxy().x, room.getMap().getSxy().y};
		}
		// Returns null for living players, which callers treat as no target.
		return null;
	}

	
}
