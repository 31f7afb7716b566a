import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.copy.CopyDef;
import mmo.copy.CopyUtils;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.pk.PkMsg;
import mmo.utils.Def;

/**
 * Battlefield logic (instance.xls Script of instance 3, KillAllService, and through MiracleLogic and
 * ProtectLogic of instances 4 and 5, MiracleService and ProtectService): initRoom starts the fight
 * statistics ("stat") that their scoreboards and results read, and stat counts each hit, kill and
 * death; checkFreeRoom and checkEvn leave the room's own handling to run. CopyLogic and ArenaLogic
 * build on it too.
 */
public class BattlefieldLogic extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		Def.InstanceMethod method = (Def.InstanceMethod) map.get("method");
		InstanceRoom room = (InstanceRoom) map.get("room");
		if (method == Def.InstanceMethod.initRoom) {
			CopyUtils.initStat(room);
		} else if (method == Def.InstanceMethod.stat) {
			((VsInfo) room.getParam(CopyDef.copy_stat)).stat((PkMsg) map.get("msg"));
		} else if (method == Def.InstanceMethod.checkFreeRoom || method == Def.InstanceMethod.checkEvn) {
			getEvn(map).scriptRun = false;
		}
		return null;
	}
}
