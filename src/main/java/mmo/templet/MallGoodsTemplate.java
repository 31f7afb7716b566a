/*
 * Describes one mall offer: its item, price and currency, tab placements, a stock counter, an
 * optional sell window and optional script parameters. canSell joins the two checks. A stock of 0
 * blocks the sale, and when a start time was given, the GoodsExpireHandler built from it also
 * decides by the start and end strings. setAmount must run before canSell or hasAmountLimit,
 * because amount has no default.
 */
package mmo.templet;

import common.utils.LimitAtomicInteger;
import common.utils.StringUtils;

import mmo.shop.GoodsExpireHandler;

import org.apache.commons.lang.ArrayUtils;

public class MallGoodsTemplate extends Templet {
	private static final long serialVersionUID = 1932107154178955389L;

	private int id;
	private int itemId;
	private int[] tabIds;
	private int[] positions;
	private int unitAmount = 1;
	private LimitAtomicInteger amount;

	private int price;
	private int currency;
	private int flag;

	private String startSellTime;
	private String endSellTime;

	private GoodsExpireHandler expireHandler;

	private int orderNum;

	private int giftStatus = -1;

	private String script = "";

	private String[] scriptParams = ArrayUtils.EMPTY_STRING_ARRAY;

	private int typeId;
	
	/**
	 * Stock is checked first. With no start time set there is no handler, so only a stock of 0 can
	 * block the sale.
	 */
	public boolean canSell() {
		if (amount.get() == 0) {
			return false;
		}
		if (expireHandler != null
				&& !expireHandler.canSell(startSellTime, endSellTime)) {
			return false;
		}
		return true;
	}

	public String getSellTimeDesc() {
		if (expireHandler == null)
			return "";

		return expireHandler
				.getSellTimeDesc(startSellTime, endSellTime);
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/**
	 * Expects "tab,position" pairs joined by semicolons and fills two parallel arrays. For
	 * example, "3,1;5,2" gives tabIds {3,5} and positions {1,2}. A null string throws.
	 */
	public void setTabs(String str) {
		String[] tabs = str.split(";");
		tabIds = new int[tabs.length];
		positions = new int[tabs.length];

		for (int i = 0; i < tabs.length; i++) {
			int[] attr = StringUtils.stringToIntArg(tabs[i], ",");
			tabIds[i] = attr[0];
			positions[i] = attr[1];
		}
	}

	/**
	 * A stock value of -1 is read as having no limit. Any other value, including 0, counts as a
	 * limit.
	 */
	public boolean hasAmountLimit() {
		if (amount.get() != -1)
			return true;
		else
			return false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public LimitAtomicInteger getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		// Wraps the count in a LimitAtomicInteger that is built with the bounds 0 and 9999.
		this.amount = new LimitAtomicInteger(amount, 0, 9999);
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getStartSellTime() {
		return startSellTime;
	}

	/**
	 * A blank value leaves the sell window unset. Otherwise the trimmed text must produce a
	 * handler from fromDateStr, or an IllegalArgumentException stops the load. The end time is
	 * only read later, by canSell and getSellTimeDesc.
	 */
	public void setStartSellTime(String startSellTime) {
		if (StringUtils.isNotBlank(startSellTime)) {
			this.startSellTime = startSellTime.trim();
			expireHandler = GoodsExpireHandler
					.fromDateStr(this.startSellTime);
			if (expireHandler == null) {
				throw new IllegalArgumentException("商城物品销售时间格式异常!");
			}
		}
	}

	public String getEndSellTime() {
		return endSellTime;
	}

	public void setEndSellTime(String endSellTime) {
		this.endSellTime = endSellTime;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public GoodsExpireHandler getExpireHandler() {
		return expireHandler;
	}

	public void setExpireHandler(GoodsExpireHandler expireHandler) {
		this.expireHandler = expireHandler;
	}

	public int[] getTabIds() {
		return tabIds;
	}

	public int[] getPositions() {
		return positions;
	}

	public int getUnitAmount() {
		return unitAmount;
	}

	public void setUnitAmount(int unitAmount) {
		this.unitAmount = unitAmount;
	}

	public int getGiftStatus() {
		return giftStatus;
	}

	public void setGiftStatus(int giftStatus) {
		this.giftStatus = giftStatus;
	}

	public String getScript() {
		return script;
	}

	/**
	 * Params are split on commas only when the script is not blank. For example, "a,b" gives
	 * {"a","b"}, while a blank script keeps the earlier params, which start as an empty array.
	 */
	public void setScript(String script) {
		if (StringUtils.isNotBlank(script))
			scriptParams = script.split(",");
		this.script = script;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String[] getScriptParams() {
		return scriptParams;
	}

}
