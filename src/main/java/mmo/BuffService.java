/*
 * Static entry points for adding, removing and checking buffs on actors, and for applying or
 * reverting suit bonuses on players. The uuid overloads require a player uuid, resolve it through
 * PlayerService and delegate to the Actor overloads. Adding a buff also extends its run time by
 * the releaser's matching "addtime" functions and pushes HP/MP updates when the buff template says
 * so.
 */
package mmo;

import java.util.List;

import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.pk.buff.AbsBuff;
import mmo.templet.BuffTemplate;
import mmo.templet.SuitTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCRemoveBuff;

public class BuffService {
	/**
	 * 区别uuid为玩家/怪
	 */
	public static AbsBuff  addBuff(long relaseUuid,long uuid,int buffId){
		if(!Player.isPlayer(uuid)){
			throw new RuntimeException("uuid must be player "+uuid +":"+buffId);
		}
		Player  p  = PlayerService.getPlayer(uuid);
		return addBuff(relaseUuid,p,buffId);
	}
	/**
	 * Returns null when the actor or its buff set is missing, or when actor.addBuff refuses the
	 * buff.
	 */
	public static AbsBuff  addBuff(long relaseUuid,Actor actor,int buffId){
		BuffTemplate buf  = StaticData.getBuffTemplate(buffId);
		if(buf==null){
			System.out.println("buff is null "+buffId);
		}
		if(actor==null)return null;
		if(actor.getBuffs()==null)return null;
		int timeadd = 0;
		// The time bonus applies only when the releaser is a player. Each "addtime" function value
		// is read as {extra time, buff type id}. With {500,3} and {200,4} and a buff of type 3,
		// timeadd becomes 500.
		if(Actor.isPlayer(relaseUuid)){
			Player p  = PlayerService.getPlayer(relaseUuid);
		   List<Function> funcs = p.getBuffs().getFuncs("addtime");
		   for(Function f:funcs){
				int[] ii = (int[]) f.getValue();
				if(ii[1] == buf.getTypeId()){
					timeadd +=ii[0];
				}
		   }			
		}
		AbsBuff b = actor.addBuff(relaseUuid, buffId);
		if(b==null){
			return null;
		}
		// The bonus is added after the buff has been created, on top of the run time it was
		// created with.
		b.runTime +=timeadd;
		if(buf.isMaxHp==1){
			// Codes 2 and 3 select which percentage is sent, HP or MP, to the actor's own client.
			SCActorUpdate.update(actor.getUuid(), actor.getUuid(), 2, actor.getHpPercent());
		}
		if(buf.isMaxMp==1){
			SCActorUpdate.update(actor.getUuid(), actor.getUuid(), 3, actor.getMpPercent());
		}
		return b;
	}
	/**
	 * 创建buff 并执行初始化方法
	 * @param relase
	 * @param actor
	 * @param buffId
	 */
	public static AbsBuff addBuff(Actor relase,Actor actor,int buffId){
		AbsBuff b = addBuff(relase.getUuid(), actor, buffId);
		if(b==null){
			return null;
		}
		// Initialisation needs both actors, so it can only run after the buff exists; the
		// long-uuid overload leaves this step out.
		b.initFunction(relase, actor);
		return b;
	}
	public static void removeBuff(long uuid,int bufftypeId){
		if(!Player.isPlayer(uuid)){
			throw new RuntimeException("uuid must be player "+uuid +":"+bufftypeId);
		}
		
		Player p = PlayerService.getPlayer(uuid);
		removeBuff(p,bufftypeId);
		}
	public static void removeBuff(Actor a ,int bufftypeId){
		// Nearby players are told first, then the buff type is removed from the actor's buff set.
		SCRemoveBuff.sendC(a.getSceneAttribute().getKnownPlayerListHaveMe(), a.getUuid(), bufftypeId);
		a.getBuffs().removeBuff(new int[]{	bufftypeId});
	}
	public static void removeBuffBySystem(long uuid,int bufftypeId){
		if(!Player.isPlayer(uuid)){
			throw new RuntimeException("uuid must be player "+uuid +":"+bufftypeId);
		}
		
		Player p = PlayerService.getPlayer(uuid);
		// Goes straight to the buff set's system removal, so no SCRemoveBuff packet is sent from
		// here.
		p.getBuffs().removeBuffBySystem(bufftypeId);
		
	}
	public static boolean isBuff(Actor a,int buffTypeId){
		return a.getBuffs().hasBuffTypeId(buffTypeId);
	}
	public static boolean  isBuff(long uuid,int buffTypeId){
		// Unlike the other uuid overloads, a non-player uuid is logged and answered with false
		// instead of throwing.
		if(!Player.isPlayer(uuid)){
			System.out.println("uuid must be player "+uuid +":"+buffTypeId);
			return false;
		}
		Player p  = PlayerService.getPlayer(uuid);
		return isBuff(p, buffTypeId);
	}
	/**
	 * Reverts each fixed function of the suit through runReload, with a fresh Evn per function
	 * that carries the player and its uuid; does nothing if the player is not online.
	 */
	public static void suitRemove(long uuid, int suitId) {
		Player p=PlayerService.getPlayer(uuid);
		if(p==null)return ;
		SuitTemplate suit=StaticData.getSuit(suitId);
		List<Function> list = suit.getFix();
		for(Function f:list){
			Evn  e  = new Evn();
			e.actor=p;
			e.uuid = p.getUuid();
			f.runReload(e);
			e.clean();
			e=null;
		}
	}
	/**
	 * Mirror of suitRemove that calls run instead of runReload; here the Evn carries only the
	 * actor.
	 */
	public static void suitAdd(long uuid, int suitId) {
		Player p=PlayerService.getPlayer(uuid);
		if(p==null)return ;
		SuitTemplate suit=StaticData.getSuit(suitId);
		List<Function> list = suit.getFix();
		for(Function f:list){
			Evn  e  = new Evn();
			e.actor=p;
			f.run(e);
			e.clean();
			e=null;
		}
	}

}
