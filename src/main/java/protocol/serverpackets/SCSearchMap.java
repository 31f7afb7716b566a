/*
 * Sends a task route. The colon-separated road string is parsed into longs. The packet holds the
 * npc id, the task id, the last two values as coordinates, a step count, and then one NPC uuid per
 * step, found through the find-map table.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.map.RoomMgr;
import mmo.templet.FindMapTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class SCSearchMap extends GSPacket {

	private String	road;
	private long	npcId;
	private int		taskId;

	private SCSearchMap(long uuid, long npcId, String road, int taskId) {
		super(uuid);
		this.road = road;
		this.npcId = npcId;
		this.taskId = taskId;
	}

	@Override
	protected int getOp() {
		return 43;
	}

	@Override
	public void runImpl() {
		// An empty road leaves the packet body empty.
		if (StringUtils.isEmpty(road)) return;
		long[] rr = common.utils.StringUtils.stringToLongArg(road, ":");
		this.writeLongA(npcId);
		this.writeInt(taskId);

		this.writeShort((int) rr[rr.length - 2]);
		this.writeShort((int) rr[rr.length - 1]);

		// For example, 10 parsed values give 10/4 - 1 = 1 step.
		int len = rr.length / 4 - 1;
		this.write(len);

		// Every fourth value from index 1 is a find-map id. A -1 stops the loop early but does not
		// change the count already written.
		for (int i = 1; i < rr.length; i += 4) {
			int r = (int) rr[i];
			if (r == -1) break;
			FindMapTemplate find = StaticData.getFindmap(r);
			this.writeLongA(RoomMgr.getRoomById(find.getSid()).getNpc(r).getUuid());
		}
	}

	public static void send(long uuid, long npcId, String ui, int taskId) {
		new SCSearchMap(uuid, npcId, ui, taskId).send();
	}
}
