package mmo.charts;

import java.util.Comparator;

/**
 * Orders chart entries by value, highest first. On the level chart (posi 8) equal levels go by
 * exp, highest first, then by who reached the level first.
 */
public class ChartC implements Comparator<Charts> {
	private int posi;

	public ChartC(int posi) {
		this.posi = posi;
	}

	@Override
	public int compare(Charts o1, Charts o2) {
		int c = Long.compare(o2.getValue(), o1.getValue());
		if (c != 0 || posi != 8) {
			return c;
		}
		c = Integer.compare(o2.getExp(), o1.getExp());
		return c != 0 ? c : Long.compare(o1.getLvUpTime(), o2.getLvUpTime());
	}
}
