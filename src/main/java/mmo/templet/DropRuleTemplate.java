/*
 * Holds one drop rule's config row and decides whether the rule is active now. Numeric setters
 * parse with Integer.parseInt and throw on blank or non-numeric input. The begin and end setters
 * read year-month-day_hour:minute strings into DateTime values and keep the time parts. setWeek
 * builds the set of allowed weekdays. init needs week and both times set first; it turns the times
 * into a daily window that isdropItem checks together with weekday and date range. computeRd
 * scales the drop chance for a player.
 */
package mmo.templet;

import common.utils.DateUtils;
import hirondelle.date4j.DateTime;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.vip.VipService;

public class DropRuleTemplate extends Templet {
	/** ID */
	private int itemId;

	/** 事件类型 */
	private int type;

	/** 掉落说明 */
	private int rule;

	/** 地图编号 */
	private String mapId;

	/** 事件编号 */
	private int questId;

	/** 怪物编号 */
	private String monsterId;

	/** 需杀怪数目 */
	private int count;

	/** 掉落概率 */
	private int rd;
	/** 掉落上限 */
	private int limit;
	
	private int[] typeII;
	
	private DateTime beginDate;
	private DateTime endDate;
	private String beginTime;
	private String endTime;
	private String week;
	/**
	 * Null means no daily window, so checkOpen answers true.
	 */
	public List<int[]> open=null;
	private String name;
	private int[] lv;
	/*是否是这个星期几*/
	private Map weeks;
	private int droplimit;
	
	public int getDroplimit() {
		return droplimit;
	}

	public void setDroplimit(String droplimit) {
		this.droplimit = Integer.parseInt(droplimit);
	}

	public DateTime getBeginDate() {
		return beginDate;
	}

	/**
	 * The parameter shadows the field, so the trim applies to the string; "-1" leaves both
	 * beginDate and beginTime null.
	 */
	public void setBeginDate(String beginDate) {
		beginDate = beginDate.trim();
		if(!beginDate.equals("-1")){
			String[] s = beginDate.split("_")[0].split("-");
			this.beginTime = beginDate.split("_")[1];
			String[] s1 = beginTime.split(":");
			this.beginDate=new DateTime(Integer.parseInt(s[0]),Integer.parseInt(s[1]),Integer.parseInt(s[2]),Integer.parseInt(s1[0]),Integer.parseInt(s1[1]),0,0);
		}
	}

	/**
	 * Times become HHmm numbers, so "08:30" and "22:00" give the window [830, 2200]; a week of
	 * "-1" leaves open null.
	 */
	public void init(){
		if(week.equals("-1"))return;//不需要额外设置开关时间
		open = new ArrayList<int[]>();
		open.add(new int[]{Integer.parseInt(beginTime.replaceAll(":", "")),Integer.parseInt(endTime.replaceAll(":", ""))});
	}
	
	public boolean checkOpen() {
		if(open == null)
			//不存在定时 不需要检查是否开通
			return true;
		Time now = new Time(System.currentTimeMillis());
		// Time.toString gives HH:mm:ss; dropping the colons and dividing by 100 leaves HHmm, so
		// 14:05:37 becomes 1405.
		int n = Integer.parseInt(now.toString().replaceAll(":", "")) / 100;
		// The bounds are strict, so the exact start or end minute counts as closed.
		for (int[] s : this.open)
			if (s[0] < n && n < s[1])
				return true;
		return false;

	}
	
	public boolean isdropItem() {
		if(week.equals("-1"))return true;
		DateTime curdate = new DateTime(DateUtils.formatDate(new Timestamp(System.currentTimeMillis())));
		int weekday= curdate.getWeekDay();
		
		// Every check must pass: the weekday is listed, the date lies inside begin..end inclusive,
		// and the time lies inside the daily window.
		if(weeks.containsKey(weekday)&& curdate.lteq(endDate) && curdate.gteq(beginDate) && checkOpen())
			return true;
		else
			return false;
	}
	public DateTime getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		endDate = endDate.trim();
		if(!endDate.equals("-1")){
			String[] s = endDate.split("_")[0].split("-");
			this.endTime = endDate.split("_")[1];
			String[] s1 = endTime.split(":");
			this.endDate=new DateTime(Integer.parseInt(s[0]),Integer.parseInt(s[1]),Integer.parseInt(s[2]),Integer.parseInt(s1[0]),Integer.parseInt(s1[1]),0,0);
		}
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
		// Replaced on each call; "1,7" stores keys 1 and 7, which must use the numbering
		// getWeekDay returns.
		weeks = new HashMap();
		String[] w = week.split(",");
		for(int i = 0 ;i<w.length;i++){
			weeks.put(Integer.parseInt(w[i]), Integer.parseInt(w[i]));
		}
		
	}
	public Map getWeeks(){
		return weeks;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int[] getLv() {
		return lv;
	}

	/**
	 * "10,20" gives [10, 20].
	 */
	public void setLv(String lvSpace) {
		String[] l = lvSpace.split(",");
		lv = new int[l.length];
		for(int i = 0;i<l.length;i++){
			lv[i] = Integer.parseInt(l[i]);
		}
	}

	public int[] getTypeII() {// 首次调用时解析怪物编号并缓存
		if (typeII != null)
			return typeII;
		// Later setMonsterId calls do not change an array already cached.
		String[] typeIIid = monsterId.split(",");
		typeII = new int[typeIIid.length];
		for (int i = 0; i < typeIIid.length; i++) {
			typeII[i] = Integer.parseInt(typeIIid[i]);
		}
		return typeII;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = Integer.parseInt(itemId);
	}

	public int getType() {
		return type;
	}

	public void setType(String type) {
		this.type = Integer.parseInt(type);
	}

	public int getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = Integer.parseInt(rule);
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public int getQuestId() {
		return questId;
	}

	public void setQuestId(String questId) {
		this.questId = Integer.parseInt(questId);
	}

	public String getMonsterId() {
		return monsterId;
	}

	public void setMonsterId(String monsterId) {
		this.monsterId = monsterId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = Integer.parseInt(count);
	}

	public int getRd() {
		return rd;
	}

	public void setRd(String rd) {
		this.rd = Integer.parseInt(rd);
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = Integer.parseInt(limit);
	}

	public int computeRd(double random, long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		// For rd 500, random 0.5, VIP bonus 20 and drop buff 10, the result is 500 × 0.5 × 130 /
		// 100 = 325; the int cast truncates any fraction. PlayerService.getPlayer must return a
		// player for this uuid.
		double r = rd * random*(100 + VipService.getVipDropUp(uuid)+p.getBuffValueByFuncKey("drop"))/100d;
		return (int) r;
	}
}
