/*
 * Once per call, checks every activity template against today's date and sends timed notices: a
 * 30-minute and a 15-minute warning before an activity starts, a start notice plus the activity's
 * start hook, and, when no start window applies, the activity's end hook followed by an end
 * notice. Templates whose time range covers the full day are skipped. Each window is 60 seconds
 * wide, so the method fits a call about once a minute, and more frequent calls would repeat a
 * notice within the same window.
 */
package mmo.activity;

import common.utils.DateUtils;
import common.utils.I18n;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mmo.activity.act.AbsActivityFun;
import mmo.map.MapService;
import mmo.templet.MemoTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class ActivityTimer implements Runnable {
	public final String ALL_DAY = "00:00-23:59";

	@Override
	public void run() {

		try {
			Map<Integer, MemoTemplate> memos = StaticData.getMemo();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
			long now = System.currentTimeMillis();
			String dateStr = DateUtils.formatDate(now, "yyyyMMdd");

			for (Map.Entry<Integer, MemoTemplate> entry : memos.entrySet()) {
				MemoTemplate memo = entry.getValue();
				if (memo == null) {
					continue;
				}

				if (memo.getTimes().equals(ALL_DAY)) {
					// 全天24小时无限制活动
					continue;
				}

				String tsStr = memo.getTsStr();
				AbsActivityFun fun = memo.getFunction();
				Date date;
				// The start time string is appended to today's yyyyMMdd and parsed with the
				// yyyyMMddHHmm pattern, so the start is always taken as today.
				date = simpleDateFormat.parse(dateStr + tsStr);
				long time = date.getTime();
				// Seconds until start, truncated toward zero; e.g. a start at 20:00 with now at
				// 19:30:20 gives 1780, which falls in the 30-minute window.
				int remain = (int) ((time - now) / 1000);
				if (1740 < remain && remain <= 1800) {
					List<Long> allPlayers = MapService.getAllPlayerUuids();
					String content = I18n.c("activity.announcement.before", memo.getTitle(), 30);
					SCNotice.announcement(allPlayers, content);
					SCNotice.announcementNoChat(allPlayers, content);
				} else if (840 < remain && remain <= 900) {
					List<Long> allPlayers = MapService.getAllPlayerUuids();
					String content = I18n.c("activity.announcement.before", memo.getTitle(), 15);
					SCNotice.announcement(allPlayers, content);
					SCNotice.announcementNoChat(allPlayers, content);
				} else if (-60 < remain && remain <= 0) {
					List<Long> allPlayers = MapService.getAllPlayerUuids();
					String content = I18n.c("activity.announcement.begin", memo.getTitle());
					SCNotice.announcement(allPlayers, content);
					SCNotice.announcementNoChat(allPlayers, content);
					if (fun != null) {
						fun.run(memo);
					}
				} else {
					// The end time is only checked when no start window matched.
					String teStr = memo.getTeStr();

					Date dateEnd = simpleDateFormat.parse(dateStr + teStr);

					long timeEnd = dateEnd.getTime();
					int remainEnd = (int) ((timeEnd - now) / 1000);
					if (-60 < remainEnd && remainEnd <= 0) {
						List<Long> allPlayers = MapService.getAllPlayerUuids();
						if (fun != null) {
							fun.end(memo);
						}
						SCNotice.announcement(allPlayers, I18n.c("activity.announcement.isend", memo.getTitle()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
