/*
 * Holds suit data parsed from string columns. Remark texts are kept raw and also split on '-' into
 * lists, state ids are split on ';', and fixed-effect specs become Function objects through
 * FunctionFactory. Suits order by id through compareTo. The list setters append, so each should be
 * called once per template.
 */
package mmo.templet;

import java.util.ArrayList;
import java.util.List;

import mmo.function.Function;
import mmo.function.FunctionFactory;

import org.apache.commons.lang.StringUtils;

public class SuitTemplate implements Comparable<SuitTemplate> {
	private int id;
	private String name;
	// 品质
	private int color;
	private List<Integer> state = new ArrayList<Integer>();
	// 羽化的装备ID
	private int effectid;
	private String remark;
	
	private int job;
	private int lv;
	private int type;
	
	
	
	private String suitremark;//全套效果
	
	private List<Function> fix = new ArrayList<Function>();

	private List<String> remarks = new ArrayList<String>();
	
	private List<String> suitremarks = new ArrayList<String>();
	
	public List<String> getSuitRemarks(){
		return suitremarks;
	}
	
	public String getSuitremark() {
		return suitremark;
	}

	/**
	 * Keeps the raw text and also appends its '-'-separated parts to suitremarks; for example,
	 * "a-b" adds "a" and "b". Null is stored as is and adds nothing.
	 */
	public void setSuitremark(String suitremark) {
		this.suitremark = suitremark;
		if(StringUtils.isNotEmpty(suitremark)){
			String[] remark_ = suitremark.split("-");
			for(String s:remark_){
				suitremarks.add(s);
			}
		}else return;
	}

	public int getJob() {
		return job;
	}

	/**
	 * This numeric setter and the others in this class have no empty check, so empty or null input
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public void setJob(String job) {
		this.job = Integer.parseInt(job);
	}

	public int getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = Integer.parseInt(lv);
	}

	public int getType() {
		return type;
	}

	public void setType(String type) {
		this.type = Integer.parseInt(type);
	}

	public int getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = Integer.parseInt(color);
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		// Same as setSuitremark: the raw text is kept and its '-' pieces go to the list returned
		// by getReamrks.
		this.remark = remark;
		if(StringUtils.isNotEmpty(remark)){
			String[] remark_ = remark.split("-");
			for(String s:remark_){
				remarks.add(s);
			}
			
		}else return;
		
	}
	public List<String> getReamrks(){
		return remarks;
	}

	public int getEffectid() {
		return effectid;
	}

	public void setEffectid(String effectid) {
		this.effectid = Integer.parseInt(effectid);
	}

	public int getId() {
		return id;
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

	public List<Integer> getState() {
		return state;
	}

	/**
	 * Example: "1;2;3" appends 1, 2 and 3. Empty input leaves the list unchanged.
	 */
	public void setState(String stateStr) {
		if (StringUtils.isNotEmpty(stateStr)) {
			String[] stateStrs = stateStr.split(";");
			for (String s : stateStrs) {
				state.add(Integer.parseInt(s));
			}
		} else
			return;
	}

	@Override
	public int compareTo(SuitTemplate suit) {
		return this.id - suit.getId();
	}

	public List<Function> getFix() {
		return fix;
	}

	/**
	 * Each ';' entry is passed whole to FunctionFactory.createFunc together with its type, the
	 * text before its first comma. Null results are dropped.
	 */
	public void setFix(String str) {
		if (StringUtils.isEmpty(str))
			return;

		String[] strs = str.split(";");
		for (String s : strs) {
			Function func = FunctionFactory.createFunc(s.split(",")[0], s);
			if (func != null) {
				this.fix.add(func);
			}
		}
	}

}
