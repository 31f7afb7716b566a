/*
 * Static membership operations keyed by player uuid. Recharges and tasks add experience through
 * incExp, which applies only to active members and then walks the level up or down one step at a
 * time. Using a card extends the expiry, sets status 2 and lifts a new member to level 1.
 * checkVipTitle matches the player's honour titles to the current level. The UI methods build one
 * panel in three variants marked by the "t" field. The bonus getters return 0 for non-members;
 * offline players are read through a fresh default record.
 */
package mmo.vip;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.gift.GiftBean;
import mmo.honour.HonourService;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.shop.Mall;
import mmo.templet.MallGoodsTemplate;
import mmo.templet.VipTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

public class VipService {

	/**
	 * 登陆检测
	 * 
	 * @param p
	 */
	public static void loginCheck(Player p) {
		// Re-syncs titles at login, so a membership that expired while offline loses its title.
		checkVipTitle(p.getUuid());
	}

	/**
	 * A titleId of -1 stands for no title when the player is not an active member.
	 */
	public static void checkVipTitle(long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		int titleId = -1;
		if (VipService.isVip(p.getUuid())) {
			VipInfo vip = p.getVipInfo();
			VipTemplate myTp = vip.getVipTemplate();
			titleId = myTp.getTitleId();
		}
		// Removes every template's title except the current one and grants the current one if
		// missing, so at most the one matching title remains among template titles.
		for (VipTemplate tp : StaticData.vipStorage.values()) {
			if (tp.getTitleId() != titleId && HonourService.isHaveHonour(uuid, tp.getTitleId())) {
				HonourService.removeAndUpdate(uuid, tp.getTitleId());
			} else if (tp.getTitleId() == titleId && !HonourService.isHaveHonour(uuid, tp.getTitleId())) {
				HonourService.completeHonour(uuid, tp.getTitleId());
			}
		}
	}

	/**
	 * 消费检测
	 * 
	 * @param uuid
	 * @param rmb
	 */
	public static void consume(long uuid, int rmb) {
		// Zero or negative amounts change nothing, including the first-recharge gift.
		if (rmb <= 0) {
			return;
		}
		try {
			VipInfo vip = PlayerService.getPlayer(uuid).getVipInfo();
			// The gift and mail go out on the first positive recharge whether or not the player is
			// a member; consumeTimes is only raised from 0 to 1 here.
			if (vip.getConsumeTimes() == 0) {
				vip.setConsumeTimes(1);// 第一次充值
				Player p = PlayerService.getPlayer(uuid);
				p.addGift(GiftBean.newGiftBean(122193, 0L));
				MailService.sendSystemMailByUuid(uuid, I18n.c("vip.mail.fristRecharge.title"),
						I18n.c("vip.mail.fristRecharge.content"));
			}
			if (!vip.isVip()) {
				return;
			}
			// Each unit of rmb gives two experience, for example 30 gives 60.
			int rewardExp = rmb * 2;
			incExp(uuid, rewardExp, "vip@consume");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * nvip任务奖励vip经验
	 * 
	 * @param uuid
	 * @param exp
	 */
	public static void vipTask(long uuid, int exp) {
		VipInfo vip = getPlayerVipInfo(uuid);
		if (!vip.isVip()) {
			return;
		}
		incExp(uuid, exp, "vip@vipTask");
	}

	/**
	 * 增加经验值
	 * 
	 * @param uuid
	 * @param delta
	 * @param log
	 */
	public static void incExp(long uuid, int delta, String log) {
		// Inactive members gain nothing. A positive delta checks for level up; zero or negative
		// checks for level down.
		VipInfo vip = PlayerService.getPlayer(uuid).getVipInfo();
		if (!vip.isVip()) {
			return;
		}
		vip.getExp().addAndGet(delta);
		if (delta > 0) {
			checkLvUp(uuid, vip);// 检测升级
		} else {
			checkLvDown(uuid, vip);// 检测降级
		}
		GameLogs.logs(41, "incVipExp", uuid, log, delta);
	}

	/**
	 * 检测会员升级
	 */
	public static void checkLvUp(long uuid, VipInfo vip) {
		// Level N's upgradeExp is the experience needed to leave level N. At level 0 with positive
		// experience the first pass raises the level to 1 with no threshold check. Example with
		// thresholds 100 (level 1) and 300 (level 2): at level 1 with 340 experience, it moves to
		// level 2, then stops there, or clamps experience to 300 if no level 3 exists. Exceptions
		// are silently ignored.
		try {
			while (true) {
				int curLv = vip.getLv();
				VipTemplate tp = null;
				if (curLv == 0 && vip.getExp().get() > 0) {// 第一次获取经验
					tp = StaticData.getVipTemplate(1);
				} else {
					tp = StaticData.getVipTemplate(curLv);
					if (vip.getExp().get() < tp.getUpgradeExp()) {// 还没到升级
						break;
					}
				}
				int newLv = curLv + 1;
				VipTemplate next = StaticData.getVipTemplate(newLv);
				if (next == null) {// 已经是最后一个
					vip.getExp().set(tp.getUpgradeExp());
					break;
				} else {// 升级
					vip.setLv(newLv);
				}
				if (newLv > 1) {
					HonourService.removeAndUpdate(uuid, tp.getTitleId());
				}
				HonourService.completeHonour(uuid, next.getTitleId());// 激活新的称号
				if (StringUtils.isNotBlank(next.getLvUpMail())) {
					MailService.sendSystemMailByUuid(uuid, I18n.c("vip.mail.lvup.title"), next.getLvUpMail());// 发送升级邮件
				}
				Evn evn = new Evn();
				evn.value = vip.getLv();
				AchievementService.runCompleteEvn(uuid, evn, "vip");// 激活新的成就
				GameLogs.logs(41, "lvUp", uuid, newLv);// 记录升级日志
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 检测会员降级
	 */
	public static void checkLvDown(long uuid, VipInfo vip) {
		// Drops one level while experience is below the next lower level's threshold. At the
		// lowest level, experience at or below 0 is set to 0 and the title is removed, but the
		// level stays. Example: level 2 with 80 experience and a level 1 threshold of 100 drops to
		// level 1.
		try {
			while (true) {
				VipTemplate tp = StaticData.getVipTemplate(vip.getLv());
				int newLv = vip.getLv() - 1;
				VipTemplate pre = StaticData.getVipTemplate(newLv);
				if (pre == null) {// 已经是第一个降无可降
					if (vip.getExp().get() <= 0) {// 已经用完会员经验
						vip.getExp().set(0);
						HonourService.removeAndUpdate(uuid, tp.getTitleId());
					}
					break;
				} else if (vip.getExp().get() >= pre.getUpgradeExp()) {// 还没到降级
					break;
				} else {// 降级
					vip.setLv(newLv);// 降级
					HonourService.removeAndUpdate(uuid, tp.getTitleId());// 删除旧的称号
					if (vip.isVip()) {// an expired member's loss keeps no title
						HonourService.completeHonour(uuid, pre.getTitleId());// 激活新的称号
					}
					if (StringUtils.isNotBlank(tp.getLvDownMail())) {
						MailService.sendSystemMailByUuid(uuid, I18n.c("vip.mail.lvdown.title"), tp.getLvDownMail());// 发送降级邮件
					}
					GameLogs.logs(41, "lvDown", uuid, newLv);// 记录降级日志
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 会员界面
	 * 
	 * @param uuid
	 */
	public static void openVipUi(long uuid) {
		// Level 0 means never a member. A positive level with a past expiry shows the lapsed
		// panel, which keeps the level.
		VipInfo vip = getPlayerVipInfo(uuid);
		int vipLv = vip.getLv();
		if (vipLv <= 0) {// 未开通过会员
			sendNotVipUi(uuid, vip);
		} else if (vip.isVip()) {// 正在使用
			sendVipUi(uuid, vip);
		} else {// 使用过会员，但是会员到期
			sendVipExpireUi(uuid, vip);
		}
	}

	/**
	 * Shows level 1's benefits as a preview; the purchase button starts the confirm step of
	 * autoBeVip.
	 */
	private static void sendNotVipUi(long uuid, VipInfo vip) {
		JsonUi ui = new JsonUi("huodong_guizu");
		ui.bindTextBox("hd_gz_info").caption(I18n.c("vip.ui.notvip.lvinfo"));
		ui.bindTextBox("hd_gz_tips").caption(I18n.c("vip.ui.notvip.tips"));
		ui.bindButton("guizu_csbz_bt").visible(false);
		ui.bindButton("guizu_yjxl_bt").visible(false);
		ui.bindButton("guizu_gmgz_bt").visible(true).command("vip:autoBeVip:0");
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.writeNumberField("t", 0);
		writer.writeEndObject();
		ui.send(uuid);
		ui.hidden();
		vipSubInfoUi(uuid, 1);
	}

	private static void sendVipUi(long uuid, VipInfo vip) {
		JsonUi ui = new JsonUi("huodong_guizu");
		ui.bindTextBox("hd_gz_info").caption(I18n.c("vip.ui.isvip.lvinfo", vip.getLv()));
		ui.bindTextBox("hd_gz_tips").caption(
				I18n.c("vip.ui.isvip.tips", DateUtils.formatDate(vip.getExpireTime(), "yyyy-MM-dd HH:mm")));
		ui.bindButton("guizu_csbz_bt").visible(true).command("shop:sellSundries");
		ui.bindButton("guizu_yjxl_bt").visible(true).command("shop:fixAll");
		ui.bindButton("guizu_gmgz_bt").visible(false);
		VipTemplate curTp = vip.getVipTemplate();
		// Progress is measured within the current level. Example: thresholds 100 and 300, level 2,
		// experience 180 give curExp 80 of maxExp 200. A missing previous template counts as 0.
		VipTemplate preTp = StaticData.getVipTemplate(vip.getLv() - 1);
		int preLimit = preTp != null ? preTp.getUpgradeExp() : 0;
		int curExp = vip.getExp().get() - preLimit;
		int maxExp = curTp.getUpgradeExp() - preLimit;
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();// root
		writer.writeNumberField("t", 1);
		writer.writeNumberField("lv", vip.getLv());
		writer.writeNumberField("curExp", curExp);
		writer.writeNumberField("maxExp", maxExp);
		writer.writeEndObject();
		ui.send(uuid);
		ui.hidden();
		vipSubInfoUi(uuid, vip.getLv());
	}

	/**
	 * Same progress bar as the active panel, with "t" 2 and the daily loss shown in the tips.
	 */
	private static void sendVipExpireUi(long uuid, VipInfo vip) {
		JsonUi ui = new JsonUi("huodong_guizu");
		VipTemplate tp = vip.getVipTemplate();
		ui.bindTextBox("hd_gz_info").caption(I18n.c("vip.ui.expirevip.lvinfo", vip.getLv()));
		ui.bindTextBox("hd_gz_tips").caption(I18n.c("vip.ui.expirevip.tips", tp.getPerDayLoss()));
		ui.bindButton("guizu_csbz_bt").visible(false);
		ui.bindButton("guizu_yjxl_bt").visible(false);
		ui.bindButton("guizu_gmgz_bt").visible(true).command("vip:autoBeVip:0");

		VipTemplate curTp = vip.getVipTemplate();
		VipTemplate preTp = StaticData.getVipTemplate(vip.getLv() - 1);
		int preLimit = preTp != null ? preTp.getUpgradeExp() : 0;
		int curExp = vip.getExp().get() - preLimit;
		int maxExp = curTp.getUpgradeExp() - preLimit;
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();// root
		writer.writeNumberField("t", 2);
		writer.writeNumberField("lv", vip.getLv());
		writer.writeNumberField("curExp", curExp);
		writer.writeNumberField("maxExp", maxExp);
		writer.writeEndObject();
		ui.send(uuid);
		ui.hidden();
		vipSubInfoUi(uuid, vip.getLv());
	}

	/**
	 * 会员权益
	 * 
	 * @param uuid
	 * @param lv
	 */
	public static void vipSubInfoUi(long uuid, int lv) {
		// Unknown levels send nothing. Each positive bonus adds one line, and the auto-pk line is
		// always added.
		VipTemplate tp = StaticData.getVipTemplate(lv);
		if (tp == null) {
			return;
		}
		JsonUi ui = new JsonUi("huodong_guizu");
		ListBox box = ui.bindListBox("hd_guizu_list", 3);
		int i = 0;
		if (tp.getTitleId() > 0) {
			box.add("#FFFFFF" + I18n.c("vip.rewardTitle", StaticData.getHonour(tp.getTitleId()).getName()));
			i++;
		}
		if (tp.getHomeUp() > 0) {
			box.add("#FFFFFF" + I18n.c("vip.homeUp", tp.getHomeUp() + "%"));
			i++;
		}
		if (tp.getExpUp() > 0) {
			box.add("#FFFFFF" + I18n.c("vip.expUp", tp.getExpUp() + "%"));
			i++;
		}
		if (tp.getPerDayPower() > 0) {
			box.add("#FFFFFF" + I18n.c("vip.perDayPower", tp.getPerDayPower()));
			i++;
		}
		if (tp.getDropUp() > 0) {
			box.add("#FFFFFF" + I18n.c("vip.dropUp", tp.getDropUp() + "%"));
			i++;
		}
		if (tp.getSellNumUp() > 0) {
			box.add("#FFFFFF" + I18n.c("vip.sellNumUp", tp.getSellNumUp()));
			i++;
		}
		box.add("#FFFFFF" + I18n.c("vip.autopk"));
		i++;
		// Pads the three-column list with blanks. Four lines get two blanks, and five get one. A
		// count that is a multiple of three gets a full row of three.
		int left = 3 - i % 3;
		for (int j = 0; j < left; j++) {
			box.add("");
		}
		ui.hidden();
		ui.send(uuid);
	}

	/**
	 * 使用vip卡片
	 * 
	 * @param uuid
	 * @param day
	 * @param itemId
	 * @return
	 */
	public static boolean useVipCard(long uuid, int day, int itemId) {
		VipInfo vip = getPlayerVipInfo(uuid);
		long dueTime = 0;

		// An expired card counts from now, and an active one extends the current expiry. The 1000l
		// makes the product long, since 30 days is 2,592,000,000 ms and above the int range.
		if (System.currentTimeMillis() > vip.getExpireTime()) {
			dueTime = System.currentTimeMillis() + 24 * 3600 * 1000l * day;
		} else {
			dueTime = vip.getExpireTime() + 24 * 3600 * 1000l * day;
		}
		vip.setExpireTime(dueTime);
		// Status 2 re-arms both the expiry reminder and the expiry mail in checkExpire.
		vip.getStatus().set(2);

		if (vip.getLv() != 0 && vip.getExp().get() != 0) {
			String itemName = ItemService.getItem(itemId).getName();
			MailService.sendSystemMailByUuid(uuid, I18n.c("vip.mail.active.title"),
					I18n.c("vip.mail.active.content", itemName, DateUtils.formatDate(dueTime, "yyyy-MM-dd HH:mm")));
		} else {// 如果首次购买,自动提升为1级会员
			// When level or experience is 0, the level is reset to 0 with 1 experience so that
			// checkLvUp takes its first-time path to level 1.
			vip.setLv(0);
			vip.getExp().set(1);
			checkLvUp(uuid, vip);
		}
		checkVipTitle(uuid);
		GameLogs.logs(41, "useVipCard", uuid, day);
		return true;
	}

	/**
	 * 是否会员
	 * 
	 * @param uuid
	 * @return
	 */
	public static boolean isVip(long uuid) {
		VipInfo vip = VipService.getPlayerVipInfo(uuid);
		return vip.isVip();
	}

	/**
	 * Offline players get a new default record, which is never a member, so bonuses read 0 and
	 * changes to it are not kept.
	 */
	public static VipInfo getPlayerVipInfo(long uuid) {
		if (!PlayerService.isOnline(uuid)) {
			return new VipInfo();
		}
		Player player = PlayerService.getPlayer(uuid);
		return player.getVipInfo();
	}

	public static int getVipDropUp(long uuid) {
		VipInfo vip = getPlayerVipInfo(uuid);
		if (!vip.isVip()) {
			return 0;
		}
		return StaticData.getVipTemplate(vip.getLv()).getDropUp();
	}

	public static int getVipHomeUp(long uuid) {
		VipInfo vip = getPlayerVipInfo(uuid);
		if (!vip.isVip()) {
			return 0;
		}
		return StaticData.getVipTemplate(vip.getLv()).getHomeUp();
	}

	public static int getVipExpUp(long uuid) {
		// Failures are printed along with the online state, and 0 is returned.
		try {
			VipInfo vip = getPlayerVipInfo(uuid);
			if (!vip.isVip()) {
				return 0;
			}
			return StaticData.getVipTemplate(vip.getLv()).getExpUp();
		} catch (Exception e) {
			System.out.println("online " + PlayerService.isOnline(uuid));
			e.printStackTrace();
		}
		return 0;
	}

	public static int getVipPerDayPower(long uuid) {
		VipInfo vip = getPlayerVipInfo(uuid);
		if (vip == null || !vip.isVip()) {
			return 0;
		}
		return StaticData.getVipTemplate(vip.getLv()).getPerDayPower();
	}

	public static int getVipSellNumUp(long uuid) {
		VipInfo vip = getPlayerVipInfo(uuid);
		if (!vip.isVip()) {
			return 0;
		}
		return StaticData.getVipTemplate(vip.getLv()).getSellNumUp();
	}

	public static int getVipPerDayGift(long uuid) {
		VipInfo vip = getPlayerVipInfo(uuid);
		if (!vip.isVip()) {
			return 0;
		}
		return StaticData.getVipTemplate(vip.getLv()).getPerDayGift();
	}

	public static void autoBeVip(long uuid, int confirm) {
		VipInfo vip = getPlayerVipInfo(uuid);
		if (vip.isVip()) {
			return;
		}
		MallGoodsTemplate goods = Mall.searchGoods(120017);
		// Confirm 0 only asks; the message box's confirm button sends the same command with
		// confirm 1, which makes the purchase.
		if (confirm == 0) {
			SCNotice.msgBox(uuid, I18n.c("vip.autobevip.confirm", goods.getPrice(),
					ItemService.getItem(goods.getItemId()).getName()), "vip:autoBeVip:1", "");
			return;
		}
		// The panel is reopened only when the purchase and use succeed, so it then shows the new
		// membership.
		boolean ok = Mall.buyGoodsAndUse(uuid, 120017, 1);
		if (ok) {
			openVipUi(uuid);
		}
	}

}
