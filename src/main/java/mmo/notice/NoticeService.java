/*
 * Builds and sends the announcement panel to one player. It fills text boxes with the date,
 * weekday and clock time, the consecutive login days, and today's online hours and minutes. It
 * chooses which buttons to show from the online flag, then writes the public notice and the news
 * title and content as one JSON object and sends it to that uuid. An online value of 1 sends
 * nothing. A value of 99 can send a player still early in setup on a born map to the gift list
 * instead. Any exception is printed and nothing is sent.
 */
package mmo.notice;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.DateUtils;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.gift.GiftService;
import mmo.gift.OnlineStaInfo;
import mmo.utils.Def;
import mmo.utils.StaticData;

import org.apache.commons.lang.ArrayUtils;

public class NoticeService {
	/**
	 * 打开公告UI
	 * @param uuid
	 * @param online
	 */
	public static void openNoticeUI(long uuid, int online) {
		try {
			// A value of 1 ends the call before the player is even looked up.
			if (online==1) {
				return;
			}
			
			Player player = PlayerService.getPlayer(uuid);
			if (online==99) {
				PlayerCache pc = PlayerService.getUuidToPCache(uuid);
				// Both conditions must hold: a setup step below 15, and the current room's map id
				// in the default born maps. Otherwise a 99 call falls through and builds the panel
				// like any other positive value.
				if (pc.getGreenerSetup()<15 && ArrayUtils.contains(Def.default_born_map, player.getSceneAttribute().getRoom().getMapId())) {
					/* 查看有没有缺省礼物进行领取 */
					GiftService.getPlayerGiftList(uuid);
					return;
				}
			}
			
			JsonUi ui = new JsonUi("bugao");
			long now = System.currentTimeMillis();
			//公告的当前日期-星期
			ui.bindTextBox("bugao_date").caption(new StringBuilder("#fff002").append(DateUtils.formatDate(now, I18n.c("common.dateformat1"))).toString());
			ui.bindTextBox("bugao_week").caption(new StringBuilder("#fff002").append(DateUtils.getI18nDayOfWeek(now)).toString());
			//公告的当前时间
			ui.bindTextBox("bugao_time").caption(new StringBuilder("#ffffff").append(String.format("%tR", System.currentTimeMillis())).toString());
			//登录天数
			OnlineStaInfo onlineSta = player.getOnlineStaInfo();
			ui.bindTextBox("bugao_dl_num").caption(new StringBuilder("#fff002").append(onlineSta.getContinuousLoginDays()).toString());
			//在线时间
			int totalMin = (int) onlineSta.getTodayOnlineTime() / 60000;			
			int hour = totalMin / 60;
			int minute = totalMin % 60;
			ui.bindTextBox("bugao_zaixian_time_hour").caption(new StringBuilder("#fff002").append(hour).toString());
			// Single-digit minutes get a 0 right after the same prefix, so minute 5 shows as the
			// prefix plus 05 and the display always has two digits.
			if (minute < 10) {
				ui.bindTextBox("bugao_zaixian_time_mins").caption(new StringBuilder("#fff0020").append(minute).toString());
			} else {
				ui.bindTextBox("bugao_zaixian_time_mins").caption(new StringBuilder("#fff002").append(minute).toString());
			}
			//隐藏其中一个按钮
			if (online>0) {
				ui.bindButton("bugao_likai_str").visible(false);
				ui.bindButton("bugao_fanhui_str").visible(false);
				ui.bindButton("bugao_shouqi_str").visible(true);
			}else{
				ui.bindButton("bugao_likai_str").visible(true);
				ui.bindButton("bugao_fanhui_str").visible(true);
				ui.bindButton("bugao_shouqi_str").visible(false);
			}
			
			String[] pn = StaticData.getPublicNotice();
			// game_news must contain at least one | separator. With none, reading news[1] throws,
			// the catch prints it, and the panel is not sent.
			String[] news = StaticData.getText("game_news").split("\\|");
			JsonWriter jw = ui.getJsonWriter();
			jw.writeStartObject();
			jw.writeStringField("n", pn[0]);
			jw.writeStringField("news_title", news[0]);
			jw.writeStringField("news_content", news[1]);
			jw.writeEndObject();
			ui.hidden();
			ui.send(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
