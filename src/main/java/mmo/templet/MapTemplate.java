/*
 * Holds the configuration of one map: its size, lists of spawn and gate ids, parsed born, entry
 * and scoring locations, a room type and many boolean rules such as PK, trading, teaming and item
 * use. Plain setters store values as given, while the location setters take strings and turn them
 * into Location objects through Location.parse. setType keeps the integer type and the RoomType
 * enum in step, and addNpc and addGate append to the two id lists.
 */
package mmo.templet;

import java.util.ArrayList;
import java.util.List;

import mmo.utils.Location;

import org.apache.commons.lang.StringUtils;

public class MapTemplate extends Templet {
	private String rebornScript; // 复活脚本

	private int rebornTime; // 复活时间

	/**
	 * Pairs each room type with an integer code; getRoomType turns a code back into the constant.
	 */
	public enum RoomType {
		never(0), copy(1);

		private int code;

		private RoomType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Scans the constants in declaration order and returns the first whose code matches, so 1
		 * gives copy and an unknown code such as 5 gives null.
		 */
		public static RoomType getRoomType(int code) {
			RoomType[] rt = RoomType.values();
			for (int i = 0; i < rt.length; i++) {
				if (rt[i].getCode() == code) {
					return rt[i];
				}
			}
			return null;
		}
	}

	/**
	 * Starts as an empty list; addNpc appends to it and setAnpcsSpawn replaces the list object
	 * itself, so later additions go into the list that was passed in.
	 */
	private List<Integer> anpcsSpawn = new ArrayList<>(); // 动态怪id

	/**
	 * Same handling as anpcsSpawn: addGate appends and setGatesSpawn swaps in the given list.
	 */
	private List<Integer> gatesSpawn = new ArrayList<>(); // 传送门id

	/**
	 * Derived from type by setType, but setTyper can also set it directly.
	 */
	private RoomType typer; // 场景类型

	/**
	 * Public with a getter and no setter, so it is assigned directly; h is handled the same way.
	 */
	public int w; // 地图宽度

	public int h; // 地图高度

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	private boolean isCanRevenge; // 是否可以正当防卫

	public boolean isCanRevenge() {

		return isCanRevenge;
	}

	public void setCanRevenge(boolean isCanRevenge) {
		this.isCanRevenge = isCanRevenge;
	}

	private boolean isMaster; // 是否标记为主场景

	public boolean isMaster() {
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	private int id; // ID

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private String name; // 场景名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private int type; // 场景类型

	public int getType() {
		return type;
	}

	/**
	 * Stores the raw code and chooses the enum: 0 gives never, and every other value, including 2
	 * or -1, gives copy.
	 */
	public void setType(int type) {
		this.type = type;
		if (type == 0) {
			setTyper(RoomType.never);
		} else {
			setTyper(RoomType.copy);
		}
	}

	private boolean isSave; // 是否存档

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	private Location bxy; // 出生位置 x,y

	public Location getBxy() {
		return bxy;
	}

	/**
	 * The string goes to Location.parse with no emptiness check, unlike setKs.
	 */
	public void setBxy(String bxy) {
		this.bxy = Location.parse(bxy);
	}

	private int sid; // 出生入口

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	private Location sxy; // 入口位置

	public Location getSxy() {
		return sxy;
	}

	public void setSxy(String sxy) {
		this.sxy = Location.parse(sxy);
	}

	private Location ks; // 开始评分点

	public Location getKs() {
		return ks;
	}

	/**
	 * Null or empty input returns early, leaving ks at its previous value, which is null on a new
	 * template.
	 */
	public void setKs(String ks) {
		if (StringUtils.isEmpty(ks))
			return;
		this.ks = Location.parse(ks);
	}

	private boolean isCanks; // 是否可以评分

	public boolean isCanks() {
		return isCanks;
	}

	public void setCanks(boolean isCanks) {
		this.isCanks = isCanks;
	}

	private boolean isHorse; // 是否骑马

	public boolean isHorse() {
		return isHorse;
	}

	public void setHorse(boolean isHorse) {
		this.isHorse = isHorse;
	}

	private boolean isLearn; // 是否学习技能

	public boolean isLearn() {
		return isLearn;
	}

	public void setLearn(boolean isLearn) {
		this.isLearn = isLearn;
	}

	private boolean isPk; // 是否PK

	public boolean isPk() {
		return isPk;
	}

	public void setPk(boolean isPk) {
		this.isPk = isPk;
	}

	private boolean isTrading; // 是否交易

	public boolean isTrading() {
		return isTrading;
	}

	public void setTrading(boolean isTrading) {
		this.isTrading = isTrading;
	}

	private boolean isTeam; // 是否组队

	public boolean isTeam() {
		return isTeam;
	}

	public void setTeam(boolean isTeam) {
		this.isTeam = isTeam;
	}

	private boolean isFlush; // 是否刷新

	public boolean isFlush() {
		return isFlush;
	}

	public void setFlush(boolean isFlush) {
		this.isFlush = isFlush;
	}

	private boolean isItem; // 是否允许使用背包

	public boolean isItem() {
		return isItem;
	}

	public void setItem(boolean isItem) {
		this.isItem = isItem;
	}

	private boolean isHand; // 是否可以摆摊

	public boolean isHand() {
		return isHand;
	}

	public void setHand(boolean isHand) {
		this.isHand = isHand;
	}

	private boolean isDress; // 是否可以换装

	public boolean isDress() {
		return isDress;
	}

	public void setDress(boolean isDress) {
		this.isDress = isDress;
	}

	/**
	 * Leaves every boolean false, every int 0, the locations and strings null and both id lists
	 * empty until setters run.
	 */
	public MapTemplate() {
	}

	public RoomType getTyper() {
		return typer;
	}

	public void setTyper(RoomType typer) {
		this.typer = typer;
	}

	public String getLogicScript() {
		return null;
	}

	public List<Integer> getGatesSpawn() {
		return gatesSpawn;
	}

	public void setGatesSpawn(List<Integer> gatesSpawn) {
		this.gatesSpawn = gatesSpawn;
	}

	/**
	 * Appends without checking for duplicates, so the same gate id can appear more than once.
	 */
	public void addGate(int i) {
		gatesSpawn.add(i);
	}

	public List<Integer> getAnpcsSpawn() {
		return anpcsSpawn;
	}

	public void setAnpcsSpawn(List<Integer> anpcsSpawn) {
		this.anpcsSpawn = anpcsSpawn;
	}

	public void addNpc(int i) {
		anpcsSpawn.add(i);
	}

	private boolean isBorn; // 是否出生点

	public boolean isBorn() {
		return isBorn;
	}

	public void setBorn(boolean isBorn) {
		this.isBorn = isBorn;
	}

	private boolean isYellow; // 出生点是否喊话

	public boolean isYellow() {
		return isYellow;
	}

	public void setYellow(boolean isYellow) {
		this.isYellow = isYellow;
	}

	public String getRebornScript() {
		return rebornScript;
	}

	public void setRebornScript(String rebornScript) {
		this.rebornScript = rebornScript;
	}

	public int getRebornTime() {
		return rebornTime;
	}

	public void setRebornTime(int rebornTime) {
		this.rebornTime = rebornTime;
	}

	private boolean isDrop; // 是否允许扔物品

	public boolean isDrop() {
		return isDrop;
	}

	public void setDrop(boolean isDrop) {
		this.isDrop = isDrop;
	}

	private int area; // 区域属性

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	// 是否能打开pk
	private boolean isOpenKill;

	public boolean isOpenKill() {
		return isOpenKill;
	}

	public void setOpenKill(boolean isOpenKill) {
		this.isOpenKill = isOpenKill;
	}

	// 是否pk值设为和平
	private boolean isEvil;

	public boolean isEvil() {
		return isEvil;
	}

	public void setEvil(boolean isEvil) {
		this.isEvil = isEvil;
	}

}
