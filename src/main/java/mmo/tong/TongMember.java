/*
 * Represents one guild member: role power, a devote balance capped at 99999, lifetime total
 * devote, timestamps, a siege flag and weekly contribution statistics. incDevote is the path for
 * earning or spending devote: it scales gains by the player's "tong" buff, updates the balance,
 * and on gains also updates the total and the weekly stats and fires honour and achievement
 * events. encode writes the fields as one comma-separated record ending in '#'. decode reads them
 * back by position, accepting seven or eight fields.
 */
package mmo.tong;

import common.utils.LimitAtomicInteger;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CTongDevoteEvn;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.honour.evn.TongDevoteEvn;

import org.apache.commons.lang.StringUtils;

/**
 * 工会成员
 *
 */
public class TongMember {
	private long uuid;
	/**
	 * Spendable balance; incDevote clamps it to 99999 when a gain overflows.
	 */
	private LimitAtomicInteger devote = new LimitAtomicInteger(0, 0, 99999);// 贡献度
	private int totalDevote;// 总贡献度
	/**
	 * Role: 3 host, 2 sub-host, 1 elder, 0 member, as the is* checks below read it.
	 */
	private int power = 0;// 成员的权限
	private long joinTongTime = System.currentTimeMillis();// 加入工会时间
	private long lastObtainWageTime;// 最近一次领取的俸禄的时间
	private long lastGiveMoneyTime;//最近一次送银币的时间
	/**
	 * Stored as 1 or 0 in encode and decoded as non-zero.
	 */
	private boolean   joinSiege;//参与抢点
	/**贡献度的计算*/
	private TongMemberDevoteSta sta=new TongMemberDevoteSta();

	public TongMember() {
		
	}
	
	/**
	 * joinTongTime keeps its default, the time the object is created.
	 */
	public TongMember(long uuid, int power) {
		this.uuid = uuid;
		this.power = power;
	}

	public int incDevote(int delta) {
		// Only gains are boosted, with the buff read as a percentage: 100 with a buff of 20
		// becomes (int)(100*1.2)=120, and fractions are truncated; negative deltas are spent
		// unscaled.
		if(delta>0){
			Player p=PlayerService.getPlayer(uuid);
			delta=(int) (delta*((100 + p.getBuffValueByFuncKey("tong")) / 100.0));
		}
		// A failed spend returns -1. A failed gain clamps the balance to 99999 while the total and
		// weekly stats still get the full delta; for example, 99950 plus 100 leaves a balance of
		// 99999 and adds 100 to totalDevote.
		boolean ok = devote.add(delta);
		if (!ok) {
			if (delta <= 0) {
				return -1;
			}
			devote.set(99999);
		}
		if (delta > 0) {
			totalDevote += delta;
			sta.incDevote(delta);
			Evn evn=new Evn();
			evn.value=delta;
			HonourService.runC(uuid, evn, TongDevoteEvn.key);
			AchievementService.runCompleteEvn(uuid, evn, CTongDevoteEvn.key);
		}
		// Returns the balance after the change, not the delta.
		return devote.get();
	}
	/**
	 * 编码
	 */
	public String encode() {
		// Field order must match the indices decode reads, with joinSiege at index 6 and
		// lastGiveMoneyTime last at index 7.
		StringBuffer sb = new StringBuffer();
		sb.append(uuid).append(",");
		sb.append(devote).append(",");
		sb.append(totalDevote).append(",");
		sb.append(power).append(",");
		sb.append(joinTongTime).append(",");
		sb.append(lastObtainWageTime).append(",");
		sb.append(joinSiege? 1 : 0).append(",");
		sb.append(lastGiveMoneyTime).append("#");
		return sb.toString();
	}
	
	public static TongMember decode(String memberInfoStr) {
		// Blank input yields null instead of a member.
		if (StringUtils.isBlank(memberInfoStr)) {
			return null;
		}
		String[] attr = memberInfoStr.split(",");
		TongMember mb = new TongMember();
		mb.setUuid(Long.parseLong(attr[0]));
		// Sets the balance directly, bypassing incDevote, so no buff is applied and no events
		// fire.
		mb.devote.set(Integer.parseInt(attr[1]));
		mb.setTotalDevote(Integer.parseInt(attr[2]));
		mb.setPower(Integer.parseInt(attr[3]));
		mb.setJoinTongTime(Long.parseLong(attr[4]));
		mb.setLastObtainWageTime(Long.parseLong(attr[5]));
		mb.setJoinSiege(Integer.parseInt(attr[6])!=0);
		// With seven fields, lastGiveMoneyTime stays 0.
		if(attr.length==8){
			mb.setLastGiveMoneyTime(Long.parseLong(attr[7]));
		}
		return mb;
	}
	
	public boolean isHost(){
		if(getPower()==3){
			return true;
		}
		return false;
	}
	
	public boolean isSubHost(){
		if(getPower()==2){
			return true;
		}
		return false;
	}
	
	public boolean isElder(){
		if(getPower()==1){
			return true;
		}
		return false;
	}
	
	public boolean isMember() {
		if (getPower()==0) {
			return true;
		}
		return false;
	}
	
	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public LimitAtomicInteger getDevote() {
		return devote;
	}

	public void setDevote(LimitAtomicInteger devote) {
		this.devote = devote;
	}

	public int getTotalDevote() {
		return totalDevote;
	}

	public void setTotalDevote(int totalDevote) {
		this.totalDevote = totalDevote;
	}

	public long getLastObtainWageTime() {
		return lastObtainWageTime;
	}

	public void setLastObtainWageTime(long lastObtainWageTime) {
		this.lastObtainWageTime = lastObtainWageTime;
	}

	public long getJoinTongTime() {
		return joinTongTime;
	}

	public void setJoinTongTime(long joinTongTime) {
		this.joinTongTime = joinTongTime;
	}

	public boolean isJoinSiege() {
		return joinSiege;
	}

	public void setJoinSiege(boolean joinSiege) {
		this.joinSiege = joinSiege;
	}

	/**
	 * This getter has a side effect: it resets the weekly counters when their week has passed, so
	 * callers always read current-week values.
	 */
	public TongMemberDevoteSta getSta() {
		sta.reset();
		return sta;
	}

	public void setSta(TongMemberDevoteSta sta) {
		this.sta = sta;
	}

	public long getLastGiveMoneyTime() {
		return lastGiveMoneyTime;
	}

	public void setLastGiveMoneyTime(long lastGiveMoneyTime) {
		this.lastGiveMoneyTime = lastGiveMoneyTime;
	}
	
}
