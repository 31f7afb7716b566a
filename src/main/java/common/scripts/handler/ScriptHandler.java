package common.scripts.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Calls scripts by name. XScriptEngineManager registers them at startup.
 */
public class ScriptHandler {

	private static final Map<String, IScriptHandler> scripts = new ConcurrentHashMap<String, IScriptHandler>();

	public static void regScript(String name, IScriptHandler handler) {
		scripts.put(name, handler);
	}

	/**
	 * Runs the script registered under name with the key/value pairs as its map (values may be
	 * null) and returns its result unchanged. A blank or unknown name gives null, and so does a
	 * script that throws (the exception is printed).
	 */
	public static Object handlerTask(String name, Object... keyValuePairs) {
		IScriptHandler handler = StringUtils.isBlank(name) ? null : scripts.get(name);
		if (handler == null) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			map.put((String) keyValuePairs[i], keyValuePairs[i + 1]);
		}
		try {
			return handler.handlerTask(map);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
