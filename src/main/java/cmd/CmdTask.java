/*
 * Routes the task sub-command named in params[1] to TaskService, passing the caller's uuid and the
 * arguments parsed from params[2] and params[3]. Each branch stands alone. Unknown names, and
 * cancel, cancelTaskImpl and updateMilepost, have no effect.
 */
package cmd;

import mmo.function.Evn;
import mmo.task.TaskService;

public class CmdTask extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		// The whole params array is passed on unchanged, sub-command name included.
		if (params[1].equals("processCommand")) {
			TaskService.processCommand(uuid, params);
			return;
		}else if(params[1].equals("taskInfo")){
			TaskService.s2cTaskInfo(uuid, Integer.parseInt(params[2]));
			return;
		}else if(params[1].equals("updateTaskAllList")){
			TaskService.s2cCanAcceptTasks(uuid);
			return;
		}else if(params[1].equals("updateTaskDoingList")){
			TaskService.s2cTaskListDTO(uuid);
			return;
		}else if(params[1].equals("cancel")){
			return;//屏蔽
		}else if(params[1].equals("acceptAndSearchRoad")){
			// params[3] is parsed with toUuid here, while questShowDialog parses its params[3]
			// with toLong.
			TaskService.acceptAndSearchRoad(uuid, toInt(params[2]),toUuid(params[3]));
			return;
		}else if(params[1].equals("searchRoad")){
			TaskService.searchRoad(uuid, toInt(params[2]));
			return;
		}else if(params[1].equals("updateTaskAllActivity")){
			TaskService.jsonDailyTask(uuid);
			return;
		}else if(params[1].equals("questShowDialog")){
			TaskService.questShowDialog(uuid, toInt(params[2]),toLong(params[3]));
			return;
		}else if(params[1].equals("cancelTask")){
			TaskService.cancelQuest(uuid, toInt(params[2]));
			return;
		}else if(params[1].equals("cancelTaskImpl")){
		}else if(params[1].equals("updateTaskDoingActivity")){
			// Uses the same handler as updateTaskDoingList.
			TaskService.s2cTaskListDTO(uuid);
			return;
		}else if(params[1].equals("updateMilepost")){
		}else if(params[1].equals("tracked")){
			TaskService.track(uuid, toInt(params[2]), toInt(params[3]));
			return;
		}else if(params[1].equals("trackList")){
			TaskService.s2cMainTaks(uuid);
			return;
		}else if(params[1].equals("holidayInfoView")){//击杀假日悬赏目标信息
			// Unlike the other calls, this one takes the player uuid as its second argument.
			TaskService.dailyActInfoView(toInt(params[2]),uuid);
			return;
		}else if(params[1].equals("holidayFind")){
			TaskService.actFind(uuid, toInt(params[2]));
			return;
		}else if(params[1].equals("searchdragonpower")){
			int itemId = toInt(params[2]);
			// The item id is wrapped in an Evn so the generic event check can match tasks on the
			// SearchDragonPower event. This branch has no return, but it is the last step reached
			// either way.
			Evn evn = new Evn();
			evn.itemId = itemId;
			TaskService.checkCEvn(uuid, evn, "SearchDragonPower");
		}else if(params[1].equals("limitActivity")){
			TaskService.jsonLimitActivities(uuid);
			return;
		}else if(params[1].equals("limintActInfo")){
			int id = toInt(params[2]);
			TaskService.jsonLimintActInfo(uuid,id);
			return;
		}
	}

}
