/*
 * Stores the integer in params[1] as the player's new setting bit mask and then reacts to two bits
 * that changed. It reads bits 1<<9 and 1<<6 before and after storing the mask. A change in 1<<9
 * resends the player's equipment exterior to the players in the list returned by
 * getKnownPlayerListHaveMe. A change in 1<<6 either drops known player actors from the scene map
 * or sends removal packets for them. A success notice is sent at the end.
 */
package cmd;

import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.items.ItemService;

import protocol.serverpackets.SCEquipUpdate;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCRemoveActor;

public class CmdSystemSetting extends Cmd{
	@Override
	public void run(String params[]) throws Exception {
		int config = toInt(params[1]);
		Player player = PlayerService.getPlayer(uuid);
		// The bits are read before setConfig so that the reads after it can detect a change. For
		// example, an old mask of 0x240 and a new one of 0x040 flips only 1<<9.
		boolean isSendEffectA = player.getConfig(1<<9);
		boolean isPlayerSyncA = player.getConfig(1<<6);
		PlayerService.getPlayer(uuid).getPlayerBean().setConfig(config);
		boolean isSendEffectB = player.getConfig(1<<9);
		boolean isPlayerSyncB = player.getConfig(1<<6);
		if(isSendEffectA!=isSendEffectB){
			int equipExterior = ItemService.getPlayEquipExterior(uuid);
			SCEquipUpdate.send(player.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, equipExterior);
		}
		// Turning 1<<6 off deletes every player actor from the known-objects map. Turning it on
		// leaves the map as it is and only tells the client to remove each of those actors.
		if(isPlayerSyncA&&!isPlayerSyncB){
			GConcurrentHashMap<Long,Actor> map = player.getSceneAttribute().getKnownObjects();
			for(long u : map.keySet()){
				if(Actor.isPlayer(u)){
					map.remove(u);
				}
			}
		}else if(!isPlayerSyncA&&isPlayerSyncB){
			GConcurrentHashMap<Long,Actor> map = player.getSceneAttribute().getKnownObjects();
			for(long u : map.keySet()){
				if(Actor.isPlayer(u)){
					SCRemoveActor.sendC(uuid, u);
				}
			}
		}
		SCNotice.notice(uuid,I18n.c("system.setting.ok"));
	}

}
