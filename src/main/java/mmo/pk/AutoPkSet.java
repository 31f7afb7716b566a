/*
 * Turns a semicolon-separated settings string into public auto-battle fields, or fills fixed
 * defaults when the string is empty. The raw text is kept in aps, and toString returns an empty
 * string.
 */
package mmo.pk;

import common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutoPkSet implements Serializable{
	public int redItemId;//红药id
	public int blueItemId;// 蓝药id
	public int pickupColor;// 捡东西的颜色 -1 全部捡 0白色 1绿色 2蓝色
	public int buyRed; //购买红药数量
	public int buyBlue;//购买蓝药数量
	public int autoFix;//自动修装备
	public int sellItemColor;//移除颜色
	public int buyExp;//购买经验书数量
	public int buyPown;//购买灵体果子数量
	public List<Integer> skills = new ArrayList<Integer>();//技能连招
	public String aps;//auto pk set
	/**
	 * Needs at least ten ';' fields: nine integers, then a ','-separated skill list. Fewer fields
	 * throw ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 * Example: "1;2;-1;5;5;1;0;0;-2;3,4,5" gives pickupColor -1 and skills [3,4,5].
	 */
	public static AutoPkSet initAutoPkSet(String apsText){
		AutoPkSet ps = new AutoPkSet();
		if (!StringUtils.isEmpty(apsText)) {
			ps = new AutoPkSet();
			ps.aps = apsText;
			String[] set = apsText.split(";");
			ps.redItemId = Integer.parseInt(set[0]);
			ps.blueItemId = Integer.parseInt(set[1]);
			ps.pickupColor = Integer.parseInt(set[2]);
			ps.buyRed = Integer.parseInt(set[3]);
			ps.buyBlue = Integer.parseInt(set[4]);
			ps.autoFix = Integer.parseInt(set[5]);
			// The text order differs from the declaration order: field 6 is buyExp, 7 is buyPown
			// and 8 is sellItemColor.
			ps.buyExp = Integer.parseInt(set[6]);
			ps.buyPown = Integer.parseInt(set[7]);
			ps.sellItemColor = Integer.parseInt(set[8]);
			String[] skill = set[9].split(",");
			for (String skillId : skill) {
				ps.skills.add(Integer.parseInt(skillId));
			}
		}else{
			ps.redItemId = 0;
			ps.blueItemId = 0;
			ps.pickupColor = -1;
			ps.buyRed = 0;
			ps.buyBlue = 0;
			ps.autoFix = 0;
			ps.sellItemColor = -2;
			ps.buyExp = 0;
			ps.buyPown = 0;
			// Three -1 entries fill the default skill combo slots.
			ps.skills.add(-1);
			ps.skills.add(-1);
			ps.skills.add(-1);
		}
		return ps;
		
	}
	public String toString(){
		StringBuilder sbuff = new StringBuilder();
		return sbuff.toString();
	}

	public static void main(String[] args) {

	}

}
