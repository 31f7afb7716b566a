/*
 * Command handler whose run accepts any parameters and performs no action.
 */
package cmd;

public class CmdOtherOrder extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
	}
}
