/*
 * Holds everything stored for one player: the player row, seven lists of child rows that all use
 * the player's uuid as key, and a Player built from that row. Either init (load existing rows) or
 * initInsert followed by insert (new player) must run first, since every list field starts as
 * null. startup registers the object with DBFlushTimer, whose calls to run write all rows back
 * until an hour passes since last_check. clear cancels that timer and calls runClose, whose final
 * tasks flush removes the player from PlayerService.
 */
package mmo;

import engine.db.AbstractDTO;
import engine.db.DBFlushTimer;
import engine.db.IFlushTimer;
import engine.db.ListDTO;
import engine.db.NioDbListener;

import java.sql.SQLException;
import java.util.concurrent.ScheduledFuture;

import mmo.achievement.AchievementBean;
import mmo.actor.Player;
import mmo.actor.PlayerBean;
import mmo.honour.HonourBean;
import mmo.items.BagBean;
import mmo.mail.MailBean;
import mmo.sell.SoldBean;
import mmo.social.FriendBean;
import mmo.task.TaskBean;

public class PlayerDTO implements IFlushTimer {
	private long uuid;
	private ListDTO<BagBean> bags = null;
	private ListDTO<FriendBean> friends = null;
	private ListDTO<MailBean> mails = null;
	private ListDTO<TaskBean> tasks = null;
	private ListDTO<AchievementBean> achievements = null;
	private ListDTO<HonourBean> honour = null;
	private ListDTO<SoldBean> solds = null;

	private PlayerBean playerBean = null;
	private Player player = null;

	/**
	 * Handle returned by DBFlushTimer.add in startup; null before startup and after clear.
	 */
	private ScheduledFuture db_sf = null;

	/**
	 * Reference point for run's one-hour cutoff; nothing in this class changes it after
	 * construction.
	 */
	public long last_check = System.currentTimeMillis();

	public PlayerDTO(long uuid) {
		this.uuid = uuid;
	}

	@Override
	public int delay() {
		// Delay value handed to the flush timer; its unit is fixed by DBFlushTimer.
		return 1200;
	}

	@Override
	public void startup() {
		// Call only after init or initInsert, because run flushes each list field and those stay
		// null until one of them has run.
		db_sf = DBFlushTimer.add(this);
	}

	/**
	 * Player删除
	 */
	public void clear() {

		try {
			if (db_sf != null) {
				// cancel(false) lets a flush that is already running finish; runClose then writes
				// everything once more itself.
				synchronized (db_sf) {
					db_sf.cancel(false);
					db_sf = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		runClose();
	}

	public PlayerBean getPlayerBean() {
		return playerBean;
	}

	public ListDTO<BagBean> getBags() {
		return bags;
	}

	public ListDTO<FriendBean> getFriends() {
		return friends;
	}

	public ListDTO<MailBean> getMails() {

		return mails;
	}

	public ListDTO<TaskBean> getTasks() {
		return tasks;
	}

	public ListDTO<AchievementBean> getAchievements() {
		return achievements;
	}

	public ListDTO<HonourBean> getHonours() {
		return honour;
	}

	public ListDTO<SoldBean> getSolds() {
		return solds;
	}

	/**
	 * Set only after every flush in runClose has succeeded; run then cancels its timer instead of
	 * flushing again.
	 */
	public boolean isRunClose = false;

	public void runClose() {

		try {
			// If any flush here throws, the exception is printed, isRunClose stays false and the
			// tasks listener never fires, so the player is not removed from PlayerService.
			playerBean.flush();
			bags.flush();
			friends.flush();
			mails.flush();
			achievements.flush();
			solds.flush();
			honour.flush();

			// Tasks are flushed last, with a listener that receives the flushed DTO and passes its
			// read key to PlayerService.remove.
			tasks.flush(new NioDbListener() {

				public void run(AbstractDTO dto) {
					PlayerService.remove(dto._readKey());
				}

			});

			isRunClose = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		try {
			if (isRunClose) {
				db_sf.cancel(false);
				return;
			}

			// 3600000 ms is one hour. For example, if last_check is 3,600,001 ms old, the timer is
			// cancelled and nothing is written on this tick.
			if (System.currentTimeMillis() - last_check > 3600000) {
				db_sf.cancel(false);

			} else {
				playerBean.flush();
				bags.flush();
				friends.flush();
				mails.flush();
				tasks.flush();
				honour.flush();
				achievements.flush();
				solds.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A SQLException from one insert stops the sequence, so the lists after it are not written.
	 */
	public void insert() throws SQLException {
		playerBean.insert();
		bags.insert();
		friends.insert();
		mails.insert();
		tasks.insert();
		achievements.insert();
		solds.insert();
		honour.insert();
	}

	/**
	 * Returns false when no player row exists. A SQLException from a fill is printed and false is
	 * returned, and the lists after it stay null.
	 */
	public boolean init() {

		try {

			// A false fill means no player row, and the method returns before any list is created.
			playerBean = new PlayerBean("Player", "player", "uuid", uuid);
			if (!playerBean.fill()) {
				return false;
			}

			player = new Player(uuid);
			player.setPlayerBean(playerBean);

			bags = new ListDTO<BagBean>(BagBean.class, "Bags", "bag", "uuid");
			bags.setKeyValue(uuid);
			bags.fill();

			// Only nonzero bag ids are added to player.bagUuids; a bag id of 0 is skipped.
			for (int i = 0; i < bags.size(); i++) {
				BagBean bag = bags.get(i);
				if (bag.getBagId() != 0) {
					player.bagUuids.add(bag.getBagId());
				}
			}

			friends = new ListDTO<FriendBean>(FriendBean.class, "Friends", "friend", "uuid");
			friends.setKeyValue(uuid);
			friends.fill();

			mails = new ListDTO<MailBean>(MailBean.class, "Mails", "mail", "uuid");
			mails.setKeyValue(uuid);
			mails.fill();

			tasks = new ListDTO<TaskBean>(TaskBean.class, "Tasks", "task", "uuid");
			tasks.setKeyValue(uuid);
			tasks.fill();

			achievements = new ListDTO<AchievementBean>(AchievementBean.class, "Achievement", "achievement", "uuid");
			achievements.setKeyValue(uuid);
			achievements.fill();

			honour = new ListDTO<HonourBean>(HonourBean.class, "Honour", "honour", "uuid");
			honour.setKeyValue(uuid);
			honour.fill();

			solds = new ListDTO<SoldBean>(SoldBean.class, "Solds", "sold", "uuid");
			solds.setKeyValue(uuid);
			solds.fill();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 手动初始化
	 */
	public boolean initInsert() {// 在insert前面调用
		try {
			// No fill is called here, so nothing is read from the database and every list starts
			// empty, ready for insert.
			playerBean = new PlayerBean("Player", "player", "uuid", uuid);

			player = new Player(uuid);
			player.setPlayerBean(playerBean);

			bags = new ListDTO<BagBean>(BagBean.class, "Bags", "bag", "uuid");
			bags.setKeyValue(uuid);

			friends = new ListDTO<FriendBean>(FriendBean.class, "Friends", "friend", "uuid");
			friends.setKeyValue(uuid);

			mails = new ListDTO<MailBean>(MailBean.class, "Mails", "mail", "uuid");
			mails.setKeyValue(uuid);

			tasks = new ListDTO<TaskBean>(TaskBean.class, "Tasks", "task", "uuid");
			tasks.setKeyValue(uuid);

			achievements = new ListDTO<AchievementBean>(AchievementBean.class, "Achievement", "achievement", "uuid");
			achievements.setKeyValue(uuid);

			honour = new ListDTO<HonourBean>(HonourBean.class, "Honour", "honour", "uuid");
			honour.setKeyValue(uuid);

			solds = new ListDTO<SoldBean>(SoldBean.class, "Solds", "sold", "uuid");
			solds.setKeyValue(uuid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Replaces the Player built by init or initInsert.
	 */
	public void setPlayer(Player p) {
		player = p;
	}

	public Player getPlayer() {

		return player;

	}
}
