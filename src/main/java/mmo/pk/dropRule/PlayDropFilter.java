/*
 * Applies death penalties when a player dies on a map whose isDrop is true. It lowers equipment
 * durability, takes money from victims above level 20, and may move one droppable bag item to the
 * killer. Penalty sizes come from the Def tables, indexed by the victim's good-evil level. The
 * results are joined as paragraphs into the message's deadMsg, and then the killer's good-evil
 * value and kill count are updated.
 */
package mmo.pk.dropRule;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.charts.ChartsService;
import mmo.chat.ChatService;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;
import mmo.pk.PkMsg;
import mmo.tong.TongService;
import mmo.utils.Def;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

public class PlayDropFilter extends DropFilter{
	@Override
	public void run(Params obj) {
		if(Actor.isPlayer(obj.tagerUuid)){
			Player plyer = (Player) obj.msg.getActor(obj.tagerUuid);
			if(!plyer.getSceneAttribute().getRoom().getMap().isDrop()){
				return;
			}
			StringBuilder ui = new StringBuilder();
			List<BagBean> bags = ItemService.getPlayBagIsDrop(obj.tagerUuid);
			
			Player player = (Player) obj.msg.getActor(obj.tagerUuid);
			// Negative good-evil levels use index 0, so every Def lookup below uses index 0 or
			// higher.
			int goodEvilLv = 0;
			if(player.getGoodEvilLv()>0){
				goodEvilLv = player.getGoodEvilLv();
			}
			ItemService.incDurability(obj.tagerUuid, -1, Def.dropDurability[goodEvilLv]);
			
			int m=0;
			if(player.getLv()>20){
				// The loss is a Def percentage of current money, capped at level×10000 and raised
				// to at least 30; e.g. a rate of 10 at level 25 with 3000000 money gives 300000,
				// above the 250000 cap, so 250000 is taken.
				m = plyer.getMoney() * Def.dropMoney[goodEvilLv] / 100;
				if(m > player.getLv()*10000){
					m = player.getLv()*10000;
				}else if(m <= 30){
					m = 30;
				}
				plyer.incMoney(-m, "PlayDropFilter");
			}
			
			ui.append("<p>").append(I18n.c("item.equip.tip62")).append("</p>");
			ui.append("<p>").append(I18n.c("item.equip.tip63")).append(Def.dropDurability[goodEvilLv]).append("%").append("</p>");
			// The money line is added only when money was taken, which needs the victim above
			// level 20.
			if(m>0){
				ui.append("<p>").append(I18n.c("item.equip.tip64")).append(StringUtils.moneyStr(m)).append("</p>");
			}
			
			// r is 0..99, so the Def.dropItem entry acts as a percent chance, and an empty
			// droppable list skips the item drop.
			int r = RandomUtils.nextInt(100);
			
			if(r < Def.dropItem[goodEvilLv] && bags.size() > 0){
				int length = RandomUtils.nextInt(bags.size());
				BagBean dropItem = bags.get(length);
				// The item goes to the killer only when the killer is a player, but it is removed
				// from the victim's bag in both cases.
				if(Actor.isPlayer(obj.msg.uuid)){
					ItemService.addItemToBag(obj.msg.uuid, dropItem.getItemId(), 1, "PlayDropFilter");
				}
				ItemService.delBagId(dropItem.getBagId(), 1, obj.msg.tager.tagerUuid,"PlayDropFilter");

					ui.append("<p>").append(StringUtils.c(new StringBuilder(String.valueOf(I18n.c("item.equip.tip65")))
					.append(dropItem.getItem().getName()).toString(),dropItem.getItem().getColour()
					)).append("</p>");
			}
			// deadMsg is stored on the message's tager entry; in an InstanceRoom it is also sent
			// to the victim as chat below.
			obj.msg.tager.deadMsg = ui.toString();
			incEvil(obj.msg.getActor(obj.msg.tager.tagerUuid),obj.msg);
			recordKill(obj.msg);
			if(player.getSceneAttribute().getRoom() instanceof InstanceRoom){
				ChatService.sendC(player.getUuid(), obj.msg.tager.deadMsg);
			}
		}
	}

	@Override
	public void paser(String str) {
		
	}
	
	/**
	 * @param a 受攻击者
	 */
	private void incEvil(Actor a,PkMsg msg){
		// The killer loses good-evil only on evil maps, and only when the victim is a dead player
		// who is not in an enemy tong and not yellow or red-named. The loss is 500 for a
		// positive-level killer, 800 at level 0 and 250 when the level is negative.
		if(a.getSceneAttribute().getRoom().getMap().isEvil()==false){
			return;
		}
		if(!Player.isPlayer(a.getUuid())){
			return ;
		}
		if(a.isDeath() == false){
			return;
		}
		if(TongService.isEnemyTong(a.getUuid(), msg.uuid)){
			return;
		}
		Player p = (Player)a;
		if(p.isYellowColor()){
			return;
		}
		if(p.isRedColor()){
			return;
		}
		if(Actor.isPlayer(msg.uuid)){
			Player my = (Player)msg.getActor(msg.uuid);
			if(my.getGoodEvilLv()>0){
				my.incGoodEvil(-500);
				SCNotice.syschat(msg.uuid,I18n.c("goodevil.tip", 500,my.getGoodEvil()));
			}else if(my.getGoodEvilLv()==0){
				my.incGoodEvil(-800);
				SCNotice.syschat(msg.uuid,I18n.c("goodevil.tip", 800,my.getGoodEvil()));
			}else{
				my.incGoodEvil(-250);
				SCNotice.syschat(msg.uuid,I18n.c("goodevil.tip", 250,my.getGoodEvil()));
			}
		}
	}
	
	/**
	 * Counts a kill only for a player killer and only in rooms whose map type is 0, adding one to
	 * the cached player's kill total and to the ChartsService.sk chart.
	 */
	private void recordKill(PkMsg msg){
		if(!Actor.isPlayer(msg.uuid)){
			return;
		}
		if(RoomMgr.getRoomById(msg.roomId).getMap().getType()==0){
			PlayerService.getUuidToPCache(msg.uuid).incKill(1);
			ChartsService.incValue(1, msg.uuid, ChartsService.sk);
		}
	}
	public static void main(String[] str){
	}
}
