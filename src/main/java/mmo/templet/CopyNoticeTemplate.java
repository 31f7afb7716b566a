package mmo.templet;

/**
 * 副本公告. content为MessageFormat格式; sendType 2为公告加聊天, 0为copyNotice2, 其余为公告.
 */
public class CopyNoticeTemplate extends Templet {

	private String key;
	private int sendType;
	private String content;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
