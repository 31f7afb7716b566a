/*
 * Holds every loaded tong in two shared static maps, one by name and one by id, and handles player
 * actions on them: creating, joining by application or invitation, expelling, leaving, appointing,
 * dissolving, foe and league relations, building upgrades, skill study, arm payments and the
 * avalon auction. It also builds the matching JSON UIs. Membership is read from Player.getTongId
 * and checked against the tong's member map through getTongByPlayerId, which resets stale ids to
 * 0. Most actions run twice: a first call with confirm false or 0 only sends a message box whose
 * command string calls the action again with confirm set. Pending join and league invitations live
 * in two maps keyed "target:inviter", so each invitation can be answered only once.
 */
package mmo.tong;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CBuildTongEvn;
import mmo.actor.InteractionInfo;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.dao.PlayerDAO;
import mmo.function.AddtongwealthFunc;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.items.BagBean;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.skill.SkillService;
import mmo.task.TaskService;
import mmo.templet.ExpTemplate;
import mmo.templet.InstanceTemplate;
import mmo.templet.SkillTemplate;
import mmo.tong.building.Building;
import mmo.tong.building.BuildingType;
import mmo.tong.building.Firm;
import mmo.tong.schedule.TongConsumeTask;
import mmo.tong.schedule.TongFoeCancelTask;
import mmo.tong.schedule.TongPopularityTask;
import mmo.utils.CalcUtils;
import mmo.utils.Def;
import mmo.utils.StaticData;
import mmo.utils.UUID;
import mmo.utils.UtilsTool;

import org.apache.commons.collections.CollectionUtils;

import protocol.serverpackets.S2CJsonUi;
import protocol.serverpackets.S2CTongApplyList;
import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCTongMemberList;

public class TongService {
	/**
	 * Orders other tongs relative to a reference tong. Any tong leagued to it comes first, then
	 * any tong that has it as foe, then the rest by today's popularity, highest first. For
	 * example, a leagued tong with popularity 10 sorts ahead of a neutral tong with popularity
	 * 900.
	 */
	static class TongRelationSort implements Comparator<TongBean> {
		/**
		 * Reference tong, normally the viewing player's own tong.
		 */
		private TongBean tong;

		public TongRelationSort(TongBean tong) {
			this.tong = tong;
		}

		@Override
		public int compare(TongBean a, TongBean b) {
			// The league test runs before the foe test, so a leagued tong outranks a foe tong
			// whatever their popularity.
			if (a.getLeagueTongId() == tong.getTongId()) {
				return -1;
			}
			if (b.getLeagueTongId() == tong.getTongId()) {
				return 1;
			}

			if (a.getFoeTongId() == tong.getTongId()) {
				return -1;
			}
			if (b.getFoeTongId() == tong.getTongId()) {
				return 1;
			}

			// Remaining ties go by today's popularity in descending order: 300 against 120 returns
			// -1, so the 300 tong is listed first.
			if (a.getTodayPopularity() > b.getTodayPopularity()) {
				return -1;
			} else if (a.getTodayPopularity() < b.getTodayPopularity()) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Name index used for duplicate-name checks and lookup by name. buildTong reserves a name here
	 * with putIfAbsent before the tong exists, and dissolvedTong removes the name so it can be
	 * reused.
	 */
	public static ConcurrentHashMap<String, Long> tongName2TongId = new ConcurrentHashMap<String, Long>();
	/**
	 * Id index of loaded tongs. Dissolved tongs stay here with status 1; getTongByTongId,
	 * getAllTong and getAllOtherTong filter them out, and only removeTongCache deletes an entry.
	 */
	public static ConcurrentHashMap<Long, TongBean> tongId2Tong = new ConcurrentHashMap<Long, TongBean>();
	/**
	 * Shared state of the avalon guard contest. It is initialised at the end of initTong and read
	 * by the leave, dissolve, league, auction, arm and login checks.
	 */
	public static final AvalonGuardInfo avalonGuardInfo = new AvalonGuardInfo();
	/**
	 * Colour prefix for negative "after" values in confirm boxes; each such value is closed with
	 * "#FFFFFF".
	 */
	public static final String RED = "#FF0000";
	/**
	 * Outstanding join invitations, keyed "targetUuid:inviterUuid". inviteJoinTong adds the key
	 * and respInviteJoinTong removes it, so a response with no matching invitation, or a second
	 * response, does nothing.
	 */
	private static final ConcurrentHashMap<String, Boolean> pendingJoinInvites = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Outstanding league invitations, keyed "targetHostId:inviterUuid", used the same way by
	 * setleagueTong and respLeagueInvite.
	 */
	private static final ConcurrentHashMap<String, Boolean> pendingLeagueInvites = new ConcurrentHashMap<String, Boolean>();
	static {
		initTong();
		TongPkService.init();
	}

	/**
	 * Reads every tong row, builds a TongBean from it, skips rows with status 1 or a blank name,
	 * registers the rest in both maps, starts each one and runs restart handling. An exception on
	 * one row is printed and only that row is skipped. If reading the rows throws SQLException, no
	 * timers are scheduled and avalonGuardInfo.init is not reached.
	 */
	public static void initTong() {
		try {
			List<Map<?, ?>> mapList = PlayerDAO.readAllTongCache();
			if (CollectionUtils.isNotEmpty(mapList)) {
				for (Map<?, ?> m : mapList) {
					try {
						long tongId = Long.parseLong(m.get("tongId").toString());
						TongBean tongBean = new TongBean("Tongs", "tong", "tongId", tongId);
						tongBean.setTongId(tongId);
						tongBean.paserMap(m);

						if (tongBean.getStatus() == 1 || StringUtils.isBlank(tongBean.getTongName())) {
							continue;
						}
						tongName2TongId.put(tongBean.getTongName(), tongBean.getTongId());
						tongId2Tong.put(tongBean.getTongId(), tongBean);
						tongBean.startup();
						tongRestartProcess(tongBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Delay to the next full hour. For example, at 10:15:00 the remainder is 900000 ms, so
			// the delay is 2700000 ms (45 minutes) and the popularity task then repeats every
			// hour.
			long pularitySettleDelay = 3600000L - System.currentTimeMillis() % 3600000L;
			TimerManager.scheduleMany(new TongPopularityTask(), pularitySettleDelay, 3600000L,
					TimeUnit.MILLISECONDS);
			// The consume task first runs at the delay returned by DateUtils.dayBreak("23:59:59")
			// and then every 86400000 ms (one day).
			TimerManager.scheduleMany(new TongConsumeTask(), DateUtils.dayBreak("23:59:59"), 86400000L,
					TimeUnit.MILLISECONDS);
			avalonGuardInfo.init();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A tong loaded with a non-zero PK status gets back the money, wealth and popularity recorded
	 * in its PK info, each only if positive. Its PK info is reset and the host is mailed the three
	 * amounts. A foe relation, if any, is also cleared on load.
	 */
	private static void tongRestartProcess(TongBean tong) {
		if (tong.getPkStatus().get() >= 1) {
			int returnMoney = tong.getPkInfo().getAddUpMoney();
			if (returnMoney > 0) {
				tong.incMoney(returnMoney, "tongpkinterruptadd");
			}

			int returnWealth = tong.getPkInfo().getAddUpWealth();
			if (returnWealth > 0) {
				tong.incWealth(returnWealth, "tongpkinterruptadd");
			}

			int returnPopularity = tong.getPkInfo().getAddUpPopularity();
			if (returnPopularity > 0) {
				tong.incPopularity(returnPopularity, "tongpkinterruptadd");
			}

			tong.getPkInfo().toFree();
			MailService.sendSystemMailByUuid(tong.getHostId(), I18n.c("tong.pk.disturb.mail.title"), I18n.c(
					"tong.pk.disturb.mail.content", StringUtils.moneyStr(returnMoney), returnWealth, returnPopularity));
		}

		if (tong.getFoeTongId() != 0) {
			tong.clearFoeTong();
		}
	}

	/**
	 * Only checks that the player's stored tong id is positive; it does not confirm that the tong
	 * still lists the player. A player that PlayerService cannot find counts as having no tong.
	 */
	public static boolean isHaveTong(long uuid) {
		return getPlayerTongId(uuid) > 0;
	}

	public static long getPlayerTongId(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		if (player == null) {
			return 0;
		}
		return player.getTongId();
	}

	/**
	 * Self-healing lookup. If the player claims a tong id but that tong is missing, dissolved or
	 * has no member entry for them, the player's tong id is reset to 0 and null is returned. Many
	 * later steps rely on this reset, for example name updates after an expel.
	 */
	public static TongBean getTongByPlayerId(long playerId) {
		long tongId = getPlayerTongId(playerId);
		TongBean tong = getTongByTongId(tongId);
		if (tongId > 0 && (tong == null || tong.getTongMember(playerId) == null)) {
			PlayerService.getPlayer(playerId).setTongId(0);
			return null;
		}
		return tong;
	}

	/**
	 * Returns null for unknown ids and for tongs marked dissolved.
	 */
	public static TongBean getTongByTongId(long tongId) {
		TongBean tong = tongId2Tong.get(tongId);
		if (tong != null && !tong.isDissolved()) {
			return tong;
		}
		return null;
	}

	/**
	 * Goes from name to id to tong, so a dissolved tong is not returned even if its name is still
	 * indexed.
	 */
	public static TongBean getTongByName(String name) {
		Long tongId = tongName2TongId.get(name);
		if (tongId == null) {
			return null;
		}
		return getTongByTongId(tongId);
	}

	/**
	 * Power codes follow getPowerName: 0 member, 1 elder, 2 subhost, 3 host. The value 4 is
	 * returned when the player has no tong, so it never equals a real power in isPower.
	 */
	public static int getPowerInTong(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return 4;
		}
		return getPowerInTong(tong, uuid);
	}

	public static int getPowerInTong(TongBean tong, long uuid) {
		TongMember tongMember = tong.getTongMember(uuid);
		if (tongMember == null) {
			return 4;
		}
		return tongMember.getPower();
	}

	/**
	 * The default branch covers 0 and the no-tong value 4, so both are labelled as member.
	 */
	public static String getPowerName(int power) {
		switch (power) {
		case 1:
			return I18n.c("tong.power.elder");
		case 2:
			return I18n.c("tong.power.subhost");
		case 3:
			return I18n.c("tong.power.host");
		default:
			return I18n.c("tong.power.member");
		}
	}

	public static List<Long> getJoinSiegeIds(long tongId) {
		TongBean tong = getTongByTongId(tongId);
		if (tong == null) {
			return Collections.emptyList();
		}
		return tong.getJoinSiegeIds();
	}

	/**
	 * Relation codes: 1 foe, 2 league, 0 neutral. Only a's side is read. The != 0 guards keep a
	 * tong with no relation from matching a tong whose id is 0.
	 */
	public static int getTongRelation(TongBean a, TongBean b) {
		if (a.getFoeTongId() != 0 && a.getFoeTongId() == b.getTongId()) {
			return 1;
		}
		if (a.getLeagueTongId() != 0 && a.getLeagueTongId() == b.getTongId()) {
			return 2;
		}
		return 0;
	}

	/**
	 * Combines getTongRelation with the coloured label below.
	 */
	public static String getTongRelationDesc(TongBean a, TongBean b) {
		int relation = getTongRelation(a, b);
		return getTongRelationDesc(relation);

	}

	/**
	 * Prepends a colour code to the translated label: red for foe, blue for league, yellow for
	 * neutral.
	 */
	public static String getTongRelationDesc(int relation) {
		switch (relation) {
		case 1:
			return new StringBuilder("#ff0000").append(I18n.c("tong.relation.foe")).toString();
		case 2:
			return new StringBuilder("#1e90ff").append(I18n.c("tong.relation.league")).toString();
		default:
			return new StringBuilder("#ffe71d").append(I18n.c("tong.relation.neutral")).toString();
		}
	}

	/**
	 * Any non-zero PK status shows the war label even if the tong is also in protection;
	 * protection is shown only when the PK status is 0.
	 */
	public static String getTongPkRelationDesc(TongBean tong) {
		int pkStatus = tong.getPkStatus().get();
		if (pkStatus != 0) {
			return new StringBuilder("#ff0000").append(I18n.c("tong.pkstatus.war")).toString();
		}
		if (tong.pkInfo.isInProtect()) {
			return new StringBuilder("#d9d9d9").append(I18n.c("tong.pk.status.desc.protect")).toString();
		}
		return new StringBuilder("#b2ff88").append(I18n.c("tong.pkstatus.free")).toString();
	}

	public static boolean isHost(long uuid) {
		return isPower(uuid, 3);
	}

	public static boolean isSubHost(long uuid) {
		return isPower(uuid, 2);
	}

	/**
	 * True for power 3 or 2; each call resolves the player's tong again through getPowerInTong.
	 */
	public static boolean isHostOrSubHost(long uuid) {
		if (isHost(uuid) || isSubHost(uuid))
			return true;
		else
			return false;
	}

	/**
	 * Matches power 0 only, so elders, subhosts and hosts are not "members" in this test.
	 */
	public static boolean isMember(long uuid) {
		return isPower(uuid, 0);
	}

	/**
	 * Exact comparison of the player's power code with the given code.
	 */
	public static boolean isPower(long uuid, int power) {
		if (getPowerInTong(uuid) == power)
			return true;
		else
			return false;
	}

	/**
	 * Returns -1 when the player has no tong membership; otherwise returns what
	 * TongMember.incDevote returns.
	 */
	public static int incTongMemberDevote(long uuid, int delta) {
		TongMember member = getTongMemberByUUid(uuid);
		if (member == null) {
			return -1;
		}
		return member.incDevote(delta);
	}

	/**
	 * Quietly does nothing for players without a membership.
	 */
	public static void incTongMemberFinishTaskNum(long uuid) {
		TongMember member = getTongMemberByUUid(uuid);
		if (member != null) {
			member.getSta().incTaskNum();
		}
	}

	/**
	 * Validation for tong creation, checked in this order: level of at least 30, not already in a
	 * tong, non-blank name, trimmed name of at most 12 by charLength, no illegal word, name not
	 * taken. A non-blank purpose must also be at most 100 long after trimming and be legal. Each
	 * failure sends a notice and returns false.
	 */
	private static boolean checkBuildTong(long uuid, String tongName, String purpose) {
		Player player = PlayerService.getPlayer(uuid);
		if (player.getLv() < 30) {
			SCNotice.notice(uuid, I18n.c("tong.createtong.err.lacklevl", 30));
			return false;
		}
		if (isHaveTong(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.createtong.err.havetong"));
			return false;
		}
		if (StringUtils.isBlank(tongName)) {
			SCNotice.notice(uuid, I18n.c("tong.createtong.err.noname"));
			return false;
		}

		// The trimmed name lives only in this method, so callers must trim again themselves;
		// buildTong does.
		tongName = tongName.trim();
		if (StringUtils.charLength(tongName) > 12) {
			SCNotice.notice(uuid, I18n.c("tong.createtong.err.namelength"));
			return false;
		}

		if (StaticData.isIllegalWord(tongName) || !UtilsTool.isLegalName(tongName)) {
			SCNotice.notice(uuid, I18n.c("tong.createtong.err.legalname"));
			return false;
		}

		if (tongName2TongId.containsKey(tongName)) {
			SCNotice.notice(uuid, I18n.c("tong.createtong.err.duplicatename"));
			return false;
		}

		if (StringUtils.isNotBlank(purpose)) {
			if (StringUtils.charLength(purpose.trim()) > 100) {
				SCNotice.notice(uuid, I18n.c("tong.createtong.err.purposelength"));
				return false;
			}
			purpose = purpose.trim();
			if (StaticData.isIllegalWord(purpose) || !UtilsTool.isLegalName(purpose)) {
				SCNotice.notice(uuid, I18n.c("tong.createtong.err.legalpurpose"));
				return false;
			}
		}
		return true;
	}

	/**
	 * Creation costs 200000 money. The unconfirmed call only shows a box whose command re-enters
	 * with confirm set to 1 and carries the name and purpose. The confirmed call runs every check
	 * again before charging. The name is reserved before the money is taken, and the reservation
	 * is released if the charge fails, so two players racing for one name cannot both create it.
	 */
	public static void buildTong(long uuid, String tongName, String purpose, boolean confirm) throws SQLException {
		boolean ok = checkBuildTong(uuid, tongName, purpose);
		if (ok) {
			tongName = tongName.trim();
			if (!confirm) {
				SCNotice.msgBox(uuid, I18n.c("tong.createtong.confirm", StringUtils.moneyStr(200000L), tongName),
						"tong:buildTong:" + tongName + ":" + purpose + ":1", "");
				return;
			}
			Player player = PlayerService.getPlayer(uuid);
			// Early message for the common case; the result of incMoney is still checked below.
			if (player.getMoney() < 200000) {
				SCNotice.notice(uuid, I18n.c("tong.createtong.err.nomoney"));
				return;
			}

			long tongId = UUID.gen_uuid_other_c();
			// putIfAbsent returns the existing id when another creation has just claimed this
			// name, and then this call stops.
			Long previousTongId = tongName2TongId.putIfAbsent(tongName, tongId);
			if (previousTongId != null) {
				SCNotice.notice(uuid, I18n.c("tong.createtong.err.duplicatename"));
				return;
			}

			// A negative rc means the deduction failed; the name reservation is undone so the name
			// stays free.
			int rc = player.incMoney(-200000, "tong@buildTong");
			if (rc < 0) {
				tongName2TongId.remove(tongName);
				SCNotice.notice(uuid, I18n.c("tong.createtong.err.nomoney"));
				return;
			}

			// The tong is saved and started before the creator is added as member with power 3
			// (host) and given the new tong id.
			TongBean tongBean = new TongBean(tongId, uuid, tongName, purpose);
			tongBean.insert();
			tongBean.startup();

			TongMember member = new TongMember(uuid, 3);
			tongBean.addTongMember(member);
			player.setTongId(tongId);

			// The tong is only added to the id index after its host member exists, so lookups
			// never see a tong with no members.
			tongId2Tong.put(tongId, tongBean);
			SCNotice.notice(uuid, I18n.c("tong.createtong.ok"));
			updatePlayerTongName(uuid);
			MailService.sendSystemMailByUuid(uuid, I18n.c("tong.mail.title"), I18n.c("tong.createtong.ok.mail", tongName));
			AchievementService.runCompleteEvn(uuid, new Evn(), CBuildTongEvn.key);
			GameLogs.logs(19, "buildTong", uuid, tongBean.getTongId());
		}
	}

	/**
	 * Moves the player into the tong's own room, using the first map and coordinates of instance
	 * template 6.
	 */
	public static void enterTongStation(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			SCNotice.notice(uuid, I18n.c("tong.err.notong"));
			return;
		}

		InstanceTemplate templateStation = StaticData.getInstance(6);
		MapService.mapSkip(uuid, tong.getRoom().getRoomId(), templateStation.getFirstId(), templateStation.getX(),
				templateStation.getY(), "tong@enterTongStation");
	}

	/**
	 * Builds a new list of the tongs not dissolved, so callers can sort it without touching the
	 * shared map.
	 */
	public static List<TongBean> getAllTong() {
		List<TongBean> list = new ArrayList<TongBean>();
		for (TongBean tong : tongId2Tong.values()) {
			if (tong.isDissolved()) {
				continue;
			}
			list.add(tong);
		}
		return list;
	}

	/**
	 * Sorts the fresh list from getAllTong with the given comparator; an empty list is returned
	 * unsorted.
	 */
	public static List<TongBean> getAllTongAndSort(Comparator<TongBean> comparator) {
		List<TongBean> tongList = getAllTong();
		if (CollectionUtils.isNotEmpty(tongList)) {
			Collections.sort(tongList, comparator);
		}
		return tongList;
	}

	/**
	 * Checks, in order: the tong exists, the player has no tong, the player is at level 10 or
	 * more, and the player has not already applied. The apply list holds at most 40 entries: with
	 * 40 already queued, poll drops the head before the new id is added, so the size stays 40. The
	 * host is told only if online.
	 */
	public static void applyJoinTong(long uuid, long tongId) {
		TongBean tong = getTongByTongId(tongId);
		if (tong == null) {
			SCNotice.notice(uuid, I18n.c("tong.err.notexists"));
			return;
		}
		if (isHaveTong(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.join.err.havetong"));
			return;
		}
		if (PlayerService.getPlayerLv(uuid) < 10) {
			SCNotice.notice(uuid, I18n.c("tong.join.err.lacklevel", 10));
			return;
		}
		if (tong.getApplyList().contains(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.join.err.duplapply"));
			return;
		}
		if (tong.getApplyList().size() >= 40) {
			tong.getApplyList().poll();
		}
		tong.getApplyList().add(uuid);
		if (PlayerService.isOnline(tong.getHostId())) {
			SCNotice.notice(tong.getHostId(), I18n.c("tong.applyjoin.ok.informhost"));
		}
		SCNotice.notice(uuid, I18n.c("tong.join.ok"));
		GameLogs.logs(19, "applyJoinTong", uuid, tong.getTongId());
	}

	/**
	 * The operator must be host or subhost and the applicant must still be in the list. Applicants
	 * whose account status is 1 are purged from the list. agree 0 rejects the application and any
	 * other value accepts it.
	 */
	public static void handleApplyJoinTong(long uuid, long applyPlayerId, int agree) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return;
		}

		if (!isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}

		if (!tong.getApplyList().contains(applyPlayerId)) {
			SCNotice.notice(uuid, I18n.c("tong.handlejoin.err.notexists"));
			S2CTongApplyList.send(uuid);
			return;
		}

		PlayerCache pc = PlayerService.getUuidToPCache(applyPlayerId); //对于申请列表中的都不存在的帐号，可删除
		if (pc.getStatus() == 1) {
			tong.getApplyList().remove(applyPlayerId);
			SCNotice.notice(uuid, I18n.c("tong.handlejoin.err.notexists"));
			S2CTongApplyList.send(uuid);
			return;
		}

		if (agree == 0) {
			rejectApplyJoinTong(uuid, applyPlayerId);
		} else {
			agreeApplyJoinTong(uuid, applyPlayerId);
		}
	}

	/**
	 * Runs only from handleApplyJoinTong, after its checks. It stops if the tong is full, and
	 * drops the application if the applicant has joined another tong meanwhile. Otherwise the
	 * applicant becomes a power 0 member. An online applicant gets a name update and a chat line;
	 * an offline one gets a mail. The operator's apply list is refreshed and the tong chat is
	 * told.
	 */
	private static void agreeApplyJoinTong(long uuid, long targetUuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong.reachMemberLimit()) {
			SCNotice.notice(uuid, I18n.c("tong.agreejoin.err.maxpeoplenum"));
			return;
		}

		if (isHaveTong(targetUuid)) { //申请者加入了其它公会
			tong.getApplyList().remove(targetUuid);
			SCNotice.notice(uuid, I18n.c("tong.agreejoin.err.havetong"));
			S2CTongApplyList.send(uuid);
			return;
		}

		tong.getApplyList().remove(targetUuid);
		TongMember tongMember = new TongMember(targetUuid, 0);
		tong.addTongMember(tongMember);
		Player player = PlayerService.getPlayer(targetUuid);
		player.setTongId(tong.getTongId());

		if (player.isOnline()) {
			updatePlayerTongName(targetUuid);
			SCNotice.syschat(targetUuid, I18n.c("tong.agreejoin.ok.target", tong.getTongName()));
		} else {
			MailService.sendSystemMailByUuid(targetUuid, I18n.c("tong.agreejoin.ok.mail.title"),
					I18n.c("tong.agreejoin.ok.mail.content", tong.getTongName()));
		}
		S2CTongApplyList.send(uuid);
		SCNotice.notice(uuid, I18n.c("tong.agreejoin.ok", player.getName()));
		SCNotice.tongChat(getTongMemberIdList(tong), I18n.c("tong.agreejoin.ok.tongchat", player.getName()));

		// Fires the same achievement event key used on tong creation.
		AchievementService.runCompleteEvn(targetUuid, new Evn(), CBuildTongEvn.key);

		GameLogs.logs(19, "agreeApplyTong", uuid, targetUuid, tong.getTongId());
	}

	/**
	 * Removes the application and tells the applicant by notice if online, otherwise by mail, then
	 * refreshes the operator's apply list.
	 */
	private static void rejectApplyJoinTong(long uuid, long targetUuid) {
		TongBean tong = getTongByPlayerId(uuid);
		tong.getApplyList().remove(targetUuid);
		if (PlayerService.isOnline(targetUuid)) {
			SCNotice.notice(targetUuid, I18n.c("tong.rejectjoin.ok.target", tong.getTongName()));
		} else {
			MailService.sendSystemMailByUuid(targetUuid, I18n.c("tong.rejectjoin.ok.mail.title"),
					I18n.c("tong.rejectjoin.ok.mail.content", tong.getTongName()));
		}
		S2CTongApplyList.send(uuid);
		SCNotice.notice(uuid, I18n.c("tong.rejectjoin.ok"));

		GameLogs.logs(19, "rejectApplyTong", uuid, targetUuid, tong.getTongId());
	}

	/**
	 * Self-invites are ignored. Checks, in order: the inviter is host or subhost, there is room,
	 * the target is online, the target is at level 10 or more, the target has no tong (with
	 * separate messages for same tong and other tong), the target is not attacking, config bit
	 * 8192 of the target is not set, and the inviter's interaction info allows the invite. Only
	 * then is the pending key stored and the target shown accept and reject commands that carry
	 * the inviter's uuid.
	 */
	public static void inviteJoinTong(long uuid, long targetUuid) {
		if (uuid == targetUuid) {
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			SCNotice.notice(uuid, I18n.c("tong.invitejoin.err.notong"));
			return;
		}

		if (!isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}

		if (tong.getTongMemberCount() >= tong.getMemberNumLimit()) {
			SCNotice.notice(uuid, I18n.c("tong.invitejoin.err.maxpeoplenum"));
			return;
		}

		if (!PlayerService.isOnline(targetUuid)) {
			SCNotice.notice(uuid, I18n.c("tong.invitejoin.err.targetoutline"));
			return;
		}

		if (PlayerService.getPlayerLv(targetUuid) < 10) {
			SCNotice.notice(uuid, I18n.c("tong.invitejoin.err.lacklevel", PlayerService.getPlayerName(targetUuid), 10));
			return;
		}

		TongBean targetTong = getTongByPlayerId(targetUuid);
		if (targetTong != null) {
			if (targetTong.getTongId() == tong.getTongId()) {
				SCNotice.notice(uuid, I18n.c("tong.invitejoin.err.ismytong"));
			} else {
				SCNotice.notice(uuid, I18n.c("tong.invitejoin.err.havetong"));
			}
			return;
		}

		Player target = PlayerService.getPlayer(targetUuid);
		if (target.isAttack()) {
			SCNotice.notice(uuid, I18n.c("tong.invitejoin.err.isattack"));
			return;
		}

		// When this target config flag is set, the invite is refused with the dnd notice naming
		// the target.
		if (target.getConfig(8192)) {
			SCNotice.notice(uuid, I18n.c("tong.invitejoin.err.dnd", PlayerService.getPlayerName(targetUuid)));
			return;
		}

		Player req = PlayerService.getPlayer(uuid);
		InteractionInfo interactionInfo = req.getInteractionInfo(targetUuid);
		// Returns with no notice when the interaction info does not allow an invite.
		if (!interactionInfo.isCanInviteJoinTong()) {
			return;
		}

		// The key order "target:inviter" matches the "uuid:inviterUuid" key that
		// respInviteJoinTong removes.
		pendingJoinInvites.put(targetUuid + ":" + uuid, Boolean.TRUE);
		SCNotice.msgBox(targetUuid, I18n.c("common.tip.title"),
				I18n.c("tong.invitejoin.ok.confirm", PlayerService.getPlayerName(uuid), tong.getTongName()),
				"tong:respInviteJoinTong:" + uuid + ":1", "tong:respInviteJoinTong:" + uuid + ":0");
		SCNotice.notice(uuid, I18n.c("tong.invitejoin.ok"));

		GameLogs.logs(19, "inviteJoinTong", uuid, targetUuid, tong.getTongId());
	}

	/**
	 * Removing the pending key first makes every repeated or unsolicited response a no-op. On
	 * accept, the state is checked again, because it may have changed since the invite: the
	 * inviter is still host or subhost, the tong has room, the target is at level 10 or more and
	 * has no tong. Any failed check returns with no message.
	 */
	public static void respInviteJoinTong(long uuid, long inviterUuid, int accept) {
		if (pendingJoinInvites.remove(uuid + ":" + inviterUuid) == null) {
			return;
		}
		// A rejection only tells the inviter; the key is already consumed.
		if (accept == 0) {
			SCNotice.notice(inviterUuid, I18n.c("tong.invitejoin.err.targetreject", PlayerService.getPlayerName(uuid)));
			return;
		}
		if (uuid == inviterUuid) {
			return;
		}

		if (!isHostOrSubHost(inviterUuid)) {
			return;
		}

		TongBean tong = getTongByPlayerId(inviterUuid);
		if (tong.getTongMemberCount() >= tong.getMemberNumLimit()) {
			return;
		}

		if (PlayerService.getPlayerLv(uuid) < 10) {
			return;
		}

		if (isHaveTong(uuid)) {
			return;
		}

		TongMember tongMember = new TongMember(uuid, 0);
		tong.addTongMember(tongMember);
		Player player = PlayerService.getPlayer(uuid);
		player.setTongId(tong.getTongId());
		SCNotice.notice(uuid, I18n.c("tong.invitejoin.ok.resp", tong.getTongName()));
		SCNotice.notice(inviterUuid, I18n.c("tong.invitejoin.ok.req", player.getName()));
		updatePlayerTongName(uuid);
		SCNotice.tongChat(getTongMemberIdList(tong), I18n.c("tong.incitejoin.ok.tongchat", player.getName()));
		AchievementService.runCompleteEvn(uuid, new Evn(), CBuildTongEvn.key);

		GameLogs.logs(19, "respInviteJoinTong", accept, uuid, inviterUuid, tong.getTongId());
	}

	/**
	 * Member ids of the player's own tong, or an empty list when they have none.
	 */
	public static List<Long> getPlayerTongMemberIdList(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		return getTongMemberIdList(tong);
	}

	/**
	 * Skips members whose cached account is missing or has status 1. These lists are the
	 * recipients of tong chat, so such accounts get no chat. A null tong gives an empty,
	 * unmodifiable list.
	 */
	public static List<Long> getTongMemberIdList(TongBean tong) {
		if (tong == null) {
			return Collections.emptyList();
		}
		List<Long> list = new ArrayList<Long>();
		Map<Long, TongMember> map = tong.getTongMemberMap();
		for (Map.Entry<Long, TongMember> entry : map.entrySet()) {
			TongMember member = entry.getValue();
			PlayerCache pc = PlayerService.getUuidToPCache(member.getUuid());
			if (pc == null || pc.getStatus() == 1) {
				continue;
			}
			list.add(member.getUuid());
		}
		return list;
	}

	/**
	 * Resolves through getTongByPlayerId, so a stale tong id is reset before null is returned.
	 */
	public static TongMember getTongMemberByUUid(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return null;
		}
		return tong.getTongMember(uuid);
	}

	/**
	 * Expel rules: not oneself, operator is host or subhost, target is a member, and the target's
	 * power is strictly lower than the operator's. For example, a subhost (2) may expel an elder
	 * (1) or a member (0) but not another subhost or the host. A PK status of 4 or more blocks it.
	 */
	private static boolean checkExpelTongMember(long uuid, long targetUuid) {
		if (uuid == targetUuid) {
			SCNotice.notice(uuid, I18n.c("tong.expelmember.err.isself"));
			return false;
		}
		if (!isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return false;
		}
		TongBean tong = getTongByPlayerId(uuid);
		TongMember member = tong.getTongMember(targetUuid);
		if (member == null) {
			SCNotice.notice(uuid, I18n.c("tong.expelmember.err.notmember"));
			return false;
		}
		if (member.getPower() >= getPowerInTong(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return false;
		}

		if (tong.getPkStatus().get() >= 4) {
			SCNotice.notice(uuid, I18n.c("tong.expelmember.err.intongpk"));
			return false;
		}

		return true;
	}

	/**
	 * After confirmation the member entry is removed first. For an online target,
	 * updatePlayerTongName then goes through getTongByPlayerId, finds no member entry, resets the
	 * tong id and sends an empty name, before the explicit reset below. An offline target is only
	 * mailed; their stale tong id is cleared later by the same self-healing lookup.
	 */
	public static void expelTongMember(long uuid, long targetUuid, boolean confirm) {
		boolean ok = checkExpelTongMember(uuid, targetUuid);
		if (ok) {
			if (!confirm) {
				SCNotice.msgBox(uuid, I18n.c("tong.expelmember.confirm", PlayerService.getPlayerName(targetUuid)),
						"tong:expelMemberII:" + targetUuid, "");
				return;
			}
			TongBean tong = getTongByPlayerId(uuid);

			tong.removeTongMember(targetUuid);

			SCNotice.notice(uuid, I18n.c("tong.expelmember.ok", PlayerService.getPlayerName(targetUuid)));
			if (PlayerService.isOnline(targetUuid)) {
				updatePlayerTongName(targetUuid);
				SCNotice.notice(targetUuid, I18n.c("tong.expelmember.ok.target"));
				PlayerService.getPlayer(targetUuid).setTongId(0);

				// Lets the task system fail any tasks that depend on tong membership now that it
				// is gone.
				TaskService.checkTaskFail(targetUuid, new Evn());
			} else {
				MailService.sendSystemMailByUuid(targetUuid, I18n.c("tong.expelmember.ok.mail.title"),
						I18n.c("tong.expelmember.ok.mail.content", tong.getTongName(), DateUtils.getNowDate("yyyy-MM-dd"),
								PlayerService.getPlayerName(uuid)));
			}
			SCNotice.tongChat(getTongMemberIdList(tong),
					I18n.c("tong.explemember.ok.tongchat", PlayerService.getPlayerName(targetUuid)));
			SCTongMemberList.send(uuid); //公会成员信息
			GameLogs.logs(19, "expelTongMember", uuid, targetUuid, tong.getTongId());
		}
	}

	/**
	 * The host can never leave and must transfer or dissolve instead. While avalon is in
	 * PREPARE_PK or PKING, members of a tong with any PK role above 0 cannot leave. A tong PK
	 * status of 4 or more also blocks leaving.
	 */
	public static boolean checkLeaveTong(long uuid) {
		if (!isHaveTong(uuid)) {
			return false;
		}
		if (isHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.leavetong.err.ishost"));
			return false;
		}

		TongBean tong = getTongByPlayerId(uuid);
		AvalonStatus avalonStatus = getAvalonGuardInfo().getStatusHolder().get();
		if (avalonStatus == AvalonStatus.PREPARE_PK || avalonStatus == AvalonStatus.PKING) {
			int role = avalonGuardInfo.getPkRole(tong.getTongId());
			if (role > 0) {
				SCNotice.notice(uuid, I18n.c("tong.leavetong.err.avalonpk"));
				return false;
			}
		}

		if (tong.getPkStatus().get() >= 4) {
			SCNotice.notice(uuid, I18n.c("tong.leavetong.err.tongpk"));
			return false;
		}
		return true;
	}

	/**
	 * Like expel: the member entry is removed before the name update, so the update sends an empty
	 * name. The member list UI is closed and the info UI is sent with control flag 0 (no tong)
	 * before the tong id is reset.
	 */
	public static void leaveTong(long uuid, boolean confirm) {
		boolean ok = checkLeaveTong(uuid);
		if (ok) {
			if (!confirm) {
				SCNotice.msgBox(uuid, I18n.c("tong.leavetong.confirm", getTongByPlayerId(uuid).getTongName()), "tong:leaveTong:1", "");
				return;
			}

			TongBean tong = getTongByPlayerId(uuid);
			tong.removeTongMember(uuid);
			updatePlayerTongName(uuid);
			SCNotice.notice(uuid, I18n.c("tong.leavetong.ok", tong.getTongName()));
			SCNotice.tongChat(getTongMemberIdList(tong),
					I18n.c("tong.leavetong.ok.tongchat", PlayerService.getPlayerName(uuid)));

			JsonUi mui = new JsonUi("gonghui_chengyuan");
			mui.close(uuid);
			JsonUi ui = new JsonUi("gonghui_xinxi");
			ui.bindTextBox("Ui_Control_Flag").caption(0);
			ui.send(uuid);
			PlayerService.getPlayer(uuid).setTongId(0);

			TaskService.checkTaskFail(uuid, new Evn());

			GameLogs.logs(19, "leaveTong", uuid, tong.getTongId(), uuid);
		}
	}

	/**
	 * Host rules: the host role (3) can be handed only to the current subhost, and only after a
	 * confirm box. The old host then becomes subhost and the tong's host id moves. Subhost (2) can
	 * be given only when none exists, elder (1) only while fewer than 10 elders exist, and member
	 * (0) to anyone not already a member. A subhost may only set elder or member and never on the
	 * host. Anyone else lacks power.
	 */
	public static void appointTongMember(long uuid, long targetUuid, int newPower, int confirm) {
		if (uuid == targetUuid) {
			SCNotice.notice(uuid, I18n.c("tong.appointmember.err.self"));
			return;
		}
		// The cached account is read before any tong lookup; an account with status 1 gets a
		// notice and a refreshed member list.
		PlayerCache tpc = PlayerService.getUuidToPCache(targetUuid);
		if (tpc.getStatus() == 1) { //对于不存在帐号，可删除
			SCNotice.notice(uuid, I18n.c("tong.appointmember.err.notexists"));
			SCTongMemberList.send(uuid); //公会成员信息
			return;
		}
		TongBean atong = getTongByPlayerId(uuid);
		if (atong == null) {
			return;
		}
		TongBean btong = getTongByPlayerId(targetUuid);
		if (btong == null || btong.getTongId() != atong.getTongId()) {
			SCNotice.notice(uuid, I18n.c("tong.appointmember.err.notmytong"));
			return;
		}
		TongMember operator = atong.getTongMember(uuid);
		TongMember target = atong.getTongMember(targetUuid);
		// The power before the change, kept to pick the promotion or demotion chat text below.
		int originalPower = target.getPower();
		if (operator.isHost()) {
			if (newPower == 3) {
				if (!target.isSubHost()) {
					SCNotice.notice(uuid, I18n.c("tong.appointmember.shanrang.err.notsubhost"));
					return;
				}
				if (confirm == 0) {
					SCNotice.msgBox(uuid, I18n.c("tong.appointmember.shanrang.confirm", PlayerService.getPlayerName(targetUuid)),
							"tong:appointTongMember:" + UUID.longToInt(targetUuid) + ":" + newPower + ":1", "");
					return;
				}

				// Order of the transfer: demote the operator, promote the target, then record the
				// new host id.
				atong.setMemberPower(uuid, 2);
				atong.setMemberPower(targetUuid, 3);

				atong.setHostId(targetUuid);
			} else if (newPower == 2) {
				if (target.isSubHost()) {
					SCNotice.notice(uuid, I18n.c("tong.appointmember.err.samepower"));
					return;
				}
				if (atong.getSubHost() != null) {
					SCNotice.notice(uuid, I18n.c("tong.appointmember.maxpowernum"));
					return;
				}
				atong.setMemberPower(targetUuid, 2);
			} else if (newPower == 1) {
				if (target.isElder()) {
					SCNotice.notice(uuid, I18n.c("tong.appointmember.err.samepower"));
					return;
				}
				if (getEliteList(atong).size() >= 10) {
					SCNotice.notice(uuid, I18n.c("tong.appointmember.maxpowernum"));
					return;
				}
				atong.setMemberPower(targetUuid, 1);
			} else if (newPower == 0) {
				if (target.isMember()) {
					SCNotice.notice(uuid, I18n.c("tong.appointmember.err.samepower"));
					return;
				}
				atong.setMemberPower(targetUuid, 0);
			}
		} else if (operator.isSubHost()) {
			if (target.isHost() || newPower == 3 || newPower == 2) {
				SCNotice.notice(uuid, I18n.c("tong.power.lack"));
				return;
			}
			if (newPower == 1) {
				if (target.isElder()) {
					SCNotice.notice(uuid, I18n.c("tong.appointmember.err.samepower"));
					return;
				}
				if (getEliteList(atong).size() >= 10) {
					SCNotice.notice(uuid, I18n.c("tong.appointmember.maxpowernum"));
					return;
				}
				atong.setMemberPower(targetUuid, 1);
			} else if (newPower == 0) {
				if (target.isMember()) {
					SCNotice.notice(uuid, I18n.c("tong.appointmember.err.samepower"));
					return;
				}
				atong.setMemberPower(targetUuid, 0);
			}
		} else {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}

		// After a transfer the target now holds power 3, so the abdication messages are sent and
		// the previous host's displayed name is refreshed.
		if (target.isHost()) {
			updatePlayerTongName(uuid);
			SCNotice.notice(uuid, I18n.c("tong.appointmember.shanrang.ok"));
			SCNotice.notice(targetUuid, I18n.c("tong.appointmember.shanrang.ok.target"));
			SCNotice.tongChat(getTongMemberIdList(atong), I18n.c("tong.appointmember.shanrang.ok.chat", PlayerService.getPlayerName(targetUuid)));
		} else {
			SCNotice.notice(uuid, I18n.c("tong.appointmember.ok"));
			SCNotice.notice(targetUuid, I18n.c("tong.appointmember.ok.target"));
			// Compares the new power with the stored original. For example, member 0 raised to
			// elder 1 uses the "up" text; subhost 2 lowered to member 0 uses the "down" text.
			if (target.getPower() > originalPower) {
				SCNotice.tongChat(getTongMemberIdList(atong), I18n.c("tong.appointmember.ok.up.tongchat", PlayerService.getPlayerName(uuid), PlayerService.getPlayerName(targetUuid), getPowerName(target.getPower())));
			} else {
				SCNotice.tongChat(getTongMemberIdList(atong), I18n.c("tong.appointmember.ok.down.tongchat", PlayerService.getPlayerName(uuid), PlayerService.getPlayerName(targetUuid), getPowerName(target.getPower())));
			}
		}
		if (PlayerService.isOnline(targetUuid)) {
			updatePlayerTongName(targetUuid);
		}
		SCTongMemberList.send(uuid);

		GameLogs.logs(19, "appointTongMember", uuid, targetUuid, newPower, atong.getTongId());
	}

	/**
	 * Only the host may dissolve. Avalon role 1 is refused with the guard-tong message and roles 2
	 * and 3 with the PK-tong message; a PK status of 4 or more is also refused. After confirmation
	 * the foe and league links are cleared on both sides and any open PK is settled. The status is
	 * set to 1 and the name is freed, but the tong stays in the id index.
	 */
	public static void dissolvedTong(long uuid, boolean confirm) {
		if (!isHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		int role = avalonGuardInfo.getPkRole(tong.getTongId());
		if (role == 1) {
			SCNotice.notice(uuid, I18n.c("tong.dissolvedTong.err.isguardtong"));
			return;
		}

		if (role == 2 || role == 3) {
			SCNotice.notice(uuid, I18n.c("tong.dissolvedTong.err.ispktong"));
			return;
		}

		if (tong.getPkStatus().get() >= 4) {
			SCNotice.notice(uuid, I18n.c("tong.dissolvedTong.err.inpkstatus"));
			return;
		}

		if (!confirm) {
			SCNotice.msgBox(uuid, I18n.c("tong.dissolvedTong.nostation.confirm"), "tong:dissolvedTong:1", "");
			return;
		}

		// The foe and league links are cleared on both tongs, so the partner no longer points at a
		// dissolved tong. The own side of the league is cleared with true and the partner with
		// false.
		TongBean foeTong = tong.getFoeTong();
		if (foeTong != null) {
			foeTong.clearFoeTong();
			tong.clearFoeTong();
		}

		TongBean leagueTong = tong.getLeagueTong();
		if (leagueTong != null) {
			leagueTong.clearLeagueTong(false);
			tong.clearLeagueTong(true);
		}

		// For any PK stage, this tong's PK info is reset and the opponent is credited the money,
		// wealth and popularity its own PK info had gathered, then reset too.
		if (tong.getPkStatus().get() >= 1) {
			TongPkInfo myPkInfo = tong.getPkInfo();
			myPkInfo.toFree();
			TongBean targetTong = myPkInfo.getTargetTong();
			TongPkInfo targetPkInfo = targetTong.getPkInfo();
			targetTong.incMoney(targetPkInfo.getAddUpMoney(), "dissolvedTongPkAdd");
			targetTong.incWealth(targetPkInfo.getAddUpWealth(), "dissolvedTongPkAdd");
			targetTong.incPopularity(targetPkInfo.getAddUpPopularity(), "dissolvedTongPkAdd");
			targetPkInfo.toFree();
		}
		// Drops any avalon auction bid this tong had placed.
		tong.setAuctionPopularity(0);

		tong.setStatus(1);
		tongName2TongId.remove(tong.getTongName());

		// The member list is built after the status change; getTongMemberIdList does not check
		// status, so every member is still reached. Offline members only get a mail; their tong
		// ids are reset on their next lookup, because the tong now reads as dissolved.
		List<Long> memberList = getTongMemberIdList(tong);
		String inform = I18n.c("tong.dissolvedTong.ok.tongchat");
		for (Long memberId : memberList) {
			if (PlayerService.isOnline(memberId)) {
				SCNotice.syschat(memberId, inform);
				PlayerService.getPlayer(memberId).setTongId(0);
				updatePlayerTongName(memberId);
				TaskService.checkTaskFail(memberId, new Evn());
			} else {
				MailService.sendSystemMailByUuid(memberId, I18n.c("tong.mail.title"), inform);
			}
		}
		GameLogs.logs(19, "dissolvedTong", uuid, tong.getTongId());
	}

	/**
	 * Host or subhost only. The purpose follows the creation rules: at most 100 long after
	 * trimming and legal. A blank purpose is stored as an empty string. The edit box on the info
	 * UI is updated in place.
	 */
	public static void modifyTongPurpose(long uuid, String purpose) {
		if (!isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}

		if (StringUtils.isNotBlank(purpose)) {
			if (StringUtils.charLength(purpose.trim()) > 100) {
				SCNotice.notice(uuid, I18n.c("tong.createtong.err.purposelength"));
				return;
			}
			purpose = purpose.trim();
			if (StaticData.isIllegalWord(purpose) || !UtilsTool.isLegalName(purpose)) {
				SCNotice.notice(uuid, I18n.c("tong.createtong.err.legalpurpose"));
				return;
			}
		} else {
			purpose = "";
		}

		TongBean tong = getTongByPlayerId(uuid);
		tong.setTongPurpose(purpose);
		JsonUi ui = new JsonUi("gonghui_xinxi");
		ui.bindEditBox("zongzhi").caption(purpose);
		S2CJsonUi.send(uuid, ui);

		GameLogs.logs(19, "modifyTongPurpose", uuid, tong.getTongId());
	}

	/**
	 * Neither tong may already have a foe, and a leagued target is ignored with no message. With
	 * confirm 0 or 1 a box shows the wealth before and after paying and the foe duration in
	 * minutes; its command re-enters with confirm 2. Both foe ids are then set by compare-and-set
	 * from 0. If the second set fails, the first is undone only if it still holds this tong's id,
	 * so two tongs racing to pick foes cannot leave a one-sided link.
	 */
	public static void setFoeTong(long uuid, long targetId, int confirm) {
		TongBean targetTong = getTongByTongId(targetId);
		if (targetTong == null) {
			return;
		}
		if (!isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		TongBean myTong = getTongByPlayerId(uuid);
		if (myTong.getFoeTong() != null) {
			SCNotice.notice(uuid, I18n.c("tong.setFoeTong.err.havefoe"));
			return;
		}
		if (targetTong.getFoeTong() != null) {
			SCNotice.notice(uuid, I18n.c("tong.setFoeTong.err.targethavefoe"));
			return;
		}
		if (myTong.isLeague(targetId)) {
			return;
		}

		int myTongBuildLv = myTong.getBuildingTotalLv();
		// The cost is looked up by the tong's total building level minus one; for example, a total
		// level of 3 reads Def.tong_set_foe_wealth[2].
		int requireWealth = Def.tong_set_foe_wealth[myTongBuildLv - 1];
		if (confirm <= 1) {
			// A negative difference is shown red; for example, wealth 500 against a cost of 800
			// shows RED + "-300" + "#FFFFFF".
			int wealthDiff = myTong.getWealth().get() - requireWealth;
			String newWealth;
			if (wealthDiff >= 0) {
				newWealth = Integer.toString(wealthDiff);
			} else {
				newWealth = new StringBuilder(RED).append(wealthDiff).append("#FFFFFF").toString();
			}
			SCNotice.bigMsgBox(uuid,
					I18n.c("tong.setFoeTong.confirm", myTong.getWealth().get(), newWealth,
							Def.tong_foe_duration / 60000L, targetTong.getTongName()),
					"tong:setFoeTong:" + targetId + ":2", "");
			return;
		}

		if (!myTong.isWealthEnough(requireWealth)) {
			SCNotice.notice(uuid, I18n.c("tong.setFoeTong.err.nowealth"));
			return;
		}

		if (!targetTong.getFoeTongIdHolder().compareAndSet(0, myTong.getTongId())) {
			return;
		}
		if (!myTong.getFoeTongIdHolder().compareAndSet(0, targetTong.getTongId())) {
			targetTong.getFoeTongIdHolder().compareAndSet(myTong.getTongId(), 0);
			return;
		}

		// Wealth is taken only after both links are set; both tongs share one start time and a
		// cancel task runs once after Def.tong_foe_duration ms.
		myTong.incWealth(-requireWealth, "setFoeTongDel");
		long now = System.currentTimeMillis();
		myTong.setStartFoeTime(now);
		targetTong.setStartFoeTime(now);
		TimerManager.scheduleManyOne(new TongFoeCancelTask(myTong.getTongId(), targetTong.getTongId()), Def.tong_foe_duration,
				TimeUnit.MILLISECONDS);

		SCNotice.notice(uuid, I18n.c("tong.setFoeTong.ok"));
		String nowStr = DateUtils.getNowDate("yyyy-MM-dd HH:mm");
		SCNotice.tongChat(getTongMemberIdList(myTong), I18n.c("tong.setFoeTong.ok.tongchat", targetTong.getTongName(), nowStr));
		SCNotice.tongChat(getTongMemberIdList(targetTong), I18n.c("tong.setFoeTong.ok.tongchat", myTong.getTongName(), nowStr));
		MailService.sendSystemMailByUuid(targetTong.getHostId(), I18n.c("tong.setFoeTong.ok.targethost.title"),
				I18n.c("tong.setFoeTong.ok.targethost", myTong.getTongName(), DateUtils.getNowDate("yyyy-MM-dd HH:mm")));
		openSettingTongRelationUI(uuid, targetId);
		GameLogs.logs(19, "setFoeTong", uuid, targetId, myTong.getTongId());
	}

	/**
	 * Sends a league invitation to the target tong's host. Avalon roles 2 and 3 always block it;
	 * role 1 blocks it only while avalon has a PK tong. The target must not be a foe or already
	 * the league partner, neither tong may have a league or a league cooldown left, and the target
	 * host must be online. No relation changes here; respLeagueInvite makes it.
	 */
	public static void setleagueTong(long uuid, long targetId) {
		TongBean targetTong = getTongByTongId(targetId);
		if (targetTong == null) {
			return;
		}
		if (!isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		int role = avalonGuardInfo.getPkRole(tong.getTongId());
		if (role == 2 || role == 3 || (role == 1 && avalonGuardInfo.getPkTong() != null)) {
			SCNotice.notice(uuid, I18n.c("tong.changetongrelation.err.isavalonrole"));
			return;
		}

		if (tong.getFoeTongId() == targetId) {
			SCNotice.notice(uuid, I18n.c("tong.setleagueTong.err.isfoe"));
			return;
		}
		if (tong.getLeagueTongId() == targetId) {
			SCNotice.notice(uuid, I18n.c("tong.setleagueTong.err.isleague"));
			return;
		}

		if (tong.getLeagueTong() != null) {
			SCNotice.notice(uuid, I18n.c("tong.setleagueTong.err.hasleague"));
			return;
		}

		if (targetTong.getLeagueTong() != null) {
			SCNotice.notice(uuid, I18n.c("tong.setleagueTong.err.targethasleague", targetTong.getTongName()));
			return;
		}

		if (tong.getLeftSettingLeagueCd() > 0) {
			SCNotice.notice(uuid, I18n.c("tong.setleagueTong.err.incd"));
			return;
		}

		if (targetTong.getLeftSettingLeagueCd() > 0) {
			SCNotice.notice(uuid, I18n.c("tong.setleagueTong.err.targetincd"));
			return;
		}

		if (!PlayerService.isOnline(targetTong.getHostId())) {
			SCNotice.notice(uuid, I18n.c("tong.setleagueTong.err.hostoutline"));
			return;
		}

		pendingLeagueInvites.put(targetTong.getHostId() + ":" + uuid, Boolean.TRUE);
		SCNotice.msgBox(targetTong.getHostId(), I18n.c("tong.setleagueTong.invite", tong.getTongName()),
				"tong:respLeagueInvite:" + uuid + ":1", "tong:respLeagueInvite:" + uuid + ":0");

		SCNotice.notice(uuid, I18n.c("tong.setleagueTong.ok"));

		GameLogs.logs(19, "setleagueTong", uuid, targetId, tong.getTongId());
	}

	/**
	 * The pending key is consumed first, so each invitation is answered at most once. Both
	 * players' tongs must still exist, and the responder must be host or subhost. The checks from
	 * setleagueTong are repeated because state may have changed. Both league ids are then set by
	 * compare-and-set from 0, with the same undo as setFoeTong, so a failed second set leaves
	 * neither side linked. Unlike a foe, a league costs no wealth.
	 */
	public static void respLeagueInvite(long uuid, long inviterUuid, int confirm) {
		if (pendingLeagueInvites.remove(uuid + ":" + inviterUuid) == null) {
			return;
		}
		TongBean inviteTong = getTongByPlayerId(inviterUuid);
		if (inviteTong == null) {
			return;
		}
		TongBean myTong = getTongByPlayerId(uuid);
		if (myTong == null) {
			return;
		}
		if (!isHostOrSubHost(uuid)) {
			return;
		}

		if (confirm == 0) {
			SCNotice.notice(inviterUuid, I18n.c("tong.setleagueTong.err.reject", myTong.getTongName()));
			return;
		}

		if (myTong.getFoeTongId() == inviteTong.getTongId()) {
			return;
		}
		if (myTong.getLeagueTongId() == inviteTong.getTongId()) {
			return;
		}
		if (myTong.getLeagueTong() != null) {
			SCNotice.notice(uuid, I18n.c("tong.setleagueTong.err.hasleague"));
			SCNotice.notice(inviterUuid, I18n.c("tong.setleagueTong.err.targethasleague", myTong.getTongName()));
			return;
		}

		if (inviteTong.getLeagueTong() != null) {
			SCNotice.notice(uuid, I18n.c("tong.respLeague.err.haveleague", inviteTong.getTongName()));
			return;
		}

		if (myTong.getLeftSettingLeagueCd() > 0) {
			return;
		}
		if (inviteTong.getLeftSettingLeagueCd() > 0) {
			return;
		}

		if (!inviteTong.getLeagueTongIdHolder().compareAndSet(0, myTong.getTongId())) {
			return;
		}
		if (!myTong.getLeagueTongIdHolder().compareAndSet(0, inviteTong.getTongId())) {
			inviteTong.getLeagueTongIdHolder().compareAndSet(myTong.getTongId(), 0);
			return;
		}

		SCNotice.notice(uuid, I18n.c("tong.respLeague.ok", inviteTong.getTongName()));
		SCNotice.tongChat(getTongMemberIdList(myTong), I18n.c("tong.respLeague.tongchat", inviteTong.getTongName()));
		SCNotice.tongChat(getTongMemberIdList(inviteTong), I18n.c("tong.respLeague.tongchat", myTong.getTongName()));
		GameLogs.logs(19, "respLeagueInvite", uuid,  inviteTong.getTongId(), myTong.getTongId());
	}

	/**
	 * Same avalon role restriction as creating a league. After confirmation both sides are
	 * cleared, the own side with true and the partner with false, the partner's host is told if
	 * online, and the relation UI is reopened with target -1.
	 */
	public static void dischargeLeague(long uuid, int confirm) {
		if (!isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		int role = avalonGuardInfo.getPkRole(tong.getTongId());
		if (role == 2 || role == 3 || (role == 1 && avalonGuardInfo.getPkTong() != null)) {
			SCNotice.notice(uuid, I18n.c("tong.changetongrelation.err.isavalonrole"));
			return;
		}

		TongBean leagueTong = tong.getLeagueTong();
		if (leagueTong == null) {
			SCNotice.notice(uuid, I18n.c("tong.dischargeLeague.err.noleague"));
			return;
		}

		if (confirm == 0) {
			SCNotice.msgBox(uuid, I18n.c("tong.dischargeLeague.confirm", leagueTong.getTongName()),
					"tong:dischargeLeague:1", "");
			return;
		}

		tong.clearLeagueTong(true);
		leagueTong.clearLeagueTong(false);
		SCNotice.notice(uuid, I18n.c("tong.dischargeLeague.ok"));
		if (PlayerService.isOnline(leagueTong.getHostId())) {
			SCNotice.notice(leagueTong.getHostId(), I18n.c("tong.dischargeLeague.ok.target", tong.getTongName()));
		}

		GameLogs.logs(19, "dischargeLeague", uuid, tong.getTongId(), leagueTong.getTongId());
		openSettingTongRelationUI(uuid, -1);
	}

	/**
	 * Every tong not dissolved except the player's own; empty when the player has no tong.
	 */
	public static List<TongBean> getAllOtherTong(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return Collections.emptyList();
		}
		List<TongBean> list = new ArrayList<TongBean>();
		for (TongBean _tong : tongId2Tong.values()) {
			if (_tong.isDissolved()) {
				continue;
			}
			if (_tong.getTongId() == tong.getTongId()) {
				continue;
			}
			list.add(_tong);
		}
		return list;
	}

	/**
	 * The same list ordered by TongRelationSort around the player's tong: league first, then those
	 * naming it as foe, then by today's popularity.
	 */
	public static List<TongBean> getAllOtherTongRelation(long uuid) {
		List<TongBean> list = getAllOtherTong(uuid);
		if (CollectionUtils.isNotEmpty(list)) {
			Collections.sort(list, new TongRelationSort(getTongByPlayerId(uuid)));
		}
		return list;
	}

	/**
	 * 0 for players without a membership, otherwise the member's current devote.
	 */
	public static int getDevoteByUuid(long uuid) {
		TongMember tm = getTongMemberByUUid(uuid);
		if (tm == null) {
			return 0;
		}
		return tm.getDevote().get();
	}

	/**
	 * True only when both players resolve to tongs not dissolved and with equal ids.
	 */
	public static boolean isSameTong(long uuid, long auuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return false;
		}
		TongBean aTong = getTongByPlayerId(auuid);
		if (aTong == null) {
			return false;
		}
		if (tong.getTongId() == aTong.getTongId()) {
			return true;
		}
		return false;
	}

	/**
	 * Requires a mutual foe link: each tong's foe id must name the other.
	 */
	public static boolean isEnemyTong(long uuid, long auuid) {
		TongBean tong = getTongByPlayerId(uuid);
		TongBean atong = getTongByPlayerId(auuid);
		if (tong == null || atong == null) {
			return false;
		}
		if (tong.getFoeTongId() == atong.getTongId() && atong.getFoeTongId() == tong.getTongId()) {
			return true;
		}
		return false;
	}

	/**
	 * Collects members with power 1 (elder); its size enforces the 10-elder cap in
	 * appointTongMember.
	 */
	public static List<TongMember> getEliteList(TongBean atong) {
		List<TongMember> li = new ArrayList<TongMember>();
		Map<Long, TongMember> tongMemberMap = atong.getTongMemberMap();
		for (Map.Entry<Long, TongMember> entry : tongMemberMap.entrySet()) {
			TongMember tm = entry.getValue();
			if (tm == null || tm.getPower() != 1) {
				continue;
			}
			li.add(tm);
		}
		return li;
	}

	/**
	 * Empty list when the player has no tong.
	 */
	public static List<TongBuilding<Building>> getPlayerTongBuildingList(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return Collections.emptyList();
		}
		return tong.getAllBuilding();
	}

	/**
	 * Upgrade checks in order: a known building index, host or subhost, a next level exists, and
	 * the building type is not 4, which gets the "not open" notice.
	 */
	private static boolean checkUpgradeStructure(long uuid, int buildIndex) {
		BuildingType bt = BuildingType.get(buildIndex);
		if (bt == null) {
			return false;
		}

		if (!TongService.isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return false;
		}

		TongBean tong = getTongByPlayerId(uuid);
		TongBuilding<Building> tb = tong.getTongBuildingByType(bt);
		if (!tb.getBuilding().hasNext()) {
			SCNotice.notice(uuid, I18n.c("tong.upgradeStructure.err.maxlevel", tb.getName()));
			return false;
		}

		if (bt.getType() == 4) {
			SCNotice.notice(uuid, I18n.c("tong.upgradeStructure.err.huntnotopen"));
			return false;
		}

		return true;
	}

	/**
	 * The costs come from the current building's upgrade fields, the price of going to the next
	 * level. The unconfirmed call shows before and after values for money, wealth and popularity.
	 * The confirmed call checks all three, then deducts money, wealth and popularity in that
	 * order. If a later deduction fails, the earlier ones are refunded, so the tong is never
	 * charged only in part.
	 */
	public static void upgradeStructure(long uuid, int buildIndex, boolean confirm) {
		if (!checkUpgradeStructure(uuid, buildIndex)) {
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		BuildingType bt = BuildingType.get(buildIndex);
		TongBuilding<Building> tb = tong.getTongBuildingByType(bt);
		Building curBuilding = tb.getBuilding();
		Building nextBuilding = curBuilding.getNext();

		if (!confirm) {
			String curMoney = StringUtils.moneyStr(tong.getMoney().get());
			int moneyDiff = tong.getMoney().get() - curBuilding.getUpgradeMoney();
			String newMoney;
			if (moneyDiff >= 0) {
				newMoney = StringUtils.moneyStr(moneyDiff);
			} else {
				// Money is formatted from its absolute value with a '-' in front; for example,
				// money 100 against a cost of 250 shows RED + "-" + moneyStr(150) + "#FFFFFF".
				newMoney = new StringBuilder(RED).append('-').append(StringUtils.moneyStr(-moneyDiff)).append("#FFFFFF").toString();
			}

			int wealthDiff = tong.getWealth().get() - curBuilding.getUpgradeWealth();
			String newWealth;
			if (wealthDiff >= 0) {
				newWealth = Integer.toString(wealthDiff);
			} else {
				newWealth = new StringBuilder(RED).append(wealthDiff).append("#FFFFFF").toString();
			}

			int popularityDiff = tong.getPopularity().get() - curBuilding.getUpgradePopularity();
			String newPopularity;
			if (popularityDiff >= 0) {
				newPopularity = Integer.toString(popularityDiff);
			} else {
				newPopularity = new StringBuilder(RED).append(popularityDiff).append("#FFFFFF").toString();
			}

			SCNotice.bigMsgBox(uuid,
					I18n.c("tong.upgradeStructure.confirm", nextBuilding.getName(), curMoney, newMoney,
							tong.getWealth().get(), newWealth, tong.getPopularity().get(), newPopularity),
					"tong:upgradeStructure:" + buildIndex + ":1", "");
			return;
		}

		if (!tong.isMoneyEnough(curBuilding.getUpgradeMoney())) {
			SCNotice.notice(uuid, I18n.c("tong.upgradeStructure.err.nomoney", nextBuilding.getName()));
			return;
		}

		if (!tong.isWealthEnough(curBuilding.getUpgradeWealth())) {
			SCNotice.notice(uuid, I18n.c("tong.upgradeStructure.err.nowealth", nextBuilding.getName()));
			return;
		}

		if (!tong.isPopularityEnough(curBuilding.getUpgradePopularity())) {
			SCNotice.notice(uuid, I18n.c("tong.upgradeStructure.err.nopopularity", nextBuilding.getName()));
			return;
		}

		// A negative rc means the deduction was refused; nothing has been taken yet, so no refund
		// is needed.
		int rc = tong.incMoney(-curBuilding.getUpgradeMoney(), "upgradeStructureDel");
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("tong.upgradeStructure.err.nomoney", nextBuilding.getName()));
			return;
		}

		rc = tong.incWealth(-curBuilding.getUpgradeWealth(), "upgradeStructureDel");
		if (rc < 0) {
			tong.incMoney(curBuilding.getUpgradeMoney(), "upgradeStructureAdd");
			SCNotice.notice(uuid, I18n.c("tong.upgradeStructure.err.nowealth", nextBuilding.getName()));
			return;
		}

		rc = tong.incPopularity(-curBuilding.getUpgradePopularity(), "upgradeStructureDel");
		if (rc < 0) {
			tong.incMoney(curBuilding.getUpgradeMoney(), "upgradeStructureAdd");
			tong.incWealth(curBuilding.getUpgradeWealth(), "upgradeStructureAdd");
			SCNotice.notice(uuid, I18n.c("tong.upgradeStructure.err.nopopularity", nextBuilding.getName()));
			return;
		}

		// The building advances only after all three costs are paid; the construction UI is then
		// redrawn on this building.
		tb.toNext();
		SCNotice.notice(uuid, I18n.c("tong.upgradeStructure.ok", nextBuilding.getName(), nextBuilding.getLevel()));

		openTongConstructionUI(uuid, buildIndex);

		GameLogs.logs(19, "upgradeStructure", uuid, bt.getType(), tong.getTongId());
	}

	/**
	 * Tong status 2 blocks study. For a skill the player has never learned, the next template is
	 * the type's initial template and curTp is set to it as well, so skillLvUp gets the initial
	 * id. Otherwise the next level's template is looked up, and none means the top level is
	 * reached. The confirm box shows exp, tong wealth and devote after the costs; the confirmed
	 * call passes straight to SkillService.skillLvUp, with no costs checked or taken here.
	 */
	public static void studyTongSkill(long uuid, int index, int confirm) {
		TongSkillType type = TongSkillType.valueOf(index);
		if (type == null) {
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return;
		}
		if (tong.getStatus() == 2) {
			SCNotice.notice(uuid, I18n.c("tong.studyskill.err.tongstop"));
			return;
		}
		SkillTemplate curTp = SkillService.getPlayerSkillByTypeId(uuid, type.getType());
		SkillTemplate nextTp;
		if (curTp == null) {
			nextTp = SkillService.getSkillTemplate(type.getInitId());
			curTp = nextTp;
		} else {
			nextTp = StaticData.getSkillTemplateByTypeAndLv(curTp.getTypeId(), curTp.getLv() + 1);
		}

		if (nextTp == null) {
			SCNotice.notice(uuid, I18n.c("tong.studyskill.err.upperlimit"));
			return;
		}

		if (confirm == 0) {
			Player player = PlayerService.getPlayer(uuid);
			int expDiff = player.getExp() - nextTp.getExpCost();
			String newExp;
			if (expDiff >= 0) {
				newExp = Integer.toString(expDiff);
			} else {
				newExp = new StringBuilder(RED).append(expDiff).append("#FFFFFF").toString();
			}

			int wealthDiff = tong.getWealth().get() - nextTp.getTongWealthCost();
			String newWealth;
			if (wealthDiff >= 0) {
				newWealth = Integer.toString(wealthDiff);
			} else {
				newWealth = new StringBuilder(RED).append(wealthDiff).append("#FFFFFF").toString();
			}

			int myDevote = tong.getTongMember(uuid).getDevote().get();
			int devoteDiff = myDevote - nextTp.getDevoteCost();
			String newDevote;
			if (devoteDiff >= 0) {
				newDevote = Integer.toString(devoteDiff);
			} else {
				newDevote = new StringBuilder(RED).append(devoteDiff).append("#FFFFFF").toString();
			}

			SCNotice.bigMsgBox(uuid,
					I18n.c("tong.studyskill.confirm", nextTp.getName(), player.getExp(), newExp, tong.getWealth().get(),
							newWealth, myDevote, newDevote),
					"tong:studySkill:" + index + ":1", "");
			return;
		}

		SkillService.skillLvUp(uuid, curTp.getId());
		openStudySkillUI(uuid, index);
	}

	/**
	 * The unconfirmed call shows a box for 10 items. The confirmed call removes 10 of item 120001
	 * from the bag, and a negative rc means not enough. Exp is computed by the "pay_arm_exp"
	 * formula from the player level's monster exp and kill time, and is granted in any avalon
	 * state. Only while avalon is NOT_OPEN do the tong's pay-arm count and the global arm count
	 * each rise by 1000.
	 */
	public static void payArm(long uuid, int confirm) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			SCNotice.notice(uuid, I18n.c("tong.payarm.err.notong"));
			return;
		}

		if (confirm == 0) {
			SCNotice.msgBox(uuid, I18n.c("tong.payarm.confirm", 10), "avalon:parArm:1", "");
			return;
		}

		int rc = ItemService.delBagItems(120001, 10, uuid, "tong@payArm");
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("tong.payarm.err.noenougharm", 10));
			return;
		}

		Player p = PlayerService.getPlayer(uuid);
		ExpTemplate expTp = StaticData.getExpTemplate(p.getLv());
		int exp = CalcUtils.calcName("pay_arm_exp", "monExp", expTp.getMonexp(), "killTime", expTp.getKilltime());
		p.incExp(exp, "payArm");

		AvalonStatus avalonStatus = getAvalonGuardInfo().getStatusHolder().get();
		if (avalonStatus == AvalonStatus.NOT_OPEN) {
			tong.incPayArm(1000);
			avalonGuardInfo.incArmCount(1000);
		}

		SCNotice.notice(uuid, I18n.c("tong.payarm.ok", 10, exp));
		GameLogs.logs(51, "payArm", uuid, tong.getTongId());
		PlayerService.activeNpc(uuid, p.talkNpcUuid, -1);
	}

	/**
	 * Only during the AUCTION state and only for a host or subhost. Each tong bids once, and the
	 * guard tong and its league partner cannot bid. The bid is 70% of current popularity,
	 * truncated, and must be at least 140. For example, popularity 250 gives 175, which is
	 * accepted, while 199 gives 139, which is refused. The bid is deducted from popularity and
	 * stored as the tong's auction popularity.
	 */
	public static void auctionAvalon(long uuid, int confirm) {
		AvalonStatus avalonStatus = getAvalonGuardInfo().getStatusHolder().get();
		if (avalonStatus != AvalonStatus.AUCTION) {
			SCNotice.notice(uuid, I18n.c("avalon.auction.err.invalidtime"));
			return;
		}

		if (!isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("avalon.auction.err.nothost"));
			return;
		}

		TongBean tong = getTongByPlayerId(uuid);

		if (tong.getAuctionPopularity() > 0) {
			SCNotice.notice(uuid, I18n.c("avalon.auction.err.duplicate"));
			return;
		}

		long guardTongId = avalonGuardInfo.getGuardTongId();
		if (tong.getTongId() == guardTongId) {
			SCNotice.notice(uuid, I18n.c("avalon.auction.err.isguard"));
			return;
		}

		if (tong.isLeague(guardTongId)) {
			SCNotice.notice(uuid, I18n.c("avalon.auction.err.isleague"));
			return;
		}

		int auctionPopularity = (int) (tong.getPopularity().get() * 0.7);
		if (auctionPopularity < 140) {
			SCNotice.notice(uuid, I18n.c("avalon.auction.err.nopopularity", 140));
			return;
		}
		if (confirm == 0) {
			SCNotice.msgBox(uuid, I18n.c("avalon.auction.confirm"), "avalon:auction:1", "");
			return;
		}

		int rc = tong.incPopularity(-auctionPopularity, "auctionAvalonDel");
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("avalon.auction.err.nopopularity", 140));
			return;
		}
		tong.setAuctionPopularity(auctionPopularity);

		String endAuctionTime = DateUtils.formatDate(avalonGuardInfo.getEndAuctionTime(), "yyyy-MM-dd HH:mm");
		SCNotice.notice(uuid, I18n.c("avalon.auction.ok", auctionPopularity, endAuctionTime));

		avalonGuardUI(uuid);
		GameLogs.logs(19, "auctionAvalon", uuid);
	}

	/**
	 * Quietly removes a non-host player's member entry; the player's stored tong id is left for
	 * the self-healing lookup to clear.
	 */
	public static void removeMember(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null || isHost(uuid)) {
			return;
		}
		tong.removeTongMember(uuid);
	}

	/**
	 * Same level gate of 30 as checkBuildTong, checked before the creation form opens.
	 */
	public static void openBuildTongUI(long uuid) {
		int lv = PlayerService.getPlayerLv(uuid);
		if (lv < 30) {
			SCNotice.notice(uuid, I18n.c("tong.createtong.err.lacklevl", 30));
			return;
		}
		JsonUi ui = new JsonUi("chuangjiangonghui");
		ui.send(uuid);
	}

	/**
	 * Control flag 0 tells the client the player has no tong and 1 that the full panel follows.
	 * Wealth and popularity are shown against fixed caps of 5400000 and 6000. PK status 1 shows
	 * request, 2 receive, and 3 to 5 in progress; any other value falls back to protection or
	 * none. A JSON array lists each building's type, level, name and icon.
	 */
	public static void openTongInfoUI(long uuid) {
		JsonUi ui = new JsonUi("gonghui_xinxi");
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null || tong.getTongMember(uuid) == null) {
			ui.bindTextBox("Ui_Control_Flag").caption(0);
			ui.send(uuid);
			return;
		}
		ui.bindTextBox("Ui_Control_Flag").caption(1);
		String tongName = tong.getTongName();
		// The guard tong's name gets a green suffix with the guard title.
		if (avalonGuardInfo.isGuardTong(tong.getTongId())) {
			tongName = new StringBuilder(String.valueOf(tongName)).append("#6bfa36(").append(I18n.c("avalon.guardtong.title")).append(")").toString();
		}
		ui.bindTextBox("gonghuimingcheng").caption(tongName);
		ui.bindTextBox("gonghuihuizhang").caption(PlayerService.getPlayerName(tong.getHostId()));
		ui.bindTextBox("gonghuirenshu").caption(new StringBuilder().append(tong.getTongMemberCount())
				.append("/").append(tong.getMemberNumLimit()).toString());
		ui.bindTextBox("gonghuiwuzi").caption(new StringBuilder().append(tong.getWealth())
				.append("/").append(5400000).toString());
		ui.bindTextBox("gonghuirenqi").caption(new StringBuilder().append(tong.getPopularity())
				.append("/").append(6000).toString());
		ui.bindTextBox("gonghuiziji").caption(StringUtils.moneyStrII(tong.getMoney().get()));
		ui.bindTextBox("weihufeiyong").caption(StringUtils.moneyStr(tong.getMaintainMoney()));
		ui.bindEditBox("zongzhi").caption(tong.getTongPurpose());
		String pkStatusDesc = null;
		switch (tong.getPkStatus().get()) {
		case 1:
			pkStatusDesc = I18n.c("tong.pk.status.desc.request");
			break;
		case 2:
			pkStatusDesc = I18n.c("tong.pk.status.desc.receive");
			break;
		case 3:
		case 4:
		case 5:
			pkStatusDesc = I18n.c("tong.pk.status.desc.pking");
			break;
		default:
			break;
		}
		if (StringUtils.isBlank(pkStatusDesc)) {
			if (tong.pkInfo.isInProtect()) {
				pkStatusDesc = I18n.c("tong.pk.status.desc.protect");
			} else {
				pkStatusDesc = I18n.c("common.none");
			}
		}
		ui.bindTextBox("gonghuixinxi_state").caption(pkStatusDesc);

		TongBean foeTong = tong.getFoeTong();
		if (foeTong != null) {
			// Rounded up to whole minutes; for example, 61000 ms left shows 2 and 60000 ms shows
			// 1.
			int leftFoeMinute = (int) Math.ceil(tong.getLeftFoeTime() / 60000.0);
			ui.bindTextBox("diduigonghui").caption(I18n.c("tong.tonginfo.ui.textbox.foetong", foeTong.getTongName(), leftFoeMinute));
		} else {
			ui.bindTextBox("diduigonghui").caption(I18n.c("common.none"));
		}
		TongBean leagueTong = tong.getLeagueTong();
		if (leagueTong != null) {
			ui.bindTextBox("tongmenggonghui").caption(leagueTong.getTongName());
		} else {
			ui.bindTextBox("tongmenggonghui").caption(I18n.c("common.none"));
		}

		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.writeArrayFieldStart("builds");
		for (BuildingType bt : BuildingType.values()) {
			TongBuilding<?> tb = tong.getTongBuildingByType(bt);
			writer.writeStartObject();
			writer.writeNumberField("type", bt.getType());
			writer.writeNumberField("lv", tb.getLv());
			writer.writeStringField("name", tb.getName());
			writer.writeStringField("icon", tb.getBuilding().getIcon() + "");
			writer.writeEndObject();
		}
		writer.writeEndArray();
		writer.writeEndObject();

		ui.hidden();
		ui.send(uuid);
	}

	/**
	 * Members are sorted by TongComparator.DEVOTE_SORT and fill a 5-column list: name, then money,
	 * wealth, popularity and devote from their devote stats. Online members are green and offline
	 * members grey; the counter for offline members is the member count minus the online count.
	 */
	public static void openTongMemberDevoteUI(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return;
		}
		JsonUi ui = new JsonUi("gonghui_chengyuangongxian");
		ListBox lb = ui.bindListBox("chengyuangongxian_list", 5);
		List<TongMember> members = tong.getTongMmemberList();
		Collections.sort(members, TongComparator.DEVOTE_SORT);
		int onlineNum = 0;
		for (TongMember mb : members) {
			String color;
			if (PlayerService.isOnline(mb.getUuid())) {
				onlineNum++;
				color = "#b2ff88";
			} else {
				color = "#6f6f6f";
			}
			lb.add(new StringBuilder(color).append(PlayerService.getPlayerName(mb.getUuid())).toString());
			TongMemberDevoteSta sta = mb.getSta();
			lb.add(new StringBuilder(color).append(sta.getMoney()).toString());
			lb.add(new StringBuilder(color).append(sta.getWealth()).toString());
			lb.add(new StringBuilder(color).append(sta.getPopularity()).toString());
			lb.add(new StringBuilder(color).append(sta.getDevote()).toString());
		}
		ui.bindTextBox("chengyuangongxian_renshu").caption(tong.getTongMemberCount());
		ui.bindTextBox("chengyuangongxian_zaixian").caption(onlineNum);
		ui.bindTextBox("chengyuangongxian_lixian").caption(tong.getTongMemberCount() - onlineNum);
		ui.hidden();
		ui.send(uuid);
	}

	/**
	 * Host or subhost only. Each other tong fills 7 columns: name, host, members/limit, money,
	 * wealth, today's popularity and relation. The name cell carries the tong id and the relation
	 * cell carries its code, for later commands.
	 */
	public static void openSettingTongRelationUI(long uuid, long targetTongId) {
		if (!isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		JsonUi ui = new JsonUi("shezhigonghuiguanxi");
		ListBox lb = ui.bindListBox("shezhiguanxi_list", 7);

		List<TongBean> tongList = getAllOtherTongRelation(uuid);
		for (TongBean other : tongList) {
			lb.add(new StringBuilder("#b2ff88").append(other.getTongName()).toString(), Long.valueOf(other.getTongId()));
			lb.add(new StringBuilder("#b2ff88").append(other.getHostName()).toString());
			lb.add(new StringBuilder("#b2ff88").append(other.getTongMemberCount()).append("/").append(other.getMemberNumLimit()).toString());
			lb.add(new StringBuilder("#b2ff88").append(other.getMoney().get()).toString());
			lb.add(new StringBuilder("#b2ff88").append(other.getWealth().get()).toString());
			lb.add(new StringBuilder("#b2ff88").append(other.getTodayPopularity()).toString());

			int rl = getTongRelation(tong, other);
			lb.add(getTongRelationDesc(rl), Integer.valueOf(rl));
		}
		ui.send(uuid);
	}

	/**
	 * Fills one slot per BuildingType in values() order with icon, level out of 6 and name. It
	 * then sends the detail panel for the building at index.
	 */
	public static void openTongConstructionUI(long uuid, int index) {
		JsonUi ui = new JsonUi("gonghuijianshe");
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return;
		}
		BuildingType[] bts = BuildingType.values();
		for (int i = 0; i < bts.length; i++) {
			TongBuilding<?> tb = tong.getTongBuildingByType(bts[i]);
			ui.bindButton("jianshe_build_" + i).img(tb.getBuilding().getIcon());
			ui.bindTextBox("js_lv_" + i).caption(new StringBuilder(String.valueOf(tb.getLv())).append("/").append(6)
					.toString());
			ui.bindTextBox("build_name_" + i).caption(tb.getName());
		}
		ui.send(uuid);
		tongConstructionUIItemInfo(uuid, index);
	}

	/**
	 * Shows the current effect and, when a next level exists, its effect and the costs from the
	 * current building's upgrade fields. Money is split into three parts by getJin, getYin and
	 * getTong. At the top level every next-level field shows "--".
	 */
	public static void tongConstructionUIItemInfo(long uuid, int index) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return;
		}
		BuildingType bt = BuildingType.get(index);
		if (bt == null) {
			return;
		}
		JsonUi ui = new JsonUi("gonghuijianshe");
		TongBuilding<Building> build = tong.getTongBuildingByType(bt);
		Building buildTp = build.getBuilding();

		ui.bindTextBox("build_mc").caption(buildTp.getName());
		ui.bindTextBox("build_ms").caption(buildTp.getDesc());
		ui.bindTextBox("build_dqxg").caption(buildTp.getEffectDesc());

		Building nextBuildTp = buildTp.getNext();
		if (nextBuildTp == null) {
			ui.bindTextBox("build_sjxg").caption("--");
			ui.bindTextBox("build_need_zc").caption("--");
			ui.bindTextBox("build_need_rq").caption("--");
			ui.bindTextBox("build_need_jin").caption("--");
			ui.bindTextBox("build_need_yin").caption("--");
			ui.bindTextBox("build_need_tong").caption("--");
		} else {
			ui.bindTextBox("build_sjxg").caption(nextBuildTp.getEffectDesc());
			ui.bindTextBox("build_need_zc").caption(buildTp.getUpgradeWealth());
			ui.bindTextBox("build_need_rq").caption(buildTp.getUpgradePopularity());
			ui.bindTextBox("build_need_jin").caption(StringUtils.getJin(buildTp.getUpgradeMoney()));
			ui.bindTextBox("build_need_yin").caption(StringUtils.getYin(buildTp.getUpgradeMoney()));
			ui.bindTextBox("build_need_tong").caption(StringUtils.getTong(buildTp.getUpgradeMoney()));
		}
		ui.send(uuid);
	}

	/**
	 * Lists every tong skill type with the player's level against the tong's skill level limit;
	 * unlearned skills show level 0 with the initial template's name and icon. It then sends the
	 * detail panel for index.
	 */
	public static void openStudySkillUI(long uuid, int index) {
		JsonUi ui = new JsonUi("xiuliangonghuijineng");

		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		int skillLvLimit = tong.getSkillLvLimit();

		TongSkillType[] types = TongSkillType.values();
		for (int i = 0; i < types.length; i++) {
			TongSkillType type = types[i];
			SkillTemplate tp = SkillService.getPlayerSkillByTypeId(uuid, type.getType());
			if (tp == null) {
				tp = StaticData.getSkillTemplate(type.getInitId());
				ui.bindTextBox("xl_lv_" + i).caption(new StringBuilder("0/").append(skillLvLimit).toString());
			} else {
				ui.bindTextBox("xl_lv_" + i)
						.caption(new StringBuilder(String.valueOf(tp.getLv())).append("/").append(skillLvLimit).toString());
			}
			ui.bindTextBox("xl_str_" + i).caption(tp.getName());
			ui.bindButton("xl_bt_" + i).img(tp.getIcon());
		}
		ui.send(uuid);
		studySkillUIItemInfo(uuid, index);
	}

	/**
	 * For an unlearned skill the panel shows the initial template's name, effect and costs, with
	 * "--" as the current effect. For a learned one it shows the current effect and the next
	 * level's effect and costs, or "--" everywhere at the top level.
	 */
	public static void studySkillUIItemInfo(long uuid, int index) {
		TongSkillType type = TongSkillType.valueOf(index);
		if (type == null) {
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return;
		}
		JsonUi ui = new JsonUi("xiuliangonghuijineng");

		SkillTemplate curTp = SkillService.getPlayerSkillByTypeId(uuid, type.getType());
		SkillTemplate nextTp = null;
		if (curTp == null) {
			nextTp = SkillService.getSkillTemplate(type.getInitId());

			ui.bindTextBox("xl_jn_title").caption(nextTp.getName());
			ui.bindTextBox("xl_jn_info").caption(type.getDesc());
			ui.bindTextBox("xl_xg").caption("--");
			ui.bindTextBox("xl_xyjxg").caption(nextTp.getRemark());

			ui.bindTextBox("xl_need_gx").caption(nextTp.getDevoteCost());
			ui.bindTextBox("xl_need_zc").caption(nextTp.getTongWealthCost());
			ui.bindTextBox("xl_need_jy").caption(nextTp.getExpCost());
		} else {
			nextTp = StaticData.getSkillTemplateByTypeAndLv(type.getType(), curTp.getLv() + 1);
			ui.bindTextBox("xl_jn_title").caption(curTp.getName());
			ui.bindTextBox("xl_jn_info").caption(type.getDesc());
			ui.bindTextBox("xl_xg").caption(curTp.getRemark());

			if (nextTp != null) {
				ui.bindTextBox("xl_xyjxg").caption(nextTp.getRemark());
				ui.bindTextBox("xl_need_gx").caption(nextTp.getDevoteCost());
				ui.bindTextBox("xl_need_zc").caption(nextTp.getTongWealthCost());
				ui.bindTextBox("xl_need_jy").caption(nextTp.getExpCost());
			} else {
				ui.bindTextBox("xl_xyjxg").caption("--");
				ui.bindTextBox("xl_need_gx").caption("--");
				ui.bindTextBox("xl_need_zc").caption("--");
				ui.bindTextBox("xl_need_jy").caption("--");
			}
		}
		ui.send(uuid);
	}

	/**
	 * With no tong only the tongSkillN button is made visible; otherwise each skill type is listed
	 * with level over the tong's skill level limit, and the detail of the first type (index 0)
	 * follows.
	 */
	public static void openTongSkillUI(long uuid) {
		JsonUi ui = new JsonUi("jineng_ggjineng");
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			ui.bindButton("tongSkillN").visible(true);
			ui.send(uuid);
			return;
		}
		ui.bindButton("tongSkillN").visible(false);
		TongSkillType[] types = TongSkillType.values();
		for (int i = 0; i < types.length; i++) {
			TongSkillType type = types[i];
			int skillLv = 0;
			if (tong != null) {
				skillLv = tong.getSkillLvLimit();
			}
			SkillTemplate tp = SkillService.getPlayerSkillByTypeId(uuid, type.getType());
			if (tp == null) {
				tp = StaticData.getSkillTemplate(type.getInitId());
				ui.bindTextBox("Tong_lv_" + i).caption(new StringBuilder("0/").append(skillLv).toString());
			} else {
				ui.bindTextBox("Tong_lv_" + i)
						.caption(new StringBuilder(String.valueOf(tp.getLv())).append("/").append(skillLv).toString());
			}
			ui.bindTextBox("Tong_str_" + i).caption(tp.getName());
			ui.bindButton("TongSkill" + i).img(tp.getIcon());
		}
		ui.hidden();
		ui.send(uuid);
		TongSkillUIItemInfo(uuid, 0);
	}

	/**
	 * Works without a tong, using a limit of 0. An unlearned skill shows "--" for level, limit and
	 * both effects; a learned one shows its level, the limit, its effect, and the next level's
	 * effect or "--".
	 */
	public static void TongSkillUIItemInfo(long uuid, int index) {
		TongSkillType type = TongSkillType.valueOf(index);
		if (type == null) {
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		int skillLimit = 0;
		if (tong != null) {
			skillLimit = tong.getSkillLvLimit();
		}
		JsonUi ui = new JsonUi("jineng_ggjineng");
		SkillTemplate current = SkillService.getPlayerSkillByTypeId(uuid, type.getType());
		if (current == null) {
			current = StaticData.getSkillTemplate(type.getInitId());

			ui.bindTextBox("Tong_jn_title").caption(current.getName());
			ui.bindTextBox("Tong_jn_info").caption(type.getDesc());
			ui.bindTextBox("Tong_xg").caption("--");
			ui.bindTextBox("Tong_xhbg").caption("--");
			ui.bindTextBox("Tong_xx").caption("--");
			ui.bindTextBox("Tong_xh_jy").caption("--");
		} else {
			ui.bindTextBox("Tong_jn_title").caption(current.getName());
			ui.bindTextBox("Tong_jn_info").caption(type.getDesc());
			SkillTemplate next = StaticData.getSkillTemplateByTypeAndLv(type.getType(), current.getLv() + 1);

			ui.bindTextBox("Tong_xg").caption(current.getLv());
			ui.bindTextBox("Tong_xhbg").caption(skillLimit);
			ui.bindTextBox("Tong_xx").caption(current.getRemark());
			if (next != null) {
				ui.bindTextBox("Tong_xh_jy").caption(next.getRemark());
			} else {
				ui.bindTextBox("Tong_xh_jy").caption("--");
			}
		}
		ui.hidden();
		ui.send(uuid);
	}

	/**
	 * Only shown while avalon is NOT_OPEN. Up to 5 ranked tongs are listed; the list is sorted by
	 * count, so the first zero count ends the loop. The caller's own row shows a blank rank if it
	 * is in the top list, the literal not-ranked text if its count is 0, and otherwise its
	 * position from indexOf plus one. The global arm count is written against a total of 20000.
	 */
	public static void armRankListUI(long uuid) {
		JsonUi ui = new JsonUi("junbeijiaofeipaihangbang");
		if (getAvalonGuardInfo().getStatusHolder().get() != AvalonStatus.NOT_OPEN) {
			return;
		}

		TongBean tong = getTongByPlayerId(uuid);
		boolean inRank = false;
		List<TongBean> list = getArmRankList();
		ListBox box = ui.bindListBox("jbjn_list", 4);
		int n = list.size() >= 5 ? 5 : list.size();
		for (int i = 0; i < n; i++) {
			TongBean _tong = list.get(i);
			if (_tong.getPayArmCount().get() == 0) {
				break;
			}
			box.add(new StringBuilder("#b2ff88").append(i + 1).toString());
			box.add(new StringBuilder("#b2ff88").append(_tong.getTongName()).toString());
			box.add(new StringBuilder("#b2ff88").append(_tong.getPayArmCount()).toString());
			box.add(new StringBuilder("#b2ff88").append(_tong.getTodayPayArmCount()).toString());

			if (tong != null && _tong.getTongId() == tong.getTongId()) {
				inRank = true;
			}
		}

		if (tong == null) {
			ui.bindTextBox("jbjn_bgh_str").visible(false);
			ui.bindTextBox("jbjn_bgh_name").visible(false);
			ui.bindTextBox("jbjn_bgh_jnjb").visible(false);
			ui.bindTextBox("jbjn_bgh_jnjbdr").visible(false);
		} else {
			if (inRank) {
				ui.bindTextBox("jbjn_bgh_str").caption("").visible(true);
			} else {
				if (tong.getPayArmCount().get() == 0) {
					ui.bindTextBox("jbjn_bgh_str").caption("#b2ff88未上榜").visible(true);
				} else {
					int myRank = list.indexOf(tong) + 1;
					ui.bindTextBox("jbjn_bgh_str").caption(new StringBuilder("#b2ff88").append(myRank).toString()).visible(true);
				}
			}

			ui.bindTextBox("jbjn_bgh_name").caption(new StringBuilder("#b2ff88").append(tong.getTongName()).toString()).visible(true);
			ui.bindTextBox("jbjn_bgh_jnjb").caption(new StringBuilder("#b2ff88").append(tong.getPayArmCount()).toString()).visible(true);
			ui.bindTextBox("jbjn_bgh_jnjbdr").caption(new StringBuilder("#b2ff88").append(tong.getTodayPayArmCount()).toString()).visible(true);
		}
		JsonWriter writer = ui.getJsonWriter();
		writer.writeObject("current", avalonGuardInfo.getArmCount().get(), "total", 20000);

		ui.send(uuid);
	}

	/**
	 * Sorts tongs by total pay-arm count, highest first; equal counts rank the earlier
	 * last-payment time higher. For example, two tongs with 3000 each and last times 100 and 200
	 * sort as 100 first.
	 */
	public static List<TongBean> getArmRankList() {
		List<TongBean> list = getAllTong();
		Collections.sort(list, new Comparator<TongBean>() {
			@Override
			public int compare(TongBean o1, TongBean o2) {
				if (o1.getPayArmCount().get() > o2.getPayArmCount().get()) {
					return -1;
				}
				if (o1.getPayArmCount().get() < o2.getPayArmCount().get()) {
					return 1;
				}

				if (o1.getLastPayArmTime() < o2.getLastPayArmTime()) {
					return -1;
				}
				if (o1.getLastPayArmTime() > o2.getLastPayArmTime()) {
					return 1;
				}
				return 0;
			}
		});
		return list;
	}

	/**
	 * Does nothing without a guard tong. States before AUCTION get the pre-auction panel. During
	 * AUCTION the guard tong and its league partner, who may not bid, get the PK panel and
	 * everyone else the bidding panel. Every later state gets the PK panel.
	 */
	public static void avalonGuardUI(long uuid) {
		TongBean guardTong = avalonGuardInfo.getGuardTong();
		if (guardTong == null) {
			return;
		}
		TongBean myTong = getTongByPlayerId(uuid);

		AvalonStatus avalonStatus = getAvalonGuardInfo().getStatusHolder().get();
		if (avalonStatus.getStatusId() < AvalonStatus.AUCTION.getStatusId()) {
			sendBeforeAuctionUI(uuid);
			return;
		}

		if (avalonStatus == AvalonStatus.AUCTION) {
			if (myTong != null && (myTong.getTongId() == guardTong.getTongId() || myTong.getLeagueTongId() == guardTong.getTongId())) {
				sendBeforePkUI(uuid);
				return;
			}

			sendAuctionUI(uuid);
			return;
		}
		sendBeforePkUI(uuid);
	}

	/**
	 * 竞标开始前的形式
	 * @param uuid
	 */
	private static void sendBeforeAuctionUI(long uuid) {
		TongBean guardTong = avalonGuardInfo.getGuardTong();

		JsonUi ui = new JsonUi("jingbiaoqian");
		ui.bindTextBox("jingbiaoqian_name1").caption(guardTong.getTongName());
		ui.bindTextBox("jingbiaoqian_name2").caption(PlayerService.getPlayerName(guardTong.getHostId()));
		ui.bindTextBox("jingbiaoqian_shuishou").caption(StringUtils.moneyStr(avalonGuardInfo.getAddUpTax()));
		ui.bindTextBox("jingbiaoqian_tianshu").caption(avalonGuardInfo.getAddUpGuardDays());
		ui.bindButton("jingbiaoqian_chaxun").command("avalon:viewGuardTong");

		// Falls back to a fixed pattern when the translated date format is blank.
		String dateFormat = I18n.c("common.dateformat2");
		if (StringUtils.isBlank(dateFormat)) {
			dateFormat = "MM-dd HH:mm";
		}
		ui.bindTextBox("jingbiaoqian_time").caption(DateUtils.formatDate(avalonGuardInfo.getStartAuctionTime(), dateFormat));
		ui.send(uuid);
	}

	/**
	 * 竞标期间形式
	 * @param uuid
	 */
	private static void sendAuctionUI(long uuid) {
		TongBean guardTong = avalonGuardInfo.getGuardTong();

		TongBean myTong = getTongByPlayerId(uuid);
		JsonUi ui = new JsonUi("jingbiaogongchengtiaozhan");
		ui.bindTextBox("jingbiao_gonghuiname").caption(guardTong.getTongName());
		ui.bindTextBox("jingbiao_huizhangname").caption(PlayerService.getPlayerName(guardTong.getHostId()));
		ui.bindTextBox("jingbiao_leijishuishou").caption(StringUtils.moneyStr(avalonGuardInfo.getAddUpTax()));
		ui.bindTextBox("jingbiao_shouhutianshu").caption(avalonGuardInfo.getAddUpGuardDays());
		if (myTong != null) {
			ui.bindTextBox("jingbiao_gonghuirenqi").caption(myTong.getPopularity().get());

			// A tong that has already bid sees the "has bid" text; otherwise it sees the bid it
			// would place now, 70% of popularity, shown red when under 140.
			int auctionPopularity = myTong.getAuctionPopularity();
			if (auctionPopularity > 0) {
				ui.bindTextBox("jingbiao_jingbiaorenqi").caption(I18n.c("avalon.auction.hasauction"));
			} else {
				auctionPopularity = (int) (myTong.getPopularity().get() * 0.7);
				if (auctionPopularity < 140) {
					ui.bindTextBox("jingbiao_jingbiaorenqi").caption(new StringBuilder("#FF0000").append(auctionPopularity).toString());
				} else {
					ui.bindTextBox("jingbiao_jingbiaorenqi").caption(auctionPopularity);
				}
			}
		} else {
			ui.bindTextBox("jingbiao_gonghuirenqi").caption(I18n.c("common.none"));
			ui.bindTextBox("jingbiao_jingbiaorenqi").caption(I18n.c("common.none"));
		}

		// Clamped at 0, so a finished auction shows zero time left.
		long leftAuctionTime = avalonGuardInfo.getEndAuctionTime() - System.currentTimeMillis();
		if (leftAuctionTime < 0) {
			leftAuctionTime = 0;
		}
		ui.bindTextBox("jingbiao_shengyushijian").caption(DateUtils.toTimeFormat(leftAuctionTime));

		ui.bindButton("jingbiao_canyu").command("avalon:auction");
		ui.bindButton("competitiveBiddingGetTongInfo").command("avalon:viewGuardTong");
		ui.send(uuid);
	}

	/**
	 * pk期间开始前形式
	 * @param uuid
	 */
	private static void sendBeforePkUI(long uuid) {
		TongBean guardTong = avalonGuardInfo.getGuardTong();
		JsonUi ui = new JsonUi("gongchengzhanxinxi");

		ui.bindTextBox("gongchngzhan_gonghuiname").caption(guardTong.getTongName());
		ui.bindTextBox("gongchngzhan_huizhangname").caption(PlayerService.getPlayerName(guardTong.getHostId()));
		ui.bindTextBox("gongchngzhan_leijishuishou").caption(StringUtils.moneyStr(avalonGuardInfo.getAddUpTax()));
		ui.bindTextBox("gongchngzhan_shouhutianshu").caption(avalonGuardInfo.getAddUpGuardDays());

		TongBean pkTong = avalonGuardInfo.getPkTong();
		if (pkTong != null) {
			ui.bindTextBox("gongchngzhan_tiaozhanname").caption(pkTong.getTongName());
			ui.bindTextBox("gongchngzhan_tiaozhanhuizhang").caption(PlayerService.getPlayerName(pkTong.getHostId()));
			ui.bindTextBox("gongchngzhan_tiaozhanrenqi").caption(avalonGuardInfo.getPkTongAuctionPularity());
			// Zero or less means the PK time has come, so the "in progress" text is shown instead
			// of a countdown.
			long leftStartPkTime = avalonGuardInfo.getPkTime() - System.currentTimeMillis();
			if (leftStartPkTime <= 0) {
				ui.bindTextBox("gongchngzhan_tiaozhanshenyu").caption(I18n.c("avalon.pking"));
			} else {
				ui.bindTextBox("gongchngzhan_tiaozhanshenyu").caption(DateUtils.toTimeFormat(leftStartPkTime));
			}
		} else {
			ui.bindTextBox("gongchngzhan_tiaozhanname").caption(I18n.c("common.none"));
			ui.bindTextBox("gongchngzhan_tiaozhanhuizhang").caption(I18n.c("common.none"));
			ui.bindTextBox("gongchngzhan_tiaozhanrenqi").caption(I18n.c("common.none"));
			ui.bindTextBox("gongchngzhan_tiaozhanshenyu").caption(I18n.c("common.none"));
		}
		ui.bindButton("getTongInfo_1").command("avalon:viewGuardTong");
		ui.bindButton("getTongInfo_2").command("avalon:viewPkTong");
		ui.send(uuid);
	}

	/**
	 * Returns the translated "none" text for display, while getPlayerTongName returns an empty
	 * string.
	 */
	public static String getTongName(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return I18n.c("common.none");
		}
		return tong.getTongName();
	}

	/**
	 * Any exception during the lookup is printed and treated as no tong, so name updates always
	 * get a string.
	 */
	public static String getPlayerTongName(long uuid) {
		try {
			TongBean tong = getTongByPlayerId(uuid);
			if (tong == null) {
				return "";
			}
			return tong.getTongName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sends the current tong name, or an empty string, to the player's own client as actor field
	 * 15.
	 */
	public static void updatePlayerTongName(long uuid) {
		String tongName = getPlayerTongName(uuid);
		SCActorUpdate.update(uuid, uuid, 15, tongName);
	}

	public static void incTongLv(long uuid, int lv) {
	}

	/**
	 * Ids of online members of a tong not dissolved; unlike getTongMemberIdList it does not look
	 * at account status.
	 */
	public static List<Long> getOnlineMembers(long tongId) {
		TongBean tong = getTongByTongId(tongId);
		if (tong == null) {
			return Collections.emptyList();
		}
		List<Long> list = new ArrayList<Long>();
		for (Long uuid : tong.getTongMemberMap().keySet()) {
			if (PlayerService.isOnline(uuid)) {
				list.add(uuid);
			}
		}
		return list;
	}

	/**
	 * Runs at login. A stale tong id is reset and the empty name is sent. Members of a tong that
	 * is not the avalon guard lose honour 22, have item 140001 unequipped from slot 0 and lose
	 * every 140001 in the bag. Members of the guard tong are granted honour 22 if they lack it.
	 */
	public static void loginCheck(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			if (player.getTongId() > 0) {
				player.setTongId(0);
				updatePlayerTongName(uuid);
			}
			return;
		}

		if (!avalonGuardInfo.isGuardTong(tong.getTongId())) {
			if (HonourService.isHaveHonour(uuid, 22)) {
				HonourService.removeAndUpdate(uuid, 22);
			}
			BagBean bagBean = ItemService.getEquipPosition(uuid, 0);
			if (bagBean != null && bagBean.getItemId() == 140001) {
				ItemService.unladeEquip(uuid, 0);
			}

			List<BagBean> bags = ItemService.getBagBean(uuid, 140001);
			for (BagBean bean : bags) {
				ItemService.delBagId(bean.getBagId(), bean.getAmout().get(), uuid, "AvalonRecycle");
			}
			return;
		}

		if (!HonourService.isHaveHonour(uuid, 22)) {
			HonourService.completeHonour(uuid, 22);
		}
	}

	/**
	 * Income bonus of the tong's FIRM building; 0 when the player has no tong or the building is
	 * at level 0.
	 */
	public static int getTongTaskIncomeUp(long uuid) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return 0;
		}
		TongBuilding<Firm> firm = tong.getTongBuildingByType(BuildingType.FIRM);
		if (firm.getLv() == 0) {
			return 0;
		}
		return firm.getBuilding().getIncomeUp();
	}

	/**
	 * Calls clear on every loaded tong, dissolved ones included, over an array copy of the map's
	 * values, so the map may change during the loop.
	 */
	public static void flushAllToDB() {
		System.out.println("flush tong data to db .....");
		for (TongBean tong : tongId2Tong.values().toArray(new TongBean[0])) {
			tong.clear();
		}
		System.out.println("flush tong data end .....");
	}

	/**
	 * Removes only the id entry; the name index is left as it is.
	 */
	public static void removeTongCache(long tongId) {
		tongId2Tong.remove(tongId);
	}

	/**
	 * Only for a host or subhost of a tong with status 2. After confirmation, the tong's maintain
	 * money is taken from tong funds and the status returns to 0. A failed deduction leaves the
	 * status unchanged.
	 */
	public static void recoverTong(long uuid, int confirm) {
		if (!isHostOrSubHost(uuid)) {
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		if (tong.getStatus() != 2) {
			return;
		}

		int reqMoney = tong.getMaintainMoney();
		if (confirm == 0) {
			SCNotice.msgBox(uuid, I18n.c("tong.recovertong.confirm", StringUtils.moneyStr(reqMoney)), "tong:recoverTong:1",
					"");
			return;
		}

		int rc = tong.incMoney(-reqMoney, "recoverTongDel");
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("tong.recovertong.err.lackmoney"));
			return;
		}
		tong.setStatus(0);
		SCNotice.notice(uuid, I18n.c("tong.recovertong.ok"));
		Player p = PlayerService.getPlayer(uuid);
		PlayerService.activeNpc(uuid, p.talkNpcUuid, -1);
	}

	/**
	 * Building type 4 only gets the locked notice; the others get a tip with name, level and
	 * current effect.
	 */
	public static void buildingTips(long uuid, int buildType) {
		BuildingType bt = BuildingType.valueOf(buildType);
		if(bt == null) {
			return;
		}
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			return;
		}

		if (bt.getType() == 4) {
			SCNotice.notice(uuid, I18n.c("tong.ui.buildinfo.hunt.unlock"));
			return;
		}

		JsonUi ui = new JsonUi("gonghuijianshetips");
		JsonWriter writer = ui.getJsonWriter();
		TongBuilding<?> tb = tong.getTongBuildingByType(bt);
		writer.writeObject("tips", I18n.c("tong.build.tips", tb.getName(), tb.getLv(), tb.getBuilding().getEffectDesc()));
		ui.send(uuid);
	}

	public static AvalonGuardInfo getAvalonGuardInfo() {
		return avalonGuardInfo;
	}

	/**
	 * Uses as many items from one bag slot as fit under the 5400000 wealth cap; the last one may
	 * overshoot. For example, with wealth 5390000, 4000 per item and 5 items: after 1 item
	 * 5394000, after 2 items 5398000, after 3 items 5402000, so the loop stops at 3. Devote is the
	 * per-item devote times the items used. A result above 99999 devote needs a confirm box first.
	 */
	public static void useAllAddWealthItem(long uuid, long bagId, int confirm) {
		TongBean tong = getTongByPlayerId(uuid);
		if (tong == null) {
			SCNotice.notice(uuid, I18n.c("tong.addtongwealth.err.notong"));
			return;
		}
		BagBean bag = ItemService.getBagBean(uuid, bagId);
		int amount = bag.getAmout().get();
		if (amount <= 0) {
			return;
		}
		int current = tong.getWealth().get();
		if (current >= 5400000) {
			SCNotice.notice(uuid, I18n.c("tong.addtongwealth.err.maxwealth"));
			return;
		}

		Item item = bag.getItem();
		// Only the first function of the item is read, and it is used as AddtongwealthFunc.
		AddtongwealthFunc func = (AddtongwealthFunc) item.getFuncs().get(0);
		int wealth = func.wealth;
		int devote = func.devote;

		int totalAddWealth = 0;
		int totalAddDevote = 0;
		int useAmount = 0;
		for (int i = 0; i < amount; i++) {
			totalAddWealth += wealth;
			useAmount++;
			if (current + totalAddWealth >= 5400000) {
				break;
			}
		}
		totalAddDevote = devote * useAmount;

		TongMember mb = tong.getTongMember(uuid);
		if (mb.getDevote().get() + totalAddDevote > 99999 && confirm == 0) {
			SCNotice.msgBox(uuid, I18n.c("tong.addtongwealth.maxdevote.confirm"),
					"tong:useAllAddWealthItem:" + UUID.longToInt(bagId) + ":1", "");
			return;
		}

		// Items are removed before anything is added; a failed removal leaves wealth and devote
		// unchanged.
		int rc = ItemService.delBagId(bagId, useAmount, uuid, "useAllAddWealthItem");
		if (rc < 0) {
			return;
		}

		tong.incWealthByMember(totalAddWealth, uuid, "useAllAddWealthItem");
		tong.getTongMember(uuid).incDevote(totalAddDevote);
		// The reported gain is measured from the tong's wealth before and after, not from the
		// computed total.
		int now = tong.getWealth().get();
		SCNotice.notice(uuid, I18n.c("tong.addtongwealth.ok", now - current, totalAddDevote));
	}
}
