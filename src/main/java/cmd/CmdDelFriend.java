/*
 * Asks for confirmation before removing a friend. Nothing is deleted here; the box naming the
 * target carries friend:delFriend:<uuid> as its confirm command.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;

import protocol.serverpackets.SCNotice;

public class CmdDelFriend extends Cmd {
    @Override
    public void run(String[] params) throws Exception {
        if (params[1] == null) return;
        long targetUuid = toUuid(params[1]);
        String name = PlayerService.getPlayerName(targetUuid);
        SCNotice.msgBox(uuid, I18n.c("friend.msg.delFriend", name), "friend:delFriend:" + targetUuid, "");
    }
}
