/*
 * A server packet with opcode 0x66 addressed to one player. The static send builds it with a list
 * of task templates and dispatches it.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.templet.TaskTemplate;

public class SCActiveList extends GSPacket {
	private List<TaskTemplate> taskList;

	public SCActiveList(long uuid) {
		super(uuid);
	}

	public SCActiveList(long uuid, List<TaskTemplate> taskList) {
		super(uuid);
		this.taskList = taskList;
	}

	@Override
	protected int getOp() {
		return 0x66;
	}

	@Override
	public void runImpl() {
	}

	public static void send(long uuid, List<TaskTemplate> taskList) {
		new SCActiveList(uuid, taskList).send();
	}
}
