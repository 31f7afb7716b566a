/*
 * Runs arena PK matchmaking. Players join a one-on-one queue (oneVSone, keyed by player uuid) or a
 * team queue (teamVSteam, keyed by team id or by a solo player's uuid), each entry being a Camp. A
 * ScanPvp task, scheduled every 60 seconds by the static initializer, pairs one-on-one camps by
 * level bracket and packs team camps into sides of team_vs_size players. Each pairing becomes a
 * PvPInfo stored in vsinfo and run 15 seconds later. Players confirm through sure(); at run time
 * unconfirmed players are dropped and the rest requeued, otherwise startPk charges power and moves
 * both sides into the instance, and view/v later build the score panel.
 */
package mmo.pk;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CAbattoirEvn;
import mmo.achievement.evn.CAbattoirWinEvn;
import mmo.actor.Player;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.map.MapService;
import mmo.map.VsInfo;
import mmo.map.VsInfo.Info;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.shop.Mall;
import mmo.task.TaskService;
import mmo.team.Team;
import mmo.team.TeamService;
import mmo.templet.InstanceTemplate;
import mmo.tong.TongService;
import mmo.utils.Location;
import mmo.utils.StaticData;

import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;

public class PVPService {
	/**
	 * Instance template id used for both match kinds; its power cost and first map id are read by
	 * queueing, confirmation, startPk and the result panel.
	 */
	protected static int instance_map_ovo = 1;
	/**
	 * Spawn coordinates: ax/ay place side a (vslist_a) and bx/by place side b (vslist_b) when
	 * startPk calls MapService.toInstance.
	 */
	private static int ax=192;
	private static int ay=1248;
	private static int bx=1280;
	private static int by=96;
	/**
	 * Players per side in team matches; teamToTeam packs groups up to this total and run() only
	 * requeues a team side that still has exactly this many players.
	 */
	public static int team_vs_size = 3;
	// 正在排队的一对一
	public static GConcurrentHashMap<Long, Camp> oneVSone = new GConcurrentHashMap<Long, Camp>();
	// 正在排队的组排队vs组排队
	public static GConcurrentHashMap<Long, Camp> teamVSteam = new GConcurrentHashMap<Long, Camp>();
	// 正在排队pk的玩家信息便于最后算结果
	public static GConcurrentHashMap<Integer, PvPInfo> vsinfo = new GConcurrentHashMap<Integer, PvPInfo>();

	public static int ovo_min_lv = 20;
	public static int tvt_min_lv = 60;

	/**
	 * Checks run in order and the first failure sends a notice and returns false. Players in a
	 * team are refused here and must use the team queue. The power cost is only checked, not
	 * taken; startPk deducts it. run() also calls this to requeue a surviving player, after
	 * clearing that player's queue flag so the getIsQueue check passes.
	 */
	public static boolean addOneVsOne(long uuid) {
		Team t = TeamService.getTeam(uuid);
		if (t != null) {
			SCNotice.notice(uuid, I18n.c("pk.vs.leteam"));
			return false;
		}
		if (oneVSone.containsKey(uuid)) {
			SCNotice.notice(uuid, I18n.c("pk.vs.lequeue"));
			return false;
		}

		Player p = PlayerService.getPlayer(uuid);
		if (p.getIsQueue()) {
			SCNotice.notice(uuid, I18n.c("pk.vs.lequeue"));
			return false;
		}
		if (p.getLv() < ovo_min_lv) {
			SCNotice.notice(uuid, I18n.c("pk.vs.minlv", ovo_min_lv));
			return false;
		}
		if (p.isCarryArms() || p.isInterceptArms()) {
			SCNotice.notice(uuid, I18n.c("pk.battlefield.isarms"));
			return false;
		}
		if (p.getSceneAttribute().getRoom() instanceof InstanceRoom) {
			SCNotice.notice(uuid, I18n.c("pk.battlefield.isinst"));
			return false;
		}

		InstanceTemplate it = StaticData.getInstance(instance_map_ovo);
		// The empty branch is the pass case: enough power lets queueing continue.
		if (PlayerService.checkPower(uuid, it.getPower())) {

		} else {
			SCNotice.notice(uuid, I18n.c("pk.vs.nopower"));
			return false;
		}
		Camp c = new Camp();
		c.addUuid(uuid);
		oneVSone.put(uuid, c);
		// The camp id equals the player uuid, which is what oneToOne and startOneVone use to
		// remove the entry from oneVSone.
		c.id = uuid;
		c.setIsQueue();
		p.setIsQueue(true);
		c.sendGameTitle(I18n.c("pk.vs.1v1.queueing"), "",
				I18n.c("pk.vs.exitquque"), "vs:vsexit");
		SCNotice.notice(uuid, I18n.c("pk.vs.addsuccess"));
		return true;
	}

	/**
	 * 组队vs组队
	 */
	public static boolean addteamVsteam(long uuid) {
		// Two paths: a team leader queues the whole team as one Camp keyed by the team id, while a
		// player without a team is queued alone, keyed by uuid and marked with the Camp.team type.
		Player p = PlayerService.getPlayer(uuid);
		if (p.getLv() < tvt_min_lv) {
			SCNotice.notice(uuid, I18n.c("pk.vs.tvtminlv", tvt_min_lv));
			return false;
		}
		if (p.getIsQueue()) {
			SCNotice.notice(uuid, I18n.c("pk.vs.lequeue"));
			return false;
		}
		if (p.getSceneAttribute().getRoom() instanceof InstanceRoom) {
			SCNotice.notice(uuid, I18n.c("pk.battlefield.isinst"));
			return false;
		}
		InstanceTemplate it = StaticData.getInstance(instance_map_ovo);
		if (PlayerService.checkPower(uuid, it.getPower())) {

		} else {
			SCNotice.notice(uuid, I18n.c("pk.vs.nopower"));
			return false;
		}
		Team t = TeamService.getTeam(uuid);
		if (t != null) {
			// A team already in the queue is refused without a notice.
			if (teamVSteam.containsKey((long) t.getTeamID())) {
				return false;
			}
			// Only the member whose uuid is the team's uuid may queue the team.
			if (t.getUuid() != uuid) {
				SCNotice.notice(uuid, I18n.c("pk.vs.iscap"));
				return false;
			}
			// Each member, leader included, must be online, not already queued, at least level 60,
			// outside an instance room and have enough power; the first failing member aborts the
			// whole team with a notice naming that member.
			for (final Long next : t.getAllWithHeaderOnHead()) {
				if (!PlayerService.isOnline(next)) {
					SCNotice.notice(uuid, I18n.c("pk.vs.offline",
							PlayerService.getPlayerName(next)));
					return false;
				}
				if (PlayerService.getPlayer(next).getIsQueue()) {
					SCNotice.notice(uuid, I18n.c("pk.vs.inqueue",
							PlayerService.getPlayerName(next)));
					return false;
				}
				if (PlayerService.getPlayerLv(next) < 60) {
					SCNotice.notice(uuid, I18n.c("pk.vs.tminlv",
							PlayerService.getPlayerName(next),
							tvt_min_lv));
					return false;
				}
				if (PlayerService.getPlayer(next).getSceneAttribute().getRoom() instanceof InstanceRoom) {
					SCNotice.notice(uuid, I18n.c("pk.battlefield.isinstmem",
							PlayerService.getPlayerName(next)));
					return false;
				}
				InstanceTemplate it2 = StaticData.getInstance(instance_map_ovo);
				if (PlayerService.checkPower(next, it2.getPower())) {
					continue;
				}
				SCNotice.notice(uuid, I18n.c("pk.vs.teamnopower",
						PlayerService.getPlayerName(next)));
				return false;
			}
			// The team joins as a single Camp so ScanPvp keeps its members on the same side.
			Camp cc = new Camp();
			cc.addTeam(t);
			teamVSteam.put((long) t.getTeamID(), cc);
			// 组队系统这里
			SCGameTitle.send(t.getAllWithHeaderOnHead(),
					I18n.c("pk.vs.title"), new String[] {
							I18n.c("pk.vs.5v5.queueing"), "",
							I18n.c("pk.vs.exitquque"), "vs:vsexit" });
			cc.id = t.getTeamID();
			SCNotice.notice(t.getTeamListOnLine(),
					I18n.c("pk.vs.addsuccess"));
			return true;
		} else if (teamVSteam.containsKey(uuid) || oneVSone.containsKey(uuid)) {
			SCNotice.notice(uuid, I18n.c("pk.vs.leteam"));
			return false;
		}

		Camp cc = new Camp();
		cc.addUuid(uuid);
		cc.type = Camp.team;
		teamVSteam.put(uuid, cc);
		SCGameTitle.send(uuid, I18n.c("pk.vs.title"), new String[] {
				I18n.c("pk.vs.5v5.queueing"), "", I18n.c("pk.vs.exitquque"),
				"vs:vsexit" });
		cc.id = uuid;
		// 非组队系统这里
		SCNotice.notice(uuid, I18n.c("pk.vs.addsuccess"));
		return true;
	}

	public static void remove(long uuid) {
		// The caller's queue flag is always cleared first, whichever branch follows.
		Player player = PlayerService.getPlayer(uuid);
		player.setIsQueue(false);
		Team t = TeamService.getTeam(uuid);
		if (t == null) {
			// Without a team the player is dropped from both queues, since the uuid may be a key
			// in either.
			if (teamVSteam.containsKey(uuid) || oneVSone.containsKey(uuid)) {
				oneVSone.remove(uuid);
				teamVSteam.remove(uuid);
				SCGameTitle.canle(uuid);
			}
		} else {
			// With a team, every online member of the team's queued camp is released and notified
			// before the camp is removed by its id. The final remove by uuid also drops a solo
			// entry keyed by the player's own uuid.
			Camp c = teamVSteam.get((long) t.getTeamID());
			if (c != null) {
				for (long u : c.uuids) {
					if (PlayerService.isOnline(u)) {
						PlayerService.getPlayer(u).setIsQueue(false);
						SCGameTitle.canle(u);
						SCNotice.notice(u, I18n.c("pk.vs.teamlev"));
					}
				}
				teamVSteam.remove(c.id);
			}

			teamVSteam.remove(uuid);
		}
	}

	/**
	 * One pending or running match. vs_a and vs_b map each player to a confirmed flag for the
	 * ready check, while vslist_a and vslist_b hold the ordered player lists used to enter the
	 * instance and to label camps in the result panel. It is registered in vsinfo under id and
	 * scheduled as a Runnable 15 seconds after the pairing.
	 */
	public static class PvPInfo implements Runnable {

		public static enum TYPE {
			team, one;
		};

		/**
		 * Guard so the body of run() executes at most once per match.
		 */
		AtomicBoolean isRun = new AtomicBoolean(false);

		public PvPInfo(TYPE t) {
			super();
			this.t = t;
			// Ids come from a shared counter starting at 1, so 0 is never issued; sure() treats
			// vsId 0 as "no match".
			this.id = id__++;
		}

		// 排队阶段的ID
		public static volatile int id__ = 1;
		public int id;
		public TYPE t;

		// 组队标志
		private Map<Long, Boolean> vs_a = new HashMap<Long, Boolean>(5);
		private Map<Long, Boolean> vs_b = new HashMap<Long, Boolean>(5);
		// 组亚也可以是个人
		public List<Long> vslist_a = new ArrayList<Long>();
		public List<Long> vslist_b = new ArrayList<Long>();
		public long startTime = 0;
		public int aLive;
		public int bLive;
		public boolean isPlace;

		public void putA(long u, boolean b) {
			vs_a.put(u, b);
		}

		public void putB(long u, boolean b) {
			vs_b.put(u, b);
		}

		public Boolean getA(long u) {
			return vs_a.get(u);
		}

		public Boolean getB(long u) {
			return vs_b.get(u);
		}

		public void removeA(long u) {
			vs_a.remove(u);
		}

		public void removeB(long u) {
			vs_b.remove(u);
		}

		// 检测一个玩家是否在pk
		public boolean checkIn(long uuid) {
			// Boolean.TRUE.equals also covers a missing entry, so an absent or unconfirmed player
			// counts as not in.
			if (Boolean.TRUE.equals(vs_a.get(uuid)))
				return true;
			if (Boolean.TRUE.equals(vs_b.get(uuid)))
				return true;
			return false;
		}

		/**
		 * True only when every flag in both maps is true; with both maps empty it returns true.
		 */
		public boolean isAllReady() {

			for (boolean bb : vs_a.values()) {
				if (bb) {
					continue;
				}
				return false;
			}
			for (boolean bb : vs_b.values()) {
				if (bb) {
					continue;
				}
				return false;
			}
			return true;
		}

		@Override
		public void run() {
			try {
				// A second call, or a repeated schedule, returns here without doing anything.
				if (!isRun.compareAndSet(false, true)) {
					return;
				}

				System.out.println("pvp run ....");
				// A snapshot of both sides, so players can be removed from the maps while it is
				// being walked.
				List<Long> list = new ArrayList<Long>();
				list.addAll(vs_a.keySet());
				list.addAll(vs_b.keySet());
				boolean isexit = false;
				// Each player whose flag is still false is dropped from both maps, loses the title
				// and queue flag, and everyone else in the snapshot is told. A null flag means the
				// player was already removed and is skipped. For example, in one-on-one with A
				// confirmed and B not, B is removed, A is notified and isexit becomes true.
				for (Long u : list) {
					Boolean b = vs_a.get(u);
					b = b == null ? vs_b.get(u) : b;
					if (b == null || b) {
						continue;
					}
					String name = PlayerService.getPlayerName(u);
					for (Long uu : list) {
						if (uu == u) {
							continue;
						}
						SCNotice.notice(uu, I18n.c("pk.vs.exit", name));
						isexit = true;
					}
					vs_a.remove(u);
					vs_b.remove(u);
					SCGameTitle.canle(u);
					PlayerService.getPlayer(u).setIsQueue(false);
				}

				// Removing the match from vsinfo stops later sure() calls from finding it.
				if (isexit) {
					vsinfo.remove(id);
					// In one-on-one every remaining player goes back into the queue; the flag is
					// cleared first because addOneVsOne refuses queued players.
					if (t == TYPE.one) {
						List<Long> list1 = new ArrayList<Long>();
						list1.addAll(vs_a.keySet());
						list1.addAll(vs_b.keySet());
						for (Long l : list1) {
							PlayerService.getPlayer(l).setIsQueue(false);
							addOneVsOne(l);
						}
						return;
					}
					// A team side is requeued only while still complete. The rebuilt camp takes
					// the team id of the first member found in a team, or else the first uuid.
					// With team_vs_size 3, a side that lost one player has 2 left, so its members
					// are released instead.
					if (vs_a.size() == team_vs_size) {
						Camp cc = new Camp();
						cc.addUuid(vs_a.keySet());
						for (final Long next : vs_a.keySet()) {
							Team tt = TeamService.getTeam(next);
							if (tt != null) {
								cc.id = tt.getTeamID();
								break;
							}
						}
						// An id of 0 means no remaining member belongs to a team, so the camp is
						// keyed by its first uuid like a solo entry.
						if (cc.id == 0 && cc.uuids.size() > 0) {
							cc.id = cc.uuids.get(0);
							teamVSteam.put(cc.uuids.get(0), cc);
						} else
							teamVSteam.put(cc.id, cc);
						SCGameTitle.send(cc.uuids, I18n.c("pk.vs.title"),
								new String[] { I18n.c("pk.vs.5v5.queueing"),
										"", I18n.c("pk.vs.exitquque"), "vs:vsexit" });
					} else {
						for (long u : vs_a.keySet()) {
							PlayerService.getPlayer(u).setIsQueue(false);
							SCGameTitle.canle(u);
						}
					}
					if (vs_b.size() == team_vs_size) {
						Camp cc = new Camp();
						cc.addUuid(vs_b.keySet());
						for (final Long next : vs_b.keySet()) {
							Team tt = TeamService.getTeam(next);
							if (tt != null) {
								cc.id = tt.getTeamID();
								break;
							}
						}
						if (cc.id == 0 && cc.uuids.size() > 0) {
							cc.id = cc.uuids.get(0);
							teamVSteam.put(cc.uuids.get(0), cc);
						} else
							teamVSteam.put(cc.id, cc);
						SCGameTitle.send(cc.uuids, I18n.c("pk.vs.title"),
								new String[] { I18n.c("pk.vs.5v5.queueing"),
										"", I18n.c("pk.vs.exitquque"), "vs:vsexit" });
					} else {
						for (long u : vs_b.keySet()) {
							PlayerService.getPlayer(u).setIsQueue(false);
							SCGameTitle.canle(u);
						}
					}
					return;
				}
				// Reached only when nobody was dropped, meaning every player confirmed.
				startPk();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Power is taken from each player in list order and players who cannot pay are removed
		 * from the list. Iterating from the end keeps remove(i) from skipping the next element.
		 * Paying players get fightCamp 1 for side a and 2 for side b, and the lists are then moved
		 * together into the instance.
		 */
		public void startPk() {
			InstanceTemplate it = StaticData.getInstance(instance_map_ovo);
			for (int i = vslist_a.size() - 1; i >= 0; i--) {
				long uu = vslist_a.get(i);
				Player p1 = PlayerService.getPlayer(uu);
				boolean b = p1.incPower(-it.getPower(),"pvp");
				if (!b) {
					vslist_a.remove(i);
					SCNotice.notice(uu, I18n.c("pk.vs.nopower"));
				} else {
					p1.fightCamp = 1;
				}
			}
			for (int i = vslist_b.size() - 1; i >= 0; i--) {
				long uu = vslist_b.get(i);
				Player p1 = PlayerService.getPlayer(uu);
				boolean b = p1.incPower(-it.getPower(),"pvp");
				if (!b) {
					vslist_b.remove(i);
					SCNotice.notice(uu, I18n.c("pk.vs.nopower"));
				} else {
					p1.fightCamp = 2;
				}
			}

			// Only the first returned room is used; it stores this match under "pkinfo" and its id
			// under "pvpid" so room code can find it.
			final Room[] rr = MapService.toInstance(instance_map_ovo,vslist_a,
					new Location(0, ax, ay), vslist_b, new Location(0, bx, by));
			// Participation achievements fire for everyone who paid and entered.
			AchievementService.runCompleteEvn(vslist_a,new Evn(),CAbattoirEvn.key);
			AchievementService.runCompleteEvn(vslist_b,new Evn(),CAbattoirEvn.key);
			rr[0].putParam("pkinfo", this);
			rr[0].putParam("pvpid", id);
			// Start time feeds the elapsed time shown by view.
			startTime = System.currentTimeMillis();
			// Five seconds after entry both sides get the start notice; the second timer removes
			// two monster templates from the room after ten seconds.
			TimerManager.scheduleManyOne(new Runnable() {
				@Override
				public void run() {
					SCNotice.start(vslist_a);
					SCNotice.start(vslist_b);
				}
			}, 5, TimeUnit.SECONDS);
			
			TimerManager.scheduleManyOne(new Runnable() {
				@Override
				public void run() {
					CopyUtils.removeMons(rr[0], 352130);
					CopyUtils.removeMons(rr[0], 352131); 
				}
			}, 10, TimeUnit.SECONDS);
		}

		/**
		 * Type -1 builds the final result for all winners and losers; any other type builds an
		 * in-fight panel for the single uuid. Each player's Info is filled with name, level, camp
		 * label (red if in vslist_a, otherwise blue), job and tong, plus a signed honor string: 5
		 * gives "+5", 0 gives "+0", -3 gives "-3". Rows are sorted by point() descending.
		 */
		public void view(final int type, final long uuid, PvPInfo info, VsInfo vs,
				List<Long> win, List<Long> lost,int akill,int bkill) {
			List<VsInfo.Info> all = new ArrayList<VsInfo.Info>();
			String red = I18n.getString("pk.vs.red");
			String bule = I18n.getString("pk.vs.bule");
			for ( final long u : win) {
				VsInfo.Info in = vs.getInfo(u);
				all.add(in);
				Player p = PlayerService.getPlayer(u);
				in.name = PlayerService.getPlayerName(u);
				in.lv = p.getLv();
				in.camp = (info.vslist_a.indexOf(u) != -1 ? red : bule);
				in.job = p.getJobName();
				in.jz = p.getMasterName();
				in.tong = TongService.getTongName(u);
				String honoradd = in.honor >= 0 ? "+" + in.honor
						: new StringBuilder().append(in.honor).toString();
				in.honoradd = honoradd;
			}
			for ( final long u : lost) {
				VsInfo.Info in = vs.getInfo(u);
				all.add(in);
				Player p = PlayerService.getPlayer(u);
				in.name = PlayerService.getPlayerName(u);
				in.lv = p.getLv();
				in.camp = (info.vslist_a.indexOf(u) != -1 ? red : bule);
				in.job = p.getJobName();
				in.jz = p.getMasterName();
				in.tong = TongService.getTongName(u);
				String honoradd = in.honor >= 0 ? "+" + in.honor
						: new StringBuilder().append(in.honor).toString();
				in.honoradd = honoradd;
			}
			Collections.sort(all, new Comparator<VsInfo.Info>() {
				@Override
				public int compare(Info o1, Info o2) {
					return o1.point() > o2.point() ? -1 : (o1.point() < o2.point() ? 1 : 0);
				}
			});
			// On the final result the MVP mark goes to the winner with the highest point(), even
			// if a loser ranks above.
			if (type == -1) {
				for (Info ii : all) {
					if (win.contains(ii.uuid)) {
						ii.mvp = "MVP";
						break;
					}
				}
			}
			String time = DateUtils.toTimeFormat(System.currentTimeMillis()
					- info.startTime);
			String title = I18n.c("pk.place");
			if (type == -1) {
				title = I18n.c("pk.vs.win");
				// isPlace replaces the win or lost title with the place title on both sides.
				if (info.isPlace) {
					title = I18n.c("pk.place");
				}
				// Every winner gets the win achievement with rt 1 wherever they are; the task
				// check and the panel are only for winners still on the instance's first map.
				// Losers below get rt 0.
				for (long u : win) {
					Player p = PlayerService.getPlayer(u);

					Evn evn = new Evn();
					evn.rt = 1;
					AchievementService.runCompleteEvn(u, evn,CAbattoirWinEvn.key);
					InstanceTemplate it = StaticData.getInstance(PVPService.instance_map_ovo);
					if(p.getSceneAttribute().getRoom().getMapId() != it.getFirstId()){
						continue;
					}
					TaskService.checkCEvn(u, new Evn(), "abattoir");
					v(type, vs, u, time, title,akill,bkill,all);
				}
				title = I18n.c("pk.vs.lost" );
				if (info.isPlace) {
					title = I18n.c("pk.place");
				}
				for (long u : lost) {
					Player p = PlayerService.getPlayer(u);

					Evn evn = new Evn();
					evn.rt = 0;
					AchievementService.runCompleteEvn(u, evn,CAbattoirWinEvn.key);
					InstanceTemplate it = StaticData.getInstance(PVPService.instance_map_ovo);
					if(p.getSceneAttribute().getRoom().getMapId() != it.getFirstId()){
						continue;
					}
					TaskService.checkCEvn(u, new Evn(), "abattoir");
					v(type, vs, u, time, title,akill,bkill,all);
				}
				return;
			}
			// In-fight view: only the requesting player gets the panel.
			title = I18n.c("pk.figthing");
			v(type, vs, uuid, time, title,akill,bkill,all);
		}
		
		/**
		 * Sends nothing to offline players or to players off the instance's first map. The panel
		 * shows the viewer's own stats, a list of every participant, MVP fields and exit buttons.
		 */
		public void v(int type, VsInfo vs,long u,String time,String title,int akill,int bkill,List<Info> all){
			if(!PlayerService.isOnline(u)){
				return;
			}
			Player p = PlayerService.getPlayer(u);
			InstanceTemplate it = StaticData.getInstance(PVPService.instance_map_ovo);
			if(p.getSceneAttribute().getRoom().getMapId() != it.getFirstId()){
				return;
			}
			 VsInfo.Info in = vs.getInfo(u);
			String ismvp = in.mvp; 
			String myname =p.getName();
			int lv = p.getLv();
			String job = p.getJobName();
			String jz =p.getMasterName();
			String tong = TongService.getTongName(u);
			String kill = in.kill+"/"+in.dead;
			int hurt = in.hurt; 
			int attack = in.attack;
			int rehp = in.rehp;
			int medal = in.medal;
			int honor = in.exhonor;
			JsonUi ui = new JsonUi("PVPjuedouchang");
			ui.addTextBox("time", time); 
			ui.addTextBox("title", title);
			ui.addTextBox("akill", akill);
			ui.addTextBox("bkill", bkill);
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
			ui.addTextBox("medal", medal);
			ui.addTextBox("honor", honor);
			ui.addTextBox("honoradd", in.honoradd);
			// 8 is the column count; each loop pass below adds exactly 8 cells, one row per
			// player.
			ListBox box = ui.bindListBox("lists", 8);
			for (VsInfo.Info li : all) {
				box.add("#ffffff" + li.name + " " + li.mvp);
				box.add("#ffffff" + li.camp);
				box.add("#ffffff" + li.kill + "/" + li.dead);
				box.add("#ffffff" + li.hurt);
				box.add("#ffffff" + li.attack);
				box.add("#ffffff" + li.rehp);
				box.add("#ffffff" + li.medal);
				box.add("#ffffff" + li.honor);
			}
			// Needs at least one row; the top row after sorting fills the MVP fields on the final
			// result.
			Info mv = all.get(0);
			if(type == -1){
				ui.addTextBox("mvpname", mv.name); 
				ui.addTextBox("mvplv", mv.lv);
				ui.addTextBox("mvpjob",mv.job);
				ui.addTextBox("mvpjz",mv.jz);
				ui.addTextBox("mvptong",mv.tong);
				ui.addTextBox("mvphonor",mv.exhonor);
				ui.addTextBox("mvphonoradd",mv.honoradd);
				ui.addTextBox("mvpkill",mv.kill+"/"+mv.dead);
				ui.addTextBox("mvphurt",mv.hurt);
				ui.addTextBox("mvpattack",mv.attack);
				ui.addTextBox("mvprehp",mv.rehp);
			}else{
				ui.addTextBox("mvpname", "????"); 
				ui.addTextBox("mvplv", "??");
				ui.addTextBox("mvpjob","??");
				ui.addTextBox("mvpjz","??");
				ui.addTextBox("mvptong","??");
				ui.addTextBox("mvphonor","??");
				ui.addTextBox("mvphonoradd","??");
				ui.addTextBox("mvpkill","?/?");
				ui.addTextBox("mvphurt","??");
				ui.addTextBox("mvpattack","??");
				ui.addTextBox("mvprehp","??");
			}
			// On the final result the buttons send "vs:sureout"; otherwise they send an empty
			// command. Both close the panel.
			if(type == -1){
				ui.bindButton("exitbon","vs:sureout").caption("\u9000\u51fa").closeUi();;
				ui.bindButton("Pvp_jdc_exit1","vs:sureout").caption("\u9000\u51fa").closeUi();;
				ui.bindButton("Pvp_jdc_exit2","vs:sureout").caption("\u9000\u51fa").closeUi();;
				ui.bindButton("Pvp_jdc_exit3","vs:sureout").caption("\u9000\u51fa").closeUi();;
			}else{
				ui.bindButton("exitbon","").caption("\u5173\u95ed").closeUi();;
				ui.bindButton("Pvp_jdc_exit1","").caption("\u5173\u95ed").closeUi();;
				ui.bindButton("Pvp_jdc_exit2","").caption("\u5173\u95ed").closeUi();;
				ui.bindButton("Pvp_jdc_exit3","").caption("\u5173\u95ed").closeUi();;
			} 
			ui.send(u);
		}

	}

	/**
	 * Confirms a matched player. vsId 0 means not matched. Without enough power it starts
	 * Mall.autoBuyAndUse with the command "vs:sure:" plus the uuid and returns without confirming.
	 */
	public static void sure(long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		if (p.vsId == 0) {
			return;
		}
		PvPInfo vs = vsinfo.get(p.vsId);
		InstanceTemplate it = StaticData.getInstance(instance_map_ovo);
		if (PlayerService.checkPower(uuid, it.getPower())) {
		} else {
			Mall.autoBuyAndUse(uuid, 120039, 1,I18n.c("common.autoincpower",it.getPower()),
					"vs:sure:"+uuid);
			return;
		}
		if (vs == null) {
			return;
		}
		// The flag is only set on the side that already holds the player, so no new entries are
		// ever added.
		Boolean b = vs.getA(uuid);
		if (b != null) {
			vs.putA(uuid, true);
		}
		b = vs.getB(uuid);
		if (b != null) {
			vs.putB(uuid, true);
		}
		SCGameTitle.send(uuid, I18n.c("pk.vs.title"), new String[] {
				I18n.c("pk.vs.surein"), "" });
	}

	/**
	 * Matchmaking pass run every 60 seconds, one-on-one first and then teams.
	 */
	public static class ScanPvp implements Runnable {
		@Override
		public void run() {
			try {
				oneToOne();
				teamToTeam();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Greedy packing over a snapshot of the team queue. Each unflagged camp seeds a group. The
		 * first pass adds any other unflagged camp that still fits; the second pass adds only
		 * camps of at most one player. hasFlag marks camps already taken during this scan, and
		 * relaseCamp clears it for a group that stayed short. For example, with size 3 and camps
		 * of 2, 2 and 1: the seed is 2, the other 2 does not fit (4 > 3), and the 1 fills the
		 * group.
		 */
		void teamToTeam() {
			LinkedList<List<Camp>> all = new LinkedList<List<Camp>>();
			List<Camp> lista = new ArrayList<Camp>();
			Object[] objs = teamVSteam.values().toArray();
			final int len = objs.length;
			for (int i = 0; i < len; i++) {
				Camp c = (Camp) objs[i];
				if (c.hasFlag) {
					continue;
				}
				lista.add(c);
				c.hasFlag = true;
				for (int t = 0; t < len; t++) {
					Camp c2 = (Camp) objs[t];
					if (c2.hasFlag) {
						continue;
					}
					if (c2.size() < 1)
						continue;
					if (cSize(lista) + c2.size() <= team_vs_size) {
						lista.add(c2);
						c2.hasFlag = true;
					}
					// A filled group is stored and lista restarts empty, so the second pass then
					// works on that fresh list.
					if (isFull(lista)) {
						all.add(lista);
						lista = new ArrayList<Camp>();
						break;
					}
				}
				if (!isFull(lista)) {
					for (int t = 0; t < len; t++) {
						Camp c2 = (Camp) objs[t];
						if (c2.hasFlag) {
							continue;
						}
						if (c2.size() > 1)
							continue;
						if (cSize(lista) + c2.size() <= team_vs_size) {
							lista.add(c2);
							c2.hasFlag = true;
						}
						if (isFull(lista)) {
							all.add(lista);
							lista = new ArrayList<Camp>();
							break;
						}
					}
					relaseCamp(lista);
				}else{
					// Catches a group that is full but was never checked in the first pass, for
					// example a seed of 3 when every other camp is already flagged.
					all.add(lista);
					lista = new ArrayList<Camp>();
				}
			}

			// Groups are ordered by total camp honor, highest first, so neighbours with similar
			// honor meet.
			Collections.sort(all, new Comparator<List<Camp>>() {
				public int honor(List<Camp> list) {
					int i = 0;
					for (Camp c : list) {
						i += c.getHonor();
					}
					return i;
				}

				@Override
				public int compare(List<Camp> o1, List<Camp> o2) {
					if (honor(o1) > honor(o2)) {
						return -1;
					}
					if (honor(o1) < honor(o2)) {
						return 1;
					}
					return 0;
				}
			});

			// Groups are paired in sorted order; an odd one left over has its flags cleared and
			// waits for the next scan.
			while (all.size() >= 2) {
				List<Camp> p1 = all.poll();
				List<Camp> p2 = all.poll();
				startTeamVTeam(p1, p2);
			}
			List<Camp> lcc = null;
			while ((lcc = all.poll()) != null) {
				relaseCamp(lcc);
			}
		}

		public void relaseCamp(List<Camp> list) {
			for (Camp c : list) {
				c.hasFlag = false;
			}
			list.clear();
		}

		/**
		 * Removes each camp by its id, the key it was queued under.
		 */
		public void cClean(List<Camp> list) {
			for (Camp c : list) {
				teamVSteam.remove(c.id);
			}
		}

		/**
		 * Full means at least team_vs_size players.
		 */
		public boolean isFull(List<Camp> list) {
			int i = 0;
			for (Camp c : list) {
				i += c.size();
			}
			if (i >= team_vs_size) {
				return true;
			}
			return false;
		}

		public int cSize(List<Camp> list) {
			int i = 0;
			for (Camp c : list) {
				i += c.size();
			}
			return i;
		}

		/**
		 * The matched camps leave the queue and their players become unconfirmed entries of a new
		 * PvPInfo. Each camp gets the match id, a confirmation prompt and a title with confirm and
		 * leave commands. The match then runs 15 seconds later.
		 */
		private void startTeamVTeam(List<Camp> cp1, List<Camp> cp2) {
			cClean(cp1);
			cClean(cp2);
			PvPInfo vs = new PvPInfo(PvPInfo.TYPE.team);
			for (Camp p1 : cp1) {
				for (long u : p1.uuids) {
					vs.putA(u, false);
				}
			}
			for (Camp p2 : cp2) {
				for (long u : p2.uuids) {
					vs.putB(u, false);
				}
			}
			vsinfo.put(vs.id, vs);
			for (Camp p1 : cp1) {
				p1.setVsid(vs.id);
				p1.sendSure(vs.id);
				p1.setIsQueue();
				vs.vslist_a.addAll(p1.uuids);
				p1.sendGameTitle(I18n.c("pk.vs.surein"), "vs:sure",
						I18n.c("pk.vs.exitvs"), "vs:pkexit");
			}
			for (Camp p2 : cp2) {
				p2.setVsid(vs.id);
				p2.sendSure(vs.id);
				p2.setIsQueue();
				vs.vslist_b.addAll(p2.uuids);
				p2.sendGameTitle(I18n.c("pk.vs.surein"), "vs:sure",
						I18n.c("pk.vs.exitvs"), "vs:pkexit");
			}
			TimerManager.scheduleManyOne(vs, 15, TimeUnit.SECONDS);
		}

		/**
		 * Offline players are removed from the queue. The rest are sorted by level ascending and
		 * neighbours are paired only within the same level/10 bracket. For example, levels 29 and
		 * 31 fall in brackets 2 and 3: 29 is skipped for this scan, stays queued, and 31 is put
		 * back at the front to try the next player.
		 */
		void oneToOne() {
			LinkedList<Camp> list = new LinkedList<Camp>();
			for (Camp c : oneVSone.values()) {
				if (PlayerService.isOnline(c.uuids.get(0))) {
					list.add(c);
				} else {
					oneVSone.remove(c.id);
				}
			}
			Collections.sort(list, new Comparator<Camp>() {
				@Override
				public int compare(Camp o1, Camp o2) {
					if (o1.getLv() > o2.getLv()) {
						return 1;
					}
					if (o1.getLv() < o2.getLv()) {
						return -1;
					}
					return 0;
				}
			});
			while (list.size() >= 2) {
				Camp p1 = list.poll();
				Camp p2 = list.poll();
				if (p1.getLv() / 10 != p2.getLv() / 10) {
					list.addFirst(p2);
					continue;
				}
				startOneVone(p1, p2);
			}
		}

		/**
		 * Same as the team start but with single camps: queue entries are removed by id, both
		 * players become unconfirmed entries, and the match runs after 15 seconds.
		 */
		void startOneVone(Camp p1, Camp p2) {
			oneVSone.remove(p1.id);
			oneVSone.remove(p2.id);

			PvPInfo vs = new PvPInfo(PvPInfo.TYPE.one);
			for (long u : p1.uuids) {
				vs.putA(u, false);
			}
			for (long u : p2.uuids) {
				vs.putB(u, false);
			}
			vsinfo.put(vs.id, vs);
			p1.setVsid(vs.id);
			p2.setVsid(vs.id);
			p1.sendSure(vs.id);
			p2.sendSure(vs.id);
			p1.setIsQueue();
			p2.setIsQueue();
			vs.vslist_a.addAll(p1.uuids);
			vs.vslist_b.addAll(p2.uuids);
			TimerManager.scheduleManyOne(vs, 15, TimeUnit.SECONDS);
			p1.sendGameTitle(I18n.c("pk.vs.surein"), "vs:sure",
					I18n.c("pk.vs.exitvs"), "vs:pkexit");
			p2.sendGameTitle(I18n.c("pk.vs.surein"), "vs:sure",
					I18n.c("pk.vs.exitvs"), "vs:pkexit");
		}

	}

	static {
		// Scheduled when the class is first initialized; the first scan runs after 60 seconds and
		// then every 60.
		try {
			TimerManager.scheduleMany(new ScanPvp(), 60, 60, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only clears the player's title; queue entries and flags are untouched.
	 */
	public static void cancel(long uuid) {
		SCGameTitle.canle(uuid);
	}

	/**
	 * 0 totals players in the one-on-one queue; any other value totals the team queue. Snapshots
	 * are summed, so the count is a moment's view.
	 */
	public static int size(int i) {
		int s = 0;
		if (i == 0) {
			for (Object obj : oneVSone.values().toArray()) {
				Camp c = (Camp) obj;
				s += c.size();
			}
			return s;
		} else {
			for (Object obj : teamVSteam.values().toArray()) {
				Camp c = (Camp) obj;
				s += c.size();
			}
		}
		return s;
	}
}
