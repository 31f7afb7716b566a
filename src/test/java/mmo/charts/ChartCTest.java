package mmo.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The chart order ChartsService sorts with. */
public class ChartCTest {

	private static List<Long> sorted(int posi, Charts... charts) {
		List<Charts> list = new ArrayList<>(Arrays.asList(charts));
		Collections.sort(list, new ChartC(posi));
		List<Long> uuids = new ArrayList<>();
		for (Charts c : list) {
			uuids.add(c.getUuid());
		}
		return uuids;
	}

	@Test
	public void highestValueFirstAndLevelTiesByExpThenEarliest() {
		assertEquals(Arrays.asList(2L, 3L, 1L),
				sorted(5, new Charts(1, 10, 0, 0, 0), new Charts(2, 300, 0, 0, 0), new Charts(3, 20, 0, 0, 0)));
		// Level chart: equal levels, more exp first, then the one who reached the level first.
		assertEquals(Arrays.asList(4L, 2L, 3L, 1L), sorted(8, new Charts(1, 40, 40, 100, 900),
				new Charts(2, 40, 40, 500, 900), new Charts(3, 40, 40, 100, 500), new Charts(4, 41, 41, 0, 0)));
	}
}
