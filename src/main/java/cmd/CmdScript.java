/*
 * Runs the script named in params[1] with the caller's uuid and the full params array, including
 * the script name. The script's result is discarded.
 */
package cmd;

import common.scripts.handler.ScriptHandler;

/**
 * 内部脚本接口
 */
public class CmdScript extends Cmd {

	
	@Override
	public void run(String[] params) throws Exception {
		String script = params[1];
		ScriptHandler.handlerTask(script, "uuid", uuid, "params", params);
	}
	
	
}
