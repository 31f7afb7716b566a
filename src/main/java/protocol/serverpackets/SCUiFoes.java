/*
 * Sends op 83 with the two lists for the foe screen: foes first, then the blacklist. Each entry is
 * the target uuid, level, job, posi, an online flag (1 or 0) and the name, all read from the
 * PlayerCache. Foe entries add a trailing foe value that blacklist entries lack.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.dao.PlayerCache;
import mmo.social.Foe;
import mmo.social.FriendBean;

/**
 * 仇敌界面
 * 
 * @param int num
 * @param long uuid
 * @param int level
 * @param int job
 * @param int posi
 * @param int online
 * @param String name
 * @param int foeValue
 * 
 */
public class SCUiFoes extends GSPacket {
	private List<Foe> foeList;
	private List<FriendBean> blackList;

	public SCUiFoes(long uuid) {
		super(uuid);
	}

	public SCUiFoes(List<Foe> foeList, List<FriendBean> blackList, long uuid) {
		super(uuid);
		this.foeList = foeList;
		this.blackList = blackList;
	}

	@Override
	protected int getOp() {
		return 83;
	}

	@Override
	public void runImpl() {
		// Each list is prefixed with its size written via write. Foes always precede the
		// blacklist, so the two entry shapes must be read in that order.
		write(foeList.size());
		for (Foe foe : foeList) {
			long fuuid = foe.getFoeUuid();
			PlayerCache p = PlayerService.getUuidToPCache(fuuid);
			writeLongA(fuuid);
			write(p.getLv());
			write(p.getJob());
			write(p.getPosi());
			write(PlayerService.isOnline(fuuid) ? 1 : 0);
			writeUTF(p.getName());
			write(foe.getFoeValue());
		}

		write(blackList.size());
		for (FriendBean bl : blackList) {
			PlayerCache p = PlayerService.getUuidToPCache(bl.getTargetUuid());
			writeLongA(bl.getTargetUuid());
			write(p.getLv());
			write(p.getJob());
			write(p.getPosi());
			write(PlayerService.isOnline(bl.getTargetUuid()) ? 1 : 0);
			writeUTF(p.getName());
		}
	}

	public static void sendC(List<Foe> foeList, List<FriendBean> blackList, long uuid) {
		new SCUiFoes(foeList, blackList, uuid).send();
	}
}
