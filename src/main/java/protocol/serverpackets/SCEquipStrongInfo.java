/*
 * Builds the text panel for strengthening one bag item of a player under opcode 72. The item is
 * looked up from the player id and bag id, and runImpl builds one paragraph-tagged string. It
 * shows the current and next strengthening level, the figure for the next step, and, for each
 * attribute, its current value and the gain one more level adds.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.List;

import mmo.function.Function;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.utils.Def;

public class SCEquipStrongInfo extends GSPacket {

	private long uuid;
	private long bagId;
	
	public SCEquipStrongInfo(long uuid, long bagId) {
		super(uuid);
		this.uuid = uuid;
		this.bagId = bagId;
	}

	@Override
	protected int getOp() {
		return 72;
	}

	@Override
	public void runImpl() {
		BagBean equip = ItemService.getPlayBag(uuid, bagId);
		StringBuilder ui = new StringBuilder();
		String uidata = "";
		// Level 8 is treated as the top. From 8 up only the current count is shown; below it the
		// text is "count -> count+1", so a count of 3 gives "... 3 -> 4".
		if(equip.getStrongcount() >= 8){
			uidata = I18n.c("item.equip.tip09")+equip.getStrongcount();
		}else{
			uidata = I18n.c("item.equip.tip09")+equip.getStrongcount()+" -> "+(equip.getStrongcount()+1);
		}
		ui.append("<p></p><p>").append(StringUtils.c(uidata, "#FFFFFF"));
		// There are three bands. At 8 and above a second text entry is appended instead of a
		// percent; 6 and 7 show a fixed 100%; 0 to 5 show the first element of the
		// equipStrongPercent entry at the current count.
		if(equip.getStrongcount() >=8){
			uidata = I18n.c("item.equip.tip10")+I18n.c("charts.view.tong");
		}else if(equip.getStrongcount() >=6 &&equip.getStrongcount() <8){
			uidata = I18n.c("item.equip.tip10")+"100%";
		}else{
			uidata = I18n.c("item.equip.tip10")+Def.equipStrongPercent.get(equip.getStrongcount())[0]+"%";
		}
		ui.append("</p><p>").append(StringUtils.c(uidata, "#FFFFFF")).append("</p>");
		List<Function> funs = equip.getAttributeFunction();
		for(Function fun : funs){
			int value = 0;
			// At count 0 value stays 0, so the shown figure is the plain base value.
			if(equip.getStrongcount() > 0){
				value = equip.getStrongValue(equip.getStrongcount(), fun.getValueInt());
			}
			// The gain after "+" is the strengthened value at the next level minus the one at the
			// current level. For example, a count of 2 gives getStrongValue(3, base) -
			// getStrongValue(2, base).
			int v_ = equip.getStrongValue(equip.getStrongcount()+1, fun.getValueInt()) - equip.getStrongValue(equip.getStrongcount(), fun.getValueInt());
			uidata = fun.getFuncName()+":"+(fun.getValueInt()+value)+" +"+v_;
			ui.append("<p>").append(StringUtils.c(uidata, "#FFFFFF")).append("</p>");
		}
		writeUTF(ui.toString());
	}
	
	public static void send(long uuid, long bagId){
		new SCEquipStrongInfo(uuid, bagId).send();
	}
}
