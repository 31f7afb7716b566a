/*
 * Collects the player uuids of one PVP side, either a single player or a team. It sums their
 * levels to give an average and marks each member as queued. Member lists change under the
 * instance lock, while level lookups, flag updates and messages go through PlayerService and the
 * packet senders for each member.
 */
package mmo.pk;

import common.utils.I18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.team.Team;

import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;

class Camp{
	public List<Long> uuids = new ArrayList<Long>(5);
	private static volatile int id__ = 1;
	public long id;
	private int lv;
	public int type;
	public static int one = 0;
	public static int team = 1;
	public long uuid;
	public int teamId;
	public boolean hasFlag = false;// 是否带了旗子
	public Camp(){
		
	}
	/**
	 * The camp counts as full once its member count reaches PVPService.team_vs_size.
	 */
	public boolean isFull(){
		if(uuids.size()>=PVPService.team_vs_size){
			return true;
		}
		return false;
	}
	
	/**
	 * A single player is accepted only while the list is empty, because 1 - size drops below 1
	 * once any member exists. Level, queue flags and uuid are updated after the lock is released.
	 */
	public boolean addUuid(long u){
		this.type = one;
		synchronized (this) {
			if((1-uuids.size())<1){
				return false;
			}
			uuids.add(u);
		}
		Player p = PlayerService.getPlayer(u);
		lv+=p.getLv();
		setIsQueue();
		uuid = u;
		return true;
	}
	/**
	 * The whole set is added only if it fits the free slots. Example: team_vs_size 3 with two
	 * members gives 1 free slot, so a set of two is rejected and nothing is added.
	 */
	public boolean addUuid(Set<Long> u){
		this.type = team;
		synchronized (this) {
			if((PVPService.team_vs_size-uuids.size())<u.size()){
				return false;
			}
			uuids.addAll(u);
			for (long uu : u) {
				Player p = PlayerService.getPlayer(uu);
				lv+=p.getLv();
			}
		}
		
		setIsQueue();
		return true;
	}
	public int getHonor(){
		int i = 0;
		for (long u : uuids) {
			Player p = PlayerService.getPlayer(u);
			i+=p.getHonor();
		}
		return i;
	}
	/**
	 * Uses the same capacity check for a team's members. On false the camp is left unchanged.
	 */
	public boolean addTeam(Team t){
		this.type = team;
		List<Long> li = t.getAllWithHeaderOnHead();
		synchronized (this) {
			if(uuids.size()+li.size()>PVPService.team_vs_size){
				return false;
			}
			uuids.addAll(li);
			for (long uu : li) {
				Player p = PlayerService.getPlayer(uu);
				lv+=p.getLv();
			}
		}
		setIsQueue();
		
		return true;
	}
	public int getLv(){
		// Gives the integer average level. An empty camp divides by zero and throws
		// ArithmeticException.
		return lv/uuids.size();
	}
	public int size(){
		return uuids.size();
	}
	public void setVsid(int vsId){
		for (long u : uuids) {
			Player p = PlayerService.getPlayer(u);
			p.vsId = vsId;
		}
	}
	public void sendSure(int vsId){
		for (long u : uuids) {
			SCNotice.msgBox(u, I18n.c("pk.vs.in"), "vs:sure:"+vsId, "vs:pkexit");
		}
	}
	public void setIsQueue(){
		for (long u : uuids) {
			Player p = PlayerService.getPlayer(u);
			p.setIsQueue(true);
		}
	}
	/**
	 * Undoes setIsQueue and also resets each member's pvpcampId to 0.
	 */
	public void clearIsQueue(){
		for (long u : uuids) {
			Player p = PlayerService.getPlayer(u);
			p.setIsQueue(false);
			p.pvpcampId = 0;
		}
	}
	public void sendGameTitle(String ... strings){
		for (long u : uuids) {
			SCGameTitle.send(u, I18n.c("pk.vs.title"), strings);
		}
	}
}
