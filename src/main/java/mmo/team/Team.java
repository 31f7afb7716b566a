/*
 * Holds one party: a leader id, a list of TeamMember entries, level and size limits, and three
 * concurrent roll maps keyed by configId. Entries are typed 1 when their id equals the leader id
 * and 2 otherwise. The id-list constructors build the members, and only the four-argument one also
 * records each member's team id in TeamService.playerTeamHash. The query methods build new id
 * lists from the live member list, skip null entries, and filter by member type and, in the online
 * variants, by PlayerService.isOnline; getMember also deletes the null entries it meets.
 */
package mmo.team;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;

public class Team {

	
	private int maxCount;
	private int maxLv;
	private int minLv;
	private int instanceType;
	private int teamID;
	/**
	 * Leader id: the constructors give type 1 to the member whose id equals it, and
	 * getAllWithHeaderOnHead puts it first.
	 */
	private long uuid;
	/**
	 * Null until a constructor adds a first member or a list is passed in; getTeamList returns
	 * this live list, so changes made by callers change the team.
	 */
	private List<TeamMember> teamList;
	/**
	 * roll点结果<br>
	 * k1:configId<br>
	 * 	v1[0]:result<br>
	 * 	v1[1]:uuid<br>
	 */
	public  GConcurrentHashMap<Integer, long[]> roll = new GConcurrentHashMap<Integer, long[]>();
	/**
	 * roll的玩家列表<br>
	 * k1:configId<br>
	 */
	public GConcurrentHashMap<Integer, List<Long>> rollMember = new GConcurrentHashMap<Integer, List<Long>>();
	/**
	 * roll点以后的,存放已经roll了的玩家列表<br>
	 * k1:configId<br>
	 */
	public GConcurrentHashMap<Integer, List<Long>> roller = new GConcurrentHashMap<Integer, List<Long>>();
	private int itemMod =0;
	
	public int getItemMod() {
		return itemMod;
	}

	public void setItemMod(int itemMod) {
		this.itemMod = itemMod;
	}


	private int itemColor=1;
	
	
	public int getItemColor() {
		return itemColor;
	}

	public void setItemColor(int itemColor) {
		this.itemColor = itemColor;
	}

	/**
	 * Sets the limits and builds one member per id, in order; for uuid 7 and ids [7, 9] the list
	 * is (7, type 1), (9, type 2). Does not touch TeamService.playerTeamHash.
	 */
	public Team(int maxCount,int maxLv,int minLv,int instanceType,int teamID,long uuid,List<Long> tList){
		this.maxCount = maxCount;
		this.maxLv =  maxLv;
		this.minLv = minLv;
		this.instanceType = instanceType;
		this.teamID = teamID;
		this.uuid = uuid;
		for (int i = 0; i < tList.size(); i++) {
			long td = tList.get(i);
			int tp = 2;
			if (td == uuid) {
				tp = 1;
			}
			TeamMember tm = new TeamMember(td,tp);
			// The list is created only on the first id, so an empty tList leaves teamList null.
			if (teamList == null) {
				teamList = new ArrayList<TeamMember>();
			}
			teamList.add(tm);
			
		}
		
	}
	
	/**
	 * Builds members the same way as the first constructor, leaves maxCount, maxLv and minLv at 0,
	 * and also maps each member id to this teamID.
	 */
	public Team(int teamID,long uuid,List<Long> tList,int instanceType) {
		this.teamID = teamID;
		this.uuid = uuid;
		this.instanceType = instanceType;
		
		for (int i = 0; i < tList.size(); i++) {
			long td = tList.get(i);
			int tp = 2;
			if (td == uuid) {
				tp = 1;
			}
			TeamMember tm = new TeamMember(td,tp);
			if (teamList == null) {
				teamList = new ArrayList<TeamMember>();
			}
			teamList.add(tm);
			
			// put replaces any team id already stored for that player.
			TeamService.playerTeamHash.put(td, teamID);
		}
		
	}
	
	/**
	 * Uses the given list as is: no types are assigned, nothing is registered, and instanceType
	 * stays 0.
	 */
	public Team(int teamID,long uuid,List<TeamMember> teamList) {
		this.teamID = teamID;
		this.uuid = uuid;
		this.teamList = teamList;
	}
	/**
	 * TYPE 1 队长，2 普通队员
	 */
	public TeamMember getMember(long uuid){
		if (teamList == null || teamList.size()==0) {
			return null;
		}
		// Walks from the end, so removing a null entry mid-scan leaves the entries not yet checked
		// within reach; the first match found from the end is returned.
		for (int i = teamList.size()-1; i >= 0; i--) {
			TeamMember tm = teamList.get(i);
			if (tm==null) {
				teamList.remove(tm);
				continue;
			}
			if (tm.getUuid() == uuid) {
				return tm;
			}
		}
		return null;
		
	}
	
	public List<Long> getTeamListOnLineNoHeader(){
		
		List<Long> list = new ArrayList<Long>();
		List<TeamMember> l = getTeamList();
		if (l == null || l.size() == 0) {
			return list;
		}
		for (int i = 0; i < l.size(); i++) {
			TeamMember tm = l.get(i);
			if (tm == null) {
				continue;
			}
			// Only type 2 qualifies, so the leader is left out even when online.
			if (PlayerService.isOnline(tm.getUuid())&&tm.getType() == 2) {
				list.add(tm.getUuid());
			}
		}
		return list;
	}
	
	/**
	 * Returns every online member, leader included, in list order.
	 */
	public List<Long> getTeamListOnLine(){
		
		List<Long> list = new ArrayList<Long>();
		List<TeamMember> l = getTeamList();
		if (l == null || l.size() == 0) {
			return list;
		}
		for (int i = 0; i < l.size(); i++) {
			TeamMember tm = l.get(i);
			if (tm == null) {
				continue;
			}
			if (PlayerService.isOnline(tm.getUuid())) {
				list.add(tm.getUuid());
			}
		}
		return list;
	}
	
	
	public List<TeamMember> getTeamList() {
		return teamList;
	}
	
	/**
	 * Counts every entry, including null ones that getMember has not yet removed.
	 */
	public int size(){
		return teamList.size();
	}

	/**
	 * Returns the leader id first, then each member not of type 1, online or not; for uuid 7 and
	 * members (9,2), (7,1), (5,2) the result is [7, 9, 5].
	 */
	public List<Long> getAllWithHeaderOnHead() {
		List<Long> list = new ArrayList<Long>();
		List<TeamMember> l = getTeamList();
		if (l == null || l.size() == 0) {
			return list;
		}
		// Taken from the uuid field, so it is added even if no type 1 member carries that id.
		list.add(uuid);
		for (int i = 0; i < l.size(); i++) {
			TeamMember tm = l.get(i);
			if (tm == null) {
				continue;
			}
			if(tm.getType() != 1)
				list.add(tm.getUuid());
		}
		return list;
	}
	
	public List<Long> getTeamListNoHeader(){
		
		List<Long> list = new ArrayList<Long>();
		List<TeamMember> l = getTeamList();
		if (l == null || l.size() == 0) {
			return list;
		}
		for (int i = 0; i < l.size(); i++) {
			TeamMember tm = l.get(i);
			if (tm == null) {
				continue;
			}
			// Returns members of type 2, whether or not they are online.
			if (tm.getType() == 2) {
				list.add(tm.getUuid());
			}
		}
		return list;
	}

	public void setTeamList(List<TeamMember> teamList) {
		this.teamList = teamList;
	}

	public int getTeamID() {
		return teamID;
	}

	public void setTeamID(int teamID) {
		this.teamID = teamID;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxLv() {
		return maxLv;
	}

	public void setMaxLv(int maxLv) {
		this.maxLv = maxLv;
	}

	public int getMinLv() {
		return minLv;
	}

	public void setMinLv(int minLv) {
		this.minLv = minLv;
	}

	public int getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(int instanceType) {
		this.instanceType = instanceType;
	}
	
	
}
