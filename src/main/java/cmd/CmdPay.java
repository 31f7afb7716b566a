/*
 * Parses type and amount as integers, reads card and password, and prints the first two
 * parameters.
 */
package cmd;

public class CmdPay extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		int type = toInt(params[1]);
		int amount = toInt(params[2]);
		String card = params[3];
		String password = params[4];
		System.out.println("=======================" + params[1] + ":" + params[2]);
	}

}
