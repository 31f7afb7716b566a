/*
 * Keeps per-instance lists of team-up postings, each keyed by a solo player's uuid or by a team
 * id. Players post with call, browse with list, apply with add and withdraw with removeCalled or
 * removeOne. The postings sit in one concurrent map per instance id, created lazily in the
 * platforms array. ScanPf is handed to TimerManager with a 30-second setting when the class loads,
 * and it drops postings that checkLevea rejects.
 */
package mmo.team;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import protocol.serverpackets.SCNotice;

public class PlatformServer {
	public static int timeout_time = 5 * 60 * 1000;
	/**
	 * Indexed by instance id, so ids must fall in 0..149.
	 */
	public static GConcurrentHashMap<Long,Platform>[] platforms = new GConcurrentHashMap[150];
	
	static {
		try {
			TimerManager.scheduleMany(new ScanPf(), 30, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static class Platform{
		/**
		 * A value above Integer.MAX_VALUE is taken as a player uuid, and a smaller one as a team
		 * id.
		 */
		private long tidOrUuid;
		private long creatTime;
		public int instId;
		public Platform(long tidOrUuid) {
			this.tidOrUuid = tidOrUuid;
			this.creatTime = System.currentTimeMillis();
		}
		/**
		 * True means drop the posting. That happens when it has expired (after five minutes,
		 * notifying the owner or team uuid), when it has five or more members, or when a solo
		 * owner has since joined a team.
		 */
		public boolean checkLevea() {
			if(timeout()){
				InstanceTemplate it = StaticData.getInstance(instId);
				if(tidOrUuid > Integer.MAX_VALUE){
					SCNotice.notice(tidOrUuid, I18n.c("platform.timeout",it.getName()));
				}else {
					Team t = TeamService.getTeamById((int)tidOrUuid);
					if(t!=null)
						SCNotice.notice(t.getUuid(), I18n.c("platform.timeout",it.getName()));
				}
				return true;
			}
			if(size() >= 5){
				return true;
			}
			if(tidOrUuid > Integer.MAX_VALUE){
				if(TeamService.isHaveTeam(tidOrUuid)){
					return true;
				}
			}
			return false;
		}
		
		public boolean timeout(){
			return System.currentTimeMillis() - creatTime > timeout_time;
		}
		
		/**
		 * A team whose team has gone counts 0, so checkLevea keeps it until it expires.
		 */
		public int size(){
			if(tidOrUuid < Integer.MAX_VALUE){
				Team t = TeamService.getTeamById((int)tidOrUuid);
				if(t == null)	
					return 0;
				return t.size();
			}
			return 1;
		}
		
		/**
		 * Writes into an object the caller has opened. A team posting that checkLevea rejects, or
		 * whose team has gone, writes nothing.
		 */
		public void disp(JsonUi ui){
			if(tidOrUuid <= Integer.MAX_VALUE){
				if (checkLevea()) {
					return;
				}
				Team t = TeamService.getTeamById((int)tidOrUuid);
				if(t == null)
					return ;
				JsonWriter jw = ui.getJsonWriter();
				jw.writeStringField("tid", String.valueOf(tidOrUuid));
				jw.writeArrayFieldStart("players");
				for(long onceuuid : t.getAllWithHeaderOnHead()){
					Player p = PlayerService.getPlayer(onceuuid);
					jw.writeObject("job",p.getJob(),"lv",p.getLv(),"sex",p.getSex(),
							"uuid",UUID.longToInt(p.getUuid()));
				}
				jw.writeEndArray();
				return ;
			}
			Player p = PlayerService.getPlayer(tidOrUuid);
			JsonWriter jw = ui.getJsonWriter();
			jw.writeStringField("tid", String.valueOf(tidOrUuid));
			jw.writeArrayFieldStart("players");
			jw.writeObject("job",p.getJob(),"lv",p.getLv(),"sex",p.getSex(),
					"uuid",UUID.longToInt(p.getUuid()));
			jw.writeEndArray();
		}
		
		/**
		 * A solo owner gets a message box whose accept (1) and decline (0) commands carry the
		 * applicant and instance id. A team posting instead refuses when the team is missing or
		 * full, and otherwise files a join application.
		 */
		public void request(long ruuid){
			if(tidOrUuid > Integer.MAX_VALUE){
				Player p = PlayerService.getPlayer(ruuid);
				SCNotice.msgBox(tidOrUuid,
						I18n.c("platform.gteammsg", p.getName(), p.getJobName(), p.getLv()),
						"platform:gteam:1:" + ruuid+":"+this.instId,"platform:gteam:0:" + ruuid+":"+this.instId);
			}else {
				Team t = TeamService.getTeamById((int)tidOrUuid);
				if(t==null){
					SCNotice.notice(ruuid, I18n.c("platform.dispnot"));
					return ;
				}
				if(t.size()>=5){
					SCNotice.notice(ruuid, I18n.c("platform.reqteamfull"));
					return ;
				}
				TeamService.applyJoinTeam(ruuid, t.getUuid());
			}
		}
		
		public boolean hasMy(long uuid){
			Team t = TeamService.getTeam(uuid);
			if(t!=null){
				if(t.getTeamID() == this.tidOrUuid)
					return true;
				return false;
			}
			if(uuid == this.tidOrUuid)
				return true;
			return false;
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls for the same slot share one map.
	 */
	public static synchronized GConcurrentHashMap<Long,Platform> getPlatform(int id){
		GConcurrentHashMap<Long,Platform> plat = platforms[id];
		if(plat != null)
			return plat;
		plat = new GConcurrentHashMap<Long,Platform>();
		platforms[id]=plat;
		return plat;
	}
	
	public static Platform getPlatform(long uuid){
		for(GConcurrentHashMap<Long,Platform> plat:platforms){
			if(plat==null)
				continue;
			Platform pf = plat.get(uuid);
			if(pf != null)
				return pf;
		}
		return null;
	}

	/**
	 * Sort order puts the caller's own posting first, then more members, then newest. Full
	 * postings are then removed and at most 20 are kept. flag is set before that removal, so a
	 * full posting of the caller's still counts.
	 */
	public static void list(final long uuid,int instId,JsonUi ui) {
		GConcurrentHashMap<Long, Platform> pfs = getPlatform(instId);
		List<Platform> list = new ArrayList<Platform>();
		Object[] objs = pfs.values().toArray();
		boolean flag = false;
		for(Object o:objs){
			Platform pf = (Platform)o;
			if(pf.hasMy(uuid))
				flag = true;
			list.add(pf);
		}
		Collections.sort(list, new Comparator<Platform>(){
			public int compare(Platform o1, Platform o2) {
				boolean m1 = o1.hasMy(uuid);
				boolean m2 = o2.hasMy(uuid);
				if(m1 != m2) return m1 ? -1 : 1;
				int s1 = o1.size();
				int s2 = o2.size();
				if(s1 == s2)
					return Long.compare(o2.creatTime, o1.creatTime);
				return Integer.compare(s2, s1);
			}
		});
		for(int i = list.size()-1;i>=0;i--){
			if(list.get(i).size()>=5)
				list.remove(i);
		}
		if(list.size() > 20){
			list.subList(20, list.size()).clear();
		}
		JsonWriter wt = ui.getJsonWriter();
		wt.writeStartObject();
		wt.writeNumberField("t", 1);
		if(flag)
			wt.writeNumberField("flag", 1);
		else {
			wt.writeNumberField("flag", 0);
		}
		wt.writeArrayFieldStart("teams");
		for (Platform pf : list) {
			wt.writeStartObject();
			pf.disp(ui);
			wt.writeEndObject();
		}
		wt.writeEndArray();
		wt.writeEndObject();
	}

	public static void add(final int id,long addpid,long uuid) {
		PlayerService.getPlayer(uuid);
		Team t = TeamService.getTeam(uuid);
		if(t!=null){
			TeamService.leaveTeam(uuid);
		}
		GConcurrentHashMap<Long, Platform> plat = getPlatform(id);
		Platform pf = plat.get(addpid);
		if(pf == null){
			SCNotice.notice(uuid, I18n.c("platform.dispnot"));
			return ;
		}
		// ok is computed before request, so the success notice reflects the posting's state at
		// application time.
		boolean ok = pf.tidOrUuid > Integer.MAX_VALUE || (pf.size() > 0 && pf.size() < 5);
		pf.request(uuid);
		removeOne(uuid);
		if(ok)
			SCNotice.notice(uuid, I18n.c("platform.reqsucc"));
	}
	
	/**
	 * Only a team's leader or a solo player at the instance's entry level may post. Any earlier
	 * posting by the caller or their team is replaced.
	 */
	public static void call(long uuid,int instId){
		Team t = TeamService.getTeam(uuid);
		if(t!=null&&t.getUuid() != uuid){
			SCNotice.notice(uuid, I18n.c("platform.needcap"));
			return ;
		}
		if(t!=null&&t.size()>=5){
			SCNotice.notice(uuid, I18n.c("platform.teamfull"));
			return ;
		}
		Player p = PlayerService.getPlayer(uuid);
		InstanceTemplate it = StaticData.getInstance(instId);
		if(it.getLevelin() > p.getLv()){
			SCNotice.notice(uuid, I18n.c("platform.notlv",it.getLevelin()));
			return ;
		}
		removeCalled(uuid);
		long tidOrUuid = uuid;
		if(t!=null){
			tidOrUuid = t.getTeamID();
		}
		Platform pf = new Platform(tidOrUuid);
		pf.instId = instId;
		getPlatform(instId).put(tidOrUuid,pf);
		SCNotice.notice(uuid, I18n.c("platform.addsuccess"));
	}
	
	/**
	 * The team posting is dropped from every instance, with a notice when that team had more than
	 * one member. The caller's own uuid posting is dropped too.
	 */
	public static void removeCalled(long uuid){
		Team t = TeamService.getTeam(uuid);
		long tid= -1;
		if(t!=null){
			tid = t.getTeamID();
		}
		for(GConcurrentHashMap<Long,Platform> pl : platforms){
			if(pl==null)
				continue;
			if(tid != -1){
				Platform ppf = pl.remove(tid);
				if(ppf!=null&&ppf.size() > 1){
					SCNotice.notice(uuid, I18n.c("platform.remove",StaticData.getInstance(ppf.instId).getName()));
				}
			}
			pl.remove(uuid);
		}
	}
	
	public static void removeOne(long uuid){
		for(GConcurrentHashMap<Long,Platform> pl : platforms){
			if(pl==null)
				continue;
			pl.remove(uuid);
		}
	}

	public static class ScanPf implements Runnable {
		@Override
		public void run() {
			try {
				for(GConcurrentHashMap<Long,Platform> pl : platforms){
					if(pl==null)
						continue;
					// The scan iterates over a copy of the keys while it removes entries. An
					// exception ends the current scan.
					Object[] oo = pl.keySet().toArray();
					for(Object p : oo){
						Long l = (Long)p;
						Platform pf = pl.get(l);
						if(pf!=null&&pf.checkLevea()){
							pl.remove(p);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
