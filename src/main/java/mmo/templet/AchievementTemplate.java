/*
 * Holds one achievement's config row. The string setters parse numbers and leave a field at its
 * earlier value when the input is blank. The completion string is turned into condition objects
 * through AbsAchievementEvn.createAbsAchievementEvn. runC passes an Evn to the conditions whose
 * isEvn accepts its key, unless the player's completed ids already hold the event's template id.
 */
package mmo.templet;

import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementService;
import mmo.function.Evn;

public class AchievementTemplate extends Templet{
	private int id;
	private int areaId;
	private int type;
	private int child;
	private String name;
	private List<AbsAchievementEvn> completeEvn = new ArrayList<AbsAchievementEvn>();
	private String desc;
	private int rate;
	private int sort;
	public int getSort() {
		return sort;
	}

	/**
	 * Blank input keeps the current value, which is 0 by default; non-numeric input makes
	 * Integer.parseInt throw.
	 */
	public void setSort(String sort) {
		if (StringUtils.isBlank(sort)) {
			return;
		}
		this.sort = Integer.parseInt(sort);
	}

	private List<Integer> finds = new ArrayList<Integer>();
	

	
	public int getRate() {
		return rate;
	}

	public void setRate(String rate) {
		if (StringUtils.isBlank(rate)) {
			return;
		}
		this.rate = Integer.parseInt(rate);
	}

	public List<Integer> getFinds() {
		return finds;
	}

	public void setFinds(String finds) {
		if (StringUtils.isBlank(finds)) {
			return;
		}
		// Each comma-separated value is appended, so "3,5" gives [3, 5], and a second call adds to
		// the list rather than replacing it.
		for (String find : finds.split(",")) {
			this.finds.add(Integer.parseInt(find));
		}
		
		
	}

	public String[][] parserDesc(){
		if (StringUtils.isBlank(desc)) {
			return null;
		}
		String[] ss = desc.split(";");
		String[][] array = new String[ss.length][2];
		for (int i = 0; i < ss.length; i++) {
			// The preallocated two-slot row is replaced by the split result, so "a,b;c" gives rows
			// [a, b] and [c]; a blank desc yields null.
			array[i]=ss[i].split(",");
		}
		return array;
	}
	

	public int getChild() {
		return child;
	}
	

	public void setChild(String child) {
		if (StringUtils.isBlank(child)) {
			return;
		}
		this.child = Integer.parseInt(child);
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(String type) {
		if (StringUtils.isBlank(type)) {
			return;
		}
		this.type = Integer.parseInt(type);
	}
	public int getId() {
		return id;
	}
	public void setId(String id) {
		if (StringUtils.isBlank(id)) {
			return;
		}
		this.id = Integer.parseInt(id);
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		if (StringUtils.isBlank(areaId)) {
			return;
		}
		this.areaId = Integer.parseInt(areaId);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<AbsAchievementEvn> getCompleteEvn() {
		return completeEvn;
	}
	public void setCompleteEvn(String completeEvn) {
		if (StringUtils.isBlank(completeEvn)) {
			return;
		}
		String[] ss = completeEvn.split(";");
		for (int i = 0; i < ss.length; i++) {
			AbsAchievementEvn absAchievementEvn = AbsAchievementEvn.createAbsAchievementEvn("C", ss[i]);
			
			if (absAchievementEvn == null) {
				// A segment the factory cannot build is printed to standard error and skipped; the
				// rest are still added.
				System.err.println("error ======== "+ss[i]);
			}else{
				this.completeEvn.add(absAchievementEvn);
			}
		}
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void runC(Evn evn) {
		// The check uses the template carried by the event, not this one, and uses evn.uuid to
		// find the player's completed ids.
		if (AchievementService.getAchievementBeanIdComplete(evn.uuid).contains(evn.achievementTemplate.getId())) {
			return;
		}
		for (AbsAchievementEvn e : completeEvn) {
			if (e.isEvn(evn.evnKey)) {
				e.execute(evn);
			}
		}
	}
	
	
}
