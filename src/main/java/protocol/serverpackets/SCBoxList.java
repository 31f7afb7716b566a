/*
 * Sends the warehouse contents: the maximum strengthen level, then the count and each entry's bag
 * id, item id, amount, bind flag and identify flag. Unlike the bag list, it sends no capacity
 * field.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.BagBean;
import mmo.items.ItemService;

/**
 * 仓库列表
 */
public class SCBoxList extends GSPacket {

	private long uuid;

	public SCBoxList(long uuid) {
		super(uuid);
		this.uuid = uuid;
	}

	@Override
	protected int getOp() {
		return 75;
	}

	@Override
	public void runImpl() {
		List<BagBean> boxlist = ItemService.getWarehouse(uuid);
		// The player must exist, because its strengthen limit is written first.
		Player play = PlayerService.getPlayer(uuid);
		int size = boxlist.size();
		write(play.getMaxStrong());//最大强化等级
		write(size);
		for (int i = 0; i < size; i++) {
			BagBean item = boxlist.get(i);
			writeLongA(item.getBagId());
			writeInt(item.getItemId());
			write(item.getAmout().intValue());
			write(item.getIsBind());
			write(item.getIsIdentify());
		}
		
	}

	public static void send(long uuid) {
		new SCBoxList(uuid).send();
	}
}
