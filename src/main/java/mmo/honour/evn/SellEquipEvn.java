/*
 * Counts events whose item is equipment with color 3 and completes once the count reaches the
 * second config field.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.items.Item;
import mmo.items.ItemService;

public class SellEquipEvn extends AbsHonourEvn {
	public static final String key = "sellEquip";
	private String string;
	private int num;

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String config) {
		this.string = config;
		this.num = Integer.parseInt(config.split(",")[1]);
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		// Unknown item ids and items that are not equipment are ignored and leave the count
		// untouched.
		Item item = ItemService.getItem(e.itemId);
		if(item==null)
			return;
		
		if(!item.isEquip()){
			return;
		}
		
		if(item.getColor() == 3){
			value++;
			if(value>=num){
				this.setCompleteTime();
			}
		}
	}

}
