/*
 * Base for inbound client packets: read stores the stream in dis and calls readImpl, then run
 * calls runImpl. The typed readers pull big-endian values from dis, so read must be called first.
 * Instances act as prototypes that are cloned for each message.
 */
package common.protocol;

import java.io.DataInputStream;
import java.io.IOException;

import mmo.utils.UUID;

import network.session.UserSession;

public abstract class GCPacket implements Cloneable {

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

	/**
	 * The stream is stored before readImpl so the reader helpers have a source; any helper called
	 * before this fails on the null dis.
	 */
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
	public GCPacket clone() {
		try {
			return (GCPacket) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int read() throws IOException {
		return this.dis.read();
	}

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
	 * A raw int of -1 is returned as -1 as it is; any other value is converted through
	 * UUID.intToLong.
	 */
	public long readLongA() throws IOException {
		int i = dis.readInt();
		if (i == -1) {
			return -1;
		}
		return UUID.intToLong(i);
	}

	public int readInt() throws IOException {
		return dis.readInt();
	}

	/**
	 * The length is an unsigned two-byte prefix; that many bytes are then decoded with the
	 * platform default charset.
	 */
	public String readUTF() throws IOException {
		int len = this.dis.readShort() & 0xFFFF;
		byte[] bb = new byte[len];
		this.dis.readFully(bb);
		return new String(bb);
	}
}
