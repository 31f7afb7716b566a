/*
 * Turns a gift script description into a handler instance by reflection, using the text before the
 * first comma as the class name stem.
 */
package mmo.gift;

import java.util.StringTokenizer;

import mmo.gift.type.AbsGift;

import org.apache.commons.lang.StringUtils;

public class GiftFactory {
	/**
	 * 脚本类型第一个参数是类型
	 * @param giftDesc
	 * @param type
	 * @return
	 */
	public static AbsGift createGift(String giftDesc,int type){
		try {
			if(StringUtils.isBlank(giftDesc)){
				return null;
			}
			// Only the first comma-separated token is used. It is lowercased, and its first
			// character is raised by 32 if its code is above 96, so 'SPECIALPRICE,50' gives
			// mmo.gift.type.SpecialpriceGift.
			StringBuilder temp = new StringBuilder(new StringTokenizer(giftDesc).nextToken(",").toLowerCase());
			char fchar = temp.charAt(0);
			if(fchar>96){
				temp.setCharAt(0, (char) (temp.charAt(0)-32));
			}
			
			String className = new StringBuilder().append("mmo.gift.type.")
							   					  .append(temp.toString())
							   					  .append("Gift").toString();
			Class<?> clazz = Class.forName(className);
			AbsGift gift = (AbsGift) clazz.newInstance();
			gift.setType(type);
			return gift;
		} catch (Exception e) {
			System.out.println(giftDesc+":"+e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

}
