/*
 * Wraps one TestBean row keyed by uuid and hooks it into the DB flush timer. init builds and fills
 * the bean, startup registers this object with DBFlushTimer, and each run flushes the bean. insert
 * writes a new row and flushes it. The static helpers cover an HH:mm window check in main, a
 * colon-separated field extractor, and a loop that edits random players taken from a map.
 */
package mmo.test;

import common.utils.DateUtils;

import engine.db.DBFlushTimer;
import engine.db.IFlushTimer;
import engine.utils.GConcurrentHashMap;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;

import mmo.PlayerDTO;
import mmo.items.BagBean;

public class TestDTO implements IFlushTimer {

	/**
	 * Stays null until init succeeds, so run, insert and getTestDTO depend on init being called
	 * first.
	 */
	private TestBean t = null;

	private long uuid;

	ScheduledFuture sf = null;

	public TestDTO(long uuid) {
		this.uuid = uuid;
	}

	@Override
	public int delay() {
		// The delay handed to the flush timer; DBFlushTimer decides its unit.
		return 300;
	}

	@Override
	public void run() {
		t.flush();
	}

	@Override
	public void init() {
		try {

			t = new TestBean("Test", "datas", "uuid", uuid);
			t.fill();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startup() {
		// Keeps the returned future so the registration can be cancelled later.
		sf = DBFlushTimer.add(this);
	}

	@Override
	public void insert() throws SQLException {
		t.insert();
		t.flush();

	}

	public TestBean getTestDTO() {
		return t;
	}

	private static Map<Long, PlayerDTO> map = new GConcurrentHashMap();

	public static void main(String[] args) throws ParseException {

		DateFormat df = DateUtils.getDateFormat("HH:mm");
		Date begin = df.parse("8:23");
		Date end = df.parse("14:33");

		// Formatting now as HH:mm and parsing it back puts it on the same base date as begin and
		// end, so only times of day are compared, with both bounds inclusive.
		Date now = df.parse(DateUtils.getNowDate("HH:mm"));
		System.out.println(now.getTime()>=begin.getTime()&&now.getTime()<=end.getTime());
	}

	/**
	 * Returns the part of str between the index-th and the next ':'.
	 */
	public static String getField(String str, int index) {
		// For "a:b:c" with index 1, the first ':' moves the count to field 1 and 'b' is appended.
		// The second ':' moves the count past the field, and the loop stops at 'c' because index
		// equals currindex-1, returning "b". A null str, or an index past the last field, gives
		// "".
		int currindex = 0;
		StringBuffer buffer = new StringBuffer();
		if (null != str) {
			try {
				int len = str.length();
				char temp;
				for (int i = 0; i < len; i++) {
					temp = str.charAt(i);
					if (temp == ':') {
						currindex++;
					} else if (index == currindex-1) {
						break;
					} else if (index == currindex) {
						buffer.append(temp);
					}
				}
			} catch (Exception e) {
			}

		}
		return buffer.toString();
	}



	public static void in(int useId) {

	}

	public static void go() {
		Random r = new Random();
		for (int i = 0; i < 100000000; i++) {
			PlayerDTO dto = map.get((long) (r.nextInt(1000000) + 1));
			dto.init();
			System.out.println(dto.getPlayerBean().getLoginId());
			// The cast keeps only the low 32 bits of the millisecond clock.
			dto.getPlayerBean().setLoginId((int) System.currentTimeMillis());
			for (BagBean bean : dto.getBags().getList()) {
				bean.setItemId(33);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
