/*
 * Loads online box data and schedules OnlineBoxService.run after getNextStartDelay, then every 60
 * seconds, so each onlineTime unit is one minute.
 */
package mmo.activity;

import common.TimerManager;

import java.util.concurrent.TimeUnit;

import mmo.utils.StaticData;

public class OnlineBoxTimer implements Runnable{
	public static final int INTERVAL_TIME = 60;
	@Override
	public void run() {
		OnlineBoxService.run();
	}
	
	public static void main(String[] args) {
		StaticData.initOnlineBox();
		TimerManager.scheduleMany(new OnlineBoxTimer(),OnlineBoxService.getNextStartDelay(),INTERVAL_TIME,TimeUnit.SECONDS);
	}

}
