package common.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** dayBreak gives the first delay of the daily timers (PlayerService, TongService, ChartsService). */
public class DateUtilsTest {

	@Test
	public void dayBreakRollsAPassedTimeToTomorrow() {
		long now = System.currentTimeMillis();
		int passed = DateUtils.dayBreak(DateUtils.formatDate(now - 60000, "HH:mm:ss"));
		int ahead = DateUtils.dayBreak(DateUtils.formatDate(now + 3600000, "HH:mm:ss"));
		assertTrue(Math.abs(passed - (86400000 - 60000)) < 3000, "passed: " + passed);
		assertTrue(Math.abs(ahead - 3600000) < 3000, "ahead: " + ahead);
	}
}
