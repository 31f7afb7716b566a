/*
 * Holds the Avalon guard state that the scheduled Avalon tasks share, and saves it as one
 * comma-separated record in the player-service cache under a fixed key. At startup, init decodes
 * that record, lets the restored status correct any times left stale by the shutdown, and then
 * schedules four timers from cron expressions. When the armies handed in reach 20000, openAvalon
 * moves the status from NOT_OPEN to OPEN and makes the top-ranked tong the guard. Role queries
 * compare a tong id with the guard id, the challenger id and the challenger's league tong. flush
 * and decode must keep the same field order.
 */
package mmo.tong;

import common.TimerManager;
import common.utils.CronExpression;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mmo.PlayerService;
import mmo.honour.HonourService;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.tong.schedule.AvalonAuctionSettleTask;
import mmo.tong.schedule.AvalonAuctionStartTask;
import mmo.tong.schedule.AvalonOpenInformTask;
import mmo.tong.schedule.AvalonStartPkTask;
import mmo.tong.schedule.AvalonTaxSettleTask;

import protocol.serverpackets.SCNotice;

/**
 * 阿瓦隆状态
 *
 */
public class AvalonGuardInfo {

	//启动竞拍cron表达式 每小时启动
	public final CronExpression startAuctionExpr = new CronExpression("0 0 0/1 * * ?");
	//结算竞拍cron表达式 每小时结算
	public final CronExpression settleAuctionExpr = new CronExpression("0 5 0/1 * * ?");
	//通知备战cron表达式 每小时通知
	public final CronExpression preparePkExpr = new CronExpression("0 10 0/1 * * ?");
	//结算上缴 每天
	public final CronExpression settleTaxExpr = new CronExpression("30 59 23 * * ?");

	/**
	 * Cache key under which flush writes the record and init reads it back.
	 */
	private final String AVALON_GUARD_KEY = "Avalon_Guard";
	//阿瓦隆状态
	public AtomicReference<AvalonStatus> statusHolder = new AtomicReference<AvalonStatus>(AvalonStatus.NOT_OPEN);
	//守护需要上交的兵团数量
	public AtomicInteger armCount = new AtomicInteger();
	//守护帮会的id
	public long guardTongId = 0;
	//挑战帮会id
	public long pkTongId = 0;
	//挑战帮会的上交兵团人气
	public int pkTongAuctionPularity = 0;
	//开启阿瓦隆时延迟的竞拍轮数
	public AtomicInteger delayAuctionRound = new AtomicInteger(0);
	//开始竞拍时间
	public long startAuctionTime;
	//结束竞拍时间
	public long endAuctionTime;
	//阿瓦隆pk时间
	public long pkTime = 0;
	//阿瓦隆开启时间
	public long avalonOpenTime;
	//开始争夺时间
	public long startGuardTime;
	//每天上交的
	public AtomicInteger todayTax = new AtomicInteger();
	//累计上缴的兵团数量
	public int addUpTax;
	//上次结算时间
	public long lastSettleTaxTime;

	//通知阿瓦隆开启定时任务
	public ScheduledFuture<?> avalonOpenInformSf;

	//开始竞拍定时任务
	public ScheduledFuture<?> startAuctionSf;
	//结算竞拍定时任务
	public ScheduledFuture<?> settleAuctionSf;
	//准备pk定时任务
	public ScheduledFuture<?> startPkSf;
	//上缴流程
	public ScheduledFuture<?> settleTaxSf;
	//提示快上缴完了
	public AtomicBoolean armProgressinform = new AtomicBoolean(false);
	
	public AvalonGuardInfo() {
	}

	/**
	 * 刷新
	 */
	public void flush(){
		// The append order is the positional layout that decode reads, from index 0 (status id) to
		// index 12 (start-auction time). New fields added only at the end keep older, shorter
		// records decodable.
		StringBuilder sb=new StringBuilder();
		sb.append(statusHolder.get().getStatusId()).append(",");//状态id
		sb.append(guardTongId).append(",");
		sb.append(pkTongId).append(",");
		sb.append(armCount.get()).append(",");
		sb.append(addUpTax).append(",");
		sb.append(avalonOpenTime).append(",");
		sb.append(pkTongAuctionPularity).append(",");
		// todayTax and delayAuctionRound are appended as AtomicInteger objects, whose toString
		// gives the current decimal value.
		sb.append(todayTax).append(",");
		sb.append(lastSettleTaxTime).append(",");
		sb.append(delayAuctionRound).append(",");
		sb.append(pkTime).append(",");
		sb.append(startGuardTime).append(",");
		sb.append(startAuctionTime);
		PlayerService.setOtherCache(AVALON_GUARD_KEY,sb.toString());
	}

	/**
	 * 解码
	 * @param rawInfoStr
	 */
	public void decode(String rawInfoStr){
		// A blank or missing record leaves every field at its initial value, so the status stays
		// NOT_OPEN.
		if(StringUtils.isBlank(rawInfoStr)){
			return;
		}
		String[] attr=rawInfoStr.split(",");
		// The numeric id is mapped through AvalonStatus.valueOf(int), not through the enum's name
		// lookup.
		AvalonStatus status=AvalonStatus.valueOf(Integer.parseInt(attr[0]));
		statusHolder.set(status);
		guardTongId =Long.parseLong(attr[1]);
		pkTongId =Long.parseLong(attr[2]);
		armCount.set(Integer.parseInt(attr[3]));
		addUpTax =Integer.parseInt(attr[4]);
		avalonOpenTime=Long.parseLong(attr[5]);
		pkTongAuctionPularity=Integer.parseInt(attr[6]);
		todayTax.set(Integer.parseInt(attr[7]));
		lastSettleTaxTime=Long.parseLong(attr[8]);
		delayAuctionRound.set(Integer.parseInt(attr[9]));
		this.setPkTime(Long.parseLong(attr[10]));
		// Indices 11 and 12 are read only when present, so an 11-field record still decodes; the
		// start-guard and start-auction times then keep their current values.
		if(attr.length>=12){
			setStartGuardTime(Long.parseLong(attr[11]));
		}
		if(attr.length>=13){
			setStartAuctionTime(Long.parseLong(attr[12]));
		}
	}

	/**
	 * 服器启动初始化
	 */
	public void init() {
		// Exceptions from decoding or the stop-time handling are printed and timers are still
		// started. A blank stopTime skips the stop-time handling and starts the timers directly.
		String rawInfoStr= PlayerService.getOtherCache(AVALON_GUARD_KEY);
		try {
			decode(rawInfoStr);
			//处理上次服器关闭时的状态 保证不会出错吧
			String stopTimeStr=PlayerService.getOtherCache("stopTime");
			if(StringUtils.isBlank(stopTimeStr)){
				startAvalonTimerTask();
				return;
			}
			Calendar serverStopTime=Calendar.getInstance();
			serverStopTime.setTimeInMillis(Long.parseLong(stopTimeStr.trim()));
			// The restored status moves its own stale times, and may change the status, against
			// the stored stop time before the timers are scheduled, so the tasks start from the
			// corrected values.
			statusHolder.get().serverStartHandle(serverStopTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		startAvalonTimerTask();
	}
	
	/**
	 * 根据数据计算并开启阿瓦隆的任务
	 */
	public void startAvalonTimerTask(){
		// Each delay is the milliseconds from now to the expression's next firing. For example, at
		// 14:03:00 the auction start fires next at 15:00:00 (3,420,000 ms) and the settlement at
		// 14:05:00 (120,000 ms). The null checks create only timers that are not yet set, so a
		// call from openAvalon after init schedules nothing twice.
		Date now=new Date();
		Date next=settleTaxExpr.getNextValidTimeAfter(now);
		if(settleTaxSf==null){
			// Tax settlement first runs at the next 23:59:30 and then repeats every 1440 minutes
			// (86,400,000 ms); the other three timers are given no period.
			settleTaxSf= TimerManager.scheduleMany(new AvalonTaxSettleTask(), next.getTime()-now.getTime(),1440*60*1000, TimeUnit.MILLISECONDS);
		}
		if(startAuctionSf==null){
			next=startAuctionExpr.getNextValidTimeAfter(now);
			startAuctionSf= TimerManager.scheduleManyOne(new AvalonAuctionStartTask(), next.getTime()-now.getTime(), TimeUnit.MILLISECONDS);
		}
		if(settleAuctionSf==null){
			next=settleAuctionExpr.getNextValidTimeAfter(now);
			settleAuctionSf= TimerManager.scheduleManyOne(new AvalonAuctionSettleTask(), (next.getTime()-now.getTime()), TimeUnit.MILLISECONDS);
		}
		if(startPkSf==null){
			next=preparePkExpr.getNextValidTimeAfter(now);
			startPkSf= TimerManager.scheduleManyOne(new AvalonStartPkTask(), (next.getTime()-now.getTime()), TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 清理所有定时任务
	 */
	public void clearAvalonTimerTask(){
		// Each future is cancelled with interruption, and its field is set to null so that a later
		// startAvalonTimerTask schedules it again. If cancel throws, the error is printed, that
		// field stays set, and the remaining timers are still cleared.
		if(startAuctionSf!=null){
			try {
				startAuctionSf.cancel(true);
				startAuctionSf=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(settleAuctionSf!=null){
			try {
				settleAuctionSf.cancel(true);
				settleAuctionSf=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(startPkSf!=null){
			try {
				startPkSf.cancel(true);
				startPkSf=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(settleTaxSf!=null){
			try {
				settleTaxSf.cancel(true);
				settleTaxSf=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取帮会阿瓦隆角色 1守护帮会 2攻击帮会 3支援帮会 0为无
	 * @param tongId
	 * @return
	 */
	public int getPkRole(long tongId){
		// Roles are checked in order guard, challenger, support, so a tong id that matches several
		// roles gets the first. For example, with guardTongId and pkTongId both 0, id 0 returns 1.
		if(tongId == guardTongId){
			return 1;
		}
		if(tongId == pkTongId){
			return 2;
		}
		TongBean helpTong = getHelpTong();
		if(helpTong != null && helpTong.getTongId() == tongId){
			return 3;
		}
		return 0;
	}
	
	/**
	 * Progress is measured against a fixed target of 20000 armies. The notice fires only on a call
	 * that crosses from below 0.9 to at least 0.9 while staying under 1, and only while
	 * armProgressinform can still be switched from false. For example, 17900 plus 200 goes from
	 * 0.895 to 0.905 and announces, while 17900 plus 2200 reaches 20100 and opens Avalon instead.
	 */
	public int incArmCount(int delta){
		//增加上交兵团前进度
		int current = armCount.get();
		double currentProgress = current / (double)20000;
		//增加上交兵团后进度
		int next = armCount.addAndGet(delta);
		double nextProgress = next / (double)20000;
		
		if(nextProgress  >= 0.9 && currentProgress < 0.9 && nextProgress < 1 && armProgressinform.compareAndSet(false, true)){
			//快达到20000时 发送公告
			StringBuilder sb = new StringBuilder();
			
			List<TongBean> rankList = TongService.getArmRankList();
			int size = rankList.size();
			// The rank text covers at most the top five tongs and stops at the first one whose
			// paid count is zero.
			int n = size > 5 ? 5 : size;
			for (int i = 0; i < n; i++) {
				TongBean tong = rankList.get(i);
				if(tong.getPayArmCount().get() == 0){
					break;
				}
				sb.append(I18n.c("avalon.payarm.soon.finish.inform.rankinfo",(i+1),tong.getTongName(),tong.getPayArmCount().get()));
			}
			// Drops the last character of the joined rank text before it goes into the notice.
			sb.deleteCharAt(sb.length() - 1);
			String inform=I18n.c("avalon.payarm.soon.finish.inform",ItemService.getItem(120001).getName(),sb.toString());
			SCNotice.announcement(MapService.getAllPlayerUuids(), inform);
		}
		
		// Every call that ends at or above 20000 calls openAvalon; its status compareAndSet means
		// only the first such call does any work.
		if(next >= 20000){
			openAvalon();
		}
		return next;
	}
	
	/**
	 * 获取累计开启多少天了
	 * @return
	 */
	public int getAddUpGuardDays(){
		//不为空 只有早期开服的时候可能为空 然后阿瓦隆每天上缴一次兵团所以默认为阿瓦隆开启时间
		if(startGuardTime == 0){
			// The fallback writes the open time into startGuardTime, so later calls and flush use
			// it.
			startGuardTime = avalonOpenTime;
		}
		int curDay = 0;
		if(!DateUtils.isToday(new Date(startGuardTime))){
			// diff is the time from startGuardTime to the next multiple of 86,400,000 ms since the
			// epoch. Days are then counted up from that boundary. For example, a start 14 h before
			// the boundary and a call 33 h after it gives ceil(1.375) = 2. While the start is
			// today, the result is 0.
			long diff = 24*3600*1000 - (startGuardTime % (24*3600*1000));
			int day = (int)Math.ceil((System.currentTimeMillis() - (startGuardTime + diff)) / (24*3600*1000D));
			curDay = day;
		}
		return curDay;
	}
	
	/**
	 * 获取守护帮会
	 * @return
	 */
	public TongBean getGuardTong(){
		return TongService.getTongByTongId(guardTongId);
	}

	/**
	 * 获取pk帮会
	 * @return
	 */
	public TongBean getPkTong(){
		return TongService.getTongByTongId(pkTongId);
	}

	/**
	 * 获取支援帮会
	 * @return
	 */
	public TongBean getHelpTong(){
		// Without a challenger there is no support tong; otherwise the support tong is the
		// challenger's league tong.
		TongBean pkTong=getPkTong();
		if(pkTong==null){
			return null;
		}
		return pkTong.getLeagueTong();
	}

	/**
	 * 唯一守护帮会id判断
	 * @param tongId
	 * @return
	 */
	public boolean isGuardTong(long tongId){
		if(guardTongId ==tongId){
			return true;
		}
		return false;
	}

	/**
	 * 唯一挑战帮会判断
	 * @param tongId
	 * @return
	 */
	public boolean isPkTong(long tongId){
		if(pkTongId ==tongId){
			return true;
		}
		return false;
	}

	/**
	 * 支援帮会判断
	 * @param tongId
	 * @return
	 */
	public boolean isHelpTong(long tongId){
		TongBean helpTong=getHelpTong();
		if(helpTong!=null && helpTong.getTongId()==tongId){
			return true;
		}
		return false;
	}

	/**
	 * 正式开启阿瓦隆
	 */
	public void openAvalon(){
		List<TongBean> tongList = TongService.getArmRankList();
		// The guard is taken from the head of the arm ranking list, which is read before the
		// status check. The compareAndSet from NOT_OPEN to OPEN lets only one caller continue; in
		// any other status the method returns and changes nothing.
		TongBean guardTong = tongList.get(0);
		
		if(!getStatusHolder().compareAndSet(AvalonStatus.NOT_OPEN, AvalonStatus.OPEN)){
			return;
		}

		guardTongId = guardTong.getTongId();
		setAvalonOpenTime(System.currentTimeMillis());
		setStartGuardTime(System.currentTimeMillis());
		
		//记录下次开始竞拍的时间
		Date nextStartAutctionTime = getStartAuctionExpr().getNextValidTimeAfter(new Date());
		// If the next hourly auction start still falls today, it is skipped and counted in
		// delayAuctionRound, and the slot after it is stored. For example, opening at 15:20 finds
		// 16:00, which is today, so 17:00 is stored; opening at 23:20 finds tomorrow's 00:00 and
		// keeps it.
		if(DateUtils.isToday(nextStartAutctionTime)){
			getDelayAuctionRound().incrementAndGet();
			nextStartAutctionTime = getStartAuctionExpr().getNextValidTimeAfter(nextStartAutctionTime);
		}
		setStartAuctionTime(nextStartAutctionTime.getTime());

		//启动阿瓦隆的定时任务
		startAvalonTimerTask();

		//通知开启阿瓦隆
		informAvalonOpen(nextStartAutctionTime);
		// Title 22 goes only to members who are online, but every member gets the mail. A failure
		// for one member is printed and the loop goes on to the next.
		List<TongMember> members = guardTong.getTongMmemberList();
		for (TongMember mb : members) {
			try {
				//发送称号
				if(PlayerService.isOnline(mb.getUuid())){
					HonourService.completeHonour(mb.getUuid(), 22);
				}
				//发送邮件
				MailService.sendSystemMailByUuid(mb.getUuid(), I18n.c("avalon.open.mail.title"),I18n.c("avalon.open.mail.content"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		GameLogs.logs(51, "openavalon", guardTong.getTongId(), guardTong.getPayArmCount().get());
	}

	/**
	 * 通知阿瓦隆开启
	 */
	public void informAvalonOpen(Date nextStartAutctionTime){
		try {
			// The announced fight time is the first preparation slot after the first auction
			// start, so an auction at 17:00 gives 17:10. The inform task runs at once on the
			// calling thread, and any exception is printed so the notice is skipped.
			Date nextPkTime = getPreparePkExpr().getNextValidTimeAfter(nextStartAutctionTime);
			TongBean guardTong = getGuardTong();
			String inform = I18n.c("avalon.open.inform",
					guardTong.getTongName(),
					guardTong.getPayArmCount().get(),
					DateUtils.formatDate(nextStartAutctionTime.getTime(), "yyyy-MM-dd HH:mm"),
					DateUtils.formatDate(nextPkTime.getTime(), "yyyy-MM-dd HH:mm"));
			new AvalonOpenInformTask(nextStartAutctionTime, inform).run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 阿瓦隆是否已经开启
	 * @return
	 */
	public boolean isAvalonOpen(){
		// Every status except NOT_OPEN counts as open, including the auction and fight phases.
		if(getStatusHolder().get() != AvalonStatus.NOT_OPEN){
			return true;
		}
		return false;
	}

	/**
	 * 累计上交增加
	 * @param tax
	 */
	public void incAddUpTax(int tax){
		// A plain int addition, not atomic like todayTax.
		addUpTax += tax;
	}

	/**
	 * 是阿瓦隆守护帮会成员
	 * @param uuid
	 * @return
	 */
	public boolean isGuardTongMember(long uuid){
		// A player without a tong is not a guard member.
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if(tong != null && tong.getTongId() == getGuardTongId()){
			return true;
		}
		return false;
	}

	public long getGuardTongId() {
		return guardTongId;
	}

	public void setGuardTongId(long guardTongId) {
		this.guardTongId = guardTongId;
	}

	public AtomicInteger getArmCount() {
		return armCount;
	}

	public void setArmCount(AtomicInteger armCount) {
		this.armCount = armCount;
	}

	public int getAddUpTax() {
		return addUpTax;
	}

	public void setAddUpTax(int addUpTax) {
		this.addUpTax = addUpTax;
	}

	public long getAvalonOpenTime() {
		return avalonOpenTime;
	}

	public void setAvalonOpenTime(long avalonOpenTime) {
		this.avalonOpenTime = avalonOpenTime;
	}

	public long getStartAuctionTime() {
		return startAuctionTime;
	}

	public void setStartAuctionTime(long startAuctionTime) {
		this.startAuctionTime = startAuctionTime;
	}

	public long getPkTime() {
		return pkTime;
	}

	public void setPkTime(long pkTime) {
		this.pkTime = pkTime;
	}

	public long getPkTongId() {
		return pkTongId;
	}

	public void setPkTongId(long pkTongId) {
		this.pkTongId = pkTongId;
	}

	public AtomicInteger getTodayTax() {
		return todayTax;
	}

	/**
	 * Unlike setArmCount, this writes into the existing counter instead of replacing it.
	 */
	public void setTodayTax(int todayTax) {
		this.todayTax.set(todayTax);
	}

	public long getLastSettleTaxTime() {
		return lastSettleTaxTime;
	}
	
	public void setLastSettleTaxTime(long lastSettleTaxTime) {
		this.lastSettleTaxTime = lastSettleTaxTime;
	}
	
	public long getStartGuardTime() {
		return startGuardTime;
	}
	
	public void setStartGuardTime(long startGuardTime) {
		this.startGuardTime = startGuardTime;
	}

	public ScheduledFuture<?> getStartAuctionSf() {
		return startAuctionSf;
	}

	public void setStartAuctionSf(ScheduledFuture<?> startAuctionSf) {
		this.startAuctionSf = startAuctionSf;
	}

	public ScheduledFuture<?> getSettleAuctionSf() {
		return settleAuctionSf;
	}

	public void setSettleAuctionSf(ScheduledFuture<?> settleAuctionSf) {
		this.settleAuctionSf = settleAuctionSf;
	}

	public ScheduledFuture<?> getStartPkSf() {
		return startPkSf;
	}

	public void setStartPkSf(ScheduledFuture<?> startPkSf) {
		this.startPkSf = startPkSf;
	}

	public ScheduledFuture<?> getAvalonOpenInformSf() {
		return avalonOpenInformSf;
	}

	public void setAvalonOpenInformSf(ScheduledFuture<?> avalonOpenInformSf) {
		this.avalonOpenInformSf = avalonOpenInformSf;
	}

	public long getEndAuctionTime() {
		return endAuctionTime;
	}

	public void setEndAuctionTime(long endAuctionTime) {
		this.endAuctionTime = endAuctionTime;
	}

	public int getPkTongAuctionPularity() {
		return pkTongAuctionPularity;
	}

	public void setPkTongAuctionPularity(int pkTongAuctionPularity) {
		this.pkTongAuctionPularity = pkTongAuctionPularity;
	}

	public AtomicReference<AvalonStatus> getStatusHolder() {
		return statusHolder;
	}

	public CronExpression getStartAuctionExpr() {
		return startAuctionExpr;
	}

	public CronExpression getSettleAuctionExpr() {
		return settleAuctionExpr;
	}

	public CronExpression getPreparePkExpr() {
		return preparePkExpr;
	}

	public CronExpression getSettleTaxExpr() {
		return settleTaxExpr;
	}

	public AtomicInteger getDelayAuctionRound() {
		return delayAuctionRound;
	}

	public void setDelayAuctionRound(AtomicInteger delayAuctionRound) {
		this.delayAuctionRound = delayAuctionRound;
	}

	public ScheduledFuture<?> getSettleTaxSf() {
		return settleTaxSf;
	}

	public void setSettleTaxSf(ScheduledFuture<?> settleTaxSf) {
		this.settleTaxSf = settleTaxSf;
	}

}
