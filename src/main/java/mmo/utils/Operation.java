/*
 * A data holder for a pending request between two players. It records the request type code, the
 * user who started it and the target, when it was made, and its delay.
 */
package mmo.utils;

public class Operation {

	//延迟时间
	public static final long DEFULT_DELAY = 60000;
	
	//操作类型
	
	//组队发起
	public static final int TEAM_APPLY = 1;
	//组队邀请
	public static final int TEAM_INVITE = 2;
	
	//拜师发起
	public static final int MASTER_APPLY = 3;
	//拜师邀请
	public static final int MASTER_INVITE = 4;
	//结婚
	public static final int MARRY = 5;
	//结婚时间约定
	public static final int WEDDING = 6;
	//离婚
	public static final int DIVORCE = 7;
	//定心
	public static final int REALHEART = 8;
		
	//操作类型
	private int type;
	
	//操作用户
	private long uuid;
	//操作目标
	private long target;
	//操作时间
	private long operatTime;
	//延迟时间
	private int delay;
	
	public Operation(int type, long uuid, long target, long operatTime, int delay) {
		this.type = type;
		this.uuid = uuid;
		this.target = target;
		this.operatTime = operatTime;
		this.delay = delay;
	}
	
	/**
	 * A factory that only calls the constructor with the same arguments.
	 */
	public static Operation newInstance(int type, long uuid, long target, long operatTime, int delay) {
		return new Operation(type, uuid, target, operatTime, delay);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public long getTarget() {
		return target;
	}

	public void setTarget(long target) {
		this.target = target;
	}

	public long getOperatTime() {
		return operatTime;
	}

	public void setOperatTime(long operatTime) {
		this.operatTime = operatTime;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

}
