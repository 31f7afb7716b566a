/*
 * Sends a social list. Type 3 treats each element as a Foe and any other type as a FriendBean.
 * Each entry carries the target's id, then level, job, posi and online flag as bytes, then the
 * name, all looked up in the player cache.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.dao.PlayerCache;
import mmo.social.Foe;
import mmo.social.FriendBean;

public class SCSocial<T> extends GSPacket {
	private List<T>	list;
	private int		type;

	public SCSocial(long uuid) {
		super(uuid);
	}

	public SCSocial(List<T> list, long uuid, int type) {
		super(uuid);
		this.list = list;
		this.type = type;
	}

	@Override
	protected int getOp() {
		return 82;
	}

	@Override
	public void runImpl() {
		this.write(type);
		this.write(list.size());
		for (T t : list) {
			long targetUuid = 0;
			// The element class must match the type code, or the cast throws ClassCastException.
			if (type == 3) {
				Foe foe = (Foe) t;
				targetUuid = foe.getFoeUuid();
			} else {
				FriendBean friendBean = (FriendBean) t;
				targetUuid = friendBean.getTargetUuid();
			}
			this.writeLongA(targetUuid);
			// Target data comes from the cache, so offline targets are still listed, with an
			// online flag of 0.
			PlayerCache target = PlayerService.getUuidToPCache(targetUuid);
			this.write(target.getLv());
			this.write(target.getJob());
			this.write(target.getPosi());
			this.write(PlayerService.isOnline(targetUuid) ? 1 : 0);
			this.writeUTF(target.getName());
		}
	}

	public static <T> void sendC(List<T> list, long uuid, int type) {
		new SCSocial<T>(list, uuid, type).send();
	}
}
