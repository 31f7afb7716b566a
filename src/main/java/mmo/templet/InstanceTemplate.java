/*
 * Builds an instance definition from string values: the map list, entry coordinates, level values,
 * reward pools and opening windows. setOpentime stores the windows as HHmmss integer pairs for
 * checkOpen, and for every window it schedules daily repeating chat notices through TimerManager.
 * Reward strings become arrays of CopyReward, where each entry is "itemId,amount,rate". setItems,
 * setStartXy and setOpentime all assume a fixed delimiter layout. A part missing a field throws
 * from the array index or from parseInt.
 */
package mmo.templet;

import common.TimerManager;
import common.utils.StringUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.chat.MsgTime;
import mmo.utils.Location;

public class InstanceTemplate extends Templet {
	private static final long serialVersionUID = -6660790473106216731L;
	private int instanceId;
	private String name;
	private String script;
	private int typeId;
	private int[] mapId;

	private int x;

	private int y;
	private int firstId;

	private int levelin;
	private String opentime;
	/**
	 * Stays null until setOpentime gets a non-empty value, and checkOpen treats null as always
	 * open. Each element holds a start and an end such as {93000, 113000}.
	 */
	public List<int[]> open = null;
	private int power;

	private int lv;
	private String monlv;
	private int point;

	private boolean needTeam;
	private String items;
	private List<CopyReward[]> rewardItems = new ArrayList<CopyReward[]>(5);
	private int normal;
	private List<Location> startXy = new ArrayList<Location>(2);
	private CopyReward[] topItems = new CopyReward[0];

	private int extraItemsRmb;
	
	public InstanceTemplate() {
		super();
	}

	public InstanceTemplate(int id, String name, int[] map) {
		super();
		this.instanceId = id;
		this.name = name;
		this.mapId = map;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = Integer.parseInt(instanceId);
	}

	public int getInstanceId() {
		return instanceId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMapId(String mapId) {
		this.mapId = StringUtils.stringToIntArg(mapId, ",");
	}

	public int[] getMapId() {
		return mapId;
	}

	public void setX(String x) {
		this.x = Integer.parseInt(x);
	}

	public int getX() {
		return x;
	}

	public void setY(String y) {
		this.y = Integer.parseInt(y);
	}

	public int getY() {
		return y;
	}

	public void setFirstId(String firstId) {
		this.firstId = Integer.parseInt(firstId);
	}

	public int getFirstId() {
		return firstId;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getScript() {
		return script;
	}

	public void setLevelin(String levelin) {
		this.levelin = Integer.valueOf(levelin);
	}

	public int getLevelin() {
		return levelin;
	}

	public String getOpentime() {
		return opentime;
	}

	/**
	 * Expects "HH:mm:ss-HH:mm:ss" ranges joined by semicolons, because Time.valueOf needs that
	 * form. Each call adds another set of repeating timers.
	 */
	public void setOpentime(String opentime) {
		if (StringUtils.isEmpty(opentime))
			return;
		this.opentime = opentime;

		open = new ArrayList<int[]>();

		String[] ranges = opentime.split(";");
		for (String s : ranges) {
			String[] ts = s.split("-");
			// Removing the colons turns "09:30:00" into 93000, which makes the ranges comparable
			// with checkOpen's value for now.
			open.add(new int[] { Integer.parseInt(ts[0].replaceAll(":", "")),
					Integer.parseInt(ts[1].replaceAll(":", "")) });

			// Formatting now as a time string and parsing it back keeps only the time of day, so
			// it can be subtracted from t1, which is also parsed from a bare time.
			Time t2 = new Time(System.currentTimeMillis());
			Time t = Time.valueOf(t2.toString());

			Time t1 = Time.valueOf(ts[0]);

			Time te = Time.valueOf(ts[1]);

			// l is the delay in milliseconds until the next start. If the start already passed
			// today, a day (86400000) is added. For example, start 20:00 at 21:00 gives -3600000,
			// then 82800000.
			long l = t1.getTime() - t.getTime();

			l = l < 0 ? 86400000 + l : l;

			// Each notice fires a fixed lead before the start: 30, 10 and 5 minutes. If that
			// moment has already passed, a day is added. For example, start 20:00 at 19:50 gives l
			// = 600000 and ll = -1200000, so the 30-minute notice first fires after 85200000 ms,
			// at 19:30 the next day, and then every 86400000 ms.
			long ll = l - 1800000;

			if (ll > 0) {
				TimerManager.scheduleMany(new MsgTime(name + "还有三十分钟开始"),
						ll, 86400000, TimeUnit.MILLISECONDS);
			} else {
				TimerManager.scheduleMany(new MsgTime(name + "还有三十分钟开始"),
						86400000 + ll, 86400000, TimeUnit.MILLISECONDS);
			}

			ll = l - 600000;

			if (ll > 0) {
				TimerManager.scheduleMany(new MsgTime(name + "还有十分钟开始"), ll,
						86400000, TimeUnit.MILLISECONDS);
			} else {
				TimerManager.scheduleMany(new MsgTime(name + "还有十分钟开始"),
						86400000 + ll, 86400000, TimeUnit.MILLISECONDS);
			}

			ll = l - 300000;

			if (ll > 0) {
				TimerManager.scheduleMany(new MsgTime(name + "还有五分钟开始"), ll,
						86400000, TimeUnit.MILLISECONDS);
			} else {
				TimerManager.scheduleMany(new MsgTime(name + "还有五分钟开始"),
						86400000 + ll, 86400000, TimeUnit.MILLISECONDS);
			}

			// Both the start and end notices count from one minute before the start (l - 60000).
			// Ids 16 and 23 get neither.
			ll = l - 60000;

			if (ll > 0) {
				if (instanceId != 16 && instanceId != 23) {
					TimerManager.scheduleMany(new MsgTime(name + "开始了!"), ll,
							86400000, TimeUnit.MILLISECONDS);

					// The end notice is delayed further by the window length, te minus t1. For
					// example, 20:00-21:00 adds 3600000 ms.
					TimerManager.scheduleMany(new MsgTime(name + "结束了!"), ll
							+ (te.getTime() - t1.getTime()), 86400000,
							TimeUnit.MILLISECONDS);
				}
			}

			else {

				if (instanceId != 16 && instanceId != 23) {
					TimerManager.scheduleMany(new MsgTime(name + "开始了!"),
							86400000 + ll, 86400000, TimeUnit.MILLISECONDS);

					TimerManager.scheduleMany(
							new MsgTime(name + "结束了!"),
							86400000 + ll + (te.getTime() - t1.getTime()),
							86400000, TimeUnit.MILLISECONDS);
				}
			}
		}
	}

	/**
	 * Encodes the current time as HHmmss, for example 10:05:30 as 100530. It returns true if that
	 * value lies strictly inside any window, so the exact start and end seconds count as closed.
	 */
	public boolean checkOpen() {
		if (open == null)
			return true;
		Time now = new Time(System.currentTimeMillis());
		int nowValue = Integer.parseInt(now.toString().replaceAll(":", ""));
		for (int[] range : open) {
			if (range[0] < nowValue && nowValue < range[1])
				return true;
		}
		return false;
	}

	public int getPower() {
		return power;
	}

	public void setPower(String power) {
		if (StringUtils.isEmpty(power))
			return;
		this.power = Integer.parseInt(power);
	}

	public int getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = Integer.parseInt(lv);
	}

	public String getMonlv() {
		return monlv;
	}

	public void setMonlv(String monlv) {
		this.monlv = monlv;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = Integer.parseInt(point);
	}

	public boolean isNeedTeam() {
		return needTeam;
	}

	public void setNeedTeam(String needTeam) {
		// Any value other than "0" means a team is needed. A null argument throws.
		this.needTeam = !needTeam.equals("0");
	}

	public String getItems() {
		return items;
	}

	/**
	 * Groups are separated by "|" and entries within a group by ";". For example,
	 * "1,2,50;3,1,20|4,1,100" adds two pools, of two entries and one entry. Each call appends to
	 * rewardItems.
	 */
	public void setItems(String items) {
		if (StringUtils.isEmpty(items))
			return;
		this.items = items;
		if (StringUtils.isNotBlank(items)) {
			for (String item : items.split("\\|")) {
				String[] rws = item.split(";");

				CopyReward[] pool = new CopyReward[rws.length];

				for (int i = 0; i < rws.length; i++) {
					pool[i] = CopyReward.valueOf(rws[i]);
				}
				rewardItems.add(pool);
			}
		}
	}

	public int getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		if (StringUtils.isEmpty(normal))
			return;
		this.normal = Integer.parseInt(normal);
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		if (StringUtils.isEmpty(typeId))
			return;
		this.typeId = Integer.parseInt(typeId);
	}

	public List<CopyReward[]> getRewardItems() {
		return rewardItems;
	}

	public void setRewardItems(List<CopyReward[]> rewardItems) {
		this.rewardItems = rewardItems;
	}

	public List<Location> getStartXy() {
		return startXy;
	}

	/**
	 * Each semicolon part must hold two "|"-separated locations, and both are appended. So
	 * "a|b;c|d" adds four entries in order.
	 */
	public void setStartXy(String xy) {
		if (StringUtils.isEmpty(xy))
			return;
		String[] ranges = xy.split(";");
		for (String s : ranges) {
			String[] points = s.split("\\|");
			startXy.add(Location.parse(points[0]));
			startXy.add(Location.parse(points[1]));
		}
	}

	public CopyReward[] getTopItems() {
		return topItems;
	}

	/**
	 * A blank string keeps the previous array, which starts empty. Otherwise the
	 * semicolon-separated entries replace it.
	 */
	public void setTopItems(String str) {
		if (StringUtils.isBlank(str)) {
			return;
		}
		String[] rws = str.split(";");

		CopyReward[] pool = new CopyReward[rws.length];

		for (int i = 0; i < rws.length; i++) {
			pool[i] = CopyReward.valueOf(rws[i]);
		}

		topItems = pool;
	}

	public int getExtraItemsRmb() {
		return extraItemsRmb;
	}

	public void setExtraItemsRmb(String value) {
		if(StringUtils.isNotBlank(value)){
			extraItemsRmb = Integer.parseInt(value.trim());
		}
	}

	public static class CopyReward {
		private int itemId;
		private int amount;
		private int rate;

		/**
		 * Reads the first three comma-separated numbers as item id, amount and rate. Fewer than
		 * three throws ArrayIndexOutOfBoundsException.
		 */
		public static CopyReward valueOf(String info) {

			CopyReward reward = new CopyReward();
			int[] attr = StringUtils.stringToIntArg(info, ",");
			reward.setItemId(attr[0]);
			reward.setAmount(attr[1]);
			reward.setRate(attr[2]);
			return reward;
		}

		public int getItemId() {
			return itemId;
		}

		public void setItemId(int itemId) {
			this.itemId = itemId;
		}

		public int getAmount() {
			return amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public int getRate() {
			return rate;
		}

		public void setRate(int rate) {
			this.rate = rate;
		}
	}

}
