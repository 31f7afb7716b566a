/*
 * Base for the conditions that complete an honour. createHonourEvent builds a class name from the
 * first comma-separated token of a config string and keeps one prototype per class. It returns a
 * clone of that prototype parsed with the whole string. completeTime is positive once the
 * condition is done and value holds progress. getString writes both as
 * "<evn>#<completeTime>,<value>", the form HonourBean.setCompleteEvn reads back.
 */
package mmo.honour;

import engine.utils.GConcurrentHashMap;

import java.io.Serializable;
import java.util.StringTokenizer;

import mmo.function.Evn;

import org.apache.commons.lang.StringUtils;

/**
 * 称号完成条件抽象类
 */
public abstract class AbsHonourEvn implements Cloneable, Serializable {
	
	public long completeTime;
	public int value;

	public abstract String getKey();

	public abstract void paser(String str);

	public abstract String getEvnStr();

	@Override
	public AbsHonourEvn clone() {
		try {
			// Object.clone makes a shallow copy, so reference fields in subclasses stay shared
			// with the prototype.
			AbsHonourEvn f = (AbsHonourEvn) super.clone();
			return f;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isEvn(String k) {
		return StringUtils.equals(k, getKey());
	}

	/**
	 * Prototype cache keyed by full class name, filled the first time each condition type is seen.
	 */
	private static GConcurrentHashMap<String, AbsHonourEvn> maps = new GConcurrentHashMap<>();

	public static AbsHonourEvn createHonourEvent(String str) {
		try {
			if (StringUtils.isEmpty(str)) {
				return null;
			}
			// 首个字段首字母大写后拼成类名 mmo.honour.evn.XxxEvn
			StringBuilder temp = new StringBuilder(new StringTokenizer(str).nextToken(","));
			char fchar = temp.charAt(0);
			// Characters above '`' are shifted down by 32; for example "kill,5" yields the class
			// name mmo.honour.evn.KillEvn.
			if (fchar > '`') {
				temp.setCharAt(0, (char) (temp.charAt(0) - 32));
			}
			final String className = "mmo.honour.evn." + temp.toString() + "Evn";
			AbsHonourEvn func = maps.get(className);
			if (func == null) {
				Class cla = Class.forName(className);
				// The condition class needs an accessible no-argument constructor.
				func = (AbsHonourEvn) cla.newInstance();
				maps.put(className, func);
			}
			// Each caller gets its own clone carrying its own completeTime and value; the cached
			// prototype itself is never parsed.
			AbsHonourEvn func1 = func.clone();
			func1.paser(str);
			return func1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public abstract void run(Evn evn, mmo.honour.HonourBean honour);

	public boolean isOverCompleteEvn() {
		// A completeTime of zero means the condition is not finished yet.
		return completeTime > 0;
	}

	public void setCompleteTime() {
		completeTime = System.currentTimeMillis();
	}

	public String getString() {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append(this.getEvnStr()).append("#").append(completeTime).append(",").append(value);
		return sbBuilder.toString();
	}

}
