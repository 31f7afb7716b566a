import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;

import common.admin.GmService;
import common.scripts.handler.AbstractScriptHandler;

/**
 * GM commands (gm:<method>:args): runs the public static GmService method named by "method" with
 * the params after the method name converted to its parameter types, and returns its result.
 */
public class GMHandler extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		String method = (String) map.get("method");
		for (Method m : GmService.class.getMethods()) {
			if (!m.getName().equals(method)) {
				continue;
			}
			// params is {"gm", method, arg..., null, null}
			Class<?>[] types = m.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				args[i] = ConvertUtils.convert(getStr(map, i + 2), types[i]);
			}
			try {
				return m.invoke(null, args);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
