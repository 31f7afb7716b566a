package common;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务管理, 所有任务都在 many_t_scheduler 上执行
 */
public class TimerManager {

	public static ScheduledThreadPoolExecutor many_t_scheduler = new ScheduledThreadPoolExecutor(8);

	/**
	 * 周期执行, 第一次在 initialDelay 之后
	 */
	public static ScheduledFuture<?> scheduleMany(Runnable r, long initialDelay, long period, TimeUnit unit) {
		return many_t_scheduler.scheduleAtFixedRate(guard(r), initialDelay, period, unit);
	}

	/**
	 * 周期执行, 第一次在 period 之后
	 */
	public static ScheduledFuture<?> scheduleMany(Runnable r, long period, TimeUnit unit) {
		return scheduleMany(r, period, period, unit);
	}

	/**
	 * 固定周期执行, 第一次在 period 之后
	 */
	public static ScheduledFuture<?> schedule(Runnable r, long period, TimeUnit unit) {
		return scheduleMany(r, period, period, unit);
	}

	/**
	 * 执行一次
	 */
	public static ScheduledFuture<?> scheduleManyOne(Runnable r, long delay, TimeUnit unit) {
		return many_t_scheduler.schedule(guard(r), delay, unit);
	}

	/**
	 * 执行一次
	 */
	public static ScheduledFuture<?> scheduleOne(Runnable r, long delay, TimeUnit unit) {
		return many_t_scheduler.schedule(guard(r), delay, unit);
	}

	/**
	 * The executor drops a periodic task after a run throws and keeps the error in a future
	 * nobody reads, so errors are printed here and the task goes on.
	 */
	private static Runnable guard(Runnable r) {
		return () -> {
			try {
				r.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		};
	}
}
