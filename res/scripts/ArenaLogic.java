import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.copy.CopyDef;
import mmo.function.Evn;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.pk.PVPService;
import mmo.utils.Def;

/**
 * Arena logic (instance.xls Script of instance 1, PVPService): BattlefieldLogic's fight
 * statistics, and on each stat a player's death counts as a kill of the other side (akill,
 * bkill); once every player of one side is dead the result (PvPInfo.view -1) goes to both sides.
 */
public class ArenaLogic extends BattlefieldLogic {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		super.handlerTask(map);
		if (map.get("method") != Def.InstanceMethod.stat) {
			return null;
		}
		InstanceRoom room = (InstanceRoom) map.get("room");
		Evn evn = getEvn(map);
		VsInfo vs = (VsInfo) room.getParam(CopyDef.copy_stat);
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
