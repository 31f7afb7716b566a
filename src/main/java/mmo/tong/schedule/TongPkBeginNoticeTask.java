/*
 * A Runnable whose run body is empty, so scheduling it has no effect.
 */
package mmo.tong.schedule;

public class TongPkBeginNoticeTask implements Runnable {
	@Override
	public void run() {
	}
}
