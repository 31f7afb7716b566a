/*
 * Sends one of three lists under opcode 108, prefixed by a type value. Type 0 carries Goods (item
 * id, amount, price), types 1 to 5 carry mall templates (id, item id, unit amount, price), and
 * type 6 carries gifts. Each constructor sets one list and the type, and runImpl reads only the
 * list that matches the type.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.gift.GiftView;
import mmo.shop.Goods;
import mmo.templet.MallGoodsTemplate;

public class SCGoodsList extends GSPacket {

	/**
	 * Selects the body layout. The mall constructor takes it from the caller, so it must be 1 to 5
	 * for the mall list to be written.
	 */
	private int type;

	private List<Goods> goodList;

	private List<MallGoodsTemplate> list;

	private List<GiftView> giftList;

	public SCGoodsList(List<Goods> goodList, long uuid) {
		super(uuid);
		this.goodList = goodList;
		type = 0;
	}

	public SCGoodsList(long uuid, List<MallGoodsTemplate> list, int type) {
		super(uuid);
		this.list = list;
		this.type = type;
	}

	public SCGoodsList(long uuid, List<GiftView> list) {
		super(uuid);
		this.giftList = list;
		type = 6;
	}

	@Override
	protected int getOp() {
		return 108;
	}

	@Override
	public void runImpl() {
		write(type);
		// A type outside 0 to 6 writes only the type value, with no list.
		switch (type) {
		case 0:
			write(goodList.size());
			for (Goods goods : goodList) {
				writeInt(goods.getItemId());
				// The amount is held in an object and read through get() at the moment of writing.
				writeInt(goods.getAmount().get());
				writeInt(goods.getPrice());

			}
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			write(list.size());
			for (MallGoodsTemplate g : list) {
				writeInt(g.getId());
				writeInt(g.getItemId());
				write(g.getUnitAmount());
				writeInt(g.getPrice());
			}
			break;
		case 6:
			// Gifts: id, status.
			write(giftList.size());
			for (GiftView g : giftList) {
				writeInt(g.getId());
				write(g.getStatus());
			}
			break;
		}

	}

	public static void send(long uuid, List<Goods> goodList) {
		new SCGoodsList(goodList, uuid).send();
	}

	/**
	 * tabId is written as the type, so it also picks the layout branch in runImpl.
	 */
	public static void send(long uuid, List<MallGoodsTemplate> list, int tabId) {
		new SCGoodsList(uuid, list, tabId).send();
	}

	public static void sendGifts(long uuid, List<GiftView> list) {
		new SCGoodsList(uuid, list).send();
	}
}
