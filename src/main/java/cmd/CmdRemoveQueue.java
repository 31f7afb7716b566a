/*
 * Removes the player from the PVP, kill-all, miracle and protect queues, in that order.
 */
package cmd;

import mmo.battlefield.KillAllService;
import mmo.battlefield.MiracleService;
import mmo.battlefield.ProtectService;
import mmo.pk.PVPService;

/**
 * 将某个玩家所有排队都取消
 */
public class CmdRemoveQueue extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		removeQueue(uuid);
	}

	public static void removeQueue(long uuid) {
		// One try block covers all four calls, so an exception in an earlier service skips the
		// later removals and is only printed.
		try {
			PVPService.remove(uuid);
			KillAllService.remove(uuid);
			MiracleService.remove(uuid);
			ProtectService.remove(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
