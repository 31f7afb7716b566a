/*
 * Loads one UTF-8 properties language pack into a static map and formats messages from it by key.
 * init() must run before lookups; c() is a short alias that passes straight to getString().
 */
package common.utils;

import engine.Config;
import engine.utils.GConcurrentHashMap;

import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.configuration.PropertiesConfiguration;

public class I18n {

	public static GConcurrentHashMap<String, String> maps = new GConcurrentHashMap<String, String>();

	private static PropertiesConfiguration configProperties = new PropertiesConfiguration();

	public static Locale getConfigLocale() {
		return Locale.CHINA;
	}

	/**
	 * Reads res/lang/code_zh_CN.properties under the root path, since Locale.CHINA prints as
	 * zh_CN, and copies each key into maps; a failure is printed, leaving maps with whatever was
	 * copied before it.
	 */
	public static void init() {
		try {
			// 语言包采用res/lang/code_zh_CN.properties 格式

			configProperties.setFile(new File(Config.getRootPath() + "/res/lang/code_" + getConfigLocale()
					+ ".properties"));

			configProperties.setEncoding("UTF-8");
			configProperties.load();

			@SuppressWarnings("unchecked")
			Iterator<String> it = configProperties.getKeys();
			while (it.hasNext()) {
				String key = it.next();
				maps.put(key, configProperties.getString(key));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an unknown key. A call with no extra arguments passes an empty array, not
	 * null, so MessageFormat still runs: "Hi {0}" with "Tom" gives "Hi Tom".
	 */
	public static String getString(String key, Object... args) {
		String value = maps.get(key);
		if (value == null) {
			return null;
		}
		if (args == null) {
			return value;
		}
		return MessageFormat.format(value, args);
	}

	/**
	 * 它暴露出来的方法为c
	 * 
	 * @param key
	 * @param objects
	 * @return
	 */
	public static String c(String key, Object... objects) {
		return I18n.getString(key, objects);
	}
}
