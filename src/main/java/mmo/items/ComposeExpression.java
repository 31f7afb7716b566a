/*
 * Describes one crafting recipe whose fields are filled from text by the String setters, which
 * parse comma and semicolon expressions into parallel arrays. Separate arrays hold the material
 * ids, counts and names, the candidate results, and the weighted penalty entries for a failed
 * attempt. runCompose then checks the materials and bag space and takes the money before rolling
 * for success. On success it removes the materials, adds a random result item and fires
 * achievement events. On failure it may remove penalty items chosen by weight.
 */
package mmo.items;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.Player;
import mmo.function.Evn;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

public class ComposeExpression {// 合成公式

	private int compId;
	private int[] resultItemId_;
	private String resultItemId;
	private int resultNum = 1;
	private int money;
	private String stuffs;// 合成所需物品id及数量组合表达式
	private String[] itemName;
	private int[] itemIds;// 所需物品id
	private Integer[] number;// 所需数量
	private int successrates; // 成功率
	/**
	 * Either "-1" for no failure penalty or "itemId,count,weight" entries separated by semicolons.
	 */
	private String deduct;
	private int composeType;
	private int[] itemId;
	private int[] itemcount;
	private int[] percent;
	/**
	 * Sum of all penalty weights; it is the bound for the random roll in runCompose.
	 */
	private int percentcount;
	private int cooltime;// 冷却时间
	private int time;

	public int getCooltime() {
		return cooltime;
	}

	public void setCooltime(String cooltime) {
		this.cooltime = Integer.parseInt(cooltime);
	}

	public int getComposeType() {
		return composeType;
	}

	public void setComposeType(String composeType) {
		this.composeType = Integer.parseInt(composeType);
	}

	public String getDeduct() {
		return deduct;
	}

	public void setDeduct(String deduct) {
		// For "-1" the penalty arrays stay null, and runCompose tests the same sentinel before
		// touching them.
		if (deduct.equals("-1")) {
			this.deduct = deduct;
			return;
		}
		this.deduct = deduct;
		// For example "501,2,30;502,0,70" gives itemId {501,502}, itemcount {2,0}, percent
		// {30,70}, and adds 100 to percentcount.
		String[] s = deduct.split(";");
		this.itemId = new int[s.length];
		this.itemcount = new int[s.length];
		this.percent = new int[s.length];

		for (int i = 0; i < s.length; i++) {
			String[] data = s[i].split(",");
			this.itemId[i] = Integer.parseInt(data[0]);
			this.itemcount[i] = Integer.parseInt(data[1]);
			this.percent[i] = Integer.parseInt(data[2]);
			this.percentcount += Integer.parseInt(data[2]);
		}
	}

	public int getSuccessrates() {
		return successrates;
	}

	public void setSuccessrates(String successrates) {
		this.successrates = Integer.parseInt(successrates);
	}

	public int[] getResultItemId_() {
		return resultItemId_;
	}

	public String[] getItemName() {
		return itemName;
	}

	public int[] getItemIds() {
		return itemIds;
	}

	public Integer[] getNumber() {
		return number;
	}

	public int getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = Integer.parseInt(compId);
	}

	public String getResultItemId() {
		return resultItemId;
	}

	public int getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = Integer.parseInt(time);
	}

	public void setResultItemId(String resultItemId) {
		this.resultItemId = resultItemId;
		// For example "1001,1002" gives two candidates, and runCompose picks one uniformly.
		String tmp[] = resultItemId.split(",");
		this.resultItemId_ = new int[tmp.length];
		for (int i = 0; i < tmp.length; i++) {
			resultItemId_[i] = Integer.parseInt(tmp[i]);
		}
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = Integer.parseInt(money);
	}

	public String getStuffs() {
		return stuffs;
	}

	public int getResultNum() {
		return resultNum;
	}

	public void setResultNum(String resultNum) {
		this.resultNum = Integer.parseInt(resultNum);
	}

	public void setStuffs(String stuffs) {// 给予所有 合成所需物品id及数量组合表达式
		this.stuffs = stuffs;
		// For example "201,3;202,1" gives itemIds {201,202} and number {3,1}.
		String[] tmp = stuffs.split(";");
		this.itemIds = new int[tmp.length];
		this.number = new Integer[tmp.length];
		this.itemName = new String[tmp.length];

		for (int i = 0; i < tmp.length; i++) {
			String value[] = tmp[i].split(",");
			this.itemIds[i] = Integer.parseInt(value[0]);
			this.number[i] = Integer.parseInt(value[1]);
			// Needs item data for each id in ItemService, because the display name is copied here
			// at parse time.
			this.itemName[i] = ItemService.getItem(this.itemIds[i]).getName();
		}
	}

	/**
	 * Returns 0 on success and -1 on every failure path. A compose value of 1 adds a success
	 * notice naming the item.
	 */
	public int runCompose(long uuid, long bagId, int compose) {// 合成主方法
		int flag = -1;// 程序执行标示
		Player player = PlayerService.getPlayer(uuid);
		/******************************** 物品和数量判断 ************************************/
		for (int i = 0; i < this.itemIds.length; i++) {// 背包是否含有这些来合成公式所需物品
			// Every material is checked before any money or item is consumed, so the first missing
			// one ends the attempt.
			if (!ItemService.isItem(uuid, this.itemIds[i], this.number[i])) {
				Item item = ItemService.getItem(itemIds[i]);
				PlayerService.notice(uuid, I18n.c("item.equip.tip16",
						number[i], item.getName()));
				return -1;
			}
		}

		//背包是否够存储
		if(ItemService.getBagfreeCount(uuid) < resultNum){
			// Free slots are compared with resultNum before money is taken.
			SCNotice.notice(uuid, I18n.c("item.equip.tip17"));
			return -1;
		}
		/********************************** 扣钱 **************************************/

		if (player.incMoneyInAvalon(-getMoney(), "compose") < 0) {
			// incMoneyInAvalon is called with the negated cost, and a negative result is taken as
			// not enough money. Money is taken before the success roll, so a failed roll still
			// costs it.
			SCNotice.notice(uuid, I18n.c("item.equip.tip18"));
			return -1;
		}

		/***************************概率判断 * deduct合成失败减少道具**********************************/
		if (this.successrates == -1 || RandomUtils.nextInt(100) < this.successrates) {// 成功
			// 随机合成物品
			int itemId = resultItemId_[RandomUtils
					.nextInt(resultItemId_.length)];

			// Reached when successrates is -1 (always succeed) or when the 0 to 99 roll is below
			// the rate, for example a rate of 30 succeeds on rolls 0 to 29. Space for the result
			// is checked before the materials are removed.
			if (ItemService.itemCanAdd(itemId, resultNum, uuid)) {

				/**************************** 扣除材料 ***************************************************************/
				for (int i = 0; i < this.itemIds.length; i++) {
					// 移除相应的物品数量
					ItemService.delBagItems(this.itemIds[i],
							this.number[i].intValue(), uuid,"CompositionDel");
				}
				// 添加物品
				ItemService.addItemToBag(uuid, itemId, resultNum,"Composition");
				Item item = ItemService.getItem(itemId);

				// Evn carries the produced item id into three achievement checks.
				Evn evn = new Evn();
				evn.itemId = itemId;
				// 成就系统
				AchievementService.runCompleteEvn(uuid, evn, "jewelSyn");
				AchievementService.runCompleteEvn(uuid, evn,
						"jewelSynColor");
				AchievementService.runCompleteEvn(uuid, evn,
						"jewelSynLv"); // 宝石达到X级

				// Any compose value other than 1 finishes without a notice.
				switch (compose) {
				case 1:
					SCNotice.notice(uuid, I18n.c("item.equip.tip37",
							item.getName()));
					break;
				default:
					break;
				}
				return 0;// 合成成功

			} else {// 背包无法存放合成出来的物品
				SCNotice.notice(uuid, I18n.c("item.equip.tip17"));
				return flag;
			}
		} else {
			if (!deduct.equals("-1")) {
				// Stays -1 only when no entry's running weight exceeds the roll.
				int index = -1;
				// Weighted pick of the failure penalty. r is between 0 and percentcount-1, and the
				// first entry whose running weight exceeds r wins. Example: with weights 30 and
				// 70, r from 0 to 29 picks the first entry and r from 30 to 99 picks the second.
				// percentcount must be above 0, or nextInt throws IllegalArgumentException.
				int r = RandomUtils.nextInt(percentcount);
				int add = 0;
				for (int i = 0; i < this.itemId.length; i++) {
					if (this.percent[i] + add > r) {
						index = i;
						break;
					} else {
						add += this.percent[i];
					}
				}
				// A chosen entry with a count of 0 means the failure costs no penalty items.
				if (this.itemcount[index] == 0) {
					// 失败不消耗砾石
					PlayerService.notice(uuid, I18n.c("item.equip.tip20"));
					return flag;
				} else {
					// 扣除砾石
					Item item = ItemService.getItem(this.itemId[index]);

					ItemService.delBagItems(this.itemId[index],
							this.itemcount[index], uuid, "CompositionDel");

					// Penalty items are removed before this notice is sent, and the attempt still
					// returns -1.
					SCNotice.notice(uuid, I18n.c("item.equip.tip17",item.getName(),this.itemcount[index]));
					
					return flag;
				}	
			}
		}

		return flag;
	}
}
