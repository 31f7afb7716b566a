/*
 * Convoy is an escorted NPC that walks a fixed list of waypoints while one or more players guard
 * it. Each move step finds a path to the current waypoint. On arrival it pauses for five seconds
 * before heading to the next one. After the last waypoint it completes each escort's task and
 * leaves the room. On every fifth tick moveImpl drops escorts who are offline or too far away and
 * fails their task. The NPC is removed once no escorts remain.
 */
package mmo.actor;

import common.TimerManager;
import common.utils.I18n;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.function.Evn;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.templet.NpcTemplate;

public class Convoy extends Monster{

	@Override
	public String getName() {
		// Names the convoy after its first escort, so at least one escort must be present when the
		// name is asked for.
		return I18n.c("task.protect.convoy_belong",PlayerService.getPlayerName(escort.get(0))
				,super.getName());
	}
	public Convoy(long uuid, NpcTemplate template) {
		super(uuid, template);
	}
	/**
	 * Copy-on-write list, so escorts can be removed inside the for-each loops below without a
	 * ConcurrentModificationException.
	 */
	public CopyOnWriteArrayList<Long> escort = new CopyOnWriteArrayList<Long>();
	private List<int[]> road = null;
	/**
	 * Cleared on arrival at a waypoint and set again by the timer, so move does nothing during the
	 * five-second stop.
	 */
	private Boolean isMove = true;
	private Evn evn;
	public Convoy(long uuid, NpcTemplate template, CopyOnWriteArrayList<Long> escort, List<int[]> road, Evn e) {
		super(uuid, template);
		this.road = road;
		this.escort = escort;
		this.evn = e;
	}
	/**
	 * Index of the next waypoint in road; reaching road.size() means the route is finished.
	 */
	private int i;


	@Override
	public void move() {
		if(escort.size() == 0){return;}
		if(road.size() == i){
			for (long es : escort) {
				TaskBean bean = TaskService.getTask(es, taskId);
				if(bean == null){
					continue;
				}
				TaskService.successTask(es, bean);
				PlayerService.getPlayer(es).protect = null;
			}
			getSceneAttribute().getRoom().removeNpc(_uuid);

			return ;
		}

		if(!isMove){ return ;}

		scanTager(road.get(i)[0], road.get(i)[1]);
		moveImpl();
		// An empty path means the waypoint has been reached. The timer calls move once for the
		// next leg before isMove is set back to true.
		if(autoRoadXy.size() == 0){
			i++;
			isMove = false;
			TimerManager.scheduleManyOne(new Runnable() {

				@Override
				public void run() {
					move();
					isMove = true;
				}
			}, 5, TimeUnit.SECONDS);
		}

	}

	public void scanTager(int x,int y){
		// Uses target uuid 0 because the path leads to a position, not to an actor.
		toFindRoad(0l, x, y);

	}

	@Override
	public void moveImpl() {
		super.moveImpl();
		if(runTime % 5 !=0){return;}
		if(escort.size() <1){return;}
		for (long es : escort) {
			Player player = PlayerService.getPlayer(es);
			if(!PlayerService.isOnline(es)){
				TaskBean tb = TaskService.getTask(es, this.taskId);
				TaskService.fail(tb, es);
				escort.remove(es);
				continue;
			}
			int px = player.getX();
			int py = player.getY();
			int x = getX();
			int y = getY();
			// Straight-line distance, truncated to int: a gap of 600 by 800 gives 1000, which is
			// still allowed because only values above 1000 fail.
			int distance = (int)Math.hypot(Math.abs(px - x),Math.abs(py-y));
			if(distance > 1000){
				TaskService.fail(TaskService.getTask(es, this.taskId),es);
				TaskService.updateNpcFace(es,this.taskId);
				PlayerService.getPlayer(es).protect = null;
				escort.remove(es);
				if(TaskService.getTask(es, taskId).isTrack()){
					TaskService.s2cMainTaks(es);
				}
			}
		}
		if(escort.size() == 0){

			getSceneAttribute().getRoom().removeNpc(_uuid);
		}
	};




	public CopyOnWriteArrayList<Long> getEscort() {
		return escort;
	}

	public void setEscort(CopyOnWriteArrayList<Long> escort) {
		this.escort = escort;
	}

}
