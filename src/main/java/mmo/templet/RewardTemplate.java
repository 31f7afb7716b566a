/*
 * Holds a reward's id, area, prerequisite id, money, exp and item list, all parsed from config
 * text. Each string setter returns early on empty text, so that field keeps its default. The item
 * list starts with a one-element flag entry that records which row format follows.
 */
package mmo.templet;

import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardTemplate extends Templet {
	
	private int rewardId;				//奖励id	
	private int areaId;					//游戏分区
	private int pre;					//前置id
	private List<int[]> rewardItem = new ArrayList<int[]>(); 	//奖励的道具
	private int rewardMoney;			//金钱奖励
	private int rewardExp;				//经验奖励

	public int getRewardExp() {
		return rewardExp;
	}
	public void setRewardExp(int rewardExp) {
		this.rewardExp = rewardExp;
	}
	public int getRewardId() {
		return rewardId;
	}

	public void setRewardId(String rewardId) {
		if (StringUtils.isEmpty(rewardId)) { 
			return;
		}
		this.rewardId = Integer.parseInt(rewardId);
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		if (StringUtils.isEmpty(areaId)) { 
			return;
		}
		this.areaId = Integer.parseInt(areaId);
	}
	
	public int getPre() {
		return pre;
	}

	public void setPre(String pre) {
		if (StringUtils.isEmpty(pre)) {
			return;
		}
		this.pre = Integer.parseInt(pre);
	}

	public List<int[]> getRewardItem() {
		return rewardItem;
	}

	/**
	 * Each call appends to the existing list rather than replacing it, so two calls mix two
	 * configurations. For example, "0;5,2;7,1" adds {0}, {5,2} and {7,1}, and "1;5,2,3" adds {1}
	 * and {5,2,3}. Any other leading flag adds nothing.
	 */
	public void setRewardItem(String rewardItem) {
		if (StringUtils.isEmpty(rewardItem)) {
			return;
		}
		// 0;id,数量;... 首项为标志, 每项两个数值
		String[] ss = rewardItem.split(";");
		if (ss[0].equals("0")) {
			this.rewardItem.add(new int[1]);
			for (int i = 1; i < ss.length; i++) {
				String[] s = ss[i].split(",");
				this.rewardItem.add(new int[]{Integer.parseInt(s[0]), Integer.parseInt(s[1])});
			}
			return;
		}
		// 1;a,b,c;... 首项为标志, 每项三个数值
		if (ss[0].equals("1")) {
			this.rewardItem.add(new int[]{1});
			for (int i = 1; i < ss.length; i++) {
				String[] s = ss[i].split(",");
				this.rewardItem.add(new int[]{Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2])});
			}
			return;
		}
	}

	public int getRewardMoney() {
		return rewardMoney;
	}

	public void setRewardMoney(String rewardMoney) {
		if (StringUtils.isEmpty(rewardMoney)) { 
			return;
		}
		this.rewardMoney = Integer.parseInt(rewardMoney);
	}

}
