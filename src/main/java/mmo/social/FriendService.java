/*
 * Keeps each player's single list of social entries, where type 0 marks a friend, 1 a stranger and
 * 2 a blacklisted player, and adds, removes, filters, sorts and sends these entries. The add and
 * delete paths look up the list through PlayerService.getPlayerDTO(uuid).getFriends() and change
 * it in place. getFriendByType is the common read path: it removes entries whose target is
 * deleted, keeps one type, and sorts with comparator. isInGoodOrStranger decides whether an add
 * call is a duplicate or a move between the friend and stranger lists. Results go back to the
 * client as notices, system chat messages or full list packets.
 */
package mmo.social;

import common.filterword.DFA;
import common.utils.GameLogs;
import common.utils.I18n;

import engine.db.ListDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import mmo.PlayerDTO;
import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CFriendsEvn;
import mmo.actor.AbstractNpc;
import mmo.actor.Actor;
import mmo.actor.Gate;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.map.MapService;
import mmo.map.room.Room;
import mmo.task.TaskService;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCSocial;

public class FriendService {

	/**
	 * Puts online targets before offline ones, and within each group sorts higher level first. For
	 * example, an online level-30 target comes before an offline level-60 one. When both are
	 * online, level 40 comes before level 35, and equal levels compare as 0. The level is read
	 * from the player cache of each target.
	 */
	public static Comparator<FriendBean> comparator = new Comparator<FriendBean>() {
		@Override
		public int compare(FriendBean fb1, FriendBean fb2) {
			long uuidI = fb1.getTargetUuid();
			long uuidII = fb2.getTargetUuid();
			int lv1 = PlayerService.getUuidToPCache(uuidI).getLv();
			int lv2 = PlayerService.getUuidToPCache(uuidII).getLv();
			boolean flagI = PlayerService.isOnline(uuidI);
			boolean flagII = PlayerService.isOnline(uuidII);
			if (flagI && flagII) {
				if (lv1 > lv2) {
					return -1;
				} else {
					return lv1 < lv2 ? 1 : 0;
				}
			}else if(flagI == true && flagII == false){
				return -1;
		   }else if(flagI == false && flagII == true){
			   return 1;
		   }else if(flagI == false && flagII == false){
			   if(lv1 > lv2){
		        	return -1;
		        }else{
		        	return lv1 < lv2 ? 1 : 0;
		        }
		    }
			return -1;
		}

	};
	/**
	 * 按等级从高到低排列玩家
	 * */
	public static Comparator<Player> sortByaroudplayer = new Comparator<Player>() {
		@Override
		public int compare(Player p1,Player p2){
			int lv1 = p1.getLv();
			int lv2 = p2.getLv();
			if(lv1>lv2){
				return -1;
			}else{
				return 1;
			}
		}
	} ;

	/**
	 * 根据玩家的uuid查找出这个玩家的friendbeanlist
	 * 
	 * @param uuid
	 * @return
	 */
	private static ListDTO<FriendBean> getFriendBeanList(long uuid) {
		PlayerDTO dto = PlayerService.getPlayerDTO(uuid);
		return dto.getFriends();
	}

	/**
	 * 判断uuidII是否在uuidI的玩家好友列表里
	 * 
	 * @param uuidI
	 * @param uuidII
	 * @return
	 */
	public static boolean isInFriendList(long uuidI, long uuidII) {
		// Checks only entries of type 0 and does not remove entries of deleted players, unlike
		// getFriendByType.
		ListDTO<FriendBean> myFriendList = getFriendBeanList(uuidI);
		if (myFriendList == null || myFriendList.size() == 0) {
			return false;
		} else {
			for (int i = 0; i < myFriendList.size(); i++) {
				if (myFriendList.get(i).getTargetUuid() == uuidII
						&& myFriendList.get(i).getType() == 0) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 判断uuidII是否在uuidI的玩家好友列表或者陌生人名单里
	 * 
	 * @param uuidI
	 * @param uuidII
	 * @return
	 */
	public static boolean isInFriendOrStranger(long uuidI, long uuidII) {
		ListDTO<FriendBean> myFriendList = getFriendBeanList(uuidI);
		if (myFriendList == null || myFriendList.size() == 0) {
			return false;
		} else {
			for (int i = 0; i < myFriendList.size(); i++) {
				// Type 1 entries count here as well as type 0, so a target on the stranger list
				// also returns true.
				if (myFriendList.get(i).getTargetUuid() == uuidII
						&& (myFriendList.get(i).getType() == 0 || myFriendList
								.get(i).getType() == 1)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 用户uuid添加一名好友
	 * 
	 * @param uuid
	 * @param targetUuid
	 */
	public static int addFriendByUuid(long uuid, long targetUuid, int type) {
		// The target's name must exist, the target must differ from the caller, and the target
		// must not be deleted, before the player's list is read.
		String targetName = PlayerService.getPlayerName(targetUuid);
		if (targetName == null || targetName.trim().length() == 0) {
			SCNotice.notice(uuid, I18n.c("friend.notice.tip12"));
			return -1;
		}
		if (uuid == targetUuid) {
			SCNotice.notice(uuid, I18n.c("friend.notice.tip02"));
			return -1;
		}
		// 玩家已经被删除
		if (PlayerService.isDelStatus(targetUuid)) {
			SCNotice.notice(uuid, I18n.c("friend.notice.target_del"));
			return -1;
		}
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<FriendBean> friendList = playerDTO.getFriends();
		// 黑名单处理
		if (type == 2) {
			if (isInBlackList(uuid, targetUuid)) {
				SCNotice.notice(uuid, I18n.c("friend.notice.tip18", targetName,
						I18n.c("friend.notice.tip21")));
				return 0;
			}
		}
		// 好友列表/陌生人的检测
		else {
			// isInGoodOrStranger skips type 2 entries. So contain is 0 or 1 for a friend or
			// stranger entry, -1 for an empty list, and -2 when no match is found.
			int contain = isInGoodOrStranger(uuid, targetUuid);
			if (contain >= 0) {
				// 已经存在此好友/陌生人名单中
				if (contain == type) {
					SCNotice.notice(uuid, I18n.c("friend.notice.tip18", targetName,
							contain == 0 ? I18n.c("friend.notice.tip19") : contain == 1 ? I18n.c("friend.notice.tip20") : contain == 2 ? I18n.c("friend.notice.tip21") : I18n.c("friend.notice.tip22")));
					return 0;
				}
				// 好友/陌生人之间转换，先从原列表删除
				else if ((type == 1 || type == 0)
						&& (contain == 0 || contain == 1)) {
					FriendService.delFriendByUuid(uuid, targetUuid, contain);
				}
			}
		}

		// 数量统计
		int size = 0;
		// The count runs after any move, so it covers only entries of the requested type. Other
		// types do not use up this limit.
		for(FriendBean bean : friendList.getList()){
			if(bean.getType() == type){
				size ++;
			}
		}

		long nowTime = 0;
		FriendBean friendBean = null;
		switch (type) {
		// 加好友
		case 0:
			// 判断此玩家的好友是否已经满
			if (size >= 50) {
				SCNotice.notice(uuid, I18n.c("friend.notice.tip01"));
				return -1;
			} else {
				nowTime = System.currentTimeMillis();
				friendBean = new FriendBean(uuid, targetUuid, nowTime, 0);
				friendList.add(friendBean);
				// 发信息给被加好友的人
				SCChat.sendSystemMsg(targetUuid,
						I18n.c("friend.addfriend.target",PlayerService.getPlayerName(uuid)));
				SCChat.sendSystemMsg(uuid, I18n.c("friend.addfriend.me",PlayerService.getPlayerName(targetUuid)));
				// 成就检查
				Evn evn = new Evn();
				// Adding a friend messages both players and fires the CFriendsEvn achievement
				// check for the caller only.
				AchievementService.runCompleteEvn(uuid, evn, CFriendsEvn.key);
				GameLogs.logs(13, "addfriend", uuid, targetUuid);
				SCNotice.notice(uuid, I18n.c("friend.notice.tip04", targetName));
			}
			break;
		// 黑名单
		case 2:
			if (size >= 50) {
				SCNotice.notice(uuid, I18n.c("friend.notice.tip05"));
				return -1;
			} else {
				nowTime = System.currentTimeMillis();
				friendBean = new FriendBean(uuid, targetUuid, nowTime, 2);
				friendList.add(friendBean);
				GameLogs.logs(13, "addBlackList", uuid, targetUuid);
				SCNotice.notice(uuid, I18n.c("friend.notice.tip08", targetName));
			}
			break;
		// Type 1 and any other type reach this branch and add no entry here, but the method still
		// returns 1 below.
		default:
			break;
		}

		return 1;
	}

	/**
	 * 陌生人加
	 * @param uuid
	 * @param targetUUId
	 * @return 0:已存在列表   
	 * 			1:添加成功
	 * 			-1:添加失败(自己对自己;名字无效)
	 * 			
	 */
	public static int addStanger(long uuid,long targetUUId){
		if(uuid == -1 || targetUUId == -1){
			return -1;
		}
		
		// getFriendByType returns the strangers sorted by comparator, so the last element is the
		// offline, lowest-level stranger when one exists.
		List<FriendBean> list = getFriendByType(uuid, 1);
		if(uuid == targetUUId)return -1;
		//存在，不重复添加
		int contain = isInGoodOrStranger(uuid, targetUUId);
		// A target that is already a friend is not added as a stranger; 0 is returned just as for
		// an existing stranger.
		if(contain == 1 || contain == 0){
			return 0;
		}
		FriendBean fb = new FriendBean(uuid, targetUUId,System.currentTimeMillis(), 1);
		ListDTO<FriendBean> friendList = PlayerService.getPlayerDTO(uuid).getFriends();
		// When 50 strangers are listed, the last one in sorted order is removed to make room, so
		// the stranger count stays at 50.
		if(list.size() >= 50){
			friendList.remove(list.get(list.size() - 1));
		}
		friendList.add(fb);
		return 1;
	}
	
	private static boolean isStranger(long uuid,long targetUUId){
		List<FriendBean> friendList = getFriendByType(uuid, 1);
		for(FriendBean friendBean : friendList){
			if(friendBean.getUuid() == targetUUId){
				return false;
			}
		}
		return true;
	}
	
	private static boolean isFriend(long uuid,long targetUUId){
		List<FriendBean> friendList = getFriendByType(uuid, 0);
		for(FriendBean friendBean : friendList){
			if(friendBean.getTargetUuid() == targetUUId){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 用户uuid添加一名好友
	 * 
	 * @param uuid
	 * @param playerName
	 */
	public static int addFriendByName(long uuid, String playerName, int type) {
		// A non-negative result from DFA.findWord rejects the name before any lookup.
		int rc = DFA.findWord(playerName);
		if(rc >= 0){
			SCNotice.notice(uuid, I18n.c("friend.notice.tip09"));
			return -1;
		}
		if (playerName == null || playerName.trim().equals("")) {
			SCNotice.notice(uuid, I18n.c("friend.notice.tip10"));
			return -1;
		}
		// The length counts characters after trimming: "abcdefg" (7) is refused, "abcdef" (6) goes
		// on.
		if (playerName.trim().length() > 6){
			SCNotice.notice(uuid, I18n.c("friend.notice.tip11"));
			return -1;
		}
		
		// A result of zero or below means no player has this name.
		long targetUuid = PlayerService.getUuidByName(playerName);
		if (targetUuid <= 0) {
			SCNotice.notice(uuid, I18n.c("friend.notice.tip12"));
			return -1;
		}
		if (uuid == targetUuid) {
			SCNotice.notice(uuid, I18n.c("friend.notice.tip02"));
			return -1;
		}
		// addFriendByUuid repeats the self check and then applies all type-specific rules.
		return addFriendByUuid(uuid, targetUuid, type);
	}

	/**
	 * 根据type删除:好友/黑名单/陌生人名单
	 * 
	 * @param uuid
	 * @param targetUuid
	 */
	public static void delFriendByUuid(long uuid, long targetUuid, int type) {

		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<FriendBean> friendList = playerDTO.getFriends();
		FriendBean fb = null;
		long temp = 0;
		// When getPlayer returns null for the target, only a notice is sent and the entry stays in
		// the list.
		Player tplayer = PlayerService.getPlayer(targetUuid);
		if (tplayer == null) {
			SCNotice.notice(uuid, I18n.c("team.notice.nopitch"));
			return;
		}
		String targetName = PlayerService.getPlayerName(targetUuid);

		// Only the first entry that matches both target and type is removed. The immediate return
		// means the shifted indices after remove are never read.
		for (int i = 0; i < friendList.size(); i++) {
			fb = friendList.get(i);
			temp = fb.getTargetUuid();
			if (temp == targetUuid && type == fb.getType()) {
				friendList.remove(i);
				if(type == 0){
					SCNotice.notice(uuid, I18n.c("friend.notice.tip13", targetName));
				}
				if(type == 2){
					SCNotice.notice(uuid, I18n.c("friend.notice.tip14", targetName));
				}
				if(type == 1){
					SCNotice.notice(uuid, I18n.c("friend.notice.tip23", targetName));
				}
				GameLogs.logs(13, "delOneFromPlayerDTO", uuid, targetUuid);
				return;
			}

		}
	}

	/**
	 * 根据type删除:好友/黑名单/陌生人名单(根据名字)
	 * 
	 * @param uuid
	 * @param playerName
	 */
	public static void delFriendByName(long uuid, String playerName, int type) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<FriendBean> friendList = playerDTO.getFriends();
		long targetUuid = PlayerService.getUuidByName(playerName);
		if (targetUuid <= 0) {
			SCNotice.notice(uuid, I18n.c("friend.notice.tip15"));
			return;
		}

		FriendBean fb = null;
		long temp = 0;
		// Same match rule as delFriendByUuid, but the target is found by name, and one tip16
		// notice is used for every type.
		for (int i = 0; i < friendList.size(); i++) {
			fb = friendList.get(i);
			temp = fb.getTargetUuid();
			if (temp == targetUuid && type == fb.getType()) {
				friendList.remove(i);
				SCNotice.notice(uuid, I18n.c("friend.notice.tip16", playerName));
				GameLogs.logs(13, "delfriendByName", uuid, targetUuid);
				return;
			}
		}
	}

	/**
	 * 删除某玩家的所有好友
	 * 
	 * @param uuid
	 */
	public static void delPlayerAllFriend(long uuid) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<FriendBean> friendList = playerDTO.getFriends();
		// Clears entries of all three types, not only friends.
		friendList.clear();
	}

	/**
	 * 根据玩家编号获取他的Player对象
	 * 
	 * @param uuid
	 * @return
	 */
	public static Player getPlayerByUuid(long uuid) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		return playerDTO.getPlayer();
	}

	/**
	 * 得到玩家的所有好友列表
	 * @param uuid
	 * @return
	 */
	public static List<FriendBean> getPlayerFriend(long uuid) {
		List<FriendBean> getFriendList = new ArrayList<FriendBean>();
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<FriendBean> friendList = playerDTO.getFriends();
		if (friendList == null || friendList.size() == 0) {
			return getFriendList;
		} else {
			FriendBean fb = null;
			// Walking from the end lets remove(i) drop an entry without shifting the indices still
			// to be visited. The result comes out in reverse stored order.
			for (int i = friendList.size()-1; i >= 0; i--) {
				fb = friendList.get(i);
				if(fb.getTargetUuid() != uuid ){
					PlayerCache cache = PlayerService.getUuidToPCache(fb.getTargetUuid());
					// A missing cache entry or status 1 counts as a deleted player, so that entry
					// is removed from the list instead of being returned. The returned list mixes
					// all types.
					if (cache != null
							&& cache.getStatus() != 1) {
						getFriendList.add(fb);
					}else{//角色已删除
						friendList.remove(i);
					}
				}
			}
			return getFriendList;
		}
	}

	/**
	 * 附近的NPC和传送门
	 * 
	 * @param uuid
	 * @return
	 */
	public static List<AbstractNpc> getAroundNpc(long uuid) {
		List<AbstractNpc> aList = new ArrayList<AbstractNpc>();
		Player player = PlayerService.getPlayer(uuid);
		Actor.ActorSceneAttribute att = player.getSceneAttribute();
		Room room = att.getRoom();
		Map<Long, AbstractNpc> mp = room.getNpcsToMap();
		for (Map.Entry<Long, AbstractNpc> e : mp.entrySet()) {
			// Only Npc and Gate instances are kept; other AbstractNpc kinds in the room are
			// skipped.
			if ((e.getValue() instanceof Npc) || (e.getValue() instanceof Gate)) {
				aList.add(e.getValue());
			}
		}
		// Collections.sort is stable, so gates move to the front while the rest keep the map's
		// iteration order.
		Collections.sort(aList, comparatorI);
		return aList;
	}

	/**
	 * Gates come before other NPCs. No other key orders the
	 * list.
	 */
	public static Comparator<AbstractNpc> comparatorI = new Comparator<AbstractNpc>() {

		@Override
		public int compare(AbstractNpc a1, AbstractNpc a2) {
			// Returning 0 for two gates or two non-gates gives no order within a group.
			if (a2 instanceof Gate) {
				return a1 instanceof Gate ? 0 : 1;
			} else {
				return a1 instanceof Gate ? -1 : 0;
			}
		}
	};

	public static int getNpcType(long uuid, long npcId) {
		// npcId is narrowed to int, so only its low 32 bits reach TaskService.
		return TaskService.getNpcState(uuid, (int) npcId);
	}

	/**
	 * 管理好友直接添加
	 * 
	 * @param uuid
	 * @param targetUuid
	 */
	@Deprecated
	public static int addFriendByUuidToMaster(long uuid,long targetUuid) {

		String targetName = PlayerService.getPlayerName(targetUuid);
		if (targetName == null || targetName.trim().length() == 0) {
			return -1;
		}

		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<FriendBean> friendList = playerDTO.getFriends();
		// This limit counts all entries of every type, unlike addFriendByUuid, which counts only
		// friends.
		if (friendList.size() >= 50) {
			return -1;
		}
		// 状态判断
		int contain = isInGoodOrStranger(uuid, targetUuid);
		// Only an existing friend entry gives 0 here. A stranger entry is removed and replaced by
		// a friend entry, and a missing target is simply added.
		if (contain >= 0) {
			// 已经存在此好友名单中
			if (contain == 0) {
				SCNotice.notice(uuid, I18n.c("friend.notice.tip18", targetName,
						contain == 0 ? I18n.c("social.friendlist") : contain == 1 ? I18n.c("social.stringerlist") : contain == 2 ? I18n.c("social.blacklist") : I18n.c("social.foelist")));
				return 0;
			}
			// 陌生人转为好友，从陌生人列表删除
			else if (contain == 1) {
				FriendService.delFriendByUuid(uuid, targetUuid, contain);
			}
		}
		long nowTime = System.currentTimeMillis();
		FriendBean friendBean = new FriendBean(uuid, targetUuid, nowTime, 0);
		friendList.add(friendBean);
		GameLogs.logs(13, "addfriendByMaster", uuid, targetUuid);
		return 1;
	}

	/**
	 * 好友/陌生人/黑名单列表(不包含已被删除的) uuid:玩家id type:0:好友 1:陌生人 2:黑名单
	 * 
	 * @param uuid
	 * @return
	 */
	public static List<FriendBean> getFriendByType(long uuid, int type) {

		ListDTO<FriendBean> friends = getFriendBeanList(uuid);
		List<FriendBean> friendList = new ArrayList<FriendBean>();
		if (friends == null || friends.size() == 0) {
			return friendList;
		} else {
			// Walking backwards keeps removal safe. Entries whose target is the owner are skipped
			// entirely.
			for (int i = friends.size()-1; i >=0; i--) {
				// An entry whose target is deleted is removed from the list returned by
				// getFriends, whatever type was asked for.
				if (friends.get(i).getTargetUuid() != uuid) {
					if (PlayerService.isDelStatus(friends.get(i)
							.getTargetUuid())) {
						friends.remove(i);
						continue;
					}

					if (friends.get(i).getType() == type) {
						friendList.add(friends.get(i));
					}
				}
			}
			// The sort makes the list order for the client and the eviction choice in addStanger.
			Collections.sort(friendList, comparator);
			return friendList;
		}

	}

	/**
	 * 判断targetUUid是否在uuid的黑名单里
	 * 
	 * @param uuid
	 * @param targetUUid
	 * @return
	 */
	public static boolean isInBlackList(long uuid, long targetUUid) {
		List<FriendBean> friendList = getFriendByType(uuid, 2);
		for (FriendBean fb : friendList) {
			if (fb.getTargetUuid() == targetUUid) {
				return true;
			}
		}
		return false;
	}

	public static void s2cFriendList(long uuid) {
		List<FriendBean> friendList = getFriendByType(uuid, 0);
		SCSocial.sendC(friendList, uuid, 0);
	}

	public static void s2cStrangerList(long uuid) {
		List<FriendBean> strangerList = getFriendByType(uuid, 1);
		SCSocial.sendC(strangerList, uuid, 1);
	}

	public static void s2cBlackList(long uuid) {
		List<FriendBean> blackList = getFriendByType(uuid, 2);
		SCSocial.sendC(blackList, uuid, 2);
	}

	/**
	 * 提醒在线好友玩家上线
	 */
	public static void remindFriendLogin(long uuid) {
		// Every player returned by MapService is scanned, and each one's list is checked for a
		// friend entry that points at the player who logged in.
		List<Player> allplayers = MapService.getAllPlayerByMap();
		for (Player player : allplayers) {
			if(player == null){
				continue;
			}
			ListDTO<FriendBean> friendBeanList = PlayerService.getPlayerDTO(player.getUuid()).getFriends();
			for (int i = 0; i < friendBeanList.size(); i++) {
				FriendBean friend = friendBeanList.get(i);
				if (friend.getTargetUuid() == uuid
						&& friend.getType() == 0) {
					// The message goes to the owner of the matching entry, the friend who had this
					// player listed.
					SCChat.sendSystemMsg(friend.getUuid(),
							I18n.c("friend.notice.tip17",PlayerService.getPlayerName(uuid)));
				}
			}
		}
	}
	
	/**
	 * 得到两人的好友和陌生人关系
	 * @param uuid
	 * @param targetUid
	 * 
	 * @return -2:两者没有好友/陌生人关系 
	 * 			-1:uuid没有好友列表 
	 * 			其他:关系类型(0:好友 1:陌生人)
	 */
	public static int isInGoodOrStranger(long uuid,long targetUid){
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<FriendBean> friendList = playerDTO.getFriends();
		// An empty or null list returns -1 at once; a non-empty list with no matching friend or
		// stranger entry returns -2.
		if(friendList != null && friendList.size() > 0){
			boolean flag = false;
			for(FriendBean bean : friendList.getList()){
				if(bean.getTargetUuid() == targetUid){
					// A blacklist entry for the target is passed over and the scan goes on, so a
					// later friend or stranger entry for the same target can still be returned.
					flag = bean.getType() != 2;
					if(flag)
						return bean.getType();
				}
			}
		}else{
			return -1;
		}
		return -2;
	}
	
	/**
	 * 按名字添加陌生人
	 *   @param uuid 
	 *   @param name
	 */
	public static void addStrangerByName(long uuid,String name){
		long foeuuid = PlayerService.getUuidByName(name);
		// Only 0 is treated as a failed name lookup here.
		if(foeuuid == 0){
			return;
		}
		int result = FriendService.addStanger(uuid, foeuuid);
		// The stranger list is sent again only when a new entry was added, not when the target was
		// already listed or the call failed.
		if(result == 1){
			FriendService.s2cStrangerList(uuid);
		}
	}
}
