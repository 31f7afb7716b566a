/*
 * Builds a drop filter from a configuration string. The first comma token names the class:
 * "limit,1,2,3" becomes mmo.pk.dropRule.LimitDropFilter. One prototype is cached per class name.
 * Each call clones it and parses the full string into the clone, so clones keep separate settings.
 * An empty string or any failure returns null.
 */
package mmo.pk.dropRule;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public class DropFilterFactory
{
	private static HashMap<String, DropFilter> maps = new HashMap<String, DropFilter>();

	public static DropFilter createFunc(String str) {
		try
		{
			if (StringUtils.isEmpty(str))
				return null;
			StringBuilder temp = new StringBuilder(new StringTokenizer(str).nextToken(",").toLowerCase());
			char fchar = temp.charAt(0);
			// 首字母转大写
			if (fchar > 96)
				temp.setCharAt(0, (char) (temp.charAt(0) - 32));
			String className = "mmo.pk.dropRule.".concat(temp.toString()).concat("DropFilter");
			DropFilter dropFilter = maps.get(className);
			if (dropFilter == null)
			{
				Class clazz = Class.forName(className);
				dropFilter = (DropFilter) clazz.newInstance();
				maps.put(className, dropFilter);
			}
			DropFilter dropFilter1 = dropFilter.clone();
			dropFilter1.paser(str);
			return dropFilter1;
		} catch (Exception e)
		{
			System.out.println(str + ":" + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
}
