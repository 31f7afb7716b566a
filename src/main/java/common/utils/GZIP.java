package common.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip decompression.
 */
public class GZIP {

	public static byte[] inflate(byte[] gzipData) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipData))) {
			return in.readAllBytes();
		}
	}
}
