/*
 * Deletes the given player from the caller's foe list and shows a notice only on success. The foe
 * list is always resent.
 */
package cmd;

import common.utils.I18n;

import mmo.social.FoeService;

import protocol.serverpackets.SCNotice;

public class CmdDelFoe extends Cmd {
	@Override
	public void run(String[] params) throws Exception {
		if (params[1] == null) return;
		boolean rc = FoeService.deleltFoes(uuid, toUuid(params[1]));
		if (rc) {
			SCNotice.notice(uuid, I18n.c("foe.del.notic"));
		}
		FoeService.s2cFoeList(uuid);
	}
}
