/*
 * Holds one shop's stock as goods categories keyed by tab id, built from a ShopTemplate and
 * rebuilt on a timer. The factory sets the id and template before calling init, because init reads
 * the template. Each init replaces the whole category map and lets the template fill it. It may
 * then spawn a trader NPC and schedules this object again, so run calls init and each refresh
 * schedules the next one. Lookups go by tab id first, then by item id, and the template's
 * ShopHandler does pricing and payment.
 */
package mmo.shop;

import common.TimerManager;
import common.scripts.handler.ScriptHandler;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mmo.actor.AbstractNpc;
import mmo.function.Evn;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.templet.ShopTemplate;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCRegNpc;

public class Shop implements Runnable {
	private String id;
	private Map<Integer, GoodsCategory> storage;
	private ShopTemplate template;
	
	public static Shop fromTemplate(ShopTemplate template, String shopId) {
		Shop shop = new Shop();
		shop.id = shopId;
		shop.template = template;
		shop.init();
		
		return shop;
	}
	
	public void init() {
		try {
			Shop shop = this;
			// A fresh LinkedHashMap per refresh keeps tabs in the order the template adds them;
			// anyone still holding the old map sees the old stock.
			shop.storage = new LinkedHashMap<>();

			shop.template.generateRandomItems(this);
			shop.template.generateItems(this);
			
			//商人
			if (shop.template.getTraderId() > 0) {
				// One of the configured trader locations is picked uniformly; each entry is read
				// as room id, then the two values passed on to newAbstractNpc.
				int hit = RandomUtils.nextInt(shop.template.getTraderLocs().size());
				Integer[] loc = shop.template.getTraderLocs().get(hit);
				
				Room r = RoomMgr.getRoomById(loc[0]);
				if (r != null) {
					AbstractNpc trader = Room.newAbstractNpc(shop.template.getTraderId(), loc[1], loc[2], -1);
					r.addNpc(trader);
					
					// Only players already in that room are told about the new NPC; the
					// announcement below goes to every player.
					SCRegNpc.sendC(r.getPlayers().keySet().toArray(), trader);
					
					// the trader leaves after three minutes and its goods sell out
					TimerManager.scheduleManyOne(new Runnable() {
						@Override
						public void run() {
							// When this fires it reads shop.storage as it is then, so it zeroes
							// whatever stock the shop holds three minutes after the spawn.
							r.removeNpc(trader.getUuid());
							for(GoodsCategory category : shop.storage.values()) {
								for (Goods goods : category.getStorage().values()) {
									goods.getAmount().set(0);
								}
							}
						}
					}, 3 * 60 * 1000L, TimeUnit.MILLISECONDS);
					
					SCNotice.announcement(MapService.getAllPlayerUuids(), I18n.c("shop.trader.spawn.announcement", r.getMap().getName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		// Scheduling sits after the catch, so the next refresh is still queued when item
		// generation or the trader spawn throws.
		int interval = template.getRefreshInterval();
		if (interval > 0) {
			int half = interval / 2;
			if (half == 0) {
				half = 1;
			}
			// Delay is uniform in [half, 2*half] minutes: an interval of 10 gives 5 to 10 minutes,
			// and an interval of 1 gives half 0, raised to 1, so 1 to 2 minutes.
			int ran = RandomUtils.nextInt(half + 1) + half;
			TimerManager.scheduleManyOne(this, ran, TimeUnit.MINUTES);
		}
	}
	
	@Override
	public void run() {
		this.init();
	}
	
	public Goods getGoods(int tabId, int itemId) {
		GoodsCategory tab = storage.get(tabId);
		if (tab != null) {
			return tab.getGoods(itemId);
		}
		
		return null;
	}
	
	public void addGoodsCategory(GoodsCategory category) {
		storage.put(category.getTabId(), category);
	}
	
	public GoodsCategory getGoodsCategory(int tabId) {
		return storage.get(tabId);
	}
	
	public String getName() {
		return template.getName();
	}
	
	public boolean isRmbShop() {
		// Type 0 is the value that ShopHandler.valueOf maps to RMB.
		return (getType() == 0);
	}

	public int getType() {
		return template.getType();
	}
	
	public void runScript(Evn evn) {
		String sc = getTemplate().getScript();
		if (StringUtils.isNotBlank(sc)) {
			// For a comma-separated script, the first segment names the task and the full string
			// travels in evn.msg for the task to read.
			if (sc.indexOf(',') != -1) {
				String[] ss = sc.split(",");
				evn.msg = sc;
				ScriptHandler.handlerTask(ss[0], "evn", evn);
			}else {
				ScriptHandler.handlerTask(sc, "evn", evn);
			}
		}
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ShopTemplate getTemplate() {
		return template;
	}

	public void setTemplate(ShopTemplate template) {
		this.template = template;
	}

	public Map<Integer, GoodsCategory> getStorage() {
		return storage;
	}

	public void setStorage(Map<Integer, GoodsCategory> storage) {
		this.storage = storage;
	}
	
	public ShopHandler getHandler() {
		return template.getHandler();
	}
}
