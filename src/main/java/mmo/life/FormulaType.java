/*
 * Lists fifteen formula types, each with a numeric id, a display name looked up through I18n once
 * when the enum class loads, and a sort order. valueOf(int) turns a stored id back into its
 * constant.
 */
package mmo.life;

import common.utils.I18n;

public enum FormulaType {
	TYPE_1(1, I18n.c("life.formula.type1"), 1),
	TYPE_2(2, I18n.c("life.formula.type2"), 2),
	TYPE_3(3, I18n.c("life.formula.type3"), 3),
	TYPE_4(4, I18n.c("life.formula.type4"), 4),
	TYPE_5(5, I18n.c("life.formula.type5"), 5),
	TYPE_6(6, I18n.c("life.formula.type6"), 6),
	TYPE_7(7, I18n.c("life.formula.type7"), 7),
	TYPE_8(8, I18n.c("life.formula.type8"), 8),
	TYPE_9(9, I18n.c("life.formula.type9"), 9),
	TYPE_10(10, I18n.c("life.formula.type10"), 10),
	TYPE_11(11, I18n.c("life.formula.type11"), 11),
	TYPE_12(12, I18n.c("life.formula.type12"), 12),
	TYPE_13(13, I18n.c("life.formula.type13"), 13),
	TYPE_14(14, I18n.c("life.formula.type14"), 14),
	TYPE_15(15, I18n.c("life.formula.type15"), 15);
	
	private final int id;
	private final String name;
	/**
	 * Position used for ordering; for every constant here it equals the id.
	 */
	private final int orderNum;
	
	private FormulaType(int id, String name, int orderNum) {
		this.id = id;
		this.name = name;
		this.orderNum = orderNum;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Maps an id to its constant through an explicit switch. Any id outside 1 to 15, such as 0 or
	 * 16, falls to the default branch and yields null, so callers must check the result.
	 */
	public static FormulaType valueOf(int id) {
		switch (id) {
		case 1:return FormulaType.TYPE_1;
		case 2:return FormulaType.TYPE_2;
		case 3:return FormulaType.TYPE_3;
		case 4:return FormulaType.TYPE_4;
		case 5:return FormulaType.TYPE_5;
		case 6:return FormulaType.TYPE_6;
		case 7:return FormulaType.TYPE_7;
		case 8:return FormulaType.TYPE_8;
		case 9:return FormulaType.TYPE_9;
		case 10:return FormulaType.TYPE_10;
		case 11:return FormulaType.TYPE_11;
		case 12:return FormulaType.TYPE_12;
		case 13:return FormulaType.TYPE_13;
		case 14:return FormulaType.TYPE_14;
		case 15:return FormulaType.TYPE_15;
		default:
			break;
		}
		return null;
	}

	public int getOrderNum() {
		return orderNum;
	}
}
