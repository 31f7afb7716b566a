/*
 * Counts finished tasks of one area and type, where the area is the third digit and the type the
 * first digit of the task id; it completes when the count reaches the number of tasks TaskService
 * lists for that task's area.
 */
package mmo.achievement.evn;

import java.util.List;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.task.TaskService;
import mmo.utils.StaticData;

/**
 * 指定区域的任务
 */
public class COverTaskInAreaEvn extends AbsAchievementEvn{
	
	public final static String key = "overTaskInArea";
	// 任务区域
	private String areaId;
	private String type;
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		areaId = str.split(",")[1];
		type = str.split(",")[2];
	}

	@Override
	public void run(Evn evn) {
		if(StaticData.getTask(evn.taskId) == null){
			return;
		}
		// 不符合的任务区域不算
		if(!areaId.equals(String.valueOf(evn.taskId).substring(2, 3))){
			return;
		}		
		// 不符合的任务类型不算(前面已判断是否存在)
		if(!type.equals(String.valueOf(evn.taskId).substring(0, 1))){
			return;
		}
		List<Integer> tasks = TaskService.getTaskInArea(evn.taskId);
		if(tasks == null || tasks.size() == 0){
			return;
		}
		
		// 做好值域处理
		if(!tasks.contains(evn.taskId)){
			return;
		}
		this.value++;
		// Because the target is the list size, one counted event is needed for each listed task,
		// and value is capped at that size.
		if(this.value>=tasks.size()){
			this.value = tasks.size();
			setCompleteTime();
		}
		needeUpdate(evn);
	}
}
