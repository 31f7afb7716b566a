/*
 * Console stream used on Windows that autoflushes and passes String print and println through,
 * except that null strings are dropped instead of printed as "null".
 */
package common;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

class PrintOWin extends PrintStream {
	private String header;

	public PrintOWin(OutputStream out, String head) throws UnsupportedEncodingException {
		super(out, true);
		this.header = head;
	}

	@Override
	public void print(String s) {
		if (s == null) {
			return;
		}
		super.print(s);
	}

	@Override
	public void println(String s) {
		if (s == null) {
			return;
		}
		super.println(s);
	}
}
