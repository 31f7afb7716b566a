/*
 * Runs a two-player trade session from invitation to item and money transfer. invite checks the
 * target's settings and canExchange, then shows the target a message box whose two command strings
 * lead to respInvite; on acceptance both players get a BusinessTemp and their trade window opens.
 * While both hold that state, changeMoney, addItem and withdrawItem edit the offer, and each edit
 * clears both confirmations. confirmExchange moves goods only once both sides have confirmed and
 * canConfirm's checks pass. cancelExchange or a finished trade clears both players' trade state.
 */
package mmo.exchange;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.GameLogs;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.activity.Fishing;
import mmo.actor.Actor;
import mmo.actor.InteractionInfo;
import mmo.actor.Player;
import mmo.chat.ChatService;
import mmo.items.BagBean;
import mmo.items.BusinessItemTemp;
import mmo.items.BusinessTemp;
import mmo.items.ItemService;
import mmo.marry.MarryService;
import mmo.master.MasterService;
import mmo.social.FriendService;
import mmo.utils.CalcUtils;
import mmo.utils.UUID;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCNotice;

/**
 * 交易
 * 
 * 
 */
public class ExchangeService {

	/**
	 * 请求交易
	 * 
	 * @param reqUuid
	 * @param targetUuid
	 */
	public static void invite(long reqUuid, long targetUuid) {
		Player req = PlayerService.getPlayer(reqUuid);
		Player target = PlayerService.getPlayer(targetUuid);
		// 对方设置了拒绝交易邀请
		if (target.getConfig(1024)) {
			SCNotice.notice(req.getUuid(),
					I18n.c("exchange.invite.err.disturb", PlayerService.getPlayerName(targetUuid)));
			return;
		}

		if (!canExchange(req, target))
			return;

		// Even when every rule in canExchange passes, the interaction info between the two players
		// can still block the invite without any message.
		InteractionInfo interactionInfo = req.getInteractionInfo(targetUuid);
		if (!interactionInfo.isCanInviteExchange())
			return;

		// 可以交易
		SCNotice.notice(reqUuid, I18n.c("exchange.invite.ok"));
		// The two command strings carry the requester's uuid and a response code of 1 or 0, which
		// come back as respInvite's arguments.
		SCNotice.msgBox(targetUuid, I18n.c("exchange.invite.confirm", req.getName()), "exchange:respInvite:" + reqUuid + ":1",
				"exchange:respInvite:" + reqUuid + ":0");
	}

	/**
	 * 回复交易
	 * 
	 * 
	 * @param respUuid
	 * @param reqUuid
	 * @param respCode
	 *            0,拒绝；1，同意
	 */
	public static void respInvite(long respUuid, long reqUuid, int respCode) {
		// A refusal only notifies the requester; no player state is read or changed.
		if (respCode == 0) {
			SCNotice.notice(reqUuid, I18n.c("exchange.invite.err.reject", PlayerService.getPlayerName(respUuid)));
			return;
		}

		Player self = PlayerService.getPlayer(respUuid);
		Player other = PlayerService.getPlayer(reqUuid);
		// The checks run again because position, online status and combat may have changed while
		// the message box was open.
		if (!canExchange(self, other))
			return;

		// Both players are sent the same interrupt, and fishing is cancelled, before any trade
		// window opens.
		int command = 7;
		SCActorUpdate.interrupt(reqUuid, reqUuid, 38, command);
		SCActorUpdate.interrupt(respUuid, respUuid, 38, command);
		// 停止做所有动作
		Fishing.cancel(reqUuid);
		Fishing.cancel(respUuid);

		// 双方打开交易界面
		openExchangeUi(self, other);
		openExchangeUi(other, self);

		// Called in both directions, but the checks are the same either way, so the first call
		// already links the pair both ways.
		addStranger(self.getUuid(), other.getUuid());
		addStranger(other.getUuid(), self.getUuid());
	}

	/**
	 * 
	 * 
	 * @param uuid
	 * @param targetUuid
	 */
	public static void addStranger(long uuid, long targetUuid) {
		// Returns early if the pair are already friends or strangers, master and apprentice, or
		// married; otherwise each is added to the other's stranger list.
		if (FriendService.isInFriendOrStranger(uuid, targetUuid))
			return; // 好友、陌生人

		if (MasterService.isMasterPrentice(uuid, targetUuid))
			return; // 师徒

		if (MarryService.isCouple(uuid, targetUuid))
			return; // 夫妻
		FriendService.addStanger(uuid, targetUuid);
		FriendService.addStanger(targetUuid, uuid);
	}

	/**
	 * 打开交易界面
	 * 
	 * @param self
	 * @param other
	 */
	private static void openExchangeUi(Player self, Player other) {
		// 初始化交易状态
		initExchangeStatus(self, other);
		JsonUi ui = new JsonUi("jiaoyi");
		ui.bindTextBox("transation_name_other").caption(other.getName());
		ui.bindTextBox("transation_name_my").caption(self.getName());
		JsonWriter writer = ui.getJsonWriter();
		// Sends a type-3 object with the partner's job and sex, alongside the two name captions,
		// to this player's window only.
		writer.writeObject("t", 3, "other_job", other.getJob(), "other_sex", other.getSex());
		ui.send(self.getUuid());
	}

	/**
	 * 能否交易
	 * 
	 * @param req
	 *            请求者
	 * @param target
	 *            目标
	 * @return
	 */
	private static boolean canExchange(Player req, Player target) {
		// Checks run in order and only the first failure is reported, always to the requester. If
		// the requester is already trading, the result is false with no notice.
		boolean result = true;
		if (!target.isOnline()) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.outline"));
			result = false;
			// 检测交易距离
		} else if (!Actor.inRace(req.getX(), req.getY(), target.getX(), target.getY(), 240, 240)) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.overdistance"));
			result = false;
		} else if (target.isAttack()) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.attack"));
			result = false;
		} else if (req.getSceneAttribute().getRoomId() != target.getSceneAttribute().getRoomId()) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.diffenceMap"));
			result = false;

		} else if (!req.getSceneAttribute().getRoom().getMap().isTrading()) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.unExchangeMap"));
			result = false;
		} else if (req.isBusiness()) {
			result = false;
		} else if (target.isBusiness()) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.bussiness"));
			result = false;
		} else if (req.isFollow()) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.follow1"));
			result = false;
		} else if (target.isFollow()) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.follow2"));
			result = false;
		} else if (req.isDeath()) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.dead1"));
			result = false;
		} else if (target.isDeath()) {
			SCNotice.notice(req.getUuid(), I18n.c("exchange.invite.err.dead2"));
			result = false;
		}
		return result;
	}

	/**
	 * 取消
	 * 
	 * @param uuid
	 */
	public static void cancelExchange(long uuid) {
		// Any exception is caught and printed, so a failed cancel leaves whatever state was
		// reached without telling the caller.
		try {
			Player self = PlayerService.getPlayer(uuid);
			if (!self.isBusiness())
				return;

			BusinessTemp selfBt = self.getBusTemp();
			// The partner is found through the uuid stored in the requester's BusinessTemp, and
			// both players' states are then cleared.
			Player other = PlayerService.getPlayer(selfBt.getBusuuid());

			cleanExchangeStatus(self);
			cleanExchangeStatus(other);

			// 关闭交易界面
			JsonUi ui = new JsonUi("jiaoyi");
			ui.close(other.getUuid());
			SCNotice.notice(uuid, I18n.c("exchange.cancel1"));
			SCNotice.notice(other.getUuid(), I18n.c("exchange.cancel2"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变钱
	 * 
	 * @param uuid
	 * @param newMoney
	 */
	public static void changeMoney(long uuid, int newMoney) {
		Player self = PlayerService.getPlayer(uuid);
		if (!self.isBusiness())
			return;

		BusinessTemp selfBt = self.getBusTemp();
		// A negative amount, or more than the player holds, is rejected. The player's own money
		// fields are reset to the last accepted amount, still in the BusinessTemp, and the player
		// is told they lack the money.
		if (newMoney < 0 || self.getMoney() < newMoney) {
			// 通知己方钱不够
			int[] money = CalcUtils.money2Array(selfBt.getMoney());
			JsonUi ui = new JsonUi("jiaoyi");
			ui.bindButton("m_golden").caption(money[0]);
			ui.bindButton("m_silver").caption(money[1]);
			ui.bindButton("m_copper").caption(money[2]);
			ui.send(uuid);
			SCNotice.notice(uuid, I18n.c("exchange.changemoney.err.notenough"));
			return;
		}

		// The amount is stored as a total, not added to the earlier one; money2Array splits it
		// into three parts for the three display fields.
		selfBt.setMoney(newMoney);
		// 通知 他钱改变
		int[] money = CalcUtils.money2Array(newMoney);
		// 显示位置转换
		JsonUi ui = new JsonUi("jiaoyi");
		// The parts go to the partner's o_ fields, because in their window this money belongs to
		// the other side.
		ui.bindButton("o_golden").caption(money[0]);
		ui.bindButton("o_silver").caption(money[1]);
		ui.bindButton("o_copper").caption(money[2]);

		// The player's own reset is sent right away through cancelConfirm(bt); the partner's reset
		// rides on the same ui as the money update and is sent with it.
		if (selfBt.isConfirm() || selfBt.getOtherBt().isConfirm()) {
			cancelConfirm(selfBt);
			cancelConfirm(selfBt.getOtherBt(), ui);
		}
		ui.send(selfBt.getBusuuid());
	}

	/**
	 * 是否能放物品
	 * 
	 * @param uuid
	 * @param id
	 * @param bagId
	 * @param amount
	 */
	private static boolean canAddItem(long uuid, int id, long bagId, int amount) {
		// Slot ids run from 0 to 5 and the amount must be at least 1; these and the bag checks
		// fail without a notice.
		if (id < 0 || id > 5 || amount < 1)
			return false;

		Player self = PlayerService.getPlayer(uuid);
		if (!self.isBusiness())
			return false;

		// 放物品有效
		BagBean bean = ItemService.getPlayBag(uuid, bagId);
		// 这个包的东西是否足够
		if (bean == null || bean.getAmout().get() < amount)
			return false;

		// 绑定的物品不能交易
		if (bean.getIsBind() == 0) { 
			SCNotice.notice(uuid, I18n.c("exchange.additem.err.isbind"));
			return false;
		}

		// 判断是否重复放相同位置，相同物品
		BusinessTemp selfBt = self.getBusTemp();
		// The same bag entry cannot be in two slots, even with different amounts. Placing an item
		// in a slot that is already filled is not rejected here.
		for (BusinessItemTemp bItem : selfBt.getItems()) {
			// 同一个bagId,不能叠加
			if (bItem != null && bItem.getBagId() == bean.getBagId()) {
				SCNotice.notice(uuid, I18n.c("exchange.additem.err.duplicate"));

				return false;
			}
		}

		return true;
	}

	/**
	 * 添物品，有验证交换
	 * 
	 * @param uuid
	 * @param id
	 * @param bagId
	 * @param amount
	 */
	public static void addItem(long uuid, int id, long bagId, int amount) {
		// 检测是否可以放物品
		if (!canAddItem(uuid, id, bagId, amount))
			return;

		// 放到交易界面
		Player self = PlayerService.getPlayer(uuid);
		BusinessTemp selfBt = self.getBusTemp();
		// The bag entry is looked up again; canAddItem has just confirmed it exists and holds
		// enough.
		BagBean bean = ItemService.getPlayBag(uuid, bagId);
		selfBt.addBusinessItem(new BusinessItemTemp(bagId, amount, id));

		// JsonUi通知事件位置转换
		JsonUi ui = new JsonUi("jiaoyi");
		JsonWriter writer = ui.getJsonWriter();
		// Type "1" tells the partner's window which slot now holds the item, sending the bag id
		// converted to int by UUID.longToInt.
		writer.writeObject("t", "1", "item", bean.getItemId(), "bagId", UUID.longToInt(bean.getBagId()), "amount", amount, "id", id);
		// 放物品之后，取消所有确认状态
		if (selfBt.isConfirm() || selfBt.getOtherBt().isConfirm()) {
			cancelConfirm(selfBt);
			cancelConfirm(selfBt.getOtherBt(), ui);
		}
		// The player gets an ok response; the partner gets the item update together with any
		// cleared confirmation.
		JsonUi.response(uuid, "jiaoyi", 99, "addItem", "ok", 1);

		ui.send(selfBt.getBusuuid());
	}

	/**
	 * 收回物品
	 * 
	 * @param uuid
	 * @param id
	 */
	public static void withdrawItem(long uuid, int id) {
		if (id < 0 || id > 5)
			return;

		Player self = PlayerService.getPlayer(uuid);
		if (!self.isBusiness())
			return;

		BusinessTemp selfBt = self.getBusTemp();
		// An empty slot is ignored silently, so withdrawing twice sends nothing the second time.
		if (selfBt.getItems()[id] == null)
			return;

		selfBt.getItems()[id] = null;

		JsonUi.response(uuid, "jiaoyi", 99, "withdrawItem", "ok", 1);

		// JsonUi通知事件
		JsonUi ui = new JsonUi("jiaoyi");
		JsonWriter writer = ui.getJsonWriter();
		// Type 2 with the slot id tells the partner's window to clear that slot.
		writer.writeObject("t", 2, "id", id);

		if (selfBt.isConfirm() || selfBt.getOtherBt().isConfirm()) {
			cancelConfirm(selfBt);
			cancelConfirm(selfBt.getOtherBt(), ui);
		}
		ui.send(selfBt.getBusuuid());
	}

	/**
	 * 交易确认
	 * 
	 * 
	 * @param uuid
	 */
	public static void confirmExchange(long uuid) {
		Player self = PlayerService.getPlayer(uuid);
		if (!canConfirm(self))
			return;

		BusinessTemp selfBt = self.getBusTemp();
		// 能确认
		selfBt.setConfirm(true);
		// Confirming locks the player's own OK button and shows their ready mark, while the
		// partner sees the same mark on their side.
		JsonUi selfUi = new JsonUi("jiaoyi");
		selfUi.bindEditBox("transation_flag_my").caption(I18n.c("exchange.status2"));
		selfUi.bindButton("jiaoyi_OK").enable(false);
		selfUi.bindButton("jy_myBag_State").visible(true);
		selfUi.send(uuid);

		JsonUi otherUi = new JsonUi("jiaoyi");
		otherUi.bindEditBox("transation_flag_other").caption(I18n.c("exchange.status2"));
		otherUi.bindButton("jy_otherBag_State").visible(true);
		otherUi.send(selfBt.getBusuuid());

		// 判断对方有没有确定,如果双方都确定了，则开始交换
		Player other = selfBt.getOther();
		// Goods move only when this call sees the partner already confirmed. The first player to
		// confirm just waits, and the second confirmation triggers the transfer.
		if (other.getBusTemp().isConfirm()) {
			if (!ChatService.isKnew(other.getUuid(), uuid)) {
				FriendService.addStanger(other.getUuid(), uuid);
			}

			if (!ChatService.isKnew(uuid, other.getUuid())) {
				FriendService.addStanger(uuid, other.getUuid());
			}
			// Both transfers run before either state is cleared, because doExchange reads each
			// player's BusinessTemp for money, items and partner uuid.
			doExchange(self, other);
			doExchange(other, self);
			cleanExchangeStatus(self);
			cleanExchangeStatus(other);

			// 关闭交易界面
			selfUi.close(uuid);
			SCNotice.notice(uuid, I18n.c("exchange.ok"));
			otherUi.close(other.getUuid());
			SCNotice.notice(other.getUuid(), I18n.c("exchange.ok"));
		}
	}

	/**
	 * 能否交易确认
	 * 
	 * @param self
	 * @return
	 */
	private static boolean canConfirm(Player self) {
		// A player who has already confirmed cannot confirm again. When the partner has not
		// confirmed, no other check runs yet.
		if (!self.isBusiness())
			return false;

		BusinessTemp selfBt = self.getBusTemp();
		// 是否已经确认了
		if (selfBt.isConfirm())
			return false;

		BusinessTemp otherBt = selfBt.getOtherBt();
		if (otherBt.isConfirm()) {
			// 双方都确认之后重新判断下，最后一次的钱是否超过最大限制
			boolean selfMoney = (selfBt.getSelf().getMoney() - selfBt.getExchangeMoneyDiff() > Integer.MAX_VALUE)
					|| (selfBt.getSelf().getMoney() - selfBt.getExchangeMoneyDiff() < 0);
			boolean otherMoney = (otherBt.getSelf().getMoney() - otherBt.getExchangeMoneyDiff() > Integer.MAX_VALUE)
					|| (otherBt.getSelf().getMoney() - otherBt.getExchangeMoneyDiff() < 0);
			if (selfMoney) {
				SCNotice.notice(selfBt.getSrcuuid(), I18n.c("exchange.confirm.err.self.moneyoverflow"));
				
				return false;
			} else if (otherMoney) { 
				SCNotice.notice(selfBt.getSrcuuid(), I18n.c("exchange.confirm.err.target.moneyoverflow"));
				SCNotice.notice(otherBt.getSrcuuid(), I18n.c("exchange.confirm.err.target.moneyoverflow.target"));
				
				return false;
			}

			// The offered goods are checked again because the bag may have changed since they were
			// placed.
			if (!hasOfferedItems(selfBt) || !hasOfferedItems(otherBt))
				return false;

			// A trade with no money and no items on either side is refused.
			if (selfBt.getMoney() == 0 && otherBt.getMoney() == 0 && !selfBt.haveBusinessItem() && !otherBt.haveBusinessItem()) {
				// 双方都没放东西
				SCNotice.notice(self.getUuid(), I18n.c("exchange.confirm.err.nobsitem"));
				
				return false;
			} else {
				// Bag space is checked for both sides, and each player is told which side lacks
				// room.
				boolean selfEnough = selfBt.haveEnoughCapacity();
				boolean otherEnough = otherBt.haveEnoughCapacity();
				if (!selfEnough && !otherEnough) {
					SCNotice.notice(selfBt.getSrcuuid(), I18n.c("exchange.confirm.err.lackcapacity"));
					SCNotice.notice(otherBt.getSrcuuid(), I18n.c("exchange.confirm.err.lackcapacity.accept"));

					return false;
				} else if (!selfEnough) {
					// 通知 己方包裹空间不足
					SCNotice.notice(selfBt.getSrcuuid(), I18n.c("exchange.confirm.err.lackcapacity"));

					return false;
				} else if (!otherEnough) {
					// 通知 交易对方包裹空间不足
					SCNotice.notice(selfBt.getSrcuuid(), I18n.c("exchange.confirm.err.targetlackcapacity"));
					SCNotice.notice(otherBt.getSrcuuid(), I18n.c("exchange.confirm.err.lackcapacity.accept"));
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 放入交易的物品是否仍在包裹中且数量足够
	 * 
	 * @param bt
	 * @return
	 */
	private static boolean hasOfferedItems(BusinessTemp bt) {
		// Empty slots are skipped; each filled slot's bag entry must still exist and hold at least
		// the offered amount.
		for (BusinessItemTemp bsItem : bt.getItems()) {
			if (bsItem == null)
				continue;
			BagBean bean = ItemService.getPlayBag(bt.getSrcuuid(), bsItem.getBagId());
			if (bean == null || bean.getAmout().get() < bsItem.getAmount())
				return false;
		}
		return true;
	}

	/**
	 * 取消确认
	 * 
	 * @param bt
	 */
	private static void cancelConfirm(BusinessTemp bt) {
		// Builds a fresh window update and sends it straight to the BusinessTemp's owner.
		JsonUi ui = new JsonUi("jiaoyi");
		cancelConfirm(bt, ui);
		ui.send(bt.getSrcuuid());
	}

	/**
	 * 取消确认
	 * 
	 * @param bt
	 * @param ui
	 */
	private static void cancelConfirm(BusinessTemp bt, JsonUi ui) {
		// 改变账户信息
		bt.setConfirm(false);
		// Both ready marks and status captions are reset and the OK button is enabled again, all
		// within the single ui passed in.
		ui.bindEditBox("transation_flag_other").caption(I18n.c("exchange.status1"));
		ui.bindButton("jy_otherBag_State").visible(false);
		ui.bindEditBox("transation_flag_my").caption(I18n.c("exchange.status1"));
		ui.bindButton("jy_myBag_State").visible(false);
		ui.bindButton("jiaoyi_OK").enable(true);
	}

	/**
	 * 交易
	 * 
	 * @param self
	 * @param other
	 */
	private static void doExchange(Player self, Player other) {
		BusinessTemp selfBt = self.getBusTemp();
		// 交易日志内容
		StringBuffer logbuff = new StringBuffer(selfBt.getSrcuuid() + "@" + selfBt.getBusuuid() + "@");
		if (selfBt.getExchangeMoneyDiff() != 0) {
			// Money moves by the negated exchange difference, so a positive difference lowers this
			// player's money.
			self.incMoney(-selfBt.getExchangeMoneyDiff(), "exchange");// 放货币
			logbuff.append("money:" + selfBt.getMoney()).append("@"); 
		}

		for (BusinessItemTemp bsItem : selfBt.getItems()) {
			if (bsItem == null)
				continue;

			BagBean bean = ItemService.getPlayBag(self.getUuid(), bsItem.getBagId());

			// 先给双方交换物品(删除自己的，添加对方)
			String bagStr = bean.encodeStr(bsItem.getAmount());
			ItemService.delBagId(bsItem.getBagId(), bsItem.getAmount(), self.getUuid(), "exchange");
			BagBean bb = BagBean.decodeStr(other.getUuid(), bagStr);
			ItemService.addBagBean(other.getUuid(), bb, "exchange");
			logbuff.append("-item:" + bean.getItemId())//itemId
					.append(":" + bsItem.getAmount());
		}

		// One log line is written per player, so a finished trade writes two.
		GameLogs.logs(14, "transaction", logbuff.toString());
	}

	/**
	 * 初始化交易状态
	 * 
	 * @param self
	 * @param other
	 */
	private static void initExchangeStatus(Player self, Player other) {
		BusinessTemp bt = new BusinessTemp(self.getUuid(), other.getUuid());
		// The busy flag is set along with the temp; canExchange, and each edit and confirm method,
		// check isBusiness before using the temp.
		self.setBusTemp(bt);
		self.setIsBusiness(true);
	}

	/**
	 * 清除交易状态方法
	 * 
	 * @param player
	 */
	private static void cleanExchangeStatus(Player player) {
		// Clearing both the flag and the temp ends the session, so later edits or confirms return
		// early.
		player.setIsBusiness(false);
		player.clearBusinessTemp();
	}
}
