/*
 * Parses a list of rewards from config and exposes it through getRewardList; run leaves the event
 * untouched and getValue returns null.
 */
package mmo.function;

import java.util.ArrayList;
import java.util.List;

import mmo.gift.Reward;

/**
 * 在线宝箱奖励
 */
public class OnlineboxFunc extends Function {
	
	private static final long serialVersionUID = -8555847174653709262L;
	public static final String _funcKey = "onlinebox";
	public static final String _funcName = "在线宝箱奖励";

	private List<Reward> rewardList = new ArrayList<Reward>();

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public <T extends Evn> T run(T obj) {
		return obj;
	}

	@Override
	public void paser(String str) {
		// Skips past the first comma, splits on underscore and ignores the first piece, so
		// "onlinebox,x_1,100,5,50" yields one reward with type 1, item 100, count 5 and rate 50.
		String[] attr = str.substring(str.indexOf(",") + 1).split("_");

		for (int i = 1; i < attr.length; i++) {
			String[] info = attr[i].split(",");
			Reward reward = new Reward();
			reward.setType(Integer.parseInt(info[0]));
			reward.setItemId(Integer.parseInt(info[1]));
			reward.setCount(Integer.parseInt(info[2]));
			reward.setRate(Integer.parseInt(info[3]));
			// Rewards are appended, so parsing twice keeps the earlier entries.
			rewardList.add(reward);
		}

	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public void setValue(Object obj) {

	}

	public List<Reward> getRewardList() {
		return rewardList;
	}

	public void setRewardList(List<Reward> rewardList) {
		this.rewardList = rewardList;
	}

}
