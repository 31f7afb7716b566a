/*
 * Mutable holder for one chat message: sender and receiver ids and names, channel type, text and
 * send time. Callers such as the world channel rewrite the receiver fields and type on one shared
 * instance as they fan it out, so a Msg is not tied to a single receiver.
 */
package mmo.chat;

/**
 * 聊天信息.
 */

public class Msg {
	private String sendName;
	private long sendUuid;
	
	private long recvUuid;
	private String recvName;
	
	/**
	 * Channel code; the world channel sets it to 3 before checking whether a receiver has that
	 * channel open.
	 */
	private byte type;
	private String content;
	/**
	 * Set only by the constructor or setSendTime, and left out of toString.
	 */
	private long sendTime;
	
	/*上一次发送聊天的时间*/
	private long lastSendTime;

	/**
	 * lastSendTime is not a constructor argument, so it stays 0 until setLastSendTime is called.
	 */
	public Msg(String sendName, long sendUuid, long recvUuid, String recvName, byte type, String content, long sendTime) {
		this.sendName = sendName;
		this.sendUuid = sendUuid;
		this.recvUuid = recvUuid;
		this.recvName = recvName;
		this.type = type;
		this.content = content;
		this.sendTime = sendTime;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public long getSendUuid() {
		return sendUuid;
	}

	public void setSendUuid(long sendUuid) {
		this.sendUuid = sendUuid;
	}

	public long getRecvUuid() {
		return recvUuid;
	}

	public void setRecvUuid(long recvUuid) {
		this.recvUuid = recvUuid;
	}

	public String getRecvName() {
		return recvName;
	}

	public void setRecvName(String recvName) {
		this.recvName = recvName;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public long getLastSendTime() {
		return lastSendTime;
	}

	public void setLastSendTime(long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}
	
	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	@Override
	public String toString() {
		// Prints sender, receiver, type and content as space-separated key=value pairs; sendTime
		// and lastSendTime are left out.
		StringBuffer sb = new StringBuffer();
		sb.append("sendName=");
		sb.append(sendName);
		
		sb.append(" sendUuid=");
		sb.append(sendUuid);
		
		sb.append(" recvUuid=");
		sb.append(recvUuid);
		
		sb.append(" recvName=");
		sb.append(recvName);
		
		sb.append(" type=");
		sb.append(type);
		
		sb.append(" content=");
		sb.append(content);
		return sb.toString();
	}
}
