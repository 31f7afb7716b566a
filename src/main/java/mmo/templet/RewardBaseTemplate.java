package mmo.templet;

/**
 * 按等级的奖励基数.
 */
public class RewardBaseTemplate extends Templet {

	private int lv;
	private int rewardExp;
	private int rewardMoney;

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public int getRewardExp() {
		return rewardExp;
	}

	public void setRewardExp(int rewardExp) {
		this.rewardExp = rewardExp;
	}

	public int getRewardMoney() {
		return rewardMoney;
	}

	public void setRewardMoney(int rewardMoney) {
		this.rewardMoney = rewardMoney;
	}
}
