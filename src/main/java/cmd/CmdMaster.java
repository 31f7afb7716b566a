/*
 * Dispatches master-and-apprentice commands: params[1] picks a branch, and params[2] is parsed per
 * branch as a player id, a request id, an integer for the list views or an NPC template id before
 * the work goes to MasterService. An unknown subcommand matches no branch and does nothing. Some
 * branches add checks of their own: the two lists are gated by player level. The "del" branch and
 * the "outMasterBox" confirmation both send the client action strings that come back into this
 * same dispatcher as later commands.
 */
package cmd;

import common.utils.I18n;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;
import mmo.master.Master;
import mmo.master.MasterService;
import mmo.templet.NpcTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCNpcMsg;
import protocol.serverpackets.SCOpenUi;

public class CmdMaster extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		if(params[1].equals("addMaster")){																												//发送拜师
			// The two outgoing requests convert params[2] with toUuid, while every reply and
			// delete branch below uses toLong.
			MasterService.addMaster(uuid, toUuid(params[2]));
		}else if(params[1].equals("recruitPrentice")){																									//发送收徒
			MasterService.recruitApprentice(uuid, toUuid(params[2]));
		}else if(params[1].equals("agreeAddMaster")){																									//同意拜师
			MasterService.agreeAddMaster(uuid, toLong(params[2]));
		}else if(params[1].equals("agreeRecruitPrentice")){																								//同意收徒
			MasterService.agreeRecruitApprentice(uuid, toLong(params[2]));
		}else if(params[1].equals("delMaster")){
			MasterService.delMaster(uuid, toLong(params[2]));
			// Sends the close-NPC-dialog UI code, so the delete options offered by the "del"
			// branch do not stay open after one is used.
			SCOpenUi.send(uuid, "GE_GAMEPLAY_CLOSE_NPCDIALOG", SCOpenUi.keepui);
		}else if(params[1].equals("delPrentice")){
			MasterService.delPrentice(uuid, toLong(params[2]));
			SCOpenUi.send(uuid, "GE_GAMEPLAY_CLOSE_NPCDIALOG", SCOpenUi.keepui);
		}else if(params[1].equals("responseDelMaster")){
			MasterService.responseDelMaster(uuid, toLong(params[2]));
		}else if(params[1].equals("responseDelPrentice")){
			MasterService.responseDelPrentice(uuid, toLong(params[2]));
		}else if(params[1].equals("rejectAddMaster")){																									//拒绝拜师
			MasterService.rejectAddMaster(uuid, toLong(params[2]));
		}else if(params[1].equals("rejectRecruitPrentice")){																							//拒绝收徒
			MasterService.rejectRecruitPrentice(uuid, toLong(params[2]));
		}else if(params[1].equals("masterList")){																										//拜师列表
			// Only levels 5 through 39 may browse masters; for example, level 4 and level 40 both
			// get the notice and return before any list is built.
			if(PlayerService.getPlayerLv(uuid) >= 40 || PlayerService.getPlayerLv(uuid) < 5){
				SCNotice.notice(uuid,I18n.c("master.masterList.lv"));
				return;
			}
			//初始化师傅列表
			MasterService.jsonMasterList(uuid, toInt(params[2]), 8);
		}else if(params[1].equals("apprenticeList")){																									//收徒列表
			// The apprentice list opens at level 40, the level at which the master list closes, so
			// no player level passes both checks.
			if(PlayerService.getPlayerLv(uuid) < 40){
				SCNotice.notice(uuid,I18n.c("master.apprenticeList.lv_lower"));
				return;
			}
			//初始化弟子列表
			MasterService.jsonApprenticeList(uuid, toInt(params[2]), 8);
		}else if(params[1].equals("applyJoinMasterList")){
			MasterService.applyJoinMasterList(uuid,params[2]);
		}else if(params[1].equals("outMasterBoxImpl")){
			// Reached when the player confirms the box that the "outMasterBox" branch opens, whose
			// action string is master:outMasterBoxImpl.
			MasterService.outMasterBox(uuid);
		}else if(params[1].equals("outMasterBox")){
			//弹出叛师确认框
			SCNotice.msgBox(uuid, I18n.c("master.outmasterbox.command"), "master:outMasterBoxImpl", "");
		}else if(params[1].equals("del")){
			// Here params[2] is an NPC template id, used only for the dialog's name, text, type
			// and music.
			int npcId=toInt(params[2]);
			NpcTemplate npcT = StaticData.getNpcTemplate(npcId);
			// The has-master check comes first, so a player for whom both checks held would only
			// be offered the option to leave the master.
			if(MasterService.isHaveMaster(uuid)){
				long master = PlayerService.getPlayer(uuid).getMaster().getMaster();
				// The option's first argument is the command the client sends back when it is
				// chosen, here master:delMaster:<masterId>; the second is the displayed player
				// name.
				SCNpcMsg.Option delMaster= new SCNpcMsg.Option("master:delMaster:"+master,PlayerService.getPlayerName(master));
				List<SCNpcMsg.Option> list = new ArrayList<SCNpcMsg.Option>();
				list.add(delMaster);
				int d=npcT.getRandDialog();
				String dd=StaticData.getNpcDialog(d);
				SCNpcMsg.sendC(uuid, npcT.getName(), dd, npcT.getTypeII(), npcT.getMusic(), list);
				
			}else if(MasterService.isMaster(uuid)){
				Master master=PlayerService.getPlayer(uuid).getMaster();
				int count=master.getApprentices().size();
				List<SCNpcMsg.Option> list = new ArrayList<SCNpcMsg.Option>();
				for(int i=0;i<count;i++){
				// Element 0 of each apprentices entry is the apprentice id; two apprentices yield
				// two delPrentice options, and an empty list still sends the dialog with no
				// options.
				SCNpcMsg.Option op= new SCNpcMsg.Option("master:delPrentice:"+master.getApprentices().get(i)[0],PlayerService.getPlayerName(master.getApprentices().get(i)[0]));
				list.add(op);
				}
				int d=npcT.getRandDialog();
				String dd=StaticData.getNpcDialog(d);
				SCNpcMsg.sendC(uuid, npcT.getName(), dd, npcT.getTypeII(), npcT.getMusic(), list);
			}else{
				// Reached when the player is on neither side of a master relationship.
				SCNotice.notice(uuid,I18n.c("master.no.mastership"));
			}
		}
	}

}
