package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.pk.PkService;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCRemoveActorInt;

@Packet("0x30+0x00")
public class CSAttack extends GCPacket {

	long lockedUuid = 0l;
	int skillId = 0;
	boolean isPower = false;
	
	@Override
	protected void readImpl() throws Exception {
		int i = readInt();
		lockedUuid = UUID.intToLong(i);
		skillId = readShortUnsigned();
		if(lockedUuid == -1){
			SCRemoveActorInt.sendC(uuid, i);
		}
		isPower = skillId == 21874;
	}

	@Override
	protected void runImpl() {
		if(lockedUuid == -1){
			return;
		}
		SkillTemplate st = StaticData.getSkillTemplate(skillId);
		Player p = PlayerService.getPlayer(uuid);
		if(isPower ){
			if(p.getXp()<900){return ;}
		}
		//判断是否在进入地图6秒内做出攻击行为
		if(System.currentTimeMillis()-p.loadFinshedTime<6000){
			SCNotice.notice(uuid, I18n.c("pk.loadFinshedTime"));
			return;
		}
		if(isPower){
			skillId = 21874;
		}
		if(Actor.isMon(lockedUuid)){
			if(st.getTagert() == 1){
				//对怪物的法术都需要锁定怪物uuid
				p.attackUuid = lockedUuid;
			}
		}else{
			p.attackUuid = lockedUuid;
		}
		PkService.attack(uuid, lockedUuid, skillId, isPower);
		if(isPower){
			p.setXp(0);
		}
	}
}
