package common.astar;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the map files, whose numbers are little-endian: the *2 reads.
 */
public class MyInputStream extends DataInputStream {

	public MyInputStream(InputStream in) {
		super(in);
	}

	public short readShort2() throws IOException {
		return Short.reverseBytes(readShort());
	}

	public int readInt2() throws IOException {
		return Integer.reverseBytes(readInt());
	}

	public float readFloat2() throws IOException {
		return Float.intBitsToFloat(readInt2());
	}
}
