/*
 * Moves a client to a map by writing the map id and coordinates. A block follows listing the
 * room's gates and NPCs, each serialized by SCRegNpc, and each is marked as known to the player.
 * Two seconds later a scheduled task sends an actor update for every Npc whose task state for this
 * player is nonzero. If building the block throws, the exception is printed and the packet keeps
 * whatever had been written so far.
 */
package protocol.serverpackets;

import common.TimerManager;
import common.protocol.GSPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.actor.AbstractNpc;
import mmo.actor.Gate;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.task.TaskService;

import network.session.UserSession;

public class SCSkipMap extends GSPacket {

	private int		mapid;
	private String	name;
	private int		x;
	private int		y;

	public SCSkipMap(long uuid, int mapid, int x, int y) {
		super(uuid);
		this.mapid = mapid;
		this.x = x;
		this.y = y;
		if(mapid >= 85 && mapid<= 95){
			this.mapid = 1;// maps 85-95 are shown to the client as map 1
		}
	}

	/**
	 * The session constructor does not remap maps 85 to 95.
	 */
	public SCSkipMap(UserSession session, int mapid, int x, int y) {
		super(session);
		this.mapid = mapid;
		this.x = x;
		this.y = y;
	}

	@Override
	protected int getOp() {
		return 32;
	}

	@Override
	public void runImpl() {
		this.writeShort(mapid);
		this.writeShort(x);
		this.writeShort(y);

		// 以下生物属人形怪 和 通路
		try {
			ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos1);
			Player player = PlayerService.getPlayer(uuid);
			// Gates and NPCs for which isNpc is true are collected, and other room actors are left
			// out.
			List<AbstractNpc> listNpc = new ArrayList<AbstractNpc>();
			for (AbstractNpc n : player.getSceneAttribute().getRoom().getNpcsToMap().values()) {
				if (n instanceof Gate) {
					listNpc.add((Gate) n);
				} else if (n.isNpc()) {
					listNpc.add(n);
				}
			}

			// The entry count comes first as one byte.
			dos.write(listNpc.size());
			for (AbstractNpc npc : listNpc) {
				ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
				DataOutputStream dos2 = new DataOutputStream(bos2);
					// Each SCRegNpc gets its own stream and only its runImpl is called, so its
					// body is written into dos2 instead of being sent. The bytes are then copied
					// into the block.
					new SCRegNpc(dos2, uuid, npc).runImpl();
					dos2.flush();
					dos.write(bos2.toByteArray());
				player.getSceneAttribute().addKnownObject(npc);
			}

			byte[] bb = bos1.toByteArray();

			this.write(bb);
			
			// The delayed task reuses listNpc and uuid, so it updates exactly the Npc entries
			// listed in this packet.
			TimerManager.scheduleManyOne(new Runnable() {
				public void run() {
					for (AbstractNpc npc : listNpc) {
						if (npc instanceof Npc) {
							byte state = TaskService.getNpcState(uuid, ((Npc) npc).getTemplateId());
							if (state != 0) {
								SCActorUpdate.update(uuid, npc.getUuid(), 5, state);
							}
						}
					}
				}
			}, 2, TimeUnit.SECONDS);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
