/*
 * Parses params[1] as a uuid and does nothing else with it.
 */
package cmd;

/**
 * 设置仇敌
 */
public class CmdCompareFoe extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		toUuid(params[1]);
	}

}
