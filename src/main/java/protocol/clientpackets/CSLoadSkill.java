package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import mmo.skill.SkillService;

import protocol.serverpackets.SCSkills;

@Packet("0x30+0x02")
public class CSLoadSkill extends GCPacket {
	
	private int planId = 0;

	@Override
	protected void readImpl() throws Exception {
		planId = read();
	}

	@Override
	protected void runImpl() {
		SkillService.loadSkill(uuid,planId);
		SCSkills.sendC(uuid,0);
	}

}
