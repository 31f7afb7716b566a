/*
 * Runs a four-tier timed instance. Each tier has a level and achievement gate and a power cost
 * that rises with that day's paid entries, and each paid entry or extension grants a reward item.
 * AncientForest.init() must run first so each tier knows its room id. enter() and addStayTime()
 * share per-player state in AncientForestInfo: the last paid tier, the end of the paid window and
 * per-tier counters. While a window is open, entering the same or a lower tier is free; the UI
 * methods show the same rule to the player.
 */
package mmo.copy;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.I18n;

import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.shop.Mall;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class AncientForest {

	/**
	 * One constant per tier, keyed by instance id 28 to 31. init() runs inside the constructor, so
	 * rewardItemId and achievementId are set as soon as the constant exists.
	 */
	public enum AF {
		LV0(28) {
			@Override
			public void init() {
				rewardItemId = 120152;
				achievementId = -1;
			}

			@Override
			public int calReqPower(int count) {
				// The cost grows by 200 per paid entry that day; for example, LV0 after 2 paid
				// entries costs 400 + 200 * 2 = 800.
				return 400 + 200 * count;
			}

			@Override
			public int orderNum() {
				return 0;
			}
		},
		LV1(29) {
			@Override
			public void init() {
				rewardItemId = 120153;
				achievementId = 23;
			}

			@Override
			public int calReqPower(int count) {
				return 800 + 200 * count;
			}

			@Override
			public int orderNum() {
				return 1;
			}
		},
		LV2(30) {
			@Override
			public void init() {
				rewardItemId = 120154;
				achievementId = 24;
			}

			@Override
			public int calReqPower(int count) {
				return 1000 + 200 * count;
			}

			@Override
			public int orderNum() {
				return 2;
			}
		},
		LV3(31) {
			@Override
			public void init() {
				rewardItemId = 120155;
				achievementId = 25;
			}

			@Override
			public int calReqPower(int count) {
				return 1200 + 200 * count;
			}

			@Override
			public int orderNum() {
				return 3;
			}
		},
		;
		private final int instId;

		/**
		 * Stays 0 until AncientForest.init() finds the tier's first-map room.
		 */
		public int roomId;
		public int rewardItemId;
		public abstract void init();

		/**
		 * -1 means no achievement is needed; every check tests for -1 before calling
		 * AchievementService.
		 */
		public int achievementId;
		/**
		 * Minutes granted per payment; the code multiplies it by 60000 to get milliseconds.
		 */
		public static final int maxStayTime = 30;
		public abstract int calReqPower(int count);
		/**
		 * Tier rank compared against the last paid tier: a higher rank must be paid for, an equal
		 * or lower rank inside an open window is free.
		 */
		public abstract int orderNum();
		AF(int instId) {
			this.instId = instId;
			init();
		}

		public int getInstId() {
			return instId;
		}

		/**
		 * Returns null for any other id, including 0, the default lastInstId, which callers read
		 * as "no paid tier".
		 */
		public static AF valueOf(int instId) {
			switch (instId) {
			case 28: return LV0;
			case 29: return LV1;
			case 30: return LV2;
			case 31: return LV3;
			}
			return null;
		}
	}

	public static void init() {
		for (AF af : AF.values()) {
			InstanceTemplate tp = StaticData.getInstance(af.getInstId());
			// Creates the tier's instance rooms and keeps the one whose map is the template's
			// first map. If none matches, roomId stays 0.
			for (Room r : RoomMgr.createRoom(RoomMgr.Type.instance, af.getInstId())) {
				if (r.getMapId() == tp.getFirstId()) {
					af.roomId = r.getRoomId();
					break;
				}
			}
		}
	}

	public static void openForestMainUI(long uuid) {
		JsonUi ui = new JsonUi("zhengcheng_flyiji");
		JsonWriter w = ui.getJsonWriter();
		w.writeStartObject();

			// The client gets t=1 and one flag per tier, in declaration order: 1 if the tier is
			// open to this player, 0 if its achievement is still missing.
			w.writeNumberField("t", 1);
			w.writeArrayFieldStart("insts");
				for (AF af : AF.values()) {
					if (af.achievementId != -1 && !AchievementService.isComplete(uuid, af.achievementId)) {
						w.writeNumber(0);
					} else {
						w.writeNumber(1);
					}
				}
			w.writeEndArray();

		w.writeEndObject();
		ui.send(uuid);
	}

	public static void openForestSubUI(long uuid, int instId) {
		AF af = AF.valueOf(instId);
		if (af == null) return;
		Player p = PlayerService.getPlayer(uuid);
		AncientForestInfo afInfo = p.getAncientForestInfo();
		PlayerCache pc = PlayerService.getUuidToPCache(uuid);
		JsonUi ui = new JsonUi("zhengcheng_flyiji");
		// Shows the fixed level requirement of 60 that enter() enforces.
		ui.bindEditBox("flyj_enter_lv").caption(60);
		int itemCount = ItemService.getItemCount(uuid, af.rewardItemId);
		ui.bindEditBox("flyj_enter_voucher").caption(itemCount);
		ui.bindEditBox("flyj_enter_dqtlz").caption(pc.getPower());

		AF lastAf = AF.valueOf(afInfo.getLastInstId());
		// Cost 0 is shown while the window from a paid tier of equal or higher rank is still open.
		// Otherwise the count-based price is shown, green when current power covers it and red
		// when it does not.
		if (lastAf != null && System.currentTimeMillis() < afInfo.getEndTime() && (lastAf == null || af.orderNum() <= lastAf.orderNum())) {
			ui.bindEditBox("flyj_enter_xhtlz").caption(0);
		} else {
			AtomicInteger count = afInfo.getEnterCount(instId);
			int reqPower = af.calReqPower(count.get());
			ui.bindEditBox("flyj_enter_xhtlz").caption((pc.getPower() >= reqPower) ? "#b4ff23" + reqPower : "#eb5357" + reqPower);
		}
		// The enter button is disabled only when the player is already in a room of this same
		// instance.
		if (p.getSceneAttribute().getRoom() instanceof InstanceRoom) {
			if (((InstanceRoom) p.getSceneAttribute().getRoom()).getInstTemplate().getInstanceId() == instId) {
				ui.bindButton("flyj_erter").enable(false);
			} else {
				ui.bindButton("flyj_erter").enable(true);
			}
		} else {
			ui.bindButton("flyj_erter").enable(true);
		}
		ui.send(uuid);
	}

	public static void enter(long uuid, int instId) {
		AF af = AF.valueOf(instId);
		if (af == null) return;
		PlayerCache pc = PlayerService.getUuidToPCache(uuid);
		// Level and achievement gates run before any cost is taken.
		if (pc.getLv() < 60) {
			SCNotice.notice(uuid, I18n.c("forest.enter.err.nolv", 60));
			return;
		}
		if (af.achievementId != -1 && !AchievementService.isComplete(uuid, af.achievementId)) {
			String amName = StaticData.getAchievementTemplate(af.achievementId).getName();
			SCNotice.notice(uuid, I18n.c("forest.enter.err.noachievement", amName));
			return;
		}
		Player p = PlayerService.getPlayer(uuid);
		AncientForestInfo afInfo = p.getAncientForestInfo();
		AF lastAf = AF.valueOf(afInfo.getLastInstId());
		// Pays when there is no previous tier, the window has expired, or the target ranks above
		// the last paid tier. Example: within a paid LV2 window, LV1 (rank 1 ≤ 2) is free and LV3
		// (rank 3 > 2) costs power.
		if (lastAf == null || System.currentTimeMillis() >= afInfo.getEndTime() || (lastAf != null && af.orderNum() > lastAf.orderNum())) {
			AtomicInteger count = afInfo.getEnterCount(instId);
			int reqPower = af.calReqPower(count.get());
			// If deducting power fails, the code calls Mall.autoBuyAndUse for item 120039 with a
			// command naming this instance, and nothing else changes.
			if (reqPower > 0 && !p.incPower(-reqPower, "enterForest@" + instId)) {
				Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("common.autoincpower", reqPower), "toForest:enter:" + instId);
				return;
			}
			// The counter rises only after payment succeeds, so the next paid entry to this tier
			// costs 200 more.
			count.incrementAndGet();

			// A negative result means the bag did not take the item, so it is mailed instead.
			int rc = ItemService.addItemToBag(uuid, af.rewardItemId, 1, "AncientForest@enterReward");
			if (rc >= 0) {
				String itemName = ItemService.getItem(af.rewardItemId).getName();
				SCNotice.syschat(uuid, I18n.c("forest.enter.awarditem", itemName));
			} else {
				MailService.sendSystemMailByUuid(uuid, I18n.c("forest.enter.rewarditem.mail.title"), I18n.c("forest.enter.rewarditem.mail.content"), 1, af.rewardItemId, 0);
			}

			// The new window starts from now: 60000 * 30 - 1000 = 1,799,000 ms. Setting it also
			// recomputes lastLeftMinute.
			afInfo.setEndTime(System.currentTimeMillis() + 60000L * AF.maxStayTime - 1000);
			afInfo.setLastInstId(af.instId);
			SCNotice.syschat(uuid, I18n.c("forest.enter.incpower", reqPower, pc.getPower()));
		}
		// The teleport runs in both branches, so free re-entries skip only the cost and the
		// reward.
		InstanceTemplate tp = StaticData.getInstance(af.instId);
		MapService.mapSkip(uuid, af.roomId, tp.getFirstId(), tp.getX(), tp.getY(), "toAncientForest");
	}

	public static void addStayTime(long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		AncientForestInfo afInfo = p.getAncientForestInfo();
		// Extension works only while the window is still open and the player stands in a room of a
		// forest tier.
		if (System.currentTimeMillis() > afInfo.getEndTime()) return;
		Room r = p.getSceneAttribute().getRoom();
		if (!(r instanceof InstanceRoom)) return;
		int instId = ((InstanceRoom) r).getInstTemplate().getInstanceId();
		AF af = AF.valueOf(instId);
		if (af == null) return;
		AtomicInteger count = afInfo.getEnterCount(instId);
		// Priced like a paid entry of the current room's tier, using that tier's counter.
		int reqPower = af.calReqPower(count.get());
		if (reqPower > 0 && !p.incPower(-reqPower, "stayForest@" + instId)) {
			Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("common.autoincpower", reqPower), "toForest:addStayTime");
			return;
		}
		count.incrementAndGet();
		int rc = ItemService.addItemToBag(uuid, af.rewardItemId, 1, "AncientForest@enterReward");
		if (rc >= 0) {
			String itemName = ItemService.getItem(af.rewardItemId).getName();
			SCNotice.syschat(uuid, I18n.c("forest.enter.awarditem", itemName));
		} else {
			MailService.sendSystemMailByUuid(uuid, I18n.c("forest.enter.rewarditem.mail.title"), I18n.c("forest.enter.rewarditem.mail.content"), 1, af.rewardItemId, 0);
		}
		// Adds 1,799,000 ms to the existing end time rather than to now, so the remaining time
		// carries over.
		afInfo.setEndTime(afInfo.getEndTime() + 60000L * AF.maxStayTime - 1000);
		afInfo.setLastInstId(af.instId);
		// lastLeftMinute was just refreshed by setEndTime, so the clock shows the extended
		// remaining minutes.
		SCNotice.clock(p.getUuid(), afInfo.getLastLeftMinute());

		SCNotice.syschat(uuid, I18n.c("forest.enter.incpower", reqPower, PlayerService.getPower(uuid)));
		SCNotice.notice(uuid, I18n.c("forest.addstaytime.ok", AF.maxStayTime));
	}
}
