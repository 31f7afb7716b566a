package mmo.templet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import common.utils.CSVTool;
import common.utils.DateUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Drop rules as StaticData loads them: header names mapped to setters, then init(). */
public class DropRuleTemplateTest {

	@Test
	public void dropsOnlyOnListedWeekdaysInsideTheDateWindow() throws Exception {
		// The daily window is 00:00-23:59 with exclusive bounds.
		int hhmm = Integer.parseInt(DateUtils.getNowDate("HHmm"));
		assumeTrue(hhmm > 0 && hhmm < 2359);
		String yesterday = DateUtils.nextDay(-1, "yyyy-MM-dd");
		String tomorrow = DateUtils.nextDay(1, "yyyy-MM-dd");
		String all = "1,2,3,4,5,6,7";
		// Weekdays count 1 = Sunday .. 7 = Saturday, as Calendar.DAY_OF_WEEK does.
		String notToday = all.replace(String.valueOf(DateUtils.getDateField(Calendar.DAY_OF_WEEK)), "").replace(",,", ",")
				.replaceAll("^,|,$", "");
		File f = File.createTempFile("droprule", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), ("mapId\tmonsterId\tweek\tbeginDate\tendDate\n"
				+ "1,2\t7\t" + all + "\t" + yesterday + "_00:00\t" + tomorrow + "_23:59\n"
				+ "1\t7\t" + all + "\t" + tomorrow + "_00:00\t" + tomorrow + "_23:59\n"
				+ "1\t7\t" + notToday + "\t" + yesterday + "_00:00\t" + tomorrow + "_23:59\n")
				.getBytes(StandardCharsets.UTF_8));
		List<Object> rules = CSVTool.paser(f, DropRuleTemplate.class, "UTF-8");
		for (Object o : rules) {
			((DropRuleTemplate) o).init();
		}
		DropRuleTemplate open = (DropRuleTemplate) rules.get(0);
		assertEquals("1,2", open.getMapId());
		assertEquals("7", open.getMonsterId());
		assertTrue(open.isdropItem());
		assertFalse(((DropRuleTemplate) rules.get(1)).isdropItem());
		assertFalse(((DropRuleTemplate) rules.get(2)).isdropItem());
	}
}
