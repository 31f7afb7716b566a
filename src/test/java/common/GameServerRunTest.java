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

	static Process login, server;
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
		Random r = new Random();
		File out = new File("target/client.out");
		Process client = java("stub.GameClient", out, "-login", String.valueOf(100000 + r.nextInt(900000)), "-name",
				"t" + (10000 + r.nextInt(90000)), "-wait", "1500", "test");
		assertTrue(client.waitFor(60, TimeUnit.SECONDS));
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains(">> op 18"), text);
		assertTrue(text.contains("<< op 17 "), text);
		assertTrue(text.contains("<< op 25 "), text);
		// the control link sends its queue every 5 s
		for (int i = 0; i < 40 && !loginOutput().contains("op 81"); i++) {
			Thread.sleep(250);
		}
		assertTrue(loginOutput().contains("op 81"), loginOutput());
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
		}
	}
}
