/*
 * Sends HTTP GET requests on a shared thread pool and returns without waiting for the result.
 */
package mmo.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class HttpUtils {

	static final int max_thread_pool = Integer.MAX_VALUE;
	public static ThreadPoolExecutor runThreadPool;

	static {
		// This has 20 core threads and an unbounded queue. ThreadPoolExecutor only creates threads
		// beyond the core count when the queue refuses a task, so extra requests wait in the queue
		// rather than starting new threads.
		runThreadPool = new ThreadPoolExecutor(20, max_thread_pool, 3,
				TimeUnit.SECONDS, new LinkedBlockingQueue(),
				new ThreadPoolExecutor.AbortPolicy());

	}

	/**
	 * The varargs are read in pairs, as header name and then header value. The connection timeout
	 * is 1500 ms, and the response is not read. Any exception, including one from an odd number of
	 * varargs, is printed, and nothing is passed back to the caller.
	 */
	public static void get(String url, Object... strings) {
		runThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient hc = new HttpClient();
					GetMethod get = new GetMethod(url);
					hc.setTimeout(1500);
					for (int i = 0; i < strings.length;) {
						get.addRequestHeader(strings[i++].toString(),
								strings[i++].toString());
					}
					hc.executeMethod(get);
					get.releaseConnection();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
