/*
 * Holds a level, exp, money and a table of item rows, all parsed from text. Each numeric setter
 * uses Integer.parseInt, so bad input throws instead of defaulting.
 */
package mmo.templet;

import org.apache.commons.lang.StringUtils;

public class PetFindTemplate extends Templet{

	private int lv;
	private int exp;
	private int money;
	private int[][] items;
	
	public int getLv() {
		return lv;
	}
	public void setLv(String lv) {
		this.lv = Integer.parseInt(lv);
	}
	
	public int getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = Integer.parseInt(exp);
	}
	
	public int getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = Integer.parseInt(money);
	}
	
	public int[][] getItems() {
		return items;
	}
	
	/**
	 * The text is split on ";" into rows, and each row is passed to stringToIntArg with ",". For
	 * example, "1,2;3,4" becomes two rows. Null or empty text returns early and leaves items null.
	 */
	public void setItems(String item) {
		if (StringUtils.isEmpty(item)) { 
			return;
		}
		String[] ss = item.split(";");
		items = new int[ss.length][];
		for (int i = 0; i < ss.length; i++) {
			items[i] = common.utils.StringUtils.stringToIntArg(ss[i], ",");
		}
	}
	
}
