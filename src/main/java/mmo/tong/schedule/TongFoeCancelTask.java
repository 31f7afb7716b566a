/*
 * Clears the foe guild of each given guild id. Ids with no matching guild are skipped, and a null
 * or empty id list does nothing.
 */
package mmo.tong.schedule;

import mmo.tong.TongBean;
import mmo.tong.TongService;

public class TongFoeCancelTask implements Runnable {
	private Long[] ids;

	public TongFoeCancelTask(Long... ids) {
		this.ids = ids;
	}

	@Override
	public void run() {
		if (ids == null || ids.length <= 0) {
			return;
		}
		for (Long tongId : ids) {
			TongBean tong = TongService.getTongByTongId(tongId);
			if (tong != null) {
				tong.clearFoeTong();
			}
		}
	}
}
