/*
 * Random-item setup event: run picks one of the parsed item ids at random and turns the task goal
 * into an item goal with the count, naming the item in $n_item.
 */
package mmo.task.evn;

import mmo.function.Evn;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

/**
 * [ranKill,count,itemId...] 随机物品任务
 */
public class ArankillEvn extends AbsTaskEvent{
	public static final String key = "ranitem";
	private String string=null;
	private int[] itemIds=null;
	private int count=0;
	
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		string = str;
		String[] s = str.split(",");
		count = Integer.parseInt(s[1]);
		// Field one is the count and the rest are item ids: "ranKill,5,1001,1002" yields count 5
		// and ids {1001,1002}; picking 1002 makes "item,1002,5".
		itemIds = new int[s.length-2];
		for (int i = 2; i < s.length; i++) {
			itemIds[i-2] = Integer.parseInt(s[i]);
		}
	}

	@Override
	public void run(Evn e) {
		if(e.canRun == false) return;
		if(itemIds==null) return;
		int itemId=itemIds[RandomUtils.nextInt(itemIds.length)];
		e.taskBean.setComplateEvn(new StringBuilder("item,").append(itemId).append(",").append(count).toString());
		e.taskBean.setParam("$n_item", StaticData.getItem(itemId).getName());
	}
}
