/*
 * Holds one player's membership state (level, experience, expiry time, an unused-here online
 * value, last loss time, recharge count and reminder status) and moves it to and from a
 * comma-separated string. checkExpire is the periodic check. After expiry it resets the status to
 * 0 once and mails the player. It then deducts the level's daily loss for each whole day not yet
 * charged, calling VipService.checkLvDown after each deduction. Within 48 hours of expiry it sends
 * a single reminder by moving the status from 2 to 1.
 */
package mmo.vip;

import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import mmo.mail.MailService;
import mmo.templet.VipTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class VipInfo implements Serializable {
	private static final long serialVersionUID = -8999922108628964276L;
	private int lv;// vip等级
	private AtomicInteger exp = new AtomicInteger(0);// 会员经验
	private long expireTime;// 会元过期时间
	private int onlineExp;
	private AtomicLong lastLossExpTime = new AtomicLong(0);// 上次计算会员经验损失时间
	private int consumeTimes = 0;// 充值次数
	private AtomicInteger status = new AtomicInteger(0);// 0 未激活或已过期 1 已发送即将过期提醒 2 已激活

	/**
	 * Guards checkExpire so only one call runs at a time; it is released in the finally block.
	 */
	private AtomicBoolean mutexLock = new AtomicBoolean(false);

	public VipTemplate getVipTemplate() {
		return StaticData.getVipTemplate(lv);
	}

	public void checkExpire(long uuid) {
		// A call that finds the flag already set returns at once without waiting or doing any
		// work.
		if (mutexLock.compareAndSet(false, true)) {// 加锁
			try {
				if (lv <= 0) {
					return;
				}
				long now = System.currentTimeMillis();
				if (now > expireTime && exp.get() > 0) {// 会员卡过期且还在会员时
					// Only the call that moves status to 0 re-checks the title and sends the
					// expiry mail, so both happen once per expiry.
					if (status.compareAndSet(1, 0) || status.compareAndSet(2, 0)) {
						VipService.checkVipTitle(uuid);
						MailService.sendSystemMailByUuid(uuid, I18n.c("vip.mail.expire.title"),
								I18n.c("vip.mail.expire.content",
										DateUtils.formatDate(expireTime, "yyyy-MM-dd HH:mm")));
					}
					// 处理会员经验损失，补偿时间值不早于过期时间
					long lastLossExpTimeVal = lastLossExpTime.get();
					if (DateUtils.isToday(new Date(lastLossExpTimeVal))) {// 今天已经补偿过，不要重复补偿
						return;
					}
					// Stamping now before deducting means a second caller sees today's time and
					// stops at the isToday check above.
					if (getLastLossExpTime().compareAndSet(lastLossExpTimeVal, now)) {
						// Loss is never charged for days before expiry, even when the last stamp
						// is older.
						if (lastLossExpTimeVal < expireTime) {
							lastLossExpTimeVal = expireTime;
						}
						// Moves the start point to the midnight after it, so the day of expiry
						// itself is not charged.
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(lastLossExpTimeVal);
						cal.set(Calendar.HOUR_OF_DAY, 23);
						cal.set(Calendar.MINUTE, 59);
						cal.set(Calendar.SECOND, 59);
						cal.set(Calendar.MILLISECOND, 0);
						cal.add(Calendar.SECOND, 1);
						// Example: expiry on day D at 10:00 and now on D+3 at 09:00; the start
						// becomes D+1 00:00, the gap is 2 days 9 hours, and the ceiling gives 3
						// deductions. On the day of expiry the gap is negative, so nothing is
						// deducted.
						int expireDay = (int) Math.ceil((now - cal.getTimeInMillis()) / 1d / (24 * 3600 * 1000));
						// The template is fetched again on each pass because checkLvDown may have
						// lowered lv.
						for (int i = 0; i < expireDay; i++) {
							VipTemplate tp = StaticData.getVipTemplate(lv);
							exp.addAndGet(-tp.getPerDayLoss());// 会员经验损失
							GameLogs.logs(41, "incVipExp", uuid, "vip@expire", -tp.getPerDayLoss());
							VipService.checkLvDown(uuid, this);// 检测会员降级
						}
					}
				} else if (now + 48 * 3600 * 1000 > expireTime) {// 快过期了
					// Only status 2, set when a card is used, gets the reminder; moving it to 1
					// stops a second mail.
					if (status.get() == 2) {
						if (status.compareAndSet(2, 1)) {
							VipTemplate tp = StaticData.getVipTemplate(lv);
							MailService.sendSystemMailByUuid(uuid, I18n.c("vip.mail.expire.soon.title"),
									I18n.c("vip.mail.expire.soon.content",
											DateUtils.formatDate(expireTime, "yyyy-MM-dd HH:mm"), tp.getPerDayLoss()));

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mutexLock.set(false);// 去锁
			}
		}
	}

	public boolean isVip() {
		if (lv > 0 && expireTime > System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike isVip, this ignores the level, so a level-0 record with expiry 0 counts as expired.
	 */
	public boolean isExpire() {
		if (expireTime <= System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * A blank string gives a default record. Otherwise the string needs at least six fields in
	 * encode's order. A six-field string leaves the status at 0.
	 */
	public static VipInfo decode(String info) {
		VipInfo vip = new VipInfo();
		if (StringUtils.isNotBlank(info)) {
			String[] attr = info.split(",");
			vip.setLv(Integer.parseInt(attr[0]));
			vip.getExp().set(Integer.parseInt(attr[1]));
			vip.setExpireTime(Long.parseLong(attr[2]));
			vip.setOnlineExp(Integer.parseInt(attr[3]));
			vip.getLastLossExpTime().set(Long.parseLong(attr[4]));
			vip.setConsumeTimes(Integer.parseInt(attr[5]));
			if (attr.length > 6) {
				vip.status.set(Integer.parseInt(attr[6]));
			}
		}
		return vip;
	}

	/**
	 * Writes seven fields in the order decode reads them, so decode(encode()) rebuilds the same
	 * values.
	 */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		sb.append(lv).append(",");
		sb.append(exp.get()).append(",");
		sb.append(expireTime).append(",");
		sb.append(onlineExp).append(",");
		sb.append(lastLossExpTime.get()).append(",");
		sb.append(consumeTimes).append(",");
		sb.append(status.get());
		return sb.toString();
	}

	public int getOnlineExp() {
		return onlineExp;
	}

	public void setOnlineExp(int onlineExp) {
		this.onlineExp = onlineExp;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public AtomicInteger getExp() {
		return exp;
	}

	public void setExp(AtomicInteger exp) {
		this.exp = exp;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public int getConsumeTimes() {
		return consumeTimes;
	}

	public void setConsumeTimes(int consumeTimes) {
		this.consumeTimes = consumeTimes;
	}

	public AtomicLong getLastLossExpTime() {
		return lastLossExpTime;
	}

	public void setLastLossExpTime(AtomicLong lastLossExpTime) {
		this.lastLossExpTime = lastLossExpTime;
	}

	public AtomicInteger getStatus() {
		return status;
	}

}
