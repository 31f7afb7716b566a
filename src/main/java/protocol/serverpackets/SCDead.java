/*
 * Sends the list of dead unit uuids. Only the entry that matches the receiver also carries the
 * map's reborn time and that unit's message.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;

/**
 * 死亡列表
 */
public class SCDead extends GSPacket {

		List<Long> list = null;
		List<String> s = null;

		public SCDead(List<Long> list,List<String> msg) {
			super(0L);
			this.list = list;
			this.s =msg ;
		}

		@Override
		protected int getOp() {
			return 55;
		}
		@Override
		public void runImpl() {
			write(list.size());
			for(int i = 0;i<list.size();i++){
				long  u= list.get(i);
				this.writeLongA(u);
				// 复活时间和摘要只写给接收者本人
				if(list.get(i)==uuid){
					// If the receiver's player is not found, -1 and an empty string are written
					// instead.
					Player p = PlayerService.getPlayer(u);
					if(p != null){
						this.writeShort(p.getSceneAttribute().getRoom().getMap().getRebornTime());
						// Messages are matched to uuids by index, so deadMsg must line up with
						// list.
						this.writeUTF(s.get(i));
					}else{
						this.writeShort(-1);
						this.writeUTF("");
					}
				}
			}
		}
		public static  void sendC(List<Long> uuids, List<Long> list,List<String> deadMsg) {
			SCDead r = new SCDead(list, deadMsg);
			for(Long l:uuids){
				// One packet is reused, and each receiver is set into the inherited uuid before
				// sending.
				r.uuid = l;
				r.send();
			}
		}
}
