/*
 * Holds one player's claim state for a gift template: the template id, whether it has been taken,
 * and an optional expiry time. encode and decode turn that state into a '#'-separated string and
 * back, and getTemplate looks up the static template again on each call.
 */
package mmo.gift;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import mmo.templet.GiftTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class GiftBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String GIFT_SPLIT = ",";
	public static final String GIFT_ATTR_SPLIT = "#";
	

	private int giftId;
	/**
	 * A shared mutable flag. getHasTake hands out this same instance, so callers such as the
	 * special-price purchase set it directly.
	 */
	private AtomicBoolean hasTake = new AtomicBoolean(false);
	/**
	 * 0 means the gift never expires; isExpire treats only non-zero values as deadlines in epoch
	 * milliseconds.
	 */
	private long expireTime = 0;

	public static GiftBean newGiftBean(int giftId, long expireTime){
		GiftBean bean = new GiftBean();
		bean.setGiftId(giftId);
		bean.setExpireTime(expireTime);
		return bean;
	}
	
	public GiftTemplate getTemplate(){
		return StaticData.getGiftTemplate(this.giftId);
	}
	
	public String encode(){
		StringBuilder sb = new StringBuilder();
		// The format is id#taken#expire, e.g. 122191#1#0 for a taken gift with no expiry. decode
		// reads the fields back by position.
		sb.append(this.giftId).append(GIFT_ATTR_SPLIT);
		sb.append(this.hasTake.get()?1:0).append(GIFT_ATTR_SPLIT);
		sb.append(this.expireTime);
		return sb.toString();
	}
	
	public static GiftBean decode(String src){
		// Blank input yields null rather than an empty bean.
		if(StringUtils.isBlank(src)){
			return null;
		}
		String [] attr = src.split(GIFT_ATTR_SPLIT);
		GiftBean bean = new GiftBean();
		bean.setGiftId(Integer.valueOf(attr[0]));
		bean.hasTake.set(Integer.valueOf(attr[1])==1);
		bean.setExpireTime(Long.valueOf(attr[2]));
		return bean;
	}
	
	public boolean isExpire(){
		if (this.expireTime!=0 && System.currentTimeMillis() > this.expireTime) {
			return true;
		}
		return false;
	}
	
	public boolean isHasTake() {
		return hasTake.get();
	}
	public AtomicBoolean getHasTake() {
		return hasTake;
	}
	/**
	 * @return the giftId
	 */
	public int getGiftId() {
		return giftId;
	}
	/**
	 * @param giftId the giftId to set
	 */
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	/**
	 * @return the expireTime
	 */
	public long getExpireTime() {
		return expireTime;
	}
	/**
	 * @param expireTime the expireTime to set
	 */
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

}
