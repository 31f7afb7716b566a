/*
 * Unlocks one of three dungeons, 118, 121 or 124, by spending a fixed item set, and reports their
 * unlock state. Each dungeon has its own on/off bit on the Player: 128, 256 or 512. "open" returns
 * success at once if the bit is already set, otherwise it deletes the items and sets the bit only
 * when the deletion returns 1. "get" sends all three bits as 0/1 flags.
 */
package cmd;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.GameLogs;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.ItemService;

import protocol.serverpackets.SCNotice;

public class CmdSword extends Cmd{
	
	/**
	 * The item ids and itemsAmout are matched by index, so each of the six items costs one unit.
	 * Both arrays must stay the same length.
	 */
	static int[] items= new int[]{120009,120011,120010,120008,120007,120006};
	static int[] itemsAmout= new int[]{1,1,1,1,1,1};

	@Override
	public void run(String[] params) throws Exception {
		String cmd1 = params[1];
		Player p = PlayerService.getPlayer(uuid);
		if("open".equals(cmd1)){
			int instId = Integer.parseInt(params[2]);
			int rt;
			//118通关
			if(instId==118){
				// An already-unlocked dungeon reports success without using any items.
				if(p.getOnoff(128)){
					sendOpenSuccess();
					return;
				}
				rt = ItemService.delBagItems(items, itemsAmout, uuid, "opensword118");
				// Only rt == 1 counts as success. Any other return value leaves the bit unset and
				// shows the failure notice.
				if(rt == 1){
					//设置开关
					p.setOnoff(128, true);
					GameLogs.logs(26, uuid, "success_open_sword_118");
					sendOpenSuccess();
					return;
				}else{
					SCNotice.notice(uuid, I18n.c("copy.sword.fial"));
				}
			}
			//121通关
			else if(instId==121){
				if(p.getOnoff(256)){
					sendOpenSuccess();
					return;
				}
				rt = ItemService.delBagItems(items, itemsAmout, uuid, "opensword121");
				if(rt == 1){
					//设置开关
					p.setOnoff(256, true);
					GameLogs.logs(26, uuid, "success_open_sword_121");
					sendOpenSuccess();
					return;
				}else{
					SCNotice.notice(uuid, I18n.c("copy.sword.fial"));
				}
			}
			//124通关
			else if(instId==124){
				if(p.getOnoff(512)){
					sendOpenSuccess();
					return;
				}
				rt = ItemService.delBagItems(items, itemsAmout, uuid, "opensword124");
				if(rt == 1){
					//设置开关
					p.setOnoff(512, true);
					GameLogs.logs(26, uuid, "success_open_sword_124");
					sendOpenSuccess();
					return;
				}else{
					SCNotice.notice(uuid, I18n.c("copy.sword.fial"));
				}
			}
		}else if("get".equals(cmd1)){
			sendOpenGet(p);
		}
	}

	/**
	 * Sends the dungeon panel a message with t = 3 and no other fields. Both open paths that
	 * succeed use it.
	 */
	public void sendOpenSuccess(){
		JsonUi ui = new JsonUi("zhengcheng_dixiacheng");
		JsonWriter jw = ui.getJsonWriter();
		jw.writeStartObject();
		jw.writeNumberField("t", 3);//显示成功动画
		jw.writeEndObject();
		ui.send(uuid);
	}
	public void sendOpenGet(Player p){
		JsonUi ui = new JsonUi("zhengcheng_dixiacheng");
		JsonWriter jw = ui.getJsonWriter();
		jw.writeStartObject();
		jw.writeNumberField("t", 2);//返回各副本开启状态
		jw.writeFieldName("flag");
		// The flags are in the order 118, 121, 124, matching bits 128, 256 and 512. For example,
		// with only 256 set the array is [0,1,0].
		jw.writeArray(p.getOnoff(128)?1:0,p.getOnoff(256)?1:0,p.getOnoff(512)?1:0);
		jw.writeEndObject();
		ui.send(uuid);
	}
}
