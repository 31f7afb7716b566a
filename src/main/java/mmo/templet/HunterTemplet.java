package mmo.templet;

/**
 * 赏金猎人任务. level为猎人等级分组(0..2), lv为任务等级. 由paserExl加载, 列值为字符串.
 */
public class HunterTemplet extends Templet {

	private int id;
	private int level;
	private int lv;
	/** 难度星级 */
	private int diffRank;
	/** 奖励星级 */
	private int rewardRank;
	private String desc;

	public int getId() {
		return id;
	}

	public void setId(String id) {
		this.id = Integer.parseInt(id);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = Integer.parseInt(level);
	}

	public int getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = Integer.parseInt(lv);
	}

	public int getDiffRank() {
		return diffRank;
	}

	public void setDiffRank(String diffRank) {
		this.diffRank = Integer.parseInt(diffRank);
	}

	public int getRewardRank() {
		return rewardRank;
	}

	public void setRewardRank(String rewardRank) {
		this.rewardRank = Integer.parseInt(rewardRank);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
