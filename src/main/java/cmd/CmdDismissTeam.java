/*
 * Shows a confirmation box for dissolving the caller's team when TeamService allows it. The box's
 * confirm command is team:dissmiss.
 */
package cmd;

import common.utils.I18n;

import mmo.team.TeamService;

import protocol.serverpackets.SCNotice;

public class CmdDismissTeam extends Cmd {
    @Override
    public void run(String[] params) throws Exception {
        if (!TeamService.isCanDissmiss(uuid)) return;
        SCNotice.msgBox(uuid, I18n.c("team.isdissmiss.notice"), "team:dissmiss", "");
    }
}
