package mmo.templet;

import java.util.ArrayList;
import java.util.List;

import mmo.utils.Location;

/**
 * 赛马. id与horseList下标相同. 由paserExl加载, 列值为字符串.
 */
public class HorseTemplate extends Templet {

	private int id;
	private int monsterId;
	private String name;
	private String desc;
	/** 赔率说明 */
	private String oddInfo;
	/** 赔率 */
	private int odd;
	/** 单注价格 */
	private int price;
	/** 下注上限 */
	private int max;
	/** 赛道, 首点为起点, 末点为终点 */
	private List<Location> raceWay = new ArrayList<Location>();

	public int getId() {
		return id;
	}

	public void setId(String id) {
		this.id = Integer.parseInt(id);
	}

	public int getMonsterId() {
		return monsterId;
	}

	public void setMonsterId(String monsterId) {
		this.monsterId = Integer.parseInt(monsterId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOddInfo() {
		return oddInfo;
	}

	public void setOddInfo(String oddInfo) {
		this.oddInfo = oddInfo;
	}

	public int getOdd() {
		return odd;
	}

	public void setOdd(String odd) {
		this.odd = Integer.parseInt(odd);
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = Integer.parseInt(price);
	}

	public int getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = Integer.parseInt(max);
	}

	public List<Location> getRaceWay() {
		return raceWay;
	}

	/**
	 * "x,y;x,y;..." in race order.
	 */
	public void setRaceWay(String raceWay) {
		for (String s : raceWay.split(";")) {
			this.raceWay.add(Location.parse(s));
		}
	}
}
