/*
 * Looks up an expression by name in StaticData, then evaluates it with the inherited calculators,
 * giving an int or a double result.
 */
package mmo.utils;

public class CalcUtils extends common.utils.CalcUtils {
	public static int calcName(String name, Object... objects) {
		name = StaticData.getExpression(name);
		return calc(name, objects);
	}

	public static double calcNameDouble(String name, Object... objects) {
		name = StaticData.getExpression(name);
		return calcDouble(name, objects);
	}
}
