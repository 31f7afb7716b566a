/*
 * Holds one decomposition rule and runs it. setExpressions must be called before runFenJie,
 * because it builds the parallel arrays that runFenJie reads. Breaking an item rolls each
 * configured reward on its own and adds all hits to the bag in one call. Only after that succeeds
 * is the source item removed and proficiency granted.
 */
package mmo.items;

import common.utils.I18n;

import java.util.Arrays;

import mmo.life.LifeSkillType;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

public class FenJieExpressions {
	private int lv;
	private int color;
	private String expressions;

	/**
	 * Parallel arrays indexed by reward entry: item id, percent chance, and maximum count.
	 */
	private int[] itemIds;
	private int[] random;
	private int[]  num;
	private int time;
	private int proficiency;

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getExpressions() {
		return expressions;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getProficiency() {
		return proficiency;
	}

	public void setProficiency(int proficiency) {
		this.proficiency = proficiency;
	}

	/**
	 * Entries are separated by commas, each in the form id_chance_max; "1001_50_3,1002_100_1"
	 * gives itemIds {1001,1002}, random {50,100} and num {3,1}. An entry with fewer than three
	 * parts throws ArrayIndexOutOfBoundsException.
	 */
	public void setExpressions(String expressions) {
		this.expressions = expressions;
		String[] position = this.expressions.split(",");
		itemIds = new int[position.length];
		random = new int[position.length];
		num = new int[position.length];
		for (int i = 0; i < position.length; i++) {
			String[] values = position[i].split("_");
			itemIds[i] = Integer.parseInt(values[0]);
			random[i] = Integer.parseInt(values[1]);
			num[i] = Integer.parseInt(values[2]);
		}
	}
	/**
	 * 运行分解逻辑
	 * @param uuid
	 * @param bagId
	 */
	public void runFenJie(long uuid , long bagId) {

		// Hits are packed at the front by hitNum and trimmed with Arrays.copyOf, so missed entries
		// leave no zero slots; when nothing hits, empty arrays are passed.
		int[] rewards = new int[itemIds.length];
		int[] nums = new int[itemIds.length];
		int hitNum = 0;
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < itemIds.length; i++) {
			// nextInt(100) gives 0 to 99 and the test is <, so a chance of 50 hits 50 times in
			// 100 and 100 or more always hits. The count is 1 to num, so num must be at least 1.
			if (RandomUtils.nextInt(100) < random[i]) {
				int rn = RandomUtils.nextInt(num[i]) + 1;
				rewards[hitNum] = itemIds[i];
				nums[hitNum] = rn;
				hitNum++;
				// sb builds one display fragment per hit for the reward chat line.
				sb.append("【").append(ItemService.getItem(itemIds[i]).getName()).append("】").append(" x ")
						.append(rn).append(" ");
			}
		}
		// If the bag cannot take the rewards, the method returns before deleting the source item
		// or granting proficiency.
		if (!ItemService.addItemToBag(uuid, Arrays.copyOf(rewards, hitNum), Arrays.copyOf(nums, hitNum), "life@fenjie")) {
			SCNotice.notice(uuid, I18n.c("life.decompose.lackCapacity"));
			return;
		}
		//扣除原物品
		ItemService.delBagItems(bagId, 1, uuid, "FenJieDel");
		
		SCNotice.notice(uuid, I18n.c("life.decompose.ok"));
		SCNotice.syschat(uuid, I18n.c("life.decompose.reward", sb.toString()));
		// Proficiency is granted once per decomposition, however many rewards hit.
		LifeSkillType.DECOMPOSE.expUp(uuid , proficiency);
	}
	public int[] getItemIds() {
		return itemIds;
	}

	
}
