import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.activity.act.AbsActivityFun;
import mmo.activity.act.ActivityService;
import mmo.actor.Actor;
import mmo.copy.CopyDef;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.pk.PkMsg;
import mmo.utils.Def;
import mmo.utils.StaticData;

/**
 * Holy war logic (instance.xls Script of instances 131-135, map 82): initRoom starts the
 * statistics (the ranking of activity:jyhad:info) and brings in the room's monsters
 * (ActivityService.getJyhadMon); stat counts the players and monsters that a player kills there,
 * each monster adding its Integral to the player's points in the ranking and to the points that
 * activity:jyhad:reward pays. While the type-6 memo runs, checkFreeRoom keeps the room; once it
 * has ended, the top three of the room get their mail (ActivityService.jyhadRewardInRank), the
 * room is forgotten so that the next round opens a new one, and the room's own handling frees it
 * when empty.
 */
public class JyhadLogic extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		Def.InstanceMethod method = (Def.InstanceMethod) map.get("method");
		InstanceRoom room = (InstanceRoom) map.get("room");
		Evn evn = getEvn(map);
		if (method == Def.InstanceMethod.initRoom) {
			CopyUtils.initStat(room);
			for (int monId : ActivityService.getJyhadMon(room)) {
				CopyUtils.createMon(room, monId, -1);
			}
		} else if (method == Def.InstanceMethod.stat) {
			PkMsg msg = (PkMsg) map.get("msg");
			VsInfo.Info info = ((VsInfo) room.getParam(CopyDef.copy_stat)).getInfo(msg.uuid);
			for (long dead : evn.deads) {
				if (Actor.isPlayer(dead)) {
					info.kill += 1;
					continue;
				}
				// the dead monster has left the room already; the room holds only its one kind
				int point = StaticData.getNpcTemplate(ActivityService.getJyhadMon(room)[0]).getIntegral();
				info.killMon += 1;
				info.point += point;
				ActivityService.incJyhadPoint(msg.uuid, point);
			}
		} else if (method == Def.InstanceMethod.checkFreeRoom) {
			if (ActivityService.getCurrMemoByType(6) != null) {
				return null;
			}
			int instanceId = room.getInstTemplate().getInstanceId();
			if (AbsActivityFun.params.remove(instanceId) != null) {
				AbsActivityFun.params.remove("begin_" + instanceId);
				ActivityService.jyhadRewardInRank(room);
			}
			evn.scriptRun = false;
		}
		return null;
	}
}
