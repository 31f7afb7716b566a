/*
 * Handles marriage requests, wedding booking, divorce, wedding invitations and rewards, dispatched
 * on params[1] and, for wedding and divorce, on params[2]. Several first steps only check
 * conditions and show a confirm box. The box's callback names another branch of this class:
 * applyMarry to applyMarryImpl, reqBookTime to reqBookTimeImpl, divorceApply to divorceApp, and
 * mandatoryDivorce to mandatoryDivorceImpl. The MarryService call that does the work runs only in
 * that second branch.
 */
package cmd;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;
import mmo.mail.MailService;
import mmo.marry.MarryService;
import mmo.marry.Wedding;
import mmo.team.TeamService;

import protocol.serverpackets.SCNotice;

public class CmdMarry extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		if (params[1].equals("applyMarry")) { //结婚申请
			if(!MarryService.canMarry(this.uuid)){
				return;
			}
			// The partner is the first entry of the team list without the leader, cast to Long.
			// This line is reached only after canMarry returned true.
			long targetUuid = (Long)(TeamService.getTeamListNoHeader(this.uuid)).get(0);
			if(MarryService.isMarry(targetUuid)){
				SCNotice.notice(this.uuid, I18n.c("marry.ismarry"));//该玩家已经结婚！
				
				return;
			}
			// The dialog text embeds the amount 200000, formatted by moneyStr, and the partner's
			// name.
			SCNotice.msgBox(this.uuid, I18n.c("marry.msg.content", StringUtils.moneyStr(200000L), PlayerService.getPlayerName(targetUuid)), "marry:applyMarryImpl", "");
		
		} else if (params[1].equals("applyMarryImpl")) {
			MarryService.marryApply(this.uuid);
			
		}else if(params[1].equals("cancel")){
			MarryService.cancel(this.uuid, toLong(params[2]));
		
		} else if(params[1].equals("agree")){ //对方同意结婚申请
			MarryService.agreeMarry(this.uuid, toLong(params[2]));
		
		}else if(params[1].equals("wedding")){
			if(params[2].equals("reqBookTime")){
				if(!MarryService.isMarry(this.uuid)){//未婚不能预定
					SCNotice.notice(this.uuid, I18n.c("marry.orderwedding.no_marry"));
					return;
				}
				int page = toInt(params[3]);
				int time = toInt(params[4]);
				// A time above 12 ends the request silently. canOrder can also reject it, after
				// the begin-time string has been built for the dialog.
				if(time>12)return;
				String beginStr = MarryService.getBeginTimeStr(page, time);
				if(!MarryService.canOrder(this.uuid, page, time))return;
				// The callback carries the page and time, so
				// "marry:wedding:reqBookTimeImpl:<page>:<time>" books exactly the slot shown.
				SCNotice.msgBox(this.uuid, I18n.c("wedding.invite.notice",beginStr,990), "marry:wedding:reqBookTimeImpl:"+page+":"+time, "");
			}else if(params[2].equals("agree")){// 回应是否要预定
				MarryService.agreeOrderWedding(this.uuid, toInt(params[3]), toInt(params[4]));
			}else if(params[2].equals("cancel")){
				MarryService.refuseOrderWedding(this.uuid, toLong(params[3]));
			}else if(params[2].equals("reqBookInfo")){
				MarryService.showWeddings(this.uuid, toInt(params[3]));
			}else if(params[2].equals("weddingView")){
				MarryService.weddingView(this.uuid, toInt(params[3]));
			}else if(params[2].equals("reqBookTimeImpl")){
				MarryService.applyOrderWedding(this.uuid, toInt(params[3]), toInt(params[4]));
			}
		}else if(params[1].equals("divorce")){//离婚
			if (params[2].equals("divorceApply")) {//离婚申请
				// Only a married player gets the confirm box. It names the lover and shows the
				// amount 500000.
				if(MarryService.isMarry(this.uuid)){//未结婚不能离婚
					SCNotice.msgBox(this.uuid, I18n.c("marry.msg.divorceApply", PlayerService.getPlayerName(PlayerService.getPlayer(this.uuid).getLover()),StringUtils.moneyStr(500000L)), "marry:divorce:divorceApp", "");
				}else{
					SCNotice.notice(this.uuid, I18n.c("marry.notice.tip22"));
					return;
				}
			}else if(params[2].equals("divorceApp")){
				MarryService.divorceApply(this.uuid);
			}else if(params[2].equals("agree")){//对方同意离婚
				MarryService.agreeDivorce(this.uuid);
			}else if(params[2].equals("cancel")){
				MarryService.refuseDivorce(this.uuid);
			}else if(params[2].equals("mandatoryDivorce")){//强制离婚
				if(!MarryService.isMarry(this.uuid)){
					SCNotice.notice(this.uuid, I18n.c("marry.notice.tip22"));
					return;
				}
				long lover = PlayerService.getPlayer(this.uuid).getLover();
				// 3*24*3600*1000 is 259,200,000 ms, three days. A lover absent that long lowers
				// the required money to 1,000,000, checked before the box. Otherwise the
				// requirement is 2,000,000. Both boxes confirm to mandatoryDivorceImpl.
				if(PlayerService.timeFromLastLogin(lover) >= 3*24*3600*1000l){//对方3天未登录
					if(PlayerService.getPlayer(this.uuid).getMoney() < 1000000){
						SCNotice.notice(this.uuid, I18n.c("marry.notice.tip28"));
						return;
					}
					SCNotice.msgBox(this.uuid, I18n.c("marry.msg.mandatoryDivorce1",StringUtils.moneyStr(1000000L), PlayerService.getPlayerName(PlayerService.getPlayer(this.uuid).getLover())), "marry:divorce:mandatoryDivorceImpl", "");
				}else{
					if(PlayerService.getPlayer(this.uuid).getMoney() < 2000000){
						SCNotice.notice(this.uuid, I18n.c("marry.notice.tip28"));
						return;
					}
					SCNotice.msgBox(this.uuid, I18n.c("marry.msg.mandatoryDivorce2",StringUtils.moneyStr(2000000L), PlayerService.getPlayerName(PlayerService.getPlayer(this.uuid).getLover())), "marry:divorce:mandatoryDivorceImpl", "");
				}
			}else if(params[2].equals("mandatoryDivorceImpl")){//强制离婚申请
				MarryService.mandatoryDivorce(this.uuid);
			}
		}else if(params[1].equals("weddingInvite")){//新郎或新娘邀請
			// The begin-time string stored under "curApplyWedding" is the key into weddingMap. If
			// no wedding is stored under it, the command ends without sending anything.
			String beginTimeStr = PlayerService.getPlayer(this.uuid).getOnLineParamsValue("curApplyWedding");
			if(!MarryService.isMarry(this.uuid)){
				return;
			}
			long lover = PlayerService.getPlayer(this.uuid).getLover();
			List<Long> guests = new ArrayList<>();
			Wedding wedding = (Wedding) MarryService.weddingMap.get(beginTimeStr);
			if(wedding==null){
				return;
			}
			// Every param from index 2 on is read as a guest uuid. Each is added both to the mail
			// list and to the wedding's friend list, so "marry:weddingInvite:101:102" invites two
			// guests.
			for (int i = 2; i < params.length; i++) {
				if(params[i]!=null){
					guests.add(toUuid(params[i]));
					wedding.getFrienList().add(toUuid(params[i]));
				}
			}
			// One system mail goes to all collected guests. It names the lover, this player and
			// the wedding's begin time, rebuilt from its page and time.
			MailService.sendSystemMailByUuid(guests, I18n.c("marry.guest.mail.title"),	I18n.c("marry.guest.mail.content",PlayerService.getPlayerName(lover), PlayerService.getPlayerName(this.uuid),MarryService.getBeginTimeStr(wedding.showInPage(), wedding.getTime())));
			SCNotice.notice(this.uuid, I18n.c("marry.guest.invite_sucess"));
		}else if(params[1].equals("weddingReward")){// 参加婚礼领取奖励
			MarryService.getWeddingReward(this.uuid);
		}else if(params[1].equals("getReward")){//个人中心领取奖励
			MarryService.getReward(this.uuid, toInt(params[2]));
		}
	}
}
