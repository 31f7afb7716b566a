/*
 * Persists one mail as a row through AbstractBeanDTO, keyed by the uuid column of the Mails table.
 * The static classmap tells the base class which fields to store and with which column type. uuid
 * is absent from that map because it is the key, which _readDefColKeyValue returns. Content is
 * held with real line breaks and exchanged through getContent and setContent with #n markers.
 */
package mmo.mail;

import engine.db.AbstractBeanDTO;
import engine.utils.ClassType;

import java.util.HashMap;
import java.util.Map;

import mmo.utils.UUID;

public class MailBean extends AbstractBeanDTO {
	private long uuid;
	private long mailId;
	private long sendUuid;
	private byte type;
	private byte status;
	private String title;
	private String content;
    private String adjunctInfo;
	private int giveMoney;
	private long sendTime;
	

	/**
	 * Shared by all instances; setClassmap replaces it for every MailBean at once.
	 */
	private static Map<String,ClassType> classmap= new HashMap<>();
	static {
		classmap.put("mailId", ClassType.LONG);
		classmap.put("sendUuid", ClassType.LONG);
		classmap.put("type", ClassType.BYTE);
		classmap.put("status", ClassType.BYTE);
		classmap.put("title", ClassType.STR);
		classmap.put("content", ClassType.STR);
		classmap.put("adjunctInfo", ClassType.STR);
		classmap.put("giveMoney", ClassType.INT);
		classmap.put("sendTime", ClassType.LONG);
	}
	
	/**
	 * The key starts as 0, the default uuid, until setUuid assigns one.
	 */
	public MailBean() {
		super("Mails", "mail", "uuid", 0L);
	}
	
	public MailBean(String tableName, String valueCol, String keyCol, long keyValue) {
		super(tableName,valueCol,keyCol,keyValue);
		this.uuid = keyValue;
	}	
	
	/**
	 * Gives the mail a fresh mailId from UUID.gen_uuid_other_c. uuid is passed both as the base
	 * key and to setUuid, so the key and the field agree.
	 */
	public MailBean(long uuid, long sendUuid, byte type, byte status, String title, String content,String adjunctInfo,int giveMoney,long sendTime){
		super("Mails", "mail", "uuid", uuid);
		this.setMailId(UUID.gen_uuid_other_c());
		this.setUuid(uuid);
		this.setSendUuid(sendUuid);
		this.setType(type);
		this.setStatus(status);
		this.setTitle(title);
		this.setContent(content);
		this.setAdjunctInfo(adjunctInfo);
		this.setGiveMoney(giveMoney);
		this.setSendTime(sendTime);
	}
	
	protected Map<String, ClassType> readStorageColAndClass() {
		return classmap;
	}

	protected long _readDefColKeyValue() {
		return this.uuid;
	}

	public long getUuid() {
		return uuid;
	}
	public void setUuid(long uuid) {
		this.uuid = uuid;
	}
	public long getSendUuid() {
		return sendUuid;
	}
	public void setSendUuid(long sendUuid) {
		this.sendUuid = sendUuid;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returns the content as stored, with real line breaks, unlike getContent.
	 */
	public String getContentII() {
		return content;
	}
	
	/**
	 * The regex \n matches a line break, so stored text a, break, b comes back as a#nb. This
	 * throws NullPointerException if content was never set.
	 */
	public String getContent() {
		return this.content.replaceAll("\\n", "#n");
	}
	/**
	 * Reverses getContent: a#nb is stored as a and b separated by a line break. content must not
	 * be null, since replaceAll is called on it.
	 */
	public void setContent(String content) {
		this.content = content.replaceAll("\\#n","\n");
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public static Map<String, ClassType> getClassmap() {
		return classmap;
	}

	public static void setClassmap(Map<String, ClassType> classmap) {
		MailBean.classmap = classmap;
	}

	public long getMailId() {
		return mailId;
	}

	public void setMailId(long mailId) {
		this.mailId = mailId;
	}



	public int getGiveMoney() {
		return giveMoney;
	}

	public void setGiveMoney(int giveMoney) {
		this.giveMoney = giveMoney;
	}

	public String getAdjunctInfo() {
		return adjunctInfo;
	}

	public void setAdjunctInfo(String adjunctInfo) {
		this.adjunctInfo = adjunctInfo;
	}
	
	/**
	 * Appends the fields one after another with no separator, using content in its #n form.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();		
		sb.append(this.getMailId());
		sb.append(this.getUuid());	
		sb.append(this.getSendUuid());
		sb.append(this.getType());
		sb.append(this.getStatus());
		sb.append(this.getTitle());
		sb.append(this.getContent());
		sb.append(this.getAdjunctInfo());
		sb.append(this.getGiveMoney());
		sb.append(this.getSendTime());		
		return sb.toString();
		
	}
}
