/*
 * Shows or hides one feature logo under op 105. Type 9 sends only its type; every other type also
 * sends isShow. After sending, showing type 2 or type 1 starts the matching automatic item action
 * for the player.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.items.ItemService;

/**
 * 服务器发送常用功能Logo显示隐藏的协议
 */
public class SCMsgLogo extends GSPacket {
	private byte type;
	private byte isShow;

	public SCMsgLogo(long uuid,byte type, byte isShow) {
		super(uuid);
		this.type = type;
		this.isShow = isShow;
	}

	@Override
	protected int getOp() {

		return 105;
	}

	@Override
	public void runImpl() {
		switch (type) {
		// Type 9 carries no show flag, so isShow is dropped.
		case 9:
			write(type);
			break;
		default:
			write(type);
			write(isShow);
			break;
		}
	}

	public static void sendC(long uuid,byte type, byte isShow) {
		new SCMsgLogo(uuid,type, isShow).send();
		// These actions run after the packet is sent, and only when isShow is 1; type 2 sells
		// items and type 1 repairs them.
		if(type==2&&isShow==1){
			ItemService.autoPkSellItem(uuid);
		}else if(type==1&&isShow==1){
			ItemService.autoPkfix(uuid);
		}
	}
}
