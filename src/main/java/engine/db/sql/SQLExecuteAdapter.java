package engine.db.sql;

import engine.db.AbstractDTO;
import engine.db.DB;
import engine.db.NioDbListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The queue of asynchronous writes, run in order on one thread.
 */
public class SQLExecuteAdapter {
	private static final AtomicInteger pending = new AtomicInteger();
	private static final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "SQLExecuteAdapter");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Writes queued or running.
	 */
	public static int size() {
		return pending.get();
	}

	/**
	 * Queues sql behind the earlier writes; listener (may be null) gets dto after it succeeded.
	 */
	public static void execute(String sql, Object[] params, NioDbListener listener, AbstractDTO dto) {
		pending.incrementAndGet();
		writer.execute(() -> {
			try {
				DB.dbNoCache.runInsertOrUpdateSQLNoCache(sql, params);
				if (listener != null) {
					listener.run(dto);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				pending.decrementAndGet();
			}
		});
	}
}
