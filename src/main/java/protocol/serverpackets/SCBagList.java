/*
 * Sends the bag contents in two sections. The first holds the maximum strengthen level, the
 * maximum capacity and the bag entries: bag id, item id, amount, bind flag and identify flag. The
 * second holds the entries from ItemService.getPlayEquip(uuid, 1) with the same fields except
 * amount.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.BagBean;
import mmo.items.ItemService;

/**
 * 背包列表
 */
public class SCBagList extends GSPacket {

	private long uuid;

	public SCBagList(long uuid) {
		super(uuid);
		this.uuid = uuid;
	}

	@Override
	protected int getOp() {
		return 64;
	}

	@Override
	public void runImpl() {
		List<BagBean> baglist = ItemService.getPlayBagsNoUseComparator(uuid);
		Player play = PlayerService.getPlayer(uuid);
		int size = baglist.size();
		write(play.getMaxStrong());//最大强化等级
		write(play.getMaxBag());//最大容量
		write(size);
		for (int i = 0; i < size; i++) {
			BagBean item = baglist.get(i);
			writeLongA(item.getBagId());
			writeInt(item.getItemId());
			write(item.getAmout().get());
			write(item.getIsBind());
			write(item.getIsIdentify());
		}
		// Entries in this section have no amount field, so the reader parses the two sections
		// differently.
		List<BagBean> equiplist = ItemService.getPlayEquip(uuid,1);
		size = equiplist.size();
		write(size);
		for (int i = 0; i < size; i++) {
			BagBean item = equiplist.get(i);
			writeLongA(item.getBagId());
			writeInt(item.getItemId());
			write(item.getIsBind());
			write(item.getIsIdentify());
		}
	}

	public static void send(long uuid) {
		new SCBagList(uuid).send();
	}
}
