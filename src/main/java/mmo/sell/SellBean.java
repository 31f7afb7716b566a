package mmo.sell;

import mmo.items.BagBean;

/**
 * One row of table Sells: an item listing (type 0) or a money listing (type 1). itemId and
 * bagBean are rebuilt from texts and are not columns.
 */
public class SellBean {
	private long sellId;
	private long uuid;
	private int type;
	/** BagBean.encodeStr of the listed goods */
	private String texts;
	private int money;
	private long endTime;
	private String name;
	/** 拍卖一级分类 */
	private int s1;
	/** 拍卖二级分类 */
	private int s2;
	private int useLimit;
	private int useLv;
	private int color;
	private int amout;
	private int itemId;
	private BagBean bagBean;

	public boolean isSellItem() {
		return type == 0;
	}

	public long getSellId() {
		return sellId;
	}

	public void setSellId(long sellId) {
		this.sellId = sellId;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTexts() {
		return texts;
	}

	public void setTexts(String texts) {
		this.texts = texts;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getS1() {
		return s1;
	}

	public void setS1(int s1) {
		this.s1 = s1;
	}

	public int getS2() {
		return s2;
	}

	public void setS2(int s2) {
		this.s2 = s2;
	}

	public int getUseLimit() {
		return useLimit;
	}

	public void setUseLimit(int useLimit) {
		this.useLimit = useLimit;
	}

	public int getUseLv() {
		return useLv;
	}

	public void setUseLv(int useLv) {
		this.useLv = useLv;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getAmout() {
		return amout;
	}

	public void setAmout(int amout) {
		this.amout = amout;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public BagBean getBagBean() {
		return bagBean;
	}

	public void setBagBean(BagBean bagBean) {
		this.bagBean = bagBean;
	}
}
