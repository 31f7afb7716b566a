package engine.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ConcurrentHashMap; callers also use its keys() and elements().
 */
public class GConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public GConcurrentHashMap() {
		super();
	}

	public GConcurrentHashMap(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Every caller passes false, and nothing reads the flag.
	 */
	public GConcurrentHashMap(boolean flag) {
		super();
	}

	public GConcurrentHashMap(int initialCapacity, boolean flag) {
		super(initialCapacity);
	}
}
