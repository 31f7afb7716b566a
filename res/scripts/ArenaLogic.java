import java.util.List;
import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.PlayerService;
import mmo.copy.CopyDef;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.pk.PVPService;
import mmo.pk.PkMsg;
import mmo.utils.Def;

/**
 * Arena logic (instance.xls Script of instance 1, PVPService): initRoom starts the fight
 * statistics; stat counts each hit, a player's death as a kill of the other side (akill, bkill),
 * and once every player of one side is dead sends the result (PvPInfo.view -1) to both sides; checkFreeRoom and checkEvn leave the room's own handling to run.
 */
public class ArenaLogic extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		Def.InstanceMethod method = (Def.InstanceMethod) map.get("method");
		InstanceRoom room = (InstanceRoom) map.get("room");
		Evn evn = getEvn(map);
		if (method == Def.InstanceMethod.initRoom) {
			CopyUtils.initStat(room);
		} else if (method == Def.InstanceMethod.stat) {
			VsInfo vs = (VsInfo) room.getParam(CopyDef.copy_stat);
			vs.stat((PkMsg) map.get("msg"));
			PVPService.PvPInfo info = (PVPService.PvPInfo) room.getParam("pkinfo");
			if (info == null || evn.deads.isEmpty() || room.getParam("over") != null) {
				return null;
			}
			for (long u : evn.deads) {
				if (info.vslist_a.contains(u)) {
					vs.bkill++;
				} else if (info.vslist_b.contains(u)) {
					vs.akill++;
				}
			}
			if (allDead(info.vslist_a)) {
				room.putParam("over", true);
				info.view(-1, 0, info, vs, info.vslist_b, info.vslist_a, vs.akill, vs.bkill);
			} else if (allDead(info.vslist_b)) {
				room.putParam("over", true);
				info.view(-1, 0, info, vs, info.vslist_a, info.vslist_b, vs.akill, vs.bkill);
			}
		} else if (method == Def.InstanceMethod.checkFreeRoom || method == Def.InstanceMethod.checkEvn) {
			getEvn(map).scriptRun = false;
		}
		return null;
	}

	private boolean allDead(List<Long> side) {
		for (long u : side) {
			if (PlayerService.getPlayer(u).getHp() > 0) {
				return false;
			}
		}
		return true;
	}
}
