package engine.utils;

import java.lang.reflect.InvocationTargetException;

public class BeanUtils {

	/**
	 * 把 orig 的属性复制到 dest (commons-beanutils)
	 */
	public static void copyProperties(Object dest, Object orig) throws IllegalAccessException,
			InvocationTargetException {
		org.apache.commons.beanutils.BeanUtils.copyProperties(dest, orig);
	}
}
