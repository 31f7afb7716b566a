/*
 * Describes a shop and fills Shop instances with goods decoded from its config strings. Both
 * generate methods split their string on "|" into "tabId=..." tabs. For each tab they reuse the
 * shop's category or create one, decode goods with the handler, log each one and add the category
 * to the shop. setType should run before generation, because it sets the handler that Goods.decode
 * receives.
 */
package mmo.templet;

import common.utils.GameLogs;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mmo.shop.Goods;
import mmo.shop.GoodsCategory;
import mmo.shop.Shop;
import mmo.shop.ShopHandler;

import org.apache.commons.lang.math.RandomUtils;

public class ShopTemplate extends Templet {

	private static final long serialVersionUID = -1814019071351839257L;

	private int id; // 商店id
	private String name; // 商店名称
	private int type; // 商店类型
	private int refreshInterval; // 商店刷新间隔

	private String items;
	private String randomItems; // 随机商品
	private boolean singleton; // 单例

	private ShopHandler handler;

	private int traderId; // 商人ID
	private String position; // 商店位置信息: 商人ID,坐标;坐标;...
	private List<Integer[]> traderLocs;

	private String script; // 商店脚本

	// 生成商品
	public void generateItems(Shop shop) {
		if (StringUtils.isBlank(items)) {
			return;
		}
		// For example, "1=a;b|2=c" gives tab 1 with goods a and b, and tab 2 with good c. A tab
		// without "=" throws ArrayIndexOutOfBoundsException.
		String[] tabs = items.split("\\|");
		for (String tab : tabs) {
			String[] info = tab.split("=");
			int tabId = Integer.parseInt(info[0]);
			String[] items = info[1].split(";");
			GoodsCategory category = shop.getGoodsCategory(tabId);
			if (category == null) {
				category = new GoodsCategory(tabId);
			}
			for (String item : items) {
				Goods goods = Goods.decode(item, handler);
				category.addGoods(goods);
				// 日志
				GameLogs.logs(42, "generateItem", shop.getId(), category.getTabId(), goods.getItemId(),
						goods.getAmount());
			}
			shop.addGoodsCategory(category);
		}
	}

	// 生成随机商品
	public void generateRandomItems(Shop shop) {
		if (StringUtils.isBlank(randomItems)) {
			return;
		}
		String[] tabs = randomItems.split("\\|");
		for (String tab : tabs) {
			String[] info = tab.split("=");
			int tabId = Integer.parseInt(info[0]);
			// Within a tab, "_" separates random groups. randmGoods then picks one of each group's
			// ";" alternatives.
			String[] items = info[1].split("_");
			GoodsCategory category = shop.getGoodsCategory(tabId);
			if (category == null) {
				category = new GoodsCategory(tabId);
			}
			for (String item : items) {
				Goods goods = randmGoods(item);
				if (goods != null) {
					category.addGoods(goods);
					// 日志
					GameLogs.logs(42, "generateRandomItem", shop.getId(), category.getTabId(), goods.getItemId(),
							goods.getAmount());
				}
			}
			// The category is added only when its storage is non-empty. That count includes goods
			// it already held, so a new tab whose picks all decode to null is left out.
			if (category.getStorage().size() > 0) {
				shop.addGoodsCategory(category);
			}
		}
	}

	// 随机商品
	private Goods randmGoods(String randomStr) {
		String[] randoms = randomStr.split(";");
		// 随机命中
		int hit = RandomUtils.nextInt(randoms.length);
		return Goods.decode(randoms[hit], handler);
	}

	// 商店id
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	// 商品配置
	public void setItems(String itemStr) {
		this.items = itemStr;
	}

	// 随机商品配置
	public void setRandomItems(String randomItemStr) {
		this.randomItems = randomItemStr;
	}

	// 商店名称
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		// Setting the type also derives the handler, so a later setHandler overrides it and a
		// later setType replaces a handler set by hand.
		this.handler = ShopHandler.valueOf(type);
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public boolean isSingleton() {
		return singleton;
	}

	public void setSingleton(boolean singleton) {
		this.singleton = singleton;
	}

	public ShopHandler getHandler() {
		return handler;
	}

	public void setHandler(ShopHandler handler) {
		this.handler = handler;
	}

	public int getTraderId() {
		return traderId;
	}

	public void setTraderId(int traderId) {
		this.traderId = traderId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
		if (StringUtils.isNotBlank(position)) {
			traderLocs = new ArrayList<Integer[]>();
			StringBuilder sb = new StringBuilder(position);
			// Text before the first comma becomes traderId, overwriting any value from
			// setTraderId. The rest is ";"-separated groups of three numbers. For example,
			// "12,1,2,3;4,5,6" gives trader 12 and locations {1,2,3} and {4,5,6}. A string with no
			// comma makes indexOf return -1, and substring then throws.
			traderId = Integer.parseInt(sb.substring(0, sb.indexOf(",")));
			String sub = sb.substring(sb.indexOf(",") + 1);
			// 本地图坐标集合
			String[] info = sub.split(";");
			for (String str : info) {
				String[] attr = str.split(",");
				traderLocs.add(new Integer[] { Integer.parseInt(attr[0]), Integer.parseInt(attr[1]),
						Integer.parseInt(attr[2]) });
			}
		}
	}

	public List<Integer[]> getTraderLocs() {
		return traderLocs;
	}

	public void setTraderLocs(List<Integer[]> traderLocs) {
		this.traderLocs = traderLocs;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

}
