/*
 * Holds one tong's state in the tong-versus-tong challenge: a numeric status, the target tong,
 * stakes, protection and schedule times, and a weekly count of declarations, plus a timer handle
 * for the current phase. encode writes the persistent fields as one comma-separated line and
 * decode rebuilds an instance from it, so the two must keep the same field order.
 * getDeclarePkCount resets the weekly count lazily, and incrementDeclarePkCount and
 * decrementDeclarePkCount read through it so that reset happens first. toFree returns the instance
 * to status 0 and cancels any pending timer.
 */
package mmo.tong;

import common.utils.DateUtils;
import common.utils.I18n;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.utils.Def;
import mmo.utils.UtilsTool;

public class TongPkInfo {

	/**
	 * pk状态（无状态、发起报名、等待响应、已响应、等待pk时间）
	 */
	private AtomicInteger pkStatus = new AtomicInteger(0);

	/** 报名客户目标门派Id */
	private long targetTongId = -1;
	/** 押金 */
	private int moneyStake;
	private int wealthStake;
	
	/**
	 * Encoded as the 14th and last field, so strings with 13 or fewer fields decode it as 0.
	 */
	private int popularityStake;
	/** 定时器 */
	private ScheduledFuture<?> sf = null;
	/** 比武房间id */
	private int pkRoomId = -1;
	/** 阵营 */
	private int fightCamp = -1;
	/**发起报名时间*/
	private long declarePkTime;
	/**保护时间*/
	private long protectEndTime;
	/**第二阶段开始时间*/
	private long pkTime;
	/**是发起者还是响应者*/
	private boolean request = false;
	/**记录个帮派在进入等待pk的状态过程中一共报名帮派的次数*/
	private int declarePkCount;
	/**最后报名对战的时间*/
	private long lastDeclarePkTime;
	
	
	/**
	 * These three totals are encoded as fields 10 to 12, decode to 0 when absent, and are cleared
	 * by toFree.
	 */
	private int addUpMoney;
	private int addUpWealth;
	private int addUpPopularity;

	/**
	 * Looks the tong up through TongService by targetTongId on every call rather than holding a
	 * reference.
	 */
	public TongBean getTargetTong() {
		return TongService.getTongByTongId(targetTongId);
	}
	/***
	 * 疆场军团判断剩余等待时间
	 * @return
	 */
	public long getLeftResponsePkTime() {
		// Only statuses 1 and 2, while a declaration is still unanswered, have a response window;
		// any other status reports 0.
		int curStatus = this.getPkStatus().get();
		if (curStatus != 2 && curStatus != 1)
			return 0;
		
		// Remaining time is the window minus the time elapsed since declarePkTime, floored at 0;
		// with a 600000 ms window declared 200000 ms ago it returns 400000.
		long left = Def.tong_pk_receive_expire - (System.currentTimeMillis() - declarePkTime);
		return left > 0 ? left : 0;
	}
	
	/***
	 * 疆场军团增加保护时间
	 * @param time
	 */
	public void incProtectTime(long time) {
		// Protection still running is extended from its current end, otherwise it starts from now:
		// 5 minutes left plus 10 gives 15 minutes, while an expired one plus 10 ends 10 minutes
		// from now.
		if (protectEndTime > System.currentTimeMillis())
			protectEndTime += time;
		else
			protectEndTime = System.currentTimeMillis() + time;
	}
	
	/***
	 * 判断疆场军团是否在保护中
	 * @return
	 */
	public boolean isInProtect() {
		if (this.protectEndTime - System.currentTimeMillis() > 0)
			return true;// 保护状态中...
		return false;// 不在保护中
	}
	
	
	
	/***
	 * 疆场军团释放pk信息
	 */
	public void toFree() {
		// declarePkTime, protectEndTime, declarePkCount and lastDeclarePkTime are left as they
		// are, so protection and the weekly declaration count survive a reset.
		pkStatus.set(0); 
		targetTongId = -1;
		moneyStake = 0;
		wealthStake = 0;
		popularityStake = 0;
		pkRoomId = -1;
		fightCamp = -1;
		pkTime = 0;
		request = false;
		addUpMoney = 0;
		addUpPopularity = 0;
		addUpWealth = 0;
		
		// Cancels with interruption allowed, so a task that is already running is interrupted as
		// well as any future run.
		if (sf != null)
			sf.cancel(true);
	}

	public String getPkInfoDesc() {
		StringBuilder sb = new StringBuilder();

		// Statuses 1 to 4 each have their own text; 0 and any unknown value fall through to the
		// generic "none" text.
		switch (pkStatus.get()) {
		case 1:// 申请报名
			// Statuses 1 to 3 also name the target tong, so they go through getTargetTong and its
			// TongService lookup.
			sb.append(I18n.c("tong.pk.memo.request", DateUtils.formatDate(declarePkTime, "yyyy-MM-dd HH:mm"), this.getTargetTong().getTongName()));
			break;
		case 2:// 收到报名
			sb.append(I18n.c("tong.pk.memo.receive", DateUtils.formatDate(declarePkTime, "yyyy-MM-dd HH:mm"), this.getTargetTong().getTongName()));
			break;
		case 3:// 确定对战
			// A confirmed match shows the scheduled pkTime instead of the time the declaration was
			// made.
			sb.append(I18n.c("tong.pk.memo.wait", DateUtils.formatDate(pkTime, "yyyy-MM-dd HH:mm"), this.getTargetTong().getTongName()));
			break;
		case 4:
			sb.append(I18n.c("tong.pk.memo.prepare"));
			break;
		default:
			sb.append(I18n.c("common.none"));
		}

		return sb.toString();
	}

	public static TongPkInfo decode(String infoStr) {
		TongPkInfo info = new TongPkInfo();

		// Fields 0 to 8 are required: fewer than 9 parts throws ArrayIndexOutOfBoundsException,
		// and a non-numeric part throws NumberFormatException.
		String[] attr = infoStr.split(",");

		info.pkStatus.set(Integer.parseInt(attr[0]));
		info.setTargetTongId(Long.parseLong(attr[1]));
		info.setMoneyStake(Integer.parseInt(attr[2]));
		info.setWealthStake(Integer.parseInt(attr[3]));
		info.setProtectEndTime(Long.parseLong(attr[4]));
		// Only the value 1 means this tong made the declaration; any other number decodes as
		// false.
		info.setRequest(Integer.parseInt(attr[5]) == 1 ? true : false);
		info.setDeclarePkCount(Integer.parseInt(attr[6]));
		info.setLastDeclarePkTime(Long.parseLong(attr[7]));
		info.setDeclarePkTime(Long.parseLong(attr[8]));
		
		// Fields 9 to 13 are optional and default to 0 when absent, so shorter strings from before
		// those fields existed still decode.
		if (attr.length >= 10)
			info.setPkTime(Long.parseLong(attr[9]));
		if (attr.length >= 11)
			info.setAddUpMoney(Integer.parseInt(attr[10]));
		if (attr.length >= 12)
			info.setAddUpWealth(Integer.parseInt(attr[11]));
		if (attr.length >= 13)
			info.setAddUpPopularity(Integer.parseInt(attr[12]));
		if (attr.length >= 14)
			info.setPopularityStake(Integer.parseInt(attr[13]));
			
		return info;
	}

	/***
	 * 疆场军团编码
	 * 
	 * @return
	 */
	public String encode() {
		// Always writes all 14 fields in decode's order; pkRoomId, fightCamp and the timer are not
		// written, so a decoded instance starts with -1, -1 and null for them.
		StringBuilder sb = new StringBuilder();

		sb.append(pkStatus.get()).append(",");
		sb.append(targetTongId).append(",");
		sb.append(moneyStake).append(","); 
		sb.append(wealthStake).append(","); 
		sb.append(protectEndTime).append(",");
		sb.append((request ? 1 : 0)).append(",");
		sb.append(declarePkCount).append(",");
		sb.append(lastDeclarePkTime).append(",");
		sb.append(declarePkTime).append(",");
		sb.append(pkTime).append(",");
		sb.append(addUpMoney).append(",");
		sb.append(addUpWealth).append(",");
		sb.append(addUpPopularity).append(",");
		sb.append(popularityStake);
		return sb.toString();
	}
	
	/***
	 * 疆场军团达到报名上限
	 * @return
	 */
	public boolean isReachDeclarePkCountLimit() {
		// Goes through getDeclarePkCount, so a count left from an earlier week is reset before the
		// limit of 3 is compared.
		if (getDeclarePkCount() >= 3) {
			return true;
		}
		return false;
	}

	public long getTargetTongId() {
		return targetTongId;
	}

	public void setTargetTongId(long targetTongId) {
		this.targetTongId = targetTongId;
	}

	/**
	 * Returns the shared AtomicInteger itself, so callers can change the status atomically in
	 * place; setPkStatus swaps in a different object instead.
	 */
	public AtomicInteger getPkStatus() {
		return pkStatus;
	}

	
	
	public void setPkStatus(AtomicInteger pkStatus) {
		this.pkStatus = pkStatus;
	}

	public int getMoneyStake() {
		return moneyStake;
	}

	public void setMoneyStake(int moneyStake) {
		this.moneyStake = moneyStake;
	}

	
	public int getWealthStake() {
		return wealthStake;
	}
	public void setWealthStake(int wealthStake) {
		this.wealthStake = wealthStake;
	}
	public ScheduledFuture<?> getSf() {
		return sf;
	}

	public void setSf(ScheduledFuture<?> sf) {
		this.sf = sf;
	}

	public int getPkRoomId() {
		return pkRoomId;
	}

	public void setPkRoomId(int pkRoomId) {
		this.pkRoomId = pkRoomId;
	}

	public int getFightCamp() {
		return fightCamp;
	}

	public void setFightCamp(int fightCamp) {
		this.fightCamp = fightCamp;
	}

	public long getDeclarePkTime() {
		return declarePkTime;
	}

	public void setDeclarePkTime(long declarePkTime) {
		this.declarePkTime = declarePkTime;
	}

	public long getProtectEndTime() {
		return protectEndTime;
	}

	public void setProtectEndTime(long protectEndTime) {
		this.protectEndTime = protectEndTime;
	}

	public long getPkTime() {
		return pkTime;
	}

	public void setPkTime(long pkTime) {
		this.pkTime = pkTime;
	}

	public boolean isRequest() {
		return request;
	}

	public void setRequest(boolean request) {
		this.request = request;
	}

	public int getDeclarePkCount() {
		// When UtilsTool.isThisWeek reports the last declaration outside the current week, the
		// count returns to 0 on this read.
		if (!UtilsTool.isThisWeek(lastDeclarePkTime)) {
			declarePkCount = 0;
			// Moving lastDeclarePkTime to now makes the reset happen only once; later reads in the
			// same week keep the count.
			lastDeclarePkTime = System.currentTimeMillis();
		}
		
		return declarePkCount;
	}

	public void setDeclarePkCount(int declarePkCount) {
		this.declarePkCount = declarePkCount;
	}
	
	public void incrementDeclarePkCount() {
		int count = this.getDeclarePkCount();
		
		// The count is capped at 3, the same limit isReachDeclarePkCountLimit checks, so 3 stays
		// 3, and each call moves lastDeclarePkTime to now.
		if (++count > 3)
			count=3;
		
		this.declarePkCount = count;
		this.lastDeclarePkTime = System.currentTimeMillis();
	}
	
	public void decrementDeclarePkCount() {
		int count = this.getDeclarePkCount();
		
		// Floored at 0, so 0 stays 0; lastDeclarePkTime is not touched here.
		if (--count < 0)
			count = 0;
		
		this.declarePkCount = count;
	}

	public long getLastDeclarePkTime() {
		return lastDeclarePkTime;
	}

	public void setLastDeclarePkTime(long lastDeclarePkTime) {
		this.lastDeclarePkTime = lastDeclarePkTime;
	}

	public int getAddUpMoney() {
		return addUpMoney;
	}

	public void setAddUpMoney(int addUpMoney) {
		this.addUpMoney = addUpMoney;
	}

	public int getAddUpWealth() {
		return addUpWealth;
	}

	public void setAddUpWealth(int addUpWealth) {
		this.addUpWealth = addUpWealth;
	}
	
	public int getAddUpPopularity() {
		return addUpPopularity;
	}
	
	public void setAddUpPopularity(int addUpPopularity) {
		this.addUpPopularity = addUpPopularity;
	}
	public int getPopularityStake() {
		return popularityStake;
	}
	
	public void setPopularityStake(int popularityStake) {
		this.popularityStake = popularityStake;
	}

	
}
