/*
 * Mutable context for one function run. Callers fill in inputs such as actor, uuid and bagBean,
 * and functions read them and write results back into fields such as rt, msg and delitem. clean()
 * resets only a subset of fields so an instance can be reused. Others, such as funcList, value,
 * step, itemId and buffId, keep their old values until overwritten.
 */
package mmo.function;

import java.util.List;
import java.util.Map;

import mmo.achievement.AchievementBean;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.items.BagBean;
import mmo.map.room.Room;
import mmo.pk.buff.AbsBuff;
import mmo.task.TaskBean;
import mmo.templet.AchievementTemplate;

import protocol.serverpackets.SCNpcMsg;

public class Evn {
	/**
	 * Codes for rt; rt starts at SUCCESS.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;
	public long uuid;
	public long relaseUuid;
	public long auuid;
	public Actor actor = null;
	/**
	 * function list
	 */
	public List<Function> funcList = null;
	public int rt = 1;
	public String msg = null;
	public AchievementTemplate achievementTemplate = null;
	public int[] suit;
	public long bagId;
	public int instanceId;
	public AchievementBean achievementBean = null;
	public boolean needUpdate = false;
	public List<Actor> tagerList = null;
	/**
	 * 背包实例
	 */
	public BagBean bagBean = null;
	/**
	 * 否之删除物品功能 1.成功删除,2.部分删除，3.删除，-1不删除
	 */
	public int delitem = -1;
	public int useArea;
	public int value;
	public String evnKey;
	public int runTime;
	public boolean canRun = true;
	public List<SCNpcMsg.Option> npcOp;
	public TaskBean taskBean;
	public int npcTId;
	public List<Integer> monIds = null;
	public int taskId;
	public int postion;
	public int monId;
	public int senceId;
	public int itemId;
	public boolean scriptRun = true;
	public int step=1;
	public int petId;
	/**
	 * Starts as a fresh builder, but clean sets it to null, so code running after clean must
	 * reassign it before appending.
	 */
	public StringBuilder sb=new StringBuilder();
	public Room room;
	public Map<Long, String> pkEndInfo;
	public Monster monster;
	public boolean runTrue =true;
	public List<Long> deads;
	public	int buffId=-1;
	public AbsBuff buff =null;
	/**
	 * Resets actor, messages, bag, task, room, monster and buff references, and sets uuid to 0, rt
	 * to SUCCESS and delitem to -1.
	 */
	public void clean() {
		actor = null;
		rt = SUCCESS;
		msg = null;
		bagBean = null;
		tagerList = null;
		delitem = -1;
		taskBean = null;
		uuid = 0L;
		evnKey = null;
		npcTId = 0;
		room=null;
		// Emptying the list before dropping it also clears it for any other holder of the same
		// list.
		if (monIds != null) {
			monIds.clear();
			monIds=null;
		}
		sb=null;
		runTrue =true;
		monster = null;
		buff = null;
	}
}
