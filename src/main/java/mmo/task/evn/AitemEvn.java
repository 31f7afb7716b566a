/*
 * Item reward event: paser reads item id and count pairs after the key, and run adds them all to
 * the player's bag, setting e.rt to 1 on success or 0 with a bag-full message.
 */
package mmo.task.evn;

import common.utils.I18n;

import mmo.function.Evn;
import mmo.items.ItemService;

import org.apache.commons.lang.StringUtils;

/**
 * [item,itemId,count,...]发放物品
 */
public class AitemEvn extends AbsTaskEvent {
	
	public static final String key = "item";
	private int[] itemIds;
	private int[] amouts;
	private String string = null;
	@Override
	public String getKey() {
		return key;
	}
	
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public void paser(String str) {
		string = str;
		if(StringUtils.isNotEmpty(str)){
			String[] ss = str.split(",");
			// Fields after the key pair up: "item,1001,2,1002,5" gives ids {1001,1002} and counts
			// {2,5}; the ++i inside the loop steps over each count.
			amouts = new int[(ss.length-1)/2];
			itemIds = new int[(ss.length-1)/2];
			for (int i = 1; i < ss.length; i++) {
					itemIds[(i-1)/2] = Integer.parseInt(ss[i]);
					amouts[(i-1)/2] = Integer.parseInt(ss[++i]);
			}
		}
	}

	@Override
	public void run(Evn e) {
		if(itemIds == null) return ;
		if(e.canRun == false) return;
		boolean b = ItemService.addItemToBag(e.uuid, itemIds,amouts,"taskadd@"+e.taskBean.getTaskId());
		if(b){ //添加失败时提示背包已满
			
			e.rt = 1;
			
		}else{
			e.rt = 0;
			e.msg=I18n.c("task.accept.bag_full");
		}
	}

}
