/*
 * Draws random rewards from a pool matched to the player's level and job when a box item is used,
 * and puts them in the player's bag. paser builds pools of entries, each with a level, job, item,
 * amount and a rate out of 10000. open picks the first matching pool, draws up to itemCount
 * entries without replacement, adds them to the bag and sends notices. open reads pool and
 * itemCount, so paser must run first.
 */
package mmo.function;

import common.utils.I18n;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.Item;
import mmo.items.ItemService;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

/**
 * 开箱子
 */

public class OpenitemboxFunc extends Function {

	private static final long serialVersionUID = 7540497015449904177L;
	public static final String _funcKey = "openitembox";
	public static final String _funcName = "开箱子";
	private int itemCount;
	private List<ItemBoxEntry[]> pool;

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public <T extends Evn> T run(T obj) {
		// The open is handed to the first function listed on the used item, so the pool and count
		// come from that function's parse.
		OpenitemboxFunc func = (OpenitemboxFunc) obj.bagBean.getItem().getFuncs().get(0);
		if (func == null) {
			return obj;
		}
		func.open(obj);

		return obj;
	}

	/**
	 * 开箱
	 * 
	 * @param <T>
	 * 
	 * @param obj
	 */
	public <T extends Evn> void open(T obj) {
		Player player = PlayerService.getPlayer(obj.uuid);
		int job = player.getJob();
		// Rounds the level down to a multiple of ten to match the pool levels, so level 37 gives
		// 30.
		int lv = player.getLv() - player.getLv() % 10;

		// 从池子找出对应lv和job的随机项
		ItemBoxEntry[] ets = null;
		// Pools are scanned in parse order, and the first non-empty one whose first entry has a
		// matching job and a matching level or level -1 wins.
		for (ItemBoxEntry[] itemPool : pool) {
			if (ArrayUtils.isEmpty(itemPool)) {
				continue;
			}
			// lv为-1时不限等级
			if ((itemPool[0].getLv() == -1 || itemPool[0].getLv() == lv)
					&& itemPool[0].getJob() == job) {

				ets = itemPool;
				break;
			}
		}

		// 没有匹配的奖励池
		if (ets == null) {
			SCNotice.notice(obj.uuid, "没有找到匹配的奖励池");
			return;
		}
		// 奖池中的物品
		LinkedList<ItemBoxEntry> list = new LinkedList<ItemBoxEntry>();
		for (ItemBoxEntry et : ets) {
			list.add(et);
		}

		// Sized for the most items that can be drawn; hitNum counts the draws that actually hit.
		int[] itemIds = new int[itemCount];
		int[] itemNums = new int[itemCount];
		StringBuilder sb = new StringBuilder();
		int hitNum = 0;
		// 奖池总概率
		int totalRate = 10000;
		// 执行X次，每次选出一个item
		for (int i = 0; i < itemCount && totalRate > 0; i++) {
			// 概率
			int ran = RandomUtils.nextInt(totalRate);

			// 随机数对应位置的奖池里的物品
			int add = 0;
			// Rates are out of 10000. The walk picks the first entry whose running total reaches
			// ran. For example, with rates 3000 and 7000, a ran of 3000 picks the first entry and
			// a ran of 3001 picks the second. If no entry reaches ran, nothing is drawn in that
			// round.
			for (int j = 0; j < list.size(); j++) {
				ItemBoxEntry et = list.get(j);
				// 如果概率不足，加上
				if (et.getRate() + add < ran) {
					add += et.getRate();
				} else {// 找到了这个物品
					itemIds[hitNum] = et.getItemId();
					itemNums[hitNum] = et.getAmount();
					hitNum++;

					// 拼物品名数量
					Item item = ItemService.getItem(et.getItemId());
					sb.append(item.getColour()).append("【").append(item.getName()).append("】")
							.append(" X ").append(et.getAmount()).append(",");
					// 从池子中删除此物品
					totalRate -= et.getRate();
					list.remove(j);
					break;
				}
			}

		}

		// 实际添加导玩家背包
		boolean ok = ItemService.addItemToBag(obj.uuid, ArrayUtils.subarray(itemIds, 0, hitNum), ArrayUtils.subarray(itemNums, 0, hitNum), "openitembox");
		if (!ok) {
			SCNotice.notice(obj.uuid, I18n.c("item.opengift.nocapacity", obj.bagBean.getItem().getName()));
			return;
		}
		// Drops the trailing comma from the reward text.
		if (sb.length() > 0) { sb.deleteCharAt(sb.length() - 1); }
		String rewardInfo = I18n.c("item.additem", sb.toString());
		SCNotice.notice(obj.uuid, I18n.c("item.use.ok"));
		SCNotice.syschat(obj.uuid, rewardInfo);
		obj.delitem = 1;
	}

	@Override
	public void paser(String str) {
		try {
			// The pool is reset on each call, so blank input leaves an empty pool and open then
			// reports no match.
			pool = new ArrayList<ItemBoxEntry[]>();
			if (StringUtils.isBlank(str)) {
				return;
			}

			// 获取所有属性值
			String attrStr = str.substring(_funcKey.length() + 1);
			if (StringUtils.isBlank(attrStr)) {
				return;
			}

			// 0.解析抽取产出数量
			// 1.解析奖励池
			String[] attr = str.split(",");
			itemCount = Integer.parseInt(attr[1]);
			String[] lvPoolStr = attr[2].split("\\|");
			for (String lvPool : lvPoolStr) {
				String[] lvPoolAttr = lvPool.split("@");
				int lv = Integer.parseInt(lvPoolAttr[0]);
				for (int i = 1; i < lvPoolAttr.length; i++) {
					String jobPool = lvPoolAttr[i];
					String[] jobPoolStr = jobPool.split("#");
					int job = Integer.parseInt(jobPoolStr[0]);
					ItemBoxEntry[] itemPool = new ItemBoxEntry[jobPoolStr.length - 1];
					for (int j = 1; j < jobPoolStr.length; j++) {
						String itemStr = jobPoolStr[j];
						String[] itemAttr = itemStr.split("_");
						ItemBoxEntry entry = new ItemBoxEntry();
						entry.setLv(lv);
						entry.setJob(job);
						entry.setItemId(Integer.parseInt(itemAttr[0]));
						entry.setAmount(Integer.parseInt(itemAttr[1]));
						entry.setRate(Integer.parseInt(itemAttr[2]));
						itemPool[j - 1] = entry;
					}
					pool.add(itemPool);
				}
			}
		} catch (Exception e) {
			// Any parse failure is printed and swallowed, keeping whatever pools were added before
			// it.
			e.printStackTrace();
		}

	}

	@Override
	public Object getValue() {
		return "";
	}

	@Override
	public void setValue(Object obj) {
	}

}
