package common.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * zlib compression of packet payloads.
 */
public class ZlibUtils {

	public static byte[] zip(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			bos.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return bos.toByteArray();
	}
}
