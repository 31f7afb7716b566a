/*
 * Stored record of one player's honour: id, status, add time, params and completion conditions.
 * classmap tells the storage base which properties to save and their types. Conditions and params
 * are turned into strings by getCompleteEvn and getParams and rebuilt by setCompleteEvn and
 * setParams. run passes an event to the matching unfinished conditions. Once every condition has a
 * completion time, overHonour sets status 2 and informs HonourService.
 */
package mmo.honour;

import common.utils.GameLogs;

import engine.db.AbstractBeanDTO;
import engine.utils.ClassType;
import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmo.function.Evn;
import mmo.templet.HonourTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 称号实体对象
 */
public class HonourBean extends AbstractBeanDTO {

	/**
	 * uuid is not listed here; it is the key column passed to the base constructor.
	 */
	private static Map<String, ClassType> classmap = new HashMap<String, ClassType>();
	static {
		classmap.put("honourId", ClassType.INT);
		classmap.put("status", ClassType.INT);
		classmap.put("addTime", ClassType.LONG);
		classmap.put("params", ClassType.STR);
		classmap.put("completeEvn", ClassType.STR);
		classmap.put("hidden", ClassType.INT);
	}

	/** 玩家uuid **/
	private long uuid;

	/** 称号id **/
	private int honourId;

	private HonourTemplate honour;

	private long addTime;

	protected long _readDefColKeyValue() {
		return keyValue;
	}

	// 完成条件
	private List<AbsHonourEvn> completeEvn = new ArrayList<AbsHonourEvn>();

	/** 称号状态 **/
	private int status;
	/** 是否隐藏称号 **/
	private int hidden;

	private Map<String, String> params = new GConcurrentHashMap<String, String>();

	protected Map<String, ClassType> readStorageColAndClass() {
		return classmap;
	}

	public HonourBean(String tableName, String valueCol, String keyCol, long keyValue) {
		super(tableName, valueCol, keyCol, keyValue);
	}

	public HonourBean() {
		super("Honour", "honour", "uuid", 0);
	}

	/**
	 * A new honour starts at status 1 with its own clones of the template conditions, so progress
	 * is tracked per player. honourId must be assigned before getHonour is called.
	 */
	public HonourBean(final int honourId, final long uuid) {
		super("Honour", "honour", "uuid", uuid);
		this.uuid = uuid;
		this.status = 1;
		this.honourId = honourId;
		for (AbsHonourEvn e : this.getHonour().getCompleteEvn()) {
			this.completeEvn.add(e.clone());
		}
	}

	public int getHidden() {
		return hidden;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getHonourId() {
		return honourId;
	}

	public void setHonourId(int honourId) {
		this.honourId = honourId;
	}

	public HonourTemplate getHonour() {
		// The template is looked up from static data by honourId on every call.
		return StaticData.getHonour(honourId);
	}

	public void setHonour(HonourTemplate honour) {
		this.honour = honour;
	}

	public List<AbsHonourEvn> getCompleteList() {
		return completeEvn;
	}

	public Map<String, String> getParamsII() {
		return params;
	}

	public void setParams(String string) {
		if (StringUtils.isEmpty(string)) {
			return;
		}
		// Format is "k$v;k$v". A piece lacking a non-empty value, such as "a$", splits to one
		// token and is skipped. Entries are merged into the existing map.
		String[] s = string.split(";");
		for (String ss : s) {
			String[] sss = StringUtils.split(ss, "$");
			if (sss.length < 2) {
				continue;
			}
			params.put(sss[0], sss[1]);
		}
	}

	public String getParams() {
		StringBuilder sb = new StringBuilder();
		for (String s : params.keySet()) {
			sb.append(s).append("$").append((String) params.get(s)).append(";");
		}
		// With no params the result is null, not an empty string, so toString prints "null" in
		// that slot.
		if (sb.length() == 0) {
			return null;
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/** 通过key获取参数 int **/
	public int getParamInt(String key) {
		String s = params.get(key);
		// A missing or empty value gives 0; a non-numeric one throws NumberFormatException.
		return StringUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
	}

	public String getParamStr(String key) {
		return params.get(key);
	}

	public void setParam(String key, Object value) {
		// value must be non-null because toString is called on it.
		params.put(key, value.toString());
	}

	public void setCompleteEvn(String completeEvn) {
		if (StringUtils.isEmpty(completeEvn)) {
			return;
		}
		String[] ss = completeEvn.split(";");
		for (int i = 0; i < ss.length; i++) {
			// Each entry has the form written by AbsHonourEvn.getString. For example "kill,5#0,3"
			// builds a condition from "kill,5" with completeTime 0 and value 3. An entry without
			// '#' fails at s[1].
			String[] s = StringUtils.split(ss[i], "#");
			AbsHonourEvn absEvn = AbsHonourEvn.createHonourEvent(s[0]);
			if (absEvn == null) {
				// Entries whose condition class cannot be created are dropped.
				continue;
			}
			String[] sss = s[1].split(",");
			absEvn.completeTime = Long.parseLong(sss[0]);
			absEvn.value = Integer.parseInt(sss[1]);
			// Parsed conditions are appended to the list, so calling this on a bean that already
			// has conditions adds to them.
			this.completeEvn.add(absEvn);
		}
	}

	public String getCompleteEvn() {
		if (completeEvn.size() == 0) {
			// An empty list gives "" here, while getParams gives null. A non-empty result keeps
			// its trailing ';', and split ignores it on reading.
			return "";
		}
		StringBuilder sbBuilder = new StringBuilder();
		for (AbsHonourEvn evn : this.completeEvn) {
			sbBuilder.append(evn.getString()).append(';');
		}
		return sbBuilder.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(uuid).append("|");
		sb.append(honourId).append("|");
		sb.append(status).append("|");
		sb.append(getCompleteEvn()).append("|");
		sb.append(getParams());
		return sb.toString();
	}

	public void run(Evn evn) {
		for (AbsHonourEvn completeEvn : this.completeEvn) {
			// Only unfinished conditions whose key equals the event key receive the event.
			if (completeEvn.isEvn(evn.evnKey) && !completeEvn.isOverCompleteEvn()) {
				completeEvn.run(evn, this);
			}
		}
		// Completion is checked after every event, even when no condition matched.
		this.overHonour(evn);
	}

	public void overHonour(Evn evn) {
		// A honour with no conditions counts as complete on its first event.
		for (AbsHonourEvn e : this.getCompleteList()) {
			if (!e.isOverCompleteEvn()) {
				return;
			}
		}
		this.completeImp(evn.uuid);
		HonourService.completeHonour(evn.uuid, this.getHonourId());
	}

	public void completeImp(long uuid) {
		// Status 2 marks completion, and addTime records when it happened.
		setStatus(2);
		setAddTime(System.currentTimeMillis());
		GameLogs.logs(47, "complete", this.getHonourId(), uuid);
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
}
