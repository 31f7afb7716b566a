/*
 * Holds one experience reward tied to a wedding's date and time slot, with a claim status that
 * starts at 0. The reward counts as due once thirty days have passed since it was created, and
 * toString writes it as a comma-separated line.
 */
package mmo.marry;

public class WeddingReward {
	// 奖励生成的时间
	private long createTime;
	// 经验奖励
	private int rewardExp;
	private String stageDate;
	private String stageTime;
	// 领取状态
	private int status;

	public WeddingReward(long createTime, int rewardExp, String tageDate,
			String tageTime) {
		this.createTime = createTime;
		this.rewardExp = rewardExp;
		this.stageDate = tageDate;
		this.stageTime = tageTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getRewardExp() {
		return rewardExp;
	}

	public void setRewardExp(int rewardExp) {
		this.rewardExp = rewardExp;
	}

	public String getStageDate() {
		return stageDate;
	}

	public void setStageDate(String tageDate) {
		this.stageDate = tageDate;
	}

	public String getStageTime() {
		return stageTime;
	}

	public void setStageTime(String tageTime) {
		this.stageTime = tageTime;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(createTime).append(",");
		sb.append(rewardExp).append(",");
		sb.append(stageDate).append(",");
		sb.append(stageTime).append(",");
		sb.append(status);
		return sb.toString();
	}

	public boolean isDue() {
		// 30L makes the product a long: 30 days is 2,592,000,000 ms, more than an int can hold.
		// Exactly thirty days is not yet due.
		if(System.currentTimeMillis() - this.createTime > 30L*24*3600*1000){// 存活三十天
			return true;
		} else {
			return false;
		}
	}
}
