/*
 * Deletes a friend (type 0) or a stranger (type 1) by the uuid in params[2], then resends the
 * matching list to the client.
 */
package cmd;

import mmo.social.FriendService;

public class CmdFriend extends Cmd{
	@Override
	public void run(String[] params) throws Exception {
		if(params[1].equals("delFriend")){
			FriendService.delFriendByUuid(uuid, toLong(params[2]), 0);
			FriendService.s2cFriendList(uuid);
		}else if(params[1].equals("delStranger")){
			FriendService.delFriendByUuid(uuid, toLong(params[2]), 1);
			FriendService.s2cStrangerList(uuid);
		}
	}
}
