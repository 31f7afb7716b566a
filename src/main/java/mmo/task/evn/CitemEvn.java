/*
 * Item collection goal: paser stores the item id, the required count and a third field, and
 * firstRun and run complete the task once the bag holds enough of that item. When a later count is
 * below the target, run moves a succeeded task back to state 1, refreshes the client and shows
 * progress. getString and getStringII build progress text, and executeCEvn spawns a new collect
 * NPC for collect tasks.
 */
package mmo.task.evn;

import common.utils.I18n;

import mmo.function.Evn;
import mmo.items.ItemService;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.templet.TaskTemplate;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

/**
 * [item,itemId,count,...]
 */
public class CitemEvn extends AbsTaskEvent {
	
	public static final String key = "item";
	private int[] itemIds;
	private String string = null;
	@Override
	public String getKey() {
		return key;
	}
	@Override
	public int[] getValueInt(){
		return itemIds;
	} 
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public void firstRun(Evn e) {
		if(itemIds == null) return ;
		int c = ItemService.getItemCount(e.uuid, itemIds[0]);
		if(c>=itemIds[1]){
			TaskService.successTask(e.uuid, e.taskBean);
		}
	}
	
	@Override
	public void paser(String str) {
		string = str;
		if(StringUtils.isNotEmpty(str)){
			String[] ss = str.split(",");
			// "item,1001,5,0" gives {1001,5,0}: index 0 is the item id and index 1 the required
			// count; all four fields must exist.
			itemIds = new int[]{Integer.parseInt(ss[1]),Integer.parseInt(ss[2]),Integer.parseInt(ss[3])};
		}
	}

	@Override
	public void run(Evn e) {
		if(itemIds == null) return ;
		// Ignores events for any item other than the tracked one.
		if(itemIds[0] != e.itemId) return;
		int c = ItemService.getItemCount(e.uuid, itemIds[0]);
		if(c>=itemIds[1]){
			TaskService.successTask(e.uuid, e.taskBean);
		}else{
			// Drops back to in progress only if it had succeeded, e.g. holding 3 of 5 after
			// success.
			if(TaskService.isSucceed(e.taskBean)){ //从成功推到进行中
				e.taskBean.setState(1);
				TaskService.flushNpcFace(e.uuid);
				TaskService.s2cMainTaks(e.uuid);
			}
			StringBuilder msg = new StringBuilder();
			msg.append(I18n.c("task.process.show", e.taskBean.getTaskTemplate().getName(),c,itemIds[1]));
			SCNotice.task(e.uuid, msg.toString());
			TaskService.s2cUpdateMainTask(e.uuid,  e.taskBean.getTaskId(),  e.taskBean.getInfo(e.uuid));
		}
	}
	
	@Override
	public String getString(Evn e) {
		TaskBean taskBean = e.taskBean ;
		int[] kill = taskBean.getKillMonTypeII();
		StringBuilder msg  = new StringBuilder();
		int i = ItemService.getItemCount(e.uuid, itemIds[0]);
		int c ;
		// Caps the shown count at the target: 7 held of 5 needed shows 5/5.
		if(i>=itemIds[1]){
			c = itemIds[1];
		}else{
			c = i;
		}
		// The task's kill-monster data picks the text: none, or a first entry of -1, uses string2,
		// anything else uses string.
		if(kill == null){
			msg.append(I18n.c("task.item.string2", ItemService.getItem(itemIds[0]).getName(),c,itemIds[1]));
		}
		else{
			if(kill[0] == -1){
				msg.append(I18n.c("task.item.string2", ItemService.getItem(itemIds[0]).getName(),c,itemIds[1]));
			}else{
				msg.append(I18n.c("task.item.string", ItemService.getItem(itemIds[0]).getName(),c,itemIds[1]));
			}
		}
		return msg.toString();
	}
		
	@Override
	public String getStringII(TaskTemplate task) {
		StringBuilder msg  = new StringBuilder();
		msg.append(I18n.c("task.item.string", ItemService.getItem(itemIds[0]).getName(),0,itemIds[1]));
		return msg.toString();
	}
	
	@Override
	public void executeCEvn(long uuid,TaskBean taskBean) {
		// Only collect tasks get a new collect NPC for this player.
		if(taskBean == null) return ;
		int taskId = taskBean.getTaskId();
		if(TaskService.isCollect(taskId)){
			TaskService.createNewCollectNpc(taskId,uuid);
		}
	}
}
