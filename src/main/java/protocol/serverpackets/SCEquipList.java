/*
 * Sends the bag ids of equipment that is eligible for the operation chosen by listType. The switch
 * picks the ItemService query. The packet then writes listType, the count and each bag id.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.items.BagBean;
import mmo.items.ItemService;

/**
 * 装备列表
 */
public class SCEquipList extends GSPacket {

	private long uuid;
	private int listType;
	/**
	 * 0，可以强化的装备列表<br>
	 * 1，可以镶嵌的列表<br>
	 * 2，可以重铸的列表<br>
	 * 3，可以附魔的列表<br>
	 * 4，可以鉴定的列表<br>
	 * 5，可以剥落的列表<br>
	 * 6，可以分解的列表<br>
	 */
	
	public final static int qianghua = 0;
	public final static int xiangqian = 1;
	public final static int chongzhu = 2;
	public final static int fumo = 3;
	public final static int jianding = 4;
	public final static int boluo = 5;
	public final static int fenjie = 6;
	

	public SCEquipList(long uuid, int listType) {
		super(uuid);
		this.uuid = uuid;
		this.listType = listType;
	}

	@Override
	protected int getOp() {
		return 71;
	}

	@Override
	public void runImpl() {
		List<BagBean> bags = null;
		// listType must be 0 to 6. Any other value leaves bags null when its size is written.
		switch (listType) {
		case 0:
			bags = ItemService.getCanStrongEquip(uuid);
			break;
		case 1:
			bags = ItemService.getCanInlayEquip(uuid);
			break;
		case 2:
		// Types 2 and 3 share one query: case 2 falls through to getChongZhuEquip.
		case 3:
			bags = ItemService.getChongZhuEquip(uuid);
			break;
		case 4:
			bags = ItemService.getIdentifyEquip(uuid);
			break;
		case 5:
			bags = ItemService.getCanSpallEquip(uuid);
			break;
		case 6:
			bags = ItemService.getCanDeComposeEquip(uuid);
			break;
		default:
			break;
		}
		this.write(listType);
		this.write(bags.size());
		for (BagBean equip : bags) {
			this.writeLongA(equip.getBagId());
		}
	}

	public static void send(long uuid, int listType) {
		new SCEquipList(uuid, listType).send();
	}
}
