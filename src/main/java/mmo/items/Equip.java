/*
 * Equipment item: run checks whether the player may wear the bag entry, then swaps it into its
 * position. Suit buffs are removed before the swap and added again afterwards, the exterior is
 * refreshed, and the client gets equip results and status logos. The String setters parse item
 * table text into attribute settings: addAttr gives fixed attributes (A), random attributes (B) or
 * direct functions, chongzhu gives a reforge pool (C), and stronglv expands a level range. The
 * public count, size, start, end and random fields are written by these setters for code that
 * rolls attributes.
 */
package mmo.items;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmo.BuffService;
import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.function.FunctionFactory;
import mmo.utils.Def;
import mmo.utils.StaticData;

import protocol.serverpackets.SCEquipResult;
import protocol.serverpackets.SCMsgLogo;
import protocol.serverpackets.SCNotice;

public class Equip extends Item implements Cloneable{
	private int durability; // 耐久度
	private int fixedPrice; // 固定售价
	private int isDropable; // 是否可丢
	private int compItemId; // 该装备可合成物品的组合方程式ID
	private String addAttr; //附加属性
	private int nextEquipId; //升级后得到的
	private String colormapping;
	private int advancedLv; //进阶
	private int effectid;
	private int [] colormapping_;
	private int suit;
	private int identify;//鉴定
	private String chongzhu;//重铸
	private int [] stronglv;  //强化增加的等级
	
	@Override
	public Evn run(Evn evn) {
		BagBean bagBean = evn.bagBean;
		// Assumes the acting actor is a Player, otherwise the cast throws ClassCastException.
		Player p = (Player)evn.actor;
		long uuid = p.getUuid();
		// 是否可装上
		int posi = bagBean.getItem().getPosition();
		// Items with a usearea of 2 cannot be equipped while the player is attacking.
		if(bagBean.getItem().getUsearea()==2&&p.isAttack()){
			SCNotice.notice(uuid, I18n.c("item.equip.tip84"));
			return evn;
		}
		if (bagBean.getIsIdentify() == 1) {// 不能装备未鉴定装备
			PlayerService.notice(p.getUuid(), I18n.c("item.equip.tip01"));
			return evn;
		}
		// 修炼类装备 不能穿于装备位置
	    if (evn.useArea == 4 && bagBean.getItem().getPosition() < 21) {
	        // Positions of 21 and above are the cultivation slots, so useArea 4 needs such a
	        // position and useArea 1 needs one below 21.
	        PlayerService.notice(p.getUuid(), I18n.c("item.equip.tip56"));
	        return evn;
	    }
		if(evn.useArea == 1 && bagBean.getItem().getPosition() >= 21){
			PlayerService.notice(p.getUuid(), I18n.c("item.equip.tip56"));	
			return evn;
		}
		
		// shouguColor is indexed by color minus 1. For a position of 21 or above, an entry of 0
		// means no requirement, a negative entry always blocks, and a positive entry is an
		// achievement that must be complete.
		if (bagBean.getItem().getPosition() >= 21 
				&& (Def.shouguColor[bagBean.getItem().getColor() - 1] <= 0
					|| !AchievementService.isComplete(uuid, Def.shouguColor[bagBean
							.getItem().getColor() - 1]))
					
			    && Def.shouguColor[bagBean.getItem().getColor() - 1] != 0) {
			PlayerService.notice(p.getUuid(), I18n.c("item.useitem.tip1"));
			return evn;
		}
		
		// A useLimit of -1 allows every job; any other value must equal the player's job.
		if(bagBean.getItem().getUseLimit()!=-1&&p.getJob()!=bagBean.getItem().getUseLimit()){
			PlayerService.notice(p.getUuid(), I18n.c("item.equip.tip02"));
			return evn;
		}
		boolean send = false;
		// true 替换 false 穿戴
		boolean isNoUse = ItemService.getEquipPosition(uuid, posi) != null ? true : false;
		// With a full bag, replacing is refused because the old item has to return to the bag.
		// Filling an empty slot still goes ahead, and send marks that the full-bag logo is needed.
		if (ItemService.getBagCount(uuid) >= p.getMaxBag() && isNoUse) {
			send = true;
			PlayerService.notice(p.getUuid(), I18n.c("item.equip.tip81"));
			return evn;
		} else if (ItemService.getBagCount(uuid) >= p.getMaxBag() && !isNoUse) {
			send = true;
		}
		// In each pass, the suit buffs and suit effects computed from the current equipment are
		// removed. Only the first equipped entry at the same position is then unequipped, and it
		// is reported to the client.
		List<BagBean> bagBeanList = ItemService.getPlayEquip_(uuid, 1);
		int size = bagBeanList.size();
		BagBean addBean = null;
		List<Integer> states = null;
		List<Integer> suids = null;
		for (int i = 0; i < size; i++) {
			BagBean bag = bagBeanList.get(i);
			states = ItemService.getSuitState(uuid);
			for (Integer state : states) {
				p.getBuffs().removeBuff(state);
			}

			suids = ItemService.getSuitId(uuid);
			for (Integer suitId : suids) {
				BuffService.suitRemove(uuid, suitId);
			}

			if (bag.getIsEquiped() == 1
					&& bag.getItem().getPosition() == posi) {
				// 卸掉原装备
				bag.setIsEquiped(0);
				addBean = bag;
				SCEquipResult.send(uuid, 1, 1, addBean.getBagId());
				break;
			}
		}
		// 穿戴上新装备
		bagBean.setIsEquiped(1);

		// Recomputed after the new piece is equipped, so the suit buffs match the new set.
		states = ItemService.getSuitState(uuid);
		for (Integer state : states) {
			BuffService.addBuff(uuid, uuid, state);
		}
		suids = ItemService.getSuitId(uuid);
		for (Integer suitId : suids) {
			BuffService.suitAdd(uuid, suitId);
		}
		ItemService.updatePlayEquipExterior(uuid);
		// Wearing an item with isBind 1 sets it to 0.
		if(evn.bagBean.getIsBind() == 1){
			evn.bagBean.setIsBind(0);
		}
		SCEquipResult.send(uuid, 0, 1, bagBean.getBagId());
		SCNotice.notice(uuid, I18n.c("item.equip.tip49"));
		// 耐久度判断 true 修理
		// false 不修理
		List<BagBean> equipList = ItemService.getPlayEquip_(uuid, 1);
		// Logo type 1 gets value 1 if any equipped piece needs repair, as judged by
		// ItemService.isFix from its maximum and current durability.
		boolean isFix = false;
		for (BagBean equip : equipList) {
			if (ItemService.isFix(((Equip) equip.getItem()).getDurability(), equip
					.getDurability().get())) {
				isFix = true;
				break;
			}
		}

		if (isFix) {
			SCMsgLogo.sendC(uuid, (byte) 1, (byte) 1);
		} else {
			SCMsgLogo.sendC(uuid, (byte) 1, (byte) 0);
		}
		if (send){// 背包满
			 SCMsgLogo.sendC(uuid, (byte) 2, (byte) 0);
		}
		if (evn.scriptRun) {
		}
		// Only a completed equip sets delitem to 4; the early returns leave delitem as it was.
		evn.delitem = 4;
		return evn;
	}

	
	
	public int getEffectid() {
		return effectid;
	}

	public void setEffectid(String id) {
		this.effectid = Integer.parseInt(id);
	}

	@Override
	public int getAdvancedLv() {
		return advancedLv;
	}

	@Override
	public void setAdvancedLv(String advancedLv) {
		this.advancedLv = Integer.parseInt(advancedLv);
	}

	/**
	 * Returns the array parsed by setColormapping, or null when it was given an empty string.
	 */
	public int[] getColormapping() {
		return colormapping_;
	
	}

	public int getNextEquipId() {
		return nextEquipId;
	}

	public void setNextEquipId(String nextEquipId) {
		// An empty or null value leaves nextEquipId at 0.
		if(StringUtils.isNotEmpty(nextEquipId)){
			this.nextEquipId = Integer.parseInt(nextEquipId);
		}
		
	}

	public int getDurability() {
		return durability;
	}

	public void setDurability(String durability) {
		this.durability = Integer.parseInt(durability);
	}

	public int getFixedPrice() {
		return fixedPrice;
	}

	public void setFixedPrice(String fixedPrice) {
		this.fixedPrice = Integer.parseInt(fixedPrice);
	}

	public int getIsDropable() {
		return isDropable;
	}

	public void setIsDropable(String isDropable) {
		this.isDropable = Integer.parseInt(isDropable);
	}

	public int getCompItemId() {
		return compItemId;
	}

	public void setCompItemId(String compItemId) {
		this.compItemId = Integer.parseInt(compItemId);
	}

	public String getAddAttr() {
		return addAttr;
	}

	public void setColormapping(String colormapping) {
		if(colormapping.isEmpty()) {
			return;
		}
		String tmp[] = colormapping.split(",");
		colormapping_ = new int[tmp.length];
		for(int i = 0;i<tmp.length;i++) {
			colormapping_[i] = Integer.parseInt(tmp[i]);
		}
		
	}
		
	public int getSuit() {
		return suit;
	}
	public void setSuit(String suit) {
		this.suit = Integer.parseInt(suit);
	}
	
	public int getIdentify() {
		return identify;
	}
	public void setIdentify(String identify) {
		this.identify = Integer.parseInt(identify);
	}

	public Map<String, Integer> attrsA = new HashMap<String, Integer>();
	public Map<String, Integer> randomattrs = new HashMap<String, Integer>();
    public Map<String, Integer> chongzhurandomattrs = new HashMap<String, Integer>();
    public boolean isA;
    public boolean isB;
    public boolean isC;
    public List<Function> addfuncs = new ArrayList<Function>();
	/**
	 * Format is "count;rangeA;attr...:rangeB;attr...". For example "3;1,2;hp;mp:0,1;atk;def" gives
	 * count 3, attrsA {hp,mp}, size 2, and randomA equal to equipAttr2[1]+equipAttr2[2]. Because 2
	 * < 3, B is also set: startB 0, endB 1 and randomattrs {atk,def}. When count is 0, each later
	 * A entry is "key,value" and becomes a function. A missing ':' or a bad number throws; the
	 * exception is caught and printed, and the fields keep whatever was set before it.
	 */
	public void setAddAttr(String addAttr) {
		String[] attr ;
		try{
			if(StringUtils.isEmpty(addAttr)){
				return;
			}
			this.addAttr = addAttr;
			attr = addAttr.split(":");
			String[] attrA = attr[0].split(";");
			String[] attrB = attr[1].split(";");
			count = Integer.parseInt(attrA[0]); //必定的属性
			size = 0;
			List<Integer> equipAttr2 = StaticData.getEquipAttr2();
			if (count == 0) {
				isC = true;
				//直接用附加效果
				for (int i = 1; i < attrA.length; i++) {
					String [] fields = attrA[i].split(",");
					Function fun=FunctionFactory.createFunc(fields[0]+","+fields[1]);
					if(fun!=null){
						addfuncs.add(fun);
					}
					else{
						System.out.println("Error:::equip="+fields[0]);
					}
				}
			} else {
				if (!attrA[1].equals("null")) {//如果有等级所固有的属性
					isA = true;
					String[] fieldsA = attrA[1].split(",");
					startA = Integer.parseInt(fieldsA[0]);
					endA = Integer.parseInt(fieldsA[1]);
					for (int i = 2; i < attrA.length; i++) {
						attrsA.put(attrA[i], 0);
						size++;
					}
					// The range is inclusive at both ends, and each index must exist in
					// equipAttr2.
					for (int i = startA; i <= endA; i++) {
						randomA += equipAttr2.get(i);
					}
				}

				// The random B part is used only while the fixed attributes number fewer than
				// count.
				if (!attrB[0].equals("null") && size < count) {//如果有等级所随机的属性
					isB = true;
					String[] fieldsB = attrB[0].split(",");
					startB = Integer.parseInt(fieldsB[0]);
					endB = Integer.parseInt(fieldsB[1]);
					Map<String, Integer> attrName = StaticData.getEquipAttr();
					for (int j = 1; j < attrB.length; j++) {
						randomattrs.put(attrB[j], attrName.get(attrB[j]));
					}
					for (int i = startB; i <= endB; i++) {
						randomB += equipAttr2.get(i);
					}
				}
			}
		}catch (Exception e) {
			System.out.println("addattr"+this.getItemId()+":"+this.getName()+":"+this.getAddAttr());
			e.printStackTrace();
		}
	}

    /**
     * 重铸
     */	
	public String getChongzhu() {
		return chongzhu;
	}

	/**
	 * Format is "start,end;x,name...". Names begin after the first comma field of the second part,
	 * so "2,4;0,atk,def" gives startC 2, endC 4, pool {atk,def} and randomC equal to the sum of
	 * equipAttr2[2..4]. The raw string is stored even when empty.
	 */
	public void setChongzhu(String chongzhu) {
		try {
			this.chongzhu = chongzhu;
			if(StringUtils.isEmpty(chongzhu)){
				return;
			}
			String [] str = chongzhu.split(";");
			String [] str1 = str[0].split(",");
			String [] str2 = str[1].split(",");
			startC = Integer.parseInt(str1[0]);
			endC = Integer.parseInt(str1[1]);
			List<Integer> equipAttr2 = StaticData.getEquipAttr2();
			Map<String, Integer> attrName = StaticData.getEquipAttr();
			for (int j = 1; j < str2.length; j++) {
				chongzhurandomattrs.put(str2[j], attrName.get(str2[j]));
			}
			for (int i = startC; i <= endC; i++) {
				randomC += equipAttr2.get(i);
			}
		} catch (Exception e) {
			System.out.println("chongzhu:name"+this.getName());
			e.printStackTrace();
		}
		
	}
	public int count;
	public int size;
	public int startA;
	public int endA;
	public int startB;
	public int endB;
	public int startC;
	public int endC;
	/**
	 * These sums start at 0, and the setters add onto them with +=.
	 */
	public int randomA;
	public int randomB;
	public int randomC;
	
	public int[] getStronglv() {
		return stronglv;
	}
	/**
	 * For example "3,5" gives {3,4,5}. An end equal to start minus 1 gives an empty array; a lower
	 * end throws NegativeArraySizeException.
	 */
	public void setStronglv(String str) {
		String [] strA = str.split(",");
		int start = Integer.parseInt(strA[0]);
		int end = Integer.parseInt(strA[1]);
		stronglv = new int [end-start+1];
		int index = 0;
		for(int i = start;i<=end;i++){
			stronglv[index] = i;
			index++;
		}
	}
	/**
	 * Runs the same range expansion for 0 to 0, printing 0, a blank line, then 0.
	 */
	public static void main(String[] args) {
		int start = 0;
		int end = 0;
		int [] values = new int [end-start+1];
		int index = 0;
		for(int i = start;i<=end;i++){
			System.out.println(i);
			values[index] = i;
			index++;
		}
		System.out.println();
		for(int i=0;i<values.length;i++){
			System.out.println(values[i]);
		}
	}
}
