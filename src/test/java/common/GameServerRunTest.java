package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the login server stand-in and the game server as the README does, from the project root,
 * then drives the server with the game client stand-in and stops it through the admin port.
 */
public class GameServerRunTest {

	static Process login, server, codeServer, payServer;
	static File loginOut = new File("target/login-stand-in.out");
	static File log = new File("logs/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
	static long logStart;

	static Process java(String main, File out, String... args) throws IOException {
		String[] cmd = new String[5 + args.length];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-Dfile.encoding=UTF-8";
		cmd[2] = "-cp";
		cmd[3] = System.getProperty("java.class.path");
		cmd[4] = main;
		System.arraycopy(args, 0, cmd, 5, args.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
	}

	static boolean open(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		login = java("stub.LoginServer", loginOut);
		// "9it" passes the game's own check digit (GenGif.check); item 100000 is in Item.xls
		codeServer = java("stub.CodeServer", new File("target/code-stand-in.out"), "9it:100000");
		payServer = java("stub.PayServer", new File("target/pay-stand-in.out"));
		logStart = log.length();
		server = java("common.GameServer", new File("target/server.out"));
		for (int i = 0; i < 240 && !(open(8184) && open(8089)); i++) {
			Thread.sleep(500);
		}
	}

	static String startupLog() throws IOException {
		try (RandomAccessFile f = new RandomAccessFile(log, "r")) {
			byte[] b = new byte[(int) (f.length() - logStart)];
			f.seek(logStart);
			f.readFully(b);
			return new String(b, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void startsWithBothPortsOpenAndNoStackTrace() throws Exception {
		assertTrue(open(8184), "game port");
		assertTrue(open(8089), "admin port");
		String text = startupLog();
		assertTrue(text.contains("listen on 8184"), text);
		assertFalse(text.contains("\tat "), text);
		assertTrue(loginOutput().contains("op 83"), loginOutput());
	}

	@Test
	public void clientLogsInCreatesACharacterAndRunsTest() throws Exception {
		String text = client("client.out", 1500, "test");
		assertTrue(text.contains(">> op 18"), text);
		assertTrue(text.contains("<< op 17 "), text);
		assertTrue(text.contains("<< op 25 "), text);
		// the control link sends its queue every 5 s
		for (int i = 0; i < 40 && !loginOutput().contains("op 81"); i++) {
			Thread.sleep(250);
		}
		assertTrue(loginOutput().contains("op 81"), loginOutput());
	}

	/** Runs the client with these items and returns its output once it has ended. */
	static String client(String out, int waitMs, String... items) throws Exception {
		Random r = new Random();
		String[] args = new String[6 + items.length];
		args[0] = "-login";
		args[1] = String.valueOf(100000 + r.nextInt(900000));
		args[2] = "-name";
		args[3] = "t" + (10000 + r.nextInt(90000));
		args[4] = "-wait";
		args[5] = String.valueOf(waitMs);
		System.arraycopy(items, 0, args, 6, items.length);
		File file = new File("target/" + out);
		Process client = java("stub.GameClient", file, args);
		assertTrue(client.waitFor(60, TimeUnit.SECONDS));
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void giftCodeIsRedeemedThroughTheCodeServer() throws Exception {
		String text = client("client-cdkey.out", 3000, "cdkey:exchange:9it", "cdkey:exchange:9it");
		assertTrue(text.contains("兑换成功"), text);
		assertTrue(text.contains("已被使用"), text);
	}

	@Test
	public void unpaidTopUpNoticeReachesThePlayer() throws Exception {
		File file = new File("target/client-pay.out");
		Process client = java("stub.GameClient", file, "-login", String.valueOf(100000 + new Random().nextInt(900000)), "-name",
				"t" + (10000 + new Random().nextInt(90000)), "-wait", "6000", "test");
		// SCGameLogin carries "serverName#loginId#uuid"
		java.util.regex.Matcher m = null;
		for (int i = 0; i < 80 && (m == null || !m.find()); i++) {
			Thread.sleep(250);
			m = java.util.regex.Pattern.compile("\"\\d+#(\\d+)#(\\d+)\"")
					.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8191/pay?loginId=" + m.group(1) + "&userId=" + m.group(2)
				+ "&payMoney=10&remark=card").openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(client.waitFor(60, TimeUnit.SECONDS));
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("充值失败"), text);
	}

	static String loginOutput() throws IOException {
		return new String(Files.readAllBytes(loginOut.toPath()), StandardCharsets.UTF_8);
	}

	@AfterAll
	static void stop() throws Exception {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/stop").openConnection();
			assertEquals(200, c.getResponseCode());
			assertTrue(server.waitFor(90, TimeUnit.SECONDS), "stopped through the admin port");
		} finally {
			server.destroyForcibly();
			login.destroyForcibly();
			codeServer.destroyForcibly();
			payServer.destroyForcibly();
		}
	}
}
