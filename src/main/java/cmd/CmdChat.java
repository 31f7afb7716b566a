/*
 * Sends a world chat message built from the caller's name, the type in params[2] and the text in
 * params[5], once params[3] matches the caller's uuid.
 */
package cmd;

import mmo.PlayerService;
import mmo.chat.ChatService;
import mmo.chat.Msg;

/**
 * 聊天室
 */
public class CmdChat extends Cmd {
	
	@Override
	public void run(String[] params) throws Exception {
		if (params[1].equals("world")) {
			byte type = Byte.valueOf(params[2]);
			long sendUuid = Long.valueOf(params[3]);
			String sendName = PlayerService.getPlayerName(uuid);
			String content = params[5];
			
			if (sendUuid != uuid) {
				return;// 发送者与当前登录玩家不符,直接返回
			}
			
			ChatService.send(new Msg(sendName,uuid, 0, "", type, content, System.currentTimeMillis()));
		}
	
	}
}
