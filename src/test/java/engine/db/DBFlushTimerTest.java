package engine.db;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class DBFlushTimerTest {

	@Test
	public void addRunsTheTimerEveryDelaySeconds() throws Exception {
		CountDownLatch runs = new CountDownLatch(2);
		long start = System.currentTimeMillis();
		ScheduledFuture<?> sf = DBFlushTimer.add(new IFlushTimer() {
			public int delay() {
				return 1;
			}

			public void run() {
				runs.countDown();
			}
		});
		try {
			assertTrue(runs.await(5, TimeUnit.SECONDS));
			assertTrue(System.currentTimeMillis() - start >= 1900);
		} finally {
			sf.cancel(false);
		}
	}
}
