/*
 * Sends the rewards from attacking a monster: money, experience, then each dropped item's id,
 * colour and a flag. The flag is 1 only when the item can be equipped by this player's job and
 * ItemService finds no equipment at that item's position. A null item list is written as a zero
 * count.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.BagBean;
import mmo.items.Item;
import mmo.items.ItemService;

/**
 * 攻击怪物获得经验
 */
public class SCAttackGif extends GSPacket {

	private int money;

	private int exp;

	private List<Item> items;
	private int job;

	public SCAttackGif(long uuid, int money, int exp, List<Item> items,int job) {
		super(uuid);
		this.money = money;
		this.exp = exp;
		this.items = items;
		this.job = job;
	}

	@Override
	protected int getOp() {
		return 54;
	}

	@Override
	public void runImpl() {
		this.writeInt(money);
		this.writeInt(exp);
		if(items!=null){
			this.write(items.size());
			for (Item i : items) {
				this.writeInt(i.getItemId());
				this.write(i.getColor());
				// Category 2 with use limit -1 fits any job, while limit 3 fits only job 3. Any
				// other item writes 0.
				if(i.getCategoryI()==2 && (i.getUseLimit()==-1 || i.getUseLimit()==job)){
					BagBean equip = ItemService.getEquipPosition(uuid, i.getPosition());
					if(equip==null){
						this.write(1);//1 穿
					}else{
						this.write(0);
					}
				}else{
					write(0);
				}
			}
		}else{
			this.write(0);
		}
	}

	public static void sendC(long uuid, int money, int exp, List<Item> items) {
		
		Player p = PlayerService.getPlayer(uuid);
		// The player must be found here, because its job decides the equip flag.
		new SCAttackGif(uuid, money, exp, items,p.getJob()).send();
	}
}
