import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import common.utils.I18n;
import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.pk.PkMsg;
import mmo.tong.TongPkContext;
import mmo.tong.TongService;
import mmo.utils.Def;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCRemoveActor;

/**
 * Guild war (instance.xls Script of instance 7): TongPkService.createTongPkRoom makes the room and
 * TongPkContext.init scans it every SCAN_INTERVAL seconds; the war runs here, as Avalon runs the
 * siege. A player who enters gets his guild's side (1 offense, the declaring guild; 2 defence) and
 * his VsInfo entry; WAIT until PREPARE_PK_TIME (notices, then the start count-down), then BATTLE:
 * the light gates go. Each SETTLE_POINT_INTERVAL seconds of the battle a camp scores its total kills
 * (the plainest rule the camp's fields give); the war ends when a camp reaches MAX_POINT (the higher
 * score wins, equal scores are a draw) or when a base is destroyed (the camp that destroyed it
 * wins). The room is kept on checkFreeRoom: settle() frees it three minutes after the end.
 */
public class TongPkLogic extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		Def.InstanceMethod method = (Def.InstanceMethod) map.get("method");
		InstanceRoom room = (InstanceRoom) map.get("room");
		Evn evn = getEvn(map);
		if (method == Def.InstanceMethod.checkFreeRoom) {
			evn.scriptRun = true;
			return null;
		}
		TongPkContext ctx = (TongPkContext) room.getParam("context");
		if (ctx == null) {
			return null;
		}
		if (method == Def.InstanceMethod.gotoRoom) {
			Player p = PlayerService.getPlayer(evn.uuid);
			p.fightCamp = p.getTongId() == ctx.offense.tong.getTongId() ? 1 : 2;
			(p.fightCamp == 1 ? ctx.auuids : ctx.puuids).remove(evn.uuid);
			VsInfo.Info in = ctx.vs.getInfo(evn.uuid);
			in.name = p.getName();
			in.lv = p.getLv();
			in.job = p.getJobName();
			in.jz = p.getMasterName();
			in.tong = TongService.getTongName(evn.uuid);
			in.fightCamp = p.fightCamp;
		} else if (method == Def.InstanceMethod.leaveRoom) {
			(evn.actor.fightCamp == 1 ? ctx.auuids : ctx.puuids).add(evn.uuid);
			evn.actor.fightCamp = -1;
		} else if (method == Def.InstanceMethod.stat) {
			if (ctx.status != TongPkContext.PkStatus.BATTLE) {
				return null;
			}
			PkMsg msg = (PkMsg) map.get("msg");
			ctx.vs.stat(msg);
			for (long u : evn.deads) {
				if (Actor.isPlayer(u)) {
					ctx.incTotalKill(PlayerService.getPlayer(u));
				} else if (ctx.getBase(u) != null) {
					// a dead monster's camp is cleared, so the destroying player's camp wins
					ctx.winCamp.compareAndSet(-1, PlayerService.getPlayer(msg.uuid).fightCamp);
					end(ctx);
				}
			}
		} else if (method == Def.InstanceMethod.scan) {
			scan(room, ctx);
		}
		return null;
	}

	private void scan(InstanceRoom room, TongPkContext ctx) {
		if (ctx.bases.isEmpty()) {
			// the bases are the room's only monsters (TongPkContext.init's createMon)
			for (Object o : room.getNpcsToObjects()) {
				if (o instanceof Monster) {
					ctx.addBase((Monster) o);
				}
			}
		}
		ctx.timer += TongPkContext.SCAN_INTERVAL;
		if (ctx.status == TongPkContext.PkStatus.WAIT || ctx.status == TongPkContext.PkStatus.COUNT_DOWN) {
			ctx.leftWaitPkMinute = (int) Math.ceil((TongPkContext.PREPARE_PK_TIME - ctx.timer) / 60.0);
			if (ctx.timer == TongPkContext.SOON_PK_INFORM_TIME1 || ctx.timer == TongPkContext.SOON_PK_INFORM_TIME2
					|| ctx.timer == TongPkContext.SOON_PK_INFORM_TIME3) {
				SCNotice.notice(room.getPlayersList(), I18n.c("tong.pk.prepare.announcement"));
			}
			if (ctx.timer == TongPkContext.COUNT_DOWN_TIME) {
				ctx.status = TongPkContext.PkStatus.COUNT_DOWN;
				SCNotice.start(room.getPlayersList());
			}
			if (ctx.timer >= TongPkContext.PREPARE_PK_TIME) {
				ctx.status = TongPkContext.PkStatus.BATTLE;
				for (long u : room.getPlayersList()) {
					for (Npc gate : ctx.lightGates) {
						SCRemoveActor.sendC(u, gate.getUuid());
					}
				}
				ctx.lightGates.clear();
			}
		} else if (ctx.status == TongPkContext.PkStatus.BATTLE
				&& (ctx.timer - TongPkContext.PREPARE_PK_TIME) % TongPkContext.SETTLE_POINT_INTERVAL == 0) {
			ctx.offense.score += ctx.offense.totalKill;
			ctx.defence.score += ctx.defence.totalKill;
			if (ctx.offense.score >= TongPkContext.MAX_POINT || ctx.defence.score >= TongPkContext.MAX_POINT) {
				if (ctx.offense.score != ctx.defence.score) {
					ctx.winCamp.compareAndSet(-1, ctx.offense.score > ctx.defence.score ? 1 : 2);
				}
				end(ctx);
			}
		}
	}

	private synchronized void end(TongPkContext ctx) {
		if (ctx.status == TongPkContext.PkStatus.END) {
			return;
		}
		ctx.status = TongPkContext.PkStatus.END;
		ctx.settle();
	}
}
