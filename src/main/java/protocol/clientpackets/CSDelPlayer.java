package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;
import common.utils.I18n;
import common.utils.StringUtils;

import mmo.PlayerService;
import mmo.dao.PlayerCache;
import mmo.gift.GiftService;
import mmo.marry.MarryService;
import mmo.master.MasterService;
import mmo.sell.SellService;
import mmo.tong.TongService;

import protocol.s2spackets.SCPlayerUpdate;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCPlayerList;

@Packet("0x10+0x03")
public class CSDelPlayer extends GCPacket {

	String key;

	@Override
	protected void readImpl() throws Exception {
		key = readUTF();
	}

	@Override
	protected void runImpl() {
		try {
			key = StringUtils.decrypt(key, "USER_KEY_PLACEHOLDER");
			String[] datas = StringUtils.stringToArg(key, "\t");// 常规key
			long uuid = Long.parseLong(datas[0]);
			if (!ownsPlayer(uuid)) {
				return;
			}
			if (MarryService.isMarry(uuid)) {
				SCNotice.notice(session, I18n.c("player.delete.tip1"));
				return;
			}
			if(TongService.isHost(uuid)){
				SCNotice.notice(session, I18n.c("player.delete.tip2"));
				return ;
			}
			TongService.removeMember(uuid); //移出帮派
			SellService.handleDelPlayer(uuid);
			GiftService.handleDelPlayer(uuid);
			MasterService.delStatus(uuid);
			PlayerService.deleteActor(uuid, (session.getLoginId()));
			SCPlayerUpdate.send(session.getLoginId());
			new SCPlayerList(session, 0).send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean ownsPlayer(long playerUuid) {
		for (PlayerCache pc : PlayerService.selectPlayerCache(session.getLoginId())) {
			if (pc.getUuid() == playerUuid) {
				return true;
			}
		}
		return false;
	}
}
