/*
 * Equips a fashion item from the player's bag after checking the mount-map rule, the job
 * restriction and bag space. On first use, an item with no start time gets an expiry of now plus
 * its configured minutes. If another unbound copy of the same item exists, that time is added to
 * the copy and this one is deleted instead of being equipped. Otherwise the item already equipped
 * in the same slot is taken off and the new one is marked equipped. Clients are then notified, and
 * the player's exterior, mount state and speed are refreshed. The same Evn that came in is
 * returned on every path.
 */
package mmo.items;

import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;

import org.apache.commons.collections.CollectionUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCEquipResult;
import protocol.serverpackets.SCMsgLogo;
import protocol.serverpackets.SCNotice;

public class Fashion extends Equip {
	/**
	 * Lifetime in minutes granted on first equip; setOneTime parses it from a config string, so
	 * non-numeric text throws NumberFormatException.
	 */
	private int oneTime;
	@Override
	public Evn run(Evn evn) {
		BagBean bagBean = evn.bagBean;
		Player p = (Player) evn.actor;
		long uuid = p.getUuid();
		// posi is the equip slot; both the occupied-slot lookup and the unequip loop below match
		// on it.
		int posi = bagBean.getItem().getPosition();
		//坐骑装备
		if (bagBean.getItem().getCategoryII() == 402 && !p.getSceneAttribute().getRoom().getMap().isHorse()){
			PlayerService.notice(uuid, I18n.c("item.equip.tip57"));
			return evn;
		}
		// A useLimit of -1 lets any job equip the item; any other value must equal the player's
		// job exactly.
		if (bagBean.getItem().getUseLimit() != -1 && p.getJob() != bagBean.getItem().getUseLimit()) {
			PlayerService.notice(p.getUuid(), I18n.c("item.equip.tip02"));
			return evn;
		}
		boolean send = false;
		BagBean b1 = ItemService.getEquipPosition(uuid ,posi);
		boolean isNoUse = (b1 == null?false:true);
		// When getEquipPosition returns something for this slot and the bag count has reached
		// getMaxBag, the equip is refused with a notice and nothing changes.
		if (ItemService.getBagCount(uuid) >= p.getMaxBag() && isNoUse) {
			send = true;
			PlayerService.notice(p.getUuid(), I18n.c("item.equip.tip81"));
			return evn;
		}
		// A full bag with nothing found for the slot still lets the equip go ahead, but sets send
		// so SCMsgLogo is sent at the end.
		if (ItemService.getBagCount(uuid) >= p.getMaxBag()) {
			send = true;
		}
		if (bagBean.getIsBind() == 1){
			bagBean.setIsBind(0);
		}
		// A start time of -1 marks an unused item, and the expiry is stored in that field: oneTime
		// 1440 gives now + 1440 × 60000 = now + 86,400,000 ms.
		if (bagBean.getStartTime() == -1) {
			bagBean.setStartTime(System.currentTimeMillis() + getOneTime() * 60000L);
			// The expiry must be set first, because mergeFashion subtracts the current time from
			// it to get the minutes to transfer.
			boolean isMerge = mergeFashion(bagBean);
			if (isMerge) {
				SCNotice.notice(uuid, I18n.c("item.merge.ok"));
				return evn;
			}
		}
		List<BagBean> bagBeanList = ItemService.getPlayBags(uuid);
		BagBean addBean = null;
		// Only the first equipped bag entry in the same slot is taken off; it is kept in addBean
		// so the mount check below knows what was replaced.
		for (BagBean bag : bagBeanList) {
			if (bag.getIsEquiped() == 1 && bag.getItem().getPosition() == posi){
				bag.setIsEquiped(0);
				SCEquipResult.send(uuid, 1, 1, bag.getBagId());
				addBean = bag;
				break;
			}
		}
		bagBean.setIsEquiped(1);
		//通知
		SCNotice.notice(uuid , I18n.c("item.equip.tip49")); 
		SCEquipResult.send(uuid, 0, 1, bagBean.getBagId());
		//更新属性
		ItemService.updatePlayEquipExterior(uuid);
		// A category-402 item mounts the player only when not attacking, not dead and on a
		// horse-enabled map; replacing a category-402 item with any other item clears isMount.
		if (bagBean.getItem().getCategoryII() == 402) {
			if(!p.isAttack() && !p.isDeath() && p.getSceneAttribute().getRoom().getMap().isHorse()){
				p.isMount = true;
				// 设置骑马状态
				SCActorUpdate.update(p.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, 20 , 1);
				//同步玩家速度
				SCActorUpdate.update(p.getSceneAttribute().getKnownPlayerListHaveMe(), p.getUuid(), 4, p.getSpeed());
			}
		}else if (addBean != null && addBean.getItem().getCategoryII() == 402){
			p.isMount = false;
		}
		// Speed is broadcast again whether or not the mount state changed.
		SCActorUpdate.update(p.getSceneAttribute().getKnownPlayerListHaveMe(), p.getUuid(), 4, p.getSpeed());// 同步速度  
		evn.delitem = 4; 
		if (evn.scriptRun) {  
		}
		// send is true only when the bag count had reached getMaxBag in the checks above.
		if (send){
			SCMsgLogo.sendC(uuid, (byte)2, (byte)0); 
		}
		return evn;
	}
	/**
	 * Adds this copy's remaining time to the first other unbound entry with the same item id, then
	 * deletes this copy; returns false if there is no such entry or if any exception is thrown.
	 * Example: the target expires at T and this copy has 60 minutes left, so the target becomes T
	 * + 3,600,000 ms.
	 */
	private boolean mergeFashion(BagBean bean) {
		try {
			//同种类的物品合并加时间
			List<BagBean> bags = ItemService.getBagBean(bean.getUuid(), bean.getItemId());
			if (CollectionUtils.isEmpty(bags)) {
				return false;
			}
			BagBean target = null;
			for (BagBean bag : bags) {
				// The copy being equipped and bound copies are skipped.
				if (bag.getBagId() != bean.getBagId() && bag.getIsBind() == 0) {
					target = bag;
					break;
				}
			}
			if (target == null){
				return false;
			}
			long startTime = target.getStartTime();
			startTime = startTime + (bean.getStartTime() - System.currentTimeMillis());
			target.setStartTime(startTime);
			ItemService.delBagId(bean.getBagId(),1, bean.getUuid(), "mergeFashion"); 
			return true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public int getOneTime() {
		return oneTime;
	}
	public void setOneTime(String oneTime) {
		this.oneTime = Integer.parseInt(oneTime);
	}
  
}
