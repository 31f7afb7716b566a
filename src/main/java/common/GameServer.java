/*
 * Starts and stops the game server. On startup, main redirects console output, reads -port, runs
 * init, restores saved timed notices and schedules the online-time timer. It then binds a Netty
 * NIO listener, starts the admin server, creates the control link and calls the login server with
 * 0. stop runs in the reverse direction: it notifies sessions, waits, saves state, clears
 * sessions, flushes players and guilds, waits for the SQL queue to drain, calls the login server
 * with -1, ends the control link and the print thread, and exits. printStop is shared with the
 * PrintOLinux writer thread, which keeps running only while it is true.
 */
package common;

import common.admin.AdminServer;
import common.admin.CalculateOnLineTimer;
import common.admin.ControlManager;
import common.admin.MessageServer;
import common.protocol.GameProtocolHandler;
import common.utils.I18n;

import engine.Config;
import engine.db.sql.SQLExecuteAdapter;
import engine.utils.GConcurrentHashMap;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mmo.OtherDTO;
import mmo.PlayerService;
import mmo.copy.AncientForest;
import mmo.tong.TongService;
import mmo.utils.StaticData;

import network.ServerHandler2;
import network.ServerPipelineFactory;
import network.session.SessionManager;
import network.session.UserSession;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

import protocol.serverpackets.SCCallLoginServer;
import protocol.serverpackets.SCShutdown;

import script.ScriptMasterBuild;
import script.XScriptEngineManager;

public class GameServer {

	/**
	 * This default is replaced when -port is given on the command line.
	 */
	static int PORT = 8184;
	static ServerBootstrap bootstrap = null;
	public static ControlManager cs = null;

	public static boolean printStop = true;

	public static void main(String[] args) {
		try {
			long l = System.currentTimeMillis();
			String os = System.getProperty("sun.desktop");
			System.out.println("now desktop is " + os);
			// On Windows, out and err each get their own PrintOWin. Elsewhere, a single
			// PrintOLinux serves both streams, and its thread is started only after setOut, so its
			// own first line goes through the queue.
			if ("windows".equals(os)) {
				System.setOut(new PrintOWin(System.out, "==info== "));
				System.setErr(new PrintOWin(System.err, "==err== "));
			} else {
				PrintOLinux printer = new PrintOLinux(System.out, "==info== ");
				System.setOut(printer);
				System.setErr(printer);
				new Thread(printer).start();
			}

			for (int i = 0; i < args.length; i++) {
				// The value after -port must exist and be numeric; otherwise the exception reaches
				// the catch below and the process exits.
				if (args[i].equals("-port")) {
					PORT = Integer.parseInt(args[i + 1]);
				}
			}

			// init runs before the listener is bound, so protocol handlers are registered before
			// any client connects; init catches its own exceptions, so startup continues even if
			// it fails.
			init();
			// the timed notices saved at the last stop; the file is written only by a stop
			if (new File(Config.getRootPath() + MessageServer.noticeTimingList_file_name).exists()) {
				MessageServer.initTimingNoticeMap();
			}

			// Runs every 300 seconds, first after a 300-second delay.
			TimerManager.scheduleMany(new CalculateOnLineTimer(), 300L, 300L, TimeUnit.SECONDS);

			bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(),
					Executors.newCachedThreadPool()));
			bootstrap.setPipelineFactory(new ServerPipelineFactory());
			bootstrap.bind(new InetSocketAddress(PORT));
			// Integer division, so startup time is logged in whole seconds.
			System.out.println("listen on " + PORT + " at time " + (System.currentTimeMillis() - l) / 1000);
			AdminServer.start(8089);
			cs = new ControlManager(0);
			callLoginServer(0);
			ServerHandler2.max_online = 2000;
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(0);
		}
	}

	public static void callLoginServer(int i) {
		{
			SCCallLoginServer.send(i);
		}
	}

	public static void stop() {
		System.out.println("stop............");

		// The flag is set before sessions are notified.
		ServerHandler2.isStop = true;

		try {
			GConcurrentHashMap<Long, UserSession> map = SessionManager.getSessionMap();
			for (UserSession session : map.values()) {
				SCShutdown.sendC(session);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		{// 等待10s,防止用户退出消息没有发出
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		OtherDTO.saveStopServerTime();
		MessageServer.saveTimingNoticeMap();
		try {
			SessionManager.clearAllSession();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		{// 防止刚更新缓存，数据未入库
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		PlayerService.flushAllToDB();
		TongService.flushAllToDB();
		System.out.println("flushAllToDB");
		// Polls every 5 seconds with no timeout, so stop blocks for as long as SQLExecuteAdapter
		// reports queued statements.
		while (true) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			final int size = SQLExecuteAdapter.size();
			System.out.println("SQLExecuteAdapter.size() =" + size);
			if (size <= 0) {
				break;
			}
		}
		System.out.println("callLoginServer");
		// -1 is sent only after the database queue is empty.
		callLoginServer(-1);
		// Cleared before cs.join below, which waits for the control link thread to end.
		ControlManager.isRun = false;
		System.out.println("bay bay");
		// Makes the PrintOLinux thread close its log file and end; the sleep below gives it time
		// to do so.
		printStop = false;
		try {
			cs.join(); // the link sends its queue, the -1 message too, before it ends
			Thread.sleep(1000); // 防止打印流写入文件未完成
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	/**
	 * Order: I18n, Config, static data, protocol handler registration, master script build, the
	 * scripts listed in scripts.cfg, the session-close hook, then AncientForest. Exceptions are
	 * printed and not rethrown.
	 */
	static public void init() {
		try {
			I18n.init();
			Config.init();
			StaticData.initGame();
			GameProtocolHandler gph = new GameProtocolHandler();
			gph.parseOpConfigAnno();
			ServerHandler2.regProtocolHandler(gph);
			ScriptMasterBuild.buildMasterMain(null);
			XScriptEngineManager.getInstance().executeScriptList(new File(Config.getRootPathFile(), "/res/config/scripts.cfg"));
			// The close hook is found by reflection on the signature logout(long); if that
			// signature changes, getMethod throws and init stops at this step.
			UserSession.regCloseMethod(PlayerService.class.getMethod("logout", long.class));
			AncientForest.init();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
