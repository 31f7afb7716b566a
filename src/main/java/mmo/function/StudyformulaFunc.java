/*
 * Item-use function that asks LifeService to learn the formula for the used item's id and sets
 * delitem to 1 only when learning succeeds. It takes no configuration: paser and setValue ignore
 * their input and getValue returns an empty string.
 */
package mmo.function;

import mmo.life.LifeService;

/**
 * 学习配方:由被点击的物品而来
 */
public class StudyformulaFunc extends Function {
	private static final long serialVersionUID = -8439364131702920312L;
	public static final String _funcKey = "studyformula";
	public static final String _funcName = "学习配方";
	
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public <T extends Evn> T run(T obj) {
		boolean rs = LifeService.studyFormula(obj.uuid, obj.bagBean.getItemId());
		if(rs) obj.delitem = 1;
		return obj;
	}

	@Override
	public void paser(String str) {
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public Object getValue() {
		return "";
	}

	@Override
	public void setValue(Object obj) {
	}
	
}
