/*
 * Holds one strategy per shop currency; valueOf(int) maps a shop type number to its constant. Each
 * constant reads an item's price in its currency and builds the purchase confirmation text. Its
 * settle method checks the amount, multiplies unit price by amount and charges the buyer, sending
 * a notice and returning false when the balance does not cover the total. Most constants then push
 * the new balance to the shop UI through updateLeftCurrency, which reads it back through that
 * constant's getLeftCurrency. Balances belong to the player, to the player's tong, to the tong
 * membership, or, for HALIDOM, to soul stone items in the bag.
 */
package mmo.shop;

import common.ui.JsonUi;
import common.utils.I18n;
import common.utils.StringUtils;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.tong.TongBean;
import mmo.tong.TongMember;
import mmo.tong.TongService;
import mmo.utils.Def;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

/**
 * 此枚举中的货币应与Shop.type对应
 */
public enum ShopHandler {
	//currency 0元宝
	RMB {
		@Override
		public int getGoodsPrice(Item item) {
			return item.getRmbPrice();
		}
		// A negative result from incRmb means the charge was refused; unlike most currencies no
		// balance refresh is sent to the shop UI.
		@Override
		public boolean settle(long uuid, Goods goods, int amount) {
			if (!isValidAmount(goods.getPrice(), amount)) {
				return false;
			}
			int totalPrice = goods.getPrice() * amount;
			Player player = PlayerService.getPlayer(uuid);
			int rc = player.incRmb(-totalPrice, "shop@buyItem");
			if (rc < 0) {
				SCNotice.notice(uuid, I18n.c("shop.buy.err.normb"));
				
				return false;
			}
			return true;
		}
		@Override
		public String getConfirmTips(Goods goods, int amount) {
			int totalPrice = goods.getPrice() * amount;
			return I18n.c("shop.buy.confirm", totalPrice, 
					I18n.c("shop.currency.rmb"), 
					ItemService.getItem(goods.getItemId()).getName(), 
					amount);
		}
		@Override
		public int getLeftCurrency(long uuid) {
			Player p = PlayerService.getPlayer(uuid);
			return p.getRmb();
		}
	},
	//currency 1金币
	MONEY {
		@Override
		public int getGoodsPrice(Item item) {
			return item.getInPrice();
		}
		@Override
		public boolean settle(long uuid, Goods goods, int amount) {
			if (!isValidAmount(goods.getPrice(), amount)) {
				return false;
			}
			int totalPrice = goods.getPrice() * amount;
			Player player = PlayerService.getPlayer(uuid);
			int rc = player.incMoneyInAvalon(-totalPrice, "shop@buyItem");
			if (rc < 0) {
				SCNotice.notice(uuid, I18n.c("shop.buy.err.nomoney"));
				
				return false;
			}
			
			//heroic
			Evn evn = new Evn();
			// Money purchases also feed the honour system an expense event carrying the total
			// spent.
			evn.value = totalPrice;
			HonourService.runC(uuid, evn, "expense");
			
			return true;
		}
		@Override
		public String getConfirmTips(Goods goods, int amount) {
			int totalPrice = goods.getPrice() * amount;
			// The total is formatted with moneyStr and the currency-name slot is left empty,
			// unlike the other currencies.
			return I18n.c("shop.buy.confirm", StringUtils.moneyStr(totalPrice), 
					"", 
					ItemService.getItem(goods.getItemId()).getName(), 
					amount);
		}
		@Override
		public int getLeftCurrency(long uuid) {
			Player p = PlayerService.getPlayer(uuid);
			return p.getMoney();
		}
	},
	//currency 2工会财富
	TONG_WEALTH {
		@Override
		public int getGoodsPrice(Item item) {
			return item.getGuildPrice();
		}
		@Override
		public boolean settle(long uuid, Goods goods, int amount) {
			if (!isValidAmount(goods.getPrice(), amount)) {
				return false;
			}
			int totalPrice = goods.getPrice() * amount;
			TongBean tong = TongService.getTongByPlayerId(uuid);
			// Having no tong and having too little tong wealth give the same notice.
			if (tong == null || tong.incWealth(-totalPrice, "shopbuygoodsdel") < 0) {
				SCNotice.notice(uuid, I18n.c("shop.buy.err.notongwealth"));
				
				return false;
			}
			
			updateLeftCurrency(uuid);
			
			return true;
		}
		@Override
		public String getConfirmTips(Goods goods, int amount) {
			int totalPrice = goods.getPrice() * amount;
			return I18n.c("shop.buy.confirm", totalPrice, 
					I18n.c("shop.currency.wealth"), 
					ItemService.getItem(goods.getItemId()).getName(), 
					amount);
		}
		@Override
		public int getLeftCurrency(long uuid) {
			TongBean tong = TongService.getTongByPlayerId(uuid);
			if (tong == null) {
				// A player with no tong is shown a balance of 0.
				return 0;
			}
			return tong.getWealth().get();
		}
	},
	//currency 3雄气
	COURAGE {
		@Override
		public int getGoodsPrice(Item item) {
			return item.getWarPrice();
		}
		@Override
		public boolean settle(long uuid, Goods goods, int amount) {
			if (!isValidAmount(goods.getPrice(), amount)) {
				return false;
			}
			int totalPrice = goods.getPrice() * amount;
			Player player = PlayerService.getPlayer(uuid);
			int rc = player.incCourage(-totalPrice, "shop@buyGoods");
			if (rc < 0) {
				SCNotice.notice(uuid, I18n.c("shop.buy.err.nocourage"));
				
				return false;
			}
			
			updateLeftCurrency(uuid);
			
			return true;
		}
		@Override
		public String getConfirmTips(Goods goods, int amount) {
			int totalPrice = goods.getPrice() * amount;
			return I18n.c("shop.buy.confirm", totalPrice, 
					I18n.c("shop.currency.courage"), 
					ItemService.getItem(goods.getItemId()).getName(), 
					amount);
		}
		@Override
		public int getLeftCurrency(long uuid) {
			Player p = PlayerService.getPlayer(uuid);
			return p.getCourage();
		}
	},
	//currency 4竞技英雄币
	ARENA_HONOUR {
		@Override
		public int getGoodsPrice(Item item) {
			return item.getArenaPrice();
		}
		@Override
		public boolean settle(long uuid, Goods goods, int amount) {
			if (!isValidAmount(goods.getPrice(), amount)) {
				return false;
			}
			int totalPrice = goods.getPrice() * amount;
			Player player = PlayerService.getPlayer(uuid);
			// incMedal returns the new balance and has already applied the change, so a negative
			// result is undone by adding the total back before failing.
			int cur = player.incMedal(-totalPrice);
			if (cur < 0) {
				player.incMedal(totalPrice);
				SCNotice.notice(uuid, I18n.c("shop.buy.err.nomedal"));
				return false;
			}
			
			updateLeftCurrency(uuid);
			
			return true;
		}
		@Override
		public String getConfirmTips(Goods goods, int amount) {
			int totalPrice = goods.getPrice() * amount;
			return I18n.c("shop.buy.confirm", totalPrice, 
					I18n.c("shop.currency.medal"), 
					ItemService.getItem(goods.getItemId()).getName(), 
					amount);
		}
		@Override
		public int getLeftCurrency(long uuid) {
			Player p = PlayerService.getPlayer(uuid);
			return p.getMedal();
		}
	},
	//currency 5霸主军饷
	FAIR_HERALDRY {
		@Override
		public int getGoodsPrice(Item item) {
			return item.getInstancePrice();
		}
		@Override
		public boolean settle(long uuid, Goods goods, int amount) {
			if (!isValidAmount(goods.getPrice(), amount)) {
				return false;
			}
			int totalPrice = goods.getPrice() * amount;
			Player p = PlayerService.getPlayer(uuid);
			int rc = p.incIntegral(-totalPrice, "shop@buyGoods");
			if (rc < 0) {
				SCNotice.notice(uuid, I18n.c("shop.buy.err.nointegral"));
				
				return false;
			}
			
			updateLeftCurrency(uuid);
			
			return true;
		}
		@Override
		public String getConfirmTips(Goods goods, int amount) {
			int totalPrice = goods.getPrice() * amount;
			return I18n.c("shop.buy.confirm", totalPrice, 
					I18n.c("shop.currency.integral"), 
					ItemService.getItem(goods.getItemId()).getName(), 
					amount);
		}
		@Override
		public int getLeftCurrency(long uuid) {
			Player p = PlayerService.getPlayer(uuid);
			return p.getIntegral();
		}
	},
	//currency 6师表
	TEACHER_ETHICS {
		@Override
		public int getGoodsPrice(Item item) {
			return item.getTeachPoint();
		}
		@Override
		public boolean settle(long uuid, Goods goods, int amount) {
			if (!isValidAmount(goods.getPrice(), amount)) {
				return false;
			}
			int totalPrice = goods.getPrice() * amount;
			Player player = PlayerService.getPlayer(uuid);
			int rc = player.incEthics(-totalPrice);
			if (rc < 0) {
				SCNotice.notice(uuid, I18n.c("shop.buy.err.noethics"));
				
				return false;
			}
			
			updateLeftCurrency(uuid);
			
			return true;
		}
		@Override
		public String getConfirmTips(Goods goods, int amount) {
			int totalPrice = goods.getPrice() * amount;
			return I18n.c("shop.buy.confirm", totalPrice, 
					I18n.c("shop.currency.ethics"), 
					ItemService.getItem(goods.getItemId()).getName(), 
					amount);
		}
		@Override
		public int getLeftCurrency(long uuid) {
			Player p = PlayerService.getPlayer(uuid);
			return p.getEthics();
		}
	},
	//currency 7工会贡献
	TONG_DEVOTE {
		@Override
		public int getGoodsPrice(Item item) {
			return item.getGuildPoint();
		}
		@Override
		public boolean settle(long uuid, Goods goods, int amount) {
			if (!isValidAmount(goods.getPrice(), amount)) {
				return false;
			}
			int totalPrice = goods.getPrice() * amount;
			// Devote is charged through TongService by player uuid rather than on a Player object.
			int rc = TongService.incTongMemberDevote(uuid, -totalPrice);
			if (rc < 0) {
				SCNotice.notice(uuid, I18n.c("shop.buy.err.notongdevote"));
				
				return false;
			}
			
			updateLeftCurrency(uuid);
			
			return true;
		}
		@Override
		public String getConfirmTips(Goods goods, int amount) {
			int totalPrice = goods.getPrice() * amount;
			return I18n.c("shop.buy.confirm", totalPrice, 
					I18n.c("shop.currency.devote"), 
					ItemService.getItem(goods.getItemId()).getName(), 
					amount);
		}
		@Override
		public int getLeftCurrency(long uuid) {
			TongMember mb = TongService.getTongMemberByUUid(uuid);
			if (mb == null) {
				return 0;
			}
			return mb.getDevote().get();
		}
	},
	//currency 8圣物魂石
	HALIDOM {
		@Override
		public int getGoodsPrice(Item item) {
			return item.getArchPoint();
		}
		@Override
		public boolean settle(long uuid, Goods goods, int amount) {
			// HALIDOM ignores goods.getPrice: the unit price is the item's arch point, and payment
			// is made in bag items.
			Item item = StaticData.getItem(goods.getItemId());
			
			// the soul stone type depends on the item's color
			int archId = Def.arch_ids[item.getColor() - 1];
			
			if (!isValidAmount(item.getArchPoint(), amount)) {
				return false;
			}
			
			//付款
			if (ItemService.delBagItems(archId, item.getArchPoint() * amount, uuid, 
					"shop@buyGoods") < 0) {
				// The notice names the particular soul stone item that was short.
				SCNotice.notice(uuid, I18n.c("shop.buy.err.noarch", 
						ItemService.getItem(archId).getName()));
				return false;
			}
			
			// No balance refresh follows, since getLeftCurrency reports 0 for this currency.
			return true;
		}
		@Override
		public String getConfirmTips(Goods goods, int amount) {
			Item item = StaticData.getItem(goods.getItemId());
			int totalPrice = item.getArchPoint() * amount;
			// Same color-to-stone lookup as settle, so the tip names the stone that will actually
			// be taken.
			int archId = Def.arch_ids[item.getColor() - 1];
			Item arch = StaticData.getItem(archId);
			return I18n.c("shop.buy.confirm", totalPrice, 
					I18n.c("shop.currency.arch") + 
					"【" + arch.getName() + "】", 
					item.getName(), 
					amount);
		}
		@Override
		public int getLeftCurrency(long uuid) {
			// No single balance exists here, because the stone type depends on each item's color.
			return 0;
		}
	},
	;
	
	/**
	 * Returns true only when the buyer was charged the full total; on false, any message to the
	 * player has already been sent.
	 */
	public abstract boolean settle(long uuid, Goods goods, int amount);
	public abstract int getGoodsPrice(Item item);
	public abstract int getLeftCurrency(long uuid);
	public abstract String getConfirmTips(Goods goods, int amount);
	
	/**
	 * The product is computed in long and must fit in an int, and the amount must be at least 1;
	 * for example price 100000 and amount 30000 give 3,000,000,000, which is above
	 * Integer.MAX_VALUE and is rejected.
	 */
	private static boolean isValidAmount(int price, int amount) {
		long total = (long) price * amount;
		return amount > 0 && total >= Integer.MIN_VALUE && total <= Integer.MAX_VALUE;
	}
	
	/**
	 * Sends the remaining balance to the "shop_currency" text box of the "shangdian" UI, reading
	 * it through the constant's own getLeftCurrency.
	 */
	public void updateLeftCurrency(long uuid) {
		JsonUi ui = new JsonUi("shangdian");
		ui.bindTextBox("shop_currency").caption(getLeftCurrency(uuid));
		ui.send(uuid);
	}
	
	/**
	 * Overloads the enum's built-in valueOf(String); the cases follow declaration order, so 0 to 8
	 * match ordinals, and any other number returns null.
	 */
	public static ShopHandler valueOf(int type) {
		switch (type) {
		case 0: return RMB;
		case 1: return MONEY;
		case 2: return TONG_WEALTH;
		case 3: return COURAGE;
		case 4: return ARENA_HONOUR;
		case 5: return FAIR_HERALDRY;
		case 6: return TEACHER_ETHICS;
		case 7: return TONG_DEVOTE;
		case 8: return HALIDOM;
		default:
			return null;
		}
	}
}
