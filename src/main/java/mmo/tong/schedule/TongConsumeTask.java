/*
 * Settles every guild's daily consumption. Each guild has its own try/catch, so one failure is
 * printed and the loop moves on to the next guild.
 */
package mmo.tong.schedule;

import java.util.List;

import mmo.tong.TongBean;
import mmo.tong.TongService;

/**
 * 结算各帮派的每日消耗。
 */
public class TongConsumeTask implements Runnable {
	public void run() {
		List<TongBean> tongList = TongService.getAllTong();
		for (TongBean tong : tongList) {
			try {
				tong.settleDailyConsume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
