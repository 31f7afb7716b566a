/*
 * Describes one timed activity: a daily HHmm window, an optional date range within the current
 * year, level and limit values, NPC ids and a reflectively created AbsActivityFun handler. Numeric
 * setters parse configuration text, setTimes splits the window into ts and te, and setDates fills
 * beginDate and endDate. The check methods read the system clock on each call, and getStatus
 * combines them into begun, not begun or ended.
 */
package mmo.templet;

import common.utils.DateUtils;
import common.utils.I18n;

import java.util.Calendar;
import java.util.Date;

import mmo.activity.act.AbsActivityFun;

import org.apache.commons.lang.StringUtils;

public class MemoTemplate {
	/**
	 * Codes returned by getStatus.
	 */
	private final int STATUS_BEGIN = 0; // 开始
	private final int STATUS_UN_BEGIN = 1; // 未开始
	private final int STATUS_END = 2; // 已结束

	private int id;
	private String title;
	private String tip;
	private int xy[];
	private int day;
	private String times;
	private int ts;
	private int te;
	private String dates;
	private String beginDate; // 开始时间
	private String endDate; // 结束时间
	private int lv;
	private int limitCount;
	private int startNpc;
	private AbsActivityFun function;
	private int endNpc;
	private int type; // 活动类型
	private int taskId; // 任务id
	private String tsStr;
	private String teStr;

	public AbsActivityFun getFunction() {
		return function;
	}

	/**
	 * Loads a class by simple name from mmo.activity.act and creates it with its no-argument
	 * constructor; a blank name or any failure leaves the previous handler in place, with failures
	 * only printing a stack trace.
	 */
	public void setFunction(String function) {
		if (StringUtils.isNotBlank(function)) {
			try {
				String className = "mmo.activity.act." + function;
				Class c = Class.forName(className);
				AbsActivityFun fun = null;
				if (c != null) {
					fun = (AbsActivityFun) c.newInstance();
				}
				this.function = fun;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getTaskId() {
		return taskId;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on blank or non-numeric text; unlike
	 * setStartNpc, there is no blank check here.
	 */
	public void setTaskId(String taskId) {
		this.taskId = Integer.parseInt(taskId);
	}

	public int getType() {
		return type;
	}

	public void setType(String type) {
		this.type = Integer.parseInt(type);
	}

	public int getTs() {
		return ts;
	}

	public void setTs(int ts) {
		this.ts = ts;
	}

	public int getTe() {
		return te;
	}

	public void setTe(int te) {
		this.te = te;
	}

	public int getStartNpc() {
		return startNpc;
	}

	/**
	 * Blank input returns early, so startNpc stays 0 on a new template.
	 */
	public void setStartNpc(String startNpc) {
		if (StringUtils.isBlank(startNpc))
			return;
		this.startNpc = Integer.parseInt(startNpc);
	}

	public int getEndNpc() {
		return endNpc;
	}

	public void setEndNpc(String endNpc) {
		if (StringUtils.isBlank(endNpc))
			return;
		this.endNpc = Integer.parseInt(endNpc);
	}

	public int getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(String limitCount) {
		this.limitCount = Integer.parseInt(limitCount);
	}

	public int getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = Integer.parseInt(lv);
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.parser(dates);
		this.dates = dates;
	}

	/**
	 * Expects at least two comma-separated parts, since reading ss[1] throws with fewer; each part
	 * is prefixed with the current year and a dash, so the range always refers to this year.
	 */
	private void parser(String dates) {
		if (StringUtils.isBlank(dates)) {
			return;
		}
		String[] ss = dates.split(",");
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int year = c.get(Calendar.YEAR);
		beginDate = year + "-" + ss[0];
		endDate = year + "-" + ss[1];
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getId() {
		return id;
	}

	public void setId(String id) {
		this.id = Integer.valueOf(id);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int[] getXy() {
		return xy;
	}

	public void setXy(String xy) {
		if (StringUtils.isNotEmpty(xy)) {
			this.xy = common.utils.StringUtils.stringToIntArg(xy, ",");
		}
	}

	public int getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = Integer.parseInt(day);
	}

	public String getTimes() {
		return times;
	}

	/**
	 * Splits on '-' and removes colons, so "10:30-12:00" gives ts 1030 and te 1200; a null or
	 * dashless value throws.
	 */
	public void setTimes(String times) {
		this.times = times;
		String[] st = times.split("-");
		tsStr = st[0].replaceAll(":", "");
		teStr = st[1].replaceAll(":", "");
		this.ts = Integer.parseInt(tsStr);
		this.te = Integer.parseInt(teStr);
	}

	public String getTsStr() {
		return tsStr;
	}

	public String getTeStr() {
		return teStr;
	}

	/**
	 * At 11:15 n is 1115, inside [1030, 1200) for the example window, so the activity counts as
	 * begun when checkDate also passes.
	 */
	public boolean checkBegin() {
		int n = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "HHmm"));
		// 判断当前时间是否大于今天开始时间和小于今天结束时间
		if (this.checkDate() && ts <= n && n < te) {
			return true;
		}
		return false;
	}

	/**
	 * When dates is blank, begin takes the HHmm value, which is always below an eight-digit
	 * yyyyMMdd day, so only the time test can report not begun.
	 */
	public boolean checkUnBegin() {
		int n = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "HHmm"));
		int today = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
		int begin = 0;
		if (StringUtils.isBlank(dates)) {
			begin = n;
		} else {
			begin = Integer.parseInt(this.beginDate.replaceAll("-", ""));
		}
		if (begin > today || (this.checkDate() && ts > n)) {// 当前日期小于活动开始日期|| 当前时间小于已有的开始时间
			return true;
		}
		return false;
	}

	public boolean checkEnd() {
		int n = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "HHmm"));
		// 判断当前时间是否已过今天的结束时间
		if (this.checkDate() && te <= n) {
			return true;
		}
		return false;
	}

	/**
	 * DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so after the decrement day must use 0
	 * for Sunday through 6 for Saturday; Wednesday gives 3.
	 */
	public boolean isToday() {
		int i = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if (this.day == --i)
			return true;
		return false;
	}

	/**
	 * A null beginDate always passes, and blank dates makes both bounds today; otherwise dashes
	 * are stripped and today must fall inclusively between the bounds as yyyyMMdd integers.
	 */
	public boolean checkDate() {
		if (beginDate == null) {
			return true;
		}
		int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
		int begin = 0;
		int end = 0;
		if (StringUtils.isBlank(dates)) {
			begin = now;
			end = now;
		} else {
			begin = Integer.parseInt(this.beginDate.replaceAll("-", ""));
			end = Integer.parseInt(this.endDate.replaceAll("-", ""));
		}
		if (begin <= now && now <= end) {
			return true;
		}
		return false;
	}

	public int getStatus() {
		if (this.checkBegin()) {
			return STATUS_BEGIN;
		} else if (this.checkUnBegin()) {
			return STATUS_UN_BEGIN;
		} else {
			return STATUS_END;
		}
	}

	public String getStatusInfo() {
		if (this.getStatus() == STATUS_BEGIN) {
			return I18n.c("activity.limitact.status_begin");
		} else {
			if (this.checkUnBegin()) {
				return I18n.c("activity.limitact.status_unbegin");
			} else {
				return I18n.c("activity.limitact.status_end");
			}
		}
	}
}
