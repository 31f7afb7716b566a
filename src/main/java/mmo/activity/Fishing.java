/*
 * Drives a player's fishing session through the player.fishing array, where [0] is the start time
 * in ms and [1] is the pending catch id, with 0 meaning none. fish marks the player as fishing,
 * starts the timer, broadcasts state 22 = 1 to known players and turns off isHand. finish sends
 * the catch in a "jindutiao" progress UI once the wait has passed. acquire bags that catch and
 * restarts the timer. cancel clears the flag and the array and broadcasts 0. useAll converts a
 * whole stack of category-340 items into exp.
 */
package mmo.activity;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.items.BagBean;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.utils.StaticData;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCAutoPkState;
import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class Fishing {
	/**
	 * 钓鱼
	 * */
	public static void fish(long uuid){
		Player player = PlayerService.getPlayer(uuid);
		if(player.isFish()){
			return;
		}
		player.setIsFish(true);
		begin(uuid);
		List<Long> konwnPlayer = player.getSceneAttribute().getKnownPlayerListHaveMe();
		SCActorUpdate.update(konwnPlayer, uuid, 22, 1);
		// Turning isHand off also sends auto-pk state 0 to the client.
		if(player.isHand){
			player.isHand = false;
			SCAutoPkState.send(uuid, 0);
		}
	}
	
	/**
	 * 开始计时
	 * */
	public static void begin(long uuid){
		Player player = PlayerService.getPlayer(uuid);
		// While attacking, the timer is neither created nor reset, so finish does nothing if the
		// array was never made.
		if(player.isAttack())
			return;
		if(player.fishing == null){
			player.fishing = new long[]{System.currentTimeMillis(), 0};
		}else{
			player.fishing[0] = System.currentTimeMillis();
		}
	}
	
	/**
	 * 钓鱼时间满8秒后 发送进度条
	 * */
	public static void finish(long uuid){
		Player player = PlayerService.getPlayer(uuid);
		if(player.fishing == null){
			return;
		}
		// The catch is rolled once, only after the 8000 ms wait, and kept until it is acquired.
		long fishTime = System.currentTimeMillis() - player.fishing[0];
		if(fishTime < 8000L){
			return;
		}
		// The current map's area picks the FishEnum; an unmapped area returns silently, with no
		// progress bar.
		int area = player.getSceneAttribute().getRoom().getMap().getArea();
		FishEnum fishEnum = FishEnum.getValueOf(area);
		if(fishEnum == null)
			return;
		int itemId = player.fishing[1] != 0 ? (int) player.fishing[1] : fishEnum.fish();
		player.fishing[1] = itemId;
		{
			JsonUi jsonUi = new JsonUi("jindutiao");
			JsonWriter writer = jsonUi.getJsonWriter();
			 
			writer.writeObject("fish", itemId);
			jsonUi.send(uuid);
			return;
		}
		
	}
	
	public static void acquire(long uuid){
		Player player = PlayerService.getPlayer(uuid);
		if(player.fishing == null || player.fishing[1] == 0){
			return ;
		} 
		int fish = (int) player.fishing[1];
		// A full bag ends the whole session through cancel, which also drops the pending catch.
		if(!ItemService.itemCanAdd(fish, 1, uuid)){
			SCChat.sendSystemMsg(uuid, I18n.c("fish.fishing.bag_full"));	
			cancel(uuid);
			return;
		}
		ItemService.addItemToBag(uuid, fish, 1, "fish");
		Item item = StaticData.getItem(fish);
		SCChat.sendSystemMsg(uuid, I18n.c("fish.get.sys", item.getColour(), item.getName()));
		// Clearing the catch and resetting the start means the next fish needs another full 8 s.
		player.fishing[1] = 0;
		player.fishing[0] = System.currentTimeMillis();
	}
	
	/**
	* 取消钓鱼
	*/
	public static void cancel(long uuid){
		Player player = PlayerService.getPlayer(uuid);
		if(!player.isFish()){
			return ;
		}
		player.setIsFish(false);
		List<Long> konwnPlayer = player.getSceneAttribute().getKnownPlayerListHaveMe();
		SCActorUpdate.update(konwnPlayer, uuid, 22, 0);
		// With the array nulled, later finish or acquire calls return at once.
		player.fishing = null;
	}
	
	public static void useAll(long uuid,long bagId){
		BagBean bag = ItemService.getBagBean(uuid, bagId);
		Item item = bag.getItem();
		if(item.getCategoryII() != 340)
			return;
		// Takes the whole stack; four items whose attribute's second comma field is 50 give 4 × 50
		// = 200 exp.
		int amount = bag.getAmout().get();
		String attribute = item.getAttribute();
		int exp = Integer.parseInt(attribute.split(",")[1]);
		Player p = PlayerService.getPlayer(uuid);
		int addExp = exp * amount;
		p.incExp(addExp, "useallfish");
		ItemService.delBagId(bagId, amount, uuid, "useallfish");
		Evn evn = new Evn();
		evn.value = amount; 
		evn.itemId = item.getItemId();
		AchievementService.runCompleteEvn(uuid, evn, "useItem");
		 
		SCNotice.notice(uuid, I18n.c("fish.use.expadd", addExp));
	}
}
