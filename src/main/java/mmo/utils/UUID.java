/*
 * Creates numeric uuids for game objects and keeps a two-way map between each non-negative long
 * uuid and a small int id. The int ids are issued in order starting from 1.
 */
package mmo.utils;

import engine.Config;
import engine.utils.GConcurrentHashMap;

import java.util.concurrent.atomic.AtomicInteger;

public class UUID {
	// 把long型的uuid映射为自增的int型id，并保存双向对应关系

	// long > int
	private static GConcurrentHashMap<Integer, Long> uuidIntToLong = new GConcurrentHashMap<Integer, Long>();
	private static GConcurrentHashMap<Long, Integer> uuidLongToInt = new GConcurrentHashMap<Long, Integer>();
	/**
	 * Only incremented, so int ids are never reused after remove.
	 */
	private static AtomicInteger uuidInt = new AtomicInteger();

	private static final int max_auto_id = 9000000;
	/**
	 * There is one counter per category, 0 to 9, and each starts at 1. The first uuid made for a
	 * category therefore ends in count 2.
	 */
	private static final AtomicInteger _uuidCount[] = new AtomicInteger[10];
	static {
		for (int i = 0; i < _uuidCount.length; i++) {
			_uuidCount[i] = new AtomicInteger(1);
		}
	}

	/**
	 * synchronized keeps the lookup and the two puts together, so one long cannot receive two int
	 * ids. A negative long is never stored and is returned truncated to an int.
	 */
	public static synchronized int longToInt(long lo) {
		if (lo < 0) {
			return (int) lo;
		}
		Integer l = uuidLongToInt.get(lo);
		if (l != null) {
			return l;
		}
		int i = uuidInt.incrementAndGet();
		uuidIntToLong.put(i, lo);
		uuidLongToInt.put(lo, i);
		return i;
	}

	/**
	 * -1 is passed through unchanged. Any int that is not in the map also gives -1.
	 */
	public static long intToLong(int i) {
		if (i == -1) {
			return i;
		}
		Long ii = uuidIntToLong.get(i);
		if (ii == null) {
			return -1;
		}
		return (long) ii;
	}

	/**
	 * If u has no int id yet, longToInt first gives it one, and then both entries are removed.
	 */
	public static void remove(long u) {
		int i = longToInt(u);
		uuidLongToInt.remove(u);
		uuidIntToLong.remove(i);
	}

	// long uuid
	// +分钟 +服ID +分类ID[0~9] +自增计数
	private static long gen_uuid(int c) {
		long uuid = 0;
		long time = System.currentTimeMillis();
		int count = _uuidCount[c].incrementAndGet();
		time /= 60000;
		// For minute 100, server 3, category 4 and count 2 this gives 10000340000002. The count
		// uses the lowest seven digits, and the category is the digit above them.
		uuid = time * 100000000000L + Config.serverId * 100000000L + c * 10000000L + count;
		// The reset happens after this uuid has been built. The next call increments from 0, so
		// the count returned is 1.
		if (count > max_auto_id) {
			// 这样做是可能产生uuid重复的
			_uuidCount[c].set(0);
		}
		return uuid;
	}

	public static long gen_uuid_player() {
		return gen_uuid(0);
	}

	public static long gen_uuid_npc() {
		return gen_uuid(1);
	}

	public static long gen_uuid_bag() {
		return gen_uuid(2);
	}

	public static long gen_uuid_other_c() {
		return gen_uuid(3);
	}
	
	public static long gen_uuid_pet_c() {
		return gen_uuid(4);
	}
	
	/**
	 * Reads the category digit. 10000340000002 / 10000000 = 1000034, and 1000034 % 10 = 4, which
	 * is the category used by gen_uuid_pet_c.
	 */
	public static boolean isPet(long uuid){
		return (uuid / 10000000) % 10 == 4; 
	}

	/**
	 * Prints a long cut to its low 32 bits, first as a signed int and then as the unsigned value
	 * of that int.
	 */
	public static void main(String[] args) {
		long l = 2142341000100000002L;
		int i = (int)l;
		System.out.println(new Long(l).intValue());
		System.out.println(i & 0xFFFFFFFFL);
	}
	

}
