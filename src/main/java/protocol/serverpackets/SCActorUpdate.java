/*
 * Pushes changes to an actor's attributes to clients. Each packet holds the actor id, a type code
 * and a payload whose format runImpl picks from that code. The static update methods filter out
 * recipients who are offline or whose scene attribute refuses known-object sync. The
 * single-purpose helpers below them send with no filter.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;

/**
 * 对象属性刷新
 */
public class SCActorUpdate extends GSPacket {
	/**
	 * The type codes are written as the second field. Codes with no case of their own in runImpl,
	 * LEVEL to P_ATK_FACE among them, carry a single value through the default branch.
	 */
	public static final int LEVEL = 0;
	public static final int EXP = 1;
	public static final int HP = 2;
	public static final int MP = 3;
	public static final int SPEED = 4;
	public static final int P_ATK_FACE = 5;
	// 刷新黄名
	public static final int update_yellow_name = 6;
	// 刷新红名
	public static final int update_red_name = 7;
	// 改名字
	public static final int update_name = 8;
	// 脱掉装备
	public static final int PAPERDOLL = 9;
	// 刷新PK状态
	public static final int PkState = 10;
	// 比较
	public static final int Compare = 11;
	// 排队
	public static final int Queue = 12;
	public static final int cai = 13;
	// 改荣誉
	public static final int hon = 14;
	// 改公会名
	public static final int tongname = 15;
	// redefine游戏出现人物
	public static final int rid = 16;
	// 修炼经验
	public static final int xp = 17;
	// isHide
	public static final int hide = 18;
	// 环数
	public static final int evn = 19;
	// 坐骑
	public static final int mount = 20;
	// 绿名
	public static final int greener = 21;
	// 钓鱼
	public static final int fish = 22;
	// 血量提高
	public static final int inchp = 23;
	// 蓝量提高
	public static final int incmp = 24;
	// 金币值提高
	public static final int inmoney = 25;
	// 经验值提高
	public static final int incexp = 26;
	// 队员血量刷新
	public static final int teamhpmp = 27;
	public static final int effct = 28;
	// 闯关
	public static final int chuanggong = 29;
	// 快捷栏红色药水冷却
	public static final int quickRedCoolTime = 30;
	// 组队上线下线
	public static final int memberOnline = 31;
	// 杀人
	public static final int killmod = 32;
	// 过度死亡
	public static final int overDeadMod = 33;
	// 组队等级
	public static final int teamlv = 34;
	// 快捷栏蓝色药水冷却
	public static final int quickBlueCoolTime = 35;
	// 任务成功
	public static final int taskSuccess = 36;
	// 游戏系统指引
	public static final int gameSystemGuide = 37;
	// 打坐中断
	public static final int interrupt = 38;

	/**
	 * Only the fields a type needs are set: name for text types, sys and npcId for the guide type,
	 * value for the rest. The unset ones keep their zero or null defaults.
	 */
	private long _actorId;
	private int type;
	private int value;
	private String name;
	private int sys;
	private long npcId;

	public SCActorUpdate(long uuid, long actorId, int type, int value) {
		super(uuid);
		this._actorId = actorId;
		this.type = type;
		this.value = value;
	}
	
	public SCActorUpdate(Object[] uuid, long actorId, int type, int value) {
		super(uuid);
		this._actorId = actorId;
		this.type = type;
		this.value = value;
	}
	/**
	 * The only constructor that sets name, so the text types must be built through it.
	 */
	public SCActorUpdate(long uuid, long actorId, int type, String value) {
		super(uuid);
		this._actorId = actorId;
		this.type = type;
		this.name = value;
	}

	public SCActorUpdate(List<Long> uuid, long actorId, int type, int value) {
		super(uuid);
		this._actorId = actorId;
		this.type = type;
		this.value = value;
	}

	/**
	 * Used for gameSystemGuide; value stays 0 here.
	 */
	public SCActorUpdate(long uuid, long actorId, int type, int sys, long npcId) {
		super(uuid);
		this._actorId = actorId;
		this.sys = sys;
		this.type = type;
		this.npcId = npcId;
	}

	@Override
	protected int getOp() {
		return 0x14;
	}

	@Override
	public void runImpl() {
		writeLongA(_actorId);

		write(type);

		switch (type) {
		// The name change, honour and guild-name types are the ones that send text.
		case update_name:
			writeUTF(name);
			break;
		// These types send value as a full int instead of the default write.
		case PAPERDOLL:
		case rid:
		case inchp:
		case incmp:
		case taskSuccess:
			writeInt(value);
			break;
		case hon:
		case tongname:
			writeUTF(name);
			break;
		// effct sends only the actor id and the type.
		case effct:
			break;
		case quickRedCoolTime:
			write(value);
		default:
			write(value);
			break;
		// A switch matches by value, not by position, so this case still applies although it
		// follows default.
		case gameSystemGuide:
			write(sys);
			writeLongA(npcId);
			break;
		}
	}

	public static void update(long uuid, long actorId, int type, int value) {
		// Online status is checked before getPlayer, so only online players are looked up.
		if (!PlayerService.isOnline(uuid)) {
			return;
		}

		Player p = PlayerService.getPlayer(uuid);
		if (!p.getSceneAttribute().isAcceptKnownSyn()) {
			return;
		}

		new SCActorUpdate(uuid, actorId, type, value).send();

	}
	
	/**
	 * Sends the text change to the player first with no online or sync check. It then sends a copy
	 * to each known object that is a player, with the changed player's uuid as the actor. For
	 * example, renaming player A reaches A and every known player, each copy naming A.
	 */
	public static void update(long uuid, long actorId, int type, String value) {
		new SCActorUpdate(uuid, actorId, type, value).send();

		Object uuids[] = PlayerService.getPlayer(uuid).getSceneAttribute().getKnownObjects().keySet().toArray();

		if (uuids == null || uuids.length == 0) {
			return;
		}

		for (int i = 0; i < uuids.length; i++) {
			if (uuids == null || !Actor.isPlayer((Long) uuids[i])) {
				continue;
			}
			// Here the actor is the uuid parameter, not actorId, so actorId affects only the first
			// packet sent to the player.
			new SCActorUpdate(((Long) uuids[i]).longValue(), uuid, type, value).send();
		}
	}

	/**
	 * Each element is cast to Long, so the array must hold only Long values.
	 */
	public static void update(Object uuids[], long actorId, int type, int value) {
		for (Object obj : uuids) {
			long uuid = (Long) obj;

			if (!PlayerService.isOnline(uuid)) {
				continue;
			}

			Player p = PlayerService.getPlayer(uuid);

			if (!p.getSceneAttribute().isAcceptKnownSyn()) {
				continue;
			}

			new SCActorUpdate(uuid, actorId, type, value).send();
		}
	}

	

	/**
	 * 发送给列表中所有在线玩家 队员刷新
	 * 
	 * @param uuids
	 * @param actorId
	 * @param type
	 * @param value
	 *            void
	 */

	public static void update(List<Long> uuids, long actorId, int type, int value) {
		for (long uuid : uuids) {
			if (!PlayerService.isOnline(uuid)) {
				continue;
			}
			Player p = PlayerService.getPlayer(uuid);
			if (!p.getSceneAttribute().isAcceptKnownSyn()) {
				continue;
			}
			new SCActorUpdate(uuid, actorId, type, value).send();
		}
	}

	/**
	 * 队员血量刷新
	 * 
	 * @param uuid
	 * @param actorId
	 * @param type
	 * @param value
	 *            void
	 */
	public static void teamHpMp(long uuid, long actorId, int type, int value) {
		// Unlike update, this helper and the ones below send with no online or sync check.
		new SCActorUpdate(uuid, actorId, type, value).send();
	}

	/**
	 * 队伍成员上线下线
	 * 
	 * @param uuid
	 * @param actorId
	 * @param type
	 * @param value
	 *            void
	 */
	public static void memberOnline(long uuid, long actorId, int type, int value) {
		new SCActorUpdate(uuid, actorId, type, value).send();
	}

	/**
	 * 任务成功
	 * 
	 * @param uuid
	 * @param actorId
	 * @param type
	 * @param value
	 *            void
	 */
	public static void taskSuccess(long uuid, long actorId, int type, int value) {
		new SCActorUpdate(uuid, actorId, type, value).send();
	}

	/**
	 * 游戏系统指引 void
	 * 
	 * @param uuid
	 * @param actorId
	 * @param type
	 * @param sys
	 * @param npcId
	 *            void
	 */
	public static void gameSystemGuide(long uuid, long actorId, int type, int sys, long npcId) {
		// Builds through the constructor that sets sys and npcId, which the gameSystemGuide case
		// writes.
		new SCActorUpdate(uuid, actorId, type, sys, npcId).send();
	}

	/**
	 * 打坐中断
	 * 
	 * @param uuid
	 * @param actorId
	 * @param type
	 * @param value
	 *            void
	 */
	public static void interrupt(long uuid, long actorId, int type, int value) {
		new SCActorUpdate(uuid, actorId, type, value).send();
	}
}
