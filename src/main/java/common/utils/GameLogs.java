/*
 * Buffers game event records in memory by numeric category and appends them to per-category text
 * files in the background. init() must run first: it creates one concurrent queue per category
 * index and resolves the log directory. logs() stamps its arguments with the current time in a
 * pooled Log entry and queues that entry under its category. flush(), run repeatedly by the
 * LogWorker thread that logFlushThread() starts, drains each queue into a file named by its index,
 * then clears each entry and returns it to the pool for logs() to reuse.
 */
package common.utils;

import engine.Config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GameLogs {

	/**
	 * Category codes passed to logs(); each code is also the index of that category's queue in
	 * logsList and the file name flush() writes it to.
	 */
	public final static int add_item = 0;// 玩家获取道具
	public final static int use_item = 1;// 玩家使用道具
	public final static int del_item = 2;// 玩家丢弃道具
	public final static int moneys = 3;// 金币信息

	public final static int rmb = 4;

	public final static int leCurrency = 5;// 乐币信息
	public final static int pay = 6;// 玩家充值日志
	public final static int bannedList = 7;// 玩家封号
	public final static int uplv = 8;// 玩家升级
	public final static int login_logout = 9; // 玩家登陆登出
	public final static int runScript = 10; // 执行gm语句

	public final static int mapSkip = 11; // 跳转
	public final static int userState = 12; // 玩家状态

	public final static int social = 13; // 组队,师徒,夫妻,切磋,决斗

	public final static int transaction = 14; // 交易
	public final static int mail = 15; // 邮件
	public final static int pet = 16; // 灵兽
	public final static int match = 17; // 会武,论剑,婚宴,决斗
	public final static int sell = 18; // 摆摊
	public final static int tong = 19; // 商会日志
	public final static int marry = 20; // 结婚
	public final static int box = 21; // 每钟箱子的开奖信息
	public final static int master = 22; // 师徒信息
	public final static int activity = 23; // 玩家每天的活跃
	public final static int timeEffect = 24; // 玩家到期效果
	public final static int calculateOnLine = 25; // 每天晚上23点他的在线状态
	public final static int other = 26; // 加点,加侠气 加胡椒,等清0操作
	public final static int createPlay = 27; // 创建角色
	public final static int pk = 28; // 官府通辑
	public final static int exp = 29; // 经验洗点
	public final static int mora = 30; // 魔罗洗点
	public final static int badname = 31; // 恶名洗点
	public final static int yaosai = 32; // 妖塞洗点
	public final static int fubenjf = 33; // 副本积分
	public final static int intimacy = 34; // 亲密度
	public final static int faram = 35; // 上香
	public final static int power = 36; // 体力
	public final static int life = 37; // 生命
	public final static int charts = 38; // 牌子
	public final static int hand = 38; // 修改昵称 称号
	public final static int vip = 41; // 玩家充值日志
	public final static int shop = 42;// 玩家商店
	public final static int achievement = 44; // 成就
	public final static int milestone = 45; // 里程碑
	public final static int skill = 46; // 丹药
	public final static int honour = 47; // 荣誉商店
	public final static int help = 43; // 乞助
	public final static int foe = 48; // 仇人相关
	public final static int guest = 49; // 乞缘
	public final static int answer = 50; // 答题
	public final static int avalon = 51; // 沧海战
	public final static int deletePlayer = 52; // 玩家删除
	public final static int cdkey = 53; // cdk
	public final static int gift = 54; // 新手礼包

	/**
	 * Set only by init(); before that, string concatenation in flush() would put the text "null"
	 * at the start of every path.
	 */
	private static String logsPath = null;
	/**
	 * Number of queues, and of files flush() opens per pass; every accepted code must be below it,
	 * and indexes with no code (39, 40, 55) keep queues that stay empty.
	 */
	private static final int act_count = 56;

	/**
	 * One lock-free queue per category index, filled by logs() from any thread and drained by
	 * flush(); every slot is null until init() runs.
	 */
	private static ConcurrentLinkedQueue<Log>[] logsList = (ConcurrentLinkedQueue<Log>[]) new ConcurrentLinkedQueue[act_count];

	public static void init() {
		for (int i = 0; i < act_count; ++i) {
			logsList[i] = new ConcurrentLinkedQueue<Log>();
		}
		// Replaces the last path segment with GameLog and rebuilds the path with leading and
		// trailing slashes, e.g. root "/data/server" splits to "", "data", "server" and becomes
		// "//data/GameLog/", then "//data/GameLog//log_<serverName>/".
		String[] paths = Config.getRootPath().split("/");
		paths[paths.length - 1] = "GameLog";
		logsPath = "/";
		for (String key : paths) {
			logsPath += key + "/";
		}

		logsPath += "/log_" + Config._serverName + "/";
		// If that sibling directory does not exist, logs go under the root path itself instead.
		if (!new File(logsPath).exists()) {
			logsPath = Config.getRootPath() + "/log_" + Config._serverName + "/";
		}
		System.out.println("logsPath:" + logsPath);
	}

	/**
	 * Pool of cleared Log objects handed back by flush(); it starts empty, so early calls to
	 * logs() allocate new entries.
	 */
	private static ConcurrentLinkedQueue<Log> logs = new ConcurrentLinkedQueue<Log>();

	/**
	 * 按照顺序记录log
	 * 
	 * @param actCount
	 * @param objects
	 */
	public static void logs(int actCount, Object... objects) {
		// A reused entry gets fresh arguments and a fresh timestamp from setLog(), so no old time
		// or data carries over.
		Log log = logs.poll();
		if (log == null) {
			log = new Log(objects);
		} else {
			log.setLog(objects);
		}
		// Each case offers to the queue at the same index as its code, so the switch acts as a
		// list of accepted codes.
		switch (actCount) {
		case add_item:
			logsList[add_item].offer(log);
			break;
		case use_item:
			logsList[use_item].offer(log);
			break;
		case del_item:
			logsList[del_item].offer(log);
			break;
		case moneys:
			logsList[moneys].offer(log);
			break;
		case rmb:
			logsList[rmb].offer(log);
			break;
		case leCurrency:
			logsList[leCurrency].offer(log);
			break;
		case pay:
			logsList[pay].offer(log);
			break;
		case bannedList:
			logsList[bannedList].offer(log);
			break;
		case uplv:
			logsList[uplv].offer(log);
			break;
		case login_logout:
			logsList[login_logout].offer(log);
			break;
		case runScript:
			logsList[runScript].offer(log);
			break;
		case mapSkip:
			logsList[mapSkip].offer(log);
			break;
		case userState:
			logsList[userState].offer(log);
			break;
		case social:
			logsList[social].offer(log);
			break;
		case transaction:
			logsList[transaction].offer(log);
			break;
		case mail:
			logsList[mail].offer(log);
			break;
		case pet:
			logsList[pet].offer(log);
			break;
		case match:
			logsList[match].offer(log);
			break;
		case sell:
			logsList[sell].offer(log);
			break;
		case tong:
			logsList[tong].offer(log);
			break;

		case marry:
			logsList[marry].offer(log);
			break;

		case box:
			logsList[box].offer(log);
			break;

		case master:
			logsList[master].offer(log);
			break;

		case activity:
			logsList[activity].offer(log);
			break;

		case timeEffect:
			logsList[timeEffect].offer(log);
			break;
		case calculateOnLine:
			logsList[calculateOnLine].offer(log);
			break;

		case other:
			logsList[other].offer(log);
			break;
		case createPlay:
			logsList[createPlay].offer(log);
			break;
		case pk:
			logsList[pk].offer(log);
			break;
		case exp:
			logsList[exp].offer(log);
			break;
		case mora:
			logsList[mora].offer(log);
			break;
		case badname:
			logsList[badname].offer(log);
			break;
		case yaosai:
			logsList[yaosai].offer(log);
			break;
		case fubenjf:
			logsList[fubenjf].offer(log);
			break;
		case intimacy:
			logsList[intimacy].offer(log);
			break;
		case faram:
			logsList[faram].offer(log);
			break;
		case power:
			logsList[power].offer(log);
			break;
		case life:
			logsList[life].offer(log);
			break;
		case charts:
			logsList[charts].offer(log);
			break;
		case vip:
			logsList[vip].offer(log);
			break;
		case shop:
			logsList[shop].offer(log);
			break;
		case achievement:
			logsList[achievement].offer(log);
			break;
		case milestone:
			logsList[milestone].offer(log);
			break;
		case skill:
			logsList[skill].offer(log);
			break;
		case honour:
			logsList[honour].offer(log);
			break;
		case help:
			logsList[help].offer(log);
			break;
		case foe:
			logsList[foe].offer(log);
			break;
		case guest:
			logsList[guest].offer(log);
			break;
		case answer:
			logsList[answer].offer(log);
			break;
		case avalon:
			logsList[avalon].offer(log);
			break;
		case deletePlayer:
			logsList[deletePlayer].offer(log);
			break;
		case cdkey:
			logsList[cdkey].offer(log);
			break;
		case gift:
			logsList[gift].offer(log);
			break;
		default:
			// Any code not listed, such as 39, 40, 55 or a negative value, throws an unchecked
			// exception back to the caller.
			throw new NullPointerException("not found actCount" + actCount);
		}

	}

	/**
	 * Starts one LogWorker that calls flush() repeatedly; init() must already have run, and each
	 * call starts another thread draining the same queues.
	 */
	public static void logFlushThread() {
		new LogWorker().start();
	}

	public static void flush() {

		for (int i = 0; i < act_count; ++i) {
			// One file per index per value of DateUtils.getNowDate2(), e.g. pay entries go to
			// "<logsPath><date>/6"; it is opened in append mode, so later passes add to the same
			// file.
			File f = new File(logsPath + DateUtils.getNowDate2() + "/" + i);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
			}
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new FileWriter(f, true));
				StringBuilder sb = new StringBuilder();
				Log log = null;
				int count = 0;
				ConcurrentLinkedQueue<Log> queue = logsList[i];
				// Drains until the queue is empty; entries offered by other threads meanwhile are
				// written in this pass or the next.
				while ((log = queue.poll()) != null) {
					Object[] objs = log.objs;
					// Entries without arguments are skipped and write no line.
					if (objs == null) {
						continue;
					}
					sb.setLength(0);
					// Line format is each argument then the timestamp, each followed by '@':
					// logs(pay, 1001, 50) writes "1001@50@<date>@".
					for (Object value : objs) {
						sb.append(value).append('@');
					}
					sb.append(log.date).append('@');
					sb.append('\n');
					bw.write(sb.toString());
					// 回收log空间
					log.clear();
					// Clearing before pooling drops references to the logged objects while the
					// entry waits to be reused.
					logs.offer(log);
					// Pushes buffered text to the file every 50 lines, so a long backlog reaches
					// disk in steps.
					if ((++count) % 50 == 0) {
						bw.flush();
					}
				}
				bw.flush();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * One queued record: the caller's arguments and the time text taken when it was filled.
	 */
	private static class Log {

		public Object[] objs;
		public String date;

		public Log(Object[] o) {
			date = DateUtils.getNowDate3();
			objs = o;
		}

		public void setLog(Object[] o) {
			objs = o;
			date = DateUtils.getNowDate3();
		}

		/** 清空 **/
		public void clear() {
			objs = null;
			date = null;
		}
	}

	/**
	 * Standalone check that prints a fixed millisecond timestamp through DateUtils.formatDate.
	 */
	public static void main(String[] args) {
		System.out.println(DateUtils.formatDate(Long.parseLong("1364260517460"), "yyyy-MM-dd HH:mm:ss"));
	}
}
