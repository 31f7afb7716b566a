/*
 * Runs the duel handshake between two players: request sends the target a box whose actions name
 * ok or reject along with the requester's uuid. laseRequestCompareTime is both the requester's 30
 * s cooldown and the window in which a reply counts. On ok both clients start a countdown, and 5 s
 * later each player's compareUuid is set to the other.
 */
package cmd;

import common.TimerManager;
import common.utils.I18n;

import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.social.FriendService;
import mmo.utils.UUID;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCNotice;

/**
 * 过招
 */
public class CmdCompare extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		String step = params[1];

		if ("request".equals(step)) { //请求过招
			long tagerUuid = toUuid(params[2]);
			final Player my = PlayerService.getPlayer(this.uuid);
			// A request 20 s after the last one is refused, while one after 30 s passes. The time
			// is stamped only once chackCanCompare allows the request.
			if (System.currentTimeMillis()-my.laseRequestCompareTime<30000L) {
				SCNotice.notice(uuid, I18n.c("pk.compare.wait"));
				return;
			}

			if (FriendService.isInBlackList( tagerUuid,my.getUuid())) {
				SCNotice.notice(uuid, I18n.c("master.status.isBusiness1", PlayerService.getPlayerName(tagerUuid)));
				return;
			}
			if(PlayerService.chackCanCompare(this.uuid,tagerUuid)){
				my.laseRequestCompareTime = System.currentTimeMillis();
				SCNotice.msgBox(tagerUuid, I18n.c("pk.compare.meet",my.getLv(),my.getName(),my.getJobName()), "compare:ok:" + this.uuid, "compare:reject:" + this.uuid);
				SCNotice.notice(uuid, I18n.c("pk.compare.reqsuc"));
			}
		}else if("reject".equals(step)){ //拒绝
			long tagerUuid = toLong(params[2]);
			if(!PlayerService.isOnline(tagerUuid)) return;
			Player tg = PlayerService.getPlayer(tagerUuid);
			// A reject arriving more than 30 s after the request is dropped, so the requester gets
			// no notice.
			if(System.currentTimeMillis()-tg.laseRequestCompareTime>30*1000) return;
			String p = PlayerService.getPlayerName(this.uuid);
			SCNotice.notice(tagerUuid,I18n.c("pk.compare.reject", p ));
		}else if("ok".equals(step)){ //接受
			long tagerUuid = toLong(params[2]);
			final Player tg  =  PlayerService.getPlayer(tagerUuid);
			final Player my  =  PlayerService.getPlayer(this.uuid);
			//请求时间
			if(System.currentTimeMillis()-tg.laseRequestCompareTime>30*1000){
				SCNotice.notice(uuid,I18n.c("pk.compare.timeout") );
				return;
			}
			// Stamping both players here also starts a new 30 s cooldown for each of them.
			tg.laseRequestCompareTime = System.currentTimeMillis();
			my.laseRequestCompareTime = System.currentTimeMillis();
			if(PlayerService.chackCanCompare(tagerUuid,this.uuid)){
				SCNotice.start(tagerUuid);
				SCNotice.start(uuid);
				// The task looks both players up again when it runs, after the 5 s countdown.
				TimerManager.scheduleOne(new Runnable(){
					@Override
					public void run() {
						// 客户端需要倒计时5秒钟，打斗状态
						Player p = PlayerService.getPlayer(CmdCompare.this.uuid);
						Player t = PlayerService.getPlayer(tagerUuid);
						p.compareUuid = tagerUuid;
						t.compareUuid = CmdCompare.this.uuid;
						// 11: compare state update
						SCActorUpdate.update(CmdCompare.this.uuid, tagerUuid,11,1);
						SCActorUpdate.update(tagerUuid, CmdCompare.this.uuid,11,1);
						p.laseRequestCompareTime = System.currentTimeMillis();
						t.laseRequestCompareTime = System.currentTimeMillis();
					}
				},5,TimeUnit.SECONDS);
			}
		}else if("info".equals(step)){
			SCNotice.notice(uuid,String.valueOf(UUID.longToInt(uuid)));	
		}
	}
	

}
