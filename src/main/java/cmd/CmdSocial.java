/*
 * Sends the caller one of their friend, stranger, black or foe lists, chosen by params[1]. Any
 * other op sends nothing.
 */
package cmd;

import mmo.social.FoeService;
import mmo.social.FriendService;

public class CmdSocial extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if(op.equals("friendList")){
			FriendService.s2cFriendList(uuid);
		} else if(op.equals("strangerList")){
			FriendService.s2cStrangerList(uuid);
		} else if(op.equals("blackList")){
			FriendService.s2cBlackList(uuid);
		} else if(op.equals("foeList")){
			FoeService.s2cFoeList(uuid);
		}
	}
	
}
