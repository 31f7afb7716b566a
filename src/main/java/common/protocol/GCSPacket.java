/*
 * Follows the same inbound contract as GCPacket: read stores the stream and calls readImpl, run
 * calls runImpl, and clones serve as per-message copies. Only two wire formats differ: readLongA
 * reads a full eight-byte long, and readUTF is delegated to StringUtils.
 */
package common.protocol;

import common.utils.StringUtils;

import java.io.DataInputStream;
import java.io.IOException;

import network.session.UserSession;

public abstract class GCSPacket implements Cloneable {

	protected long uuid;
	protected UserSession session = null;
	protected DataInputStream dis = null;

	public UserSession getSession() {
		return session;
	}

	public void setSession(UserSession session) {
		this.session = session;
	}

	public long getUUID() {
		return uuid;
	}

	public void setUUID(long uuid) {
		this.uuid = uuid;
	}

	public void read(DataInputStream dis) throws Exception {
		this.dis = dis;
		readImpl();
	}

	protected abstract void readImpl() throws Exception;

	public void run() {
		runImpl();
	}

	protected abstract void runImpl();

	@Override
	public GCSPacket clone() {
		try {
			return (GCSPacket) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int read() throws IOException {
		return this.dis.read();
	}

	/**
	 * At end of stream read() returns -1, and the mask turns that into 255.
	 */
	public int readUnsigned() throws IOException {
		return this.dis.read() & 0xFF;
	}

	public short readShort() throws IOException {
		return dis.readShort();
	}
	
	public int readShortUnsigned() throws IOException {
		return this.dis.readShort() & 0xFFFF;
	}

	/**
	 * Unlike GCPacket, there is no -1 special case and no int conversion here.
	 */
	public long readLongA() throws IOException {
		return dis.readLong();
	}

	public int readInt() throws IOException {
		return dis.readInt();
	}

	public String readUTF() throws IOException {
		return StringUtils.readUTF(dis);
	}
}
