/*
 * Holds an equipment level range read from an "x,start,end" config. getValue rebuilds the
 * "start,end" text on every call, so setStartlv and setEndlv changes appear there, while setValue
 * ignores its input. getRemark formats the range for display and shows a single level when both
 * ends match.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

public class ItemequiplvFunc extends Function {
	public static final String _funcKey = "itemequiplv";
	public static final String _funcName = "装备等级区间";
	private int startlv = 0;
	private int endlv = 0;
	private String value = "";

	public int getStartlv() {
		return startlv;
	}

	public void setStartlv(int startlv) {
		this.startlv = startlv;
	}

	public int getEndlv() {
		return endlv;
	}

	public void setEndlv(int endlv) {
		this.endlv = endlv;
	}

	@Override
	public Evn run(Evn obj) {
		return null;
	}

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		this.startlv = Integer.parseInt(temp[1]);
		this.endlv = Integer.parseInt(temp[2]);
		StringBuilder parameter = new StringBuilder();
		// getValue overwrites this cached text, so it reflects the levels only at parse time.
		this.value = parameter.append(startlv).append(",").append(endlv)
				.toString();

	}

	@Override
	public Object getValue() {
		StringBuilder parameter = new StringBuilder();
		this.value = parameter.append(startlv).append(",").append(endlv)
				.toString();
		return value;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void setValue(Object obj) {

	}

	@Override
	public String getRemark() {
		// Example: 10 and 10 show a single level; 10 and 20 show "10-20".
		if (startlv == endlv) {
			return new StringBuilder("可使用等级:").append(startlv).toString();
		} else {
			return new StringBuilder("可使用等级:").append(startlv).append("-")
					.append(endlv).toString();
		}
	}

}
