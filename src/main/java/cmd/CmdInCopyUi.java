/*
 * Builds and sends the dungeon-entry panel for the instance id in params[1]. It reads the instance
 * template and the player, then fills text boxes in turn: the level requirement, the party size,
 * the entry count, the server-wide best time, the current point value, and the stamina cost beside
 * current stamina. It then binds the enter button and lets PlatformServer.list add the team list
 * to the same panel. Nothing reaches the client until ui.send at the end, so any new box or button
 * must be added before that call.
 */
package cmd;

import common.ui.JsonUi;
import common.utils.DateUtils;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.map.room.InstanceRoom;
import mmo.team.PlatformServer;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;

public class CmdInCopyUi extends  Cmd {
	
	@Override
	public void run(String[] params) throws Exception {
		int instId = Integer.parseInt(params[1]); // 副本ID
		InstanceTemplate  it = StaticData.getInstance(instId);
		
		Player p = PlayerService.getPlayer(this.uuid);
		
		// The value shown is one more than getCopyPower returns: a stored 2 is displayed as 3
		// after the increment further down.
		int inTime = p.getCopyPower(instId);
		JsonUi ui = new JsonUi("zhengcheng_dixiacheng");
		
		// Below the required level, the number gets the same red colour prefix used for stamina
		// the player cannot pay.
		if(p.getLv() < it.getLevelin()){
			ui.addTextBox("dxc_enterLv", "#eb5357"+it.getLevelin()+" " + I18n.c("common.unit.lv"));
		}else {
			ui.addTextBox("dxc_enterLv", it.getLevelin()+" " + I18n.c("common.unit.lv"));
		}
		
		// 副本人数
		switch(it.getLv()){
		case 0:
			ui.addTextBox("dxc_peopleNum", "1");
			break;
		case 1:
			ui.addTextBox("dxc_peopleNum", "4-5");
			break;
		case 2:
			ui.addTextBox("dxc_peopleNum", "5");
			break;
		default:
			ui.addTextBox("dxc_peopleNum", "1");
			break;	
		}
		// 副本全服排行榜
		p.getTopCopySrc(instId); 
		
		inTime++;
		ui.addTextBox("dxc_todayEnterTimes", inTime); //今日进入次数
		
		// The cache key is built per instance, e.g. instance 12 reads "copyTop_12". A present
		// value is parsed from its string form as an integer and formatted as a time.
		Object serverTop = PlayerService.getOtherCache("copyTop_"+ instId);
		if(serverTop == null){
			ui.addTextBox("dxc_worldBest", "--:--"); //--:-- = 没有记录
		}else {
			ui.addTextBox("dxc_worldBest", DateUtils.toTimeFormat(Integer.valueOf(serverTop.toString())));
		}
		ui.addTextBox("dxc_justPoint", p.getPointCopy()); //100 = 进入几层  正整数
		
		
		//进入副本消耗体力
		PlayerCache pc = PlayerService.getUuidToPCache(this.uuid);
		int power = PlayerService.inCopyPower(this.uuid, instId);
		//如果当前的体力值不够扣 设置为红色，够就设置为绿色
		ui.addTextBox("dxc_powerPoint", pc.getPower()>=power?"#b4ff23"+power+"":"#eb5357"+power+"");      //正整数  一直显示
		ui.addTextBox("dxc_powerPointCurrent", pc.getPower());
		
		// The enter button is disabled only when the player is already inside an InstanceRoom for
		// this same instance id. In every other case it is enabled and sends "inCopySure:<id>".
		if(p.getSceneAttribute().getRoom() instanceof InstanceRoom){
			if( ((InstanceRoom)p.getSceneAttribute().getRoom()).getInstTemplate().getInstanceId() == instId){
				ui.bindButton("dxc_enter", "inCopySure:"+instId).enable(false);
			}else{
				ui.bindButton("dxc_enter", "inCopySure:"+instId).enable(true);
			}
		}else{
			ui.bindButton("dxc_enter", "inCopySure:"+instId).enable(true);
		}
		
		//队伍列表
		PlatformServer.list(uuid, instId, ui);
		
		ui.send(this.uuid);		
	}
}
