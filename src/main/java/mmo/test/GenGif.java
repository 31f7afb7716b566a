/*
 * Draws one million distinct random numbers, appends to each a check digit equal to the number mod
 * 9, encodes the result in base 36 and writes the codes 5000 per text file. check decodes a code
 * with StringUtils._36to10 and tests that digit, while _10to36/_10to62_ encode and
 * _62to10/_62to10_ decode with one digit set.
 */
package mmo.test;

import common.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.math.RandomUtils;

public class GenGif {
	public static void main(String[] args) {
		/* 生成的总数 */
		int calcCount = 1000000;
		long[] ns = new long[calcCount];
		java.util.Map<Long, Long> map = new HashMap<Long, Long>();
		FileOutputStream fos = null;
		for (int i = 0; i < calcCount; ) {
			// Dividing by 1000 leaves at most 16 decimal digits, so the number with its check
			// digit appended still fits in a long.
			ns[i] = Math.abs(RandomUtils.nextLong(new Random())) / 1000L;
			// A repeated value is redrawn without advancing i, so the map works as a set and all
			// values stay distinct.
			if (map.get(ns[i]) != null)
				continue;
			map.put(ns[i], ns[i]);
			i++;
		}
		int fileIndex = 1;
		/* 每多少个生成一个文件 */
		int calcCountByOne = 5000;
		int l = 0;
		for (long number : ns) {
			if (l % calcCountByOne == 0)
				try {
					if (fos != null)
						fos.close();
					// A file opens before the 1st, 5001st, ... value and is named by the count so
					// far: number0.txt, number5000.txt and so on.
					String fileName = "e:/num2/number" + l + ".txt";
					File file = new File(fileName);
					file.createNewFile();
					fos = new FileOutputStream(file);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			/* 每次新生成一个就累加 */
			l++;

			/* 生成编码，编码最后一位为校验位，区间0--8 */
			String s = _10to36(Long.valueOf(number + String.valueOf(number % 9)));
			try {
				IOUtils.write(s + "\n", fos);
				if (number % 50 == 0)
					fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean check(String s) {
		long i = StringUtils._36to10(s);
		String str = String.valueOf(i);
		// The last decimal digit is the check digit; the digits before it are the original number.
		String lastIndex = String.valueOf(str.charAt(str.length() - 1));
		int lastNum = Integer.parseInt(lastIndex);
		String body = str.substring(0, str.length() - 1);
		if (StringUtils.isEmpty(body))
			return false;
		long checkNumber = Long.valueOf(body);
		if (checkNumber % 9 != lastNum)
			return false;
		return true;
	}

	/* 36进制编码方法开始 */

	public static String _10to36(long i) {
		StringBuilder buffer = null;
		buffer = new StringBuilder();
		// Digits come out least significant first and are inserted at the front: 1001 = 27*36 + 29
		// gives 't', then 'r' before it, so "rt". Zero or a negative input returns an empty
		// string.
		while (i > 0) {
			buffer.insert(0, _10to62_(i % 36));
			i /= 36;
		}
		String s = buffer.toString();
		return s;
	}

	private static char _10to62_(long i) {
		// 0-9 become '0'-'9', 10-35 'a'-'z' and 36-61 'A'-'Z'.
		if (i >= 0 && i <= 9) {
			i += 48;
		} else if (i >= 10 && i <= 35) {
			i += 87;
		} else if (i >= 36 && i <= 61)
			i += 29;
		return (char) i;
	}

	public static long _62to10(String s) {
		long i = 0;
		for (char c : s.toCharArray()) {
			// Skipping the multiply while the total is 0 changes nothing, since 0*36 is 0.
			if (i > 0)
				i *= 36;
			i += _62to10_(c);
		}
		return i;
	}

	private static int _62to10_(char c) {
		int t = 0;
		if (c >= 48 && c <= 57) {
			t = c - 48;
		} else if (c >= 97 && c <= 122) {
			t = c - 87;
		} else if (c >= 65 && c <= 90)
			t = c - 29;
		return t;
	}
}
