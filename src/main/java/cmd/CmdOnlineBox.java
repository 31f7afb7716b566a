/*
 * Passes online-box actions named in params[1] (info, opening the receive UI, shaking, receiving
 * the reward) to OnlineBoxService; other values do nothing.
 */
package cmd;

import mmo.gift.OnlineBoxService;

public class CmdOnlineBox extends Cmd {
	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if("info".equals(op)){
			OnlineBoxService.sendOnlineBox(uuid);
		}else if("openReceiveUi".equals(op)){
			OnlineBoxService.openOnlineBoxReceiveUi(uuid);
		}else if("shake".equals(op)){
			OnlineBoxService.shakeOnlineBox(uuid);
		}else if("receive".equals(op)){
			OnlineBoxService.receiveReward(uuid);
		}
		
	}
}
