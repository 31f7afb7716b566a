/*
 * Parses a gift-pack string "addgoods,item|num,item|num" into parallel arrays of item ids and
 * amounts, and keeps the text after the first comma as its value; run returns null.
 */
package mmo.function;

import common.utils.StringUtils;

/**
 * 礼包 addgoods,item1|num1,item2|num2.....
 *
 */
public class AddgoodsFunc extends Function {

	public static final String _funcKey = "addgoods";
	public static final String _funcName = "礼包";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	// addgoods,值
	private String value = "";

	@Override
	public Object getValue() {
		return this.value;
	}

	private int[][] values = null;
	private int[] items = null;
	private int[] amouts = null;

	@Override
	public void paser(String param) {
		if (StringUtils.isEmpty(param)) {
			return;
		}
		// "addgoods,5|2,9|1" keeps "5|2,9|1", which both getValue and getValueStr return.
		value = param.substring(param.indexOf(",") + 1);
		String[] ss = param.split(",");
		// There is one slot per field after the key, so two pairs give arrays of length 2.
		values = new int[ss.length - 1][2];
		items = new int[ss.length - 1];
		amouts = new int[ss.length - 1];
		int[] pair = null;
		for (int i = 1; i < ss.length; i++) {
			// pair[0] fills items and pair[1] fills amouts, so 5|2 gives item 5 and amount 2.
			pair = StringUtils.stringToIntArg(ss[i], "\\|");
			values[i - 1] = pair;
			items[i - 1] = pair[0];
			amouts[i - 1] = pair[1];
		}
	}

	@Override
	public Evn run(Evn obj) {
		return null;
	}

	@Override
	public void setValue(Object obj) {

	}

	String str = null;

	@Override
	public String getValueStr() {
		return value;
	}
}
