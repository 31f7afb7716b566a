/*
 * Represents one stored inventory entry owned by a character, and persists it through
 * AbstractBeanDTO using the column-to-type map in classmap, keyed by the owner's uuid. The
 * item-based constructors build a new entry from an Item template. They generate a bag id,
 * register it with the owner if that player is found online, roll a strength level, and give
 * equipment random extra attributes or fashion an expiry time. Attribute sets are kept as Function
 * lists and turned into ';'-separated strings through the getter/setter pairs named after the
 * string columns, and gem holes are stored comma-separated. getEquipAttr adds up every source of
 * one attribute and feeds getGS, while encodeStr and decodeStr wrap encode/decode output in
 * Base64.
 */
package mmo.items;

import common.utils.StringUtils;

import engine.db.AbstractBeanDTO;
import engine.utils.BeanUtils;
import engine.utils.ClassType;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Function;
import mmo.function.FunctionFactory;
import mmo.pk.evn.AbsPkEvent;
import mmo.utils.CalcUtils;
import mmo.utils.Def;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCUpdateBind;

public class BagBean extends AbstractBeanDTO {

	private long bagId; // 物品唯一id
	private long uuid; // 角色uuid
	private int itemId; // 物品id
	private AtomicInteger amout; // 数量 道具可以堆叠
	private int isEquiped; // 是否装备
	private AtomicInteger durability = new AtomicInteger(); // 易折损物品耐久度
	private Item item;
	/**
	 * Each slot holds the item id of a socketed gem; isHoles and getHoleRemark treat 1 as an empty
	 * hole, and getHoleRemark writes nothing for a 0 slot.
	 */
	private int[] hole = new int[3]; // 孔 宝石
	private int strongcount;
	private List<Function> attributeFunction = new ArrayList<>(); // 物品属性
	private List<Function> addAttrFunction = new ArrayList<>(); // 附魂属性
	/**
	 * Increased in setAddAttr_ by the value of each extra attribute it creates, and read by getGS
	 * as totaladd.
	 */
	public int totalAddAttr = 0; // 总共附魂
	public int total = 0; // 总共强化(暂未用)
	private int warehouse; // 0表示背包，1表示镖车，2表示寄售中的物品
	private long startTime = 0; // 时装物品使用时间后 记录开始时间 -1 代替下线后 当做永久
	private int isBind; // 是否绑定 0不绑定 1绑定
	private int isDisplay; // 是否显示翅膀 0显示 1隐藏
	/**
	 * Only refreshed as a side effect of getIsIdentify_, which derives it from isIdentify.
	 */
	private boolean isIdentify_; // 是否鉴定：true-已鉴定，false-未鉴定
	private int isIdentify; // 是否鉴定：0-已鉴定，1-未鉴定
	private Function chongzhuFunc; // 装备重铸属性
	private Function fumoFunc; // 装备附魔属性
	private int latticeId; // 所在格子的id

	/**
	 * The string columns attributestr, addattr, hole, chongzhu and fumo match getter/setter pairs
	 * in this class that convert between Function objects or the hole array and text.
	 */
	private static Map<String, ClassType> classmap = new HashMap<>();

	private List<AbsPkEvent> beforeEvns = new ArrayList<>();
	private List<AbsPkEvent> endEvns = new ArrayList<>();

	// 存储列名与类型
	static {
		classmap.put("bagId", ClassType.LONG);
		classmap.put("uuid", ClassType.LONG);
		classmap.put("itemId", ClassType.INT);
		classmap.put("amout", ClassType.AtomicINT);
		classmap.put("isEquiped", ClassType.INT);
		classmap.put("durability", ClassType.AtomicINT);
		classmap.put("attributestr", ClassType.STR);
		classmap.put("addattr", ClassType.STR);
		classmap.put("hole", ClassType.STR);
		classmap.put("strongcount", ClassType.INT);
		classmap.put("totalAddAttr", ClassType.INT);
		classmap.put("warehouse", ClassType.INT);
		classmap.put("startTime", ClassType.LONG);
		classmap.put("isBind", ClassType.INT);
		classmap.put("isDisplay", ClassType.INT);
		classmap.put("isIdentify", ClassType.INT);
		classmap.put("chongzhu", ClassType.STR);
		classmap.put("fumo", ClassType.STR);
	}

	public BagBean() {
		// Starts with key value 0; encodeStr and decodeStr use this constructor, and decodeStr
		// sets the real key afterwards.
		super("Bags", "bag", "uuid", 0L);
	}

	public BagBean(String tableName, String valueCol, String keyCol, long keyValue) {
		super(tableName, valueCol, keyCol, keyValue);
		// No bag id is generated here, unlike the item-based constructors.
		this.uuid = keyValue;
	}

	public BagBean(Item item, long uuid, String attr) {
		super("Bags", "bag", "uuid", uuid);
		// The bag id and uuid are set before setIsBind, because setIsBind immediately sends
		// SCUpdateBind carrying both ids.
		this.setBagId(UUID.gen_uuid_bag());
		Player player = PlayerService.getPlayer(uuid);
		if (player != null) {
			player.bagUuids.add(this.getBagId());
		}
		this.setUuid(uuid);
		this.setItemId(item.getItemId());
		this.setAmout(new AtomicInteger(1));
		this.setIsEquiped(0);
		// Passing an empty string makes setAddattr return at once, so no extras are added at this
		// point.
		this.setAddattr("");
		this.setIsBind(item.getBinding() == 0 ? 0 : 1);
		this.setIsIdentify(0);
		this.item = item;
		// The list is replaced here, so only the extras added further down remain; in this
		// constructor those come from the attr string as given, with no random roll.
		this.addAttrFunction = new ArrayList<>();
		// 各种装备赋初始值
		if (item.getCategoryI() == 2) {
			Equip equip = (Equip) item;
			this.setDurability(new AtomicInteger(equip.getDurability()));
			int[] strong = equip.getStronglv();
			if (strong.length == 1) {
				this.setStrongcount(strong[0]);
			} else {
				// stronglv lists candidate strength levels: a single entry is used as it is,
				// otherwise one is picked uniformly, e.g. {0,3,5} gives each a one-in-three
				// chance.
				int r = RandomUtils.nextInt(strong.length);
				this.setStrongcount(strong[r]);
			}
			this.setAttributestr(item.getAttribute());
			this.setAddattr(attr);
			// 添加鉴定
			this.setIsIdentify(equip.getIdentify());
		} else if (item.getCategoryI() == 5) {
			Fashion fashion = (Fashion) item;
			// oneTime is in minutes. Unbound fashion gets an absolute expiry of now plus
			// oneTime*60000 ms (30 gives now+1,800,000), bound fashion gets -1, and 0 stores 0.
			if (fashion.getOneTime() == 0) {
				this.setStartTime(0L);
			} else {
				if (this.getIsBind() == 0) {
					this.setStartTime(System.currentTimeMillis() + fashion.getOneTime() * 60 * 1000L);
				} else {
					this.setStartTime(-1L);
				}
			}

			this.setAttributestr(item.getAttribute());
		}
	}

	/**
	 * 构造方法
	 *
	 * @param item   物品
	 * @param uuid   角色uuid
	 * @param amout  数量
	 */
	public BagBean(Item item, long uuid, int amout) {
		super("Bags", "bag", "uuid", uuid);
		this.setBagId(UUID.gen_uuid_bag());
		Player player = PlayerService.getPlayer(uuid);
		if (player != null) {
			player.bagUuids.add(this.getBagId());
		}
		this.setUuid(uuid);
		this.setItemId(item.getItemId());
		this.setAmout(new AtomicInteger(amout));
		this.setIsEquiped(0);
		this.setAddattr("");
		this.setIsBind(item.getBinding() == 0 ? 0 : 1);
		this.setIsIdentify(0);
		// item must be assigned before setAddAttr_ below, because that method casts this.item to
		// Equip.
		this.item = item;
		this.addAttrFunction = new ArrayList<>();
		// 各种装备赋初始值
		if (item.getCategoryI() == 2) {
			Equip equip = (Equip) item;
			this.setDurability(new AtomicInteger(equip.getDurability()));
			// Rolls the random extra attributes from the equipment's own configuration string.
			this.setAddAttr_(equip.getAddAttr());
			int[] strong = equip.getStronglv();
			if (strong.length == 1) {
				this.setStrongcount(strong[0]);
			} else {
				int r = RandomUtils.nextInt(strong.length);
				this.setStrongcount(strong[r]);
			}
			this.setAttributestr(item.getAttribute());
			// 添加鉴定
			this.setIsIdentify(equip.getIdentify());
		} else if (item.getCategoryI() == 5) {
			Fashion fashion = (Fashion) item;
			if (fashion.getOneTime() == 0) {
				this.setStartTime(0L);
			} else {
				if (this.getIsBind() == 0) {
					this.setStartTime(System.currentTimeMillis() + fashion.getOneTime() * 60 * 1000L);
				} else {
					this.setStartTime(-1L);
				}
			}
			this.setAttributestr(item.getAttribute());
		} else {
			this.setAttributestr(item.getAttribute());
		}
	}

	@Override
	public void inited() {
		try {
			item = ItemService.getItem(itemId);
			if (item.getCategoryI() != 2) {
				if (item.getCategoryI() == 5) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getLatticeId() {
		return latticeId;
	}

	public void setLatticeId(int latticeId) {
		this.latticeId = latticeId;
	}

	public String getChongzhu() {
		// Stored as an empty string when absent; setChongzhu ignores empty input, so loading ""
		// leaves the current function untouched.
		if (chongzhuFunc == null) {
			return "";
		}
		return chongzhuFunc.toString();
	}

	public Function getChongzhuFunc() {
		return chongzhuFunc;
	}

	public void setChongzhu(String str) {
		if (StringUtils.isNotEmpty(str)) {
			chongzhuFunc = FunctionFactory.createFunc(str);
		}
	}

	public void setChongzhuFunc(Function fun) {
		chongzhuFunc = fun;
	}

	public void setFumoFunc(Function fun) {
		fumoFunc = fun;
	}

	public Function getFumoFunc() {
		return fumoFunc;
	}

	public String getFumo() {
		if (fumoFunc == null) {
			return "";
		}
		return fumoFunc.toString();
	}

	/**
	 * Same rule as setChongzhu: empty input keeps the existing fumo function.
	 */
	public void setFumo(String str) {
		if (StringUtils.isNotEmpty(str)) {
			fumoFunc = FunctionFactory.createFunc(str);
		}
	}

	@Override
	protected Map<String, ClassType> readStorageColAndClass() {
		return classmap;
	}

	@Override
	protected long _readDefColKeyValue() {
		return uuid;
	}

	public long getBagId() {
		return bagId;
	}

	public void setBagId(long bagId) {
		this.bagId = bagId;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public AtomicInteger getAmout() {
		return amout;
	}

	public void setAmout(AtomicInteger amout) {
		this.amout = amout;
	}

	public int getIsEquiped() {
		return isEquiped;
	}

	public void setIsEquiped(int isEquiped) {
		this.isEquiped = isEquiped;
	}

	public AtomicInteger getDurability() {
		return durability;
	}

	public void setDurability(AtomicInteger durability) {
		this.durability = durability;
	}

	public String getAttributestr() {
		// Each function is followed by ';', including the last, e.g. two functions give "a;b;".
		StringBuilder str = new StringBuilder();
		for (Function fun : attributeFunction) {
			str.append(fun.toString());
			str.append(";");
		}
		return str.toString();
	}

	/**
	 * Appends to the current list instead of replacing it, so calling it twice duplicates entries;
	 * any part the factory turns into null is skipped.
	 */
	public void setAttributestr(String attributestr) {
		if (StringUtils.isEmpty(attributestr)) {
			return;
		}
		String[] strs = attributestr.split(";");
		for (String s : strs) {
			Function f = FunctionFactory.createFunc(s);
			if (f != null) {
				attributeFunction.add(f);
			}
		}
	}

	public String getAddattr() {
		StringBuilder str = new StringBuilder();
		for (Function fun : addAttrFunction) {
			str.append(fun.toString());
			str.append(";");
		}
		return str.toString();
	}

	/**
	 * Appends like setAttributestr; addAttribute is the replacing counterpart.
	 */
	public void setAddattr(String addattr) {
		if (StringUtils.isEmpty(addattr)) {
			return;
		}
		String[] strs = addattr.split(";");
		for (String s : strs) {
			Function f = FunctionFactory.createFunc(s);
			if (f != null) {
				this.addAttrFunction.add(f);
			}
		}
	}

	public String getHole() {
		// Writes every slot followed by a comma, e.g. {1,0,0} becomes "1,0,0,"; String.split drops
		// the trailing empty part, so setHole reads back three values.
		StringBuilder s = new StringBuilder();
		for (int i : hole) {
			s.append(String.valueOf(i)).append(",");
		}
		return s.toString();
	}

	public void setHole(String hole) {
		if (StringUtils.isEmpty(hole)) {
			return;
		}
		// Only as many leading slots as there are values are overwritten; the remaining slots keep
		// their current values.
		String[] s = hole.split(",");
		for (int i = 0; i < s.length; i++) {
			this.hole[i] = Integer.parseInt(s[i]);
		}
	}

	public int getStrongcount() {
		return strongcount;
	}

	public void setStrongcount(int strongcount) {
		this.strongcount = strongcount;
	}

	public int getTotalAddAttr() {
		return totalAddAttr;
	}

	public void setTotalAddAttr(int totalAddAttr) {
		this.totalAddAttr = totalAddAttr;
	}

	public void setStartTime(long time) {
		this.startTime = time;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setWarehouse(int warehouse) {
		this.warehouse = warehouse;
	}

	public int getWarehouse() {
		return warehouse;
	}

	public int getIsBind() {
		return isBind;
	}

	public void setIsBind(int isBind) {
		this.isBind = isBind;
		// Every call sends the bind state and the current identify flag to the owner's client,
		// including the call made in each item-based constructor.
		SCUpdateBind.send(this.getUuid(), this.getBagId(), this.isBind, this.getIsIdentify());
	}

	public int getIsDisplay() {
		return isDisplay;
	}

	public void setIsDisplay(int isDisplay) {
		this.isDisplay = isDisplay;
	}

	public boolean getIsIdentify_() {
		// 0 means identified, so the int flag and the boolean run in opposite directions.
		if (this.isIdentify == 0) {
			isIdentify_ = true;
			return true;
		} else {
			isIdentify_ = false;
			return false;
		}
	}

	public int getIsIdentify() {
		return isIdentify;
	}

	public void setIsIdentify(int isIdentify) {
		this.isIdentify = isIdentify;
	}


	public Item getItem() {
		return this.item;
	}

	public List<Function> getAttributeFunction() {
		return this.attributeFunction;
	}

	public List<Function> getAddAttrFunction() {
		return this.addAttrFunction;
	}

	public int[] getHoles() {
		return this.hole;
	}

	/**
	 * 是否有宝石
	 */
	public boolean isHoles() {
		// Only values above 1 count; 1 is an empty hole.
		for (Integer i : this.hole) {
			if (i > 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取宝石属性
	 */
	public List<Function> getHoleFunction() {
		// Collects the functions of every socketed gem from StaticData; slot ids without an item
		// add nothing.
		List<Function> l = new ArrayList<>();
		for (int itemId : hole) {
			Item item_ = StaticData.getItem(itemId);
			if (item_ != null) {
				l.addAll(item_.funcs);
			}
		}
		return l;
	}

	public void addItemFunction(String attribute) throws Exception {
		// Replaces the base attribute list, unlike setAttributestr, which appends.
		attributeFunction = new ArrayList<>();
		if (StringUtils.isNotEmpty(attribute)) {
			String[] strs = attribute.split(";");
			for (String s : strs) {
				attributeFunction.add(FunctionFactory.createFunc(s));
			}
		}
	}

	public void addAttribute(String attr) {
		// Replaces the extra attribute list; an empty string leaves it empty.
		addAttrFunction = new ArrayList<>();
		if (StringUtils.isNotEmpty(attr)) {
			String[] strs = attr.split(";");
			for (String s : strs) {
				addAttrFunction.add(FunctionFactory.createFunc(s));
			}
		}

	}

	public void setAddAttr_(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		// Requires item to be an Equip. An isC config copies fixed functions and returns;
		// otherwise the isA and isB steps fill attrsA_ (name to value), and each of its entries
		// then becomes a "name,value" function.
		Equip equip = (Equip) item;
		Map<String, Integer> attrsA_ = new HashMap<String, Integer>();
		List<Integer> equipAttr2 = StaticData.getEquipAttr2();
		if (equip.isC) {
			addAttrFunction.addAll(equip.addfuncs);
			return;
		}
		if (equip.isA) {
			for (Map.Entry<String, Integer> e : equip.attrsA.entrySet()) {
				// Only attrsA entries whose value is 0 or below get a random value; entries with
				// positive values are not carried into attrsA_ at all.
				if (e.getValue() <= 0) {
					int r = RandomUtils.nextInt(equip.randomA);
					int pos = 0;
					int add = 0;
					// Tier roll: the weights in equipAttr2[startA..endA] are walked with a running
					// total until it reaches r, and pos becomes j+1. With weights 5,3,2 from index
					// 0 and r=6: 5<6, then 5+3=8>=6, so pos=2. If nothing matches, pos stays 0.
					for (int j = equip.startA; j <= equip.endA; j++) {
						if (equipAttr2.get(j) + add >= r) {
							pos = j + 1;
							break;
						}
						add += equipAttr2.get(j);
					}
					int value = StaticData.getEquipAttr3(item.getLv(), item.getColor(), e.getKey())[pos];
					attrsA_.put(e.getKey(), value);
				}
			}
		}
		if (equip.isB) {
			// 先把属性和权重放到一个新的map
			Map<String, Integer> randomattrs = new HashMap<String, Integer>();
			for (Map.Entry<String, Integer> e : equip.randomattrs.entrySet()) {
				randomattrs.put(e.getKey(), e.getValue());
			}
			// 把要去掉的属性依次置0
			for (int i = 0; i < equip.count - equip.size; i++) {
				int add = 0;
				// 先随机一个属性
				int sum = 0;
				for (@SuppressWarnings("rawtypes")
				Map.Entry e : randomattrs.entrySet()) {
					sum += (Integer) e.getValue();
				}
				int random1 = RandomUtils.nextInt(sum);
				// 权重随机 然后属性置为0 移除随机集合
				String removeKey = "";
				for (@SuppressWarnings("rawtypes")
				Map.Entry e : randomattrs.entrySet()) {
					String key = (String) e.getKey();
					int value = (int) e.getValue();
					// With weights a=4 then b=6 and random1=5: a gives 4<5 and add becomes 4; b
					// gives 10>=5, so b is picked.
					if (value + add >= random1) {
						attrsA_.put((String) e.getKey(), 0);
						removeKey = (String) e.getKey();
						break;
					}
					add = value + add;
				}
				// Removing the key means the next pass can't pick the same attribute again.
				randomattrs.remove(removeKey);
			}
			// 层级随机
			for (Map.Entry<String, Integer> e : attrsA_.entrySet()) {
				String key = e.getKey();
				int value = e.getValue();
				if (value <= 0) {
					int r = RandomUtils.nextInt(equip.randomB);
					int pos = 0;
					int add = 0;
					for (int j = equip.startB; j <= equip.endB; j++) {
						if (equipAttr2.get(j) + add >= r) {
							pos = j + 1;
							break;
						}
						add += equipAttr2.get(j);
					}
					value = StaticData.getEquipAttr3(item.getLv(), item.getColor(), e.getKey())[pos];
					attrsA_.put(e.getKey(), value);
				}
			}
		}
		for (Map.Entry<String, Integer> e : attrsA_.entrySet()) {
			Function fun = FunctionFactory.createFunc(e.getKey() + "," + e.getValue());
			if (fun != null) {
				this.addAttrFunction.add(fun);
				// totalAddAttr grows by every value that produced a function; names the factory
				// rejects are only printed.
				this.setTotalAddAttr(this.getTotalAddAttr() + e.getValue());
			} else {
				System.out.println("Error:::Addattr=" + e.getKey());
			}
		}
	}

	/**
	 * Returns null when the equipment has no chongzhu configuration. Otherwise it picks one
	 * attribute by weight from chongzhurandomattrs, rolls its tier over startC..endC with randomC,
	 * and puts "name,value" in slot 0. The entry itself is not changed.
	 */
	public Object[] addAttr() {
		Equip equip = (Equip) item;
		if (StringUtils.isEmpty(equip.getChongzhu())) {
			return null;
		}
		Object[] o = new Object[2];
		StringBuilder functionStr = new StringBuilder();
		List<Integer> equipAttr2 = StaticData.getEquipAttr2();
		String key = "";
		int value;
		Map<String, Integer> randomattrs = equip.chongzhurandomattrs;
		// 属性
		int add = 0;
		int sum = 0;
		for (@SuppressWarnings("rawtypes")
		Map.Entry e : randomattrs.entrySet()) {
			sum += (Integer) e.getValue();
		}
		// Uses the same cumulative-weight walk as setAddAttr_, and needs a positive weight sum.
		int random1 = RandomUtils.nextInt(sum);
		for (@SuppressWarnings("rawtypes")
		Map.Entry e : randomattrs.entrySet()) {
			value = (int) e.getValue();
			if (value + add >= random1) {
				key = (String) e.getKey();
				break;
			}
			add = value + add;
		}
		// 层级随机
		int r = RandomUtils.nextInt(equip.randomC);
		int pos = 0;
		add = 0;
		for (int j = equip.startC; j <= equip.endC; j++) {
			if (equipAttr2.get(j) + add >= r) {
				pos = j + 1;
				break;
			}
			add += equipAttr2.get(j);
		}
		value = StaticData.getEquipAttr3(item.getLv(), item.getColor(), key)[pos];

		functionStr.append(key).append(",").append(value);
		o = new Object[2];
		o[0] = functionStr.toString();
		return o;
	}

	public String getFunctionStr(List<Function> funList) {
		// A null list gives "". If formatting throws, the trace is printed and null is returned,
		// because s is never assigned.
		if (funList == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String s = null;
		try {
			for (Function func : funList) {
				sb.append(func.toString()).append(";");
			}
			s = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public int getAttrFunValue(String functionKey) {
		// Returns the first matching base attribute only; the extra attribute version sums every
		// match, because extras can repeat a name.
		for (Function func : this.attributeFunction) {
			if (func.getFuncKey().equals(functionKey)) {
				return func.getValueInt();
			}
		}
		return 0;
	}

	public int getAddAttrFunValue(String functionKey) {
		int v = 0;
		for (Function func : this.addAttrFunction) {
			if (func.getFuncKey().equals(functionKey)) {
				v += func.getValueInt();
			}
		}
		return v;
	}

	public int getStrongAttrFunValue(String functionKey) {
		// An unstrengthened entry (level below 1) contributes nothing; otherwise the first
		// matching base value is scaled by getStrongValue and added in getEquipAttr on top of the
		// plain base value.
		if (this.getStrongcount() < 1) {
			return 0;
		}
		for (Function func : this.attributeFunction) {
			if (func.getFuncKey().equals(functionKey)) {
				return getStrongValue(strongcount, func.getValueInt());
			}
		}
		return 0;
	}

	// 按强化等级和品质系数计算强化后的属性值
	public int getStrongValue(int stronglv, int value) {
		// The item's color indexes the Def coefficient arrays, so it must be a valid index into
		// them.
		double result = CalcUtils.calcName("strong", "value", value, "stronglv", stronglv, "strong1",
				Def.strongColor_1[item.getColor()], "strong2", Def.strongColor_2[item.getColor()], "strong3",
				Def.strongColor_3[item.getColor()]);
		return (int) result;
	}

	public int getEquipHoleValue(String functionKey) {
		int value = 0;
		Item item = null;
		// Adds each gem function's value for the key, cast to int one function at a time.
		for (int itemId : this.hole) {
			item = StaticData.getItem(itemId);
			if (item != null) {

				for (Function fun : item.funcs) {
					value += (int) fun.getValue(functionKey);
				}
			}
		}
		return value;
	}

	public Function getAttributeFun(String functionKey) {
		Function f = null;
		for (Function func : this.getAttributeFunction()) {
			if (func.getFuncKey().equals(functionKey)) {
				f = func;
				break;
			}
		}
		return f;
	}

	public Function getAddAttributeFun(String functionKey) {
		Function f = null;
		for (Function func : this.getAddAttrFunction()) {
			if (func.getFuncKey().equals(functionKey)) {
				f = func;
				break;
			}
		}
		return f;
	}

	public int getEquipAttr(String functionKey) {
		int value = 0;
		// The base attributes always count; identify flag 0 (identified) also adds extras,
		// strengthening, gems, fumo and chongzhu.
		value += this.getAttrFunValue(functionKey);
		// 有鉴定功能的装备，未鉴定的不可以加成属性
		if (getIsIdentify() == 0) {
			value += this.getAddAttrFunValue(functionKey);
			value += this.getStrongAttrFunValue(functionKey);
			for (int itemid : this.hole) {
				// Looks gems up through ItemService, while getHoleFunction and getEquipHoleValue
				// use StaticData.
				Item item = ItemService.getItem(itemid);
				if (item != null) {
					value += item.getFunValue(functionKey);
				}
			}
			if (fumoFunc != null && fumoFunc.getFuncKey().equals(functionKey)) {
				value += fumoFunc.getValueInt();
			}
			if (chongzhuFunc != null && chongzhuFunc.getFuncKey().equals(functionKey)) {
				value += chongzhuFunc.getValueInt();
			}
			return value;
		}
		return value;
	}

	/**
	 * 获取孔的属性描述字符串
	 */
	public String getHoleRemark() {
		// Gem names and empty-hole markers are separated by backticks.
		StringBuilder sb = new StringBuilder();
		int[] holes = getHoles();
		Item item = null;
		for (int itemId : holes) {
			if (itemId > 1) {
				item = ItemService.getItem(itemId);
				if (item != null) {
					sb.append(item.getName()).append("`");
				}
			} else if (itemId == 1) {
				sb.append("孔(空)`");
			}
		}
		return sb.toString();
	}

	/**
	 * 修改物品耐久度, 结果不小于0
	 *
	 * @param durability 耐久度变化值
	 * @return 修改后的耐久度
	 */
	public int incDurability(int durability) {
		// Use a negative argument for wear. Example: durability 5 plus -8 gives -3, so the counter
		// is set to 0 and 0 is returned.
		int t = getDurability().addAndGet(durability);
		if (t <= 0) {
			getDurability().set(0);
			t = 0;
		}
		return t;
	}

	/**
	 * 计算装备GS
	 */
	public int getGS() {
		// Non-equipment scores 0; speed and refinelv are passed as fixed zeros, and holelv is the
		// sum of the socketed gems' item levels.
		if (!(item instanceof Equip)) {
			return 0;
		}
		int atk = getEquipAttr("attack");
		int def = getEquipAttr("defphy");
		int hp = getEquipAttr("maxhp");
		int mp = getEquipAttr("maxmp");
		int speed = 0;

		int eqlv = ((Equip) this.getItem()).getAdvancedLv();
		int totaladd = this.getTotalAddAttr();
		int[] holes = this.getHoles();
		Item item = null;
		int holelv = 0;
		for (int itemId : holes) {
			item = ItemService.getItem(itemId);
			if (item != null) {
				holelv = holelv + item.getLv();
			}
		}
		Equip equip = (Equip) this.getItem();
		int colour = equip.getColor();
		int refinelv = 0;
		return (int) CalcUtils.calcName("eqgs", "atk", atk, "def", def, "hp", hp, "mp", mp, "speed", speed, "eqlv",
				eqlv, "totaladd", totaladd, "holelv", holelv, "colour", colour, "refinelv", refinelv);
	}

	public String getEquipRemark() {
		StringBuilder sb = new StringBuilder();
		// Equipment shows "+N" only when strengthened; Props list each extra as "+value(name)".
		if (this.getItem() instanceof Equip) {
			if (this.getStrongcount() > 0) {
				sb.append("+").append(this.getStrongcount());
			}
			return sb.toString();
		}
		if (this.getItem() instanceof Props) {
			for (Function f : this.getAddAttrFunction()) {
				sb.append("+").append(f.getValue()).append("(").append(f.getFuncName()).append(")");
			}
			return sb.toString();
		}
		return "";
	}

	public String getBgColor() {
		// Colors 0 to 4 each map to their own background; any other value, and any non-equipment
		// item, gets the color-0 background.
		if (item instanceof Equip) {
			int c = ((Equip) item).getColor();
			switch (c) {
				case 0:
					return "dedede"; // 灰色 普通背景色
				case 1:
					return "92b72d"; // 绿色
				case 2:
					return "698ee2"; // 蓝色
				case 3:
					return "cc61c6"; // 紫色
				case 4:
					return "f2a62d"; // 金色
				default:
					return "dedede";
			}
		}
		return "dedede"; // 普通背景色
	}

	/**
	 * 编码物品信息
	 */
	public String encodeStr(int amout) {
		// Works on a copy, so giving it a fresh counter with the requested amount leaves this
		// entry's stack size unchanged; copy errors are only printed.
		BagBean bean = new BagBean();
		try {
			BeanUtils.copyProperties(bean, this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		bean.inited();
		bean.setAmout(new AtomicInteger(amout));
		return new String(Base64.encodeBase64((bean.encode().getBytes())));
	}

	/**
	 * 解码出 物品信息
	 */
	public static BagBean decodeStr(long uuid, String str) {
		// The key value is set to the receiving uuid so the bean is stored under that character,
		// and inited restores item from the decoded itemId.
		BagBean bag = new BagBean();
		String s = new String(Base64.decodeBase64(str.getBytes()));
		bag.decode(s);
		bag.setUuid(uuid);
		bag.setKeyValue(uuid);
		bag.inited();
		return bag;
	}

	/**
	 * Uses the amount passed in, not the stored one, with fields separated by '#'.
	 */
	public String getString(int amout) {
		StringBuilder str = new StringBuilder();
		str.append(getBagId());
		str.append("#");
		str.append(getItemId());
		str.append("#");
		str.append(amout);
		str.append("#");
		str.append(this.getDurability());
		str.append("#");
		str.append(this.getAddattr());
		str.append("#");
		str.append(this.getStrongcount());
		str.append(this.getTotalAddAttr());
		str.append("#");
		str.append("#");
		str.append(this.getStrongcount());
		return str.toString();
	}

	/**
	 * 出售回收利废
	 */
	public int getOutPrice() {
		// Equipment sale price is scaled by remaining durability using integer division, e.g.
		// price 100 at 30 of 60 durability gives 100*30/60 = 50; other items use their flat price.
		if (item.getCategoryI() == 2) {
			Equip equip = (Equip) item;
			return equip.getOutPrice() * durability.get() / equip.getDurability();
		} else {
			return item.getOutPrice();
		}

	}

}
