package network.session;

import java.lang.reflect.Method;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * One client connection and the account and player bound to it.
 */
public class UserSession {

	/** Called with the uuid when a logged-in session closes (PlayerService.logout). */
	private static Method closeMethod = null;

	private final Channel channel;
	private long uuid;
	private int loginId;
	private String unionId;
	private String ua;
	/** Net key from SCLoginNetKey; stored only, no cipher uses it. */
	private int encryptMarking;

	/** Last text command and when it ran (C2SCmdParser). */
	public String cmd = "";
	public long cmdLastTime;
	/** Test counters (S2CTest, C2STest). */
	public int count;
	public int sc;
	public int cc;
	public int ccc;

	public UserSession(Channel channel) {
		this.channel = channel;
	}

	public static void regCloseMethod(Method m) {
		closeMethod = m;
	}

	/**
	 * Sends a frame built by GSPacket: the first 2 bytes get the length of op + body. The array
	 * is shared between sessions, so the length goes into a copy.
	 */
	public void write(byte[] b, boolean closeAfter) {
		if (!channel.isConnected()) {
			return;
		}
		ChannelBuffer buf = ChannelBuffers.copiedBuffer(b);
		buf.setShort(0, b.length - 2);
		ChannelFuture f = channel.write(buf);
		if (closeAfter) {
			f.addListener(ChannelFutureListener.CLOSE);
		}
	}

	public void close() {
		channel.close();
	}

	void runCloseMethod() {
		if (uuid == 0 || closeMethod == null) {
			return;
		}
		try {
			closeMethod.invoke(null, uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Channel getChannel() {
		return channel;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getLoginId() {
		return loginId;
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public void setEncryptMarking(int encryptMarking) {
		this.encryptMarking = encryptMarking;
	}
}
