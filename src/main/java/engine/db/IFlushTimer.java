package engine.db;

/**
 * Something written to the database every delay() seconds once started.
 */
public interface IFlushTimer extends Runnable {
	int delay();

	default void startup() {
		DBFlushTimer.add(this);
	}
}
