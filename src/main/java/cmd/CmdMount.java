/*
 * Mounts and dismounts the player's mount and sends each change to every known player, the player
 * included. Mounting is refused during fights that involve others, when dead, when carrying arms,
 * and when nothing is in equip slot 0. Only maps whose isHorse is true set isMount to true.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.items.BagBean;
import mmo.items.ItemService;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCAutoPkState;
import protocol.serverpackets.SCNotice;

public class CmdMount extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1].trim();
		Player player = PlayerService.getPlayer(uuid);
		if (op.equals("on")) {
			// With a non-zero attackUuid, mounting is blocked if that target is alive and
			// attacking, or if any known actor with the same target is alive and attacking.
			if(player.attackUuid != 0){
				Actor a = player.getSceneAttribute().getActor(player.attackUuid);
				if(a != null && !a.isDeath() && a.isAttack()){
					//你正在攻击其他玩家，不能装备马！
					SCNotice.notice(uuid, I18n.c("pk.mount.noequip"));
					return;
				}
				if(a != null){
					for(Actor aa : player.getSceneAttribute().getKnownObjects().values()){
						if(aa.attackUuid == player.attackUuid && !aa.isDeath() && aa.isAttack()){
							//你的对手正在攻击其他玩家，不能装备马！
							SCNotice.notice(uuid, I18n.c("pk.mount.noequip"));
							return;
						}
					}
				}
			}
			if(player.isDeath()){
				return;
			}
			// The death check above runs first, so a dead player returns silently before the arms
			// notice.
			if (player.isCarryArms()) {// 需要判断武功的技能
				// 当前状态无法装备坐骑
				SCNotice.notice(uuid, I18n.c("pk.mount.carryingarms"));
				return;
			} else {
				// 如果挂盾，必须要弹盾
				if (player.isHand) {
					SCAutoPkState.send(uuid, 0);
				}
			}

			// Counts bag items of type 402 and reads equip slot 0; having neither gives one
			// notice, and having only bag items gives another.
			int size =ItemService.getItemCountByTypeII(uuid, 402);
			BagBean equip = ItemService.getEquipPosition(uuid, 0);
			if (size <= 0 && equip == null) {
				//你的身上没有任何坐骑
				SCNotice.notice(uuid, I18n.c("pk.mount.nomount"));
				return;
			}
			if (equip == null) {
				//你还没有装备坐骑
				SCNotice.notice(uuid, I18n.c("pk.mount.nomount1"));
				return;
			}
			// On a map that allows horses, property 20 is sent as 1 and property 4 as getSpeed;
			// elsewhere property 20 is sent as 0 and isMount keeps its value.
			if (player.getSceneAttribute().getRoom().getMap().isHorse()) {
				player.isMount = true;
				// 设置骑坐骑属性
				SCActorUpdate.update(player.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, 20, 1);
				// 设置移动速度
				SCActorUpdate.update(player.getSceneAttribute().getKnownPlayerListHaveMe(), player.getUuid(), 4, player.getSpeed());
			}
			else{
				PlayerService.notice(uuid, I18n.c("item.equip.tip57"));
				SCActorUpdate.update(player.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, 20, 0);
			}
		} else if (op.equals("off")) {
			// isMount is cleared before the checks, so it stays false even when a notice returns
			// early.
			player.isMount = false;
			int size =ItemService.getItemCountByTypeII(uuid, 402);
			BagBean equip = ItemService.getEquipPosition(uuid, 0);
			if (size <= 0 && equip == null) {
				//你的身上没有任何坐骑
				SCNotice.notice(uuid, I18n.c("pk.mount.nomount"));
				return;
			}
			if (equip == null) {
				//你还没有装备坐骑
				SCNotice.notice(uuid, I18n.c("pk.mount.nomount1"));
				return;
			}
			// Sends the same pair of updates as mounting, with property 20 as 0 and the speed read
			// after isMount was cleared.
			SCActorUpdate.update(player.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, 20, 0);
			SCActorUpdate.update(player.getSceneAttribute().getKnownPlayerListHaveMe(), player.getUuid(), 4, player.getSpeed());
		}
	}
}
