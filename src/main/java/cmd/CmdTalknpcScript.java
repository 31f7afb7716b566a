/*
 * Moves a scripted talk-to-NPC task on by one step. The params hold the task id, the current NPC
 * template, the next NPC template and the step just done. It stores step+1, shows a one-option
 * dialog using the current NPC template's type value and music, and points the task's talknpc
 * event and script params at the next NPC. It then either completes the task or pushes updated
 * task info.
 */
package cmd;

import common.utils.I18n;

import java.util.ArrayList;
import java.util.List;

import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNpcMsg;

public class CmdTalknpcScript extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		int taskId = toInt(params[1]);
		int curnpc = toInt(params[2]);
		int nextnpc = toInt(params[3]);
		TaskBean taskBean = TaskService.getTask(uuid,taskId);
		taskBean.putScriptParam("step", toInt(params[4])+1);
		List<SCNpcMsg.Option> list = new ArrayList<SCNpcMsg.Option>();
		SCNpcMsg.Option option = new SCNpcMsg.Option("ui:GE_GAMEPLAY_CLOSE_NPCDIALOG", I18n.c("common.tip.sure"));
		list.add(option);
		SCNpcMsg.sendC(uuid, taskBean.getTaskTemplate().getName(), taskBean.getAcceptDesc(), StaticData.getNpcTemplate(curnpc).getTypeII(), StaticData.getNpcTemplate(curnpc).getMusic(), list);
		taskBean.setComplateEvn("talknpc", nextnpc);
		taskBean.putScriptParam("npcTId", nextnpc);
		taskBean.putScriptParam("npc", StaticData.getNpcTemplate(nextnpc).getName());
		// The step is compared after the task has been retargeted. For example, params[4]=2 with
		// len 3 stores step 3, and 3>=3 completes the task instead of updating it.
		if(taskBean.getScriptParamInt("step")>=taskBean.getScriptParamInt("len")){
			TaskService.successTask(uuid,taskBean);
			return;
		}
		TaskService.s2cUpdateMainTask(uuid, taskId, taskBean.getInfo(uuid));
	}

}
