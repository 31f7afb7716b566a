/*
 * Usable props whose run applies each function of the item held by evn.bagBean, in list order,
 * against the same Evn. It uses that item's list rather than this object's own. setCompId maps
 * null or empty input to 0. The other setters throw NumberFormatException on blank or non-numeric
 * text.
 */
package mmo.items;

import mmo.function.Evn;
import mmo.function.Function;

import org.apache.commons.lang.StringUtils;

public class Props extends Item {
	private int compId;
	private int formulaType;
	private int requireProficiency;
	private int bindItemId;

	@Override
	public Evn run(Evn evn) {
		for (Function func : evn.bagBean.getItem().getFuncs()) {
			func.run(evn);
		}
		return evn;
	}

	public int getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		if (StringUtils.isEmpty(compId)) {
			this.compId = 0;
			return;
		}
		this.compId = Integer.parseInt(compId);
	}

	public int getFormulaType() {
		return formulaType;
	}

	public void setFormulaType(String formulaType) {
		this.formulaType = Integer.parseInt(formulaType);
	}

	public int getRequireProficiency() {
		return requireProficiency;
	}

	public void setRequireProficiency(String requireProficiency) {
		this.requireProficiency = Integer.parseInt(requireProficiency);
	}

	public int getBindItemId() {
		return bindItemId;
	}

	public void setBindItemId(String bindItemId) {
		this.bindItemId = Integer.parseInt(bindItemId);
	}

}
