package mmo.test;

/**
 * Shared worker of the Test threads.
 */
public class TestDo {
	private static final TestDo instance = new TestDo();

	public static TestDo getInstance() {
		return instance;
	}

	public void doSome(String key, String value) {
		System.out.println(key + ":" + value + ":" + System.currentTimeMillis() / 1000);
	}
}
