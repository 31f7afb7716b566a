/*
 * Lists the Avalon phases with their saved numeric ids, and gives each phase a startup hook that
 * AvalonGuardInfo.init calls on the restored status with the last server stop time. The overrides
 * move stale auction and fight times to the next cron slot, refund auction bids and mail tong
 * leaders about delays. NOT_OPEN keeps the empty default.
 */
package mmo.tong;

import common.utils.DateUtils;
import common.utils.I18n;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mmo.PlayerService;
import mmo.mail.MailService;

/**
 * 阿瓦隆状态
 *
 */
public enum AvalonStatus {

	//默认状态，即阿瓦隆无任何帮会
	NOT_OPEN(0){},
	//开启状态，即阿瓦隆已经有一个帮会开启了
	OPEN(1){
		@Override
		public void serverStartHandle(Calendar serverStopTime){
			AvalonGuardInfo avalonInfo=TongService.getAvalonGuardInfo();
            Date now = new Date();
			//如果已经过了记录的开始竞拍时间 原地排期
			if(now.after(new Date(avalonInfo.getStartAuctionTime()))){
				//原地排期下次竞拍时间
				Date nextAuctionTime=avalonInfo.getStartAuctionExpr().getNextValidTimeAfter(now);
				avalonInfo.setStartAuctionTime(nextAuctionTime.getTime());
			}
		}
	},
	//竞拍
	AUCTION(2){
		@Override
		public void serverStartHandle(Calendar serverStopTime){
			//更改竞拍时间
			AvalonGuardInfo avalonInfo=TongService.getAvalonGuardInfo();
			// The comparison uses the first settlement slot after the stop. For example, a stop at
			// 14:02 gives 14:05: a restart at 14:30 refunds every positive auction popularity,
			// clears it, mails each host and returns to OPEN, while a restart at 14:04 changes
			// nothing.
			Date settleAuctionTime=avalonInfo.getSettleAuctionExpr().getNextValidTimeAfter(serverStopTime.getTime());
			Date now=new Date();
			if(now.after(settleAuctionTime)){
				//已经过了停服后的竞拍结算时间
				List<TongBean> tongs=TongService.getAllTong();
				//对所有帮会进行竞拍上交退还
				for(TongBean tong : tongs){
					try {
						int popularity=tong.getAuctionPopularity();
						if(popularity>0){
							tong.incPopularity(popularity, "avalonExpireReturn");
							tong.setAuctionPopularity(0);
							MailService.sendSystemMailByUuid(tong.getHostId(), I18n.c("avalon.auction.return.mail.title"),
									I18n.c("avalon.auction.return.mail.content",PlayerService.getPlayerName(tong.getHostId())));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				//此时更改当前状态为OPEN
				TongService.getAvalonGuardInfo().getStatusHolder().set(AvalonStatus.OPEN);
				//原地排期 下次竞拍时间
				Date nextAuctionTime=avalonInfo.getStartAuctionExpr().getNextValidTimeAfter(now);
				avalonInfo.setStartAuctionTime(nextAuctionTime.getTime());
			}
		}
	},
	//进入挑战的准备状态
	WAIT_PK(3){
		@Override
		public void serverStartHandle(Calendar serverStopTime){
			//如果已经过了准备期
			AvalonGuardInfo avalonInfo=TongService.getAvalonGuardInfo();
			Date now=new Date();
			// Only after the stored fight time has passed does this reuse PREPARE_PK's handling;
			// before that, WAIT_PK and the fight time stay unchanged.
			if(now.after(new Date(avalonInfo.getPkTime()))){
				AvalonStatus.PREPARE_PK.serverStartHandle(serverStopTime);
			}
		}
	},
	//准备挑战阶段 中间通知了一次 做了处理 直接按开始处理
	PREPARE_PK(4){
		@Override
		public void serverStartHandle(Calendar serverStopTime){
			//停服期间 可能通知修改过
			AvalonGuardInfo avalonInfo= TongService.getAvalonGuardInfo();
			// The status is always set to WAIT_PK. The fight time moves to the next preparation
			// slot after now, and each leader is mailed both the old and the new time.
			avalonInfo.getStatusHolder().set(AvalonStatus.WAIT_PK);
			//如果算上上次服器关闭前已经通知过1次 或者两次了 不可能通知三次 这里管他是否通知过 我只通知
			String originalPkTimeStr=DateUtils.formatDate(avalonInfo.getPkTime(),"yyyy-MM-dd HH:mm");
			Date now=new Date();
			Date nextPkTime=avalonInfo.getPreparePkExpr().getNextValidTimeAfter(now);
			avalonInfo.setPkTime(nextPkTime.getTime());
			String nextPkTimeStr= DateUtils.formatDate(nextPkTime.getTime(),"yyyy-MM-dd HH:mm");
			//通知守护帮会、挑战帮会、支援帮会的帮主延迟了 原定时间改成新的挑战时间
			List<Long> hostUuids=new ArrayList<>();
			TongBean guardTong=avalonInfo.getGuardTong();
			// The guard and challenger leaders are always added; the support leader is added only
			// if a league tong exists.
			hostUuids.add(guardTong.getHostId());
			TongBean pkTong=avalonInfo.getPkTong();
			hostUuids.add(pkTong.getHostId());
			TongBean helpTong=pkTong.getLeagueTong();
			if(helpTong!=null){
				hostUuids.add(helpTong.getHostId());
			}
			for(Long uuid : hostUuids){
				//通知
				MailService.sendSystemMailByUuid(uuid,I18n.c("avalon.pk.delay.mail.title"),
						I18n.c("avalon.pk.delay.mail.content",PlayerService.getPlayerName(uuid),originalPkTimeStr,nextPkTimeStr));
			}
		};
	},

	//挑战阶段
	PKING(5){
		@Override
		public void serverStartHandle(Calendar serverStopTime){
			//如果在挑战阶段  原地排程
			PREPARE_PK.serverStartHandle(serverStopTime);
		}
	};
	
	private final int statusId;
	
	private AvalonStatus(int statusId){
		this.statusId = statusId;
	}

	/**
	 * 服器启动时各个状态的处理(主要处理状态和定时任务的交合处理，如竞拍状态时 如果过了竞拍时间这个时候把人家排程了)
	 * 各状态按需重写
	 * @param serverStopTime 上次服器关闭时的时间
	 */
	public void serverStartHandle(Calendar serverStopTime){

	}

	public int getStatusId() {
		return statusId;
	}
	
	/**
	 * Maps the saved numeric ids 0 to 5 back to constants; any other id yields null.
	 */
	public static AvalonStatus valueOf(int status){
		switch (status) {
		case 0:return NOT_OPEN;
		case 1:return OPEN;
		case 2:return AUCTION;
		case 3:return WAIT_PK;
		case 4:return PREPARE_PK;
		case 5:return PKING;
		}
		return null;
	}
	
}
