/*
 * Adds a player by name with relation type 2. The black list is resent only when FriendService
 * returns 1. A null name does nothing.
 */
package cmd;

import mmo.social.FriendService;

/**
 * 加入黑名单(按名字添加)
 */
public class CmdAddBlackList2 extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        if (params[1] == null) return;

        int result = FriendService.addFriendByName(uuid, params[1], 2);
        if (result == 1) {
            FriendService.s2cBlackList(uuid);
        }
    }

}
