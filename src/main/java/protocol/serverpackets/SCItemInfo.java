/*
 * Sends a tooltip for one item, with a comparison flag, under opcode 67. The type constant picks
 * the source: the viewer's bag, a shop template by item id, a sell listing, the trade partner's
 * bag, or a BagBean supplied for mail. runImpl first resolves the item's id, its remark text, the
 * item worn in the same position, and the flag. It then writes the flag, the id and the remark,
 * and adds the worn item's remark when the flag is 2.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.BagBean;
import mmo.items.Equip;
import mmo.items.Fashion;
import mmo.items.ItemService;
import mmo.sell.SellBean;
import mmo.sell.SellService;

public class SCItemInfo extends GSPacket {

	/**
	 * Id used for every lookup. The four-argument constructor stores otherUuid here while passing
	 * the receiving uuid to super.
	 */
	private long uuid;
	private BagBean bagBean;
	private long bagId;
	private int type;
	private int itemId;
	private long otherUuid;

	/**
	 * Values for type. shangdian and shop share one path, and bag, sell, exchange and mail share
	 * the same write step.
	 */
	public static final int bag = 0;
	public static final int shop = 1;
	public static final int sell = 2;
	public static final int exchange = 3;
	public static final int shangdian = 4;
	public static final int mail = 5;

	public SCItemInfo(long uuid, long bagId, int type) {
		super(uuid);
		this.uuid = uuid;
		this.bagId = bagId;
		this.type = type;
	}

	public SCItemInfo(long uuid, BagBean bagBean, int type) {
		super(uuid);
		this.uuid = uuid;
		this.type = type;
		this.bagBean = bagBean;
	}

	public SCItemInfo(long uuid, int itemId, int type) {
		super(uuid);
		this.uuid = uuid;
		this.type = type;
		this.itemId = itemId;

	}

	public SCItemInfo(long uuid, long otherUuid, long bagId, int type) {
		super(uuid);
		this.uuid = otherUuid;
		this.type = type;
		this.bagId = bagId;

	}

	@Override
	protected int getOp() {
		return 67;
	}

	@Override
	public void runImpl() {
		BagBean equip = null;
		int jianding = 0;// 0=未鉴定、1=已鉴定穿戴对比、2=已鉴定查看对比、3=时装
		long id = 0L;
		String str = "";
		String equipStr = "";
		switch (type) {
		case bag:
			BagBean bean = ItemService.getBagBean(uuid, bagId);
			// A missing bag entry sends a notice and keeps the defaults, so the packet still goes
			// out with flag 0 and id 0.
			if (bean == null) {
				SCNotice.notice(uuid, "该物品为空,烦请联系admin,告知是那个业务查询物品信息出错,感谢");
				break;
			}
			id = bean.getBagId();
			str = ItemService.getBagRemark(bean);
			equip = ItemService.getEquipPosition(uuid, bean.getItem().getPosition());
			// This flag rule is shared by bag, sell, exchange and mail. Identified with a
			// different bag entry worn in that position gives 2, identified otherwise gives 1,
			// unidentified Fashion gives 3, anything else 0. Example: viewed entry 12 is
			// identified and entry 7 is worn in that slot, so the flag is 2.
			if (bean.getIsIdentify_() && equip != null && id != equip.getBagId()) {
				jianding = 2;
			} else if (bean.getIsIdentify_()) {
				jianding = 1;
			} else {
				if (bean.getItem() instanceof Fashion) {
					jianding = 3;
				} else {
					jianding = 0;
				}
			}
			break;
		case shangdian:// shangdian
		case shop:
			id = itemId;
			str = ItemService.getItemInfo(uuid, itemId);
			// The template is cast to Equip, so itemId must name an Equip.
			Equip item = (Equip) ItemService.getItem(itemId);
			equip = ItemService.getEquipPosition(uuid, (item).getPosition());
			// For templates, identify 0 counts as identified, and the item id is compared with the
			// worn entry's bag id to choose between 2 and 1.
			if (item.getIdentify() == 0) {// 物品为标准物品
				if (equip != null) {// 装备栏有东西
					if (id != equip.getBagId()) {
						jianding = 2;
					} else {
						jianding = 1;
					}
				} else {// 装备栏没有东西
					jianding = 1;
				}
			} else {
				if (item instanceof Fashion) {
					jianding = 3;
				} else {
					jianding = 0;
				}
			}
			break;
		case sell:
			// The listing is found by bagId alone, while the worn-item comparison uses uuid.
			SellBean sell = SellService.getSellItemBean(bagId);
			id = sell.getBagBean().getBagId();
			str = ItemService.getBagRemark(sell.getBagBean());
			equip = ItemService.getEquipPosition(uuid, sell.getBagBean().getItem().getPosition());
			if (sell.getBagBean().getIsIdentify_() && equip != null && id != equip.getBagId()) {
				jianding = 2;
			} else if (sell.getBagBean().getIsIdentify_()) {
				jianding = 1;
			} else {
				if (sell.getBagBean().getItem() instanceof Fashion) {
					jianding = 3;
				} else {
					jianding = 0;
				}
			}
			break;
		case exchange:
			Player p = PlayerService.getPlayer(uuid);
			// Without a trade partner nothing is resolved, and flag 0 and id 0 are written.
			if (p.getBusTemp() != null) {
				// The bag entry is read from the partner, but the comparison still uses this
				// player's worn item.
				BagBean bean1 = ItemService.getBagBean(p.getBusTemp().getBusuuid(), bagId);
				id = bean1.getBagId();
				str = ItemService.getBagRemark(bean1);
				equip = ItemService.getEquipPosition(uuid, bean1.getItem().getPosition());
				if (bean1.getIsIdentify_() && equip != null && id != equip.getBagId()) {
					jianding = 2;
				} else if (bean1.getIsIdentify_()) {
					jianding = 1;
				} else {
					if (bean1.getItem() instanceof Fashion) {
						jianding = 3;
					} else {
						jianding = 0;
					}
				}
			}
			break;
		case mail:
			id = bagBean.getBagId();
			str = ItemService.getBagRemark(bagBean);
			equip = ItemService.getEquipPosition(uuid, bagBean.getItem().getPosition());
			if (bagBean.getIsIdentify_() && equip != null && id != equip.getBagId()) {
				jianding = 2;
			} else if (bagBean.getIsIdentify_()) {
				jianding = 1;
			} else {
				if (bagBean.getItem() instanceof Fashion) {
					jianding = 3;
				} else {
					jianding = 0;
				}
			}
			break;
		}
		write(jianding);
		switch (type) {
		case bag:
			writeLongA(id);
			writeUTF(str);
			break;
		case shangdian:
		case shop:
			// Template ids go out as an int; every other source writes its id as a long through
			// writeLongA.
			writeInt((int) id);
			writeUTF(str);
			break;
		case sell:
			writeLongA(id);
			writeUTF(str);
			break;
		case exchange:
			writeLongA(id);
			writeUTF(str);
			break;
		case mail:
			writeLongA(id);
			writeUTF(str);
			break;
		}

		// Only flag 2 adds a third field, so the body length depends on the flag written first.
		if (jianding == 2 && equip != null) {
			equipStr = ItemService.getBagRemark(equip);
			writeUTF(equipStr);
		}

	}

	/**
	 * 向玩家传递物品信息
	 * 
	 * @param uuid
	 *            玩家id
	 * @param bagId
	 *            物品在背包中的索引
	 */
	public static void send(long uuid, long bagId, int type) {
		new SCItemInfo(uuid, bagId, type).send();
	}

	/**
	 * An int argument resolves to this overload, so a bag id held in an int is treated as an item
	 * id.
	 */
	public static void send(long uuid, int itemId, int type) {
		new SCItemInfo(uuid, itemId, type).send();
	}

	/**
	 * The packet goes to uuid, but the bag entry and worn item are resolved under otherUuid.
	 */
	public static void send(long uuid, long otherUuid, long bagId, int type) {
		new SCItemInfo(uuid, otherUuid, bagId, type).send();
	}

	public static void send(long uuid, BagBean bagBean, int type) {
		new SCItemInfo(uuid, bagBean, type).send();
	}

}
