/*
 * Single entry point: a handler takes a keyed argument map and returns any result.
 */
package common.scripts.handler;

import java.util.Map;

public interface IScriptHandler {

	public Object handlerTask(Map<String, Object> map);
	
}
