/*
 * Generates ten million distinct random keys and writes each key, with a mod-9 check digit, as a
 * base-36 string. A new text file is started for every 5000 keys, and check validates such a
 * string. The helper converters map digit values 0-9 to '0'-'9', 10-35 to 'a'-'z' and 36-61 to
 * 'A'-'Z'.
 */
package mmo.utils;

import common.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.math.RandomUtils;

public class GenGif {
    public static void main(String[] args) {
        int count = 10000000;
        long[] keys = new long[count];
        Map<Long, Long> map = new HashMap();
        SecureRandom random = new SecureRandom();
        // i only advances when the key is new. A duplicate loops back with `continue` and draws
        // again for the same index, so every slot ends up unique.
        for (int i = 0; i < count; ) {
            keys[i] = (Math.abs(RandomUtils.nextLong(random)) / 10);
            if (map.get(keys[i]) != null) {
                continue;
            }
            map.put(keys[i], keys[i]);
            i++;
        }

        FileOutputStream fos = null;
        int fileNo = 1;
        int writed = 0;
        for (long key : keys) {
            // This test is true at 0, 5000, 10000 and so on. The previous file is closed, and the
            // new one is named after the number of keys written so far.
            if (writed % 5000 == 0) {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    File f = new File("e:/temp/cdkey/number_" + writed + ".txt");
                    f.createNewFile();
                    System.out.println("e:/temp/cdkey/number_" + (writed) + ".txt");
                    fos = new FileOutputStream(f);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            writed++;

            // The decimal digit key % 9 is appended before encoding. For key 123 this gives 1236,
            // and 1236 = 34*36 + 12 encodes as "yc".
            String s = _10to36(Long.valueOf(key + "" + key % 9));
            try {
                IOUtils.write(s + "\r\n", fos);
                // The flush is triggered by the key's value being a multiple of 50, not by the
                // number of keys written.
                if (key % 50 == 0) {
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Lowercases the key and parses it with StringUtils._36to10. The last decimal digit of the
     * result must equal the remaining digits mod 9. For 1236 the rest is 123, and 123 % 9 = 6
     * matches, so the check passes. A one-digit result leaves nothing before the check digit and
     * is rejected.
     */
    public static boolean check(String key){
    	key = key.toLowerCase();
    	long k = StringUtils._36to10(key);
		String s = String.valueOf(k);
		String ss = String.valueOf(s.charAt(s.length()-1));
		int c = Integer.parseInt(ss);
		String n = s.substring(0, s.length()-1);
		if(StringUtils.isEmpty(n))
			return false;
		long l = Long.valueOf(n);
		if (l%9 != c) {
			return false;
		}
		return true;
    }

    /**
     * Builds the digits from least significant to most by inserting each remainder at the front.
     * An input of zero or a negative number returns an empty string.
     */
    public static String _10to36(long i) {
        StringBuilder buffer = null;
        buffer = new StringBuilder();
        while (i > 0) {
            buffer.insert(0, _10to62_(i % 36));
            i /= 36;
        }
        String s = buffer.toString();
        return s;
    }

    private static char _10to62_(long i) {
        if (i >= 0 && i <= 9) {
            i += 48;
        } else if (i >= 10 && i <= 35) {
            i += 87;
        } else if (i >= 36 && i <= 61) {
            i += 29;
        }
        return (char) i;
    }

    /**
     * Reads the string left to right with base 36. The multiply is skipped while the total is
     * still zero, so leading zeros add nothing.
     */
    public static long _62to10(String s) {
        long i = 0;
        for (char c : s.toCharArray()) {
            if (i > 0) {
                i *= 36;
            }
            i += _62to10_(c);
        }
        return i;
    }

    private static int _62to10_(char c) {
        int t = 0;
        if (c >= '0' && c <= '9') {
            t = c - 48;
        } else if (c >= 'a' && c <= 'z') {
            t = c - 87;
        } else if (c >= 'A' && c <= 'Z') {
            t = c - 29;
        }
        return t;
    }
}
