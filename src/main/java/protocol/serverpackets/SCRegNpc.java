/*
 * Registers an NPC with a client. The constructor captures display data and extra fields chosen by
 * the NPC's flag. For task-bound NPCs it also sets face and names from the receiver's task state.
 * runImpl writes a common header, a section that depends on the flag, then scale, one effect and
 * face. The DataOutputStream constructor sends the output into a stream the caller supplies, which
 * is how SCSkipMap embeds NPC entries.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.io.DataOutputStream;
import java.util.List;

import mmo.actor.AbstractNpc;
import mmo.actor.ActiveNpc;
import mmo.task.TaskBean;
import mmo.task.TaskService;

public class SCRegNpc extends GSPacket {
	private long	uuid;
	private int		aid;
	private String	name;
	private String	name2;
	private int		x;
	private int		y;
	private int		speed;
	private int		flag		= 0;
	private int		diaIndex	= -1;
	private int		time		= 0;
	private int[]	hold;
	private int		scale;
	List<Integer>	effs		= null;
	int				face;

	public SCRegNpc(DataOutputStream dos, long uuid, AbstractNpc act) {
		this(uuid, act);
		// os is replaced after the delegating constructor has run, so runImpl writes into the
		// caller's stream.
		this.os = dos;
	}

	public SCRegNpc(long uuid, AbstractNpc act) {
		super(uuid);
		this.uuid = act.getUuid();
		this.name = act.getName();
		this.name2 = act.getTemplate().getCap();
		this.aid = act.getAniId();
		this.x = act.getX();
		this.y = act.getY();
		this.scale = act.getTemplate().getScale();
		this.flag = act.getFlag();
		if (flag == 3) {
			// Flag 3 assumes the actor is an ActiveNpc. Any other type throws ClassCastException
			// here.
			this.time = ((ActiveNpc) act).getTime();
		} else if (flag == 5) {
			this.hold = act.getTemplate().getHold();
		} else if (flag == 6) {
			this.hold = act.getTemplate().getHold();
		}
		this.effs = act.getEffects();
		face = act.getTemplate().getFace();
		// task-bound npcs depend on the player's task state
		if (act.getTemplate().getTaskId() != -1 && act.getTemplate().getTaskId() != 0) {
			TaskBean tb = TaskService.getTask(uuid, act.getTemplate().getTaskId());
			// Face is 0 while the task exists and its state is not 2. With no task, or state 2,
			// the NPC gets face 4 and blank names.
			if (tb != null && tb.getState() != 2) {
				face = 0;
			} else {
				face = 4;
				name = "";
				name2 = "";
			}
		}
	}

	@Override
	protected int getOp() {
		return 39;
	}

	@Override
	public void runImpl() {
		this.writeLongA(uuid);

		this.write(flag);
		this.writeInt(aid);
		this.writeUTF(name);
		this.writeUTF(name2);
		this.writeShort(x);
		this.writeShort(y);
		if (flag == 3) {
			this.write(time);
		} else if (flag == 4) {
			// Flag 4 writes a fixed short of 50 and uses no captured data.
			this.writeShort(50);
		} else if (flag == 5) {
			if (hold != null) {
				this.write(hold[0]);
				this.write(hold[1]);
				this.write(hold[2]);
			} else {
				this.write(1);
				this.write(1);
				this.write(1);
			}
		} else if (flag == 6) {
			if (hold != null) {
				// Flag 6 writes only the second and third hold values, while flag 5 writes all
				// three.
				this.write(hold[1]);
				this.write(hold[2]);
			} else {
				this.write(1);
				this.write(1);
			}

		}
		this.write(scale);

		// Only the first effect is sent, and an empty list is sent as 0.
		if (effs.size() > 0) this.writeShort(effs.get(0));
		else this.writeShort(0);
		this.write(face);
	}

	public static void sendC(long uuid, AbstractNpc act) {
		new SCRegNpc(uuid, act).send();
	}

	public static void sendC(Object[] uuidArr, AbstractNpc act) {
		if (uuidArr == null || uuidArr.length == 0) return;
		for (int i = 0; i < uuidArr.length; i++) {
			sendC((Long) uuidArr[i], act);
		}
	}
}
