/*
 * Runnable that logs the current session count under game log type 25 each time it runs.
 */
package common.admin;

import common.utils.GameLogs;

import network.session.SessionManager;

/**
 * 定时统计 在线人数定时器
 * 
 *
 */
public class CalculateOnLineTimer implements Runnable{
	/**
	 * 记录当前在线人数日志
	 */
	private void calculateOnLineCount(){
		GameLogs.logs(25, "calculateOnLineCount", SessionManager.sessionSize());
	}

	@Override
	public void run() {
		calculateOnLineCount();
	}

}
