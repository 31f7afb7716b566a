/*
 * Runs the Avalon contest. startAvalon builds an instance room and a shared Avalon, then marks it
 * active, sets PREPARE_PK and schedules a timeout. toAvalon admits guild members into capped camps
 * by their guild's PK role. If the timeout finds no winner, the protecting camp wins and cleanup
 * runs 120 s later. Cleanup evicts players, cancels the contest's futures, frees the room and
 * nulls the shared field.
 */
package mmo.avalon;

import cmd.CmdRemoveQueue;

import common.TimerManager;
import common.utils.DateUtils;
import common.utils.I18n;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.copy.CopyUtils;
import mmo.map.MapService;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.tong.AvalonGuardInfo;
import mmo.tong.AvalonStatus;
import mmo.tong.TongBean;
import mmo.tong.TongService;

import protocol.serverpackets.SCNotice;

/**
 * 阿瓦隆秘境争霸
 */
public class AvalonService {

	/** 阿瓦隆秘境 */
	public static volatile Avalon avalon = null;
	/** 秘境地图Id */
	public static int avalonMapId = 50;
	/** 秘境房间Id */
	public static int roomId = 0;
	
	public static int attackCampId = 1;
	public static int protectCampId = 2;
	
	public static ScheduledFuture<?> pkTimeoutSf = null;
	
	public static Avalon getAvalon() {
		return avalon;
	}
	
	/**
	 * 开启秘境争霸
	 */
	public static void startAvalon() {
		// Only one contest exists at a time; a call while one is live returns at once.
		if (getAvalon() != null) {
			return;
		}
		avalon = new Avalon();
		// Two rooms are requested, but only the first becomes the contest room and supplies
		// roomId.
		Room[] rooms = RoomMgr.createRoom(RoomMgr.Type.instance, 2);
		roomId = rooms[0].getRoomId();
		avalon.room = rooms[0];
		avalon.init();
		avalon.active = true;
		// 指定时间没分出胜负, 守城方胜利
		PkTimeout timeout = new PkTimeout();
		// The timeout counts from the start, firing after the preparation window plus the maximum
		// fight time, both in seconds.
		pkTimeoutSf = TimerManager.scheduleManyOne(timeout, Avalon.PREPARE_PK_TIME + Avalon.MAX_PK_TIME, TimeUnit.SECONDS);
		
		TongService.getAvalonGuardInfo().getStatusHolder().set(AvalonStatus.PREPARE_PK);
		SCNotice.announcement(MapService.getAllPlayerUuids(), I18n.c("avalon.pk.ready.inform", 30));
	}
	
	
	
	/**
	 * 请求进入秘境争霸
	 * @param uuid
	 */
	public static void toAvalon(long uuid, int confirm) {
		AvalonGuardInfo avalonInfo = TongService.getAvalonGuardInfo();
		if (avalonInfo.getPkTong() == null) {
			SCNotice.notice(uuid, I18n.c("pk.avalon.enter.nopktong"));
			return;
		}
		TongBean tong = TongService.getTongByPlayerId(uuid);
		if (tong == null) {
			SCNotice.notice(uuid, I18n.c("pk.avalon.enter.nopower"));
			return;
		}
		
		// Roles 1, 2 and 3 are admitted: role 1 joins the protect side, roles 2 and 3 the attack
		// side, and any other role is refused.
		int role = TongService.avalonGuardInfo.getPkRole(tong.getTongId());
		if (role == 1 || role == 2 || role == 3) {
			
		} else {
			SCNotice.notice(uuid, I18n.c("pk.avalon.enter.nopower"));
			return;
		}
		
		if (avalon == null || !avalon.active) {
			SCNotice.notice(uuid, I18n.c("pk.avalon.notstart", DateUtils.formatDate(avalonInfo.getPkTime(), "yyyy-MM-dd HH:mm")));
			return;
		}
		if (PlayerService.getPlayerLv(uuid) < 30) {
			SCNotice.notice(uuid, I18n.c("pk.avalon.enter.lacklv", 30));
			return;
		}
		
		Player p = PlayerService.getPlayer(uuid);
		// A queued player first gets a confirm box whose reply carries confirm 1, which removes
		// the player from the queue before entry; other nonzero values enter without removal.
		if (p.getIsQueue()) {
			if (confirm == 0) {
				SCNotice.msgBox(uuid, I18n.c("pk.avalon.enter.isqueue.confirm"), "avalon:toAvalon:1", "");
				return;
			} else if (confirm == 1) {
				CmdRemoveQueue.removeQueue(uuid);
			}
		}
				
		if (role == 1) {
			// The counter is raised first and rolled back when over the cap; e.g. with 40 inside,
			// the 41st sees 41, drops it back to 40 and is refused.
			if (avalon.curProtectNums.incrementAndGet() > 40) {
				avalon.curProtectNums.decrementAndGet();
				SCNotice.notice(uuid, I18n.c("pk.avalon.enter.fullplayer"));
				return;
			}
			avalon.toProtect(uuid);
		} else if (role == 2 || role == 3) {
			if (role == 2) {
				if (avalon.curAttackNums.incrementAndGet() > 40) {
					avalon.curAttackNums.decrementAndGet();
					SCNotice.notice(uuid, I18n.c("pk.avalon.enter.fullplayer"));
					return;
				}
			} else if (role == 3) {
				if (avalon.curHelpNums.incrementAndGet() > 20) {
					avalon.curHelpNums.decrementAndGet();
					SCNotice.notice(uuid, I18n.c("pk.avalon.enter.fullplayer"));
					return;
				}
			}
			avalon.toAttack(uuid);
		}
	}
	
	
	/**
	 * 活动结束时间到, 守城方胜利
	 */
	private static class PkTimeout implements Runnable {

		@Override
		public void run() {
			try {
				if (avalon == null) {
					return;
				}
				// A winCamp of 0 means no winner yet; the compareAndSet below lets the timeout
				// claim the result only while it is still 0.
				if (avalon.winCamp.get() != 0) {
					// 已有胜利方, 则忽略
					return;
				}
				// 当前秘境没主人, 守城方胜利
				if (avalon.winCamp.compareAndSet(0, protectCampId)) {
					CopyUtils.checkCopyDead(avalon.room);
					view(-1);
					addCleaner();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 通知显示结果的玩家
	 * @param uuid
	 */
	public static void view(long uuid) {
		Avalon av = getAvalon();
		if (av == null) {
			return;
		}
		av.view(uuid);
	}
	
	/**
	 * 启动 阿瓦隆秘境清理任务
	 */
	public static void addCleaner() {
		TimerManager.scheduleManyOne(new AvalonCleaner(), 120, TimeUnit.SECONDS);
	}
	
	/**
	 * 阿瓦隆秘境 清理任务
	 */
	public static class AvalonCleaner implements Runnable {

		@Override
		public void run() {
			try {
				if (avalon == null) {
					return;
				}
				
				// 玩家出副本
				Room room = avalon.room;
				for (Player p : room.getPlayers().values()) {
					if (PlayerService.isOnline(p.getUuid())) {
						if (p.getSceneAttribute().getRoomId() == room.getRoomId()) {
							MapService.outInstance(p.getUuid());
						}
					}
				}
				
				// sf, countDownSf and pkSf are cancelled unconditionally, so all three must be set
				// by this point.
				avalon.sf.cancel(false);
				avalon.countDownSf.cancel(false);
				avalon.pkSf.cancel(false);
				avalon.room.activate = false;//房间停止帧
				// The contest is marked inactive before the room is freed, so toAvalon refuses
				// entry from here on; nulling avalon afterwards lets startAvalon create a new one.
				avalon.active = false;//副本失效 不能进入
				avalon.room.freeRoom();//回收房间
				// 清理重置所有数据
				avalon.clear();
				avalon = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 立即清理秘境并取消超时任务
	 */
	public static void clear() {
		// Cleanup runs synchronously, then the pending timeout is cancelled so it cannot fire
		// later.
		new AvalonCleaner().run();
		if (pkTimeoutSf != null) {
			pkTimeoutSf.cancel(false);
		}
	}
	
	public static int i = 1;
}
