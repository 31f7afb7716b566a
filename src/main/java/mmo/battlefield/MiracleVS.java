/*
 * Runs one two-camp battlefield match. Players are split into two lists of at most four each.
 * start() builds an instance room with two gate NPCs, invites the online members, and schedules
 * this object twice plus a reminder task. The first run() marks the match begun and clears queue
 * state for absent players; the second records startTime and removes the gates. view() builds the
 * score board from the room's "stat" parameter, either for one viewer or, with -1, as the final
 * settlement that awards exp and courage and sends each present player a board through fillMy();
 * start() must run before run() and view().
 */
package mmo.battlefield;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.I18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.BuffService;
import mmo.PlayerService;
import mmo.actor.AbstractNpc;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.mail.MailService;
import mmo.map.RoomMgr;
import mmo.map.VsInfo;
import mmo.map.room.Room;
import mmo.task.TaskService;
import mmo.templet.NpcTemplate;
import mmo.tong.TongService;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCRemoveActor;

public class MiracleVS implements Runnable{

	/**
	 * Shared counter that each constructor pre-increments, so the first match gets id 2.
	 */
	private static volatile int _id = 1;
	
	/**
	 * Stays at Long.MAX_VALUE until the second run() call, so fillMy's elapsed time is clamped to
	 * zero before the gates open.
	 */
	public long startTime = Long.MAX_VALUE;
	
	public MiracleVS(){
		this.id = ++_id;
	}
	
	/**
	 * Tells run() which scheduled call it is handling: false on the 60 s call, true on the 65 s
	 * call.
	 */
	public boolean isBegin = false;
	public volatile int campId = 1;
	
	public Room room;
	public int id;
	/**
	 * Camp a and camp b uuids; view() and fillMy() use membership to pick winners, losers and the
	 * camp label.
	 */
	public List<Long> vs_a = new ArrayList<Long>();
	public List<Long> vs_b = new ArrayList<Long>();
	
	 
	/*
	 * 加入人数较少的阵营，返回true：加入成功，false：阵营已满
	 */
	public boolean addPlayer(long uuid) {
		// The smaller camp is chosen and ties go to camp a: with a=3, b=3 the player joins a, then
		// with a=4, b=3 the next joins b. A false result means both camps hold four; duplicates
		// are not checked here.
		if(vs_a.size() > vs_b.size()){
			if(vs_b.size() >= 4)return false;
			vs_b.add(uuid);
		}else{ 
			if(vs_a.size() >= 4)return false;
			vs_a.add(uuid);
		}	
		return true;
	}

	public boolean addPlayers(List<Long> us) {
		// The whole group goes to one camp, chosen as in addPlayer. The size check counts every
		// uuid in us, even ones contains() later skips; e.g. a=2, b=1 with three newcomers gives
		// 1+3=4, so all three join b.
		if(vs_a.size() > vs_b.size()){
			if(vs_b.size()+us.size() > 4)return false;
			for(long u : us){
				if(!contains(u)){
					vs_b.add(u);
				}
			}
			return true;
		}else{ 
			if(vs_a.size()+us.size() > 4)return false;
			for(long u : us){
				if(!contains(u)){
					vs_a.add(u);
				}
			}
			return true;
		}	
	}	
	
	public boolean contains(long uuid){
		if(vs_a.contains(uuid) || vs_b.contains(uuid)){//任一阵营包含此玩家则返回真
			return true;
		}
		return false;
	}

	/**
	 * A match needs at least one player in each camp.
	 */
	public boolean checkStart() {
		if(vs_a.size()<1){
			return false;
		}else if(vs_b.size() < 1){
			return false;
		}
		return true;
	}
	
	public void start(){
		//创建房间，添加传送npc，通知玩家进入该房间。
		//和双方阵营的玩家提示战场
		//60秒后开始冲锋，5秒后。移除npc，开始战斗
		Room rs [] = RoomMgr.createRoom(RoomMgr.Type.instance, MiracleService.instId);
		// Only the first room of the created array is used, and it is marked active.
		room = rs[0];
		room.activate = true;
		
		NpcTemplate template = StaticData.getNpcTemplate(101035);
		// The gate uuids are kept in fields so the second run() call can look up and remove both
		// NPCs.
		gateNpc1 = UUID.gen_uuid_npc();
		Npc npc = new Npc(gateNpc1, template);
		npc.setXY(2811, 664);
		room.addNpc(npc);
		
		gateNpc2 = UUID.gen_uuid_npc();
		npc = new Npc(gateNpc2, template);
		npc.setXY(385, 1100);
		room.addNpc(npc);
		
		// Stored on the room so code holding only the room can reach this match and its id.
		room.putParam("vs", this);
		room.putParam("pvpid", id);
		
		for(long u : vs_a){
			// Offline members are skipped here but stay in the camp lists, so every later loop
			// still includes them.
			if(!PlayerService.isOnline(u)){
				continue;
			}
			Player p = PlayerService.getPlayer(u);
			p.miracleId = this.id;
			
			SCNotice.msgBox(u, I18n.c("pk.battlefield.miracle.inmsg"),"miracle:go","");
			SCGameTitle.send(u, I18n.c("pk.battlefield.miracle.title"), new String[]{I18n.c("pk.battlefield.nowin"),"miracle:go",I18n.c("pk.battlefield.exit"),"miracle:exit"});
		}
		for(long u : vs_b){
			if(!PlayerService.isOnline(u)){
				continue;
			}
			Player p = PlayerService.getPlayer(u);
			p.miracleId = this.id;
			
			SCNotice.msgBox(u, I18n.c("pk.battlefield.miracle.inmsg"),"miracle:go","");
			SCGameTitle.send(u, I18n.c("pk.battlefield.miracle.title"), new String[]{I18n.c("pk.battlefield.nowin"),"miracle:go",I18n.c("pk.battlefield.exit"),"miracle:exit"});
		}
		
		// The same object is scheduled twice; isBegin makes the 60 s call the begin step and the
		// 65 s call the gate removal.
		TimerManager.scheduleManyOne(this, 60, TimeUnit.SECONDS);
		TimerManager.scheduleManyOne(this, 65, TimeUnit.SECONDS);
		// At 70 s, players inside the room get a notice and everyone else in either camp gets the
		// exit buff.
		TimerManager.scheduleManyOne(new Runnable() {
			
			@Override
			public void run() {
				for(long u : vs_a){
					if(room.getActor(u) != null){
						SCNotice.notice(u, I18n.c("pk.battlefield.miracle.mgs"));
						continue;
					}
					BuffService.addBuff(u, u, KillAllService.exitBuffId);
				}
				
				for(long u : vs_b){
					if(room.getActor(u) != null){
						SCNotice.notice(u, I18n.c("pk.battlefield.miracle.mgs"));
						continue;
					}
					BuffService.addBuff(u, u, KillAllService.exitBuffId);
				}
			}
		}, 70, TimeUnit.SECONDS);
	}
	
	
	public long gateNpc1;
	public long gateNpc2;
	
	@Override
	public void run() {
		//60秒后开始冲锋，5秒后。移除npc，开始战斗
		if(!isBegin){
			isBegin = true;
			for(long u : vs_a){
				// Players already in the room get the start signal. Absent ones lose the queue
				// flag, title and miracleQueueId and are removed from queue bucket getLv()/10;
				// e.g. level 37 uses bucket 3.
				if(room.getActor(u) != null){
					SCNotice.start(Collections.singletonList(u));
					continue;
				}
				Player p = PlayerService.getPlayer(u);
				p.setIsQueue(false);
				SCGameTitle.canle(u);
				p.miracleQueueId = 0;
				MiracleService.quque[p.getLv()/10].remove(Long.valueOf(u));
			}
			for(long u : vs_b){
				if(room.getActor(u) != null){
					SCNotice.start(Collections.singletonList(u));
					continue;
				}
				Player p = PlayerService.getPlayer(u);
				p.setIsQueue(false);
				SCGameTitle.canle(u);
				p.miracleQueueId = 0;
				MiracleService.quque[p.getLv()/10].remove(Long.valueOf(u));
			}
			// Returning here keeps the gate removal for the second scheduled call.
			return;
		}
		// Elapsed time shown by fillMy counts from this moment, when the gates open.
		startTime = System.currentTimeMillis();
		//删除npc
		AbstractNpc n1 = room.getNpc(gateNpc1);
		room.removeNpc(gateNpc1);
		if(n1!=null){
			SCRemoveActor.sendC(n1.getSceneAttribute().getKnownPlayerObjects(), gateNpc1);
		}
		
		AbstractNpc n2 = room.getNpc(gateNpc2);
		room.removeNpc(gateNpc2);
		if(n2!=null){
			SCRemoveActor.sendC(n2.getSceneAttribute().getKnownPlayerObjects(), gateNpc2);
		}
	} 
	
	public void view(long vu){
	//战况查看，vu为-1时最终结算
		
		VsInfo vs = (VsInfo)room.getParam("stat");
		// Without the room's "stat" parameter there is nothing to show, so the call does nothing.
		if(vs==null){
			 return ;
		}
		
		List<VsInfo.Info> all = new ArrayList<VsInfo.Info>();
		List<Long> allVSPlayer = new ArrayList<Long>();
		// Merges both camps into one list; a uuid present in both camps appears once.
		for(long u:vs_a){
			if(allVSPlayer.contains(u)){
				continue;
			}
			allVSPlayer.add(u);
		}
		for(long u:vs_b){
			if(allVSPlayer.contains(u)){
				continue;
			}
			allVSPlayer.add(u);
		}
		
		for(long u : allVSPlayer){
			VsInfo.Info in = vs.getInfo(u);
			all.add(in);
			PlayerCache p = PlayerService.getUuidToPCache(u);
			in.name = PlayerService.getPlayerName(u);
			in.lv = p.getLv();
			in.job = Player.getJobName(p.getJob());
			Player pp = PlayerService.getPlayer(u); 
			in.jz  = pp.getMasterName();
			in.tong = TongService.getTongName(u);
		}
		//按积分从高到低排序，第一名为mvp
		Collections.sort(all,new Comparator<VsInfo.Info>() {

			@Override
			public int compare(VsInfo.Info o1, VsInfo.Info o2) {
				return Double.compare(o2.point(), o1.point());
			}
			
		});
		// The highest-point entry is the MVP; all.get(0) needs at least one player in the lists.
		final VsInfo.Info mv = all.get(0);
		
		//算奖励
		if(vu == -1){
			room.activate = false;
			// The winner is decided by kill totals alone: more kills in camp a gives winCamp 1, a
			// tie gives 0 with placeexp for all, otherwise camp b wins with winCamp 2.
			if(vs.akill > vs.bkill){
				//a阵营赢，b lost
				for(long wu : vs_a){
					VsInfo.Info in = vs.getInfo(wu);
					int exp = Battlefield.winexp(wu, in);
					in.exp = exp;
				}
				for(long wu : vs_b){
					VsInfo.Info in = vs.getInfo(wu);
					int exp = Battlefield.lostexp(wu, in);
					in.exp = exp;
				}
				
				vs.winCamp = 1;
			}else if(vs.akill == vs.bkill){
				for(long wu : allVSPlayer){
					VsInfo.Info in = vs.getInfo(wu);
					int exp = Battlefield.placeexp(wu, in);
					in.exp = exp;
				}
				
				vs.winCamp = 0;
			}else{
				for(long wu : vs_b){
					VsInfo.Info in = vs.getInfo(wu);
					int exp = Battlefield.winexp(wu, in);
					in.exp = exp;
				}
				for(long wu : vs_a){
					VsInfo.Info in = vs.getInfo(wu);
					int exp = Battlefield.lostexp(wu, in);
					in.exp = exp;
				}
				vs.winCamp = 2;
			}
			
			room.removeNpcs(308025);
			room.removeNpcs(308026);
			
			for(long wu : allVSPlayer){
				VsInfo.Info in = vs.getInfo(wu);
				SCGameTitle.canle(wu);
				Player p = PlayerService.getPlayer(wu);
				// The MVP gets a 10% exp bonus, e.g. 1000 becomes 1100, before the exp is applied.
				if(mv.uuid == wu){
					in.exp += in.exp * 10 / 100;
				}
				p.incExp((int)in.exp, "mircale");
				// With S = attack + 0.7·hurt + 1.1·rehp, courage =
				// 200·(1+2/π·atan(S/200000))·sqrt(2/π·atan(S/10))·(1+2/π·atan((kill−0.7·dead)/20)).
				// S=0 gives 0; 20 kills and no deaths makes the last factor 1.5.
				int courage = (int)(200 * (1+ 2/Math.PI*Math.atan((in.attack*1+ in.hurt*0.7+ in.rehp*1.1  ) / 200000))
						* Math.sqrt((2/Math.PI)* Math.atan( ((in.attack*1+ in.hurt*0.7+ in.rehp*1.1)/10)))
						* ( 1+(2/Math.PI)*Math.atan((in.kill - in.dead*0.7 )/20)));
				if(mv.uuid == wu){
					courage += courage * 10 / 100;
				}
				p.incCourage(courage, "miracleVSadd");
				in.honor = courage;
				// Offline players are still credited above and are also told by mail.
				if(!PlayerService.isOnline(wu)){
					MailService.sendSystemMailByUuid(in.uuid,I18n.c("pk.battlefield.mailtitle"), I18n.c("pk.battlefield.mail",0, in.exp));
				}
				// Clears the fight camp and broadcasts attribute 16 as 0 to nearby players.
				p.fightCamp = -1;
				SCActorUpdate.update(p.getSceneAttribute().getKnownPlayerList(), wu, 16, 0);
				
			}
			
		}
		
		// One shared board with seven columns per row: name, camp, kill/dead, hurt, attack, rehp
		// and honor.
		JsonUi ui = new JsonUi("PVPzhanchang");
		ListBox box = ui.bindListBox("lists", 7);

		for(VsInfo.Info li : all){
			box.add("#ffffff"+li.name);
			if(vs_a.contains(li.uuid)){
				box.add("#ffffff"+I18n.c("pk.battlefield.miracle.aname"));
			}else{
				box.add("#ffffff"+I18n.c("pk.battlefield.miracle.bname"));
			}
			box.add("#ffffff"+li.kill+"/"+li.dead);
			box.add("#ffffff"+li.hurt);
			box.add("#ffffff"+li.attack);
			box.add("#ffffff"+li.rehp);
			box.add("#ffffff"+li.honor);
		}
	
		
		// MVP details are shown only at the final settlement; mid-match views get placeholders.
		if(vu == -1){
			ui.addTextBox("mvpname", mv.name);
			ui.addTextBox("mvplv", mv.lv);
			ui.addTextBox("mvpjob", mv.job);
			ui.addTextBox("mvpjz", mv.jz);
			ui.addTextBox("mvptong", mv.tong);
			ui.addTextBox("mvpkill", mv.kill+"/"+mv.dead);
			ui.addTextBox("mvphurt", mv.hurt);
			ui.addTextBox("mvpattack", mv.attack);
			ui.addTextBox("mvprehp", mv.rehp);
		}else{
			ui.addTextBox("mvpname", "???");
			ui.addTextBox("mvplv", "???");
			ui.addTextBox("mvpjob", "???");
			ui.addTextBox("mvpjz", "???");
			ui.addTextBox("mvptong", "???");
			ui.addTextBox("mvpkill", "?/?");
			ui.addTextBox("mvphurt", "???");
			ui.addTextBox("mvpattack", "???");
			ui.addTextBox("mvprehp", "???");
		}
		
		if(vu == -1){
			ui.bindButton("exitbon", "miracle:sureout").caption("退出").closeUi();
			ui.bindButton("exitok", "miracle:sureout").caption("退出").closeUi();
			ui.bindButton("exitok2", "miracle:sureout").caption("退出").closeUi();
			ui.bindButton("exitok1", "miracle:sureout").caption("退出").closeUi();
			
			// Each online player still in this room gets a copy of the shared widgets plus
			// personal fields from fillMy, followed by a "battlefield" task event.
			for(long uuid : allVSPlayer){
				if(!PlayerService.isOnline(uuid)){
					continue;
				}
				if(PlayerService.getPlayer(uuid).getSceneAttribute().getRoomId() != room.getRoomId()){
					continue;
				}
				JsonUi ui1 = new JsonUi("PVPzhanchang");
				ui1.bindWidgets(ui.getWidgets());
				
				fillMy(vu, uuid, ui1, vs);
				ui1.send(uuid);
				
				TaskService.checkCEvn(uuid, new Evn(), "battlefield");
			}
		}else{
			// Mid-match buttons carry an empty command and only close the board, which is sent to
			// the viewer vu alone.
			ui.bindButton("exitbon", "").caption("关闭").closeUi();
			ui.bindButton("exitok", "").caption("关闭").closeUi();
			ui.bindButton("exitok1", "").caption("关闭").closeUi();
			ui.bindButton("exitok2", "").caption("关闭").closeUi();
			
			fillMy(vu, vu, ui, vs);
			ui.send(vu);
		}
	}
	
	public void fillMy(long vu, long uuid, JsonUi ui, VsInfo vs) {
		Player p = PlayerService.getPlayer(uuid);
		String title =I18n.c("pk.place");
		// The default title is "place" at settlement or "fighting" mid-match; winCamp 1 or 2
		// replaces it with win or lose, while a tie keeps it.
		if(vu != -1)title = I18n.c("pk.figthing");
		
		VsInfo.Info in = vs.getInfo(uuid);
		
		if(vs.winCamp ==1){
			if(vs_a.indexOf(uuid)!=-1){
				title =I18n.c("pk.win");
			}else{
				title =I18n.c("pk.lose");
			}
		}else if(vs.winCamp == 2){
			if(vs_b.indexOf(uuid)!=-1){
				title =I18n.c("pk.win");
			}else{
				title =I18n.c("pk.lose");
			}
		}
		
		String ismvp = "";
		
		String myname = p.getName();
		int  lv = p.getLv();
		String job = p.getJobName();
		String jz = p.getMasterName();
		String tong = TongService.getTongName(uuid);
		String kill = in.kill+"/"+in.dead;
		int hurt = in.hurt;
		int attack = in.attack;
		int rehp = in.rehp;
		
		// Elapsed time is clamped to 0..600000 ms, which is ten minutes.
		long t = Math.max(0L, System.currentTimeMillis() - startTime);
		t = t<600000 ? t : 600000;
		ui.addTextBox("time", DateUtils.toTimeFormat(t));
		ui.addTextBox("zhanchang", I18n.c("pk.battlefield.miracle.title") );
		// Level band from the player's level: 37 shows "Lv.30 - Lv.39", and 60 gives 69 capped to
		// 60, showing "Lv.60 - Lv.60".
		int lvn = lv/10;
		int lvm = lvn*10+9;
		lvm = (lvm > 60 )? 60 : lvm;
		ui.addTextBox("lvname", "Lv."+(lvn*10)+" - Lv." + lvm);
		
		ui.addTextBox("title", title);
		ui.addTextBox("akill", vs.akill);
		ui.addTextBox("bkill", vs.bkill);
		ui.addTextBox("ismvp", ismvp);
		ui.addTextBox("myname", myname);
		ui.addTextBox("lv", lv);
		ui.addTextBox("job", job);
		ui.addTextBox("jz", jz);
		ui.addTextBox("tong", tong);
		ui.addTextBox("kill", kill);
		ui.addTextBox("hurt", hurt);
		ui.addTextBox("attack", attack);
		ui.addTextBox("rehp", rehp);
		ui.addTextBox("aname", I18n.c("pk.battlefield.miracle.aname"));
		ui.addTextBox("bname", I18n.c("pk.battlefield.miracle.bname"));
		ui.addTextBox("exp", in.exp);
		ui.addTextBox("courage", in.honor);
	}

}
