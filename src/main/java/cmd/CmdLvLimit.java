/*
 * Trims params[1] and branches on two names whose bodies perform no work.
 */
package cmd;

public class CmdLvLimit extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1].trim();
		if (op.equals("fumo")) {
			/* 暂时不做 */
		}else if(op.equals("chongzhu")){
			/* 暂时不做 */
		}
	}

}
