/*
 * A persisted friend relation from one player to another, tagged with a relation type and add
 * time. Storage is handled by AbstractBeanDTO: constructors pass the table, value column, key
 * column and key value, and the two overrides supply the stored column types and the key value.
 * The map lists only targetUuid, addTime and type; uuid is the key column, and friendsCount is not
 * in the map.
 */
package mmo.social;

import engine.db.AbstractBeanDTO;
import engine.utils.ClassType;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友关系数据
 */
public class FriendBean extends AbstractBeanDTO{
	/**好友*/
	public static final int FRIENDS_TYPE_FRIEND = 0;
	/**陌生人*/
	public static final int FRIENDS_TYPE_STRANGER = 1;
	/**黑名单*/
	public static final int FRIENDS_TYPE_BLACKlIST = 2;
	
	
	/**
	 * Owner id, returned by _readDefColKeyValue as the key value.
	 */
	private long uuid;
	private long targetUuid;
	private long addTime;
	private int type;
	
	private int friendsCount;
	
	private static Map<String, ClassType> classmap = new HashMap<String, ClassType>();
	static {
		classmap.put("targetUuid", ClassType.LONG);
		classmap.put("addTime", ClassType.LONG);
		classmap.put("type", ClassType.INT);
	}
	
	public FriendBean(){
		// With no arguments, the key value passed to the base class is 0 and uuid stays 0 until
		// setUuid.
		super("Friends", "friend", "uuid",0);
	}
	/**
	 * The key value also becomes uuid, so the key reported back matches the one stored by the base
	 * class.
	 */
	public FriendBean(String tableName, String valueCol,String keyCol, long keyValue) {
		super(tableName, valueCol, keyCol, keyValue);
		this.uuid = keyValue;
	}
	
	
	public FriendBean(long uuid,long targetUuid,long addTime,int type){
		super("Friends", "friend", "uuid",uuid);
		setUuid(uuid);
		setTargetUuid(targetUuid);
		setAddTime(addTime);
		setType(type);
		
	}
	@Override
	protected Map<String, ClassType> readStorageColAndClass() {
		return classmap;
	}
	@Override
	protected long _readDefColKeyValue() {
		return uuid;
	}
	
	public int getFriendsCount() {
		return friendsCount;
	}
	public void setFriendsCount(int friendsCount) {
		this.friendsCount = friendsCount;
	}
	public long getUuid() {
		return uuid;
	}
	public void setUuid(long uuid) {
		this.uuid = uuid;
	}
	public long getTargetUuid() {
		return targetUuid;
	}
	public void setTargetUuid(long targetUuid) {
		this.targetUuid = targetUuid;
	}
	public long getAddTime() {
		return addTime;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// The output has no space before "type=", so that field runs into addTime.
		StringBuffer sb = new StringBuffer();
		sb.append("uuid=");
		sb.append(uuid);
		sb.append(" targetUuid=");
		sb.append(targetUuid);
		sb.append(" addTime=");
		sb.append(addTime);
		sb.append("type=");
		sb.append(type);
		return sb.toString();
	}
}
