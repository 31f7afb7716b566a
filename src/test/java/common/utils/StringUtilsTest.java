package common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/** The login keys that CSPlayerList, SCPlayerList, CSGameLogin and CSDelPlayer rest on. */
public class StringUtilsTest {

	@Test
	public void loginKeyRoundTripsAndGarbageDecryptsToEmpty() {
		// SCPlayerList joins uuid and ua with a tab; CSGameLogin decrypts and splits on "\t".
		String key = StringUtils.encrypt("10001\t中文ua", "USER_KEY");
		assertNotEquals("10001\t中文ua", key);
		assertArrayEquals(new String[] { "10001", "中文ua" },
				StringUtils.stringToArg(StringUtils.decrypt(key, "USER_KEY"), "\t"));
		assertEquals("", StringUtils.decrypt("not a key!", "USER_KEY"));
	}
}
