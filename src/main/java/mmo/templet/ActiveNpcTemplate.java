package mmo.templet;

/**
 * 采集类NPC, time为采集时间(秒).
 */
public class ActiveNpcTemplate extends NpcTemplate {

	private int time;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
