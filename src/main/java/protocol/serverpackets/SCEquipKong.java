/*
 * Sends the hole contents of one bag item, then the type passed in. Each hole is written as an int
 * with no count before it, so the reader must know the hole count. boluo and xiangqian hold the
 * type values 1 and 0.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.items.BagBean;
import mmo.items.ItemService;

/**
 * 装备孔
 */
public class SCEquipKong extends GSPacket {

	private long uuid;
	
	private long equipId;
	
	private int type;
	
	public static int boluo = 1;
	
	
	/**
	 * 镶嵌
	 */
	public static int xiangqian = 0;

	
	public SCEquipKong(long uuid,long equipId, int type ) {
		super(uuid);
		this.uuid = uuid;
		this.equipId = equipId;
		this.type = type;
	}

	@Override
	protected int getOp() {
		return 74;
	}

	@Override
	public void runImpl() {
		// The item must be found in this player's bag, or reading its holes fails.
		BagBean equip = ItemService.getPlayBag(uuid, equipId);
		int[] holes = equip.getHoles();
		for(int hole :holes){
			this.writeInt(hole);
		}
		this.write(type);
	}

	public static void send(long uuid, long equipId, int type) {
		new SCEquipKong(uuid,equipId, type).send();
	}
}
