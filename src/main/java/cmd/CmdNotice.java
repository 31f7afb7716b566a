/*
 * Opens the notice UI for the integer id sent in params[1].
 */
package cmd;

import mmo.notice.NoticeService;

public class CmdNotice extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		NoticeService.openNoticeUI(uuid, toInt(params[1]));
	}

}
