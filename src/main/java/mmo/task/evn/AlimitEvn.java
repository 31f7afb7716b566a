/*
 * Time-limited task event: paser turns the seconds after the key into milliseconds, and run or
 * executeAEvn start a timer whose LimitTask fails the task once that limit has passed since the
 * task's create time. The scheduledFuture field is shared by the event and its inner task, which
 * cancels and clears it on timeout or when the player is offline.
 */
package mmo.task.evn;

import common.TimerManager;
import common.utils.I18n;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.function.Evn;
import mmo.task.TaskBean;
import mmo.task.TaskService;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCUpdateMainTask;

/**
 * [limit,1800]限时任务
 */
public class AlimitEvn extends AbsTaskEvent{
	private String string;
	public static final String key = "alimit";
	private int timeout;
	public ScheduledFuture scheduledFuture = null;
	
	@Override
	public String getEvnStr() {
		return string;
	}
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		string = str;
		String[] s = str.split(",");
		// "limit,1800" gives 1,800,000 ms.
		timeout = Integer.parseInt(s[1])*1000;
	}

	@Override
	public void run(Evn e) {
		//开启一个定时器来管理
		scheduledFuture = TimerManager.scheduleMany(new LimitTask(e.taskBean, timeout, e.uuid), 60000L, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public void executeAEvn(long uuid,TaskBean taskBean) {
		// A held future means a timer already exists for this event, so no second one is started.
		if(scheduledFuture !=null){
			return;
		}
		long creatTime_ms = taskBean.getCreateTime();
		long temp = System.currentTimeMillis()-creatTime_ms;
		// With a 1800 s limit and 600 s elapsed a new timer starts; at 1800 s or more the task
		// fails at once and a system message is sent.
		if(temp < timeout ){
			int remainTime_ms = timeout - (int)(System.currentTimeMillis() - creatTime_ms); 
			scheduledFuture = TimerManager.scheduleMany(new LimitTask(taskBean, timeout, uuid), 60000L, TimeUnit.MILLISECONDS);
		}else{
			TaskService.fail(taskBean, uuid);
			SCChat.sendSystemMsg(uuid,I18n.c("task.limitTask.out", taskBean.getTaskTemplate().getName()));
		}
	}
	
	
 class LimitTask implements Runnable{
	 private TaskBean bean;
	 private int limitTime;
	 private long uuid;
	 public LimitTask(TaskBean bean,int limitTime,long uuid){
		 this.bean=bean;
		 this.limitTime=limitTime;
		 this.uuid=uuid;
	 }
	
		@Override
		public void run() {
			if(bean == null) return;
			// Only states 1 and 2 can time out; the future is cancelled and cleared so executeAEvn
			// can start a fresh timer later.
			if((bean.getState() == 1 || bean.getState() == 2)
					&& System.currentTimeMillis() - bean.getCreateTime() >= limitTime){
				TaskService.fail(bean, uuid);
				SCChat.sendSystemMsg(uuid,I18n.c("task.limitTask.out", bean.getTaskTemplate().getName()));
				scheduledFuture.cancel(true);
				scheduledFuture=null;
				return;
			}
			// An offline player stops the timer; executeAEvn can restart it from the create time.
			if(!PlayerService.getPlayer(uuid).isOnline() ){
				 scheduledFuture.cancel(true);
				 scheduledFuture=null;
				 return;
			}
			// Otherwise sends the task's current info to the client.
			SCUpdateMainTask.sendC(uuid, bean.getTaskId(), bean.getInfo(uuid));
			
		}
 }

}
