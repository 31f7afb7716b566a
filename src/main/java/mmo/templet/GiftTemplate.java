package mmo.templet;

import common.utils.StringUtils;

import org.apache.commons.lang.ArrayUtils;

/**
 * 礼包. script的首项为礼包类型名(如online), 其后为该类型的参数.
 */
public class GiftTemplate extends Templet {

	private int id;
	private int type;
	private int orderNum;
	/** 未获得时是否显示 */
	private boolean showWhenNone;
	private String[] scriptParams = ArrayUtils.EMPTY_STRING_ARRAY;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public boolean isShowWhenNone() {
		return showWhenNone;
	}

	public void setShowWhenNone(boolean showWhenNone) {
		this.showWhenNone = showWhenNone;
	}

	/**
	 * scriptParams stays the empty array when the script is blank, so callers never see null.
	 */
	public void setScript(String script) {
		if (StringUtils.isNotBlank(script))
			scriptParams = script.split(",");
	}

	public String[] getScriptParams() {
		return scriptParams;
	}
}
