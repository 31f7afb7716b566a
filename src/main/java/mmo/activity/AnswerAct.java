/*
 * Runs a quiz event as a one-second ticking state machine: start() resets state and schedules
 * run(), which decrements leftTime and calls the handler for the current status, with 1 for
 * preparing, 2 for answering and 3 for settling. Each handler waits until leftTime reaches -1,
 * does its work, sets the next countdown and status, and pushes UI updates. After 20 questions,
 * reward() pays out by rank and clear() stops the schedule. Player entries live in answerStorage,
 * while rank holds a sorted snapshot of them that is rebuilt after each question.
 */
package mmo.activity;

import common.TimerManager;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.activity.act.ActivityService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.templet.QuestionTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

public class AnswerAct implements Runnable {
	/** 状态不断扫描。1秒扫描一次 */
	private static final int SCAN_INTERVAL = 1;
	public static final int QUESTION_NUMBER = 20;
	public static final int PER_SORCE = 5;
	/**
	 * Reward tiers: index 0 for ranks 1–3 and index 1 for ranks 4–10; each ids row pairs by
	 * position with the same row of rewardNums.
	 */
	public static final int[][] rewardIds = { { 122179, 120041 }, { 120041 } };
	public static final int[][] rewardNums = { { 1, 1 }, { 1 } };
	/**
	 * Seconds of preparation before the first question; because of the -1 trigger, prepare() does
	 * its work on the 31st tick.
	 */
	public static final int START_TIME = 30;

	public static final int MAX_QIUZHU = 2;
	public static final int MAX_ZIXUN = 2;
	/**
	 * 0 idle, 1 preparing, 2 answering, 3 settling.
	 */
	public AtomicInteger status = new AtomicInteger(0);
	public ConcurrentHashMap<Long, AnswerInfo> answerStorage = new ConcurrentHashMap<>();
	public List<AnswerInfo> rank = new ArrayList<>(0);
	public List<QuestionTemplate> qs;
	public List<String> robotNames = new ArrayList<>(5);
	/**
	 * Vote counts per answer option for the current question, read by getMostAnswer() and zeroed
	 * after every question; slot 0 is never returned as a result.
	 */
	public AtomicInteger playerAnswer[] = { new AtomicInteger(0), new AtomicInteger(0), new AtomicInteger(0),
			new AtomicInteger(0), new AtomicInteger(0) };
	public int leftTime;
	public int qsIndex;
	public int joinNum;
	public int minJoinNum;
	public ScheduledFuture<?> sf;

	public AnswerInfo getAnswerInfo(long uuid) {
		return answerStorage.get(uuid);
	}

	/**
	 * 获取mvp
	 */
	public AnswerInfo getMvp() {
		if (rank.size() == 0) {
			return null;
		}
		return rank.get(0);
	}

	/**
	 * 启动答题活动
	 */
	public void start() {
		if (status.get() != 0) {
			clear();
		}
		answerStorage.clear();
		rank.clear();
		joinNum = 0;
		// Random value from 50 to 100 inclusive.
		minJoinNum = 50 + RandomUtils.nextInt(51);

		int rnameSize = 0;
		// Takes up to five names from the shuffled list, skipping any name that already belongs to
		// a player.
		Collections.shuffle(StaticData.robotNames);
		for (String name : StaticData.robotNames) {
			if (rnameSize >= 5) {
				break;
			}
			if (PlayerService.getUuidByName(name) != 0) {
				continue;
			}
			robotNames.add(name);
			rnameSize++;
		}
		leftTime = START_TIME;

		sf = TimerManager.scheduleMany(this, 1L, 1L, TimeUnit.SECONDS);
		status.set(1);
	}

	@Override
	public void run() {
		// Decremented before dispatch, so a countdown of N reaches -1 after N+1 ticks: 30 for
		// preparing, 20 per question and 5 for settling.
		leftTime--;
		switch (status.get()) {
		case 1:
			// 准备
			prepare();
			break;
		case 2:
			// 答题
			answer();
			break;
		case 3:
			// 结算
			settle();
			break;
		}
	}

	/**
	 * 准备
	 */
	private void prepare() {
		if (leftTime != -1) {
			return;
		}

		try {
			Collections.shuffle(StaticData.getQuestion());
			// A view of the shared question list rather than a copy, holding the first 20 after
			// shuffling; fewer than 20 questions makes subList throw, and the finally block still
			// moves to answering.
			qs = StaticData.getQuestion().subList(0, QUESTION_NUMBER);
			qsIndex = 0;
			leftTime = 20;
			List<AnswerInfo> rankList = new ArrayList<>();
			rankList.addAll(answerStorage.values());
			Collections.sort(rankList);
			rank = rankList;
		} finally {
			// Runs even if setup throws, so the state machine still advances.
			status.set(2);
			for (AnswerInfo ai : answerStorage.values()) {
				AnswerService.sendActUi(ai);
			}

		}
	}

	/**
	 * 答题
	 */
	private void answer() {
		if (leftTime != -1) {
			return;
		}

		try {
			// With joinNum at 0, no answers are scored, but vote counts are still reset and the
			// settle phase still follows.
			if (joinNum > 0) {
				int rightAnswer = getCurrentQuestion().getAnswer();
				AnswerInfo mvp = getMvp();
				// The MVP's answer is read before the loop because right() and wrong() reset every
				// answer, the MVP's included, to 0; a help or consult marker on the MVP becomes 0.
				int mvpAnswer = 0;
				if (mvp != null) {
					mvpAnswer = mvp.getAnswer() > 0 ? mvp.getAnswer() : 0;
				}

				int mostAnswer = getMostAnswer();
				List<AnswerInfo> rankList = new ArrayList<>();
				for (AnswerInfo ai : answerStorage.values()) {
					// Help copies the MVP's answer and consult copies the most-voted option,
					// replacing the -1 or -2 marker before the comparison.
					if (ai.isReqHelp()) {
						ai.setAnswer(mvpAnswer);
					} else if (ai.isReqConsult()) {
						ai.setAnswer(mostAnswer);
					}
					if (ai.getAnswer() == rightAnswer) {
						ai.right();
						AchievementService.runCompleteEvn(ai.getUuid(), new Evn(), "quest");
					} else {
						ai.wrong();
					}
					rankList.add(ai);
				}
				// Sorted into a new list that is then swapped in, so rank is not sorted in place.
				Collections.sort(rankList);
				rank = rankList;
			}
			for (AtomicInteger pa : playerAnswer) {
				pa.set(0);
			}
		} finally {
			leftTime = 5;
			status.set(3);

			int n = rank.size();
			// Ranks are 1-based and follow the order of AnswerInfo.compareTo.
			for (int i = 0; i < n; i++) {
				AnswerInfo ai = rank.get(i);
				ai.setRank(i + 1);
				AnswerService.sendActUi(ai);
			}
		}

	}

	/**
	 * 结算，进入下一题或颁奖
	 */
	private void settle() {
		if (leftTime != -1) {
			return;
		}

		// qsIndex runs from 0 to 19, so 20 questions are asked before reward().
		if (qsIndex < 19) {
			qsIndex++;
			leftTime = 20;
			status.set(2);

			for (AnswerInfo ai : answerStorage.values()) {
				AnswerService.sendActUi(ai);
			}
		} else {
			reward();
		}
	}

	/**
	 * 颁奖
	 */
	private void reward() {
		try {
			int size = rank.size();
			// Example with 12 entries: indices 0–2 get tier 0, indices 3–9 get tier 1, and indices
			// 10–11 get experience only.
			int n = size > 3 ? 3 : size;
			for (int i = 0; i < n; i++) {
				AnswerInfo ai = rank.get(i);
				rewardPlayer(ai, rewardIds[0], rewardNums[0]);
			}
			n = size > 10 ? 10 : size;
			for (int i = 3; i < n; i++) {
				AnswerInfo ai = rank.get(i);
				rewardPlayer(ai, rewardIds[1], rewardNums[1]);
			}
			for (int i = 10; i < size; i++) {
				AnswerInfo ai = rank.get(i);
				rewardPlayer(ai, ArrayUtils.EMPTY_INT_ARRAY, ArrayUtils.EMPTY_INT_ARRAY);
			}

			for (AnswerInfo aii : rank) {
				AnswerService.sendRewardUi(aii);
			}
			StringBuilder sb = new StringBuilder();
			int num = 0;
			for (AnswerInfo a : rank) {
				// Since rank is sorted by score descending, the first zero score ends the list; at
				// most three names are added, each prefixed by a comma.
				if (num >= 3 || a.getSorce() == 0) {
					break;
				}
				sb.append(",").append(I18n.c("act.answer.end.announcement.sub", a.getName(), a.getRewardDescWithoutIcon()));
				num++;
			}
			SCNotice.announcement(MapService.getAllPlayerUuids(), I18n.c("act.answer.end.announcement", sb.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clears state and cancels the schedule even if the payout fails.
			clear();
		}
	}

	/**
	 * Rewards one entry, and entries with zero score get nothing. Item names are appended to both
	 * reward descriptions and to a chat line, experience scales with correct answers, and only
	 * online players receive experience, items and the chat message. Exceptions are caught per
	 * player, so later players are still paid.
	 */
	private void rewardPlayer(AnswerInfo ai, int itemIds[], int itemNums[]) {
		try {
			if (ai.getSorce() == 0) {
				return;
			}
			StringBuilder syschat = new StringBuilder();
			for (int id : itemIds) {
				Item item = ItemService.getItem(id);
				ai.getRewardDesc().append(I18n.c("act.answer.reward.item", StringUtils.img(Integer.toString(item.getImg()), "35", "35"), item.getName(), 1)).append(",");
				ai.getRewardDescWithoutIcon().append(I18n.c("act.answer.reward.item", "", item.getName(), 1)).append(",");
				syschat.append(I18n.c("act.answer.reward.item", "", "【" + item.getName() + "】", 1)).append(",");

			}
			// Removes the trailing comma left by the loop.
			if (itemIds.length > 0) {
				ai.getRewardDesc().deleteCharAt(ai.getRewardDesc().length() - 1);
				ai.getRewardDescWithoutIcon().deleteCharAt(ai.getRewardDescWithoutIcon().length() - 1);
				syschat.deleteCharAt(syschat.length() - 1);
			}

			int playerLv = PlayerService.getPlayerLv(ai.getUuid());
			// One percent of the level's base experience per correct answer; e.g. a base of 5000
			// with 7 right answers gives 350.
			int exp = (int) (StaticData.getRewardBase(playerLv).getRewardExp() * 0.01 * ai.getRightNum());
			syschat.append(" ").append(I18n.c("act.answer.reward.exp", exp));
			if (PlayerService.isOnline(ai.getUuid())) {
				Player player = PlayerService.getPlayer(ai.getUuid());

				ActivityService.incExp(ai.getUuid(), exp, "answerAct");
				if (itemIds.length > 0) {
					// If the bag cannot take the items, they are mailed instead as id/count pairs.
					boolean ok = ItemService.addItemToBag(ai.getUuid(), itemIds, itemNums, "answerActReward");
					if (!ok) {
						int[][] items = new int[itemIds.length][];
						for (int i = 0; i < itemIds.length; i++) {
							items[i] = new int[] { itemIds[i], itemNums[i] };
						}
						MailService.sendMailBySysWithAdjuct(ai.getUuid(), I18n.c("act.answer.reward.offline.mail.title"), I18n.c("act.answer.reward.offline.mail.content", player.getName()), 0, items);
					}
				}
				SCNotice.syschat(ai.getUuid(), I18n.c("act.answer.reward.chat", syschat.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		try {
			status.set(0);
			answerStorage.clear();
			rank.clear();
			joinNum = 0;
			leftTime = START_TIME;
			qs = null;
			robotNames.clear();
			for (AtomicInteger pa : playerAnswer) {
				pa.set(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancels the tick schedule; start() relies on this when it restarts an event that is
		// still running.
		sf.cancel(true);
	}

	public QuestionTemplate getCurrentQuestion() {
		return qs.get(qsIndex);
	}

	/**
	 * Returns the option with the most votes among slots 1–4; a tie goes to the lower option and
	 * no votes gives 0. E.g. counts 0,3,5,5,1 give 2.
	 */
	public int getMostAnswer() {

		int mostAnswer = 0;
		int size = 0;
		for (int i = 1; i < playerAnswer.length; i++) {
			if (playerAnswer[i].get() > size) {
				size = playerAnswer[i].get();
				mostAnswer = i;

			}
		}
		return mostAnswer;
	}
}
