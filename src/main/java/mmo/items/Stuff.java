/*
 * Materials; run applies each function in evn.funcList in order, not the item's own list.
 */
package mmo.items;

import mmo.function.Evn;
import mmo.function.Function;

/**
 * 材料
 */
public class Stuff extends Item {

	@Override
	public Evn run(Evn evn) {
		for (Function func : evn.funcList) {
			func.run(evn);
		}
		return evn;
	}

}
