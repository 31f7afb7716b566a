package mmo.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import common.utils.I18n;
import engine.Config;

/** A time-limited mall row tells its end date as year, month (1-12) and day of the month. */
public class GoodsExpireHandlerTest {

	@BeforeAll
	static void texts() throws Exception {
		Config.init();
		I18n.init();
	}

	@Test
	public void endDateIsTheCalendarDate() {
		assertEquals("限时出售，截止到2027年3月31日", GoodsExpireHandler.H2.getSellTimeDesc("2026-01-01", "2027-03-31"));
		assertEquals("限时出售，截止到2027年3月31日", GoodsExpireHandler.H1.getSellTimeDesc("2026-01-01 00:00:00", "2027-03-31 23:59:59"));
	}
}
