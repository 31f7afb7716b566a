/*
 * Converts params[1] with toUuid and requests relation type 2 between the caller and that player.
 */
package cmd;

import mmo.social.FriendService;

/**
 * 加入黑名单
 */
public class CmdAddBlackList extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        long targetUuid = toUuid(params[1]);
        FriendService.addFriendByUuid(uuid, targetUuid, 2);

    }

}
