import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.PlayerService;
import mmo.actor.ActiveNpc;
import mmo.function.Evn;
import mmo.items.ItemService;
import mmo.utils.UUID;
import protocol.serverpackets.SCProgressBar;

/**
 * Collect point (active NPC with script "Collect,x,itemId_count"): activating it or collect:start
 * takes the point (also one whose capture is older than the NPC's time + 5 s) and shows a progress
 * bar of the NPC's time whose callback is collect:finish; finish gives the item, cancel or a hit
 * frees the point.
 */
public class Collect extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		Evn evn = getEvn(map);
		ActiveNpc npc = (ActiveNpc) map.get("npc");
		String key = evn.evnKey;
		if (key == null || "start".equals(key)) {
			if (npc.captureStatus.compareAndSet(0, 1) || System.currentTimeMillis() - npc.startCaptureTime > (npc.getTime() + 5) * 1000) {
				npc.puuid = evn.uuid;
				npc.startCaptureTime = System.currentTimeMillis();
				PlayerService.getPlayer(evn.uuid).collectUuid.set(npc.getUuid());
				SCProgressBar.send(evn.uuid, npc.getTime(), "collect:finish:" + UUID.longToInt(npc.getUuid()));
			}
		} else if (npc.puuid == evn.uuid && ("cancel".equals(key) || "beAttack".equals(key) || "finish".equals(key))) {
			npc.puuid = -1;
			npc.captureStatus.set(0);
			PlayerService.getPlayer(evn.uuid).collectUuid.set(0);
			if ("finish".equals(key)) {
				String[] item = getStr(map, 2).split("_");
				ItemService.addItemToBag(evn.uuid, Integer.parseInt(item[0]), Integer.parseInt(item[1]), "collect");
			}
		}
		return null;
	}
}
