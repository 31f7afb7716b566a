/*
 * Adds a friend by name with relation type 0. The friend list is resent only when FriendService
 * returns 1.
 */
package cmd;

import common.utils.StringUtils;

import mmo.social.FriendService;

/**
 * 添加好友（按名字添加）
 */
public class CmdAddFriendByName extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        // A missing second parameter or a blank name ends the command before FriendService is
        // called.
        if (params.length < 2) return;
        if (StringUtils.isBlank(params[1])) return;
        int result = FriendService.addFriendByName(uuid, params[1], 0);

        if (result == 1) {
            FriendService.s2cFriendList(uuid);
        }
    }

}
