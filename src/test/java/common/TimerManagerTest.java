package common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The shared timers that the game's periodic and delayed work runs on. */
public class TimerManagerTest {

	@Test
	public void periodicTaskGoesOnAfterARunThrows() throws Exception {
		CountDownLatch runs = new CountDownLatch(3);
		ScheduledFuture<?> f = TimerManager.schedule(() -> {
			runs.countDown();
			throw new IllegalStateException("thrown on purpose by the test");
		}, 10, TimeUnit.MILLISECONDS);
		try {
			assertTrue(runs.await(5, TimeUnit.SECONDS));
		} finally {
			f.cancel(false);
		}
		assertTrue(f.isCancelled());
	}

	@Test
	public void scheduleManyWithoutDelayFirstRunsAfterOnePeriod() throws Exception {
		long start = System.nanoTime();
		CompletableFuture<Long> firstRun = new CompletableFuture<>();
		ScheduledFuture<?> f = TimerManager.scheduleMany(() -> firstRun.complete(System.nanoTime()), 300,
				TimeUnit.MILLISECONDS);
		try {
			long waited = TimeUnit.NANOSECONDS.toMillis(firstRun.get(5, TimeUnit.SECONDS) - start);
			assertTrue(waited >= 300, "first run after " + waited + " ms");
		} finally {
			f.cancel(false);
		}
	}
}
