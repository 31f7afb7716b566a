package common.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * String helpers of the game. The is*Empty / is*Blank checks come from commons-lang.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	/** 1金 = 100银, 1银 = 100铜; money amounts are counted in 铜 */
	private static final int JIN = 10000;
	private static final int YIN = 100;

	/**
	 * "atkRage" gives "setAtkRage"; the rest of the name is kept as it is.
	 */
	public static String toSetMethod(String col) {
		return "set" + Character.toUpperCase(col.charAt(0)) + col.substring(1);
	}

	public static int getJin(int money) {
		return money / JIN;
	}

	public static int getYin(int money) {
		return money % JIN / YIN;
	}

	public static int getTong(int money) {
		return money % YIN;
	}

	/**
	 * Money text with its units, zero parts left out: 1020304 gives "102金3银4铜", 0 gives "0铜".
	 */
	public static String moneyStr(long money) {
		return money(money, "金", "银", "铜");
	}

	/**
	 * Tong money shows every part: 1020000 gives "102金0银0铜".
	 */
	public static String moneyStrII(int money) {
		return getJin(money) + "金" + getYin(money) + "银" + getTong(money) + "铜";
	}

	/**
	 * Money with a coin icon after each part instead of the unit name.
	 */
	public static String moneyIcon(int money) {
		return money(money, img("jin", "", ""), img("yin", "", ""), img("tong", "", ""));
	}

	/**
	 * The non-zero parts of money, each followed by its unit; the copper part alone when all are 0.
	 */
	private static String money(long money, String jin, String yin, String tong) {
		StringBuilder sb = new StringBuilder();
		if (money / JIN != 0) {
			sb.append(money / JIN).append(jin);
		}
		if (money % JIN / YIN != 0) {
			sb.append(money % JIN / YIN).append(yin);
		}
		if (money % YIN != 0 || sb.length() == 0) {
			sb.append(money % YIN).append(tong);
		}
		return sb.toString();
	}

	/** 彩色文字 */
	public static String c(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	/** 图片, width 和 height 为空时用图片原尺寸 */
	public static String img(String src, String width, String height) {
		return "<img width=\"" + width + "\" height=\"" + height + "\">" + src + "</img>";
	}

	/** 链接, target 为点击时回传的内容 */
	public static String url(String display, String target) {
		return "<url href=\"" + target + "\">" + display + "</url>";
	}

	/**
	 * Display length: characters outside ASCII (Chinese) count 2, the others 1.
	 */
	public static int charLength(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return len;
	}

	/**
	 * sep is a regular expression, as String.split takes it.
	 */
	public static String[] stringToArg(String s, String sep) {
		return s.split(sep);
	}

	public static int[] stringToIntArg(String s, String sep) {
		String[] ss = s.split(sep);
		int[] r = new int[ss.length];
		for (int i = 0; i < ss.length; i++) {
			r[i] = Integer.parseInt(ss[i].trim());
		}
		return r;
	}

	public static long[] stringToLongArg(String s, String sep) {
		String[] ss = s.split(sep);
		long[] r = new long[ss.length];
		for (int i = 0; i < ss.length; i++) {
			r[i] = Long.parseLong(ss[i].trim());
		}
		return r;
	}

	/**
	 * {1,2,3} with ',' gives "1,2,3".
	 */
	public static String argToString(int[] arg, char sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arg.length; i++) {
			if (i > 0) {
				sb.append(sep);
			}
			sb.append(arg[i]);
		}
		return sb.toString();
	}

	/**
	 * Packet string from the client: u16 length, then that many UTF-8 bytes.
	 */
	public static String readUTF(DataInputStream dis) throws IOException {
		byte[] b = new byte[dis.readUnsignedShort()];
		dis.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	/**
	 * Packet string to the client: u16 byte length + 1, the UTF-8 bytes, then 0.
	 */
	public static void writeUTF(DataOutputStream dos, String s) throws IOException {
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		dos.writeShort(b.length + 1);
		dos.write(b);
		dos.write(0);
	}

	/**
	 * XOR of the UTF-8 bytes with the key's bytes, then Base64.
	 */
	public static String encrypt(String text, String key) {
		return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key));
	}

	/**
	 * Reverses encrypt; "" when the text is not Base64.
	 */
	public static String decrypt(String cipher, String key) {
		try {
			return new String(xor(Base64.getDecoder().decode(cipher), key), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static byte[] xor(byte[] b, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			b[i] ^= k[i % k.length];
		}
		return b;
	}

	public static String enBASE64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String deBASE64(String s) {
		return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
	}

	/** 36进制转10进制 */
	public static long _36to10(String s) {
		return Long.parseLong(s, 36);
	}
}
