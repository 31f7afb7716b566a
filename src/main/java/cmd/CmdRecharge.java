/*
 * Opens the recharge activity panel when params[1] is "openUI". Four text boxes get today's and
 * this week's recharge and spending totals from ChartsService. A static text entry supplies a news
 * title and body, written as an extra JSON object before the UI is hidden and sent.
 */
package cmd;

import common.ui.JsonUi;
import common.ui.JsonWriter;

import mmo.charts.ChartsService;
import mmo.utils.StaticData;

// 充值界面
public class CmdRecharge extends Cmd {
	
	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if("openUI".equals(op)){
			JsonUi ui = new JsonUi("huodong_chongzhi");
			int dailyRech = ChartsService.dailyRechargeData(uuid);
			ui.bindTextBox("todayrecharge").caption(dailyRech);
			int dailyConsume = ChartsService.dailyConsume(uuid);
			ui.bindTextBox("todaypay").caption(dailyConsume);
			int weekRech = ChartsService.weekRechargeData(uuid);
			ui.bindTextBox("weekrecharge").caption(weekRech);
			int weekConsume = ChartsService.weekConsume(uuid);
			ui.bindTextBox("weekpay").caption(weekConsume);
			String test = StaticData.getText("recharge_news");
			// The text is read as "title|content". split takes a regex, so the pipe is escaped.
			// Text without a pipe gives a single element, and then attr[1] throws.
			String[] attr = test.split("\\|");
			JsonWriter jw = ui.getJsonWriter();
            jw.writeStartObject();
            jw.writeStringField("news_title", attr[0]);
            jw.writeStringField("news_content", attr[1]);
            jw.writeEndObject();
			ui.hidden();
			ui.send(uuid);
		}
	}
}
