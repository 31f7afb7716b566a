/*
 * Sends op 93 with a list type code and a player's tasks. Each task goes as its id, its name with
 * a state suffix, and its track flag.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.I18n;

import java.util.List;

import mmo.task.TaskBean;

/**
 * 任务信息列表
 * 
 * <pre>
 * char type
 * short size
 * for()
 * int taskId
 * UTF taskName
 * char track
 * </pre>
 *
 */
public class SCTasks extends GSPacket {
	private List<TaskBean> tbList;
	private int type;

	public SCTasks(long uuid) {
		super(uuid);
	}

	public SCTasks(long uuid, List<TaskBean> tbList, int type) {
		super(uuid);
		this.tbList = tbList;
		this.type = type;
	}

	@Override
	protected int getOp() {
		return 93;
	}

	@Override
	public void runImpl() {
		write(type);
		writeShort(tbList.size());
		for (TaskBean tb : tbList) {
			writeInt(tb.getTaskId());
			StringBuilder sb = new StringBuilder();
			sb.append(tb.getTaskTemplate().getName());
			// State 2 appends the success suffix and state 4 the fail suffix. Every other state
			// value falls to the accepted suffix.
			if (tb.getState() == 2){
				sb.append(I18n.c("task.trackInfo.success",""));
			}else if(tb.getState() == 4){
			    sb.append(I18n.c("task.trackInfo.fail", ""));
			}else{
				sb.append(I18n.c("task.trackInfo.accept", ""));
			}
			writeUTF(sb.toString());
			write(tb.getTrack());
		}
	}

	public static void sendC(long uuid, List<TaskBean> tbList, int type) {
		new SCTasks(uuid, tbList, type).send();
	}

}
