/*
 * Builds an honour definition from string values. Numeric fields are parsed, and func and
 * completeEvn are split on semicolons into Function and AbsHonourEvn objects that are kept in
 * lists. getFuncValue then totals the Function values that share a key. The list setters append
 * rather than replace, so calling one twice adds a second set of entries.
 */
package mmo.templet;

import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mmo.function.Function;
import mmo.function.FunctionFactory;
import mmo.honour.AbsHonourEvn;

public class HonourTemplate extends Templet {
	private int id;
	private String name;
	private int type;
	private int job;
	private String func;
	private String desc;
	private int minute;
	private String process;
	private List<Integer> buffs = new ArrayList<Integer>();

	private List<Function> funcs = new ArrayList<Function>();

	private List<AbsHonourEvn> completeEvn = new ArrayList<AbsHonourEvn>();

	public List<Integer> getBuffs() {
		return buffs;
	}

	/**
	 * An empty value leaves the list unchanged. Otherwise each comma-separated part is parsed and
	 * appended, so "3,7" adds 3 and 7. A part that is not numeric throws NumberFormatException.
	 */
	public void setBuffs(String id) {

		if (StringUtils.isEmpty(id))
			return;

		String[] buff = id.split(",");

		for (int i = 0; i < buff.length; i++) {

			if (buff[i] != null) {
				buffs.add(Integer.parseInt(buff[i]));
			}
		}

	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public int getJob() {
		return job;
	}

	/**
	 * A blank value leaves job at 0, while setType only skips an empty one. Whitespace reaching
	 * setType therefore fails in parseInt.
	 */
	public void setJob(String job) {
		if (StringUtils.isBlank(job))
			return;
		this.job = Integer.parseInt(job);
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setType(String type) {
		if (StringUtils.isEmpty(type))
			return;
		this.type = Integer.parseInt(type);
	}

	public void setId(String id) {
		this.id = Integer.parseInt(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMinute(String time) {
		this.minute = Integer.parseInt(time);
	}

	public int getMinute() {
		return minute;
	}

	public String getFunc() {
		return func;
	}

	/**
	 * Keeps the raw text and also turns each semicolon-separated part into a Function through
	 * FunctionFactory, appending it to funcs.
	 */
	public void setFunc(String func) {
		this.func = func;

		if (StringUtils.isNotEmpty(func)) {
			String[] parts = func.split(";");
			for (String s : parts) {
				funcs.add(FunctionFactory.createFunc(s));
			}
		}
	}

	/**
	 * Adds up getValueInt of every Function whose key equals the given one. For example, two
	 * matches worth 5 and 3 give 8, and no match gives 0.
	 */
	public int getFuncValue(String key) {

		int result = 0;

		for (Function f : funcs) {
			if (f.getFuncKey().equals(key))
				result += f.getValueInt();
		}

		return result;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<Function> getFuncs() {
		return funcs;
	}

	public void setFuncs(List<Function> funcs) {
		this.funcs = funcs;
	}

	public List<AbsHonourEvn> getCompleteEvn() {
		return completeEvn;
	}

	/**
	 * Each semicolon-separated part becomes an event through createHonourEvent. Parts for which it
	 * returns null are skipped.
	 */
	public void setCompleteEvn(String completeEvn) {

		if (StringUtils.isNotBlank(completeEvn)) {
			String[] parts = completeEvn.split(";");
			for (String s : parts) {
				AbsHonourEvn evn = AbsHonourEvn.createHonourEvent(s);
				if (evn != null)
					this.completeEvn.add(evn);
			}
		}
	}

}
