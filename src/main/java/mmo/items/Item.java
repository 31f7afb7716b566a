/*
 * Abstract base for item definitions. It stores configured properties parsed from strings and
 * leaves run(Evn) to subclasses. Most setters use Integer.parseInt, but some keep the previous
 * value on blank input while others throw. setAttribute splits the attribute string into Function
 * objects in funcs. hasFunc, getFunValue, getAttributeFun and readInfo read that list, so they
 * only find functions after setAttribute has run.
 */
package mmo.items;

import common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmo.function.Evn;
import mmo.function.Function;
import mmo.function.FunctionFactory;

/**
 * 道具
 */
public abstract class Item implements Serializable {
	private int itemId;// 道具Id
	private String name;// 道具名称
	private String remark;// 说明
	private String useRemark;// 功效
	private int outPrice;// 出售金币
	private int inPrice;// 出售魔币
	private int rmbPrice;// 点卷价格
	private int binding;// 绑定方式
	private boolean canAdd;// 是否可堆叠
	private int color;//颜色  
	private boolean canDrop;// 是否可掉落
	private boolean canQuickUse;// 是否能快捷使用
	private int lv;// 使用等级
	private int img;// 图标
	private int categoryI;// 一级分类
	private int categoryII;// 二级分类
	private int canUse;// 是可使用
	private int usearea;// 状态
	private String attribute;// 道具功能
	/**
	 * Filled by setAttribute; protected so subclasses can read it directly.
	 */
	protected List<Function> funcs = new ArrayList<Function>();// 道具功能
	private int useLimit = -1;// 职业限制
	private int instancePrice;// 屠龙洗法币价
	private int isSell;// 平台是否销售
	private int position;// 装备部位
	private int advancedLv;//进阶等级
	private int isSold;//是否可出售给npc,1不可,其余可以
	private int ahtypeI;//拍卖一级分类，
	private int ahtypeII;//拍卖二级分类
	private int orderId;//排序
	private int menulist;//该物品可以制造的列表
	private String colour;//十六进制颜色值
	private int isRemark;//是否显示获取途径
	private int arenaPrice;//荣誉点价格
	private int battleLv;//战场等级
	private int guildPrice;//帮贡价格 
	private boolean isDrop;//是否配置在怪物身上
	private int warPrice;//战令
	private int teachPoint;//教义值
	private int guildPoint;//帮会贡献
	private int archPoint;//名人堂人气
	private int isBank;//是否可以放入仓库，0不可以，1可以

	public int getIsBank() {
		return isBank;
	}

	/**
	 * isBank() treats only 1 as storable; any other parsed value means not storable.
	 */
	public void setIsBank(String isBank) {
		this.isBank = Integer.parseInt(isBank);
	}

	public boolean isBank() {
		return isBank == 1;
	}

	/**
	 * Used as a set: each bound map id maps to itself, and only the keys are read.
	 */
	private Map<Integer, Integer> mapId = new HashMap<Integer, Integer>();// 绑定地图ID

	public int getBattlelv() {
		return battleLv;
	}

	/**
	 * Blank input leaves battleLv unchanged, 0 by default, instead of throwing.
	 */
	public void setBattleLv(String battlelv) {
		if (StringUtils.isBlank(battlelv)) {
			return;
		}
		this.battleLv = Integer.parseInt(battlelv);
	}

	public int getWarPrice() {
		return warPrice;
	}

	public void setWarPrice(String warPrice) {
		this.warPrice = Integer.parseInt(warPrice);
	}

	/**
	 * 判断是否是地图绑定道具
	 * 
	 * @param id
	 * @return
	 */
	public boolean isMapId(int id) {
		return mapId.containsKey(id);
	}

	/**
	 * 设置地图绑定
	 * 
	 * @param id
	 */
	public void setMapId(String id) {
		// The literal "-1" means no map binding; otherwise "101,102" adds both ids. Repeated calls
		// add to the existing keys rather than replacing them.
		if (id.equals("-1")) {
			return;
		}
		String ids[] = id.split(",");
		for (String map : ids) {
			mapId.put(Integer.parseInt(map), Integer.parseInt(map));
		}

	}

	public boolean getIsDrop() {
		return this.isDrop;
	}

	/**
	 * 设置是否可以在怪物身上掉落
	 * 
	 * @param isDrop
	 */
	public void setIsDrop(String isDrop) {
		// Any non-zero number, including negatives, sets isDrop to true.
		int i = Integer.parseInt(isDrop);
		if (i == 0) {
			this.isDrop = false;
		} else {
			this.isDrop = true;
		}
	}

	public int getArenaPrice() {
		return arenaPrice;
	}

	public void setArenaPrice(String arenaPrice) {
		this.arenaPrice = Integer.parseInt(arenaPrice);
	}

	//帮贡价格
	public int getGuildPrice() {
		return guildPrice;
	}

	public void setGuildPrice(String guildPrice) {
		this.guildPrice = Integer.parseInt(guildPrice);
	}

	public void setAdvancedLv(int advancedLv) {
		this.advancedLv = advancedLv;
	}

	public int getIsRemark() {
		return isRemark;
	}

	public void setIsRemark(String isRemark) {
		this.isRemark = Integer.parseInt(isRemark);
	}

	public int getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = Integer.parseInt(color);
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public int getMenulist() {
		return menulist;
	}

	public void setMenulist(String menulist) {
		this.menulist = Integer.parseInt(menulist);
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = Integer.parseInt(orderId);
	}

	public int getInPrice() {
		return inPrice;
	}

	public void setInPrice(String inPrice) {
		this.inPrice = Integer.parseInt(inPrice);
	}

	public int getInstancePrice() {
		return instancePrice;
	}

	public void setInstancePrice(String instancePrice) {
		if (StringUtils.isBlank(instancePrice)) {
			return;
		}
		this.instancePrice = Integer.parseInt(instancePrice);
	}

	public int getRmbPrice() {
		return rmbPrice;
	}

	public void setRmbPrice(String rmbPrice) {
		this.rmbPrice = Integer.parseInt(rmbPrice);
	}

	/**
	 * True exactly when the parsed value is 1; every other value gives false.
	 */
	public boolean getIsSold() {
		return isSold == 1 ? true : false;
	}

	public void setIsSold(String isSold) {
		this.isSold = Integer.parseInt(isSold);
	}

	public int getAhtypeI() {
		return ahtypeI;
	}

	public void setAhtypeI(String ahtypeI) {
		this.ahtypeI = Integer.parseInt(ahtypeI);
	}

	public int getAhtypeII() {
		return ahtypeII;
	}

	public void setAhtypeII(String ahtypeII) {
		this.ahtypeII = Integer.parseInt(ahtypeII);
	}

	/**
	 * Called to use the item; the subclasses shown return the Evn they were given.
	 */
	public abstract Evn run(Evn evn);

	public int getIsSell() {
		return isSell;
	}

	public void setIsSell(String isSell) {
		this.isSell = Integer.parseInt(isSell);
	}

	/**
	 * 配置的道具属性
	 * 
	 * @param attr
	 */
	public void setAttribute(String attr) throws Exception {
		// Each semicolon-separated entry becomes one Function, so "a;b" adds two. Entries are
		// appended: a second call keeps the earlier functions while attribute holds only the
		// latest string. A FunctionFactory exception leaves the entries added before it.
		this.attribute = attr;
		// 不为空
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attr)) {
			String[] strs = attr.split(";");
			for (String s : strs) {
				funcs.add(FunctionFactory.createFunc(s));
			}
		}
	}

	/**
	 * 返回属性字符串
	 * 
	 * @return
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * 判断装备是否已经有此的属性
	 * 
	 * @param str
	 * @return
	 */
	public boolean hasFunc(String str) {
		// Stops at the first function whose key matches.
		for (Function func : funcs) {
			if (func.getFuncKey().equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得装备里指定属性ID值
	 * 
	 * @param functionKey
	 * @return
	 */
	public int getFunValue(String functionKey) {
		// Sums every matching function, so one key configured twice with 5 and 3 reports 8; no
		// match gives 0.
		int value = 0;
		for (Function func : funcs) {
			if (func.getFuncKey().equals(functionKey)) {
				value += func.getValueInt();
			}

		}
		return value;
	}

	/**
	 * 获取装备对应的Function
	 * 
	 * @param functionKey
	 * @return
	 */
	public Function getAttributeFun(String functionKey) {
		// Unlike getFunValue, this returns only the first match, or null when no key matches.
		Function f = null;
		for (Function func : funcs) {
			if (func.getFuncKey().equals(functionKey)) {
				f = func;
				break;
			}

		}
		return f;
	}

	/**
	 * 职业限制
	 * 
	 * @return
	 */
	public int getUseLimit() {
		return useLimit;
	}

	public void setUseLimit(String useLimit) {
		this.useLimit = Integer.parseInt(useLimit);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		// Trimmed before parsing, so surrounding spaces are accepted.
		this.itemId = Integer.parseInt(itemId.trim());
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUseRemark() {
		return useRemark;
	}

	public void setUseRemark(String useRemark) {
		this.useRemark = useRemark;
	}

	public int getOutPrice() {
		return outPrice;
	}

	public void setOutPrice(String outPrice) {
		// Null or empty input keeps the current price.
		if (org.apache.commons.lang.StringUtils.isNotEmpty(outPrice)) {
			this.outPrice = Integer.parseInt(outPrice.trim());
		}
	}

	public int getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = Integer.parseInt(binding.trim());
	}

	public boolean isCanAdd() {
		return canAdd;
	}

	public void setCanAdd(String canAdd) {
		// "1" makes canAdd false and any other value makes it true; setCanDrop uses the same
		// mapping.
		if ("1".equals(canAdd.trim())) {
			this.canAdd = false;
		} else {
			this.canAdd = true;
		}
	}

	public boolean isCanDrop() {
		return canDrop;
	}

	public void setCanDrop(String canDrop) {
		if ("1".equals(canDrop.trim())) {
			this.canDrop = false;
		} else {
			this.canDrop = true;
		}
	}

	public boolean getCanDrop() {
		return canDrop;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = Integer.parseInt(lv.trim());
	}

	public int getImg() {
		return img;
	}

	/**
	 * Returns the same value as getImg.
	 */
	public int getImgVM() {
		return img;
	}
	public void setImg(String img) {
		if (org.apache.commons.lang.StringUtils.isNotEmpty(img)) {
			this.img = Integer.parseInt(img.trim());
		}
	}

	public int getCategoryI() {
		return categoryI;
	}

	public void setCategoryI(String categoryI) {
		this.categoryI = Integer.parseInt(categoryI.trim());
	}

	public int getCategoryII() {
		return categoryII;
	}

	public void setCategoryII(String categoryII) {
		if (org.apache.commons.lang.StringUtils.isNotEmpty(categoryII)) {
			this.categoryII = Integer.parseInt(categoryII.trim());
		}
	}

	public void setCanUse(String canUse) {
		this.canUse = Integer.parseInt(canUse);
	}

	public int getCanUse() {
		return canUse;
	}

	private static final String _br = "<br/>";

	public String readInfo() {
		return readInfo(_br);
	}

	/**
	 * Joins name:value for each function with a non-empty value string, then strips the trailing
	 * separator, e.g. "A:1<br/>B:2". A Throwable is swallowed and the text built so far is
	 * returned.
	 */
	public String readInfo(String split) {
		if (funcs == null || funcs.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			if (funcs != null) {
				for (Function func : funcs) {
					if (org.apache.commons.lang.StringUtils.isNotEmpty(func.getValueStr())) {
						sb.append(func.getFuncName()).append(':').append(func.getValueStr()).append(split);
					}
				}
				if (sb.length() > 0) {
					sb.setLength(sb.length() - split.length());
				}
			}
			sb.toString();
		} catch (Throwable e) {
		}
		return sb.toString();
	}

	/**
	 * Only items whose first-level category is 2 count as fixable.
	 */
	public boolean canFix() {
		return this.categoryI == 2;
	}
	public boolean isCanQuickUse() {
		return canQuickUse;
	}

	public void setCanQuickUse(String canQuickUse) {
		// This mapping is the reverse of setCanAdd: "0" makes canQuickUse true and anything else
		// makes it false.
		if ("0".equals(canQuickUse.trim())) {
			this.canQuickUse = true;
		} else {
			this.canQuickUse = false;
		}
	}
	public boolean getCanAdd() {
		return canAdd;
	}

	public int getUsearea() {
		return usearea;
	}

	public void setUsearea(String usearea) {
		this.usearea = Integer.parseInt(usearea);
	}
	public int getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = Integer.parseInt(position);
	}
	public String getRemarkShop() {
		return remark;
	}
	/**
	 * True for Equip and its subclasses, such as Fashion.
	 */
	public boolean isEquip() {
		if(this instanceof Equip){
			return true;
		}
		return false;
	}

	public int getAdvancedLv() {
		return advancedLv;
	}

	public void setAdvancedLv(String advancedLv) {
		this.advancedLv = Integer.parseInt(advancedLv);
	}
	
	/**
	 * Returns the field itself, so a caller's changes alter this item's functions.
	 */
	public List<Function> getFuncs() {
		return funcs;
	}

	public int getTeachPoint() {
		return teachPoint;
	}

	public void setTeachPoint(String teachPoint) {
		// Blank input leaves the value unchanged; setGuildPoint and setArchPoint behave the same
		// way.
		if(org.apache.commons.lang.StringUtils.isNotBlank(teachPoint)){
			this.teachPoint = Integer.parseInt(teachPoint);
		}
		
	}

	public int getGuildPoint() {
		return guildPoint;
	}

	public void setGuildPoint(String guildPoint) {
		if(org.apache.commons.lang.StringUtils.isNotBlank(guildPoint)){
			this.guildPoint = Integer.parseInt(guildPoint);
		}
	
	}

	public int getArchPoint() {
		return archPoint;
	}

	public void setArchPoint(String archPoint) {
		if(org.apache.commons.lang.StringUtils.isNotBlank(archPoint)){
			this.archPoint = Integer.parseInt(archPoint);
		}
	
	}
}
