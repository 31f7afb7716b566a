/*
 * Drains a shared static queue of PkProcess tasks forever on the thread running run();
 * addPkProcess may enqueue from any thread, and the loop checks again after each 10 ms pause.
 */
package mmo.pk.process;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PkProcessThread implements Runnable {
	  private static ConcurrentLinkedQueue<PkProcess> pkqueue = new ConcurrentLinkedQueue();

			public void run() {
				while (true)
					try {
						PkProcess pk;
						while ((pk = (PkProcess)pkqueue.poll()) != null) {
							pk.run();
						}
						Thread.sleep(10L);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}

			public static void addPkProcess(PkProcess pk) {
				pkqueue.add(pk);
			}
}
