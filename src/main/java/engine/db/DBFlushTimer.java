package engine.db;

import common.TimerManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DBFlushTimer {
	/**
	 * Runs timer every timer.delay() seconds, the first time after one delay.
	 */
	public static ScheduledFuture<?> add(IFlushTimer timer) {
		return TimerManager.scheduleMany(timer, timer.delay(), timer.delay(), TimeUnit.SECONDS);
	}
}
