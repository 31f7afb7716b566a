/*
 * Holds one player's record for an activity template and turns it to and from a single line of
 * text. encode() writes the type key, then the shared id, join count and last reset time, then any
 * subclass fields from doEncode; decode() reverses this through ActType, decodeParent and
 * doDecode. reset() clears the join count at most once per calendar day.
 */
package mmo.activity.data;

import common.utils.DateUtils;

import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public abstract class ActivityBean {
	// 活动中的各个块以#分隔
	public static final String ACT_SPLIT = "#";
	public static final String ACT_PARENT_ATTR_SPLIT = "_";
	public static final String ACT_ATTR_SPLIT = ",";

	/**id即活动模板的id**/
	private String id;
	/**参加次数 ***/
	private int joinNum = 0;
	/**上次重置时间 ***/
	private long lastResetTime;

	public ActivityBean(String id) {
		this.id = id;
		// A new bean counts as reset today, so needReset stays false until the date changes.
		lastResetTime = System.currentTimeMillis();
	}
	
	public void incJoinNum(){
		this.joinNum++;
	}
	abstract ActType getActType();

	public String encode() {
		StringBuilder sb = new StringBuilder();
		// Example: a DEMONFURNACE bean with id "7", joinNum 2 and lastResetTime 1000 encodes as
		// "DF,7_2_1000," before any subclass fields; the id must not contain "_" or "," or the
		// fields would shift when read back.
		sb.append(getActType().getKey()).append(ACT_ATTR_SPLIT);
		sb.append(this.id).append(ACT_PARENT_ATTR_SPLIT);
		sb.append(this.joinNum).append(ACT_PARENT_ATTR_SPLIT);
		sb.append(this.lastResetTime).append(ACT_ATTR_SPLIT);
		doEncode(sb);
		return sb.toString();
	}

	void doEncode(StringBuilder sb) {

	}

	public static ActivityBean decode(String src) {
		if (StringUtils.isBlank(src)) {
			return null;
		}
		// The commons-lang split drops empty tokens, so the trailing comma adds no empty last
		// field.
		String[] attr = StringUtils.split(src, ACT_ATTR_SPLIT);
		if (attr.length == 0) {
			return null;
		}
		ActivityBean bean = null;
		String id = null;
		for (ActType type : ActType.values()) {
			if (type.getKey().equals(attr[0])) {
				// Needs a second field after the key, and the id is its first "_" part.
				id = attr[1].split(ACT_PARENT_ATTR_SPLIT)[0];
				bean = type.newInstance(id);
				break;
			}
		}
		if (bean == null) {
			return null;
		}
		// Reads the id again along with joinNum and lastResetTime; non-numeric parts throw
		// NumberFormatException.
		bean.decodeParent(attr[1]);
		// Fields after the shared block go to the subclass, which may receive an empty array.
		bean.doDecode(Arrays.copyOfRange(attr, 2, attr.length));
		return bean;
	}

	private void decodeParent(String parentAttr) {
		if (StringUtils.isBlank(parentAttr)) {
			return;
		}
		// String.split takes a regular expression, but "_" has no special meaning, so it splits on
		// the literal character.
		String[] attr = parentAttr.split(ACT_PARENT_ATTR_SPLIT);
		this.id = attr[0];
		this.joinNum = Integer.parseInt(attr[1]);
		this.lastResetTime = Long.parseLong(attr[2]);
	}

	void doDecode(String[] attr) {

	}

	/**重置逻辑：参加次数的重置***/
	public void reset() {
		// The count is cleared at most once per calendar day, judged by DateUtils.isToday on the
		// last reset time.
		if (!needReset()) {
			return;
		}
		doReset();
		lastResetTime = System.currentTimeMillis();
	}

	public boolean needReset() {
		return !DateUtils.isToday(new Date(lastResetTime));
	}

	void doReset() {
		joinNum = 0;
	}

	// getter/setter
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public long getLastResetTime() {
		return lastResetTime;
	}

	public void setLastResetTime(long lastResetTime) {
		this.lastResetTime = lastResetTime;
	}
}
