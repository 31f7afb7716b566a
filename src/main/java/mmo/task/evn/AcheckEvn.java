/*
 * Check event: paser reads every field after the key as a task id, and run sets e.rt to 1 only
 * when e.taskId is listed and the player has completed or accepted one of the listed ids,
 * otherwise 0.
 */
package mmo.task.evn;

import mmo.PlayerService;
import mmo.function.Evn;
import mmo.task.TaskService;

/**
 * [check,29201]
 */
public class AcheckEvn extends AbsTaskEvent {
	
	private String string;
	public static final String key = "check";
	private int[] taskIds;
	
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
		taskIds = new int[s.length-1];
		for (int i = 1; i < s.length; i++) {
			taskIds[i-1] = Integer.parseInt(s[i]);
		}
	}

	@Override
	public void run(Evn e) {
		// With ids {29201} and e.taskId 29201 the first pass sets rt 1 and breaks; no match leaves
		// rt 0.
		for (int i = 0; i < taskIds.length; i++) {
			if(e.taskId == taskIds[i]){
				e.rt = 1;
				break;
			}
			e.rt = 0;
		}
		
		if(e.rt == 1){
			// Stops at the first listed id the player has completed or holds.
			for (int i = 0; i < taskIds.length; i++) {
				if(PlayerService.getPlayer(e.uuid).getComplateTask(taskIds[i]) != null
						||TaskService.isAccepted(e.uuid, taskIds[i])
				){
					e.rt = 1;
					return;
				}
				e.rt = 0;
			}
		}
		return;
		
	}
}
