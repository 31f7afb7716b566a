/*
 * Runs queueing, matchmaking and settlement for a battlefield instance in which each entrant gets
 * its own camp. Players join a per-level-bracket queue through addQuque. A scanner started by the
 * static block drains the queues into KillAll groups every 60 seconds, registers each group in
 * maps and starts it. Start opens the instance room and invites the online members. Go then moves
 * each member in, charging power and handing out a spawn point and a camp. Each KillAll runs
 * twice: at 70 seconds it activates the room, and at 670 seconds it settles rewards, shows the
 * final board and unregisters itself.
 */
package mmo.battlefield;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import mmo.BuffService;
import mmo.PlayerService;
import mmo.actor.Player;
import mmo.copy.CopyUtils;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.VsInfo;
import mmo.map.VsInfo.Info;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.milestone.MileStoneService;
import mmo.shop.Mall;
import mmo.task.TaskService;
import mmo.team.PlatformServer;
import mmo.team.TeamService;
import mmo.tong.TongService;
import mmo.utils.StaticData;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;

public class KillAllService {
	/**
	 * Instance template id. Its power cost is checked when joining the queue and charged on entry.
	 */
	protected static int instId=3;
	/**
	 * Invited players who have not entered within 60 seconds receive this buff, and addQuque turns
	 * away anyone carrying it.
	 */
	public static int exitBuffId=21262;
	public static long lastScanTime = System.currentTimeMillis();
	/**
	 * Used as both the initial delay and the period, in seconds, of the scanner.
	 */
	public static int scanBreakTime=60;
	@SuppressWarnings("unchecked")
	private static ConcurrentLinkedQueue<Long> [] quque=new ConcurrentLinkedQueue[7];
	/**
	 * Live battles keyed by KillAll.id. Go looks them up here, and run removes them when a battle
	 * ends.
	 */
	public static GConcurrentHashMap<Integer,KillAll> maps = new GConcurrentHashMap<>();
	private static int minlv=35;
	/**
	 * Caps the size of a group, both in addPlayer and in how many ids the scanner polls per group.
	 */
	protected static int max_player = 20;
	protected static int min_player = 10;
	static{
		quque[0] = new ConcurrentLinkedQueue<>();
		quque[1] = new ConcurrentLinkedQueue<>();
		quque[2] = new ConcurrentLinkedQueue<>();
		quque[3] = new ConcurrentLinkedQueue<>();
		quque[4] = new ConcurrentLinkedQueue<>();
		quque[5] = new ConcurrentLinkedQueue<>();
		quque[6] = new ConcurrentLinkedQueue<>();
		// Scheduled once, when the class is first loaded, so the first scan runs 60 seconds later.
		TimerManager.scheduleMany(new KillAllScaner(), scanBreakTime,scanBreakTime, TimeUnit.SECONDS);
	}
	/**
	 * The checks run in order, and the first that fails sends its notice and returns without
	 * queueing. On success the player's queue flag is set, the uuid is added to its bracket, and a
	 * queueing title with a "killAll:exit" button is shown.
	 */
	public static void addQuque(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		if(p.getLv()<minlv){
			SCNotice.notice(uuid, I18n.c("pk.battlefield.minlv", minlv));
			return;
		}
		if(TeamService.isHaveTeam(uuid)){
			SCNotice.notice(uuid, I18n.c("pk.battlefield.killall.haveTeam"));
			return;
		}
		if(p.getIsQueue()){
			SCNotice.notice(uuid, I18n.c("pk.battlefield.hasqueue"));
			return;
		}
		if(p.getBuffs().hasBuffId(exitBuffId)){
			SCNotice.notice(uuid, I18n.c("pk.battlefield.exitBuff"));
			return;
		}
		if(!PlayerService.checkPower(uuid, StaticData.getInstance(instId).getPower())){
			SCNotice.notice(uuid, I18n.c("pk.battlefield.nopower"));
			return;
		}
		if(p.isCarryArms() || p.isInterceptArms()){
			SCNotice.notice(uuid, I18n.c("pk.battlefield.isarms"));
			return;
		}
		if(p.getSceneAttribute().getRoom() instanceof InstanceRoom){
			SCNotice.notice(uuid, I18n.c("pk.battlefield.isinst"));
			return;
		}
		// Being already in the bracket queue is reported, and the queueing title is sent again.
		if(quque[p.getLv()/10].contains(uuid)){
			SCNotice.notice(uuid, I18n.c("pk.battlefield.hasqueue"));
			SCGameTitle.send(uuid, I18n.c("pk.battlefield.killall.title"), new String[]{I18n.c("pk.battlefield.queueing"),"",I18n.c("pk.battlefield.exit"),"killAll:exit"});
			return;
		}
		p.setIsQueue(true);
		quque[p.getLv()/10].add(uuid);
		SCGameTitle.send(uuid, I18n.c("pk.battlefield.killall.title"), new String[]{I18n.c("pk.battlefield.queueing"),"",I18n.c("pk.battlefield.exit"),"killAll:exit"});
		SCNotice.notice(uuid, I18n.c("pk.battlefield.addsuccess"));
		PlatformServer.removeCalled(uuid);
	}
	
	public static int size(int lv){
		return quque[lv].size();
	}
	
	/**
	 * The title is cancelled only if the queue flag was set, but the flag is cleared and the uuid
	 * removed from its bracket queue either way.
	 */
	public static void remove(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		if(p.getIsQueue())
			SCGameTitle.canle(uuid);
		p.setIsQueue(false);
		if(quque[p.getLv()/10]==null)
			return;
		quque[p.getLv()/10].remove(uuid);
		// Also clears the bracket below, where a player who levelled up while queued still sits;
		// below level 10 there is none.
		if(p.getLv()/10>0)
			quque[p.getLv()/10-1].remove(uuid);
	}
	
	
	/**
	 * Each failed guard returns silently. The player must have been invited, the battle must still
	 * exist and list them, and it must not have begun. A player already in the room is ignored, so
	 * repeated calls do not charge power twice.
	 */
	public static void go(long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		if(p.killAllId<=0)
			return ;
		KillAll ka = maps .get(p.killAllId);
		if(ka==null)
			return ;
		if(!ka.contains(uuid))
			return ;
		if(ka.isBegin){
			p.setIsQueue(false);
			SCNotice.notice(uuid, I18n.c("pk.battlefield.timeout"));
			return ;
		}
		if(ka.room.getActor(uuid)!=null)
			return ;
		// If power cannot be deducted, an auto-buy of item 120039 is started and the call returns,
		// so the player has to call go again.
		if(!PlayerService.incPower(uuid, -StaticData.getInstance(instId).getPower(),"killall")){
			Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("common.autoincpower", StaticData.getInstance(instId).getPower()),"killAll:go:"+uuid);
			return;
		}
		// Each entrant takes the next spawn point. CampId then goes up by one, so entrants get
		// distinct camp values starting at 5.
		int[] xy =	ka.xys.poll();
		p.fightCamp = ka.campId++;
		MapService.mapSkip(uuid, ka.room.getRoomId(), ka.room.getMapId(), xy[0], xy[1],"killall");
		MileStoneService.runMileStone(uuid, "killall");
	}
	
	/**
	 * Leaves the instance and resets the queue flag and camp. An empty title clears the client's
	 * title bar.
	 */
	public static void out(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		MapService.outInstance(uuid);
		p.setIsQueue(false);
		p.fightCamp = -1;
		SCGameTitle.send(uuid, "", new String[0]);
	}
	
	/**
	 * One battle group. Its lists field holds the matched uuids in queue order, and the scanner
	 * schedules it as a Runnable twice.
	 */
	public static class KillAll implements Runnable{
		public  KillAll(){
			// Ids come from a shared static counter that is pre-incremented, so the first group
			// gets id 2. The constructor loads 23 spawn points, three more than max_player, and
			// the last three repeat earlier entries.
			id = ++_id;
			xys.add(new int[]{256, 256});
			xys.add(new int[]{448, 1504});
			xys.add(new int[]{128, 864});
			xys.add(new int[]{1344, 288});
			xys.add(new int[]{1024, 768});
			xys.add(new int[]{1408, 1568});
			xys.add(new int[]{1344, 544});
			xys.add(new int[]{2432, 320});
			xys.add(new int[]{2496, 1056});
			xys.add(new int[]{2112, 1600});
			xys.add(new int[]{3072, 320});
			xys.add(new int[]{3136, 928});
			xys.add(new int[]{3136, 1696});
			xys.add(new int[]{3648, 1216});
			xys.add(new int[]{3584, 768});
			xys.add(new int[]{3136, 224});
			xys.add(new int[]{3712, 224});
			xys.add(new int[]{4160, 416});
			xys.add(new int[]{4480, 800});
			xys.add(new int[]{4288, 1248});
			xys.add(new int[]{2432, 320});
			xys.add(new int[]{2496, 1056});
			xys.add(new int[]{2112, 1600});
		}
		public boolean isBegin = false;
		public LinkedList<int[]> xys = new LinkedList<int[]>();
		public volatile int campId = 5;
		public Room room ;
		private static volatile int _id=1;
		public int id;
		public List<Long> lists = new ArrayList<Long>();
		private long startTime = System.currentTimeMillis();
		/**
		 * Refuses once max_player uuids are held. Duplicates are not checked.
		 */
		public boolean addPlayer(long uuid){
			if(lists.size()>= max_player)
				return false;
			lists.add(uuid);
			return true;
		}
		public boolean contains(long uuid) {
			return lists.contains(uuid);
		}
		/**
		 * The room is created inactive, so the battle does not start while invitations are out.
		 * The "vs" and "pvpid" params tie the room back to this group. Members who are offline are
		 * skipped and get no killAllId.
		 */
		public void start(){
			Room[] rs = RoomMgr.createRoom(RoomMgr.Type.instance, instId);
			room = rs[0];
			room.putParam("vs", this);
			room.activate = false;
			room.putParam("pvpid", id);;
			for(Long l:lists){
				long u = l;
				if(!PlayerService.isOnline(u))
					continue;
				Player p = PlayerService.getPlayer(u);
				p.killAllId = id;
				SCNotice.msgBox(u,I18n.c("pk.battlefield.killall.inmsg"),"killAll:go","");
				SCGameTitle.send(u, I18n.c("pk.battlefield.killall.title"),new String[]{I18n.c("pk.battlefield.nowin")
								,"killAll:go",I18n.c("pk.battlefield.exit"),"killAll:exit2"});
			}
			// players who did not enter in time get the exit buff
			TimerManager.scheduleManyOne(new Runnable() {
				// Runs at 60 seconds. Members already in the room get the start signal, and the
				// rest lose their title and get the exit buff.
				public void run() {
					for(Long l:lists){
						long u = l;
						if(room.getActor(u)!=null){
							SCNotice.start(u);
						}else{
							SCGameTitle.canle(u);
							BuffService.addBuff(u, u, exitBuffId);
						}
					}
				}
			}, 60, TimeUnit.SECONDS);
			TimerManager.scheduleManyOne(new Runnable() {
				// Runs at 70 seconds, the same delay as the scanner's first run() call, which
				// activates the room.
				public void run() {
					for(Long l:lists){
						long u = l;
						if(room.getActor(u)!=null)
							SCNotice.notice(u,I18n.c("pk.battlefield.killall.msg"));
					}
				}
			}, 70, TimeUnit.SECONDS);
		}
		// first call opens the room, second call ends the battle
		public void run() {
			// The ending branch settles through view(-1) before nulling room, because view reads
			// the room. The opening branch resets startTime so the elapsed time in fillMy counts
			// from activation.
			if(isBegin){
				CopyUtils.checkCopyDead(room);
				view(-1);
				room = null;
				maps.remove(id);
			}else{
				room.activate=true;
				startTime = System.currentTimeMillis();
				isBegin=true;
			}
		}
		/**
		 * With vu equal to -1 this settles rewards and broadcasts the final board. Any other vu is
		 * the uuid that alone receives an interim board. It does nothing if the room has no "stat"
		 * entry or the group is empty. Display fields on each Info are filled from player data
		 * before sorting.
		 */
		public void view(long vu) {
			VsInfo vs=(VsInfo) room.getParam("stat");
			if(vs==null)
				return;
			if(lists.size()==0)
				return;
			List<Info> all = new ArrayList<Info>();
			for(Long l:lists){
				long u = l;
				Info in =vs.getInfo(u);
				all.add(in);
				PlayerCache p = PlayerService.getUuidToPCache(u);
				 in.name=PlayerService.getPlayerName(u);
				 in.lv=p.getLv();
				 in.job=Player.getJobName(p.getJob());
				Player pp = PlayerService.getPlayer(u);
				 in.jz=pp.getMasterName();
				 in.tong=TongService.getTongName(u);
			}
			// Sorts in descending order of point(), so index 0 is the MVP. Collections.sort is
			// stable, so ties keep queue order.
			Collections.sort(all,new Comparator<Info>() {
				public int compare(Info o1, Info o2) {
					return (o1.point()>o2.point()?-1:(o1.point()<o2.point()?1:0));
				}
			});

			Info mv = all.get(0);
			if(vu==-1){	
				room.activate=false;
				for(Info in:all){
					SCGameTitle.canle(in.uuid);
					int exp =0;
					// Kills at least equal to deaths count as a win, for example 3/3. Winners use
					// rate 0.12 and others 0.08.
					if(in.kill >= in.dead)
						exp = Battlefield.winexp(in.uuid,in);
					else
						exp = Battlefield.lostexp(in.uuid,in);
				   in.exp = exp ;
				   // The MVP gets 10% more by integer maths: 105 becomes 105 + 10 = 115.
				   if(mv.uuid == in.uuid)
					   in.exp = in.exp + (in.exp * 10 / 100) ;
					Player p = PlayerService.getPlayer(in.uuid);
					p.incExp(in.exp, "killall");
					// Offline players are still credited and are told by mail.
					if(!PlayerService.isOnline(in.uuid))
						MailService.sendSystemMailByUuid(in.uuid, I18n.c("pk.battlefield.mailtitle"),I18n.c("pk.battlefield.mail", 0, in.exp));
						// Uses the same three factors as the battlefield exp formula, but with a
						// base of 200 and a first divisor of 200000. A score of 0 gives 0 courage.
						int courage = (int) (200 *(1+	(Math.atan((in.attack*1 +	 in.hurt*0.7	+	in.rehp*1.1)/200000 )  *2 /Math.PI	)) 
												* Math.sqrt(Math.atan((in.attack*1.0 +	 in.hurt*0.7	+	in.rehp*1.1)/10 )  *2 /Math.PI)
												*(1 + Math.atan((in.kill - in.dead*0.7)/20) *2/Math.PI )	);						
						 
						if(mv.uuid == in.uuid)
							courage = courage + (courage * 10 / 100);
						in.honor = courage ;
						p.incCourage(courage,"killalladd");
						p.fightCamp=-1;
						SCActorUpdate.update(p.getSceneAttribute().getKnownPlayerList(), in.uuid, 16, 0);
				}
			}
			
			JsonUi ui = new JsonUi("PVPzhanchang");
			// Seven columns per row, matching the seven cells added for each Info below.
			ListBox box = ui.bindListBox("lists", 7);
			for(Info li:all){
				box.add("#ffffff"+li.name);
				box.add("#ffffff--");
				box.add("#ffffff"+li.kill+"/"+li.dead);
				box.add("#ffffff"+li.hurt);
				box.add("#ffffff"+li.attack);
				box.add("#ffffff"+li.rehp);
				box.add("#ffffff"+li.honor);
			}
			if(vu==-1){
				ui.addTextBox("mvpname", mv.name);
				ui.addTextBox("mvplv", mv.lv);
				ui.addTextBox("mvpjob", mv.job);
				ui.addTextBox("mvpjz",  mv.jz);
				ui.addTextBox("mvptong", mv.tong);
				ui.addTextBox("mvpkill", mv.kill+"/"+mv.dead);
				ui.addTextBox("mvphurt", mv.hurt);
				ui.addTextBox("mvpattack", mv.attack);
				ui.addTextBox("mvprehp", mv.rehp);
			}else{
				// The MVP stays hidden until settlement.
				ui.addTextBox("mvpname", "???");
				ui.addTextBox("mvplv", "???");
				ui.addTextBox("mvpjob", "???");
				ui.addTextBox("mvpjz",  "???");
				ui.addTextBox("mvptong",  "???");
				ui.addTextBox("mvpkill", "??/??");
				ui.addTextBox("mvphurt", "???");
				ui.addTextBox("mvpattack", "???");
				ui.addTextBox("mvprehp", "???");
			}
			if(vu==-1){	
				ui.bindButton("exitbon", "killAll:sureout").caption("退出").closeUi();
				ui.bindButton("exitok", "killAll:sureout").caption("退出").closeUi();
				ui.bindButton("exitok2", "killAll:sureout").caption("退出").closeUi();
				ui.bindButton("exitok1", "killAll:sureout").caption("退出").closeUi();
				// The final board goes only to members who are online and still in this room. Each
				// gets a copy of the shared widgets plus personal fields, and the battlefield task
				// event fires for them.
				for(Long l:lists){
					long uuid = l;
					if(!PlayerService.isOnline(uuid))
						continue;
					Player p = PlayerService.getPlayer(uuid);
					if(p.getSceneAttribute().getRoomId() != room.getRoomId())
						continue;
					JsonUi ui1 = new JsonUi("PVPzhanchang");
					ui1.bindWidgets(ui.getWidgets());
					fillMy(vu, uuid, ui1, vs);
					ui1.send(uuid);
					TaskService.checkCEvn(uuid,new Evn(),"battlefield");
				}
			}else{
				// Interim-board buttons only close the window, with no command.
				ui.bindButton("exitbon", "").caption("关闭").closeUi();
				ui.bindButton("exitok", "").caption("关闭").closeUi();
				ui.bindButton("exitok1", "").caption("关闭").closeUi();
				ui.bindButton("exitok2", "").caption("关闭").closeUi();
				fillMy(vu, vu, ui, vs);
				ui.send(vu);
			}
			
		}
		/**
		 * At settlement the title is lose when kills are below deaths and win otherwise, the same
		 * rule used for rewards. On an interim board it shows the fighting text.
		 */
		public void fillMy(long vu, long uuid, JsonUi ui, VsInfo vs) {
			Player p = PlayerService.getPlayer(uuid);
			String title = "???";	
			if(vu!=-1)
				title=I18n.c("pk.figthing");
			Info in = vs.getInfo(uuid);
			if(vu==-1)
				if(in.kill<in.dead)
					title=I18n.c("pk.lose");
				else
				title=I18n.c("pk.win");
			String ismvp="";
			String myname =p.getName();
			int lv = p.getLv();
			String job = p.getJobName();
			String jz = p.getMasterName();
			String tong = TongService.getTongName(uuid);
			String kill = in.kill+"/"+in.dead;
			int hurt = in.hurt;
			int attack = in.attack;
			int rehp = in.rehp;
			long t = System.currentTimeMillis()-startTime;
			// Elapsed time is capped at 600000 ms, which is ten minutes, the span between the two
			// run() calls.
			t=t<600000?t:600000;
			ui.addTextBox("zhanchang", 	I18n.c("pk.battlefield.killall.title"));
			int lvn = lv/10;
			// The bracket label comes from the level. Level 47 gives "Lv.40 - Lv.49", and level 60
			// gives "Lv.60 - Lv.60" because the upper bound is capped at 60.
			int lvm = lvn*10+9;
			lvm = lvm>60?60:lvm;
			ui.addTextBox("lvname", "Lv."+(lvn*10)+" - Lv."+(lvm));
			ui.addTextBox("time", DateUtils.toTimeFormat(t));
			ui.addTextBox("title", title);
			ui.addTextBox("akill", in.kill);
			ui.addTextBox("bkill", in.dead);
			ui.addTextBox("ismvp", ismvp);
			ui.addTextBox("myname", myname);
			ui.addTextBox("lv", lv);
			ui.addTextBox("job", job);
			ui.addTextBox("jz", jz);
			ui.addTextBox("tong", tong);
			// Exp and honor are set only by settlement in view(-1).
			ui.addTextBox("exp", in.exp);
			ui.addTextBox("courage", in.honor);
			ui.addTextBox("kill", kill);
			ui.addTextBox("hurt", hurt);
			ui.addTextBox("attack", attack);
			ui.addTextBox("rehp", rehp);
			ui.addTextBox("aname", I18n.c("pk.battlefield.killall.aname"));
			ui.addTextBox("bname", I18n.c("pk.battlefield.killall.bname"));
		}
	}
	/**
	 * Scans brackets 3 to 6. Each bracket is drained into groups for as long as it holds at least
	 * two players, so 25 queued players become groups of 20 and 5. A single leftover waits for the
	 * next scan. A null poll, from a concurrent removal, ends the group early.
	 */
	public static class KillAllScaner implements Runnable{
		public void run() {
			try {
				KillAll ka = null;
				for(int t=3;t<7;t++){
					while(true){
						int size = quque[t].size();
						if(size < 2)
							break;
						ka = new KillAll();
						int i = size > max_player ? max_player : size;
						while(i-->0){
							Long uuid =quque[t].poll();
							if(uuid== null)
								break;
							else
								ka.addPlayer(uuid);
						}
						maps.put(ka.id, ka);
						ka.start();
						// The same instance runs at 70 seconds to activate and at 670 seconds to
						// end, giving a ten-minute battle.
						TimerManager.scheduleManyOne(ka, 70, TimeUnit.SECONDS);
						TimerManager.scheduleManyOne(ka, 670, TimeUnit.SECONDS);
					}
				}
				// Lets callers see when the last complete scan finished. It is not reached if a
				// scan throws.
				lastScanTime = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
