/*
 * Holds one player's summary row as a mutable bean: identity, level, currencies, honor counters,
 * achievement points and timestamps. Most setters raise the isWrite flag, and the inc helpers go
 * through those setters, so a change made through them marks the record dirty. getIsWrite reads
 * the flag, and setIsWrite is the only way to clear it. PlayerDAO reads and writes these objects,
 * and its insert and bulk-update statements name these fields as columns in a fixed order.
 */
package mmo.dao;

import common.utils.GameLogs;

import java.io.Serializable;

import mmo.achievement.AchievementService;
import mmo.actor.Player;

public class PlayerCache implements Serializable {

	/**
	 * Dirty flag: starts false, becomes true on most writes and stays true until setIsWrite(false)
	 * is called.
	 */
	private boolean isWrite = false;
	private long uuid;
	private String name;
	private int loginId;
	private int job; // 玩家的职业
	private int status;
	private int tongId;	
	/**
	 * Starts at -1 rather than 0. It is exposed both as greenerSetup and through the deprecated
	 * awardMark accessors, and PlayerDAO stores it in the awardMark column.
	 */
	private int greenerSetup = -1;
	private int points;
	private int posi;
	private int gsPoint;
	private int lv;
	private int exp;
	private long money;
	private int exteriorId;
	private int moraWinTongBao;
	private int consumerRmb;
	private int consumerRmbWeek;
	private int power;
	private int rmb;
	private int honor; // 荣誉等级
	private int medal; // 荣誉勋章
	private int kills; // 击杀数
	private int achievement; // 成就点
	private int showView;
	private String timeFrame;
	private long createTime; // 创建时间
	private long lvUpTime; // 升级时间
	private long canReqHelpTime; // 可以请求帮助的时间
	public long getLvUpTime() {
		return lvUpTime;
	}
	public void setLvUpTime(long lvUpTime) {
		this.lvUpTime = lvUpTime;
		isWrite = true;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
		isWrite = true;
	}
	public String getTimeFrame() {
		return timeFrame;
	}
	public void setTimeFrame(String timeFrame) {
		this.timeFrame = timeFrame;
		isWrite = true;
	}
	public int getShowView() {
		return showView;
	}
	public void setShowView(int show) {
		this.showView = show;
		isWrite = true;
	}
	/**
	 * Any nonzero value counts as shown, so 2 or -1 both give true.
	 */
	public boolean isShowView(){
		return showView != 0;
	}
	
	public int getAchievement() {
		return achievement;
	}
	public int getTongId() {
		return tongId;
	}
	/**
	 * Leaves isWrite unchanged, so a guild change on its own does not flag the record.
	 */
	public void setTongId(int tongId) {
		this.tongId = tongId;
	}
	public void setAchievement(int achievement) {
		this.achievement = achievement;
		isWrite = true;
	}
	public int getKills() {
		return kills;
	}
	public void setKills(int kill) {
		this.kills = kill;
		isWrite = true;
	}
	
	public int getMedal() {
		return medal;
	}
	public void setMedal(int medal) {
		this.medal = medal;
		isWrite = true;
	}
	
	public int getHonor() {
		return honor;
	}
	/**
	 * Adds a signed delta through setMedal; a negative value lowers the count, and no floor is
	 * applied.
	 */
	public void incMedal(int medal){
		setMedal(getMedal() + medal);
		isWrite = true;
	}
	public void setHonor(int honor) {
		this.honor = honor;
		isWrite = true;
	}
	@Deprecated
	public void incHonor(int honor) {
	}
	public int getConsumerRmbWeek() {
		return consumerRmbWeek;
	}
	public void setConsumerRmbWeek(int consumerRmbWeek) {
		this.consumerRmbWeek = consumerRmbWeek;
		isWrite = true;
	}
	/**
	 * Accumulates onto the weekly total; only setConsumerRmbWeek can bring the total back down to
	 * a fixed value.
	 */
	public void incConsumerRmbWeek(int consumerRmb){
		setConsumerRmbWeek(getConsumerRmbWeek() + consumerRmb);
	}
	public int getRmb() {
		return rmb;
	}
	public void setRmb(int rmb) {
		this.rmb = rmb;
		isWrite = true;
	}
	public void setUuid(long uuid) {
		this.uuid = uuid;
		isWrite = true;
	}
	public long getUuid() {
		return uuid;
	}
	public void setName(String name) {
		this.name = name;
		isWrite = true;
	}
	public String getName() {
		return name;
	}
	public void setLoginId(int loginId) {
		this.loginId = loginId;
		isWrite = true;
	}
	public int getLoginId() {
		return loginId;
	}
	public void setStatus(int status) {
		this.status = status;
		isWrite = true;
	}
	public int getStatus() {
		return status;
	}
	@Deprecated
	public int getAwardMark() {
		return greenerSetup;
	}
	@Deprecated
	public void setAwardMark(int greenerSetup) {
		this.greenerSetup = greenerSetup;
		isWrite = true;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
		isWrite = true;
	}
	/**
	 * Protected, so only subclasses and other mmo.dao classes can call it; it adds the signed
	 * delta straight to the field with no bounds check.
	 */
	protected void incPoints(int points,String log) {
		this.points += points;
		isWrite = true;
	}
	public void setPosi(int posi) {
		this.posi = posi;
		isWrite = true;
	}
	public int getPosi() {
		return posi;
	}
	public int getGsPoint() {
		return gsPoint;
	}
	public void setGsPoint(int gsPoint) {
		this.gsPoint = gsPoint;
		isWrite = true;
	}
	public int getLv() {
		return lv;
	}
	public void setLv(int lv) {
		this.lv = lv;
		isWrite = true;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
		isWrite = true;
	}
	public long getMoney() {
		return money;
	}
	public void setMoney(long money) {
		this.money = money;
		isWrite = true;
	}
	public int getJob() {
		return job;
	}
	public void setJob(int job) {
		this.job = job;
		isWrite = true;
	}
	public static String getJobName(int job) {
		return Player.getJobName(job);
	}
	public int getExteriorId() {
		return exteriorId;
	}
	public void setExteriorId(int exteriorId) {
		this.exteriorId = exteriorId;
		isWrite = true;
	}
	public int getMoraWinTongBao() {
		return moraWinTongBao;
	}
	public void setMoraWinTongBao(int moraWinTongBao) {
		this.moraWinTongBao = moraWinTongBao;
		isWrite = true;
	}
	public void incMoraWinTongBao(int moraWinTongBao){
		setMoraWinTongBao(getMoraWinTongBao() + moraWinTongBao);
	}
	public int getConsumerRmb() {
		return consumerRmb;
	}
	public void setConsumerRmb(int consumerRmb) {
		this.consumerRmb = consumerRmb;
		isWrite = true;
	}
	public void incConsumerRmb(int consumerRmb){
		setConsumerRmb(getConsumerRmb() + consumerRmb);
	}
	public void incRmb(int rmb){
		setRmb(getRmb() + rmb);
	}
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
		isWrite = true;
	}
	/**
	 * Returns the new power, or -1 when the result would go below zero; in that case the stored
	 * value is left untouched.
	 */
	public int incPower(int power){
		int newPower = getPower() + power;
		// For example, power 5 with delta -10 gives -5, so the method returns -1 and power stays
		// 5.
		if(newPower < 0){
			return -1;
		}
		// Caps at 9999: power 9990 with delta 20 gives 10010, so 9999 is stored and returned.
		if(newPower >= 9999){
			newPower = 9999;
		}
		setPower(newPower);
		return newPower;
	}
	public void incKill(int i){
		setKills(getKills() + i);
	}
	public void incAchievement(int i){
		setAchievement(getAchievement() + i);
		isWrite = true;
		// Logs the delta together with this player's uuid after the field has already been
		// updated.
		GameLogs.logs(44, "incachievement", uuid, i);
	}
	public String getACP(){
		StringBuilder builder = new StringBuilder();
		// Integer division truncates: 250 points over 100 achievements gives "2%", and 50 over 100
		// gives "0%". An empty achievement list makes the divisor zero and throws
		// ArithmeticException.
		builder.append(getAchievement() / AchievementService.getAllAchievement().size()).append("%");
		return builder.toString();
	}
	public int getGreenerSetup() {
		return greenerSetup;
	}
	public void setGreenerSetup(int greenerSetup) {
		this.greenerSetup = greenerSetup;
		isWrite = true;
	}
	public boolean getIsWrite() {
		return isWrite;
	}
	/**
	 * Passing false is the only way to clear the dirty flag; passing true flags the record without
	 * changing any data.
	 */
	public void setIsWrite(boolean b) {
		isWrite = b;
	}
	public long getCanReqHelpTime() {
		return canReqHelpTime;
	}
	/**
	 * Like setTongId, this setter leaves isWrite unchanged.
	 */
	public void setCanReqHelpTime(long canReqHelpTime) {
		this.canReqHelpTime = canReqHelpTime;
	}
	
}
