/*
 * Holds one integer parsed from the second field of its parameter string or set through setValue;
 * run returns its argument unchanged.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 加减筋骨气神智
 */
public class BaseAttributeFunc extends Function {
	/**
	 * 基础属性
	 */
	public static final String _funcKey = "BaseAttribute";
	public static final String _funcName ="基础属性func基类" ;
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	public int value;
	
	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void paser(String param) {
		if (StringUtils.isEmpty(param)) {
			return;
		}
		String[] temp = param.split(",");
		this.value = Integer.parseInt(temp[1]);
	}

	@Override
	public <T extends Evn> T run(T obj) {
		return obj;
	}

	@Override
	public void setValue(Object obj) {
		// Only an Integer is accepted; anything else, including null, leaves value unchanged.
		if(obj instanceof Integer){
			this.value=(Integer)obj;
		}
	}

}
