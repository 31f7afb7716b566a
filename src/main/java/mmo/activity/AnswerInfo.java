/*
 * Holds one player's quiz state: score, pending answer, help and consult allowances, correct
 * count, the timing values used for ordering, and the reward text built during payout. AnswerAct
 * fills in resolved answers, calls right() or wrong() once per question, and sorts entries with
 * compareTo to build its ranking.
 */
package mmo.activity;

import mmo.PlayerService;

/**
 * 答题信息
 */
public class AnswerInfo implements Comparable<AnswerInfo> {
	private long uuid;

	/** 积分 */
	private int sorce;

	/** 当前答案，-1为求助，-2为咨询 */
	private int answer;

	private int rank;

	/**
	 * Both allowances start from the limits set in AnswerAct.
	 */
	private int leftHelp = AnswerAct.MAX_QIUZHU;
	private int leftConsult = AnswerAct.MAX_ZIXUN;
	private boolean right = false;
	private int rightNum;

	/**
	 * Used by compareTo, where a larger value ranks higher when scores are equal.
	 */
	private int submitTime;
	/**
	 * Set at construction, and settles any remaining tie in favour of the player who joined first.
	 */
	private long joinTime;
	private boolean sendUpdate = true;

	private StringBuilder rewardDesc = new StringBuilder();
	private StringBuilder rewardDescWithoutIcon = new StringBuilder();

	public AnswerInfo(long uuid) {
		this.uuid = uuid;
		joinTime = System.currentTimeMillis();
	}

	public boolean isReqHelp() {
		if (answer == -1) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the help marker and uses one help; leftHelp is not checked here.
	 */
	public void reqHelp() {
		answer = -1;
		leftHelp--;
	}

	public boolean isReqConsult() {
		if (answer == -2) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the consult marker and uses one consult; leftConsult is not checked here.
	 */
	public void reqConsult() {
		answer = -2;
		leftConsult--;
	}

	public void submitAnswer(int answer, int submitTime) {
		this.answer = answer;
		this.submitTime = submitTime;
	}

	/**
	 * Each correct answer adds PER_SORCE, e.g. 7 correct gives 35, and the answer goes back to 0
	 * so the next question starts empty.
	 */
	public void right() {
		right = true;
		rightNum++;
		sorce += AnswerAct.PER_SORCE;
		answer = 0;
	}

	public void wrong() {
		right = false;
		answer = 0;
	}

	/**
	 * Looked up from PlayerService on each call instead of being stored.
	 */
	public String getName() {
		return PlayerService.getPlayerName(uuid);
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getSorce() {
		return sorce;
	}

	public void setSorce(int sorce) {
		this.sorce = sorce;
	}

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getLeftHelp() {
		return leftHelp;
	}

	public void setLeftHelp(int leftHelp) {
		this.leftHelp = leftHelp;
	}

	public int getLeftConsult() {
		return leftConsult;
	}

	public void setLeftConsult(int leftConsult) {
		this.leftConsult = leftConsult;
	}

	@Override
	public int compareTo(AnswerInfo as) {
		if (sorce > as.getSorce()) {
			return -1;
		} else if (sorce < as.getSorce()) {
			return 1;
		} else {
			if (submitTime > as.getSubmitTime()) {
				return -1;
			} else if (submitTime < as.getSubmitTime()) {
				return 1;
			} else {
				if (joinTime < as.getJoinTime()) {
					return -1;
				} else if (joinTime > as.getJoinTime()) {
					return 1;
				}
				return 0;
			}
		}
	}

	public boolean isRight() {
		return right;
	}

	public int getRightNum() {
		return rightNum;
	}

	public int getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(int submitTime) {
		this.submitTime = submitTime;
	}

	public boolean isSendUpdate() {
		return sendUpdate;
	}

	public void setSendUpdate(boolean sendUpdate) {
		this.sendUpdate = sendUpdate;
	}

	public StringBuilder getRewardDesc() {
		return rewardDesc;
	}

	public void setRewardDesc(StringBuilder rewardDesc) {
		this.rewardDesc = rewardDesc;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	public StringBuilder getRewardDescWithoutIcon() {
		return rewardDescWithoutIcon;
	}

	public void setRewardDescWithoutIcon(StringBuilder rewardDescWithoutIcon) {
		this.rewardDescWithoutIcon = rewardDescWithoutIcon;
	}
}
