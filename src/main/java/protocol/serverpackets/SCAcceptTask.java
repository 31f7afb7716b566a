/*
 * Builds the task panel a player sees on accepting a task. It writes the task id, type and name.
 * Next comes a markup string with the description and, for type 3 only, a list of rewards. A type
 * 3 task then gets one last byte saying whether the player must choose one reward item. The reward
 * lines mix values passed in by the caller (exp, money, item rows) with values read from the
 * player's TaskBean.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.I18n;
import common.utils.StringUtils;

import mmo.items.ItemService;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.utils.Def;

public class SCAcceptTask extends GSPacket {
	// 类型：1主线任务，2支线，3光明，4混沌
	private int type;
	private String taskName;// 任务名字
	private String desc;// 任务描述
	private int rewardExp;// 经验奖励
	private int rewardMoney;// 金币奖励
	/**
	 * Each row is [itemId, count].
	 */
	private int rewardItem[][];// 物品奖励 bag
	private int taskId;// 任务id

	/**
	 * This short form leaves rewardExp and rewardMoney at 0 and rewardItem null, so a type 3 panel
	 * built with it shows no exp, money or item lines.
	 */
	public SCAcceptTask(long uuid, int type, String taskName, String desc, int taskId) {
		super(uuid);
		this.type = type;
		this.taskName = taskName;
		this.desc = desc;
		this.taskId = taskId;
	}

	public SCAcceptTask(long uuid, int type, String taskName, String desc, int rewardExp, int rewardMoney, int rewardItem[][], int taskId) {
		super(uuid);
		this.type = type;
		this.taskName = taskName;
		this.desc = desc;
		this.rewardExp = rewardExp;
		this.rewardMoney = rewardMoney;
		this.rewardItem = rewardItem;
		this.taskId = taskId;
	}

	/**
	 * Leaves every field at its default.
	 */
	public SCAcceptTask(long uuid) {
		super(uuid);
	}

	@Override
	protected int getOp() {
		return 0x67;
	}

	@Override
	public void runImpl() {
		// 显示任务面板
		StringBuilder sb = new StringBuilder();
		// The field order is taskId, type, name, markup text and, for type 3 only, a trailing
		// choice byte.
		writeInt(taskId);
		write(type);
		writeUTF(taskName);
		sb.append("<p>");
		sb.append(StringUtils.c(I18n.c("task.ui.tip01"), "#96dffb")).append(desc);
		// Only type 3 gets the reward section, and the bean is fetched here for it.
		if (type == 3) {
			// 显示任务奖励
			TaskBean bean = TaskService.getTask(uuid, taskId);
			int[][] reward = bean.getRewardItem(uuid);
			sb.append("</p><p>").append(StringUtils.c(I18n.c("task.ui.tip02"), "#96dffb"))
					.append("</p><p>");

			// Each reward line appears only when its value is non-zero and ends with "</p><p>" to
			// open the next paragraph.
			if (rewardMoney != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.tip03"), "#96dffb")).append(StringUtils.moneyIcon(rewardMoney)).append("</p><p>");
			}
			if (rewardExp != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.tip04"), "#96dffb")).append(rewardExp)
						.append(I18n.c("task.base.exp")).append("</p><p>");
			}
			if (bean.getVipValue(uuid) != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.vipvalue"), "#96dffb")).append(bean.getVipValue(uuid)).append("</p><p>");
			}// vip加点
			if (bean.getCourage(uuid) != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.courage"), "#96dffb")).append(bean.getCourage(uuid)).append("</p><p>");
			}

			if (bean.getMedal(uuid) != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.medal"), "#96dffb")).append(bean.getMedal(uuid)).append("</p><p>");
			}// 金牌数
			if (bean.getPointCopy(uuid) != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.pointcopy"), "#96dffb")).append(bean.getPointCopy(uuid)).append("</p><p>");
			}
			if (bean.getEthics(uuid) != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.ethics"), "#96dffb")).append(bean.getEthics(uuid)).append("</p><p>");
			}
			if (bean.getRewardPower(uuid) != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.rewardpower"), "#96dffb")).append(bean.getRewardPower(uuid)).append("</p><p>");
			}		
			if (bean.getTongDevote(uuid) != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.tongdevote"), "#96dffb")).append(bean.getTongDevote(uuid)).append("</p><p>");
			}
			if (bean.getRewardTongMoney(uuid) != 0) {
				// Guild money is formatted with moneyStr, while the player's own money above uses
				// moneyIcon.
				sb.append(StringUtils.c(I18n.c("task.ui.tongmoney"), "#96dffb")).append(StringUtils.moneyStr(bean.getRewardTongMoney(uuid))).append("</p><p>");
			}
			if (bean.getRewardTongWealth(uuid) != 0) {
				sb.append(StringUtils.c(I18n.c("task.ui.tongwealth"), "#96dffb")).append(bean.getRewardTongWealth(uuid)).append("</p><p>");
			}
			// Item lines need both the bean's reward table and the caller's item rows; the rows
			// are what gets listed.
			if (reward != null && rewardItem != null) {
				for (int i = 0; i < rewardItem.length; i++) {
					// Item colours 1 to 4 each pick their own hex colour for the name; any other
					// value gets a default.
					int color = ItemService.getItem(rewardItem[i][0]).getColor();
					String name = "";
					if (color == 1) {
						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#54c264");
					} else if (color == 2) {
						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#42a3d1");
					} else if (color == 3) {

						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#b67fdc");
					} else if (color == 4) {

						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#f19338");
					} else {
						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#e6e6e6");
					}
					// The icon is shown at 46x46 and wrapped in a link whose target is the item
					// id, Def.url_ and the count.
					String img = StringUtils.img(ItemService.getItem(rewardItem[i][0]).getImg()
							+ "", "46", "46");
					sb.append(StringUtils.url(img, String.valueOf(rewardItem[i][0]) + Def.url_
							+ rewardItem[i][1]));

					sb.append(name);
					// For example, a row {item, 3} renders as the icon link, the coloured name,
					// then "X3".
					sb.append("X").append(rewardItem[i][1]);
				}
				// A first reward cell of 1 with more than one item row marks a pick-one reward, so
				// a red hint is added.
				if (reward[0][0] == 1 && rewardItem.length != 1) {
					sb.append(StringUtils.c(I18n.c("task.reward.chose"), "#FF0000"));
				}
			}

		}
		sb.append("</p>");
		writeUTF(sb.toString());

		if (type == 3) {
			// 是否需要选择奖励物品
			TaskBean bean = TaskService.getTask(uuid, taskId);
			int[][] reward = bean.getRewardItem(uuid);
			// Repeats the test from the markup section so the client gets 1 exactly when the
			// choice hint was shown.
			write(reward != null && rewardItem != null && reward[0][0] == 1 && rewardItem.length != 1 ? 1 : 0);
		}
	}

	public static void sendC(long uuid, String taskName, String desc, int type, int taskId) {
		new SCAcceptTask(uuid, type, taskName, desc, taskId).send();
	}

	/**
	 * The caller's parameter order (rewards before desc) differs from the constructor's, and this
	 * call reorders them.
	 */
	public static void sendC(long uuid, String taskName, int rewardExp, int rewardMoney, int rewardItem[][], String desc, int type, int taskId) {

		new SCAcceptTask(uuid, type, taskName, desc, rewardExp, rewardMoney, rewardItem, taskId)
				.send();
	}
}
