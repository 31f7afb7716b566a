/*
 * Sends one player two task lists under op 101: tasks they can accept in the room and tasks not
 * yet active. Each list goes as a short count followed by id and name pairs, and both lists are
 * written from their last element to their first.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.templet.TaskTemplate;

/**
 * 可接任务、未激活可接任务 列表
 *
 * <pre>
 * short size
 * for()
 * int taskId
 * UTF name
 * short size
 * for()
 * int taskId
 * UTF name
 * </pre>
 */
public class SCTaskCanAccept extends GSPacket {
	/**
	 * This constructor leaves both lists null, and runImpl reads both of them, so only the
	 * three-argument form gives a packet whose body can be written.
	 */
	public SCTaskCanAccept(long uuid) {
		super(uuid);
	}

	private List<TaskTemplate> canAcceptTasksInRoom;
	private List<TaskTemplate> canAcceptTasksNoActive;

	public SCTaskCanAccept(long uuid, List<TaskTemplate> canAcceptTasksInRoom,
			List<TaskTemplate> canAcceptTasksNoActive) {
		super(uuid);
		this.canAcceptTasksInRoom = canAcceptTasksInRoom;
		this.canAcceptTasksNoActive = canAcceptTasksNoActive;
	}

	@Override
	protected int getOp() {
		return 101;
	}

	@Override
	public void runImpl() {
		writeShort(canAcceptTasksInRoom.size());
		// Counting down reverses the order on the wire: a list [A, B, C] is sent as C, B, A, and
		// the same holds for the second list.
		for (int i = canAcceptTasksInRoom.size() - 1; i >= 0; i--) {
			writeInt(canAcceptTasksInRoom.get(i).getTaskId());
			writeUTF(canAcceptTasksInRoom.get(i).getName());
		}
		writeShort(canAcceptTasksNoActive.size());
		for (int i = canAcceptTasksNoActive.size() - 1; i >= 0; i--) {
			writeInt(canAcceptTasksNoActive.get(i).getTaskId());
			writeUTF(canAcceptTasksNoActive.get(i).getName());
		}
	}

	public static void sendC(long uuid, List<TaskTemplate> canAcceptTasksInRoom,
			List<TaskTemplate> canAcceptTasksNoActive) {
		new SCTaskCanAccept(uuid, canAcceptTasksInRoom, canAcceptTasksNoActive).send();
	}
}
