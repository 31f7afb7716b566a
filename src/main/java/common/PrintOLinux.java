/*
 * Replaces console output with a queue that a background thread writes to a log file. The
 * overridden print and println methods add text to a static queue shared by every instance instead
 * of writing to the wrapped stream. run, started once by GameServer, drains the queue into
 * ./logs/<date>.log in append mode every 20 ms. It closes the file and ends once
 * GameServer.printStop becomes false.
 */
package common;

import common.utils.DateUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 将打印操作加入队列，安排专人写入文件
 * 
 */
class PrintOLinux extends PrintStream implements Runnable {
	static ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<String>();
	static String lineseparator = null;

	public PrintOLinux(OutputStream out, String head) {
		super(out, true);
		// The separator is a static field set by each construction; it falls back to "\n" when the
		// property is missing.
		lineseparator = System.getProperty("line.separator");
		if (lineseparator == null) {
			lineseparator = "\n";
		}
	}

	@Override
	public void print(String s) {
		// Null values are dropped rather than printed as "null".
		if (s == null) {
			return;
		}
		queue.add(s);
	}

	@Override
	public void println(String s) {
		if (s == null) {
			return;
		}
		queue.add(s + lineseparator);
	}

	@Override
	public void print(Object s) {
		if (s == null) {
			return;
		}
		queue.add(s.toString());
	}

	@Override
	public void println(Object s) {
		if (s == null) {
			return;
		}
		queue.add(s + lineseparator);
	}

	@Override
	public void print(int i) {
		queue.add(String.valueOf(i));
	}

	@Override
	public void print(long l) {
		queue.add(String.valueOf(l));
	}

	@Override
	public void println(int i) {
		queue.add(String.valueOf(i) + lineseparator);
	}

	@Override
	public void println(long l) {
		queue.add(String.valueOf(l) + lineseparator);
	}

	@Override
	public void run() {
		// The file name is fixed when the thread starts, so every line is appended to that one
		// file for the life of the thread.
		File logFile = new File("./logs/" + DateUtils.getNowDate2() + ".log");
		if (!logFile.exists()) {
			logFile.getParentFile().mkdirs();
		}
		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		System.out.println(logFile.getAbsolutePath());

		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(logFile, true));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String obj = null;
		while (true) {
			if (GameServer.printStop) {
				try {
					int t = 0;
					ConcurrentLinkedQueue<String> clq = queue;
					while (true) {
						// Flushes after every tenth line written, and once more when the queue is
						// empty.
						if ((obj = clq.poll()) != null) {
							bw.write(obj);
							t++;
							if (t % 10 == 0) {
								bw.flush();
							}
						} else {
							clq = null;
							break;
						}
					}
					bw.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						// Sleeps in finally, so the 20 ms pause also follows a failed write.
						Thread.sleep(20);
					} catch (Exception e) {
					}
				}
			} else {
				// After printStop turns false, the writer is closed and the thread ends.
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
