/*
 * Drives a player's online-time box: show the countdown, open the reward window, draw a reward
 * once the countdown reaches zero, then grant it and start the next countdown. State lives in the
 * player's OnlineBox. The reward list comes from the first function of a box item chosen by player
 * level. A draw is stored as rewardIndex, and only receiveReward grants it; receiveReward then
 * clears the index by starting the next countdown.
 */
package mmo.gift;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.I18n;

import java.util.Collections;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.OnlineboxFunc;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.utils.Def;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

public class OnlineBoxService {
	/**
	 * 检查向玩家发送宝箱在线时间信息
	 */
	public static void sendOnlineBox(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		if (!canJoinOnlineBox(player)){
			return;
		}
		OnlineBox oi = player.getOnLineBoxInfo();
		// beginTime is set to now before the remaining time is read, so the span before this call
		// is not taken off the countdown.
		oi.setBeginTime(System.currentTimeMillis());
		JsonUi ui = new JsonUi("daojiishizhong");
		ui.bindButton("bx_Icon").img("10000");
		// The remaining time is sent in whole seconds.
		ui.bindTextBox("bx_time").caption(oi.getRemainTime() / 1000);
		ui.send(player.getUuid());
	}

	public static void openOnlineBoxReceiveUi(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		if (!canJoinOnlineBox(player)){
			return;
		}
		List<Reward> rewards = getOnlineBoxRewardList(player.getLv());
		JsonUi ui = new JsonUi("lingqujianglzaixianbaoxiangi");
		int n = rewards.size();
		for (int i = 0; i < n; i++) {
			// One button per reward, with images alternating by position.
			ui.bindButton("lqbt_" + (1 + i)).img(i % 2 == 0 ? 10000 : 20000);
		}
		OnlineBox oi = player.getOnLineBoxInfo();
		// t 0 marks that no draw has been made yet. t 2 re-sends a stored draw, while
		// shakeOnlineBox sends t 1 with a fresh one.
		if (oi.getRewardIndex() == null) { // 未摇奖
			ui.getJsonWriter().writeObject("t", 0);
		} else { // 已摇奖
			ui.getJsonWriter().writeObject("t", 2, "r", oi.getRewardIndex());
		}
		ui.send(uuid);
	}

	/** 摇奖 */
	public static void shakeOnlineBox(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		if (!canShake(player)){
			return;
		}
		List<Reward> rewards = getOnlineBoxRewardList(player.getLv());
		// 摇一次，开始摇奖动画
		int add = 0;
		// r is in 0..99, and hit is the first reward whose cumulative rate exceeds r. With rates
		// 30, 50 and 20, r = 45 gives hit 1.
		int r = RandomUtils.nextInt(100);
		int hit = 0;
		for (Reward reward : rewards) {
			if (reward.getRate() + add > r) {
				break;
			}
			hit++;
			add += reward.getRate();
		}

		OnlineBox oi = player.getOnLineBoxInfo();
		// Storing the index makes canShake refuse further draws until receiveReward starts the
		// next countdown.
		oi.setRewardIndex(hit);

		JsonUi ui = new JsonUi("lingqujianglzaixianbaoxiangi");
		JsonWriter writer = ui.getJsonWriter();
		writer.writeObject("t", 1, "r", hit);

		ui.send(uuid);
	}

	public static void settleOnlineTime(Player player) {
		OnlineBox oi = player.getOnLineBoxInfo();
		oi.settleRemainTime();
	}

	/** 领取奖励 */
	public static void receiveReward(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		OnlineBox oi = player.getOnLineBoxInfo();
		if (oi.getRewardIndex() == null) { // 未摇奖
			return;
		}
		List<Reward> rewards = getOnlineBoxRewardList(player.getLv());
		Reward reward = rewards.get(oi.getRewardIndex());
		if (reward == null) {
			return;
		}
		// A failed grant, such as a full bag, returns before the count changes, so the drawn index
		// stays and the player can try again.
		boolean success = reward(player, reward);
		if (!success) {
			return;
		}

		JsonUi receiveUi = new JsonUi("lingqujianglzaixianbaoxiangi");
		receiveUi.close(uuid);

		// The count is raised before startNext, so the next duration is chosen from the new count
		// and the cap check sees it.
		oi.incReceiveTime();
		boolean hasNext = oi.startNext();

		JsonUi cdUi = new JsonUi("daojiishizhong");
		if (hasNext) {
			cdUi.bindButton("bx_Icon").img("10000");
			cdUi.bindTextBox("bx_time").caption(oi.getRemainTime() / 1000);
			cdUi.send(uuid);
		} else {
			cdUi.close(uuid,"今天领取完了， 宝箱倒计时图标要关闭");
		}
	}

	private static boolean reward(Player player, Reward reward) {
		switch (reward.getType()) {
		case 0: // 物品
			if(!ItemService.itemCanAdd(reward.getItemId(), reward.getCount(), player.getUuid())){
				SCNotice.notice(player.getUuid(), I18n.c("onlinebox.err.nocapacity"));
				return false;
			}
			ItemService.addItemToBag(player.getUuid(), reward.getItemId(), reward.getCount(), "onlinebox@reward");
			SCNotice.notice(player.getUuid(), I18n.c("onlinebox.reward.item", reward.getCount(),ItemService.getItem(reward.getItemId()).getName()));
			break;
		case 1: // 金钱
			player.incMoney(reward.getCount(), "onlinebox@reward");
			SCNotice.notice(player.getUuid(), I18n.c("onlinebox.reward.money", reward.getCount()));
			break;
		// Other reward types grant nothing but still count as success.
		default:
			break;
		}
		return true;
	}

	/** 是否可以参加在线时间获取宝箱活动 */
	public static boolean canJoinOnlineBox(Player player) {
		Item box = getOnlineBoxByPlayerLv(player.getLv());
		if (box == null) {
			return false;
		}
		OnlineBox oi = player.getOnLineBoxInfo();
		if (oi.getReceiveTimes() >= 10000) {
			return false;
		}
		return true;
	}

	public static boolean canShake(Player player) {
		if (canJoinOnlineBox(player) == false) {
			return false;
		}
		OnlineBox oi = player.getOnLineBoxInfo();
		// Reading the remaining time also settles it against the current time.
		if (oi.getRemainTime() > 0) {
			return false;
		}
		if (oi.getRewardIndex() != null) {
			return false;
		}
		return true;
	}

	private static List<Reward> getOnlineBoxRewardList(int lv) {
		Item box = getOnlineBoxByPlayerLv(lv);
		if (box == null) {
			return Collections.emptyList();
		}
		// The box item's first function is cast to OnlineboxFunc to read its reward list.
		OnlineboxFunc func = (OnlineboxFunc) box.getFuncs().get(0);
		return func.getRewardList();
	}

	private static Item getOnlineBoxByPlayerLv(int lv) {
		int boxId = -1;
		// E.g. level 25 picks onlineBox_ids[1]. Levels 40 and above use index 2, levels 0 to 19
		// use index 0, and negative levels get no box.
		if (lv >= 40) {
			boxId = Def.onlineBox_ids[2];
		} else if (lv >= 20) {
			boxId = Def.onlineBox_ids[1];
		} else if (lv >= 0) {
			boxId = Def.onlineBox_ids[0];
		}else{
			return null;
		}
		return ItemService.getItem(boxId);
	}

}
