/*
 * Completes when the player's total clan contribution, read from the clan service, reaches the
 * configured threshold. Until then value is left untouched, and on reaching the threshold it jumps
 * straight to it.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.tong.TongService;

/**
 * @Description 宗族贡献
 */
public class CTongDevoteEvn extends AbsAchievementEvn {
	public static String key = "tongDevote";

	@Override
	public String getKey() {
		return key;
	}

	private int devote;

	// 宗族成就 1.tongDevote 2.devote

	@Override
	public void paser(String str) {
		this.string = str;
		this.devote = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		// Players without a clan return before getTongMemberByUUid is called.
		if (!TongService.isHaveTong(evn.uuid))
			return;
		int totalDevote = TongService.getTongMemberByUUid(evn.uuid).getTotalDevote();
		if (totalDevote >= this.devote) {
			// 已贡献超过此成就
			this.value = this.devote;
			this.setCompleteTime();
		}
		// needeUpdate runs on every event that passes the clan check, even below the threshold.
		this.needeUpdate(evn);
	}
}
