/*
 * Runs TestDo.doSome for one key/value pair on its own thread, locking on the first character of
 * the key, and also holds separate static helpers. The nested Encryption class shifts letters by
 * the current second and undoes the shift using a second typed by the user. The hrf helpers append
 * markup tags to a StringBuffer. file copies ".tt" files into ".png" files. main schedules a task
 * through TimerManager, cancels it, then polls that scheduler's queue.
 */
package mmo.test;

import common.TimerManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Test extends Thread {

	private TestDo testDo = TestDo.getInstance();

	private String key;

	private String value;
	

	public Test(String key, String key2, String value) {
		super();
		// The stored key is the concatenation, so run() locks on the first character of key, or of
		// key2 when key is empty.
		this.key = key+key2;
		this.value = value;
	}

	public static class Encryption {
		
		/**
		 * Holds the input and then the shifted text after encryption(); de() reads this field, so
		 * encryption() has to be called first on the same instance.
		 */
		String encryption;
		
		/**
		 * Shifts upper-case letters up and lower-case letters down by the current second.
		 */
		public String encryption(){

			String space = " ";

			Scanner input = new Scanner(System.in);
			
			System.out.println("请输入待加密的字符串：");
			
			encryption = input.next();
			
			Date time = new Date();

			System.out.println(time.getSeconds());

			// The shift is the second of the minute, 0 to 59; with sec 3, 'A' becomes 'D' and 'c'
			// becomes '`'.
			int sec = time.getSeconds();
			
			System.out.println("时间秒数是:" + sec);
			
			
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < encryption.length(); i++) {
				char c = encryption.charAt(i);

				if (c >= 'A' && c <= 'Z' ) {
					c+=sec;
				}else if(c > 'a' && c < 'z'){
					c-=sec;
				}

				sb.append(c);

			}
			System.out.println(sb.toString());

			encryption = sb.toString();
			return sb.toString();

		}
		
		public String de(){
			
			String space = " ";
			
			Scanner input = new Scanner(System.in);
			
			System.out.println("请输入加密时的秒数：");
			
			// The user must enter the second printed during encryption; with sec 3, 'D' falls in
			// 'D'..']' and goes back to 'A', and '`' falls in '^'..'w' and goes back to 'c'.
			int sec = Integer.parseInt(input.next());

			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < encryption.length(); i++) {

				char c = encryption.charAt(i);

				if(c >= 'A'+sec && c <= 'Z'+sec){
					c-=sec;
				}else if(c >= 'a'-sec && c <= 'z'-sec){
					c+=sec;
				}
				sb.append(c);

			}
			
			System.out.print(sb.toString());
			
			return sb.toString();
			
		}

	}

	/**
	 * Appends one self-closing hrf tag; for "Hi", "red", 12 it appends <hrf text="Hi" color="red"
	 * height="12"/>, with each value inserted exactly as given.
	 */
	public static void appendHrf(StringBuffer sb, String str, String color, int height) {
		sb.append("<hrf text=\"" + str + "\" color=\"" + color + "\" height=\"" + height + "\"" + "/>");
	}

	public static void appendHrf(StringBuffer sb, String str, String color) {
		sb.append("<hrf text=\"" + str + "\" color=\"" + color + "\"/>");
	}

	public static void br(StringBuffer sb) {
		sb.append("<br>");
	}

	public static void checkFile(String fileName) {
	}
	private static final String _ps_enc_key = "PLACEHOLDER_KEY";

	public static void main(String[] args) throws InterruptedException{

		try {

		ScheduledFuture sf = TimerManager.scheduleMany(new Runnable() {
			
			@Override
			public void run() {
				System.out.println("aaaaaaaaaaa"+System.currentTimeMillis());
				
			}
		}, 3, TimeUnit.SECONDS);
		
		// The task has 12 seconds to run; cancel(true) then stops further runs and interrupts it
		// if it is running at that moment.
		Thread.sleep(12000);
		
		sf.cancel(true);

			while (true) {
				// The cast relies on TimerManager.many_t_scheduler being a ThreadPoolExecutor;
				// every 2 seconds the loop prints the active thread count, then removes and prints
				// the head of the work queue.
				ThreadPoolExecutor te = (ThreadPoolExecutor) TimerManager.many_t_scheduler;
				System.out.println(te.getActiveCount());
				BlockingQueue bq  = te.getQueue();
				System.out.println(bq.poll().toString());
				Thread.sleep(2000);
			}
			

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies every ".tt" file from the first PNG signature byte (137) on into a ".png" file.
	 */
	public static boolean file(File f) throws IOException {

		// Directories are walked recursively and report true; files report false whether or not
		// they were converted, and the results of the recursive calls are not used.
		if (f.isDirectory()) {
			File[] ffs = f.listFiles();
			for (File ff : ffs) {
				file(ff);
			}
			return true;
		} else if (!f.getName().endsWith(".tt")) {
			return false;
		}
		System.out.println(f.getName());
		FileInputStream fr = new FileInputStream(f);
		// The output sits beside the input with ".png" appended, so "a.tt" becomes "a.tt.png".
		FileOutputStream fw = new FileOutputStream(new File(f.getAbsoluteFile()
				+ ".png"));
		DataInputStream di = new DataInputStream(fr);

		int b = -1;

		boolean s = false;
		while ((b = di.read()) != -1) {
			// Bytes before the first 137 are dropped; once s is set it stays set, so every later
			// byte, including further 137s, is copied.
			if (b==137) {
				s = true;
			}
			if (s) {
				fw.write(b);
			}
		}
		fw.flush();
		fw.close();
		di.close();
		return false;

	}

	@Override
	public void run() {
		
		// key must be non-empty, or charAt(0) throws before the lock is taken.
		Character c = key.charAt(0);

		// The lock is the interned one-character string, so keys starting with the same character
		// share one lock object.
		synchronized (String.valueOf(c).intern()) {
			testDo.doSome(key, value);
		}
		
	}

}
