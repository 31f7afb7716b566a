/*
 * Escort event: paser reads an NPC id and a path of x|y points, and run spawns a Convoy for the
 * player or, for a team member who is not the task holder, attaches them to the holder's convoy.
 * The convoy is kept in Player.protect, which run checks first so a player escorts one convoy at a
 * time, and executeAEvn fails an in-progress task whose player no longer has one.
 */
package mmo.task.evn;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Convoy;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.team.TeamService;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import protocol.serverpackets.SCNotice;

/**
 * [protect,npcId,x|y:x|y]护送任务
 */
public class AprotectEvn  extends AbsTaskEvent{
	
	public static final String key = "protect";
	private String string = null;
	private int npcId;
	private List<int[]> roadXY = null;
	@Override
	public String getKey() {
		return key;
	}
	
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public void paser(String str) {
		string = str;
		// "protect,5001,10|20:30|40" gives npcId 5001 and path {10,20},{30,40}; blank segments are
		// skipped and a blank path leaves roadXY null.
		String[] ss = str.split(",");
		npcId = Integer.parseInt(ss[1]);
		String s = ss[2];
		if(StringUtils.isBlank(s)) return;
		String[] temp = s.split(":");
		roadXY=new ArrayList<>();
		for(String t:temp){
			if(StringUtils.isBlank(t)) continue;
			roadXY.add(new int[]{Integer.parseInt(t.split("\\|")[0]),Integer.parseInt(t.split("\\|")[1])});
		}
	}

	@Override
	public void run(Evn e) {
		Player player = PlayerService.getPlayer(e.uuid);
		if( player.protect !=null ) {
			e.rt = 0;
			SCNotice.notice(e.uuid, I18n.c("task.protect.uncomplete"));
			return;
		}
		List<Long> protects = new ArrayList<>();
		Actor a = null;
		Convoy protect = null;
		// Three cases: the task holder in a team, another team member, and a solo player; only the
		// first and last create a Convoy.
		if(TeamService.isHaveTeam(e.uuid)){
			if(e.uuid == e.auuid){
				if(npcId >0 && TeamService.isHaveTeam(e.uuid)){//自已接受任务
					a = addActor(player, npcId, player.getX(), player.getY(),player.getSceneAttribute().getRoomId(),e,true);
					protect = (Convoy)a;
					player.protect = protect;
					for(long u:protects){
						PlayerService.getPlayer(u).protect = protect;
					}
				}
			}else{  //跟随队长执行任务
				int px =PlayerService.getPlayer(e.auuid).getX();
				int py =PlayerService.getPlayer(e.auuid).getY();
				int tx =PlayerService.getPlayer(e.uuid).getX();
				int ty =PlayerService.getPlayer(e.uuid).getY();
				// Straight-line distance to e.auuid's player; offsets of 300 and 300 give 424,
				// which is over 400 and refused.
				int distance = (int)Math.hypot(Math.abs((px-tx)), Math.abs((py-ty)));
				if(distance>400){
					e.rt=0;
					e.msg= I18n.c("task.protect.outdistance",e.taskBean.getTaskTemplate().getName());
				}else{
					// Precondition: e.auuid's player must already hold a convoy, as that player's
					// own run sets, before this member joins its escort list.
					protect = PlayerService.getPlayer(e.auuid).protect;
					PlayerService.getPlayer(e.uuid).protect = protect;
					protect.escort.add(e.uuid);
				}
			}
		}else{
			a = addActor(player, npcId, player.getX(), player.getY(),player.getSceneAttribute().getRoomId(),e,true);
			protect = (Convoy)a;
			player.protect = protect;
		}
	}
	@Override
	public Actor addActor(Player player, int templateId, int x, int y,
			int sid,Evn evn,boolean active) {
		// Builds a Convoy from npcId and roadXY with the player as its only team member, places it
		// in the player's room at (x, y) and stores its uuid in the task's script parameter
		// monuuid.
		CopyOnWriteArrayList<Long> teamList = new CopyOnWriteArrayList<Long>();
		teamList.add(player.getUuid());
		long uuid=UUID.gen_uuid_npc();
		Convoy convoy = new Convoy(uuid, StaticData.getNpcTemplate(npcId),
				teamList,roadXY,evn);
		convoy.setXY(x, y);
		convoy.getSceneAttribute().setRoomId(sid);
		player.getSceneAttribute().getRoom().addNpc(convoy);
		convoy.taskId = evn.taskBean.getTaskId();
		evn.taskBean.putScriptParam("monuuid", convoy.getUuid());
		return convoy;
	}
	
	@Override
	public void executeAEvn(long uuid,TaskBean taskBean) {
		Player p = PlayerService.getPlayer(uuid);
		// State 1 with no convoy means the escort was lost, so the task fails; otherwise the base
		// no-op runs.
		if(p.protect == null && taskBean.getState() == 1 ){//护送中没有护送npc，任务失败
			TaskService.fail(taskBean, uuid);
			return;
		}
		super.executeAEvn(uuid, taskBean);
	};

}
