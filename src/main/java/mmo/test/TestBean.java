/*
 * Holds one row of character-style stats as a persistable bean built on AbstractBeanDTO. The
 * constructor hands the table, value column, key column and key value to the base class.
 * _readDefColKeyValue gives that key value back. readStorageColAndClass exposes a static map from
 * stored column names to ClassType, and every instance shares that map. The other members are
 * plain accessors, a table of name-and-number strings, and a main that prints a time of day and a
 * date.
 */
package mmo.test;

import engine.db.AbstractBeanDTO;
import engine.utils.ClassType;
import engine.utils.GConcurrentHashMap;

import java.sql.Date;
import java.sql.Time;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TestBean extends AbstractBeanDTO{

	private String handedTask;
	private int maxBag;
	private String quickTool;
	private int loginId;
	private int spd;
	private int lv;
	private String name;
	private String handSet;
	private int str;

	private int mp;
	/**
	 * hp is held as an AtomicInteger, and getHp returns the field itself, so callers can change
	 * the count in place without calling the setter.
	 */
	private AtomicInteger hp;
	private int res;

	private int con;

	@Override
	protected long _readDefColKeyValue() {
		// keyValue is the base-class field filled from the constructor's last argument.
		return this.keyValue;
	}

	@Override
	protected Map<String, ClassType> readStorageColAndClass() {
			return classes;
	}

	/**
	 * Static initializers run in textual order, so this map is created before the static block
	 * below fills it; moving it after the block would make those puts fail on null.
	 */
	private static Map<String, ClassType> classes = new GConcurrentHashMap<String, ClassType>();

	static {
		// Each key is spelled like a field of this class and paired with its storage type:
		// thirteen entries, one for each declared field.
		classes.put("handedTask", ClassType.STR);
		classes.put("maxBag", ClassType.INT);
		classes.put("quickTool", ClassType.STR);
		classes.put("loginId", ClassType.INT);
		classes.put("spd", ClassType.INT);
		classes.put("lv", ClassType.INT);
		classes.put("name", ClassType.STR);
		classes.put("handSet", ClassType.STR);
		classes.put("str", ClassType.INT);
		classes.put("mp", ClassType.INT);
		classes.put("hp", ClassType.INT);
		classes.put("res", ClassType.INT);
		classes.put("con", ClassType.INT);
	}

	/**
	 * All four arguments go straight to AbstractBeanDTO, which keeps the key value that
	 * _readDefColKeyValue later returns.
	 */
	public TestBean(String tableName, String valueCol, String keyCol,
			long keyValue) {
		super(tableName, valueCol, keyCol, keyValue);
	}

	public String getHandedTask() {
		return handedTask;
	}

	public void setHandedTask(String handedTask) {
		this.handedTask = handedTask;
	}

	public int getMaxBag() {
		return maxBag;
	}

	public void setMaxBag(int maxBag) {
		this.maxBag = maxBag;
	}

	public String getQuickTool() {
		return quickTool;
	}

	public void setQuickTool(String quickTool) {
		this.quickTool = quickTool;
	}

	public int getLoginId() {
		return loginId;
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public int getSpd() {
		return spd;
	}

	public void setSpd(int spd) {
		this.spd = spd;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHandSet() {
		return handSet;
	}

	public void setHandSet(String handSet) {
		this.handSet = handSet;
	}

	public int getStr() {
		return str;
	}

	public void setStr(int str) {
		this.str = str;
	}

	public int getMp() {
		return mp;
	}

	public void setMp(int mp) {
		this.mp = mp;
	}

	public AtomicInteger getHp() {
		return hp;
	}

	public void setHp(AtomicInteger hp) {
		this.hp = hp;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public int getCon() {
		return con;
	}

	public void setCon(int con) {
		this.con = con;
	}
	
	/**
	 * Each entry is a name followed by comma-separated integers, and the number of integers
	 * varies, so readers must split on commas and treat the first part as the name.
	 */
	private static String[] tests = {"卵石滩,18,20,21,22","赤砂小径,15,17,23","百鸟原,18,25,27,73,89,90"
					  ,"长安皇城区,15,16,21,26,73,74,75,76,79,80,81,82,83,88,91","终南山,17,24,26,73,89"
					  ,"西关大道,15,18,19","村落废墟,19,21,23,73,78,81,97","黄风西岭,15,18,25,79"
					  ,"黄风堡,15,16,17,21,83,85,86,88,90","黄风东岭,22,23,73,77,98","万寿山门,22,90,98"
					  ,"五庄观,15,16,18,21,23,25,76,80,81,84,86,88,90,134","人参果园,16,24,27,73,77"
					  ,"困妖塔,21,23,73,78","三清河滩,18,25,89","灰烬古道,14,21,73,87"
					  ,"热砂海,74,79,80,81,98","炎舞之城,15,16,17,21,22,81,82,85,86,88","火泉眼,18,19,22,23,24,73,84"
					  ,"焚风谷,73,77,79","玉华州,15,16,25,79,86,88,98","白骨山,81,83,97"
					  ,"日落古道,73,78,89","冰封岭,18,21,22,74","天河渡,73,80,95,98"
					  ,"陷空山,23,26,73"};
	
	
	public static void main(String[] args) {
		// java.sql.Time prints only the time of day, in hh:mm:ss form.
		Time time = new Time(System.currentTimeMillis());
		System.out.println(time.toString());
		
		 // Parses a fixed hh:mm:ss string and discards the result; a malformed string here would
		 // throw IllegalArgumentException.
		 Time.valueOf("23:22:00");
		
		 // The string is read as milliseconds since the epoch and printed through java.sql.Date,
		 // which shows only the date part.
		 Date aa = new Date(Long.parseLong("1306251369931"));
		 System.out.println(aa);
		
	}

}
