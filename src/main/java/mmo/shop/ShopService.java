/*
 * Keeps the game's shops and each player's buyback list in memory and handles every shop action a
 * client can request. init builds one shared shop per singleton template, and guild shops are
 * created on first open, keyed by guild id plus template id. Opening a shop stores its id on the
 * player, and the tab listing and the five-argument buyGoods read that id back, so a shop must be
 * opened before either works. Sales add entries to a per-player buyback list of at most 12, which
 * the list UI and buySoldItem read newest first.
 */
package mmo.shop;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.items.BagBean;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.templet.ShopTemplate;
import mmo.tong.TongBean;
import mmo.tong.TongService;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import org.apache.commons.collections.CollectionUtils;

import protocol.serverpackets.SCGoodsList;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCOpenShop;

public class ShopService {
	/**
	 * Shared shops are keyed by template id as text, for example "0"; guild shop instances are
	 * keyed by "<tongId>_<templateId>".
	 */
	private static ConcurrentHashMap<String, Shop> shopStorage = new ConcurrentHashMap<>();//商店存储
	private static final String RMB_SHOP_ID = "0";
	private static final String TONG_ARM_SHOP_ID = "40";
	/**
	 * Buyback lists per player uuid, oldest entry first; entries are appended at the tail.
	 */
	private static ConcurrentHashMap<Long, LinkedList<SoldItem>> soldStorage = new ConcurrentHashMap<>();

	/**
	 * 初始化商店模块
	 */
	public static void init() {
		// Only templates flagged as singleton get a shop at startup. A failure on one template is
		// printed and skipped, so the rest still load.
		for (ShopTemplate tp : StaticData.shops.values()) {
			try {
				if (tp.isSingleton()) {
					Shop shop = Shop.fromTemplate(tp, Integer.toString(tp.getId()));
					ShopService.addShop(shop);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加商店
	 * 
	 * @param shop
	 */
	public static void addShop(Shop shop) {
		// The first shop stored under an id is kept, and later shops with the same id are ignored.
		if (!shopStorage.containsKey(shop.getId()))
			shopStorage.putIfAbsent(shop.getId(), shop);
	}

	/**
	 * 获取商店
	 * 
	 * @param shopId
	 * @return
	 */
	public static Shop getShop(String shopId) {
		return shopStorage.get(shopId);
	}

	/**
	 * 打开商店
	 * 
	 * @param uuid
	 * @param shopId
	 */
	public static void openShop(long uuid, String shopId) {
		Shop shop = ShopService.getShop(shopId);
		if (shop == null)
			return;
		// Records which shop the player is viewing; getGoodsByTab and the confirm-based buyGoods
		// read this value.
		PlayerService.getPlayer(uuid).shopId = shopId;
		SCOpenShop.send(uuid, shop);
	}

	/**
	 * 打开帮会专属商店: 当uuid没有帮会时，获取不到信息
	 * 
	 * @param uuid
	 */
	public static void openTongArmShop(long uuid) {
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if (tong == null)
			return;
		// For example, tongId 123 gives the key "123_40".
		String key = ShopService.getInstanceShopId(Long.toString(tong.getTongId()), TONG_ARM_SHOP_ID);
		Shop shop = ShopService.getShop(key);
		if (shop == null) {
			ShopTemplate tp = StaticData.getShop(Integer.parseInt(TONG_ARM_SHOP_ID));
			shop = Shop.fromTemplate(tp, key);
			// putIfAbsent followed by a fresh get means that if two players open the shop at the
			// same moment, both end up with the same stored instance.
			shopStorage.putIfAbsent(key, shop);
			shop = ShopService.getShop(key);
		}
		PlayerService.getPlayer(uuid).shopId = key;
		SCOpenShop.send(uuid, shop);
	}

	// key:数据库唯一标识号，比如帮会的tongId或者是玩家的playerId
	// shopId：模板的id标识
	private static String getInstanceShopId(String key, String shopId) {
		StringBuilder sb = new StringBuilder();
		sb.append(key).append("_").append(shopId);
		return sb.toString();
	}

	/**
	 * 打开人民币商店
	 * 
	 * @param uuid
	 */
	public static void openRmbShop(long uuid) {
		ShopService.openShop(uuid, ShopService.RMB_SHOP_ID);
	}

	/**
	 * 获取tabId下的所有商品
	 * 
	 * @param uuid
	 * @param tabId
	 */
	public static void getGoodsByTab(long uuid, int tabId) {
		Shop shop = ShopService.getShop(PlayerService.getPlayer(uuid).shopId);
		if (shop == null)
			return;
		// Tabs are looked up in the shop's storage by tabId; an unknown tab sends nothing.
		GoodsCategory tab = (GoodsCategory) shop.getStorage().get(tabId);
		if (tab == null)
			return;
		List<Goods> list = new ArrayList<>();
		for (Goods goods : tab.getStorage().values()) {
			// Goods whose remaining amount is zero count as sold out and are left out of the list.
			if (goods.getAmount().get() == 0)
				continue;
			list.add(goods);
		}
		SCGoodsList.send(uuid, list);
	}

	/**
	 * 购买物品
	 * 
	 * @param uuid
	 * @param tabId
	 * @param itemId
	 * @param amount
	 * @param confirm
	 */
	public static void buyGoods(long uuid, int tabId, int itemId, int amount, boolean confirm) {
		Player player = PlayerService.getPlayer(uuid);
		Shop shop = ShopService.getShop(player.shopId);
		if (shop == null)
			return;
		if (amount < 1)
			return;
		Goods goods = shop.getGoods(tabId, itemId);
		if (goods == null)
			return;
		Evn evn = new Evn();
		evn.uuid = uuid;
		evn.itemId = itemId;
		// The shop script reports its verdict in evn.rt; 0 stops the purchase without any notice.
		shop.runScript(evn);
		if (evn.rt == 0)
			return;
		if (goods.getAmount().get() == 0) {
			SCNotice.notice(uuid, I18n.c("shop.buy.err.sellout"));
			return;
		}
		if (!confirm) {
			// 需要确认
			String tips = shop.getHandler().getConfirmTips(goods, amount);
			// The reply command repeats the request with ":1" appended, for example
			// "shop:buy:2:1001:3:1" for tab 2, item 1001, amount 3, so accepting the box calls
			// this method again with confirm set.
			SCNotice.msgBox(uuid, tips,
					new StringBuilder("shop:buy:").append(tabId).append(":").append(itemId).append(":").append(amount)
							.append(":1").toString(),
					"");
			return;
		} else {
			// 判断是否有空间放
			if (!ItemService.itemCanAdd(itemId, amount, uuid)) {
				SCNotice.notice(uuid, I18n.c("shop.buy.err.nocapacity"));
				return;
			}
			// 判断物品数量
			if (goods.hasAmountLimit()) {
				// Stock is taken before payment. add returns false when fewer than amount remain,
				// and the client then gets the remaining count.
				boolean ok = goods.getAmount().add(-amount);
				if (!ok) {
					SCNotice.notice(uuid, I18n.c("shop.buy.err.noenoughgoods"));
					JsonUi.response(uuid, "shangdian", 99, "buyGoods", "itemId", itemId, "amount",
							goods.getAmount().get());
					return;
				}
			}
			// 扣款
			boolean success = shop.getHandler().settle(uuid, goods, amount);
			if (!success) {
				// Payment failed, so the reserved stock is returned. Without this, limited goods
				// would shrink with every failed payment.
				if (goods.hasAmountLimit())
					goods.getAmount().add(amount);
				return;
			}
			ItemService.addItemToBag(uuid, itemId, amount, "buyGoods");
			SCNotice.notice(uuid, I18n.c("shop.buy.ok"));
			if (goods.hasAmountLimit()) {
				JsonUi.response(uuid, "shangdian", 99, "buyGoods", "itemId", itemId, "amount",
						goods.getAmount().get());
			}
			GameLogs.logs(42, "buyGoods", uuid, tabId, itemId, amount);
		}
	}

	/**
	 * 出售物品
	 * 
	 * @param uuid
	 * @param intBagId 物品在bag中标识
	 * @param amount
	 * @param confirm
	 */
	public static void sellGoods(long uuid, int intBagId, int amount, int confirm) {
		if (amount <= 0)
			return;
		// The client sends a 32-bit bag id, which is widened here to the stored long form.
		long bagId = UUID.intToLong(intBagId);
		BagBean bag = ItemService.getPlayBag(uuid, bagId);
		if (bag == null)
			return;
		Item item = bag.getItem();
		// 判断物品出售提示
		if (item.getRmbPrice() > 0 && confirm == 0) {
			// 需要确认.
			SCNotice.msgBox(uuid,
					I18n.c("shop.sell.rmbitem.confirm", StringUtils.moneyStr(item.getOutPrice() * amount),
							item.getName(), amount),
					new StringBuilder("shop:sell:").append(intBagId).append(":").append(amount).append(":1")
							.toString(),
					"");
			return;
		}
		ItemService.sellItem(uuid, bagId, amount, -1);
	}

	public static void sellAllWhiteEquip(long uuid) {
		ItemService.sellAllWhiteEquip(uuid);
	}

	/**
	 * 修理身上装备
	 * 
	 * @param uuid
	 * @param confirm
	 */
	public static void fixBody(long uuid, int confirm) {
		// Same as fixAll except it passes 0 instead of 1 to fixEquip.
		ItemService.fixEquip(uuid, 0, confirm);
	}

	/**
	 * 修理所有装备
	 * 
	 * @param uuid
	 * @param confirm
	 */
	public static void fixAll(long uuid, int confirm) {
		ItemService.fixEquip(uuid, 1, confirm);
	}

	/**
	 * 自动从快速购买向量框内进行购买
	 * 
	 * @param uuid
	 * @param itemId
	 * @param amount
	 * @return
	 */
	public static boolean buyGoods(long uuid, int itemId, int amount) {
		// Quick purchase outside any shop: no shop, tab, script or stock limit is consulted, and
		// the price comes from the item's in price.
		if (amount < 1)
			return false;
		Item item = ItemService.getItem(itemId);
		if (item == null)
			return false;
		// 判断是否有空间放
		if (!ItemService.itemCanAdd(itemId, amount, uuid)) {
			return false;
		}
		// 是否有足够的金币
		int totalPrice;
		try {
			// For example, an in price of 1000 and amount 3 cost 3000; a product that overflows
			// int makes the purchase fail instead of wrapping.
			totalPrice = Math.multiplyExact(item.getInPrice(), amount);
		} catch (ArithmeticException e) {
			return false;
		}
		Player player = PlayerService.getPlayer(uuid);
		// A negative return from the money change means the charge did not go through, and no item
		// is added.
		int rc = player.incMoneyInAvalon(-totalPrice, "shop@buyItem");
		if (rc < 0) {
			return false;
		}
		ItemService.addItemToBag(uuid, itemId, amount, "buyGoods");
		GameLogs.logs(42, "buyGoods", uuid, -1, itemId, amount);
		return true;
	}

	public static boolean buyGoodsAndUse(long uuid, int itemId, int amount) {
		boolean ok = ShopService.buyGoods(uuid, itemId, amount);
		if (!ok)
			return false;
		// Uses the first bag entry that ItemService returns for itemId.
		BagBean bag = (BagBean) ItemService.getBagBean(uuid, itemId).get(0);
		ItemService.useItem(uuid, bag.getBagId(), "shopAutoBuyAndUse");
		return true;
	}

	/*************** 物品回购部分 ************/
	public static ConcurrentHashMap<Long, LinkedList<SoldItem>> getSoldStorage() {
		return soldStorage;
	}

	public static LinkedList<SoldItem> getPlayerSoldItems(long uuid) {
		return soldStorage.get(uuid);
	}

	public static void addSoldItem(long uuid, BagBean bag, int amount) {
		try {
			// Bags with a start time above zero are not recorded for buyback.
			if (bag.getStartTime() > 0)
				return;
			// The bag is serialized with the sold amount so buySoldItem can rebuild it through
			// BagBean.decodeStr.
			String content = bag.encodeStr(amount);
			SoldItem sold = new SoldItem();
			sold.setItemId(bag.getItemId());
			sold.setAmount(amount);
			sold.setContent(content);
			LinkedList<SoldItem> list = soldStorage.get(uuid);
			if (list == null) {
				list = new LinkedList<>();
				// putIfAbsent followed by get ensures that concurrent first sales share one list.
				soldStorage.putIfAbsent(uuid, list);
				list = soldStorage.get(uuid);
			}
			// The list is capped at 12: when full, the oldest entry at the head is dropped before
			// the new one is added.
			if (list.size() >= 12) {
				list.remove(0);
			}
			list.add(sold);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打开出售物品列表
	public static void openSoldItemListUI(long uuid) {

		JsonUi ui = new JsonUi("shangdianhuigouliebiao");
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.writeArrayFieldStart("items");
		LinkedList<SoldItem> list = getPlayerSoldItems(uuid);
		if (CollectionUtils.isNotEmpty(list)) {
			int size = list.size();
			// Entries are written from tail to head, so the newest sale is shown first.
			for (int i = size - 1; i >= 0; i--) {
				SoldItem item = list.get(i);
				writer.writeObject("itemId", item.getItemId(), "amount", item.getAmount());
			}
		}
		writer.writeEndArray();
		writer.writeEndObject();
		ui.send(uuid);
	}

	// 购买回购物品
	public static void buySoldItem(long uuid, int index) {
		LinkedList<SoldItem> list = getPlayerSoldItems(uuid);
		if (CollectionUtils.isEmpty(list))
			return;
		if (index < 0 || index > list.size() - 1)
			return;
		int maxIndex = list.size() - 1;
		// The client index counts from the newest entry, matching the display order. With 5
		// entries, index 0 maps to list position 4.
		int actIndex = maxIndex - index;

		SoldItem sold = list.get(actIndex);
		Item item = ItemService.getItem(sold.getItemId());
		Player p = PlayerService.getPlayer(uuid);
		// The buyback price is outPrice times the sold amount; for example, 50 times 4 costs 200.
		int requireMoney = item.getOutPrice() * sold.getAmount();
		if (p.getMoney() < requireMoney) {
			SCNotice.notice(uuid, I18n.c("shop.buysold.nomoney"));
			return;
		}
		// 判断背包位是否足够
		boolean canAdd = ItemService.itemCanAdd(sold.getItemId(), sold.getAmount(), uuid);
		if (!canAdd) {
			SCNotice.notice(uuid, I18n.c("shop.buysold.nocapacity"));
			return;
		}
		// Money is taken only after both the money check and the space check pass. The entry is
		// removed after the bag is restored, and the list UI is then resent.
		p.incMoney(-requireMoney, "buySoldItem");
		BagBean bag = BagBean.decodeStr(uuid, sold.getContent());
		ItemService.addBagBean(uuid, bag, "buySoldItem");
		list.remove(actIndex);
		SCNotice.notice(uuid, I18n.c("shop.buysold.ok"));
		openSoldItemListUI(uuid);
	}

}
