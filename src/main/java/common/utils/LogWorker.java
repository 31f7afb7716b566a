/*
 * Background thread that calls GameLogs.flush() every 30 seconds while Config.threadRunFlag stays
 * true, printing failures and continuing.
 */
package common.utils;

import engine.Config;

/*
 *	log日志输出线程
 * */
class LogWorker extends Thread {

	@Override
	public void run() {
		while (Config.threadRunFlag) {
			try {
				GameLogs.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					sleep(30 * 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
