/*
 * Grants a bundle of items when run. paser splits the config into parallel id and count arrays.
 * run checks bag capacity with ItemService, adds every item in one call, then sends a use notice
 * and a chat line built by getItemInfo. paser must be called before run or getItemInfo, because
 * both read the arrays it fills.
 */
package mmo.function;

import common.utils.I18n;

import mmo.items.ItemService;

import protocol.serverpackets.SCNotice;

/**
 * 功能:得到多个物品
 */
public class ItemsFunc extends Function{
	public static final String _funcKey="items";
	public static final String _funcName="得到多个物品";
	
	/**
	 * Parallel to countArr: index i in both arrays describes one item entry.
	 */
	private int[] itemIdArr;
	private int[] countArr;
	private String str;
	
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public void paser(String str) {
		this.str=str;
		String[] temp=str.split(",");
		String	filterStr=temp[1];
		String[] itemStr = filterStr.split("@");
		itemIdArr = new int[itemStr.length];
		countArr = new int[itemStr.length];
		for(int i=0; i<itemStr.length; i++){
			String[] item= itemStr[i].split("#");
			itemIdArr[i] = Integer.valueOf(item[0]);
			countArr[i] = Integer.valueOf(item[1]);
		}
	}

	@Override
	public Evn run(Evn t) {
		long uuid=t.actor.getUuid();
		// When there is no capacity, nothing is added, delitem is left untouched and null is
		// returned.
		if(!ItemService.itemCanAdd(itemIdArr, countArr, uuid)){
			SCNotice.notice(t.uuid, I18n.c("item.opengift.nocapacity", t.bagBean.getItem().getName()));
			return null;
		}
		ItemService.addItemToBag(uuid, itemIdArr, countArr, "itemgifts");
		String rewardInfo=I18n.c("item.additem", getItemInfo());
		SCNotice.notice(t.uuid, I18n.c("item.use.ok"));
		SCNotice.syschat(t.uuid, rewardInfo);
		t.delitem=1;
		return t;
	}

	private String getItemInfo(){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < itemIdArr.length; i++){
			sb.append(ItemService.getItem(itemIdArr[i]).getColour()).append("【").append(ItemService.getItem(itemIdArr[i]).getName()).append("】").append(" X ").append(countArr[i]).append(",");
		}
		// Drops the trailing comma. The length check keeps an empty list from deleting at index
		// -1.
		if(itemIdArr.length > 0)
			sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	@Override
	public Object getValue() {
		// Returns the text after the first comma, e.g. "1001#2@1002#5", or "" before any paser
		// call.
		return str==null?"":str.substring(str.indexOf(",")+1, str.length());
	}

	@Override
	public void setValue(Object v) {
		
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
	
	public String toString(){
		return str;
	}
}
