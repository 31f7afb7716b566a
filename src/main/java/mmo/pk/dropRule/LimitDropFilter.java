/*
 * paser takes fields 1 to 3 of the comma string; field 0 is the name the factory used. run draws
 * number items uniformly, with replacement, from the list for the item type and colour. Repeat
 * draws raise an item's count.
 */
package mmo.pk.dropRule;

import common.utils.StringUtils;

import java.util.List;

import mmo.items.Item;
import mmo.items.ItemService;

import org.apache.commons.lang.math.RandomUtils;

public class LimitDropFilter extends DropFilter
{
	private int itemTypeI;
	private int colour;
	private int number;

	@Override
	public void run(Params obj) {
		List<Item> itemList = ItemService.getItem(itemTypeI, colour);
		int size = itemList.size();
		int itemId = -1;
		int index = -1;
		for (int i = 0; i < number; i++)
		{
			index = RandomUtils.nextInt(size);
			itemId = itemList.get(index).getItemId();
			if (obj.items.containsKey(itemId)) {
				obj.items.put(itemId, obj.items.get(itemId) + 1);
			} else {
				obj.items.put(itemId, 1);
			}
		}
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isNotEmpty(str))
		{
			String[] s = str.split(",");
			itemTypeI = Integer.parseInt(s[1]);
			colour = Integer.parseInt(s[2]);
			number = Integer.parseInt(s[3]);
		}
	}
}
