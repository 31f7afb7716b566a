/*
 * Holds a master gift box with its id, the time it was stored and a description. Its status comes
 * from elapsed time rather than from a stored field: it counts as finished once 48 hours have
 * passed.
 */
package mmo.master;

import engine.utils.ClassType;

import java.util.HashMap;
import java.util.Map;

public class MasterBox {

	private long uuid;					//id
	
	private long addMasterBoxTime;		//入库时间
	
	private String desc;				//礼包信息

	
	
	public int getStatus() {
		// 3600 * 1000 * 48 is 172,800,000 ms. The box is finished only when strictly more time
		// than that has passed.
		if(System.currentTimeMillis() - this.getAddMasterBoxTime() > 3600 * 1000 * 48 ){
			return 1;//已完成
		} else {
			return 0;//进行中
		}
	}

	private static Map<String, ClassType> classmap = new HashMap<>();
	
	public MasterBox(long uuid, long addMasterBoxTime, String desc){
		this.setUuid(uuid);
		this.setAddMasterBoxTime(addMasterBoxTime);
		this.setDesc(desc);
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public long getAddMasterBoxTime() {
		return addMasterBoxTime;
	}

	public void setAddMasterBoxTime(long addMasterBoxTime) {
		this.addMasterBoxTime = addMasterBoxTime;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override 
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Every field, the last one included, is followed by a comma.
		sb.append(this.uuid).append(",");
		sb.append(this.addMasterBoxTime).append(",");
		sb.append(this.desc).append(",");
		return sb.toString();
	
	}
}
