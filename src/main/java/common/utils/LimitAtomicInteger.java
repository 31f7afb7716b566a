package common.utils;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 限制范围的 AtomicInteger
 */
public class LimitAtomicInteger implements Serializable {

	private static final long serialVersionUID = 568921136743026698L;
	private AtomicInteger value;
	private final int min;
	private final int max;

	/**
	 * initialValue is not checked against min and max.
	 */
	public LimitAtomicInteger(int initialValue, int min, int max) {
		if (min > max) {
			throw new IllegalArgumentException("min can not greater than max");
		}
		this.min = min;
		this.max = max;
		value = new AtomicInteger(initialValue);
	}

	public LimitAtomicInteger(int initialValue) {
		this(initialValue, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Gets the current value.
	 * 
	 * @return the current value
	 */
	public final int get() {
		return value.get();
	}

	/**
	 * Sets to the given value unless the new value exceed min or max .
	 * 
	 * @param newValue
	 *            the new value
	 * @return false if the new value exceed min or max
	 */
	public final boolean set(int newValue) {
		if (isOverflow(newValue))
			return false;
		value.set(newValue);
		return true;
	}

	/**
	 * Adds the given value to the current value.
	 * 
	 * @param delta
	 *            the value to add
	 * @return false if the new value is exceed min or max
	 */
	public final boolean add(int delta) {
		// This is a compare-and-set retry loop. It retries while other threads change the value
		// and gives up, unchanged, once current + delta falls outside [min, max].
		int current = get();
		int next = current + delta;
		while (((current ^ next) & (delta ^ next)) >= 0 && !isOverflow(next)) {
			if (value.compareAndSet(current, next))
				return true;
			current = get();
			next = current + delta;
		}
		return false;
	}

	@Override
	public String toString() {
		return Integer.toString(value.get());
	}

	private boolean isOverflow(int value) {
		return value > max || value < min;
	}
}
