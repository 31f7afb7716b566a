package mmo.vip.schedule;

public class VipDayGiftTask implements Runnable {
	@Override
	public void run() {
	}
}
