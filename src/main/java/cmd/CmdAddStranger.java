/*
 * Adds the player whose id is in params[1] as a stranger. The id is parsed with toLong, so a bad
 * number becomes Long.MAX_VALUE. The stranger list is resent on result 1.
 */
package cmd;

import mmo.social.FriendService;

/**
 * 加入陌生人
 */
public class CmdAddStranger extends Cmd {

    @Override
    public void run(String[] params) throws Exception {

        if (params[1] == null) return;
        int result = FriendService.addStanger(uuid, toLong(params[1]));
        if (result == 1) {
            FriendService.s2cStrangerList(uuid);
        }
    }

}
