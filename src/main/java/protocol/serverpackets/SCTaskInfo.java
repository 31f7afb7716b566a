/*
 * Builds the op-94 task detail packet for one player and one task. runImpl takes one of two paths:
 * if the player has accepted the task, taskInfoAccOrRan reads the player's TaskBean, so values can
 * depend on the player; otherwise the static TaskTemplate looked up by id is used. Both paths
 * write the same layout: task id, start and end NPC names, a details paragraph, then one HTML
 * string holding the info, the reward lines and the reward items. The accepted path adds further
 * reward lines such as VIP value, courage, medal and guild funds.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.I18n;
import common.utils.StringUtils;

import mmo.items.ItemService;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.templet.TaskTemplate;
import mmo.utils.Def;
import mmo.utils.StaticData;

/**
 * 任务详情
 *
 * <pre>
 * int taskId
 * UTF startNpcName
 * UTF endNpcName
 * UTF description
 * UTF 目标描述 （已接任务单独处理）
 * </pre>
 */
public class SCTaskInfo extends GSPacket {

	/**
	 * Leaves taskId at 0; sendC uses the two-argument constructor instead.
	 */
	public SCTaskInfo(long uuid) {
		super(uuid);
	}

	private int taskId;

	public SCTaskInfo(int taskId, long uuid) {
		super(uuid);
		this.taskId = taskId;
	}

	@Override
	protected int getOp() {
		return 94;
	}

	@Override
	public void runImpl() {
		// Accepted tasks take the per-player bean path; any other task falls back to the template
		// fetched by id from StaticData.
		if (TaskService.isAccepted(uuid, taskId)) {
			TaskBean bean = TaskService.getTask(uuid, taskId);
			taskInfoAccOrRan(bean);
		} else {
			TaskTemplate task = StaticData.getTask(taskId);
			writeInt(task.getTaskId());
			writeUTF(StaticData.getNpcTemplate(task.getStartNpcId()).getName());
			writeUTF(StaticData.getNpcTemplate(task.getEndNpcId()).getName());
			// The coloured label and the task details share one paragraph, sent as its own UTF
			// field before the combined info string.
			writeUTF("<p>" + StringUtils.c(I18n.c("task.ui.tip01"), "#96dffb") + task.getDetails() + "</p>");
			StringBuilder sb = new StringBuilder();
			sb.append("<p>" + StringUtils.c(I18n.c("task.ui.info"), "#96dffb") + task.getInfo() + "</p>");
			// On this path the reward heading is written without a colour, unlike the accepted
			// path, which colours it.
			sb.append("<p>" + I18n.c("task.ui.tip02") + "</p>");

			// Each reward line appears only when its amount is non-zero, so a task paying 0 money
			// has no money line, while a negative amount would still be shown.
			if (task.getRewardMoney() != 0) {
				sb.append("<p>" + StringUtils.c(I18n.c("task.ui.tip03"), "#96dffb")
						+ StringUtils.moneyIcon(task.getRewardMoney()) + "</p>");
			}

			if (task.getRewardExp() != 0) {
				sb.append("<p>" + StringUtils.c(I18n.c("task.ui.tip04"), "#96dffb") + task.getRewardExp()
						+ I18n.c("task.base.exp") + "</p>");
			}

			// Rows are read as [itemId, count]; a null result means the item paragraph, with its
			// opening and closing tags, is left out entirely.
			int[][] rewardItem = TaskService.getRewardItemInfo(uuid, task);
			if (rewardItem != null) {
				int[][] reward = task.getRewardItem();
				sb.append("<p>");
				int c;
				String name = "";
				for (int i = 0; i < rewardItem.length; i++) {
					// The item's colour code picks the name tint: codes 1 to 4 each map to their
					// own hex colour, and any other value falls to the last branch.
					c = ItemService.getItem(rewardItem[i][0]).getColor();
					if (c == 1) {
						// 绿
						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#54c264");
					} else if (c == 2) {
						// 蓝
						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#42a3d1");
					} else if (c == 3) {
						// 紫
						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#b67fdc");
					} else if (c == 4) {
						// 橙
						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#f19338");
					} else {
						// 白
						name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#e6e6e6");
					}
					String ii = StringUtils.img(ItemService.getItem(rewardItem[i][0]).getImg() + "", "", "");
					// The icon is wrapped in a link whose payload joins the item id and count with
					// Def.url_; for item 1001 with count 5 it is "1001", then Def.url_, then "5".
					sb.append(StringUtils.url(ii, rewardItem[i][0] + Def.url_ + rewardItem[i][1]));
					sb.append(name);
					sb.append("X").append(rewardItem[i][1]);
				}
				// The choose-one hint is added only when the template's first reward row starts
				// with 1 and more than one item row is listed. With reward[0][0] = 1 and three
				// items it shows; with a single item it does not. The flag comes from
				// task.getRewardItem(), while the rows come from getRewardItemInfo.
				sb.append(reward[0][0] == 1 && rewardItem.length != 1 ? StringUtils.c(I18n.c("task.reward.chose"), "#FF0000")
						: "");
				sb.append("</p>");
			}
			sb.append("</p>");

			writeUTF(sb.toString());
		}
	}

	/**
	 * Writes the same fields as the template path, but from the accepted TaskBean. The end NPC,
	 * details, info and every reward amount come from the bean, most of them with the player's
	 * uuid. The start NPC still comes from the template.
	 */
	private void taskInfoAccOrRan(TaskBean bean) {
		writeInt(bean.getTaskId());
		TaskTemplate task = bean.getTaskTemplate();
		writeUTF(StaticData.getNpcTemplate(task.getStartNpcId()).getName());
		writeUTF(StaticData.getNpcTemplate(bean.getEndNpcId()).getName());
		writeUTF("<p>" + StringUtils.c(I18n.c("task.ui.tip01"), "#96dffb") + bean.getDetails() + "</p>");
		StringBuilder sb = new StringBuilder();
		sb.append("<p>" + StringUtils.c(I18n.c("task.ui.info"), "#96dffb") + bean.getInfo(uuid) + "</p>");
		sb.append("<p>" + StringUtils.c(I18n.c("task.ui.tip02"), "#96dffb") + "</p>");

		if (bean.getRewardMoney(uuid) != 0) {
			sb.append("<p>" + StringUtils.c(I18n.c("task.ui.tip03"), "#96dffb")
					+ StringUtils.moneyIcon(bean.getRewardMoney(uuid)) + "</p>");
		}

		if (bean.getRewardExp(uuid) != 0) {
			sb.append("<p>" + StringUtils.c(I18n.c("task.ui.tip04"), "#96dffb") + bean.getRewardExp(uuid)
					+ I18n.c("task.base.exp") + "</p>");
		}
		
		if (bean.getVipValue(uuid) != 0) {
			sb.append("<p>" + StringUtils.c(I18n.c("task.ui.vipvalue"), "#96dffb") + bean.getVipValue(uuid) + "</p>");
		}

        if (bean.getCourage(uuid) != 0) {
            sb.append("<p>" + StringUtils.c(I18n.c("task.ui.courage"), "#96dffb") + bean.getCourage(uuid) + "</p>");
        }
        
        if (bean.getMedal(uuid) != 0) {
            sb.append("<p>" + StringUtils.c(I18n.c("task.ui.medal"), "#96dffb") + bean.getMedal(uuid) + "</p>");
        }
        
        if (bean.getPointCopy(uuid) != 0) {
            sb.append("<p>" + StringUtils.c(I18n.c("task.ui.pointcopy"), "#96dffb") + bean.getPointCopy(uuid) + "</p>");
        }
        
        if (bean.getEthics(uuid) != 0) {
            sb.append("<p>" + StringUtils.c(I18n.c("task.ui.ethics"), "#96dffb") + bean.getEthics(uuid) + "</p>");
        }
        
        if (bean.getRewardPower(uuid) != 0) {
            sb.append("<p>" + StringUtils.c(I18n.c("task.ui.rewardpower"), "#96dffb") + bean.getRewardPower(uuid) + "</p>");
        }
        
        if (bean.getTongDevote(uuid) != 0) {
            sb.append("<p>" + StringUtils.c(I18n.c("task.ui.tongdevote"), "#96dffb") + bean.getTongDevote(uuid) + "</p>");
        }
        
        if (bean.getRewardTongMoney(uuid) != 0) {
            sb.append("<p>" + StringUtils.c(I18n.c("task.ui.tongmoney"), "#96dffb") + StringUtils.moneyStr(bean.getRewardTongMoney(uuid)) + "</p>");
        }
        
        if (bean.getRewardTongWealth(uuid) != 0) {
            sb.append("<p>" + StringUtils.c(I18n.c("task.ui.tongwealth"), "#96dffb") + bean.getRewardTongWealth(uuid) + "</p>");
        }
        
		// Item rows are still computed from the template, while the choose-one flag below reads
		// the bean's own reward table for this player.
		int[][] rewardItem = TaskService.getRewardItemInfo(uuid, task);
		if (rewardItem != null) {
			int[][] reward = bean.getRewardItem(uuid);
			sb.append("<p>");
			int c;
			String name = "";
			for (int i = 0; i < rewardItem.length; i++) {
				c = ItemService.getItem(rewardItem[i][0]).getColor();
				if (c == 1) {
					// 绿
					name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#54c264");
				} else if (c == 2) {
					// 蓝
					name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#42a3d1");
				} else if (c == 3) {
					// 紫
					name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#b67fdc");
				} else if (c == 4) {
					// 橙
					name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#f19338");
				} else {
					// 白
					name = StringUtils.c(ItemService.getItem(rewardItem[i][0]).getName(), "#e6e6e6");
				}
				String ii = StringUtils.img(ItemService.getItem(rewardItem[i][0]).getImg() + "", "", "");
				sb.append(StringUtils.url(ii, rewardItem[i][0] + Def.url_ + rewardItem[i][1]));
				sb.append(name);
				sb.append("X").append(rewardItem[i][1]);
			}
			// Same hint rule as the template path, but tested against bean.getRewardItem(uuid).
			sb.append(reward[0][0] == 1 && rewardItem.length != 1 ? StringUtils.c(I18n.c("task.reward.chose"), "#FF0000")
					: "");
			sb.append("</p>");
		}
		sb.append("</p>");

		writeUTF(sb.toString());
	}

	/**
	 * Entry point; here taskId comes before uuid in the argument list.
	 */
	public static void sendC(int taskId, long uuid) {
		new SCTaskInfo(taskId, uuid).send();
	}
}
