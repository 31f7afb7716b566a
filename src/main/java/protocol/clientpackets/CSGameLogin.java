package protocol.clientpackets;

import cmd.CmdReborn;

import common.protocol.GCPacket;
import common.protocol.Packet;
import common.utils.GameLogs;
import common.utils.StringUtils;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.honour.evn.GameEvn;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.utils.Def;

import network.session.SessionManager;
import network.session.UserSession;

import org.apache.commons.lang.ArrayUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCGameLogin;
import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCStartGreener;

@Packet("0x10+0x01")
public class CSGameLogin extends GCPacket {
	String key;

	@Override
	protected void readImpl() throws Exception {
		key = readUTF();
	}

	@Override
	protected void runImpl() {
		key = StringUtils.decrypt(key, "USER_KEY_PLACEHOLDER");
		String[] datas = StringUtils.stringToArg(key, "\t");// 常规key
		long uuid = Long.parseLong(datas[0]);
		if (!ownsPlayer(uuid)) {
			return;
		}
		UserSession userSession = SessionManager.getSession(uuid);
		if (userSession != null) {
			if (!session.equals(userSession)) {
				SessionManager.removeChannel(userSession.getChannel().getId());
			}
		}
		
		PlayerCache op = PlayerService.getUuidToPCache(uuid);
		if(op != null){
			List<PlayerCache> plist = PlayerService.selectPlayerCache(op.getLoginId());
			for(PlayerCache pc:plist){
				UserSession uu = SessionManager.getSession(pc.getUuid());
				if(uu != null && uu != session){
					uu.close();
				}else if(uu == session && pc.getUuid() != uuid){
					// this connection's earlier character: drop it and log it out as a closed connection would
					SessionManager.getSessionMap().remove(pc.getUuid(), session);
					PlayerService.logout(pc.getUuid());
				}
			}
		}
		SessionManager.getLocalSession().setUuid(uuid);
		session.setUuid(uuid);
		SessionManager.putSession(uuid, session);
		Player p = PlayerService.getPlayer(uuid);
		p.setName(op.getName());
		p.setIsOnline(true);
		p.setIsQueue(false);
		p.getSceneAttribute().setAcceptKnownSyn(true);

		if (p.getSceneAttribute().logoutTime != 0 && System.currentTimeMillis() - p.getSceneAttribute().logoutTime >= 3 * 60 * 1000) {
			Room r = RoomMgr.getRoomById(p.getLastMapId());
			p.getSceneAttribute().setRoom(r);
			p.setXY(p.getLastX(), p.getLastY());
		} else if (p.getLastMapId() == -1) { // 初次登陆地图默认
			int[] brons = Def.default_born_map_id[0];
			p.setLastMapId(brons[0]);
			p.setXY(brons[1], brons[2]);
		} else if(canRecontect(p.getSceneAttribute().getRoom())&&(p.getSceneAttribute().getRoom() instanceof InstanceRoom)&&p.getSceneAttribute().getRoom().isActivate()){
			InstanceRoom m =(InstanceRoom)p.getSceneAttribute().getRoom();
			if (m != null) {
				p.setXY(m.getInstTemplate().getX(), m.getInstTemplate().getY());
			}
		} else {
			Room r;
			r = RoomMgr.getRoomById(p.getLastMapId());
			p.getSceneAttribute().setRoom(r);
			p.setXY(p.getLastX(), p.getLastY());
		}

		
		
		if(p.isNew){
			p.incHp(99999, true);
			p.incMp(99999, true);
			p.isNew = false;
		}
		/* define 重生修改 */
		int []maps =CmdReborn.reborn(p);
		p.setXp(0);
		/* 重生修改 define */
		if(maps == null){
			maps = new int[]{p.getSceneAttribute().getRoomId(),p.getSceneAttribute().getRoom().getMapId(),p.getX(),p.getY()};
		}
		
		if(!ArrayUtils.contains(Def.default_born_map, maps[0])){
			SCStartGreener.send(uuid, 16);
		}else if(op.getGreenerSetup() > 0){
			SCStartGreener.send(uuid, op.getGreenerSetup());
		}else{
			SCStartGreener.send(uuid, -2);
		}
		new SCGameLogin(session).send();
		SCGameTitle.canle(uuid);
		MapService.mapSkip(uuid, maps[0],maps[1],maps[2],maps[3],"gamelogin");

		if (p.getHp() <= 0) {
			p.incHp(p.getMaxHp()/10, true);
			p.incMp(p.getMaxMp()/10, true);
		}

		String unionId="";
		UserSession us = SessionManager.getSession(uuid);
		if(us ==null){
			unionId = "0";
		}else{
			unionId = SessionManager.getSession(uuid).getUnionId();
		}
		
		GameLogs.logs(9, "loginIn", p.getLoginId(),uuid, p.getLv(), p.getJob(),
				p.getExp() , p.getSceneAttribute().getRoomId(),unionId);
		
		PlayerService.playerLoginHandler(uuid);
		if(p.getSceneAttribute().getRoom() instanceof InstanceRoom&& StringUtils.isNotEmpty(p.title)){
			SCGameTitle.send(uuid, p.title, p.titleCmds);
		}
		HonourService.runC(uuid, new Evn(), GameEvn.key);
		SCActorUpdate.update(uuid,uuid, 7,p.getGoodEvilColor());
		HonourService.updateHonoursName(uuid,p.getCurHonour());
	}

	private boolean ownsPlayer(long playerUuid) {
		for (PlayerCache pc : PlayerService.selectPlayerCache(session.getLoginId())) {
			if (pc.getUuid() == playerUuid) {
				return true;
			}
		}
		return false;
	}

	public boolean canRecontect(Room instanceRoom) {
		if (instanceRoom instanceof InstanceRoom) {
			int id = ((InstanceRoom) instanceRoom).getInstTemplate().getInstanceId();
			if(id ==  2 || id==7){
				return false;
			}
		}
		return true;
	}
}
