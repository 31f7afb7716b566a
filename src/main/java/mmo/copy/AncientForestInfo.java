/*
 * Per-player forest state: the last paid instance id, when the paid window ends, per-instance
 * entry counters, and the time the counters were last cleared. encode and decode turn it into a
 * comma-separated string, and setEndTime caches the remaining minutes for the clock display.
 */
package mmo.copy;

import common.utils.DateUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

public class AncientForestInfo implements Serializable {

	private static final long serialVersionUID = 5350445448814301788L;
	private int lastInstId = 0;
	private long endTime;
	/**
	 * Compared with today in reset(); its millisecond value is stored as the second encoded field.
	 */
	private Timestamp lastResetTime = new Timestamp(System.currentTimeMillis());
	/**
	 * Counters are zeroed in place, never removed, so AtomicInteger references returned by
	 * getEnterCount stay live across resets.
	 */
	private ConcurrentHashMap<Integer, AtomicInteger> counts = new ConcurrentHashMap<>();	// 各副本当日进入次数

	/**
	 * Derived from endTime only when setEndTime runs; it is not encoded.
	 */
	private int lastLeftMinute;

	public void reset() {
		// Clears counters at most once per calendar day, as judged by DateUtils.isToday.
		if (DateUtils.isToday(lastResetTime)) return;
		for (AtomicInteger count : counts.values()) {
			count.set(0);
		}
		lastResetTime.setTime(System.currentTimeMillis());
	}

	public AtomicInteger getEnterCount(int instId) {
		AtomicInteger count = counts.get(instId);
		if (count == null) {
			// putIfAbsent followed by get means concurrent first callers share the same counter
			// instead of each keeping a separate one.
			counts.putIfAbsent(instId, new AtomicInteger(0));
			return counts.get(instId);
		}
		return count;
	}

	/**
	 * The format is endTime,resetMillis,lastInstId,id_count#id_count. For example, end 1000, reset
	 * 2000, last 29 and counts {28:1, 29:2} give "1000,2000,29,28_1#29_2", with map order deciding
	 * the pair order.
	 */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		sb.append(endTime).append(",");
		sb.append(lastResetTime.getTime()).append(",");
		sb.append(lastInstId).append(",");
		for (Map.Entry<Integer, AtomicInteger> entry : counts.entrySet()) {
			sb.append(entry.getKey()).append("_").append(entry.getValue().get()).append("#");
		}
		// Removes the trailing '#'; with no counters it removes the comma after lastInstId
		// instead, leaving three fields.
		sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}

	public void decode(String encoded) {
		// A blank string leaves every field unchanged.
		if (StringUtils.isBlank(encoded)) return;
		try {
			String[] attr = encoded.split(",");
			endTime = Long.parseLong(attr[0]);
			if (attr.length <= 1) return;
			// A second field containing '_' stops decoding once endTime is set.
			if (attr[1].contains("_")) return;
			lastResetTime.setTime(Long.parseLong(attr[1]));
			lastInstId = Integer.parseInt(attr[2]);
			// With only three fields this index throws, and the empty catch keeps the values
			// already parsed: endTime, reset time and lastInstId.
			String[] infos = attr[3].split("#");
			for (String info : infos) {
				String[] ct = info.split("_");
				// Decoded pairs are put into the existing map, overwriting any matching ids.
				counts.put(Integer.parseInt(ct[0]), new AtomicInteger(Integer.parseInt(ct[1])));
			}
		} catch (Exception e) {}
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		// Counts a started minute as a full one: 1,799,000 ms left gives 29 + 1 = 30 minutes; no
		// time left gives 0.
		long left = this.endTime - System.currentTimeMillis();
		if (left > 0) {
			lastLeftMinute = (int) (left / 60000L) + 1;
		} else {
			lastLeftMinute = 0;
		}
	}

	public int getLastLeftMinute() {
		return lastLeftMinute;
	}

	public void setLastLeftMinute(int lastLeftMinute) {
		this.lastLeftMinute = lastLeftMinute;
	}

	public int getLastInstId() {
		return lastInstId;
	}

	public void setLastInstId(int lastInstId) {
		this.lastInstId = lastInstId;
	}
}
