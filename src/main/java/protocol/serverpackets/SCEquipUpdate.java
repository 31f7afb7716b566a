/*
 * Tells clients how an actor looks under opcode 21: its id, base exterior id and three effect-id
 * lists. The lists are equipment effects, then the position-0 and position-14 effect lists held as
 * zuoqilist and jinglinglist. The static send methods gather all three from ItemService for one
 * player and address either that player or a given id list. updateNpcEffs supplies an NPC's
 * effects directly and leaves the other two lists empty. Each list goes out as a count followed by
 * one short per id.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.Collections;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.items.ItemService;

/**
 * 玩家装备改变
 */
public class SCEquipUpdate extends GSPacket{

	/**
	 * Id of the actor being described; in the list constructor it differs from the recipient ids
	 * passed to super.
	 */
	private long uuid;
	private int equipExterior;
	private List<Integer> effectlist;
	private List<Integer> zuoqilist;
	private List<Integer> jinglinglist;
	
	public SCEquipUpdate(long uuid, int equipExterior,List<Integer> effectlist,List<Integer> zuoqilist,List<Integer> jinglinglist) {
		super(uuid);
		this.uuid = uuid;
		this.equipExterior = equipExterior;
		this.effectlist = effectlist;
		this.zuoqilist  = zuoqilist;
		this.jinglinglist = jinglinglist;
	}
	
	public SCEquipUpdate(List<Long> uuids,long uuid,int equipExterior,List<Integer> effectlist,List<Integer> zuoqilist,List<Integer> jinglinglist) {
		super(uuids);
		this.uuid = uuid;
		this.equipExterior = equipExterior;
		this.effectlist = effectlist;
		this.zuoqilist  = zuoqilist;
		this.jinglinglist = jinglinglist;
		
	}

	@Override
	protected int getOp() {
		return 21;
	}

	@Override
	public void runImpl() {
		writeLongA(uuid);
		writeInt(equipExterior);
		boolean notDisplay = false;
		// The config flag is only looked up for players; for any other id notDisplay stays false
		// and all lists are sent.
		if(Actor.isPlayer(uuid)){
			Player player = PlayerService.getPlayer(uuid);
			// The flag is read from the described actor, not from the recipients, so when it is
			// set every receiver gets the empty form.
			notDisplay = player.getConfig(0x200);
		}
		if(!notDisplay){
			write(effectlist.size());
			for(Integer effectId : effectlist) {
				writeShort(effectId);
			}
			write(zuoqilist.size());
			for(Integer effectId : zuoqilist) {
				writeShort(effectId);
			}
			write(jinglinglist.size());
			for(Integer effectId : jinglinglist) {
				writeShort(effectId);
			}
		}else{
			// Three zero counts keep the same layout as the full branch, with no ids following.
			write(0);
			write(0);
			write(0);
		}
	}

	/**
	 * 更新装备效果 
	 * @param uuid 用户id
	 * @param equipExterior 基础装备外形
	 */
	public static void send(long uuid,int equipExterior){
		List<Integer> effectlist = ItemService.getPlayEquipEffect(uuid);
		List<Integer> zuoqilist = ItemService.getPlayPosiEffect(uuid, 0);
		List<Integer> jinglinglist = ItemService.getPlayPosiEffect(uuid, 14);
		new SCEquipUpdate(uuid,equipExterior,effectlist,zuoqilist,jinglinglist).send();
	}
	
	/**
	 * 更新装备效果 
	 * @param uuids 发送给改id
	 * @param uuid 用户id
	 * @param equipExterior 基础装备外形
	 */
	public static void send(List<Long> uuids,long uuid,int equipExterior){
		List<Integer> effectlist = ItemService.getPlayEquipEffect(uuid);
		List<Integer> zuoqilist = ItemService.getPlayPosiEffect(uuid, 0);
		List<Integer> jinglinglist = ItemService.getPlayPosiEffect(uuid, 14);
		new SCEquipUpdate(uuids,uuid,equipExterior,effectlist,zuoqilist,jinglinglist).send();
	}
	/**
	 *手动更新NPC装备和外型 
	 * @param uuids 链接
	 * @param uuid npc 唯一
	 * @param anId 基础装备外形
	 * @param effs 装备附加效果
	 */
	public static void updateNpcEffs(List<Long> uuids,long uuid,int anId,List<Integer> effs){
		// Empty lists make the second and third counts 0, while the NPC's own effs fill the first.
		List<Integer> zqs = Collections.emptyList();
		List<Integer> jls = Collections.emptyList();
		new SCEquipUpdate(uuids,uuid,anId,effs,zqs,jls).send();  
	}
}
