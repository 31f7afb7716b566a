import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import common.admin.GmService;
import common.scripts.handler.AbstractScriptHandler;
import engine.db.AbstractBeanDTO;
import protocol.serverpackets.SCChat;

/**
 * GM commands (gm:<method>:args): runs the public static GmService method named by "method" with
 * the params after the method name converted to its parameter types, sends its result to the
 * asker as a system message (a list's beans by their fields) and returns it.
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
				Object shown = result;
				if (result instanceof List) {
					List<String> rows = new ArrayList<String>();
					for (Object o : (List<?>) result) {
						rows.add(o instanceof AbstractBeanDTO ? ((AbstractBeanDTO) o).encode()
								: ToStringBuilder.reflectionToString(o, ToStringStyle.SHORT_PREFIX_STYLE));
					}
					shown = rows;
				}
				SCChat.sendSystemMsg(getUuid(map), String.valueOf(shown));
				return result;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
