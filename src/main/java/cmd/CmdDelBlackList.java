/*
 * Removes a player from the caller's list kept under relation type 2, then resends the blacklist.
 */
package cmd;

import mmo.social.FriendService;

public class CmdDelBlackList extends Cmd {
    @Override
    public void run(String[] params) throws Exception {
        if (params[1] == null) return;
        FriendService.delFriendByUuid(uuid, toUuid(params[1]), 2);
        FriendService.s2cBlackList(uuid);
    }
}
