/*
 * Describes one online reward box: an id, a level range, a name, and rewards given as item and
 * count pairs plus Function objects, all built from delimited text in the setters.
 */
package mmo.templet;

import common.utils.StringUtils;

import mmo.function.Function;
import mmo.function.FunctionFactory;
import mmo.items.Item;
import mmo.items.ItemService;

public class OnlineBoxTemplate {
	/** ID */
	private int boxId;
	/** 等级 */
	private int startLv;
	private int endLv;
	/** 宝箱名称 */
	private String name;
	/** 在线奖励Item */
	private Item [] items;
	private int [] itemNums;
	/** 在线奖励Function */
	private Function [] functions;
	
	public int getBoxId() {
		return boxId;
	}
	public void setBoxId(String boxId) {
		this.boxId = Integer.parseInt(boxId);
	}
	public int getStartLv() {
		return startLv;
	}
	public int getEndLv() {
		return endLv;
	}
	public void setLv(String lv) {
		String [] lvs = lv.split(",");
		// Expects "start,end": "10,20" gives startLv 10 and endLv 20, and fewer than two pieces
		// throws ArrayIndexOutOfBoundsException.
		startLv = Integer.parseInt(lvs[0]);
		endLv = Integer.parseInt(lvs[1]);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Item[] getItems() {
		return items;
	}
	public int[] getItemNums() {
		return itemNums;
	}
	public void setItems(String items) {
		// When isEmpty reports true, both arrays stay null.
		if (StringUtils.isEmpty(items)) return;
		String [] itemStrs = items.split(";");
		this.items = new Item[itemStrs.length];
		itemNums = new int[itemStrs.length];
		for (int i = 0; i < itemStrs.length; i++) {
			String [] item = itemStrs[i].split(",");
			// items and itemNums are parallel arrays: "a,n;b,m" puts the item looked up for id a
			// at index 0 and count n at the same index of itemNums.
			this.items[i] = ItemService.getItem(Integer.parseInt(item[0]));
			itemNums[i] = Integer.parseInt(item[1]);
		}
	}
	public Function[] getFunctions() {
		return functions;
	}
	public void setFunctions(String functions) {
		// Empty text leaves the array null; otherwise it gets one FunctionFactory result per ';'
		// piece.
		if (StringUtils.isEmpty(functions)) return;
		String [] funcStrs = functions.split(";");
		this.functions = new Function[funcStrs.length];
		for (int i = 0; i < funcStrs.length; i++) {
			this.functions[i] = FunctionFactory.createFunc(funcStrs[i]);
		}
	}
}
