/*
 * Converts params[1] with toUuid and requests relation type 0 between the caller and that player.
 */
package cmd;

import mmo.social.FriendService;

/**
 * 加好友
 */
public class CmdAddFriend extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        long targetUuid = toUuid(params[1]);
        FriendService.addFriendByUuid(uuid, targetUuid, 0);

    }

}
