/*
 * Dispatches warehouse commands from params[1]: listing the box, or moving an item stack or money
 * between the bag and the box. Each transfer passes its parsed numbers directly to ItemService.
 */
package cmd;

import mmo.items.ItemService;

import protocol.serverpackets.SCBoxList;
import protocol.serverpackets.SCBoxMoneyUpdate;

public class CmdBox extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if (op.equals("list")) {
			
			SCBoxList.send(uuid);
					
		} else if (op.equals("toBoxItem")) {
			
			// params[2] is parsed as a uuid-style id and params[3] as the amount.
			long bagId = toUuid(params[2]);
			int amout = toInt(params[3]);
			ItemService.toBox(uuid, bagId, amout);
			
		} else if (op.equals("toBagItem")) {
			
			long bagId = toUuid(params[2]);
			int amout = toInt(params[3]);
			ItemService.toBag(uuid, bagId, amout);
			
		} else if (op.equals("toBoxMoney")) {
			
			int money = toInt(params[2]);
			ItemService.toBoxMoney(uuid, money);
			
		} else if (op.equals("toBagMoney")) {
			
			int money = toInt(params[2]);
			ItemService.toBagMoney(uuid, money);
			
		} else if (op.equals("money")) {
			
			SCBoxMoneyUpdate.send(uuid);
		} 
	}
}
