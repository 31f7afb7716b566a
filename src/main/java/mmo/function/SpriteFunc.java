/*
 * Reacts when a player deals nonzero damage to a sprite monster. The player gets experience and
 * money from named formulas fed by the level reward table, the damage and the monster's level, and
 * then a chat notice. The monster's shared "status" AtomicInteger in paramsMap controls fleeing: a
 * hit that finds it at 0 may flip it to 1. That sends the monster toward a random road point from
 * its template and records a leave time two minutes ahead if none is set.
 */
package mmo.function;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.RewardBaseTemplate;
import mmo.templet.SpriteTemplate;
import mmo.utils.CalcUtils;
import mmo.utils.Location;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

public class SpriteFunc extends AbsPkEvent {

	private static final long serialVersionUID = -2874345713005917891L;
	public static final String _funcKey = "sprite";
	public static final String _funcName = "盗宝小妖受击AI";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void endEvn(PkMsg msg) {
		if (!Actor.isPlayer(msg.uuid)) return;//这里只触发玩家才可触发
		int hurt = Math.abs(msg.tager.hurtHp);
		if(hurt == 0) return ;
		Monster mon = (Monster) msg.getActor(msg.tager.tagerUuid);
		Player player = (Player) msg.getActor(msg.uuid);
		
		RewardBaseTemplate rewardTp = StaticData.getRewardBase(player.getLv());
		int exp = CalcUtils.calcName("hit_sprite_exp", "monExp", rewardTp.getRewardExp(),"hurtHp",hurt,"monLv",mon.getLv());
		player.incExp(exp, "sprite");
		int money = CalcUtils.calcName("hit_sprite_money", "monMoney", rewardTp.getRewardMoney(),"hurtHp",hurt,"monLv",mon.getLv());
		player.incMoney(money, "ExcapeSpriteAct");
		SCNotice.syschat(msg.uuid, I18n.c("act.sprite.hit.reward", exp,StringUtils.moneyStr(money)));
		AtomicInteger status = (AtomicInteger)mon.paramsMap.get("status");
		if (status.get() != 0) {
			return ;
		}
		// nextInt(101) yields 0 to 100, so 81 of the 101 values pass; compareAndSet lets only one
		// concurrent hit start the flight.
		if (RandomUtils.nextInt(101) <= 80 && status.compareAndSet(0, 1)) {
			SpriteTemplate tp = (SpriteTemplate)mon.paramsMap.get("tp");
			Location lo = tp.getRanRoadxy();
			mon.toFindRoad(0L, lo.x, lo.y);
			Long leaveTime = (Long)mon.paramsMap.get("leaveTime");
			if (leaveTime == null) {
				mon.paramsMap.put("leaveTime", System.currentTimeMillis() + 1000 * 60 * 2);
			}
		}
	}

}
