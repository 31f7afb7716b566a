/*
 * Builds one outbound packet in memory and delivers it to the recipients chosen by the
 * constructor. send runs head to start the buffer, then runImpl, where the subclass writes the
 * body through the write helpers, then flush. flush dispatches the bytes by Tager mode: one player
 * id, an id array or list, a single session, or a ControlManager. Per-player modes skip ids that
 * are not online players or have no session, and each session write adds to the shared packCount
 * for the opcode.
 */
package common.protocol;

import common.admin.ControlManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.utils.UUID;

import network.session.SessionManager;
import network.session.UserSession;

public abstract class GSPacket {
	/**
	 * Each constructor sets only the field that matches t; the others stay null.
	 */
	protected long[] uuids_l = null;
	protected Object[] uuids_o = null;
	protected List<Long> uuids = null;
	protected long uuid;
	private Tager t = null;
	protected DataOutputStream os = null;
	protected ByteArrayOutputStream bos = null;
	protected UserSession sess = null;
	private boolean isSendClose = false;
	protected ControlManager cm = null;

	public void setT(Tager t) {
		this.t = t;
	}

	private enum Tager {
		ONE, MORE_LONG, MORE_OBJ, LIST, SESSION, SEND_CLOSE, SOCKET
	}

	public GSPacket(Object[] uuids) {
		this.uuids_o = uuids;
		this.t = Tager.MORE_OBJ;
	}

	public GSPacket(long[] uuids) {
		this.uuids_l = uuids;
		this.t = Tager.MORE_LONG;
	}

	public GSPacket(long uuid) {
		this.uuid = uuid;
		this.t = Tager.ONE;
	}

	public GSPacket(List<Long> uuids) {
		this.uuids = uuids;
		this.t = Tager.LIST;
	}

	public GSPacket(UserSession session) {
		this.sess = session;
		this.t = Tager.SESSION;
	}

	public GSPacket(ControlManager cm) {
		this.cm = cm;
		this.t = Tager.SOCKET;
	}

	protected abstract int getOp();

	public void head() throws IOException {
		bos = new ByteArrayOutputStream();
		os = new DataOutputStream(bos);
		// Two zero bytes come first, then the opcode as a single byte, so the body written by
		// runImpl starts at offset 3.
		os.writeShort(0);
		os.write(getOp());
	}

	/**
	 * Dispatches whatever os already holds without calling head or runImpl, so the buffer must
	 * already be started and filled.
	 */
	public void toSend() {

		try {
			flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void send() {
		try {
			head();
			runImpl();
			flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
				os.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Every recipient gets the same byte array b, so the body is serialized once no matter how
	 * many players are targeted.
	 */
	private void flush() throws IOException {
		os.flush();
		UserSession session = null;
		byte[] b = bos.toByteArray();
		switch (t) {
		case ONE:
			// Ids of zero or less, non-players and offline players are dropped without notice.
			if (uuid > 0 && Actor.isPlayer(uuid)) {

				if (!PlayerService.isOnline(uuid)) {
					return;
				}

				session = SessionManager.getSession(uuid);
				if (session != null) {
					session.write(b, isSendClose);
					packCount[getOp()]++;
				}
			}
			break;
		case MORE_LONG:
			if (this.uuids_l == null)
				break;
			for (Object o : this.uuids_l) {
				long l = (Long) o;
				if (Actor.isPlayer(l) && PlayerService.isOnline(l)) {
					session = SessionManager.getSession(l);
					if (session != null) {
						session.write(b, isSendClose);
						packCount[getOp()]++;
					}
				}

			}
			break;
		case MORE_OBJ:
			if (this.uuids_o == null)
				break;
			for (Object o : this.uuids_o) {
				long l = (Long) o;
				if (Actor.isPlayer(l) && PlayerService.isOnline(l)) {
					session = SessionManager.getSession(l);
					if (session != null) {
						session.write(b, isSendClose);
						packCount[getOp()]++;
					}
				}

			}
			break;
		case LIST:
			if (this.uuids == null)
				break;
			for (Long l : this.uuids) {
				if (Actor.isPlayer(l) && PlayerService.isOnline(l)) {
					session = SessionManager.getSession(l);
					if (session != null) {
						session.write(b, isSendClose);
						packCount[getOp()]++;
					}
				}
			}
			break;
		case SESSION:
			sess.write(b, isSendClose);
			packCount[getOp()]++;
			break;
		// SOCKET mode hands the bytes to the ControlManager and does not add to packCount.
		case SOCKET:
			cm.send(b);
			break;
		default:
			break;
		}
	}

	/**
	 * Per-opcode count of session writes, shared by all instances and updated without
	 * synchronization.
	 */
	public static long[] packCount = new long[0xFF];
	public abstract void runImpl();

	/**
	 * The write helpers swallow every exception, so a failed write leaves a shorter packet with no
	 * error.
	 */
	public void write(int b) {
		try {
			os.write(b);
		} catch (Exception e) {
		}
	}

	public void writeInt(int b) {
		try {
			os.writeInt(b);
		} catch (Exception e) {
		}
	}

	public void writeShort(int b) {
		try {
			os.writeShort(b);
		} catch (Exception e) {
		}
	}

	public void writeLongA(long b) {
		try {
			int i = UUID.longToInt(b);
			os.writeInt(i);
		} catch (Exception e) {
		}
	}

	public void writeUTF(String str) {
		try {
			if (str == null) {
				str = "";
			}
			byte[] b = str.getBytes("utf-8");
			// The length counts the trailing zero byte: "ab" is written as 00 03, the two bytes,
			// then 00. A null string is written as an empty one: 00 01 00.
			os.writeShort(b.length + 1);
			os.write(b);
			os.write(0);
		} catch (Exception e) {
		}
	}

	public void write(byte[] b) {
		try {
			os.write(b, 0, b.length);
		} catch (Exception e) {
		}
	}

	public boolean isSendClose() {
		return isSendClose;
	}

	public void setSendClose(boolean isSendClose) {
		this.isSendClose = isSendClose;
	}

}
