package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;
import common.utils.I18n;

import java.util.List;

import mmo.PlayerDTO;
import mmo.PlayerService;
import mmo.dao.PlayerCache;
import mmo.utils.StaticData;
import mmo.utils.UtilsTool;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

import protocol.s2spackets.SCPlayerUpdate;
import protocol.serverpackets.SCCreateFail;
import protocol.serverpackets.SCPlayerList;

@Packet("0x10+0x02")
public class CSCreatePlayer extends GCPacket {

	private String name;
	private int job;
	private int sex;
	private int guest;

	@Override
	protected void readImpl() throws Exception {
		name = readUTF();
		job = read();
		sex = read();
		guest = read();
	}

	@Override
	protected void runImpl() {
		try {
			if (StringUtils.isEmpty(name)) {
				new SCCreateFail(session, 2).send();
				return;
			}
			name = name.replaceAll("\t|\n|\\cM", "").trim().toLowerCase();
			boolean isIllegal = StaticData.isIllegalWord(name);
			boolean isLegal = UtilsTool.isLegalName(name);
			if (name.trim().length() > 6 || name.trim().length() < 2) {
				new SCCreateFail(session, 2).send();
				return;
			}
			if (isIllegal || !isLegal) {
				new SCCreateFail(session, 6).send();
				return;
			}
			List<PlayerCache> plist = PlayerService.selectPlayerCache(session.getLoginId());
			if(plist.size()>=4){
				new SCCreateFail(session, 7).send();
				return;
			}
			if (PlayerService.getUuidByName(name) > 0 && guest == 1) {
				new SCCreateFail(session, 3).send();
				return;
			}
			if (guest == 0) {
				name = randomName();
			}
			PlayerDTO playerDto = PlayerService.regPlayer(name, session.getLoginId(), job, sex, guest, session);
			if (playerDto == null) {
				new SCCreateFail(session, 3).send();
			} else {
				session.setUuid(playerDto.getPlayerBean().getUuid());
				new SCPlayerList(session, 0).send();
				SCPlayerUpdate.send(session.getLoginId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private static String randomName() {
		String name = I18n.c("player.guest");
		for (int j = 0; j < 100; j++) {
			name = I18n.c("player.guest");
			for (int i = 0; i < 8; i++) {
				name += RandomUtils.nextInt(9);
			}
			long l = PlayerService.getUuidByName(name);
			if (l == 0) {
				return name;
			}
		}
		return name;
	}
}
