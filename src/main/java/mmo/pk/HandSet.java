/*
 * Holds one quick-bar slot for a player: a key number bound to a skill or item id. Its display
 * name and icon come from SkillService or ItemService, chosen by type, and it serialises as
 * "type,key,value". Lookup failures in the name and icon getters are caught and replaced with
 * fixed fallbacks.
 */
package mmo.pk;

import java.io.Serializable;

import mmo.items.ItemService;
import mmo.skill.SkillService;

public class HandSet implements Serializable {
	public static final char row_split = ';';
	public static final char split=',';
	public static final int pkType=0;
	public static final int commonType=1;
	private long uuid;
	private int quickType;//技能类型 1 战斗 2 生活 3 补给
	private int key;//快捷键编号
	private int type;// 0=战斗技能 1=道具
	private int value;//技能编号 道具编号
	private String name;//技能名称 道具名称
	private int icon = -1;//技能icon编号
	
	public HandSet(long uuid,int quickType,int type, int key,int value){
		this.quickType = quickType;
		this.type = type;
		this.key = key;
		this.value = value;
		this.uuid = uuid;
	}
	public int getQuickType() {
		return quickType;
	}
	public void setQuickType(int quickType) {
		this.quickType = quickType;
	}	
	public int getKey() {
		return key;
	}


	public void setKey(int key) {
		this.key = key;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getValue() {
		return value;
	}


	public void setValue(int value) {
		this.value = value;
	}
	
	
	
	/**
	 * Keys 5 to 16 map to the labels "1" to "9", then "0", "#" and "*". Any other key gives "".
	 */
	public String getKeyName(){
		switch (key) {
		case 5:
			return "1";
		case 6:
			return "2";
		case 7:
			return "3";
		case 8:
			return "4";
		case 9:
			return "5";
		case 10:
			return "6";
		case 11:
			return "7";
		case 12:
			return "8";
		case 13:
			return "9";
		case 14:
			return "0";
		case 15:
			return "#";
		case 16:
			return "*";
		default:
			return "";
		}
	}
	
	/**
	 * Keys 5 to 11 map to indexes 0 to 6. Every other key, including 12 to 16, falls back to 0, so
	 * it shares index 0 with key 5.
	 */
	public int getIndex(){
		switch (key) {
		case 5:
			return 0;
		case 6:
			return 1;
		case 7:
			return 2;
		case 8:
			return 3;
		case 9:
			return 4;
		case 10:
			return 5;
		case 11:
			return 6;
		default:
			return 0;
		}
		
	}
	
	/**
	 * Type 0 looks up this player's skill, type 1 the item, and 2 and -1 give fixed labels. Any
	 * other type returns the previously cached name, which is null at first. Exceptions from a
	 * lookup, such as a null template, return the "未定义" label.
	 */
	public String getName(){
		try {
			if(type==pkType){
					name =SkillService.getSkillByClassId(uuid,value).getSkillTemplate().getName();
			}else if(type==commonType){
				name = ItemService.getItem(value).getName();
			}else if(type==2){
				name = "系统定义";
			}else if (type==-1){
				name = "未定义";
			}
			
			return name;
		} catch (Exception e) {
			System.out.println("get hand set icon error "+value);
			return "未定义";
		}
	}
	


	/**
	 * Branches the same way as getName. Other types return the cached icon, which starts at -1,
	 * and failures return 211.
	 */
	public int getIcon() {
		try {
			if(type==pkType){
				icon = SkillService.getSkillByClassId(uuid,value).getSkillTemplate().getIcon();
         
		    }else if(type==commonType){
			    icon =ItemService.getItem(value).getImg();
		    }else if (type==2){
		    	icon = 200;
		    }else if(type==-1){
		    	icon = 211;
		    }
			
			return icon;
		} catch (Exception e) {
			System.out.println("get hand set icon error "+value);
			return 211;
		}
		
	}

	/**
	 * Skill icons are offset by 256 and item images by 100, and type 2 gives 2 instead of 200. It
	 * writes the same cached icon field as getIcon.
	 */
	public int getIconVM() {
		try {
			if(type==pkType){
				icon = SkillService.getSkillByClassId(uuid,value).getSkillTemplate().getIcon()+256;
         
		    }else if(type==commonType){
			    icon =ItemService.getItem(value).getImg()+100;
		    }else if (type==2){
		    	icon = 2;
		    }else if(type==-1){
		    	icon = 211;
		    }
			
			return icon;
		} catch (Exception e) {
			System.out.println("get hand set icon error "+value);
			return 211;
		}
		
	}
	/**
	 * Example: type 0, key 5, value 1001 gives "0,5,1001". The uuid, quickType and name are not
	 * included.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(type).append(split).append(key).append(split).append(value);
		return sb.toString();
	}
}
