/*
 * Supplies only the key cribaseper and display name; value behaviour comes from BaseAttributeFunc.
 */
package mmo.function;

/**
 * 
 * 暴击系数百分比
 * 
 *  
 */
public class CribaseperFunc extends BaseAttributeFunc
{

	public static final String _funcKey = "cribaseper";
	public static final String _funcName = "暴击系数百分比";
	
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
	
}
