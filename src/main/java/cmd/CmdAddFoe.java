/*
 * Adds the named player through FoeService, then sends the caller a notice naming them whatever
 * the call returned. A null name is ignored.
 */
package cmd;

import common.utils.I18n;

import mmo.social.FoeService;

import protocol.serverpackets.SCNotice;

public class CmdAddFoe extends Cmd {

    @Override
    public void run(String[] params) throws Exception {

        if (params[1] == null) return;
        FoeService.addFoeByName(uuid, params[1]);
        SCNotice.notice(uuid, I18n.c("foe.notice.tip01", params[1]));

    }

}
