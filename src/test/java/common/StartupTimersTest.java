package common;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import common.admin.CalculateOnLineTimer;
import common.utils.I18n;

import engine.Config;

import mmo.activity.ActivityTimer;
import mmo.activity.AnswerService;
import mmo.activity.EscapeSpriteAct;
import mmo.activity.HorseRaceTimer;
import mmo.charts.ChartsTimer;
import mmo.tong.schedule.TongConsumeTask;
import mmo.tong.schedule.TongPopularityTask;
import mmo.utils.StaticData;

import org.junit.jupiter.api.Test;

/**
 * The tasks that startup schedules (online count, activities, horse race, charts, quiz, sprite,
 * guild popularity and upkeep) run once, here and now, on the shipped data, as GameServer.init
 * loads it.
 */
public class StartupTimersTest {

	@Test
	public void startupTasksRunOnTheShippedData() throws Exception {
		I18n.init();
		Config.init();
		StaticData.initGame();
		Runnable[] tasks = { new CalculateOnLineTimer(), new ActivityTimer(), new HorseRaceTimer(), new ChartsTimer(),
				AnswerService::startAct, EscapeSpriteAct::spawnSprite, new TongPopularityTask(), new TongConsumeTask() };
		for (Runnable task : tasks) {
			assertDoesNotThrow(task::run, task.toString());
		}
	}
}
