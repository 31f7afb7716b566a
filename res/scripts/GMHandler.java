import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;

import common.admin.GmService;
import common.scripts.handler.AbstractScriptHandler;
import protocol.serverpackets.SCChat;

/**
 * GM commands (gm:<method>:args): runs the public static GmService method named by "method" with
 * the params after the method name converted to its parameter types, sends its result to the
 * asker as a system message and returns it.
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
				Object result = m.invoke(null, args);
				SCChat.sendSystemMsg(getUuid(map), String.valueOf(result));
				return result;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
