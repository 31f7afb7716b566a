/*
 * Holds one VIP level's settings as plain values with getters and setters that store them
 * unchanged, with no parsing or checks, unlike TaskTemplate's string setters.
 */
package mmo.templet;

public class VipTemplate extends Templet {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the class keeps
	 * compatible fields.
	 */
	private static final long serialVersionUID = -5430719124023465849L;
	
	private int lv;
	private int titleId;
	private int upgradeExp;
	private int perDayLoss;			// 每日损耗充值元宝
	private String lvUpMail;
	private String lvDownMail;
	
	private int homeUp;							// 可打几号房
	/**
	 * In ten-thousandths, so 1500 means a 15% experience bonus.
	 */
	private int expUp;							// 经验加成万分比
	private int perDayPower;				// 每日赠送统御
	private int perDayGift;					// 每天赠送元宝
	private int dropUp;							// 怪物金币掉落加成
	private int sellNumUp;					// 商店出售货物次数提升 
	
	public int getLv() {
		return lv;
	}
	public void setLv(int lv) {
		this.lv = lv;
	}
	public int getTitleId() {
		return titleId;
	}
	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}
	public int getUpgradeExp() {
		return upgradeExp;
	}
	public void setUpgradeExp(int upgradeExp) {
		this.upgradeExp = upgradeExp;
	}
	public int getHomeUp() {
		return homeUp;
	}
	public void setHomeUp(int homeUp) {
		this.homeUp = homeUp;
	}
	public int getExpUp() {
		return expUp;
	}
	public void setExpUp(int expUp) {
		this.expUp = expUp;
	}
	public int getPerDayPower() {
		return perDayPower;
	}
	public void setPerDayPower(int perDayPower) {
		this.perDayPower = perDayPower;
	}

	public int getPerDayGift() {
		return perDayGift;
	}
	public void setPerDayGift(int perDayGift) {
		this.perDayGift = perDayGift;
	}
	public int getDropUp() {
		return dropUp;
	}
	public void setDropUp(int dropUp) {
		this.dropUp = dropUp;
	}
	public int getSellNumUp() {
		return sellNumUp;
	}
	public void setSellNumUp(int sellNumUp) {
		this.sellNumUp = sellNumUp;
	}
	public String getLvUpMail() {
		return lvUpMail;
	}
	public void setLvUpMail(String lvUpMail) {
		this.lvUpMail = lvUpMail;
	}
	public String getLvDownMail() {
		return lvDownMail;
	}
	public void setLvDownMail(String lvDownMail) {
		this.lvDownMail = lvDownMail;
	}
	public int getPerDayLoss() {
		return perDayLoss;
	}
	public void setPerDayLoss(int perDayLoss) {
		this.perDayLoss = perDayLoss;
	}
}
