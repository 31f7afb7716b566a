/*
 * Holds one buff's config row, most fields being plain values. Four string setters split their
 * input on ';' and take the text before the first ',' of each entry as its key. They ask
 * FunctionFactory for an attribute Function or a PkEvent handler and drop entries for which it
 * returns null. While building attributes, setAttribute also raises the isSpeed, isMaxHp and
 * isMaxMp flags for speedper, maxhp and maxmp functions.
 */
package mmo.templet;

import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mmo.function.Function;
import mmo.function.FunctionFactory;
import mmo.pk.evn.AbsPkEvent;

public class BuffTemplate extends Templet{
	private int id;
	private String name;
	private int stateIcon;
	private String description;
	private int cartoonId;
	private int playMode;
	
	
	private int isSave;
	private int lv;
	private int stateType;
	private int typeId;
	
	private int pid;
	
	private int canAdd;
	private int addCount;
	private int buffCount;
	private int buffTime;
	private int breakTime;
	private int dispersed;
	
	
	/**
	 * Starts as an empty array; setConflictId replaces it with the comma-separated ids parsed by
	 * StringUtils.stringToIntArg.
	 */
	private int []conflictId = new int[0];
	
	private int disremoval;
	
	private int reset;
	/**
	 * These lists start empty and the string setters append to them, so calling a setter twice
	 * keeps the entries of both calls.
	 */
	private List<Function> attribute = new ArrayList<Function>();
	private List<AbsPkEvent> beforePk = new ArrayList<AbsPkEvent>();
	private List<AbsPkEvent> endPk = new ArrayList<AbsPkEvent>();
	private List<AbsPkEvent> pkEnd = new ArrayList<AbsPkEvent>();
	
	//免疫吧
	private int isMove;
	private int isAttack;
	private int isSkill;
	private int isRanRun;
	private int isCtrl;
	private int isTaunt;
	/**
	 * Set to 1 by setAttribute when a speedper function is built; setIsSpeed can overwrite it.
	 */
	private int isSpeed=0;
	
	/**
	 * Public flags set to 1 by setAttribute for maxhp and maxmp functions; nothing in this class
	 * resets them to 0.
	 */
	public int isMaxHp = 0;
	public int isMaxMp = 0;
	
	
	public int getIsMove() {
		return isMove;
	}
	public void setIsMove(int isMove) {
		this.isMove = isMove;
	}
	public int getIsAttack() {
		return isAttack;
	}
	public void setIsAttack(int isAttack) {
		this.isAttack = isAttack;
	}
	public int getIsSkill() {
		return isSkill;
	}
	public void setIsSkill(int isSkill) {
		this.isSkill = isSkill;
	}
	public int getIsRanRun() {
		return isRanRun;
	}
	public void setIsRanRun(int isRanRun) {
		this.isRanRun = isRanRun;
	}
	public int getIsCtrl() {
		return isCtrl;
	}
	public void setIsCtrl(int isCtrl) {
		this.isCtrl = isCtrl;
	}
	public int getIsTaunt() {
		return isTaunt;
	}
	public void setIsTaunt(int isTaunt) {
		this.isTaunt = isTaunt;
	}
	public List<Function> getAttribute() {
		return attribute;
	}
	/**
	 * For "speedper,10;maxhp,50" the factory is called with the keys speedper and maxhp, each with
	 * its full entry text. Each function it builds is added and sets isSpeed and isMaxHp to 1.
	 */
	public void setAttribute(String effectAttribute) {
		// Input that StringUtils.isEmpty rejects leaves the list unchanged.
		if (!StringUtils.isEmpty(effectAttribute)) {
			String []strs = effectAttribute.split(";");
			for (String s : strs) {
				Function func = FunctionFactory.createFunc(s.split(",")[0], s);
				if (func != null){
					attribute.add(func);
					// The else-if chain lets one function raise at most one flag, matched by
					// isSameFunc.
					if (func.isSameFunc("speedper")){
						isSpeed = 1;
					}else if (func.isSameFunc("maxhp")){
						isMaxHp = 1;
					}else if (func.isSameFunc("maxmp")){
						isMaxMp = 1;
					}
				}
			}
		}
	}
	
	public List<AbsPkEvent> getBeforePk() {
		return beforePk;
	}
	public void setBeforePk(String beforePk) {
		if (!StringUtils.isEmpty(beforePk)) {
			String []strs = beforePk.split(";");
			for (String s : strs) {
				// Entries are built by createAbsPkEvnBefore from the key and the whole entry text.
				AbsPkEvent func = FunctionFactory.createAbsPkEvnBefore(s.split(",")[0], s);
				if (func != null)
					this.beforePk.add(func);
			}
		}
	}
	
	public List<AbsPkEvent> getEndPk() {
		return endPk;
	}
	public void setEndPk(String endPk) {
		if (!StringUtils.isEmpty(endPk)) {
			String []strs = endPk.split(";");
			for (String s : strs) {
				// Same parsing as setBeforePk, but built with createAbsPkEvnEnd.
				AbsPkEvent func = FunctionFactory.createAbsPkEvnEnd(s.split(",")[0], s);
				if (func != null)
					this.endPk.add(func);
			}
		}
	}
	
	public List<AbsPkEvent> getPkEnd() {
		return pkEnd;
	}
	public void setPkEnd(String pkEnd) {
		if (!StringUtils.isEmpty(pkEnd)) {
			String []strs = pkEnd.split(";");
			for (String s : strs) {
				// Same parsing again, built with createAbsPkEnd into the separate pkEnd list.
				AbsPkEvent func = FunctionFactory.createAbsPkEnd(s.split(",")[0], s);
				if (func != null)
					this.pkEnd.add(func);
			}
		}
	}
	/**
	 * Replaces the list wholesale without recomputing isSpeed, isMaxHp or isMaxMp.
	 */
	public void setAttribute(List<Function> attribute) {
		this.attribute = attribute;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getStateIcon() {
		return stateIcon;
	}
	public void setStateIcon(int stateIcon) {
		this.stateIcon = stateIcon;
	}
	public int getCartoonId() {
		return cartoonId;
	}
	public void setCartoonId(int cartoonId) {
		this.cartoonId = cartoonId;
	}
	public int getPlayMode() {
		return playMode;
	}
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}
	public int getIsSave() {
		return isSave;
	}
	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}
	public int getLv() {
		return lv;
	}
	public void setLv(int lv) {
		this.lv = lv;
	}
	public int getStateType() {
		return stateType;
	}
	public void setStateType(int stateType) {
		this.stateType = stateType;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getCanAdd() {
		return canAdd;
	}
	public void setCanAdd(int canAdd) {
		this.canAdd = canAdd;
	}
	public int getAddCount() {
		return addCount;
	}
	public void setAddCount(int addCount) {
		this.addCount = addCount;
	}
	public int getBuffCount() {
		return buffCount;
	}
	public void setBuffCount(int buffCount) {
		this.buffCount = buffCount;
	}
	public int getBuffTime() {
		return buffTime;
	}
	public void setBuffTime(int buffTime) {
		this.buffTime = buffTime;
	}
	public int getBreakTime() {
		return breakTime;
	}
	public void setBreakTime(int breakTime) {
		this.breakTime = breakTime;
	}
	public int getDispersed() {
		return dispersed;
	}
	public void setDispersed(int dispersed) {
		this.dispersed = dispersed;
	}
	public int[] getConflictId() {
		return conflictId;
	}
	public void setConflictId(String conflictId) {
		this.conflictId = StringUtils.stringToIntArg(conflictId, ",");
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getDisremoval() {
		return disremoval;
	}
	public void setDisremoval(int disremoval) {
		this.disremoval = disremoval;
	}
	public void setIsSpeed(int isSpeed) {
		this.isSpeed = isSpeed;
	}
	public int getIsSpeed() {
		return isSpeed;
	}
	public void setReset(int reset) {
		this.reset = reset;
	}
	public int getReset() {
		return reset;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
}
