/*
 * Runs guild-versus-guild wars ("tong pk"), from declaration through response and room creation to
 * settlement and the war result screens. Each tong's pk status moves 0 (free) to 1 for the
 * declaring tong and 2 for its target, then 3 once accepted with a fixed start time, then 4 once a
 * battle room exists. Every exit path (expiry, reject, avoid, cancel or settlement) resets both
 * sides and calls toFree on each. Status changes go through compareAndSet so that two concurrent
 * requests cannot both claim the same tong. Money, wealth and popularity are staked or charged
 * with rollback when a later deduction fails.
 */
package mmo.tong;

import cmd.CmdRemoveQueue;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.ListBox;
import common.utils.CronExpression;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.VsInfo;
import mmo.map.room.Room;
import mmo.team.TeamService;
import mmo.templet.ExpTemplate;
import mmo.templet.InstanceTemplate;
import mmo.tong.schedule.PkRespExpireTask;
import mmo.tong.schedule.TongPkRoomCreateTask;
import mmo.utils.CalcUtils;
import mmo.utils.Def;
import mmo.utils.StaticData;

import org.apache.commons.collections.CollectionUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCNotice;

public class TongPkService {
	
	/**
	 * Orders the free-state list of other tongs for one viewing tong: tongs whose league id is the
	 * viewer come first, then tongs whose foe id is the viewer, then higher income star, then
	 * fewer members.
	 */
	static class TongPkRelationSort implements Comparator<TongBean> {
		private TongBean tong;
		
		public TongPkRelationSort(TongBean tong) {
			this.tong = tong;
		}
		
		/**
		 * Each tier only decides when exactly one side matches, so two tongs both in league with
		 * the viewer fall through to the foe, star and member checks.
		 */
		@Override
		public int compare(TongBean a, TongBean b) {
			if (a.getLeagueTongId() == tong.getTongId() && b.getLeagueTongId() != tong.getTongId()) {
				return -1;
			}
			if (b.getLeagueTongId() == tong.getTongId() && a.getLeagueTongId() != tong.getTongId()) {
				return 1;
			}
			
			if (a.getFoeTongId() == tong.getTongId() && b.getFoeTongId() != tong.getTongId()) {
				return -1;
			}
			if (b.getFoeTongId() == tong.getTongId() && a.getFoeTongId() != tong.getTongId()) {
				return 1;
			}
			
			// Higher star sorts earlier; for example star 3 against star 2 returns -1, putting a
			// first.
			int astar = calTongPkIncomeStar(a);
			int bstar = calTongPkIncomeStar(b);
			if (astar > bstar) {
				return -1;
			}
			if (astar < bstar) {
				return 1;
			}
			
			// At equal star the smaller tong comes first, and equal member counts leave the order
			// to the sort's stability.
			if (a.getTongMemberCount() < b.getTongMemberCount()) {
				return -1;
			}
			if (a.getTongMemberCount() > b.getTongMemberCount()) {
				return 1;
			}
			
			return 0;
		}
	}
	
	/**
	 * Quartz-style cron that fires at second 0 of every fifth minute; init uses it only to compute
	 * the first delay for the room-creation task.
	 */
	private static final CronExpression createPkRoomTimeExpr = new CronExpression(
			"0 0/5 * * * ?");
	
	/**
	 * Schedules one TongPkRoomCreateTask for the next cron instant; for example at 10:02:30 the
	 * next instant is 10:05:00, a delay of 150000 ms.
	 */
	public static void init() {
		Date nowTime = new Date();
		Date nextTime = getCreatePkRoomTimeExpr().getNextValidTimeAfter(
				nowTime);
		
		TimerManager.scheduleManyOne(new TongPkRoomCreateTask(),
				nextTime.getTime() - nowTime.getTime(), TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Handles a host or sub-host declaring war on targetTongId; confirm 0 only shows a preview of
	 * the tong's resources after staking, and the preview's button resends the command with
	 * confirm 1 to actually stake and declare.
	 */
	public static void declarePk(long uuid, long targetTongId, int confirm) {
		TongBean targetTong = TongService.getTongByTongId(targetTongId);
		if (targetTong == null) {
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.notarget"));
			return;
		}
		
		if (!TongService.isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		
		TongBean myTong = TongService.getTongByPlayerId(uuid);
		if (myTong.pkInfo.getPkStatus().get() > 0) {
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.havepk"));
			return;
		}
		
		if (targetTong.pkInfo.getPkStatus().get() > 0) {
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.targethavepk"));
			return;
		}
		
		if (myTong.pkInfo.isInProtect()) {
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.inprotect"));
			return;
		}
		
		if (targetTong.pkInfo.isInProtect()) {
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.targetinprotect"));
			return;
		}
		
		if (myTong.pkInfo.isReachDeclarePkCountLimit()) {
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.maxnum", 3));
			return;
		}
		
		// A per-target cooldown: the last declaration time against this target is kept in the
		// tong's runtime params, and 24 hours is 86400000 ms, so a second declaration within that
		// window is refused.
		Long lastDeclarePkTime = (Long)myTong.getRuntimeParams("declarePk_" + targetTongId);
		if (lastDeclarePkTime != null) {
			int pkCD = 24;
			if (System.currentTimeMillis() - lastDeclarePkTime < pkCD * 3600000L) {
				SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.incd", pkCD));
				return;
			}
		}
		
		// Stakes are computed from the declaring tong's current resources and star, so the preview
		// and the real deduction can differ if resources change between the two calls.
		int tongMoneyStake = getTongPkMoneyStake(myTong);
		int tongWealthStake = getTongPkWealthStake(myTong);
		int tongPopularityStake = getTongPkPopularityStake(myTong);
		if (confirm == 0) {
			String newMoney;
			int moneyDiff = myTong.getMoney().get() - tongMoneyStake;
			if (moneyDiff >= 0) {
				newMoney = StringUtils.moneyStr(moneyDiff);
			} else {
				// A negative remainder is shown in red as a minus sign plus the formatted
				// magnitude, because the money formatter is given the positive amount; wealth and
				// popularity concatenate the negative int, which already carries its sign.
				newMoney = "#FF0000-" + StringUtils.moneyStr(-moneyDiff) + "#FFFFFF";
			}
			
			String newWealth;
			int wealthDiff = myTong.getWealth().get() - tongWealthStake;
			if (wealthDiff >= 0) {
				newWealth = Integer.toString(wealthDiff);
			} else {
				newWealth = "#FF0000" + wealthDiff + "#FFFFFF";
			}
			
			String newPopularity;
			int popularityDiff = myTong.getPopularity().get() - tongPopularityStake;
			if (popularityDiff >= 0) {
				newPopularity = Integer.toString(popularityDiff);
			} else {
				newPopularity = "#FF0000" + popularityDiff + "#FFFFFF";
			}
				
			// The confirm command embeds the target id and a trailing 1 so the client can call
			// back into this method with confirm set.
			SCNotice.bigMsgBox(uuid, I18n.c("tong.pk.declarePk.confirm", targetTong.getTongName(), StringUtils.moneyStr(myTong.getMoney().get()),
					newMoney, myTong.getWealth().get(), newWealth, myTong.getPopularity().get(), newPopularity), 
					"tong:declarePk:" + targetTongId + ":1", "");
			
			return;
		}
			
		// These checks give a precise message, but the inc calls below still check results because
		// resources may change concurrently.
		if (!myTong.isMoneyEnough(tongMoneyStake)) {
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.nomoney"));
			return;
		}
		
		if (!myTong.isWealthEnough(tongWealthStake)) {
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.nowealth"));
			return;
		}
		
		if (!myTong.isPopularityEnough(tongPopularityStake)) {
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.nopopularity"));
			return;
		}
		
		// The target is claimed first (0 to 2); if that fails the target is already engaged and
		// nothing has been changed yet, so the method returns silently.
		if (!targetTong.getPkStatus().compareAndSet(0, 2)) {
			return;
		}
		
		// If the own tong cannot be claimed (0 to 1), the target claim is undone with
		// compareAndSet(2, 0) so it is not left waiting on a declaration that never happened.
		if (!myTong.getPkStatus().compareAndSet(0, 1)) {
			targetTong.getPkStatus().compareAndSet(2, 0);
			return;
		}
		
		// Each deduction that fails rolls back every earlier deduction and both status claims, so
		// a failed declaration leaves resources and statuses as they were.
		int rc = myTong.incMoney(-tongMoneyStake, "declarePkDel");
		if (rc < 0) {
			myTong.getPkStatus().compareAndSet(1, 0);
			targetTong.getPkStatus().compareAndSet(2, 0);
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.nomoney"));
			return;
		}
		
		rc = myTong.incWealth(-tongWealthStake, "declarePkDel");
		if (rc < 0) {
			myTong.incMoney(tongMoneyStake, "declarePkAdd");
			myTong.getPkStatus().compareAndSet(1, 0);
			targetTong.getPkStatus().compareAndSet(2, 0);
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.nowealth"));
			return;
		}
		
		rc = myTong.incPopularity(-tongPopularityStake, "declarePkDel");
		if (rc < 0) {
			myTong.incMoney(tongMoneyStake, "declarePkAdd");
			myTong.incWealth(tongWealthStake, "declarePkAdd");
			myTong.getPkStatus().compareAndSet(1, 0);
			targetTong.getPkStatus().compareAndSet(2, 0);
			SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.err.nopopularity"));
			return;
		}
		
		// Only the declaring tong's pkInfo stores the stakes and the request flag; the target's
		// pkInfo gets just the link and declare time, and its own stakes are set later in
		// acceptTongPk.
		long now = System.currentTimeMillis();
		
		targetTong.pkInfo.setTargetTongId(myTong.getTongId());
		targetTong.pkInfo.setDeclarePkTime(now);
		
		myTong.pkInfo.setTargetTongId(targetTongId);
		myTong.pkInfo.setMoneyStake(tongMoneyStake);
		myTong.pkInfo.setWealthStake(tongWealthStake);
		myTong.pkInfo.setPopularityStake(tongPopularityStake);
		myTong.pkInfo.setDeclarePkTime(now);
		myTong.pkInfo.setRequest(true);
		myTong.pkInfo.setAddUpMoney(tongMoneyStake);
		myTong.pkInfo.setAddUpWealth(tongWealthStake);
		myTong.pkInfo.setAddUpPopularity(tongPopularityStake);
		// Counts toward the limit checked by isReachDeclarePkCountLimit; cancelTongPk takes the
		// count back.
		myTong.pkInfo.incrementDeclarePkCount();
		
		// Starts the response deadline; the future is kept on the declaring tong so acceptTongPk
		// can cancel it, and the task receives the declaring tong's id, the same id pkRespExpire
		// takes.
		ScheduledFuture<?> sf = TimerManager.scheduleManyOne(new PkRespExpireTask(
				myTong.getTongId()), Def.tong_pk_receive_expire, TimeUnit.MILLISECONDS);
		myTong.pkInfo.setSf(sf);
		
		GameLogs.logs(19, "declarePk", uuid, myTong.getTongId(), targetTongId,
				tongMoneyStake, tongWealthStake);
		
		// The cooldown timestamp is written only after every step succeeded, so a failed attempt
		// does not start the 24-hour wait.
		myTong.putRuntimeParams("declarePk_" + targetTongId, System.currentTimeMillis());
		
		SCNotice.tongChat(TongService.getTongMemberIdList(myTong), 
				I18n.c("tong.pk.declarePk.ok.tongchat", targetTong.getTongName()));
		SCNotice.tongChat(TongService.getTongMemberIdList(targetTong), 
				I18n.c("tong.pk.declarePk.ok.targettongchat", myTong.getTongName()));
		MailService.sendSystemMailByUuid(targetTong.getHostId(),
				I18n.c("tong.mail.title"), I18n.c("tong.pk.declarePk.ok.targethost",
						myTong.getTongName()));
		SCNotice.notice(uuid, I18n.c("tong.pk.declarePk.ok", targetTong.getTongName()));
		
		JsonUi.closeUi(uuid, "chuligonghuizhanshi2");
		openHandleWarThingUI(uuid);
	}
	
	/**
	 * Resolves a declaration that got no answer in time: both tongs are released, the target is
	 * charged the reject losses, and the declaring tong receives its stake back plus whatever was
	 * charged.
	 */
	public static void pkRespExpire(long reqTongId) {
		TongBean reqTong = TongService.getTongByTongId(reqTongId);
		if (reqTong == null) {
			return;
		}
		
		// A status other than 1 means the declaration was already accepted, rejected, avoided or
		// cancelled, so nothing is done.
		if (reqTong.pkInfo.getPkStatus().get() != 1) {
			return;
		}
		
		TongBean respTong = reqTong.pkInfo.getTargetTong();
		if (respTong == null) {
			return;
		}
		
		// Releases the declaring side first; if the target is no longer at 2, the declaring side
		// is put back to 1 and the method stops without charging anyone.
		if (!reqTong.pkInfo.getPkStatus().compareAndSet(1, 0)) {
			return;
		}
		
		if (!respTong.pkInfo.getPkStatus().compareAndSet(2, 0)) {
			reqTong.pkInfo.getPkStatus().compareAndSet(0, 1);
			return;
		}
		
		// Losses are computed after the statuses are reset but from current resources; when the
		// target cannot pay in full it pays all it has, for example a loss of 5000 with 3000 on
		// hand yields lossMoney 3000, money set to 0 and status set to 2.
		int lossMoney = getRejectTongPkMoneyLoss(respTong);
		int rc = respTong.incMoney(-lossMoney, "pkRespExpireDel");
		if (rc < 0) {
			lossMoney = respTong.getMoney().get();
			respTong.setMoney(0);
			respTong.setStatus(2);
		}
		
		int lossWealth = getRejectTongPkWealthLoss(respTong);
		rc = respTong.incWealth(-lossWealth, "pkRespExpireDel");
		if (rc < 0) {
			lossWealth = respTong.getWealth().get();
			respTong.setWealth(0);
		}
		
		int lossPopularity = getRejectTongPkPopularityLoss(respTong);
		rc = respTong.incPopularity(-lossPopularity, "pkRespExpireDel");
		if (rc < 0) {
			lossPopularity = respTong.getPopularity().get();
			respTong.setPopularity(0);
		}
		
		// The declaring tong is credited exactly what was taken from the target plus its own
		// stakes, so the capped amounts above carry through.
		reqTong.incMoney(lossMoney + reqTong.pkInfo.getMoneyStake(), "pkRespExpireAdd");
		reqTong.incWealth(lossWealth + reqTong.pkInfo.getWealthStake(), "pkRespExpireAdd");
		reqTong.incPopularity(lossPopularity + reqTong.pkInfo.getPopularityStake(), "pkRespExpireAdd");
		
		reqTong.pkInfo.toFree();
		respTong.pkInfo.toFree();
		
		MailService.sendSystemMailByUuid(respTong.getHostId(), I18n.c("tong.mail.title"), I18n.c("tong.pk.rejectpk.expire", reqTong.getTongName(),
				StringUtils.moneyStr(lossMoney), lossWealth, lossPopularity));
		
		GameLogs.logs(19, "pkRespExpire", reqTongId, respTong.getTongId());
	}
	
	/**
	 * Accepts a pending declaration for the responding tong; confirm 0 only previews the resources
	 * left after this tong's own stake is taken.
	 */
	public static void acceptTongPk(long uuid, int confirm) {
		if (!TongService.isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		
		TongBean myTong = TongService.getTongByPlayerId(uuid);
		if (myTong.getPkStatus().get() != 2) {
			SCNotice.notice(uuid, I18n.c("tong.pk.acceptpk.err.noreq"));
			return;
		}
		
		TongBean reqTong = myTong.pkInfo.getTargetTong();
		if (reqTong == null) {
			return;
		}

		// The responder's stakes come from its own star and resources, independent of the amounts
		// the declaring tong staked.
		int tongMoneyStake = getTongPkMoneyStake(myTong);
		int tongWealthStake = getTongPkWealthStake(myTong);
		int tongPopularityStake = getTongPkPopularityStake(myTong);
		if (confirm == 0) {
			String newMoney;
			int moneyDiff = myTong.getMoney().get() - tongMoneyStake;
			if (moneyDiff >= 0) {
				newMoney = StringUtils.moneyStr(moneyDiff);
			} else {
				newMoney = "#FF0000-" + StringUtils.moneyStr(-moneyDiff) + "#FFFFFF";
			}
			
			String newWealth;
			int wealthDiff = myTong.getWealth().get() - tongWealthStake;
			if (wealthDiff >= 0) {
				newWealth = Integer.toString(wealthDiff);
			} else {
				newWealth = "#FF0000" + wealthDiff + "#FFFFFF";
			}
			
			String newPopularity;
			int popularityDiff = myTong.getPopularity().get() - tongPopularityStake;
			if (popularityDiff >= 0) {
				newPopularity = Integer.toString(popularityDiff);
			} else {
				newPopularity = "#FF0000" + popularityDiff + "#FFFFFF";
			}
				
			SCNotice.bigMsgBox(uuid, I18n.c("tong.pk.acceptpk.confirm", reqTong.getTongName(), 
					StringUtils.moneyStr(myTong.getMoney().get()), newMoney, myTong.getWealth().get(), newWealth, myTong.getPopularity().get(), newPopularity),
					"tong:acceptTongPk:1", "");
			
			return;
		}
		
		// Deductions are made before the status changes; each failed step refunds the earlier ones
		// so a partial stake is never kept.
		int rc = myTong.incMoney(-tongMoneyStake, "acceptTongPkDel");
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("tong.pk.acceptpk.err.nomoney"));
			return;
		}
		
		rc = myTong.incWealth(-tongWealthStake, "acceptTongPkDel");
		if (rc < 0) {
			myTong.incMoney(tongMoneyStake, "acceptTongPkAdd");
			SCNotice.notice(uuid, I18n.c("tong.pk.acceptpk.err.nowealth"));
			return;
		}
		
		rc = myTong.incPopularity(-tongPopularityStake, "acceptTongPkDel");
		if (rc < 0) {
			myTong.incMoney(tongMoneyStake, "acceptTongPkAdd");
			myTong.incWealth(tongWealthStake, "acceptTongPkAdd");
			SCNotice.notice(uuid, I18n.c("tong.pk.acceptpk.err.nopopularity"));
			return;
		}
		
		// The 2 to 3 claim comes after staking, and if another request already moved the status,
		// all three stakes are refunded.
		if (!myTong.getPkStatus().compareAndSet(2, 3)) {
			myTong.incMoney(tongMoneyStake, "acceptTongPkAdd");
			myTong.incWealth(tongWealthStake, "acceptTongPkAdd");
			myTong.incPopularity(tongPopularityStake, "acceptTongPkAdd");
			return;
		}
		
		// The declaring tong is set straight to 3 so both sides are in the accepted state;
		// pkRespExpire then finds a status other than 1 and does nothing even if its timer still
		// runs.
		reqTong.getPkStatus().set(3);
		
		// Both tongs share the same start time, which getTodayPkTongs later uses to pick today's
		// battles.
		Calendar pkTime = calTongPkTime();
		String pkTimeStr = DateUtils.formatDate(pkTime.getTimeInMillis(), "yyyy-MM-dd HH:mm");
		
		myTong.pkInfo.setMoneyStake(tongMoneyStake);
		myTong.pkInfo.setWealthStake(tongWealthStake);
		myTong.pkInfo.setPopularityStake(tongPopularityStake);
		myTong.pkInfo.setPkTime(pkTime.getTimeInMillis());
		myTong.pkInfo.setAddUpMoney(tongMoneyStake);
		myTong.pkInfo.setAddUpWealth(tongWealthStake);
		myTong.pkInfo.setAddUpPopularity(tongPopularityStake);
		
		reqTong.pkInfo.setPkTime(pkTime.getTimeInMillis());
		
		GameLogs.logs(19, "acceptTongPk", myTong.getTongId(), reqTong.getTongId());
		
		// Cancels the response deadline started in declarePk; passing false lets a run already
		// under way finish, which the status check in pkRespExpire then turns into a no-op.
		reqTong.pkInfo.getSf().cancel(false);
		
		SCNotice.notice(uuid, I18n.c("tong.pk.acceptpk.ok", reqTong.getTongName()));
		
		List<Long> myTongUuids = TongService.getTongMemberIdList(myTong);
		String myTongInform = I18n.c("tong.pk.acceptpk.ok.tongchat", reqTong.getTongName(), pkTimeStr);
		SCNotice.tongChat(myTongUuids, myTongInform);
		SCNotice.announcement(myTongUuids, myTongInform);
		
		List<Long> reqTongUuids = TongService.getTongMemberIdList(reqTong);
		String reqTongInform = I18n.c("tong.pk.acceptpk.ok.targettongchat", myTong.getTongName(), pkTimeStr);
		SCNotice.tongChat(reqTongUuids, reqTongInform);
		SCNotice.announcement(reqTongUuids, reqTongInform);
		
		openHandleWarThingUI(uuid);
	}
	
	/**
	 * Picks the next 20:00 unless the hour is already 21 or later, in which case it moves a day
	 * ahead; at 21:30 it gives 20:00 tomorrow, while at 20:30 it gives 20:00 today, half an hour
	 * earlier.
	 */
	private static Calendar calTongPkTime() {
		Calendar pkTime = Calendar.getInstance();
		if (pkTime.get(Calendar.HOUR_OF_DAY) >= 21) {
			pkTime.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		pkTime.set(Calendar.HOUR_OF_DAY, 20);
		pkTime.set(Calendar.MINUTE, 0);
		pkTime.set(Calendar.SECOND, 0);
		
		return pkTime;
	}
	
	/**
	 * Rejects a pending declaration; confirm 0 previews the responder's resources after the reject
	 * losses, confirm 1 charges them and pays the declaring tong.
	 */
	public static void rejectTongPk(long uuid, int confirm) {
		if (!TongService.isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if (tong.pkInfo.getPkStatus().get() != 2) {
			SCNotice.notice(uuid, I18n.c("tong.pk.rejectpk.err.noreq"));
			return;
		}
		
		TongBean reqTong = tong.pkInfo.getTargetTong();
		if (reqTong == null) {
			return;
		}
		
		// Losses are a star-based fixed amount plus 5% of current holdings, computed before the
		// status change so the preview and the charge use the same figures.
		int lossMoney = getRejectTongPkMoneyLoss(tong);
		int lossWealth = getRejectTongPkWealthLoss(tong);
		int lossPopularity = getRejectTongPkPopularityLoss(tong);
		if (confirm == 0) {
			String newMoney;
			int moneyDiff = tong.getMoney().get() - lossMoney;
			if (moneyDiff >= 0) {
				newMoney = StringUtils.moneyStr(moneyDiff);
			} else {
				newMoney = "#FF0000-" + StringUtils.moneyStr(-moneyDiff) + "#FFFFFF";
			}
			
			String newWealth;
			int wealthDiff = tong.getWealth().get() - lossWealth;
			if (wealthDiff >= 0) {
				newWealth = Integer.toString(wealthDiff);
			} else {
				newWealth = "#FF0000" + wealthDiff + "#FFFFFF";
			}
			
			String newPopularity;
			int popularityDiff = tong.getPopularity().get() - lossPopularity;
			if (popularityDiff >= 0) {
				newPopularity = Integer.toString(popularityDiff);
			} else {
				newPopularity = "#FF0000" + popularityDiff + "#FFFFFF";
			}
				
			SCNotice.bigMsgBox(uuid, I18n.c("tong.pk.rejectpk.confirm", 
					StringUtils.moneyStr(tong.getMoney().get()), newMoney, tong.getWealth().get(), newWealth, tong.getPopularity().get(), newPopularity), 
					"tong:rejectTongPk:1", "");
			
			return;
		}
		
		// The status claim guards against a concurrent accept or avoid; only the request that
		// moves 2 to 0 charges the losses.
		if (!tong.getPkStatus().compareAndSet(2, 0)) {
			return;
		}
		
		// A shortfall takes everything left instead of failing; money also sets the tong's status
		// to 2, while wealth and popularity are just zeroed.
		int rc = tong.incMoney(-lossMoney, "rejectTongPkDel");
		if (rc < 0) {
			lossMoney = tong.getMoney().get();
			tong.setMoney(0);
			tong.setStatus(2);
		}
		
		rc = tong.incWealth(-lossWealth, "rejectTongPkDel");
		if (rc < 0) {
			lossWealth = tong.getWealth().get();
			tong.setWealth(0);
		}
		
		rc = tong.incPopularity(-lossPopularity, "rejectTongPkDel");
		if (rc < 0) {
			lossPopularity = tong.getPopularity().get();
			tong.setPopularity(0);
		}
		
		// The declaring tong gets back its full stakes plus the actual amounts taken from this
		// tong.
		reqTong.incMoney(lossMoney + reqTong.pkInfo.getMoneyStake(), "beRejectTongPkAdd");
		reqTong.incWealth(lossWealth + reqTong.pkInfo.getWealthStake(), "beRejectTongPkAdd");
		reqTong.incPopularity(lossPopularity + reqTong.pkInfo.getPopularityStake(), "beRejectTongPkAdd");
		
		tong.pkInfo.toFree();
		reqTong.pkInfo.toFree();
		
		GameLogs.logs(19, "rejectTongPk", tong.getTongId(), reqTong.getTongId());
		
		SCNotice.notice(uuid, I18n.c("tong.pk.rejectpk.ok", reqTong.getTongName()));
		
		JsonUi.closeUi(uuid, "chuligonghuizhanshi");
	}
	
	/**
	 * Lets the responding tong escape a declaration with item 120013; confirm 0 only asks, confirm
	 * 1 checks the item, applies it through useAvoidPkItem and then removes one from the bag.
	 */
	public static void avoidTongPk(long uuid, int confirm) {
		if (!TongService.isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if (tong.pkInfo.getPkStatus().get() != 2) {
			SCNotice.notice(uuid, I18n.c("tong.pk.rejectpk.err.noreq"));
			return;
		}
		
		TongBean reqTong = tong.pkInfo.getTargetTong();
		if (reqTong == null) {
			return;
		}
		
		// The item template is read here only for its name in the messages.
		Item avoidItem = ItemService.getItem(120013);
		if (confirm == 0) {
			SCNotice.msgBox(uuid, I18n.c("tong.pk.avoidpk.confirm", avoidItem.getName()), 
					"tong:avoidTongPk:1", "");
			return;
		}
		
		if(!ItemService.isItem(uuid, 120013, 1)) {
			SCNotice.notice(uuid, I18n.c("tong.pk.avoidpk.err.noitem", avoidItem.getName()));
			return;
		}
		
		// useAvoidPkItem repeats the host, item and protection checks and does the actual release;
		// the item is deleted only after it returns true, so a refused use keeps the item.
		boolean ok = useAvoidPkItem(uuid);
		if (!ok) {
			return;
		}
		
		ItemService.delBagItems(120013, 1, uuid, "avoidTongPk");
		
		GameLogs.logs(19, "avoidTongPk", tong.getTongId(), reqTong.getTongId());
		
		SCNotice.notice(uuid, I18n.c("tong.pk.avoidpk.ok", reqTong.getTongName()));
		JsonUi.closeUi(uuid, "chuligonghuizhanshi");
	}
	
	/**
	 * Applies the protection item for the player's tong: extends protection by the item's day
	 * count and, if the tong is waiting on a declaration, releases both tongs and pays the
	 * declaring tong. Returns false with no change when any check fails, and does not remove the
	 * item itself.
	 */
	public static boolean useAvoidPkItem(long uuid) {
		Item item = ItemService.getItem(120013);
		
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if (tong == null) {
			SCNotice.notice(uuid, I18n.c("item.use.tongprotect.err.notong", item.getName()));
			return false;
		}

		if(!TongService.isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return false;
		}

		if(!ItemService.isItem(uuid, 120013, 1)) {
			return false;
		}

		if(tong.pkInfo.isInProtect()) {
			SCNotice.notice(uuid, I18n.c("item.use.tongprotect.err.isprotect",item.getName()));
			return false;
		}
		
		// The day count is the value of the item's first function entry, so the item template must
		// define at least one function with an Integer value.
		int day = (Integer) ((Function) item.getFuncs().get(0)).getValue();
		
		// One day is 86400000 ms, so an item value of 3 adds 259200000 ms of protection.
		tong.getPkInfo().incProtectTime(86400000L * day);
		
		// Only a tong that is at status 2 is released; a tong in any other state just gains
		// protection time.
		if (tong.getPkStatus().compareAndSet(2, 0)) {
			TongBean reqTong = tong.pkInfo.getTargetTong();
			reqTong.getPkStatus().set(0);
			
			int lossMoney = getRejectTongPkMoneyLoss(tong);
			int lossWealth = getRejectTongPkWealthLoss(tong);
			int lossPopularity = getRejectTongPkPopularityLoss(tong);
			
			// The declaring tong receives its stakes plus the amounts getRejectTongPk*Loss compute
			// for the protected tong.
			reqTong.incMoney(lossMoney + reqTong.pkInfo.getMoneyStake(), "targetuseAvoidPkItemAdd");
			reqTong.incWealth(lossWealth + reqTong.pkInfo.getWealthStake(), "targetuseAvoidPkItemAdd");
			reqTong.incPopularity(lossPopularity + reqTong.pkInfo.getPopularityStake(), "targetuseAvoidPkItemAdd");
			
			tong.pkInfo.toFree();
			reqTong.pkInfo.toFree();
		}
		
		return true;
	}
	
	/**
	 * Lets the declaring tong withdraw before any response; confirm 0 asks, confirm 1 releases
	 * both tongs and refunds all three stakes in full.
	 */
	public static void cancelTongPk(long uuid, int confirm) {
		if (!TongService.isHostOrSubHost(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.power.lack"));
			return;
		}
		
		TongBean myTong = TongService.getTongByPlayerId(uuid);
		if (myTong.pkInfo.getPkStatus().get() != 1) {
			return;
		}
		
		TongBean respTong = myTong.pkInfo.getTargetTong();
		if (respTong == null) {
			return;
		}
		
		if (confirm == 0) {
			SCNotice.msgBox(uuid, I18n.c("tong.pk.cancelpk.confirm", respTong.getTongName()), 
					"tong:cancelTongPk:1", "");
			return;
		}
		
		// Only the request that moves 1 to 0 refunds, so two concurrent cancels cannot refund
		// twice.
		if (!myTong.getPkStatus().compareAndSet(1, 0)) {
			return;
		}
		
		respTong.getPkStatus().set(0);
		
		myTong.incMoney(myTong.getPkInfo().getMoneyStake(), "cancelTongPkAdd");
		myTong.incWealth(myTong.getPkInfo().getWealthStake(), "cancelTongPkAdd");
		myTong.incPopularity(myTong.getPkInfo().getPopularityStake(), "cancelTongPkAdd");
		
		myTong.pkInfo.toFree();
		respTong.pkInfo.toFree();
		
		// Gives the declaration back to the count limit, but the per-target cooldown written in
		// declarePk stays, so the same target still cannot be redeclared within 24 hours.
		myTong.pkInfo.decrementDeclarePkCount();
		
		SCNotice.notice(uuid, I18n.c("tong.pk.cancelpk.ok", respTong.getTongName()));
		JsonUi.closeUi(uuid, "chuligonghuizhanshi");
	}
	
	/**
	 * Collects tongs whose status is 3 and whose stored start time falls on today's date; both
	 * tongs of an accepted pair appear in the result.
	 */
	public static List<TongBean> getTodayPkTongs() {
		List<TongBean> result = new ArrayList<TongBean>();

		List<TongBean> list = TongService.getAllTong();
		for (TongBean tong : list) {
			if (tong.getPkStatus().get() != 3) {
				continue;
			}
			
			// A zero pkTime means no start time was ever set, so such tongs are skipped before the
			// date test.
			if (tong.pkInfo.getPkTime() == 0) {
				continue;
			}

			if (DateUtils.isToday(new Date(tong.pkInfo.getPkTime()))) {
				result.add(tong);
			}
		}

		return result;
	}
	
	/**
	 * Opens one battle room for each accepted pair due today and moves both tongs to status 4; it
	 * selects by date only, so when rooms open depends on when this method is invoked.
	 */
	public static void createTongPkRoom() {
		List<TongBean> tongs = getTodayPkTongs();

		int pkCount  = 0;
		for (TongBean tong : tongs) {
			try {
				// Each pair appears twice in the list; the first of the two sets both to 4, so the
				// second fails this check and no second room is made.
				if (tong.pkInfo.getPkStatus().get() != 3) {
					continue;
				}
				
				TongBean targetTong = tong.pkInfo.getTargetTong();
				
				// createRoom returns an array, and only its first room is used.
				Room room = RoomMgr.createRoom(RoomMgr.Type.instance, 7)[0];
				TongPkContext ctx;
				// The context always receives the declaring tong before the responding tong,
				// whichever of the two is being iterated.
				if (tong.pkInfo.isRequest()) {
					ctx = new TongPkContext(room, tong, targetTong);
				} else {
					ctx = new TongPkContext(room, targetTong, tong);
				}
				
				ctx.init();
				
				// Both tongs record the same room id, which enterTongPkInstance later uses to send
				// members into that room.
				tong.pkInfo.setPkRoomId(room.getRoomId());
				tong.getPkStatus().set(4);
				targetTong.pkInfo.setPkRoomId(room.getRoomId());
				targetTong.getPkStatus().set(4);
				
				pkCount++;
			} catch (Exception e) {
				// An exception for one pair is printed and the loop continues, so other pairs
				// still get their rooms.
				e.printStackTrace();
			}
		}
		
		// The server-wide announcement is sent once, and only if at least one room was created.
		if (pkCount > 0) {
			SCNotice.announcement(MapService.getAllPlayerUuids(), 
					I18n.c("tong.pk.prepare.announcement"));
		}
	}
	
	/**
	 * Sends a member into the tong's battle room after status, team, level and queue checks;
	 * confirm 0 with a queued player asks first, and confirm 1 removes the player from the queue
	 * before entering.
	 */
	public static void enterTongPkInstance(long uuid, int confirm) {
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if (tong == null) {
			return;
		}
		
		// Statuses below 4 mean no room exists yet.
		if (tong.getPkStatus().get() < 4) {
			SCNotice.notice(uuid, I18n.c("tong.pk.enterpkroom.err.invalidtime"));
			return;
		}
		
		if (TeamService.isHaveTeam(uuid)) {
			SCNotice.notice(uuid, I18n.c("tong.pk.enterpkroom.err.haveteam"));
			return;
		}
		

		if (PlayerService.getPlayerLv(uuid) < Def.tong_pk_min_player_lv) {
			SCNotice.notice(uuid, I18n.c("tong.pk.enterpkroom.err.nolevel", Def.tong_pk_min_player_lv));
			return;
		}
		
		Player p = PlayerService.getPlayer(uuid);
		// A player not in a queue skips this block entirely and enters directly.
		if (p.getIsQueue()) {
			if (confirm == 0) {
				SCNotice.msgBox(uuid, I18n.c("tong.pk.enterpkroom.err.isqueue.confirm"), 
						"tong:enterTongPkInstance:1", "");
				return;
			}
			
			if (confirm == 1) {
				CmdRemoveQueue.removeQueue(uuid);
			}
		}
		
		InstanceTemplate template = StaticData.getInstance(7);
		// Declaring and responding tongs arrive at different fixed coordinates on the instance's
		// first map.
		if (tong.pkInfo.isRequest()) {
			MapService.mapSkip(uuid, tong.pkInfo.getPkRoomId(), template.getFirstId(), 
					4544, 1439, "gotoTongpkMap");
		} else {
			MapService.mapSkip(uuid, tong.pkInfo.getPkRoomId(), template.getFirstId(), 
					144, 499, "gotoTongpkMap");
		}
	}
	
	/**
	 * Finishes a battle in a fixed order: the ranking sets the MVP and the per-camp player counts,
	 * then the tong rewards, then the member rewards that depend on those counts, then the result
	 * screen for every ranked player.
	 */
	public static void tongPkSettle(TongPkContext ctx) {
		CopyUtils.checkCopyDead(ctx.room);
		
		List<VsInfo.Info> rank = generateTongPkRank(ctx);
		
		// The top-ranked entry becomes the MVP; an empty rank leaves mvpUuid as it was.
		if (CollectionUtils.isNotEmpty(rank)) {
			ctx.vs.mvpUuid = rank.get(0).uuid;
		}
		
		tongSettlement(ctx);
		
		memberSettlement(ctx, rank);
		
		// The -1 target is only used when the context is not ended; once ended, the screen goes to
		// every ranked player.
		sendSettleUI(ctx, rank, -1);
	}
	
	/**
	 * Shows the current standings to one player in a tong pk room; a room without a "context"
	 * param returns without sending anything.
	 */
	public static void viewTongPkInfo(long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		Room r = p.getSceneAttribute().getRoom();
		TongPkContext ctx = (TongPkContext) r.getParam("context");
		if (ctx == null) {
			return;
		}
		
		List<VsInfo.Info> rank = generateTongPkRank(ctx);
		sendSettleUI(ctx, rank , uuid);
	}

	/**
	 * Builds the ranking from player entries in the battle's info map, recomputing each battle
	 * point and recounting players per camp as a side effect.
	 */
	public static List<VsInfo.Info> generateTongPkRank(TongPkContext ctx) {
		List<VsInfo.Info> rank = new ArrayList<>();
		// Counts are reset first because this runs on every view request and at settlement, and
		// each run rebuilds them from scratch.
		ctx.getCamp(1).playerNum = 0;
		ctx.getCamp(2).playerNum = 0;
		for (VsInfo.Info in : ctx.vs.maps.values()) {
			try {
				if (Actor.isPlayer(in.uuid)) {
					// Resetting point to 0 forces calBattlePoint to recompute instead of returning
					// its cached value.
					in.point = 0;
					calBattlePoint(in);

					rank.add(in);

					TongPkContext.Camp curCamp = ctx.getCamp(in.fightCamp);
					curCamp.playerNum++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Sorts by battle point, highest first, with kills breaking ties; equal point and kills
		// keep their relative order.
		Collections.sort(rank, new Comparator<VsInfo.Info>() {
			@Override
			public int compare(VsInfo.Info i1, VsInfo.Info i2) {
				int p1 = i1.point;
				int p2 = i2.point;
				if (p1 > p2) return -1;
				if (p1 < p2) return 1;

				if (i1.kill > i2.kill) return -1;
				if (i1.kill < i2.kill) return 1;
				return 0;
			}
		});
		
		return rank;
	}
	
	/**
	 * Combines damage dealt and damage taken, weighted by an arctangent of kills against weighted
	 * deaths; the result is stored on the info and any non-zero stored value is returned
	 * unchanged.
	 */
	private static int calBattlePoint(VsInfo.Info info) {
		if (info.point != 0) {
			return info.point;
		}
		
		// The factor 1 + atan(x) * 2 / PI lies between 0 and 2; for attack 1000, hurt 500, kill
		// 20, dead 0 this gives (1000 + 350) * (1 + 0.5) = 2025.
		int point = (int) ((info.attack + info.hurt * 7 / 10) * (1 + 
                Math.atan((info.kill - info.dead * 7 / 10) / 20) * 2 / Math.PI));
		info.point = point;
		
		return point;
	}
	
	/**
	 * A winCamp of -1 means a draw; any other value is the winning camp number.
	 */
	public static void tongSettlement(TongPkContext ctx) {
		if (ctx.winCamp.get() == -1) {
			drawTongSettlement(ctx);
		} else {
			unDrawTongSettlement(ctx);
		}
		
		GameLogs.logs(19, "tongSettlement", ctx.offense.tong.getTongId(), ctx.defence.tong.getTongId(),
				ctx.winCamp.get());
	}
	
	/**
	 * On a draw each side gets back 90% of each stake, and its settle fields record the 10% kept;
	 * a money stake of 1000 returns 900 and records -100.
	 */
	private static void drawTongSettlement(TongPkContext ctx) {
		TongBean offense = ctx.offense.tong;

		int returnMoney = (int)(offense.pkInfo.getMoneyStake() * 0.90);
		offense.incMoney(returnMoney, "tongpkrewardadd");
		ctx.offense.settleMoney = returnMoney - offense.pkInfo.getMoneyStake();

		int returnWealth = (int)(offense.pkInfo.getWealthStake() * 0.90);
		offense.incWealth(returnWealth, "tongpkrewardadd");
		ctx.offense.settleWealth = returnWealth - offense.pkInfo.getWealthStake();

		int returnPopularity = (int)(offense.pkInfo.getPopularityStake() * 0.90);
		offense.incPopularity(returnPopularity, "tongpkrewardadd");
		ctx.offense.settelPopularity = returnPopularity - offense.pkInfo.getPopularityStake();

		TongBean defence = ctx.defence.tong;
		returnMoney = (int)(defence.pkInfo.getMoneyStake() * 0.90);
		defence.incMoney(returnMoney, "tongpkrewardadd");
		ctx.defence.settleMoney = returnMoney - defence.pkInfo.getMoneyStake();

		returnWealth = (int)(defence.pkInfo.getWealthStake() * 0.90);
		defence.incWealth(returnWealth, "tongpkrewardadd");
		ctx.defence.settleWealth = returnWealth - defence.pkInfo.getWealthStake();

		returnPopularity = (int)(defence.pkInfo.getPopularityStake() * 0.90);
		defence.incPopularity(returnPopularity, "tongpkrewardadd");
		ctx.defence.settelPopularity = returnPopularity - defence.pkInfo.getPopularityStake();
		
		// Both pkInfos are freed only after every stake value above has been read.
		offense.pkInfo.toFree();
		defence.pkInfo.toFree();
		
		SCNotice.tongChat(TongService.getTongMemberIdList(offense), 
				I18n.c("tong.pk.result.tongchat.draw", defence.getTongName()));
		SCNotice.tongChat(TongService.getTongMemberIdList(defence), 
				I18n.c("tong.pk.result.tongchat.draw", offense.getTongName()));
	}

	/**
	 * The winner gets back its full stakes plus 95% of the loser's stakes; the loser gets nothing
	 * back and its settle fields record minus its whole stakes.
	 */
	private static void unDrawTongSettlement(TongPkContext ctx) {
		TongPkContext.Camp winCamp = ctx.getCamp(ctx.winCamp.get());
		TongBean winner = winCamp.tong;
		// The loser is found through the winner's target link, which is read before toFree runs on
		// either tong.
		TongBean loser = winner.pkInfo.getTargetTong();

		// With a winner stake of 2000 and loser stake of 1000, the winner is credited 2000 + 950 =
		// 2950 and settleMoney records 950, the net gain only.
		int returnMoney = winner.pkInfo.getMoneyStake() + (int)(loser.pkInfo.getMoneyStake() * .95);
		winner.incMoney(returnMoney, "tongpkrewardadd");
		winCamp.settleMoney = (int)(loser.pkInfo.getMoneyStake() * .95);

		int returnWealth = winner.pkInfo.getWealthStake() + (int)(loser.pkInfo.getWealthStake() * .95);
		winner.incWealth(returnWealth, "tongpkrewardadd");
		winCamp.settleWealth = (int)(loser.pkInfo.getWealthStake() * .95);

		int returnPopularity = winner.pkInfo.getPopularityStake() + (int)(loser.pkInfo.getPopularityStake() * 0.95);
		winner.incPopularity(returnPopularity, "tongpkrewardadd");
		winCamp.settelPopularity = (int)(loser.pkInfo.getPopularityStake() * .95);

		// The losing camp is whichever of 1 and 2 did not win.
		TongPkContext.Camp lossCamp = ctx.getCamp(ctx.winCamp.get() == 1 ? 2 : 1);
		lossCamp.settleMoney = -lossCamp.tong.getPkInfo().getMoneyStake();
		lossCamp.settleWealth = -lossCamp.tong.getPkInfo().getWealthStake();
		lossCamp.settelPopularity = -lossCamp.tong.getPkInfo().getPopularityStake();

		winner.pkInfo.toFree();
		loser.pkInfo.toFree();

		SCNotice.announcement(MapService.getAllPlayerUuids(), 
				I18n.c("tong.pk.result.announcement", winner.getTongName(), loser.getTongName()));
		SCNotice.tongChat(TongService.getTongMemberIdList(winner), 
				I18n.c("tong.pk.result.tongchat.win", loser.getTongName()));
		SCNotice.tongChat(TongService.getTongMemberIdList(loser), 
				I18n.c("tong.pk.result.tongchat.loss", winner.getTongName()));
	}

	/**
	 * Grants experience and contribution to every ranked player, picking the draw, win or loss
	 * formulas by comparing winCamp with the player's camp.
	 */
	public static void memberSettlement(TongPkContext ctx, List<VsInfo.Info> rank) {
		for (VsInfo.Info info : rank) {
			try {
				ExpTemplate expTp = StaticData.getExpTemplate(info.lv);

				// The three branches differ only in the named formulas used and the reason string
				// passed to incExp.
				if (ctx.winCamp.get() == -1) {
					int exp = CalcUtils.calcName("draw_exp", "monExp", expTp.getMonexp(),
							"killTime", expTp.getKilltime());
					
					TongPkContext.Camp myCamp = ctx.getCamp(info.fightCamp);
					TongPkContext.Camp opposeCamp = ctx.getCamp(info.fightCamp == 2 ? 1 : 2);
					
					// The formula receives both camps' player counts from generateTongPkRank and
					// both tongs' total building level, so the rank must be generated first.
					int devote = CalcUtils.calcName("draw_devote", 
							"myCampNum", (float)myCamp.playerNum,
							"opposeCampNum", (float)opposeCamp.playerNum,
							"myCampLv", (float)myCamp.tong.getBuildingTotalLv(),
							"opposeCampLv", (float)opposeCamp.tong.getBuildingTotalLv(),
							"kill", (float)info.kill,
							"dead", (float)info.dead,
							"PI", Math.PI,
							"playerLv", (float)info.lv);
					
					// The MVP gets 10% more of both, truncated; 1000 experience becomes 1100.
					if (ctx.vs.mvpUuid == info.uuid) {
						exp = (int)(exp * 1.1);
						devote = (int)(devote * 1.1);
					}
					
					Player player = PlayerService.getPlayer(info.uuid);
					player.incExp(exp, "memberReward_draw");
					TongService.incTongMemberDevote(info.uuid, devote);
					info.exp = exp;
					info.devote = devote;
				} else if (ctx.winCamp.get() == info.fightCamp) { 
					int exp = CalcUtils.calcName("win_exp", "monExp", expTp.getMonexp(),
							"killTime", expTp.getKilltime());
					
					TongPkContext.Camp myCamp = ctx.getCamp(info.fightCamp);
					TongPkContext.Camp opposeCamp = ctx.getCamp(info.fightCamp == 2 ? 1 : 2);
					
					int devote = CalcUtils.calcName("win_devote", 
							"myCampNum", (float)myCamp.playerNum,
							"opposeCampNum", (float)opposeCamp.playerNum,
							"myCampLv", (float)myCamp.tong.getBuildingTotalLv(),
							"opposeCampLv", (float)opposeCamp.tong.getBuildingTotalLv(),
							"kill", (float)info.kill,
							"dead", (float)info.dead,
							"PI", Math.PI,
							"playerLv", (float)info.lv);
					
					if (ctx.vs.mvpUuid == info.uuid) {
						exp = (int)(exp * 1.1);
						devote = (int)(devote * 1.1);
					}
					
					Player player = PlayerService.getPlayer(info.uuid);
					player.incExp(exp, "memberReward_win");
					TongService.incTongMemberDevote(info.uuid, devote);
					info.exp = exp;
					info.devote = devote;
				} else {
					int exp = CalcUtils.calcName("loss_exp", "monExp", expTp.getMonexp(),
							"killTime", expTp.getKilltime());
					
					TongPkContext.Camp myCamp = ctx.getCamp(info.fightCamp);
					TongPkContext.Camp opposeCamp = ctx.getCamp(info.fightCamp == 2 ? 1 : 2);
						
					int devote = CalcUtils.calcName("loss_devote", 
							"myCampNum", (float)myCamp.playerNum,
							"opposeCampNum", (float)opposeCamp.playerNum,
							"myCampLv", (float)myCamp.tong.getBuildingTotalLv(),
							"opposeCampLv", (float)opposeCamp.tong.getBuildingTotalLv(),
							"kill", (float)info.kill,
							"dead", (float)info.dead,
							"PI", Math.PI,
							"playerLv", (float)info.lv);
					
					if (ctx.vs.mvpUuid == info.uuid) {
						exp = (int)(exp * 1.1);
						devote = (int)(devote * 1.1);
					}
					
					Player player = PlayerService.getPlayer(info.uuid);
					player.incExp(exp, "memberReward_lose");
					TongService.incTongMemberDevote(info.uuid, devote);
					info.exp = exp;
					info.devote = devote;
				}
				
				// The mail reports the values just stored on the info, so it must come after the
				// branch above.
				MailService.sendSystemMailByUuid(info.uuid, I18n.c("tong.pk.settle.mail.title"), I18n.c("tong.pk..settle.mail.content",
						info.exp, info.devote));
				
				// One Evn object is reused: its value is set to kills for the kill event and then
				// overwritten with deaths for the death event.
				Evn evn = new Evn();
				evn.value = info.kill;
				AchievementService.runCompleteEvn(info.uuid,evn,"tongBattleKill");
				
				evn.value = info.dead;
				AchievementService.runCompleteEvn(info.uuid,evn,"tongBattleDead");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the shared result screen once and hands it to sendSettleUI2: after the battle ends it
	 * goes to every ranked player with the final outcome, before that only to uuid with outcome
	 * fields shown as "???".
	 */
	public static void sendSettleUI(TongPkContext ctx, List<VsInfo.Info> rank, long uuid) {
		JsonUi shareUi = new JsonUi("share");
		// The list box has seven columns, matching the seven values added for each ranked entry
		// below.
		ListBox rankBox = shareUi.bindListBox("ph_list", 7);
		for (VsInfo.Info in : rank) {
			rankBox.add("#b2ff88" + in.name);
			// Camp 1 names are shown in red and camp 2 names in blue.
			rankBox.add(in.fightCamp == 1 ? "#c31111" + in.tong : "#1a85d0" + in.tong);
			rankBox.add("#b2ff88" + in.kill + "/" + in.dead);
			rankBox.add("#b2ff88" + in.hurt);
			rankBox.add("#b2ff88" + in.attack);
			rankBox.add("#b2ff88" + in.rehp);
			rankBox.add("#b2ff88" + in.devote);
		}
		
		// A zero mvpUuid means no MVP was chosen, and every MVP field shows "???".
		long mvpUuid = ctx.vs.mvpUuid;
		if (ctx.vs.mvpUuid != 0) {
			VsInfo.Info mvp = ctx.vs.getInfo(mvpUuid);
			shareUi.bindTextBox("mvp_name").caption(mvp.name);
			shareUi.bindTextBox("mvp_lv").caption(mvp.lv);
			shareUi.bindTextBox("mvp_zy").caption(mvp.job);
			shareUi.bindTextBox("mvp_zj").caption(mvp.jz);
			// The fixed "10%" matches the 1.1 multiplier applied to the MVP in memberSettlement.
			shareUi.bindTextBox("mvp_jyjc").caption("10%");
			shareUi.bindTextBox("mvp_zg").caption(mvp.kill+ "/" + mvp.dead);
			shareUi.bindTextBox("mvp_cssh").caption(mvp.hurt);
			shareUi.bindTextBox("mvp_sh").caption(mvp.attack);
			shareUi.bindTextBox("mvp_zl").caption(mvp.rehp);
			shareUi.bindTextBox("mvp_gh").caption(mvp.tong);
		} else {
			shareUi.bindTextBox("mvp_name").caption("???");
			shareUi.bindTextBox("mvp_lv").caption("???");
			shareUi.bindTextBox("mvp_zy").caption("???");
			shareUi.bindTextBox("mvp_zj").caption("???");
			shareUi.bindTextBox("mvp_jyjc").caption("???");
			shareUi.bindTextBox("mvp_zg").caption("???");
			shareUi.bindTextBox("mvp_cssh").caption("???");
			shareUi.bindTextBox("mvp_sh").caption("???");
			shareUi.bindTextBox("mvp_zl").caption("???");
			shareUi.bindTextBox("mvp_gh").caption("???");
		}
		
		shareUi.bindTextBox("zj_sj").caption(DateUtils.toTimeFormat(System.currentTimeMillis() - ctx.startTime));
		shareUi.bindTextBox("zj_mghm").caption(ctx.offense.tong.getTongName());
		shareUi.bindTextBox("zj_mjs").caption(ctx.offense.totalKill);
		shareUi.bindTextBox("zj_oghm").caption(ctx.defence.tong.getTongName());
		shareUi.bindTextBox("zj_ojs").caption(ctx.defence.totalKill);

		// Settlement values exist only after tongSettlement, so they are shown only for an ended
		// battle; positive values use the reward text and negative ones the loss text with the
		// sign removed.
		if (ctx.isEnd()) {
			TongPkContext.Camp offense = ctx.getCamp(1);
			int settleMoney = offense.settleMoney;
			if (settleMoney >= 0) {
				shareUi.bindTextBox("zj_gongfangzijin").caption(I18n.c("tong.pk.settle.tongrewardmoney",
						StringUtils.moneyStr(settleMoney)));
			} else {
				shareUi.bindTextBox("zj_gongfangzijin").caption(I18n.c("tong.pk.settle.tonglossmoney",
						StringUtils.moneyStr(-settleMoney)));
			}
			
			int settleWealth = offense.settleWealth;
			if (settleWealth >= 0) {
				shareUi.bindTextBox("zj_gongfangzicai").caption(I18n.c("tong.pk.settle.tongrewardwealth", settleWealth));
			} else {
				shareUi.bindTextBox("zj_gongfangzicai").caption(I18n.c("tong.pk.settle.tonglosswealth", -settleWealth));
			}
			
			TongPkContext.Camp defence = ctx.getCamp(2);
			settleMoney = defence.settleMoney;
			if (settleMoney >= 0) {
				shareUi.bindTextBox("zj_shoufangzijin").caption(I18n.c("tong.pk.settle.tongrewardmoney",
						StringUtils.moneyStr(settleMoney)));
			} else {
				shareUi.bindTextBox("zj_shoufangzijin").caption(I18n.c("tong.pk.settle.tonglossmoney",
						StringUtils.moneyStr(-settleMoney)));
			}
			
			settleWealth = defence.settleWealth;
			if (settleWealth >= 0) {
				shareUi.bindTextBox("zj_shoufangzicai").caption(I18n.c("tong.pk.settle.tongrewardwealth", settleWealth));
			} else {
				shareUi.bindTextBox("zj_shoufangzicai").caption(I18n.c("tong.pk.settle.tonglosswealth", -settleWealth));
			}
			
			// After the end, every close and exit button issues tong:pkexit instead of just
			// closing the window.
			shareUi.bindButton("pvp_jiesuan_close").command("tong:pkexit");
			shareUi.bindButton("pvp_tuichu_1").caption(I18n.c("common.ui.exit")).command("tong:pkexit");
			shareUi.bindButton("pvp_tuichu_2").caption(I18n.c("common.ui.exit")).command("tong:pkexit");
			shareUi.bindButton("pvp_tuichu_3").caption(I18n.c("common.ui.exit")).command("tong:pkexit");
			
			// Each ranked player gets a personal copy, and sendSettleUI2 skips anyone offline or
			// no longer in this room.
			for (VsInfo.Info info : rank) {
				sendSettleUI2(ctx, shareUi, info.uuid);
			}
		} else {
			// While the battle runs, the tong outcome is hidden and the buttons only close the
			// window.
			shareUi.bindTextBox("zj_gongfangzijin").caption("???");
			shareUi.bindTextBox("zj_gongfangzicai").caption("???");
			shareUi.bindTextBox("zj_shoufangzijin").caption("???");
			shareUi.bindTextBox("zj_shoufangzicai").caption("???");
			
			shareUi.bindButton("pvp_jiesuan_close").closeUi();
			shareUi.bindButton("pvp_tuichu_1").caption(I18n.c("common.ui.close")).closeUi();
			shareUi.bindButton("pvp_tuichu_2").caption(I18n.c("common.ui.close")).closeUi();
			shareUi.bindButton("pvp_tuichu_3").caption(I18n.c("common.ui.close")).closeUi();
			
			sendSettleUI2(ctx, shareUi, uuid);
		}
	}

	/**
	 * Sends one player a personal result window that copies the shared widgets and adds that
	 * player's own outcome and stats; it does nothing unless the player is online and still in the
	 * battle's room.
	 */
	private static void sendSettleUI2(TongPkContext ctx, JsonUi shareUi, long uuid) {
		try {
			if (PlayerService.isOnline(uuid)) {
				Player player = PlayerService.getPlayer(uuid);
				// Room ids are compared so that a player who has already left the battle does not
				// receive its result screen.
				if (player.getSceneAttribute().getRoom().getRoomId() == ctx.room.getRoomId()) {
					VsInfo.Info info = ctx.vs.getInfo(uuid);
					SCActorUpdate.update(player.getSceneAttribute().getKnownPlayerList(), info.uuid, 16, 0);
					JsonUi ui = new JsonUi("PVPjiesuan");
					// The shared widgets are bound into a new window, so the shared UI can be
					// reused for every player.
					ui.bindWidgets(shareUi.getWidgets());

					if (ctx.isEnd()) {
						// The outcome uses the player's current fightCamp; a winCamp of -1 reads
						// as a draw.
						if (ctx.winCamp.get() == player.fightCamp) {
							ui.bindTextBox("zj_jg").caption(I18n.c("tong.pk.result.win"));
						} else if (ctx.winCamp.get() == -1) {
							ui.bindTextBox("zj_jg").caption(I18n.c("tong.pk.result.draw"));
						} else {
							ui.bindTextBox("zj_jg").caption(I18n.c("tong.pk.result.loss"));
						}
					} else {
						ui.bindTextBox("zj_jg").caption("???");
					}
					
					ui.bindTextBox("zj_vip").caption(info.name);

					if (ctx.vs.mvpUuid == info.uuid) {
						ui.bindTextBox("zj_vip_str").visible(true);
					} else {
						ui.bindTextBox("zj_vip_str").visible(false);
					}

					ui.bindTextBox("zj_zj_lv").caption(info.lv);
					ui.bindTextBox("zj_zj_zy").caption(info.job);
					ui.bindTextBox("zj_zj_zj").caption(info.jz);
					ui.bindTextBox("zj_zj_gh").caption(info.tong);
					ui.bindTextBox("zj_zj_zg").caption(info.kill+ "/" + info.dead);
					ui.bindTextBox("zj_zj_cssh").caption(info.hurt);
					ui.bindTextBox("zj_zj_sh").caption(info.attack);
					ui.bindTextBox("zj_zj_zl").caption(info.rehp);
					
					// Contribution and experience are known only after memberSettlement, so they
					// show "???" until the battle has ended.
					ui.bindTextBox("zj_zj_gx").caption(ctx.isEnd() ? info.devote : "???");
					ui.bindTextBox("zj_zj_jyz").caption(ctx.isEnd() ? info.exp : "???");

					ui.send(info.uuid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the war-handling window matching the tong's current status; any status of 4 or more
	 * falls to the in-battle view.
	 */
	public static void openHandleWarThingUI(long uuid) {
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if (tong == null) {
			return;
		}
		
		int pkStaus = tong.getPkStatus().get();
		switch (pkStaus) {
		case 0:
			openPkFreeUI(uuid, tong);
			break;
		case 1: // 申请
			openPkDeclareRequestUI(uuid, tong);
			break;
		case 2: // 待响应
			openPkDeclareReceiveUI(uuid, tong);
			break;
		case 3: // 已定时间
			openPkWaitUI(uuid, tong);
			break;
		default: //进行时
			openPkIngUI(uuid, tong);
			break;
		}
	}
	
	/**
	 * Sends the free-state list of every other tong as JSON: type "t" 1, a "tongs" array of id,
	 * coloured name, relation and pk description, and the number of declarations left.
	 */
	public static void openPkFreeUI(long uuid, TongBean tong) {
		List<TongBean> list = TongService.getAllOtherTong(uuid);
		
		JsonUi ui = new JsonUi("chuligonghuizhanshi2");
		JsonWriter jw = ui.getJsonWriter();
		
		jw.writeStartObject();
		jw.writeNumberField("t", 1);
		
		jw.writeArrayFieldStart("tongs");
		if (CollectionUtils.isNotEmpty(list)) {
			// The list is sorted in place with the viewing tong as the reference for league and
			// foe matching.
			Collections.sort(list, new TongPkRelationSort(tong));
			
			for (TongBean other : list) {
				jw.writeStartObject();
				
				// Tong ids are written as strings rather than numbers.
				jw.writeStringField("i", Long.toString(other.getTongId()));
				jw.writeStringField("n", "#b2ff88" + other.getTongName());
				jw.writeStringField("r", TongService.getTongRelationDesc(tong, other));
				jw.writeStringField("p", TongService.getTongPkRelationDesc(other));
				
				jw.writeEndObject();
			}
		}
		jw.writeEndArray();
		
		// Only a host or sub-host sees the buttons bound here.
		if (TongService.isHostOrSubHost(uuid)) {
			ui.bindButton("cl2_xz_sy_cov").visible(true);
			ui.bindButton("cl2_xz_sy").visible(true);
		} else {
			ui.bindButton("cl2_xz_sy_cov").visible(false);
			ui.bindButton("cl2_xz_sy").visible(false);
		}
		
		// 3 is the same limit quoted in declarePk's max-number message; the value goes negative if
		// the count ever exceeds it.
		int leftPkTimes = 3 - tong.getPkInfo().getDeclarePkCount();
		jw.writeNumberField("pk_times", leftPkTimes);
		
		jw.writeEndObject();
		
		ui.send(uuid);
	}
	
	/**
	 * Sends the detail view of one tong as JSON type "t" 2, with its resources, current pk target,
	 * league, foe and income star; unknown ids send nothing.
	 */
	public static void openPkFreeSubUI(long uuid, long tongId) {
		TongBean tong = TongService.getTongByTongId(tongId);
		if (tong == null) {
			return;
		}
		
		JsonUi ui = new JsonUi("chuligonghuizhanshi2");
		
		ui.bindTextBox("cl2_xinxi_mz").caption(tong.getTongName());
		ui.bindTextBox("cl2_xinxi_hz").caption(tong.getHostName());
		ui.bindTextBox("cl2_xinxi_rs").caption(tong.getTongMemberCount() + "/" + tong.getMemberNumLimit());
		// Money is split across three boxes through StringUtils.getJin, getYin and getTong.
		ui.bindTextBox("cl2_xinxi_jb").caption(StringUtils.getJin(tong.getMoney().get()));
		ui.bindTextBox("cl2_xinxi_yb").caption(StringUtils.getYin(tong.getMoney().get()));
		ui.bindTextBox("cl2_xinxi_tb").caption(StringUtils.getTong(tong.getMoney().get()));
		ui.bindTextBox("cl2_xinxi_zc").caption(tong.getWealth().get());
		ui.bindTextBox("cl2_xinxi_rq").caption(tong.getPopularity().get());
		
		TongBean pkTong = tong.getPkInfo().getTargetTong();
		if (pkTong != null) {
			ui.bindTextBox("cl2_xinxi_gx").caption(pkTong.getTongName());
		} else {
			ui.bindTextBox("cl2_xinxi_gx").caption("--");
		}
		
		TongBean leagueTong = tong.getLeagueTong();
		if (leagueTong != null) {
			ui.bindTextBox("cl2_xinxi_tm").caption(leagueTong.getTongName());
		} else {
			ui.bindTextBox("cl2_xinxi_tm").caption("--");
		}
		
		TongBean foeTong = tong.getFoeTong();
		if (foeTong != null) {
			ui.bindTextBox("cl2_xinxi_dd").caption(foeTong.getTongName());
		} else {
			ui.bindTextBox("cl2_xinxi_dd").caption("--");
		}
		
		// The JSON part only carries the view type and the star rating; the text boxes above carry
		// the rest.
		JsonWriter jw = ui.getJsonWriter();
		
		jw.writeStartObject();
		jw.writeNumberField("t", 2);
		jw.writeNumberField("star", calTongPkIncomeStar(tong));
		jw.writeEndObject();
		
		ui.send(uuid);
	}
	
	/**
	 * Fills the two sides of the war window with the declaring tong on the "cl_xz" boxes and the
	 * responding tong on the "cl_yz" boxes, whichever side the viewer belongs to; with no target
	 * nothing is bound.
	 */
	private static void fillVsInfo(JsonUi ui, TongBean myTong) {
		TongBean targetTong = myTong.getPkInfo().getTargetTong();
		if (targetTong == null) {
			return;
		}
		
		TongBean req;
		TongBean resp;
		if (myTong.getPkInfo().isRequest()) {
			req = myTong;
			resp = targetTong;
		} else {
			req = targetTong;
			resp = myTong;
		}
		
		// The viewer's own tong name is green (#4EE772) and the opponent's red (#FF0000).
		ui.bindTextBox("cl_xz_mz").caption(req.getTongId() == myTong.getTongId() ? 
				"#4EE772" + req.getTongName() : "#FF0000" + req.getTongName());
		ui.bindTextBox("cl_xz_hz").caption(req.getHostName());
		ui.bindTextBox("cl_xz_rs").caption(req.getTongMemberCount());
		ui.bindTextBox("cl_xz_jb").caption(StringUtils.getJin(req.getMoney().get()));
		ui.bindTextBox("cl_xz_yb").caption(StringUtils.getYin(req.getMoney().get()));
		ui.bindTextBox("cl_xz_tb").caption(StringUtils.getTong(req.getMoney().get()));
		ui.bindTextBox("cl_xz_zc").caption(req.getWealth().get());
		ui.bindTextBox("cl_xz_rqz").caption(req.getPopularity().get());
		
		ui.bindTextBox("cl_yz_mz").caption(resp.getTongId() == myTong.getTongId() ? 
				"#4EE772" + resp.getTongName() : "#FF0000" + resp.getTongName());
		ui.bindTextBox("cl_yz_hz").caption(resp.getHostName());
		ui.bindTextBox("cl_yz_rs").caption(resp.getTongMemberCount());
		ui.bindTextBox("cl_yz_jb").caption(StringUtils.getJin(resp.getMoney().get()));
		ui.bindTextBox("cl_yz_yb").caption(StringUtils.getYin(resp.getMoney().get()));
		ui.bindTextBox("cl_yz_tb").caption(StringUtils.getTong(resp.getMoney().get()));
		ui.bindTextBox("cl_yz_zc").caption(resp.getWealth().get());
		ui.bindTextBox("cl_yz_rqz").caption(resp.getPopularity().get());
	}
	
	/**
	 * Declaring-side view: only hosts and sub-hosts see a cancel button wired to
	 * tong:cancelTongPk.
	 */
	public static void openPkDeclareRequestUI(long uuid, TongBean tong) {
		JsonUi ui = new JsonUi("chuligonghuizhanshi");
		
		fillVsInfo(ui, tong);
		
		ui.bindButton("handleFunction_1").visible(false);
		ui.bindButton("handleFunction_2").visible(false);
		
		if (TongService.isHostOrSubHost(uuid)) {
			ui.bindButton("handleFunction_3").visible(true).caption(I18n.c("tong.pk.ui.btn.canceldeclarepk"))
				.command("tong:cancelTongPk");
		} else {
			ui.bindButton("handleFunction_3").visible(false);
		}
		
		ui.bindTextBox("cl_zz_sjStr").caption(I18n.c("tong.pk.ui.textbox.leftacceptpktime"));
		
		JsonWriter jw = ui.getJsonWriter();
		// The remaining response time is sent in whole seconds.
		jw.writeObject("time", tong.getPkInfo().getLeftResponsePkTime() / 1000);
		
		ui.send(uuid);
	}
	
	/**
	 * Responding-side view: hosts and sub-hosts get accept, reject and avoid buttons that each
	 * call their command with confirm 0 first.
	 */
	public static void openPkDeclareReceiveUI(long uuid, TongBean tong) {
		JsonUi ui = new JsonUi("chuligonghuizhanshi");
		
		fillVsInfo(ui, tong);
		
		if (TongService.isHostOrSubHost(uuid)) {
			ui.bindButton("handleFunction_1").visible(true).caption(I18n.c("tong.pk.ui.btn.acceptpk"))
				.command("tong:acceptTongPk");
			ui.bindButton("handleFunction_2").visible(true).caption(I18n.c("tong.pk.ui.btn.rejectpk"))
				.command("tong:rejectTongPk");
			ui.bindButton("handleFunction_3").visible(true).caption(I18n.c("tong.pk.ui.btn.avoidpk"))
				.command("tong:avoidTongPk");
		} else {
			ui.bindButton("handleFunction_1").visible(false);
			ui.bindButton("handleFunction_2").visible(false);
			ui.bindButton("handleFunction_3").visible(false);
		}
		
		ui.bindTextBox("cl_zz_sjStr").caption(I18n.c("tong.pk.ui.textbox.leftacceptpktime"));
		
		JsonWriter jw = ui.getJsonWriter();
		jw.writeObject("time", tong.getPkInfo().getLeftResponsePkTime() / 1000);
		
		ui.send(uuid);
	}
	
	/**
	 * Accepted view: no actions, with a countdown to the scheduled start.
	 */
	public static void openPkWaitUI(long uuid, TongBean tong) {
		JsonUi ui = new JsonUi("chuligonghuizhanshi");
		
		fillVsInfo(ui, tong);
		
		ui.bindButton("handleFunction_1").visible(false);
		ui.bindButton("handleFunction_2").visible(false);
		ui.bindButton("handleFunction_3").visible(false);
		
		ui.bindTextBox("cl_zz_sjStr").caption(I18n.c("tong.pk.ui.textbox.leftstartpktime"));
		
		// Seconds until pkTime; once the start has passed this becomes negative.
		long leftStartPkTime = tong.getPkInfo().getPkTime() - System.currentTimeMillis();
		JsonWriter jw = ui.getJsonWriter();
		jw.writeObject("time", leftStartPkTime / 1000);
		
		ui.send(uuid);
	}
	
	/**
	 * In-battle view: no actions and a time of 0.
	 */
	public static void openPkIngUI(long uuid, TongBean tong) {
		JsonUi ui = new JsonUi("chuligonghuizhanshi");
		
		fillVsInfo(ui, tong);
		
		ui.bindButton("handleFunction_1").visible(false);
		ui.bindButton("handleFunction_2").visible(false);
		ui.bindButton("handleFunction_3").visible(false);
		
		ui.bindTextBox("cl_zz_sjStr").caption(I18n.c("tong.pk.ui.textbox.leftpktime"));
		
		JsonWriter jw = ui.getJsonWriter();
		jw.writeObject("time", 0);
		
		ui.send(uuid);
	}
	
	public static CronExpression getCreatePkRoomTimeExpr() {
		return createPkRoomTimeExpr;
	}
	
	/**
	 * Averages the money and wealth stars and rounds up, so money star 3 and wealth star 2 give
	 * ceil(2.5) = 3.
	 */
	public static int calTongPkIncomeStar(TongBean tong) {
		int moneyStar = calTongPkMoneyIncomeStar(tong);
		int wealthStar = calTongPkWealthIncomeStar(tong);
		
		return (int) Math.ceil((moneyStar + wealthStar) / 2.0);
	}
	
	/**
	 * Scans the threshold table from its last entry down and returns index + 2 for the first
	 * threshold the money exceeds, or 1 when none is exceeded; results range from 1 to the table
	 * length + 1.
	 */
	public static int calTongPkMoneyIncomeStar(TongBean tong) {
		int money = tong.getMoney().get();
		for (int i = Def.tong_pk_money_star.length - 1; i >= 0; i--) {
			// The comparison is strict, so money exactly equal to a threshold does not reach it;
			// exceeding entry 1 but not entry 2 returns 3.
			if (money > Def.tong_pk_money_star[i]) {
				return i + 2;
			}
		}
		
		return 1;
	}
	
	/**
	 * Same scheme as the money star, applied to wealth and its own threshold table.
	 */
	public static int calTongPkWealthIncomeStar(TongBean tong) {
		int wealth = tong.getWealth().get();
		for (int i = Def.tong_pk_wealth_star.length - 1; i >= 0; i--) {
			if (wealth > Def.tong_pk_wealth_star[i]) {
				return i + 2;
			}
		}
		
		return 1;
	}
	
	/**
	 * Stake tables are indexed by star, so each must have an entry at every possible star value up
	 * to the highest one.
	 */
	private static int getTongPkMoneyStake(TongBean tong) {
		int star = calTongPkIncomeStar(tong);
		// Fixed amount for the star plus 15% of current money, truncated; with 10000 money and a
		// table value of 500 the stake is 500 + 1500 = 2000.
		int moneyStake = Def.tong_pk_declare_stake_money[star] + (int) (tong.getMoney().get() * 0.15);
		return moneyStake;
	}
	
	private static int getTongPkWealthStake(TongBean tong) {
		int star = calTongPkIncomeStar(tong);
		int wealthStake = Def.tong_pk_declare_stake_wealth[star] + (int) (tong.getWealth().get() * 0.15);
		return wealthStake;
	}
	
	/**
	 * The popularity stake is only the fixed amount for the star, with no share of current
	 * popularity.
	 */
	private static int getTongPkPopularityStake(TongBean tong) {
		int star = calTongPkIncomeStar(tong);
		return Def.tong_pk_declare_stake_popularity[star];
	}
	
	/**
	 * Reject loss is the star's fixed amount plus 5% of current money; with 10000 money and a
	 * table value of 300 it is 300 + 500 = 800.
	 */
	private static int getRejectTongPkMoneyLoss(TongBean tong) {
		int star = calTongPkIncomeStar(tong);
		int lossMoney = Def.tong_pk_reject_loss_money[star] + (int)(tong.getMoney().get() * 0.05);
		return lossMoney;
	}
	
	private static int getRejectTongPkWealthLoss(TongBean tong) {
		int star = calTongPkIncomeStar(tong);
		int lossWealth = Def.tong_pk_reject_loss_wealth[star] + (int)(tong.getWealth().get() * 0.05);
		return lossWealth;
	}
	
	/**
	 * Like the popularity stake, the popularity loss is only the fixed amount for the star.
	 */
	private static int getRejectTongPkPopularityLoss(TongBean tong) {
		int star = calTongPkIncomeStar(tong);
		int lossPopularity = Def.tong_pk_reject_loss_popularity[star];
		return lossPopularity;
	}

}
