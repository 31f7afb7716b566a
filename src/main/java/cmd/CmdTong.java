/*
 * Dispatches guild commands named in params[1] to TongService, to TongPkService or straight to
 * packet senders, always with the caller's uuid first. Optional trailing arguments are handled by
 * length checks. A missing integer defaults to 0, and for several commands the mere presence of
 * one extra element becomes a boolean flag instead of a parsed value. Ids are parsed with toUuid
 * in some branches and with toLong in others.
 */
package cmd;

import common.utils.I18n;

import mmo.tong.TongPkService;
import mmo.tong.TongService;

import protocol.serverpackets.SCNotice;

public class CmdTong extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        String op = params[1];
        if ("buildTong".equals(op)) {
        	// The notice defaults to an empty string when only the name is given, and a fifth
        	// element of any value sets the flag. For example, [cmd, buildTong, Foo] gives "" and
        	// false, while [cmd, buildTong, Foo, hi, x] gives "hi" and true.
        	TongService.buildTong(uuid,params[2],params.length>=4?params[3]:"",params.length==5);//buildTong,name,notice
        	return;
        }else if("enterTongStation".equals(op)){
        	TongService.enterTongStation(uuid);//进入帮派驻地
        	return;
        }else if("tongList".equals(op)){
        	protocol.serverpackets.SCTongList.send(uuid);//帮派列表
        	return;
        }else if("otherTongInfo".equals(op)){
        	protocol.serverpackets.SCOtherTongInfo.send(uuid,toUuid(params[2]));//他人帮派信息
        	return;
        }else if("applyJoinTong".equals(op)){
        	TongService.applyJoinTong(uuid,toUuid(params[2]));//申请加入帮派
        	return;
        }else if("handleApplyJoinTong".equals(op)){
        	TongService.handleApplyJoinTong(uuid,toUuid(params[2]),toInt(params[3]));//处理加入帮派申请
        	return;
        }else if("inviteJoinTong".equals(op)){//邀请加入帮派
        	TongService.inviteJoinTong(uuid,toUuid(params[2]));
        	return;
        }else if("respInviteJoinTong".equals(op)){
        	// The inviter id is parsed with toLong, while inviteJoinTong above uses toUuid.
        	TongService.respInviteJoinTong(uuid,toLong(params[2]),toInt(params[3]));
        	return;
        }else if("memberList".equals(op)){//成员列表
        	protocol.serverpackets.SCTongMemberList.send(uuid);
        	return;
        }else if("applyList".equals(op)){//申请列表
        	protocol.serverpackets.S2CTongApplyList.send(uuid);
        	return;
        }else if("expelMember".equals(op)){//开除成员
        	// Both expel branches call the same method. expelMember parses the id with toUuid and
        	// passes false, while expelMemberII uses toLong and passes true.
        	TongService.expelTongMember(uuid,toUuid(params[2]),false);
        	return;
        }else if("expelMemberII".equals(op)){//开除成员
        	TongService.expelTongMember(uuid,toLong(params[2]),true);
        	return;
        }else if("leaveTong".equals(op)){//离开帮派
        	// A third element of any value makes the flag true. dissolvedTong below uses the same
        	// rule.
        	TongService.leaveTong(uuid,params.length==3);
        	return;
        }else if("appointTongMember".equals(op)){//职务变更
        	// The extra integer is read only when the array has exactly five elements; any other
        	// length passes 0.
        	TongService.appointTongMember(uuid,toUuid(params[2]),toInt(params[3]),params.length==5?toInt(params[4]):0);
        	return;
        }else if("dissolvedTong".equals(op)){//解散帮派
        	TongService.dissolvedTong(uuid,params.length==3);
        	return;
        }else if("modifyTongPurpose".equals(op)){//修改帮派宣言
        	TongService.modifyTongPurpose(uuid,params[2]);
        	return;
        }else if("setFoeTong".equals(op)){
        	// The integer is read only at exactly four elements, so a fifth element makes it 0.
        	TongService.setFoeTong(uuid,toLong(params[2]),params.length==4?toInt(params[3]):0);
        	return;
        }else if("setleagueTong".equals(op)){
        	TongService.setleagueTong(uuid,toLong(params[2]));
        	return;
        }else if("dischargeLeague".equals(op)){
        	// Uses >= rather than ==, so extra trailing elements still pass params[2].
        	TongService.dischargeLeague(uuid,params.length>=3?toInt(params[2]):0);
        	return;
        }else if("respLeagueInvite".equals(op)){
        	TongService.respLeagueInvite(uuid,toLong(params[2]),toInt(params[3]));
        	return;
        }else if("upgradeStructure".equals(op)){//帮派建筑升级
        	// The presence of a fourth element, not its value, sets the flag.
        	TongService.upgradeStructure(uuid,toInt(params[2]),params.length==4);
        	return;
        }else if("openBuildTongUI".equals(op)){//创建帮会信息
        	TongService.openBuildTongUI(uuid);
        	return;
        }else if("tongInfoUI".equals(op)){
        	TongService.openTongInfoUI(uuid);
        	return;
        }else if("tongMemberDevoteUI".equals(op)){
        	TongService.openTongMemberDevoteUI(uuid);
        	return;
        }else if("tongRelationUI".equals(op)){
        	// -1L here, and 0 in the two UI openers below, are fixed arguments and do not come
        	// from the client.
        	TongService.openSettingTongRelationUI(uuid,-1L);
        	return;
        }else if("tongConstructionUI".equals(op)){
        	TongService.openTongConstructionUI(uuid,0);
        	return;
        }else if("tongConstructionUIItemInfo".equals(op)){
        	TongService.tongConstructionUIItemInfo(uuid,toInt(params[2]));
        	return;
        }else if("openStudySkillUI".equals(op)){
        	TongService.openStudySkillUI(uuid,0);
        	return;
        }else if("studySkillUIItemInfo".equals(op)){
        	TongService.studySkillUIItemInfo(uuid,toInt(params[2]));
        	return;
        }else if("studySkill".equals(op)){
        	// The optional integer defaults to 0 when params[3] is missing.
        	TongService.studyTongSkill(uuid,toInt(params[2]),params.length>=4?toInt(params[3]):0);
        	return;
        }else if("enterTongPkInstance".equals(op)){
        	// The pk branches from here to cancelTongPk share one rule: params[2] is optional and
        	// defaults to 0.
        	TongPkService.enterTongPkInstance(uuid,params.length>=3?toInt(params[2]):0);
        	return;
        }else if("handleWarThingUI".equals(op)){
        	TongPkService.openHandleWarThingUI(uuid);
        	return;
        }else if("openPkFreeSubUI".equals(op)){
        	TongPkService.openPkFreeSubUI(uuid,toLong(params[2]));
        	return;
        }else if("declarePk".equals(op)){
        	TongPkService.declarePk(uuid,toLong(params[2]),params.length==4?toInt(params[3]):0);
        	return;
        }else if("acceptTongPk".equals(op)){
        	TongPkService.acceptTongPk(uuid,params.length>=3?toInt(params[2]):0);
        	return;
        }else if("rejectTongPk".equals(op)){
        	TongPkService.rejectTongPk(uuid,params.length>=3?toInt(params[2]):0);
        	return;
        }else if("avoidTongPk".equals(op)){
        	TongPkService.avoidTongPk(uuid,params.length>=3?toInt(params[2]):0);
        	return;
        }else if("cancelTongPk".equals(op)){
        	TongPkService.cancelTongPk(uuid,params.length>=3?toInt(params[2]):0);
        	return;
        }else if("tongSkillUI".equals(op)){
        	TongService.openTongSkillUI(uuid);
        	return;
        }else if("tongSkillUIItemInfo".equals(op)){
        	TongService.TongSkillUIItemInfo(uuid,toInt(params[2]));
        	return;
        }else if("recoverTong".equals(op)){//帮会驻地恢复
        	// An absent params[2] passes 0.
        	TongService.recoverTong(uuid,params.length>=3?toInt(params[2]):0);
        	return;
        }else if("buildTips".equals(op)){//查看建筑物信息
        	TongService.buildingTips(uuid,toInt(params[2]));
        	return;
        }else if("viewTongPkInfo".equals(op)){
        	TongPkService.viewTongPkInfo(uuid);
        	return;
        }else if("pkexit".equals(op)){//帮战离开副本面板
        	// Nothing is changed here. The caller only gets a message box with the localized
        	// confirm text and the string outInstance.
        	SCNotice.msgBox(uuid,I18n.c("tong.pk.ui.out.confirm"),"outInstance","");
        	return;
        }else if("useAllAddWealthItem".equals(op)){
        	// params[2] is parsed with toUuid as the bag id, and the optional params[3] defaults
        	// to 0.
        	long bagId = toUuid(params[2]);
        	TongService.useAllAddWealthItem(uuid,bagId,params.length>=4?toInt(params[3]):0);
        	return;
        }
    }
}
