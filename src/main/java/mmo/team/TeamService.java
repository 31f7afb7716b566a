/*
 * Keeps party state in two shared static maps, teamHash (team id to Team) and playerTeamHash
 * (player id to team id), and every per-player lookup goes through the second map into the first.
 * Accepted applications or invitations create a team or add to one, writing both maps together.
 * Kicks, leaves and dismissals remove entries, and logout and login hand leadership to an online
 * member. Loot dropped near a team is either handed to a random eligible member or opened as a
 * roll. Each member then answers through demand or cancel, and distribution awards the item once
 * all have answered. Most state changes are followed by client packets, notices and chat lines to
 * the online members.
 */
package mmo.team;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.GameLogs;
import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.activity.ChuangGong;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.battlefield.KillAllService;
import mmo.battlefield.MiracleService;
import mmo.battlefield.ProtectService;
import mmo.dao.PlayerCache;
import mmo.exchange.ExchangeService;
import mmo.function.Evn;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.marry.MarryService;
import mmo.pk.AutoPkSet;
import mmo.pk.PVPService;
import mmo.social.FriendService;
import mmo.task.TaskService;
import mmo.utils.Def;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCDelTeamMember;
import protocol.serverpackets.SCMsgBox;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCTeamCap;
import protocol.serverpackets.SCTeamMembers;
import protocol.serverpackets.SCTeams;

/**
 * All state and methods are static, so every caller shares the same two maps and counters; the
 * maps are GConcurrentHashMap instances, but the per-team member lists and roll maps are changed
 * without locking here.
 */
public class TeamService {
	// 队伍列表<teamId, Team>
	public static Map<Integer, Team> teamHash = new GConcurrentHashMap<Integer, Team>();
	/**
	 * Source of roll ids for team.roll, team.rollMember and team.roller; getAndIncrement makes the
	 * first id 0.
	 */
	private static AtomicInteger ROLL_UUID = new AtomicInteger();
	// PlayerHash<uuid,teamId>
	public static Map<Long, Integer> playerTeamHash = new GConcurrentHashMap<Long, Integer>();
	/**
	 * incrementAndGet hands out team ids starting at 1.
	 */
	public static AtomicInteger teamID = new AtomicInteger();

	/**
	 * Returns the leader id stored on the player's team, or 0 when the player has no team; same
	 * result as getHeaderTeamUuid.
	 */
	public static long getHeader(long uuid) {
		Team team = getTeam(uuid);
		if (team == null)
			return 0;
		return team.getUuid();
	}

	/**
	 * 取队伍允许范围
	 * 
	 * @param lv
	 *            当前等级
	 * @return int[最低等级, 最高等级]
	 */
	public static int[] getMaxMinLv(int lv, int sLv) {
		// Number of level bands from sLv up to 60, by integer division. For example, with sLv 0
		// and a limit of 9, size is 60/9+1 = 7 and temp below is 10.
		int size = (60 - sLv) / Def.team_lv_limit + 1;
		int[] result = new int[size];
		int t = sLv;
		// Band width is the limit plus one, so each band covers limit+1 levels.
		int temp = Def.team_lv_limit + 1;
		for (int i = 0; i < result.length; i++) {
			// Each entry is the exclusive upper bound of a band. With the example above this gives
			// 10, 20, 30, 40, 50, 60, 70.
			result[i] = (t + temp);
			t += temp;
		}
		int[] rc = new int[2];
		for (int i = 0; i < result.length; i++) {
			// Bands whose exclusive top is at or below lv are skipped, so the first band
			// containing lv is chosen. lv 25 picks the bound 30 and gives rc {20, 29}.
			if (lv >= result[i])
				continue;
			rc[0] = result[i] - temp;
			rc[1] = result[i] - 1;
			// The top is capped at 60. If capping leaves the band narrower than one width, the
			// bottom is pushed down one band. lv 65 picks 70, giving {60, 69}, which is capped to
			// {60, 60} and then widened to {50, 60}.
			if (rc[1] >= 60) {
				rc[1] = 60;
				if (rc[1] - rc[0] < temp)
					rc[0] = rc[0] - temp;
			}
			break;
		}
		// Also raises the top to 60 when the next band would pass 60. lv 55 gives {50, 59}, and
		// since 59+10 > 60 it becomes {50, 60}. When lv is at or above every bound, no band is
		// picked and the result stays {0, 0}.
		if (rc[1] + temp > 60)
			rc[1] = 60;
		return rc;
	}

	/**
	 * 是否是组队首领
	 * 
	 * @param uuid
	 * @return
	 */
	public static boolean isHeader(long uuid) {
		// Compares the player with the leader id of their team; a player without a team gets 0
		// back and so is not a leader unless their own id is 0.
		long header = getHeaderTeamUuid(uuid);
		if (header == uuid)
			return true;
		return false;
	}

	/**
	 * 取队伍队长的uuid
	 * 
	 * @param uuid
	 * @return
	 */
	public static long getHeaderTeamUuid(long uuid) {
		Team team = getTeam(uuid);
		if (team == null)
			return 0;
		return team.getUuid();
	}

	public static boolean isHaveTeam(long uuid) {
		// Only checks the map key; the team itself may already be gone, which getTeam handles.
		if (playerTeamHash.containsKey(uuid))
			return true;
		return false;
	}

	/**
	 * 根据玩家id取队伍
	 * 
	 * @param uuid
	 * @return
	 */
	public static Team getTeam(long uuid) {
		if (!isHaveTeam(uuid))
			return null;
		// The team id comes from the player map and is then resolved in teamHash.
		Integer teamId = playerTeamHash.get(uuid);
		// 先拿到对应的队伍
		Team team = teamHash.get(teamId);
		// A player entry pointing at a removed team is dropped here, so a lookup can also clean up
		// stale membership left behind by dismissals.
		if (team == null)
			playerTeamHash.remove(uuid);
		return team;
	}

	/**
	 * 根据队伍ID取队伍
	 * 
	 * @param teamId
	 * @return
	 */
	public static Team getTeamById(int teamId) {
		return teamHash.get(teamId);
	}

	/**
	 * 取队伍在线成员
	 * 
	 * @param uuid
	 * @return
	 */
	public static List<Long> getTeamListOnLine(long uuid) {
		List<Long> tempList = new ArrayList<Long>();
		Team team = getTeam(uuid);
		if (team == null)
			return tempList;
		// Hands back the team's own list rather than the empty list built above.
		return team.getTeamListOnLine();
	}

	/**
	 * 取不包括自己的组员列表
	 * 
	 * @param uuid
	 * @return
	 */
	public static List<Long> getList(long uuid) {
		List<Long> resultList = new ArrayList<Long>();
		Team team = getTeam(uuid);
		if (team == null)
			return resultList;
		// Unboxing each Long for the != test compares values, not references.
		List<Long> allList = team.getAllWithHeaderOnHead();
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i) != uuid)
				resultList.add(allList.get(i));
		}
		return resultList;
	}

	/**
	 * 取队伍在线成员 不包括队长
	 * 
	 * @param uuid
	 * @return
	 */
	public static List<Long> getTeamListOnLineNoHeader(long uuid) {
		List<Long> tempList = new ArrayList<Long>();
		Team team = getTeam(uuid);
		if (team == null)
			return tempList;
		tempList = team.getTeamListOnLineNoHeader();
		return tempList;
	}

	public static List<Long> getAllTeamList(long uuid) {
		List<Long> tempList = new ArrayList<Long>();
		Team team = getTeam(uuid);
		if (team == null)
			return tempList;
		// With no team the result is an empty list, so callers can loop over it without a null
		// check.
		tempList = team.getAllWithHeaderOnHead();
		return tempList;
	}

	/**
	 * 取队伍成员数
	 * 
	 * @param uuid
	 * @return
	 */
	public static int getTeamCount(long uuid) {
		// Counts every member, online or not, with the leader included.
		List<Long> list = getAllTeamList(uuid);
		if (list == null)
			return 0;
		return list.size();
	}

	/**
	 * 是否是同一队伍
	 * 
	 * @param uuid
	 *            1
	 * @param targetUuid
	 *            2
	 * @return
	 */
	public static boolean isSameTeam(long uuid, long targetUuid) {
		long header = getHeaderTeamUuid(uuid);
		long headerTg = getHeaderTeamUuid(targetUuid);
		// Both players must be in some team; two team-less players return false even though both
		// leader ids are 0.
		if (header != 0 && headerTg != 0) {
			if (header == headerTg)
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * 取队伍成员列表，不包括队长
	 * 
	 * @param uuid
	 * @return
	 */
	public static List<Long> getTeamListNoHeader(long uuid) {
		List<Long> memberList = new ArrayList<Long>();
		Team team = getTeam(uuid);
		if (team == null)
			return memberList;
		memberList = team.getTeamListNoHeader();
		return memberList;
	}

	/**
	 * 判断队伍成员是否满5人
	 * 
	 * @param uuid
	 * @return
	 */
	public static boolean isFullTeam(long uuid) {
		Team team = getTeam(uuid);
		if (team == null)
			return false;
		List<Long> memberList = team.getAllWithHeaderOnHead();
		// Five is the party cap used by every join and invite check in this class.
		if (memberList.size() >= 5)
			return true;
		else
			return false;
	}

	/**
	 * 设置队伍跟随状态
	 * 
	 * @param uuid
	 * @param isFollow
	 */
	@Deprecated
	public static void setPlayerFollow(long uuid, boolean isFollow) {
		Player p = PlayerService.getPlayer(uuid);
		p.setIsFollow(isFollow);
	}

	/**
	 * 挑选对象 1：自己 2：队长 3：目标 4：队员
	 * 
	 * @param uuid
	 *            Actor 本身
	 * @param header
	 *            队长
	 * @param targetUuid
	 * @return
	 */
	@Deprecated
	public static int pitchWho(long uuid, long header, long targetUuid) {
		// Own id as both leader and target gives 1; being leader with another target gives 2;
		// being the target but not the leader gives 3; anything else gives 4.
		if (targetUuid == uuid && header == uuid)
			return 1;
		if (header == uuid && targetUuid != uuid)
			return 2;
		if (targetUuid == uuid)
			return 3;
		return 4;
	}

	public static long stringToLong(String str) {
		// Null or empty text yields 0; any other non-numeric text throws NumberFormatException
		// from Long.parseLong.
		if (str == null || str.length() == 0)
			return 0;
		return Long.parseLong(str);
	}

	/**
	 * 取队伍中最小等级
	 * 
	 * @param uuid
	 * @return
	 */
	public static int getTeamMinLv(long uuid) {
		// 取主角等级
		int tempLv = PlayerService.getPlayer(uuid).getLv();
		// The list includes the player, so starting from their own level is harmless; without a
		// team the loop is empty and the player's own level is returned.
		for (Long id : getAllTeamList(uuid)) {
			int lv = PlayerService.getPlayer(id).getLv();
			if (lv <= tempLv)
				tempLv = lv;
		}
		return tempLv;
	}

	/**
	 * 是否有队员跟随
	 * 
	 * @param uuid
	 * @return
	 */
	public static boolean isFollow(long uuid) {
		// For a leader the result is true if any online non-leader member has its follow flag set;
		// everyone else, including players without a team, reports their own flag.
		if (isHeader(uuid)) {// 组队则为队长
			List<Long> memberList = getTeamListNoHeader(uuid);
			for (int i = 0; i < memberList.size(); i++) {
				long memberUuid = memberList.get(i);
				if (PlayerService.isOnline(memberUuid)) {
					Player player = PlayerService.getPlayer(memberUuid);
					if (player.isFollow())
						return true;
				}
			}
			return false;
		} else {// 单练也会为本身
			Player player = PlayerService.getPlayer(uuid);
			return player.isFollow();
		}
	}

	/**
	 * 取队伍队长场景id队员列表
	 * 
	 * @param uuid
	 * @return
	 */
	public static List<Long> getInHeadmanScene(long uuid) {
		List<Long> result = new ArrayList<Long>();
		Player player = PlayerService.getPlayer(uuid);
		// The room compared against is the caller's own room; members of getTeamListOnLine in a
		// different room are dropped.
		int headmanSceneId = player.getSceneAttribute().getRoomId();
		// 取组队队员列表
		for (Long tuuid : getTeamListOnLine(uuid)) {
			player = PlayerService.getPlayer(tuuid);
			if (player.getSceneAttribute().getRoomId() != headmanSceneId)
				continue;
			result.add(tuuid);
		}
		return result;
	}

	/**
	 * 取在同一地图 在线 队长场景 队员
	 * 
	 * @param uuid
	 *            队长uuid
	 * @return
	 */
	public static List<Long> getInHeadmanSceneOnline(long uuid) {
		List<Long> result = new ArrayList<Long>();
		Player player = PlayerService.getPlayer(uuid);
		int headmanSceneId = player.getSceneAttribute().getRoomId();
		// 取组队队员列表
		Team team = getTeam(uuid);
		if (team == null)
			return result;
		for (TeamMember tm : team.getTeamList()) {
			long tuuid = tm.getUuid();
			// Unlike getInHeadmanScene, the caller is skipped, as are offline members.
			if (tuuid == uuid || !PlayerService.isOnline(tuuid))
				continue;
			Player p = PlayerService.getPlayer(tuuid);
			if (p.getSceneAttribute().getRoomId() != headmanSceneId)
				continue;
			result.add(tuuid);
		}
		return result;
	}

	/**
	 * 取组队人数
	 * 
	 * @param uuid
	 * @return
	 */
	public static int getTeamMemberCount(long uuid) {
		Team team = getTeam(uuid);
		if (team == null)
			return 0;
		// 返回列表长度
		return team.getTeamList().size();
	}

	/**
	 * 队伍是否包含指定玩家
	 * 
	 * @param uuid
	 * @param memberUuid
	 * @return
	 */
	public static boolean isContainPlayer(long uuid, long memberUuid) {
		// The long is boxed to Long, and List.contains matches by equals, so the comparison is by
		// value.
		return getAllTeamList(uuid).contains(memberUuid);
	}

	/**
	 * 取组队中等级最高的玩家的等级
	 * 
	 * @param uuid
	 * @return
	 */
	public static int getTeamMaxLv(long uuid) {
		int lv = 0;
		// The caller's own level is the starting point whether or not they follow; other members
		// count only while their follow flag is set.
		lv = PlayerService.getPlayer(uuid).getLv();
		// 无组队，直接返回自己等级
		if (!isHaveTeam(uuid))
			return lv;
		// 取组队人员
		List<Long> tempList = getAllTeamList(uuid);

		for (int i = 0; i < tempList.size(); i++) {
			long tUuid = tempList.get(i);
			if (!PlayerService.getPlayer(tUuid).isFollow())
				continue;
			int tlv = PlayerService.getPlayer(tUuid).getLv();
			if (tlv > lv)
				lv = tlv;
		}
		return lv;
	}

	/**
	 * 取列表里等级最高的
	 * 
	 * @param list
	 * @return
	 */
	public static long getPlayerMaxLvByList(List<Long> list) {
		// Returns the id of the highest-level player, not the level. Non-positive ids are skipped,
		// ties keep the earlier entry, and 0 is returned when no level exceeds 0.
		if (list == null || list.size() == 0)
			return 0;
		long result = 0;
		int tempLv = 0;
		for (int i = 0; i < list.size(); i++) {
			long uuid = list.get(i);
			if (uuid <= 0)
				continue;
			int lv = PlayerService.getPlayer(uuid).getLv();
			if (lv > tempLv) {
				result = uuid;
				tempLv = lv;
			}
		}
		return result;
	}

	/**
	 * 取平均等级
	 * 
	 * @param uuid
	 * @return
	 */
	public static int getAverageLv(long uuid) {
		List<Long> list = getAllTeamList(uuid);
		int result = 0;
		for (Long tuuid : list) {
			result += PlayerService.getPlayerLv(tuuid);
		}
		if (list.size() == 0)
			return PlayerService.getPlayerLv(uuid);
		// Integer division truncates. For example, levels 30, 31 and 33 sum to 94, and 94/3 gives
		// 31. Without a team the list is empty and the player's own level is used.
		return result / list.size();
	}

	/**
	 * Sends a join request from uuid to targetUUid, or to targetUUid's leader. It runs a chain of
	 * checks, each of which stops with a notice to the applicant; only when all pass does the
	 * target get a message box.
	 */
	public static void applyJoinTeam(long uuid, long targetUUid) {
		// 自己
		Player uplayer = PlayerService.getPlayer(uuid);
		if (!Actor.isPlayer(targetUUid)) {
			SCNotice.notice(uuid, I18n.c("team.notice.is_not_player"));
			return;
		}
		if (uuid == targetUUid) {
			SCNotice.notice(uuid, I18n.c("team.applyJoinTeam.my"));
			return;
		}
		if (!PlayerService.isOnline(targetUUid)) {
			SCNotice.notice(uuid, I18n.c("team.notice.tip03",
					PlayerService.getPlayerName(targetUUid)));
			return;
		}
		// 目标队长
		Player tplayer = PlayerService.getPlayer(targetUUid);
		if (tplayer.isDeath()) {
			SCNotice.notice(uuid, I18n.c("team.apply.target_death"));
			return;
		}
		// 设置 不让加入队伍
		if (PlayerService.getPlayer(targetUUid).getConfig(4096)) {
			SCNotice.notice(uuid, I18n.c("team.config.open",
					PlayerService.getPlayerName(targetUUid)));
			return;
		}
		// 对方正在传功
		if (PlayerService.getPlayer(targetUUid).isChuangGong()) {
			SCNotice.notice(uuid, I18n.c("master.status.chuanggong"));
			return;
		}
		// 阵营不同
		if (uplayer.isEnemyCamp(tplayer)) {
			SCNotice.notice(uuid, I18n.c("team.pvp.isEnemyCamp"));
			return;
		}
		if (isHaveTeam(uuid)) {
			SCNotice.notice(uuid, I18n.c("team.notice.tip01"));
			return;
		}

		if (FriendService.isInBlackList(targetUUid, uuid)) {
			SCNotice.notice(uuid, I18n.c("team.notice.inblacklist"));
			return;
		}
		// 5人上限
		if (getTeamCount(targetUUid) >= 5) {
			SCNotice.notice(uuid, I18n.c("team.notice.tip04",
					PlayerService.getPlayerName(targetUUid)));
			return;
		}

		// A request aimed at an ordinary member is redirected to that member's leader, so the map
		// checks and the message box below use the leader.
		if (isHaveTeam(targetUUid) && !isHeader(targetUUid)) {
			targetUUid = TeamService.getHeader(targetUUid);
			tplayer = PlayerService.getPlayer(targetUUid);
		}

		// 所在地图是否允许组队
		if (!uplayer.getSceneAttribute().getRoom().getMap().isTeam()) {
			SCNotice.notice(uuid, I18n.c("team.map.isteam"));
			return;
		}
		if (!tplayer.getSceneAttribute().getRoom().getMap().isTeam()) {
			SCNotice.notice(uuid, I18n.c("team.targetmap.isteam",
					tplayer.getName()));
			return;
		}

		// 新增开关
		if (PlayerService.getPlayer(targetUUid).getConfig(4096)) {
			SCNotice.notice(uuid, I18n.c("team.notice.tip02",
					PlayerService.getPlayerName(targetUUid)));
			return;
		}
		// 1分钟 N次限制
		int result = uplayer.saveOperationLimit(1, uuid,
				targetUUid, System.currentTimeMillis(), 60000);
		if (result < 0) {
			SCNotice.notice(uuid, I18n.c("team.times.many"));
			return;
		}

		// The two buttons carry command strings with the applicant id and 1 or 0, which come back
		// to the server as responseApplyJoinTeam with that respond value.
		SCMsgBox.sendC(targetUUid, 0, I18n.c("msgbox.team.tip01"),
				I18n.c("msgbox.team.tip02", PlayerService.getPlayer(uuid).getName()),
				"team:responseApplyJoinTeam:" + uuid + ":1",
				"team:responseApplyJoinTeam:" + uuid + ":0");
		SCNotice.notice(uuid, I18n.c("team.applyteam.notice"));
	}

	/**
	 * Handles the leader's answer to an application; uuid is the applicant and header the one
	 * answering. Acceptance either creates a new two-member team or appends the applicant to
	 * header's existing team.
	 */
	public static void responseApplyJoinTeam(long uuid, long header, int respond) {
		// 拒绝
		if (respond == 0) {
			// A refusal only notifies the applicant and changes no state.
			SCNotice.notice(uuid, I18n.c("team.notice.tip05",
					PlayerService.getPlayer(header).getName()));
			return;
		}
		if (uuid == header) {
			SCNotice.notice(uuid, I18n.c("team.responseApplyJoinTeam.my"));
			return;
		}
		// 判断对方是否在线
		if (!PlayerService.isOnline(uuid)) {
			SCNotice.notice(header, I18n.c("team.notice.applyer_outline",
					PlayerService.getPlayerName(uuid)));
			return;
		}

		// 申请者
		Player uplayer = PlayerService.getPlayer(uuid);
		// 队长
		Player tplayer = PlayerService.getPlayer(header);
		// 所在地图是否允许组队
		if (!uplayer.getSceneAttribute().getRoom().getMap().isTeam()) {
			SCNotice.notice(uuid, I18n.c("team.map.isteam"));
			SCNotice.notice(header,
					I18n.c("team.targetmap.isteam", uplayer.getName()));
			return;
		}
		if (!tplayer.getSceneAttribute().getRoom().getMap().isTeam()) {
			SCNotice.notice(header, I18n.c("team.map.isteam"));
			SCNotice.notice(uuid,
					I18n.c("team.targetmap.isteam", tplayer.getName()));
			return;
		}
		if (uplayer.isEnemyCamp(tplayer)) {
			SCNotice.notice(uuid, I18n.c("team.pvp.isEnemyCamp"));
			SCNotice.notice(header, I18n.c("team.pvp.isEnemyCamp"));
			return;
		}
		if (isHaveTeam(uuid)) {
			SCNotice.notice(uuid, I18n.c("team.notice.tip01"));
			SCNotice.notice(header,
					I18n.c("team.notice.tip09", PlayerService.getPlayerName(uuid)));
			return;
		}

		// The applicant leaves these battle modes before joining. A failure is printed and does
		// not stop the join.
		try {
			// 同意组队离开其他状态
			PVPService.remove(uuid);
			KillAllService.remove(uuid);
			MiracleService.remove(uuid);
			ProtectService.remove(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Team team = null;
		if (!isHaveTeam(header)) {
			// Member type 1 marks the leader and type 2 an ordinary member; the leader-change code
			// elsewhere flips these same values.
			TeamMember tm1 = new TeamMember(header, 1);
			TeamMember tm2 = new TeamMember(uuid, 2);
			// The platform entry is read before removeOne clears both players, so its instance id
			// is still available for the call afterwards.
			PlatformServer.Platform pf = PlatformServer.getPlatform(header);
			PlatformServer.removeOne(header);
			PlatformServer.removeOne(uuid);
			int tId = teamID.incrementAndGet();
			List<TeamMember> teamList = new ArrayList<TeamMember>();
			teamList.add(tm1);
			teamList.add(tm2);
			team = new Team(tId, header, teamList);
			teamHash.put(tId, team);
			// Both player entries point to the new id, keeping the two maps in step.
			playerTeamHash.put(header, tId);
			playerTeamHash.put(uuid, tId);
			// s2cTeamInResponse removes the joiner from the list it is given and then announces
			// the join to the rest.
			s2cTeamInResponse(uuid, team.getAllWithHeaderOnHead());
			if (pf != null) {
				PlatformServer.call(header, pf.instId);
			}
		} else {
			// Joining an existing team requires header to be its leader.
			if (!isHeader(header)) {
				SCNotice.notice(header, I18n.c("team.notice.tip06"));
				return;
			}
			int tId = playerTeamHash.get(header);
			team = teamHash.get(tId);
			if (team.getTeamList().size() >= 5) {
				SCNotice.notice(header, I18n.c("team.teammenber.full"));
				return;
			}
			if (team.getTeamList().size() >= 5) {
				SCNotice.notice(uuid, I18n.c("team.teammenber.full"));
				return;
			}
			TeamMember tm = new TeamMember(uuid, 2);
			List<TeamMember> list = team.getTeamList();
			list.add(tm);
			playerTeamHash.put(uuid, tId);
			s2cTeamInResponse(uuid, team.getAllWithHeaderOnHead());
		}
		// 删掉申请和邀请
		uplayer.cleanOperationByType(1);
		uplayer.cleanOperationByType(2);
		tplayer.cleanOperationByType(1);
		tplayer.cleanOperationByType(2);
		MarryService.addMarryBuff(uuid);
		if (team != null) {
			// For each online teammate the joiner can currently see, type 16 updates are sent both
			// ways so each side's client refreshes their relation.
			Map<Long, Player> upmap = uplayer.getSceneAttribute().getKnownPlayerHashMap();
			for (long u : team.getTeamListOnLine()) {
				if (upmap.containsKey(u)) {
					SCActorUpdate.update(u, uplayer.getUuid(), 16, uplayer.getRelation(upmap.get(u)));
					SCActorUpdate.update(uplayer.getUuid(), u, 16, uplayer.getRelation(upmap.get(u)));
				}
			}
		}
	}

	/**
	 * 自己响应
	 * 
	 * @param uuid
	 * @param header
	 * @param respond
	 */
	public static void responseInviteJoinTeam(long uuid, long header,
			int respond) {
		// 拒绝
		if (respond == 0) {
			// A refusal is reported to the inviter only if they are still online.
			if (PlayerService.isOnline(header)) {
				SCNotice.notice(header,
						I18n.c("team.reject.notice", PlayerService.getPlayerName(uuid)));
			}
			return;
		}
		// 判断对方是否在线
		if (!PlayerService.isOnline(header)) {
			SCNotice.notice(uuid,
					I18n.c("team.target.outline", PlayerService.getPlayerName(header)));
			return;
		}

		// 被邀请者
		Player uplayer = PlayerService.getPlayer(uuid);
		// 队长
		Player tplayer = PlayerService.getPlayer(header);
		// 所在地图是否允许组队
		if (!uplayer.getSceneAttribute().getRoom().getMap().isTeam()) {
			SCNotice.notice(uuid, I18n.c("team.map.isteam"));
			SCNotice.notice(header,
					I18n.c("team.targetmap.isteam", uplayer.getName()));
			return;
		}
		if (!tplayer.getSceneAttribute().getRoom().getMap().isTeam()) {
			SCNotice.notice(header, I18n.c("team.map.isteam"));
			SCNotice.notice(uuid,
					I18n.c("team.targetmap.isteam", tplayer.getName()));
			return;
		}
		if (respond == 0) {
			SCNotice.notice(header,
					I18n.c("team.notice.tip08",
							PlayerService.getPlayerName(uuid)));
			return;
		}
		if (uplayer.isEnemyCamp(tplayer)) {
			SCNotice.notice(uuid, I18n.c("team.pvp.isEnemyCamp"));
			SCNotice.notice(header, I18n.c("team.pvp.isEnemyCamp"));
			return;
		}
		if (isHaveTeam(uuid)) {
			SCNotice.notice(header,
					I18n.c("team.notice.tip09", PlayerService.getPlayerName(uuid)));
			return;
		}

		Team team = null;
		if (!isHaveTeam(header)) {
			TeamMember tm1 = new TeamMember(header, 1);
			TeamMember tm2 = new TeamMember(uuid, 2);
			PlatformServer.Platform pf = PlatformServer.getPlatform(header);
			PlatformServer.removeOne(header);
			PlatformServer.removeOne(uuid);
			int tId = teamID.incrementAndGet();
			List<TeamMember> teamList = new ArrayList<TeamMember>();
			teamList.add(tm1);
			teamList.add(tm2);
			team = new Team(tId, header, teamList);
			teamHash.put(tId, team);
			playerTeamHash.put(header, tId);
			playerTeamHash.put(uuid, tId);
			s2cTeamInResponse(uuid, team.getAllWithHeaderOnHead());
			if (pf != null) {
				PlatformServer.call(header, pf.instId);
			}
		} else {
			// The team is looked up through header's membership, so the invitee joins whatever
			// team the inviter is in.
			team = TeamService.getTeam(header);

			if (team.getTeamList().size() >= 5) {
				SCNotice.notice(uuid, I18n.c("team.teammenber.full2"));
				return;
			}

			TeamMember tm = new TeamMember(uuid, 2);
			List<TeamMember> list = team.getTeamList();
			list.add(tm);
			playerTeamHash.put(uuid, team.getTeamID());
			s2cTeamInResponse(uuid, team.getAllWithHeaderOnHead());
		}
		// 删掉申请和邀请
		uplayer.cleanOperationByType(1);
		uplayer.cleanOperationByType(2);
		tplayer.cleanOperationByType(1);
		tplayer.cleanOperationByType(2);
		// Unlike the application path, the two players are also registered with each other through
		// ExchangeService.addStranger.
		ExchangeService.addStranger(uplayer.getUuid(), tplayer.getUuid());
		ExchangeService.addStranger(tplayer.getUuid(), uplayer.getUuid());
		// 夫妻加成
		MarryService.addMarryBuff(uuid);
		if (team != null) {
			//通知对方头上可见队伍
			Map<Long, Player> upmap = uplayer.getSceneAttribute().getKnownPlayerHashMap();
			for (long u : team.getTeamListOnLine()) {
				if (upmap.containsKey(u)) {
					SCActorUpdate.update(u, uplayer.getUuid(), 16, uplayer.getRelation(upmap.get(u)));
					SCActorUpdate.update(uplayer.getUuid(), u, 16, uplayer.getRelation(upmap.get(u)));
				}
			}
		}
	}

	/**
	 * Brings a player who has just logged in up to date. First it sends them the other members'
	 * list. Then each online teammate gets a type 31 update with value 0 about this player, and
	 * those in the same room also get the player's HP percent as type 27.
	 */
	public static void s2cTeamInLogin(long uuid) {
		if (!isHaveTeam(uuid))
			return;
		Team team = TeamService.getTeam(uuid);
		List<Long> l = TeamService.getTeamListExceptMine(uuid);
		SCTeamMembers.sendC(uuid, l, l.size());
		int myRoom = PlayerService.getPlayer(uuid).getSceneAttribute().getRoomId();
		for (TeamMember teamMember : team.getTeamList()) {
			long tuuid = teamMember.getUuid();
			if (tuuid == uuid || !PlayerService.isOnline(tuuid))
				continue;
			int tRoom = PlayerService.getPlayer(tuuid).getSceneAttribute().getRoomId();
			//1.发送队员在线状态
			SCActorUpdate.memberOnline(tuuid, uuid, 31, 0);
			if (tRoom != myRoom) {
				continue;
			}
			//2.同场景队员发送血量百分比
			SCActorUpdate.teamHpMp(tuuid, uuid, 27, PlayerService.getPlayer(uuid).getHpPercent());
		}
		MarryService.addMarryBuff(uuid);
	}

	public static void s2cTeamInResponse(long uuid, List<Long> list) {
		if (!isHaveTeam(uuid))
			return;
		// Iterating backwards lets the joiner's entry be removed without shifting entries not yet
		// visited. The joiner receives the whole list minus themselves, and every other online
		// member gets a one-element list holding the joiner.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (PlayerService.isOnline(list.get(i))) {
				if (list.get(i) == uuid) {
					list.remove(i);
					SCTeamMembers.sendC(uuid, list, list.size());
				} else {
					List<Long> li = new ArrayList<Long>();
					li.add(uuid);
					SCTeamMembers.sendC(list.get(i), li, li.size());
				}
			}
		}
		Team team = getTeam(uuid);
		SCChat.sendSystemMsg(
				uuid,
				team.getItemMod() == 0 ? I18n
						.c("team.addteam.sucess_mod_need") : I18n
						.c("team.addteam.sucess_mod_free"));
		// By now the list no longer holds the joiner if the joiner was online, so only the others
		// get the announcement.
		SCChat.sendC(list, I18n.c("team.addteam.notice", PlayerService.getPlayerName(uuid)));
	}

	public static void inviteAddTeam(long uuid, long targetUUid) {
		// The message box, confirmation notice and log entry go out only when every check in
		// inviteTeam passes.
		if (inviteTeam(uuid, targetUUid)) {
			inviteMsg(uuid, targetUUid, I18n.c("msgbox.team.tip04", PlayerService
					.getPlayer(uuid).getName()));
			SCNotice.notice(uuid, I18n.c("team.inviteteam.noitce"));
			GameLogs.logs(13, "inviteAddTeam", uuid, targetUUid);
		}
	}

	/**
	 * 邀请入组
	 * 
	 * @param uuid
	 * @param targetUUid
	 */
	public static boolean inviteTeam(long uuid, long targetUUid) {
		// 发出命令的人
		Player uplayer = PlayerService.getPlayer(uuid);
		if (!Actor.isPlayer(targetUUid)) {
			SCNotice.notice(uuid, I18n.c("team.notice.is_not_player"));
			return false;
		}
		if (!PlayerService.isOnline(targetUUid)) {
			SCNotice.notice(uuid,
					I18n.c("team.notice.tip03", PlayerService.getPlayerName(targetUUid)));
			return false;
		}
		// 被邀请的人
		Player tplayer = PlayerService.getPlayer(targetUUid);
		if (tplayer.isDeath()) {
			SCNotice.notice(uuid, I18n.c("team.invite.target_death"));
			return false;
		}

		// 所在地图是否允许组队
		if (!uplayer.getSceneAttribute().getRoom().getMap().isTeam()) {
			SCNotice.notice(uuid, I18n.c("team.map.isteam"));
			return false;
		}
		if (!tplayer.getSceneAttribute().getRoom().getMap().isTeam()) {
			SCNotice.notice(uuid,
					I18n.c("team.targetmap.isteam", tplayer.getName()));
			return false;
		}

		if (uuid == targetUUid) {
			SCNotice.notice(uuid, I18n.c("team.inviteTeam.my"));
			return false;
		}
		// 进入副本不可组队
		if (!RoomMgr.isInstance(uplayer.getSceneAttribute().getRoomId())
				&& RoomMgr.isInstance(tplayer.getSceneAttribute().getRoomId())) {
			SCNotice.notice(uuid,
					I18n.c("team.targetmap.isteam", tplayer.getName()));
			return false;
		}
		// 对方正在传功
		if (PlayerService.getPlayer(targetUUid).isChuangGong()) {
			SCNotice.notice(uuid, I18n.c("master.status.chuanggong"));
			return false;
		}

		// 不让加入队
		if (PlayerService.getPlayer(targetUUid).getConfig(4096)) {
			SCNotice.notice(uuid, I18n.c("team.config.open2",
					PlayerService.getPlayerName(targetUUid)));
			return false;
		}

		// 阵营不同
		if (uplayer.isEnemyCamp(tplayer)) {
			SCNotice.notice(uuid, I18n.c("team.pvp.isEnemyCamp"));
			return false;
		}

		// Only players without a team can be invited.
		if (isHaveTeam(targetUUid)) {
			SCNotice.notice(uuid,
					I18n.c("team.notice.tip09", PlayerService.getPlayerName(targetUUid)));
			return false;
		}

		// 自己队伍满
		if (getTeamCount(uuid) >= 5) {
			SCNotice.notice(uuid, I18n.c("team.notice.tip10"));
			return false;
		}

		// 黑名单
		if (FriendService.isInBlackList(targetUUid, uuid)) {
			SCNotice.notice(uuid, I18n.c("team.notice.inblacklist"));
			return false;
		}

		// 设置 不让加入队伍
		if (PlayerService.getPlayer(targetUUid).getConfig(4096)) {
			SCNotice.notice(uuid, I18n.c("team.notice.tip02",
					PlayerService.getPlayerName(targetUUid)));
			return false;
		}

		// 1分钟 N次限制
		int result = uplayer.saveOperationLimit(2,
				uuid, targetUUid, System.currentTimeMillis(),
				60000);
		if (result < 0) {
			SCNotice.notice(uuid, I18n.c("team.times.many"));
			return false;
		}
		return true;
	}

	/**
	 * 邀请消息
	 * 
	 * @param uuid
	 * @param targetUUid
	 * @param content
	 */
	public static void inviteMsg(long uuid, long targetUUid, String content) {
		// Box type 1 is used for invitations, while applications use type 0; the buttons route
		// back to responseInviteJoinTeam with the inviter id.
		SCMsgBox.sendC(targetUUid, 1,
				I18n.c("msgbox.team.tip03"),
				content,
				"team:responseInviteJoinTeam:" + uuid + ":1",
				"team:responseInviteJoinTeam:" + uuid + ":0");
	}

	/**
	 * 踢人出队
	 * 
	 * @param uuid
	 *            队长
	 * @param targetUUid
	 *            被踢队员
	 */
	public static void delTeamMemberOutTeam(long uuid, long targetUUid) {
		// Kicks targetUUid out of uuid's team; uuid must be the leader of the target's own team,
		// and otherwise nothing happens.
		if (!isHaveTeam(targetUUid)) {
			SCNotice.notice(uuid, I18n.c("team.notice.tip11", PlayerService.getPlayerName(targetUUid)));
			return;
		}
		// 判断队长
		if (!isHeader(uuid))
			return;
		// 队员所在队伍的队长是否为uuid
		if (getHeader(targetUUid) != uuid)
			return;
		// 取队伍
		Team team = getTeam(uuid);
		// 只剩两个人直接解散队伍
		if (getTeamCount(uuid) == 2) {
			// 解散队伍并发送消息
			dismissTeam(uuid, targetUUid, team);
			SCChat.sendSystemMsg(targetUUid, I18n.c("team.kickout.mine"));
			SCChat.sendSystemMsg(uuid, I18n.c("team.dissmiss"));
			SCDelTeamMember.sendC(uuid, uuid);
			SCDelTeamMember.sendC(targetUUid, targetUUid);
			GameLogs.logs(13, "delTeamMemberOutTeam", uuid,
					targetUUid);
		}
		// 队伍人数>2
		if (getTeamCount(uuid) > 2) {
			// 删除被踢玩家
			removeTeamMember(targetUUid, team);
			// 发送有人离开队伍的消息
			s2cKickOut(targetUUid, team);
			GameLogs.logs(13, "delTeamMemberOutTeam", uuid,
					targetUUid);
		}
		// 移除夫妻加成
		MarryService.removeMarryBuff(targetUUid);
	}

	public static void s2cKickOut(long targetUUid, Team team) {
		// The online list is taken after removeTeamMember, so the kicked player is addressed
		// separately above the loop and not again inside it.
		List<Long> teamMembers = team.getTeamListOnLine();
		SCDelTeamMember.sendC(targetUUid, targetUUid);
		SCChat.sendSystemMsg(targetUUid, I18n.c("team.kickout.mine"));
		Player tp = null;
		if (PlayerService.isOnline(targetUUid)) {
			tp = PlayerService.getPlayer(targetUUid);
		}
		for (long teamMember : teamMembers) {
			if (!PlayerService.isOnline(teamMember))
				continue;
			Player p = PlayerService.getPlayer(teamMember);
			SCDelTeamMember.sendC(teamMember, targetUUid);
			SCChat.sendSystemMsg(teamMember, I18n.c("team.kickout.other", PlayerService.getPlayerName(targetUUid)));
			// tp is only set when the kicked player is online, and this same check guards its use.
			if (PlayerService.isOnline(targetUUid)) {
				SCActorUpdate.update(teamMember, targetUUid,
						16, p.getRelation(tp));
				SCActorUpdate.update(targetUUid, teamMember,
						16, tp.getRelation(p));
			}
		}
	}

	/**
	 * 解散队伍
	 * 
	 * @param uuid
	 *            队长
	 * @param targetUUid
	 *            要移除的人的Uuid
	 * @param team
	 */
	private static void dismissTeam(long uuid, long targetUUid, Team team) {
		try {
			// 离开其他玩法状态
			PVPService.remove(targetUUid);
			KillAllService.remove(targetUUid);
			MiracleService.remove(targetUUid);
			ProtectService.remove(targetUUid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The online members are captured before the maps are cleared, so the leaveTeam events
		// still reach them.
		List<Long> list = team.getTeamListOnLine();
		teamHash.remove(team.getTeamID());
		playerTeamHash.remove(uuid);
		playerTeamHash.remove(targetUUid);
		// The try wraps the whole loop, so an exception for one member skips the events for the
		// rest.
		try {
			for (long uu : list) {
				Evn evn = new Evn();
				evn.uuid = uu;
				evn.evnKey = "leaveTeam";
				PlayerService.getPlayer(uu).getSceneAttribute().getRoom()
						.checkEvn(evn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.clear();
		// The relation updates are sent after the map entries are gone, so each side computes the
		// relation once the team no longer exists.
		Player up = PlayerService.getPlayer(uuid);
		if (PlayerService.isOnline(targetUUid)) {
			Player tp = PlayerService.getPlayer(targetUUid);
			SCActorUpdate.update(uuid, targetUUid,
					16, up.getRelation(tp));
			SCActorUpdate.update(targetUUid, uuid, 16,
					tp.getRelation(up));
		}
		// Both players get a task failure check with an empty event.
		Evn evn = new Evn();
		TaskService.checkTaskFail(targetUUid, evn);
		TaskService.checkTaskFail(uuid, evn);
	}

	/**
	 * 移除队伍成员
	 * 
	 * @param targetUUid
	 *            要移除队伍的人的uuid
	 * @param team
	 */
	private static void removeTeamMember(long targetUUid, Team team) {
		List<TeamMember> teamMembers = team.getTeamList();
		try {
			// 离开其他玩法状态
			PVPService.remove(targetUUid);
			KillAllService.remove(targetUUid);
			MiracleService.remove(targetUUid);
			ProtectService.remove(targetUUid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Evn evn = new Evn();
			evn.uuid = targetUUid;
			evn.evnKey = "leaveTeam";
			PlayerService.getPlayer(targetUUid).getSceneAttribute().getRoom()
					.checkEvn(evn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 队伍人数>2人
		if (teamMembers.size() > 2) {
			// 循环队列
			for (int i = teamMembers.size() - 1; i >= 0; i--) {
				// 如果队员uuid相同
				if (teamMembers.get(i).getUuid() == targetUUid) {
					// 将UUid的队员从队列表中移除，并从Hash中移除
					teamMembers.remove(i);
					playerTeamHash.remove(targetUUid);
					return;
				}
			}
		}
	}

	/**
	 * Same notification flow as s2cKickOut, but with leave texts, and the message to the others
	 * goes through team chat.
	 */
	private static void s2cLeaveTeamM(long targetUUid, Team team) {
		List<Long> teamMembers = team.getTeamListOnLine();
		SCDelTeamMember.sendC(targetUUid, targetUUid);
		SCChat.sendSystemMsg(targetUUid, I18n.c("team.leaveteam.mine"));
		Player tp = null;
		if (PlayerService.isOnline(targetUUid)) {
			tp = PlayerService.getPlayer(targetUUid);
		}
		// 发送消息给其他队员
		for (long teamMember : teamMembers) {
			if (!PlayerService.isOnline(teamMember))
				continue;
			Player p = PlayerService.getPlayer(teamMember);
			SCDelTeamMember.sendC(teamMember, targetUUid);
			SCChat.sendTeam(teamMember, I18n.c("team.leaveteam.other",
					PlayerService.getPlayerName(targetUUid)));
			if (PlayerService.isOnline(targetUUid)) {
				SCActorUpdate.update(teamMember, targetUUid,
						16, p.getRelation(tp));
				SCActorUpdate.update(targetUUid, teamMember,
						16, tp.getRelation(p));
			}
		}
	}

	/**
	 * 右键->离开队伍
	 * 
	 * @param targetUUid
	 */
	public static void leaveTeam(long targetUUid) {
		// 没有队伍，直接返回
		if (!isHaveTeam(targetUUid))
			return;
		// 取队伍
		Team team = getTeam(targetUUid);
		List<Long> pList = TeamService.getTeamListExceptMine(targetUUid);
		// 队伍成员除去自已还有其他人
		if (pList.size() == 0)
			return;
		long uuid = 0;
		// 当队伍人数只剩2人时
		if (getTeamCount(targetUUid) == 2) {
			// The other member is passed in the dismissTeam leader slot whether or not they lead;
			// the private dismissTeam only needs the two ids.
			uuid = pList.get(0);
			// 解散队伍
			dismissTeam(uuid, targetUUid, team);
			SCChat.sendSystemMsg(targetUUid, I18n.c("team.leaveteam.mine"));
			SCChat.sendSystemMsg(uuid, I18n.c("team.dissmiss"));
			SCDelTeamMember.sendC(uuid, uuid);
			SCDelTeamMember.sendC(targetUUid, targetUUid);
			// 移除夫妻加成
			MarryService.removeMarryBuff(targetUUid);
		} else
		// 自己不是队长
		if (!isHeader(targetUUid)) {
			// 删除自己
			removeTeamMember(targetUUid, team);
			// 发送有人离开了队伍
			s2cLeaveTeamM(targetUUid, team);
			GameLogs.logs(13, "leaveTeam", targetUUid, targetUUid);
			// 移除夫妻加成
			MarryService.removeMarryBuff(targetUUid);
		} else {// 自己是队长
				// 取所有队员
			List<TeamMember> teamMembers = team.getTeamList();
			// 取在线的不包括队长在内
			List<Long> listOnLineNoHeader = TeamService
					.getTeamListOnLineNoHeader(targetUUid);
			// Computed while the leaver is still leader, so the list excludes them; the first
			// online member becomes the new leader.
			if (listOnLineNoHeader.size() != 0) {
				// 设置第一个在线的玩家为队长
				long newCapUuid = listOnLineNoHeader.get(0);
				TeamMember newCap = TeamService.getTeamMember(listOnLineNoHeader
						.get(0));
				newCap.setType(1);
				team.setUuid(newCapUuid);

				SCChat.sendSystemMsg(newCapUuid, I18n.c("team.beCap.my"));
				for (long u : listOnLineNoHeader) {
					if (u == newCapUuid)
						continue;
					// team.getUuid() already returns the new leader here, so the message names
					// them.
					SCChat.sendSystemMsg(u, I18n.c("team.beCap.other",
							PlayerService.getPlayerName(team.getUuid())));
				}
			} else {
				// 无在线队员时设置第一个队员为队长
				long newCapUuid = pList.get(0);
				TeamService.getTeamMember(newCapUuid).setType(1);
				team.setUuid(newCapUuid);
			}
			// 拿到离开队伍的队员的类
			TeamMember ot = TeamService.getTeamMember(targetUUid);
			if (ot == null)
				return;
			// 从队列中删除
			teamMembers.remove(ot);
			playerTeamHash.remove(targetUUid);
			s2cLeaveTeamM(targetUUid, team);
			// 发送队长更换消息
			s2cTeamCap(team);
			// 移除夫妻加成
			MarryService.removeMarryBuff(targetUUid);
			// 中断传功
			ChuangGong.interruptsCG(targetUUid);
			SCNotice.notice(targetUUid, I18n.c("team.leaveteam.mine"));
			GameLogs.logs(13, "changeHeaderByHeaderLeve",
					targetUUid, targetUUid);

			Evn evn = new Evn();
			evn.uuid = targetUUid;
			evn.evnKey = "leaveTeam";
			PlayerService.getPlayer(targetUUid).getSceneAttribute().getRoom()
					.checkEvn(evn);

			try {
				Evn evn1 = new Evn();
				evn1.uuid = targetUUid;
				evn1.evnKey = "leaveTeam";
				PlayerService.getPlayer(targetUUid).getSceneAttribute()
						.getRoom().checkEvn(evn1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 离开其他玩法状态
				PVPService.remove(targetUUid);
				KillAllService.remove(targetUUid);
				MiracleService.remove(targetUUid);
				ProtectService.remove(targetUUid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取队伍成员，不包括自己
	 * 
	 * @param targetUUid
	 * @return
	 */
	public static List<Long> getTeamListExceptMine(long targetUUid) {
		// Same result as getList: every member but the given player, in getAllWithHeaderOnHead
		// order.
		List<Long> pList = new ArrayList<Long>();
		// 取所有成员
		List<Long> list = TeamService.getAllTeamList(targetUUid);
		// 循环找出不包括自己的成员
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) != targetUUid)
				pList.add(list.get(i));
		}
		return pList;
	}

	/**
	 * 队长登出换队长
	 * 
	 * @param targetUUid
	 */
	public static void logoutChangeCap(long targetUUid) {
		// Only a leader triggers a handover, and any exception is printed so logout itself
		// continues.
		try {
			if (!isHaveTeam(targetUUid))
				return;
			if (!isHeader(targetUUid))
				return;
			changeCapII(targetUUid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void changeCapII(long targetUUid) {
		// 不是队长返回
		if (!isHeader(targetUUid))
			return;
		// 拿到队伍
		Team team = getTeam(targetUUid);
		// With no other member online the offline leader stays in charge.
		if (getTeamListOnLineNoHeader(targetUUid).size() == 0)
			return;
		// 取旧队长队员对象
		TeamMember oldHeader = getTeamMember(targetUUid);
		if (oldHeader == null)
			return;
		// 取队员列表，不包括队长
		List<Long> list = TeamService.getTeamListNoHeader(targetUUid);
		// 是否已选出新队长
		boolean flag = false;
		// The first online non-leader becomes leader and the old leader is set back to type 2;
		// every later online member is told who the new leader is.
		for (long tuuid : list) {
			// 对方不在线
			if (!PlayerService.isOnline(tuuid))
				continue;
			if (!flag) {
				TeamMember newHeader = TeamService.getTeamMember(tuuid);
				oldHeader.setType(2);
				newHeader.setType(1);
				team.setUuid(tuuid);
				flag = true;
				SCChat.sendSystemMsg(tuuid, I18n.c("team.beCap.my"));
				continue;
			}
			SCChat.sendSystemMsg(tuuid, I18n.c("team.beCap.other",
					PlayerService.getPlayerName(team.getUuid())));
		}
		s2cTeamCap(team);
	}

	/**
	 * Sends the current leader id to each online member.
	 */
	private static void s2cTeamCap(Team team) {
		List<TeamMember> all = team.getTeamList();
		for (TeamMember teamMember : all) {
			long tuuid = teamMember.getUuid();
			if (!PlayerService.isOnline(tuuid))
				continue;
			SCTeamCap.sendC(tuuid, team.getUuid());
		}
	}

	/**
	 * 更换队长
	 * 
	 * @param oldHeader
	 *            旧队长
	 * @param newHeader
	 *            新队长
	 */
	public static void changeCap(long oldHeader, long newHeader) {
		// Lets the leader hand leadership to a chosen online member of the same team. Each failed
		// check notifies the old leader and changes nothing.
		if (PlayerService.getPlayer(newHeader) == null) {
			SCNotice.notice(oldHeader, I18n.c("team.notice.nopitch"));
			return;
		}
		if (!isHeader(oldHeader)) {
			SCNotice.notice(oldHeader, I18n.c("team.notice.tip12"));
			return;
		}
		if (oldHeader == newHeader) {
			SCNotice.notice(oldHeader, I18n.c("team.changeCap.my"));
			return;
		}
		if (!PlayerService.getPlayer(newHeader).isOnline()) {
			SCNotice.notice(oldHeader, I18n.c("team.notice.tip13",
					PlayerService.getPlayerName(newHeader)));
			return;
		}
		Team team = getTeam(oldHeader);
		TeamMember oTeamMember = getTeamMember(oldHeader);
		TeamMember nTeammMember = getTeamMember(newHeader);
		// Both members must be found in the old leader's team and share its leader before any
		// types change.
		if (oTeamMember == null || nTeammMember == null || !isSameTeam(oldHeader, newHeader)) {
			SCNotice.notice(oldHeader, I18n.c("team.notice.tip14"));
			return;
		}
		oTeamMember.setType(2);
		nTeammMember.setType(1);
		team.setUuid(newHeader);
		for (TeamMember tm : team.getTeamList()) {
			long tuuid = tm.getUuid();
			if (tuuid == newHeader) {
				SCChat.sendSystemMsg(tuuid, I18n.c("team.beCap.my"));
				continue;
			}
			if (!PlayerService.isOnline(tuuid))
				continue;
			// The old leader gets the success notice and also the same chat line as the other
			// members.
			if (tuuid == oldHeader)
				SCNotice.notice(tuuid, I18n.c("team.changecap.success"));
			SCChat.sendSystemMsg(tuuid, I18n.c("team.beCap.other",
					PlayerService.getPlayerName(newHeader)));
		}
		s2cTeamCap(team);
		GameLogs.logs(13, "changeCap", oldHeader, newHeader);
	}

	/**
	 * 取队伍成员
	 * 
	 * @param oldHeader
	 * @return
	 */
	public static TeamMember getTeamMember(long oldHeader) {
		// Searches only the given player's own team, so it returns null for players without a team
		// or not in their team's list, despite the parameter name.
		Team team = getTeam(oldHeader);
		if (team != null) {
			List<TeamMember> teamMembers = team.getTeamList();
			for (int i = 0; i < teamMembers.size(); i++) {
				if (teamMembers.get(i).getUuid() == oldHeader)
					return teamMembers.get(i);
			}
			return null;
		}
		return null;
	}

	/**
	 * 登陆组队
	 * 
	 * @param targetUUid
	 */
	public static void loginTeam(long targetUUid) {
		// 没有队伍
		if (!isHaveTeam(targetUUid))
			return;
		// 是否是队长
		if (isHeader(targetUUid)) {
			s2cTeamInLogin(targetUUid);
			return;
		}
		// 还有其他队员在线
		if (getTeamListOnLine(targetUUid).size() > 1) {
			s2cTeamInLogin(targetUUid);
			return;
		}
		// 只有自己在线，自己成为队长
		long oldHeader = TeamService.getHeader(targetUUid);
		Team team = TeamService.getTeam(targetUUid);
		// 拿到旧队长
		TeamMember ot = TeamService.getTeamMember(oldHeader);
		// 新队长
		TeamMember nt = TeamService.getTeamMember(targetUUid);
		// If either member record is missing, the team is removed; other members' map entries are
		// left to be dropped lazily by getTeam.
		if (ot == null || nt == null) {
			playerTeamHash.remove(targetUUid);
			teamHash.remove(team.getTeamID());
			return;
		}
		// 更换队长
		ot.setType(2);
		nt.setType(1);
		team.setUuid(targetUUid);
		s2cTeamInLogin(targetUUid);
		GameLogs.logs(13, "loginTeam", team.getTeamID(), targetUUid);
	}

	/**
	 * 是否可以解散队伍
	 * 
	 * @param uuid
	 * @return
	 */
	public static boolean isCanDissmiss(long uuid) {
		// Tells the player why they cannot dismiss: no team, or not the leader.
		if (!isHaveTeam(uuid)) {
			SCNotice.notice(uuid, I18n.c("team.dissmiss.no_team"));
			return false;
		}
		// 判断是不是队长
		if (!isHeader(uuid)) {
			SCNotice.notice(uuid, I18n.c("team.dissmiss.no_header"));
			return false;
		}
		return true;
	}

	/**
	 * 解散队伍
	 * 
	 * @param uuid
	 */
	public static void dismissTeam(long uuid) {
		if (!isCanDissmiss(uuid))
			return;
		Team team = getTeam(uuid);
		// 取队员
		List<Long> all = getAllTeamList(uuid);
		SCChat.sendC(all, I18n.c("team.notice.tip15"));
		try {
			for (long uu : all) {
				Evn evn = new Evn();
				evn.uuid = uu;
				evn.evnKey = "leaveTeam";
				PlayerService.getPlayer(uu).getSceneAttribute().getRoom()
						.checkEvn(evn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the leader is taken out of the play modes here.
		try {
			// 离开其他玩法状态
			PVPService.remove(uuid);
			KillAllService.remove(uuid);
			MiracleService.remove(uuid);
			ProtectService.remove(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (long tuuid : all) {
			playerTeamHash.remove(tuuid);
			SCDelTeamMember.sendC(tuuid, tuuid);
			if (PlayerService.isOnline(tuuid)) {
				Player tp = PlayerService.getPlayer(tuuid);
				// Each pair of online members gets relation updates from both sides of the outer
				// loop. Members handled earlier already have their map entries removed, later ones
				// not yet.
				for (long u : all) {
					if (tuuid == u || !PlayerService.isOnline(u))
						continue;
					Player up = PlayerService.getPlayer(u);
					SCActorUpdate.update(u, tuuid,
							16, up.getRelation(tp));
					SCActorUpdate.update(tuuid, u,
							16, tp.getRelation(up));
				}
			}
			// 任务判断
			TaskService.checkTaskFail(tuuid, new Evn());
			GameLogs.logs(13, "dismissTeam", team.getTeamID(), uuid, tuuid);
		}
		teamHash.remove(team.getTeamID());
		// 移除夫妻加成
		MarryService.removeMarryBuff(uuid);
	}

	/**
	 * 查找附近队伍 (队员不足 当前地图队长)
	 * 
	 * @param uuid
	 */
	public static void findRoundTeam(long uuid) {
		// Scans the caller's room, including the caller's own team; the set keeps each team id
		// once even when several of its members are present.
		GConcurrentHashMap<Long, Player> allPlayer = PlayerService
				.getPlayer(uuid).getSceneAttribute().getRoom().getPlayers();
		Set<Integer> set = new HashSet<Integer>();
		for (Map.Entry<Long, Player> entry : allPlayer.entrySet()) {
			long tuuid = entry.getKey();
			Team team = getTeam(tuuid);
			if (team == null)
				continue;
			if (team.getTeamList().size() >= 5)
				continue;
			set.add(team.getTeamID());
		}
		SCTeams.sendC(uuid, set);
	}

	/**
	 * 输入名字加入队伍
	 * 
	 * @param uuid
	 * @param targetName
	 */
	public static void applyJoinTeamByName(long uuid, String targetName) {
		long tuuid = PlayerService.getUuidByName(targetName);
		// A lookup result of 0 means no player has that name.
		if (tuuid == 0L) {
			SCNotice.notice(uuid, I18n.c("team.jointeambyname.target_noexist"));
			return;
		}
		applyJoinTeam(uuid, tuuid);
	}

	public static void setTeamItem(long uuid, int color) {
		// 判断队长
		if (!isHeader(uuid))
			return;
		Team team = TeamService.getTeam(uuid);
		// 自由分配模式下不设置
		if (team.getItemMod() == 1)
			return;
		team.setItemColor(color);
		for (TeamMember teamMember : team.getTeamList()) {
			long tuuid = teamMember.getUuid();
			if (!PlayerService.isOnline(tuuid))
				continue;
			JsonUi ui = new JsonUi("duiwu");
			JsonWriter writer = ui.getJsonWriter();
			// Every online member receives the same "duiwu" UI update holding the mode and colour.
			writer.writeObject("teamMod", team.getItemMod(), "teamItem",
					team.getItemColor());
			ui.send(tuuid);
		}
	}

	/**
	 * 取队伍拾取物品品质
	 * 
	 * @param team
	 * @return
	 */
	public static int getTeamItem(Team team) {
		return team.getItemColor();
	}

	/**
	 * 物品是否需要队伍roll
	 * 
	 * @param uuid
	 * @param itemId
	 */
	public static boolean isTeamItem(long uuid, int itemId) {
		if (!isHaveTeam(uuid))
			return false;
		Team team = getTeam(uuid);
		// Items whose colour is at least the team's threshold go to a roll; lower ones are handed
		// out directly by s2cTeamItem.
		if (ItemService.getItem(itemId).getColor() < TeamService
				.getTeamItem(team))
			return false;
		return true;
	}

	/**
	 * itemIds maps item id to count. Each handled entry is removed from the map through the
	 * iterator, so entries still present afterwards were not distributed here and stay with the
	 * caller.
	 */
	public static void s2cTeamItem(long uuid, Map<Integer, Integer> itemIds) {
		try {
			if (itemIds.size() == 0)
				return;
			// 拿到队伍
			Team team = getTeam(uuid);
			if (team == null)
				return;
			// 自由分配模式下不处理
			if (team.getItemMod() == 1)
				return;
			int myRoomId = PlayerService.getPlayer(uuid).getSceneAttribute().getRoomId();
			for (Iterator<Map.Entry<Integer, Integer>> iterator = itemIds.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<Integer, Integer> entry = iterator.next();
				// Entries with a zero id or zero count are skipped and left in the map.
				if (entry == null || entry.getValue() == 0 || entry.getKey() == 0)
					continue;
				List<TeamMember> teamMembers = team.getTeamList();
				List<Long> teamList = new ArrayList<Long>();
				for (TeamMember teamMember : teamMembers) {
					long tuuid = teamMember.getUuid();
					if (!PlayerService.isOnline(tuuid))
						continue;
					int tRoomId = PlayerService.getPlayer(tuuid).getSceneAttribute().getRoomId();
					if (tRoomId != myRoomId)
						continue;
					Room troom = RoomMgr.getRoomById(tRoomId);
					// Dead members take part only inside an InstanceRoom; elsewhere they are left
					// out.
					if (PlayerService.getPlayer(tuuid).isDeath()) {
						if (troom instanceof InstanceRoom)
							teamList.add(tuuid);
						continue;
					}
					teamList.add(tuuid);
				}
				Item item = ItemService.getItem(entry.getKey());
				// With fewer than two eligible members the method returns, leaving this entry and
				// all later entries in the map.
				if (teamList.size() < 2)
					return;

				// 队伍物品
				if (isTeamItem(uuid, entry.getKey())) {
					// 有物品满足队伍拾取条件
					int uuid_teamitem = ROLL_UUID.getAndIncrement();
					// [获得者, 物品id, 数量, 最高点数, 开始时间]
					team.roll.put(uuid_teamitem, new long[] { 0, entry.getKey(), entry.getValue(), 0, System.currentTimeMillis() });
					team.rollMember.put(uuid_teamitem, teamList);
					team.roller.put(uuid_teamitem, new ArrayList<Long>());
					int color = item.getColor();
					for (long u : teamList) {
						Player p = PlayerService.getPlayer(u);
						// Players with isHand set answer at once: they pass when their pickupColor
						// is above the item colour and roll otherwise. Everyone else gets a roll
						// prompt.
						if (p.isHand) {
							AutoPkSet autoPkSet = p.getAutoPk();
							if (autoPkSet.pickupColor > color) {// 取消
								cancel(u, uuid_teamitem);
							} else {// 需要
								demand(u, uuid_teamitem);
							}
						} else {
							SCNotice.roll(8, u, entry.getKey(), entry.getValue(), uuid_teamitem);
						}
					}
					iterator.remove();
				} else {
					// 类别301的物品不在此分配
					if (item.getCategoryII() == 301) {
						continue;
					}
					// Shuffling and taking the first entry gives each eligible member the same
					// chance.
					Collections.shuffle(teamList);
					Player p = PlayerService.getPlayer(teamList.get(0));
					ItemService.addItemToBag(p.getUuid(), entry.getKey(),
							entry.getValue(), "attack");
					iterator.remove();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拾取不需
	 * 
	 * @param uuid
	 * @param uuid_teamitem
	 */
	public static void cancel(long uuid, int uuid_teamitem) {
		// Records a pass. The player must be in the roll's member list and must not have answered
		// yet; passes never set a winner.
		if (!isHaveTeam(uuid))
			return;
		Team team = getTeam(uuid);
		long[] roll = (long[]) team.roll.get(uuid_teamitem);
		List<Long> rollMember = (List<Long>) team.rollMember.get(uuid_teamitem);
		List<Long> roller = (List<Long>) team.roller.get(uuid_teamitem);
		if (roll == null)
			return;
		if (!rollMember.contains(uuid))
			return;
		if (roller.contains(uuid))
			return;
		SCChat.sendC(
				rollMember,
				I18n.c("team.item.cancel", PlayerService.getUuidToPCache(uuid).getName(), ItemService.getItem((int) roll[1]).getName()));
		roller.add(uuid);
		TeamService.distribution(uuid_teamitem, roll, rollMember, roller, team);
	}

	public static void distribution(int uuid_teamitem, long[] roll, List<Long> rollMember, List<Long> roller, Team team) {
		// Acts only once every roll member has answered, whether by demand, cancel or timeout.
		if (rollMember.size() == roller.size() && roller.containsAll(rollMember)) {
			// A best point of 0 means nobody rolled before the end, since rolled points are at
			// least 1, so the roll is dropped without awarding anything.
			if (roll[3] == 0) {
				team.roll.remove(uuid_teamitem);
				team.roller.remove(uuid_teamitem);
				team.rollMember.remove(uuid_teamitem);
				return;
			}
			int rc = ItemService.addItemToBag(roll[0], (int) roll[1], (int) roll[2], "teamadd");
			PlayerCache pc = PlayerService.getUuidToPCache(roll[0]);
			// A negative result from adding to the bag sends the item to the winner by system mail
			// instead.
			if (rc < 0)
				MailService.sendMailBySysWithAdjuct(pc.getUuid(), I18n.c("team.item.mail.title"), I18n.c("team.item.mail.content"), 0,new int[][] {{(int) roll[1], (int) roll[2]}});
			for (long ruuid : rollMember) {
				if (ruuid == roll[0]) {
					SCChat.sendSystemMsg(ruuid, I18n.c("team.item.success", ItemService.getItem((int) roll[1]).getName(), roll[2]));
				} else {
					SCChat.sendSystemMsg(ruuid, I18n.c("team.item.fail", pc.getName(), roll[3], ItemService.getItem((int) roll[1]).getName()));
				}
			}
			team.roll.remove(uuid_teamitem);
			team.roller.remove(uuid_teamitem);
			team.rollMember.remove(uuid_teamitem);
		}
	}

	/**
	 * 物品roll
	 * 
	 * @param uuid
	 * @param uuid_teamitem
	 */
	public static void demand(long uuid, int uuid_teamitem) {
		// Records a roll; only members of the roll who have not answered count.
		if (!isHaveTeam(uuid))
			return;
		Team team = getTeam(uuid);

		long[] roll = (long[]) team.roll.get(uuid_teamitem);
		List<Long> rollMember = (List<Long>) team.rollMember.get(uuid_teamitem);
		List<Long> roller = (List<Long>) team.roller.get(uuid_teamitem);
		if (roll == null)
			return;
		// More than 31 seconds after the roll opened, a demand still counts as an answer but draws
		// no point.
		if (System.currentTimeMillis() - roll[4] > 31000L) {// 超时认为不广播
			if (!rollMember.contains(uuid))
				return;
			if (roller.contains(uuid))
				return;
			roller.add(uuid);
			TeamService
					.distribution(uuid_teamitem, roll, rollMember, roller, team);
			return;
		}

		if (!rollMember.contains(uuid))
			return;
		if (roller.contains(uuid))
			return;

		roller.add(uuid);

		// nextInt(100) gives 0 to 99, so points range from 1 to 100.
		int point = RandomUtils.nextInt(100) + 1;
		SCChat.sendC(rollMember,
				"【" + ItemService.getItem((int) roll[1]).getName() + "】        "
				+ point + "("
				+ PlayerService.getUuidToPCache(uuid).getName() + ")");
		if (roll[0] == 0l) {
			roll[0] = uuid;
			roll[3] = point;
		} else if (point > roll[3]) {
			roll[0] = uuid;
			roll[3] = point;
		}

		TeamService.distribution(uuid_teamitem, roll, rollMember, roller, team);

	}

	/**
	 * 队员登出
	 * 
	 * @param uuid
	 */
	public static void s2cTeamMemberLogout(long uuid) {
		// Tells each other online member, with a type 31 update of value 1, that this player left;
		// login sends value 0 with the same type.
		try {
			Team team = getTeam(uuid);
			if (team == null)
				return;
			List<TeamMember> teamlist = team.getTeamList();
			for (TeamMember teamMember : teamlist) {
				long u = teamMember.getUuid();
				if (u == uuid || !PlayerService.isOnline(u))
					continue;
				SCActorUpdate.memberOnline(u, uuid,
						31, 1);
			}
			// 移除夫妻加成
			MarryService.removeMarryBuff(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 队员升级
	 * 
	 * @param uuid
	 */
	public static void s2cTeamMemberLv(long uuid) {
		// Sends the player's current level as a type 34 update to each other online member.
		try {
			Team team = getTeam(uuid);
			if (team == null)
				return;
			List<TeamMember> teamlist = team.getTeamList();
			for (TeamMember teamMember : teamlist) {
				long u = teamMember.getUuid();
				if (u == uuid || !PlayerService.isOnline(u))
					continue;
				int lv = PlayerService.getPlayer(uuid).getLv();
				SCActorUpdate.memberOnline(u, uuid,
						34, lv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改物品分配模式
	 * 
	 * @param uuid
	 */
	public static void changeMod(long uuid, int mod) {
		// 拿到队伍
		Team team = getTeam(uuid);
		// 没有队伍
		if (team == null)
			return;
		// Only the leader may change the mode, and setting the current mode again does nothing.
		if (team.getUuid() != uuid)
			return;
		if (team.getItemMod() == mod)
			return;
		team.setItemMod(mod);
		// Switching to mode 0 resets the colour threshold to 1.
		if (mod == 0) {
			team.setItemColor(1);
		}
		for (TeamMember teamMember : team.getTeamList()) {
			long tuuid = teamMember.getUuid();
			if (!PlayerService.isOnline(tuuid))
				continue;
			JsonUi ui = new JsonUi("duiwu");
			JsonWriter writer = ui.getJsonWriter();
			writer.writeObject("teamMod", team.getItemMod(), "teamItem",
					team.getItemColor());
			ui.send(tuuid);
			SCChat.sendTeam(tuuid, mod == 0 ? I18n.c("team.mod.need") : I18n.c("team.mod.free"));
		}
	}

}
