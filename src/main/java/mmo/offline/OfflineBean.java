/*
 * Holds one pending offline entry for a player in the Offlines table. The player uuid is the key,
 * an int type says how to read the payload, and content holds a Base64 string. A bean is stored by
 * encoding it and Base64-wrapping the result. It is rebuilt by unwrapping, decoding into a new
 * instance of the given class, and giving that instance this entry's uuid as its key.
 */
package mmo.offline;

import common.utils.StringUtils;

import engine.db.AbstractBeanDTO;
import engine.utils.ClassType;

import java.util.HashMap;
import java.util.Map;

public class OfflineBean extends AbstractBeanDTO {
	private long uuid;
	private int type;
	private String content;
	/**
	 * Maps column names to storage types. One map is shared by every instance and handed to the
	 * base class as the persisted columns.
	 */
	private static Map<String, ClassType> classmap = new HashMap<String, ClassType>();
	static {
		classmap.put("uuid", ClassType.LONG);
		classmap.put("type", ClassType.INT);
		classmap.put("content", ClassType.STR);
	}
	
	public OfflineBean() {
		super("Offlines", "offline", "uuid", 0L);
	}

	public OfflineBean(String tableName, String valueCol, String keyCol, long keyValue) {
		super(tableName, valueCol, keyCol, keyValue);
		uuid=keyValue;
	}
	
	public OfflineBean(long uuid, int type, AbstractBeanDTO content) {
		this();
		this.uuid = uuid;
		// Keeps the base key in step with uuid, because the no-argument constructor passed 0 as
		// the key.
		keyValue = uuid;
		this.setType(type);
		setContentBean(content);
	}

	@Override
	protected Map<String, ClassType> readStorageColAndClass() {
		return classmap;
	}

	@Override
	protected long _readDefColKeyValue() {
		return uuid;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setContentStr(String con) {
		this.content = StringUtils.enBASE64(con);
	}
	
	public String getContentStr() {
		return StringUtils.deBASE64(this.content);
	}
	
	public void setContentBean(AbstractBeanDTO content) {
		String temp = content.encode();
		this.content = StringUtils.enBASE64(temp);
	}
	
	public AbstractBeanDTO getContentBean(@SuppressWarnings("rawtypes") Class clazz) {
		try {
			// Returns null for empty content. It also returns null after printing the trace if
			// decoding or instantiation fails. clazz needs an accessible no-argument constructor
			// for newInstance to work.
			if(StringUtils.isEmpty(this.content)) return null;
			String str = StringUtils.deBASE64(this.content);
			AbstractBeanDTO temp = (AbstractBeanDTO)clazz.newInstance();
			temp.decode(str);
			temp.setKeyValue(this.getUuid());
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
