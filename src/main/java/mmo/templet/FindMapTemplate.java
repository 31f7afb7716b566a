package mmo.templet;

/**
 * NPC所在地图及坐标, 寻路用. 由paserExl加载, 列值为字符串.
 */
public class FindMapTemplate extends Templet {

	private int npcId;
	/** 地图id */
	private int sid;
	private int x;
	private int y;

	public int getNpcId() {
		return npcId;
	}

	public void setNpcId(String npcId) {
		this.npcId = Integer.parseInt(npcId);
	}

	public int getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = Integer.parseInt(sid);
	}

	public int getX() {
		return x;
	}

	public void setX(String x) {
		this.x = Integer.parseInt(x);
	}

	public int getY() {
		return y;
	}

	public void setY(String y) {
		this.y = Integer.parseInt(y);
	}
}
