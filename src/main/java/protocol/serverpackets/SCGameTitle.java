/*
 * Sends a title string followed by a count of string pairs and the pairs themselves, under opcode
 * 56. Each send stores the title and cmds on every Player it can find among the addressees before
 * sending. canle sends an empty title with no pairs, then clears the stored values.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;

/**
 * 广发匹配地图 动态称号
 *
 */
public class SCGameTitle extends GSPacket {

	/**
	 * Assigned by the static helpers after construction and before send(). It is read two at a
	 * time, so it must hold an even number of strings.
	 */
	String[] cmds = null; 
	String title;

	private SCGameTitle(long uuid,String title) {
		super(uuid);
		this.title = title;
	}
	
	private SCGameTitle(List<Long> uuid,String title) {
		super(uuid);
		this.title = title;
	}

	@Override
	protected int getOp() {
		return 56;
	}

	@Override
	public void runImpl() {
		writeUTF(title);
		if(cmds != null){
			// The count is the number of pairs, so four strings give 2. A call with no command
			// arguments passes an empty array, which also yields 0.
			write(cmds.length/2);
			int i = 0;
			while(i < cmds.length){
				writeUTF(cmds[i++]);
				writeUTF(cmds[i++]);
			}
		}else{
			write(0);
		}
	}
	
	public static void send(long uuid,String title,String... cmds){
		Player p = PlayerService.getPlayer(uuid);
		if(p != null){
			p.title = title;
			p.titleCmds = cmds;
		}
		SCGameTitle sc = new SCGameTitle(uuid,title);
		sc.cmds = cmds;
		sc.send();
	}
	
	public static void send(List<Long> uuid,String title,String... cmds){
		// Ids with no Player only skip the stored title; they stay in the recipient list passed to
		// the packet.
		for(long u : uuid){
			Player p = PlayerService.getPlayer(u);
			if(p != null){
				p.title = title;
				p.titleCmds = cmds;
			}
		}
		SCGameTitle sc = new SCGameTitle(uuid,title);
		sc.cmds = cmds;
		sc.send();
	}
	
	public static void canle(long uuid){
		SCGameTitle sc = new SCGameTitle(uuid,"");
		sc.cmds = null;
		sc.send();
		Player p = PlayerService.getPlayer(uuid);
		if(p != null){
			p.title = null;
			p.titleCmds = null;
		}
	}
}
