package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Starts the stand-ins and the game server as the README does, from the project root, drives the
 * server with the game client stand-in, runs every job of src/test/resources/jobs.txt and stops the
 * server through the admin port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GameServerRunTest {

	static Process login, server, codeServer, payServer;
	static List<Process> buddies = new ArrayList<Process>();
	static int jobNo;
	static File loginOut = new File("target/login-stand-in.out");
	/**
	 * The time zone of the server and the stand-ins that the test starts, and of its own dates: the one in which the
	 * run begins between 12:00 and 13:00, so that the jobs bound to the hour (a guild war accepted at 21:00 or later
	 * is set for the next day) and the day's log file hold whatever the machine's hour.
	 */
	static String zone = String.format("GMT%+03d:00", 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour());
	static File log = new File("logs/" + LocalDate.now(ZoneId.of(zone)) + ".log");
	static String startupLog;
	static Random random = new Random();
	static String sweepLogin = randomLogin();
	static Pair sweep = new Pair(sweepLogin, "sweep", "buddy");
	/** The lines that run beside the others ("& ITEMS => EXPECTED"), each as its own pair, until they are checked. */
	static Map<String, FutureTask<Void>> besides = new LinkedHashMap<String, FutureTask<Void>>();

	/** A player who types a line's items and the second player who stays online and types its "buddy>" items. */
	static class Pair {
		String login, buddyLogin = randomLogin();
		File out, buddyOut;
		Writer buddyTyped;
		/**
		 * Ids that the jobs name as $LOGIN, $ME (int id), $MEUUID, $NPC (the village head), $MINE (a collect point), and
		 * the second player's $BUDDYLOGIN, $BUDDYNAME, $BUDDY, $BUDDYUUID (the long uuids are what the
		 * server's confirmation commands carry). $MON
		 * or $MON(name), replaced as each item is typed, is the first monster (of that name) shown to the
		 * sweep that it has not seen die, $MONX(name) $MONY(name) a spot beside it; $NEWBAG is the bag
		 * id of the last item update (op 65) it got.
		 */
		Map<String, String> ids = new TreeMap<String, String>(Collections.reverseOrder()); // longer names first: $MEUUID before $ME

		Pair(String login, String out, String buddyOut) {
			this.login = login;
			this.out = new File("target/" + out + ".out");
			this.buddyOut = new File("target/" + buddyOut + ".out");
		}
	}

	static Process java(String main, File out, String... args) throws IOException {
		return java(main, ProcessBuilder.Redirect.to(out), args);
	}

	static Process java(String main, ProcessBuilder.Redirect out, String... args) throws IOException {
		String[] cmd = new String[6 + args.length];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-Dfile.encoding=UTF-8";
		cmd[2] = "-Duser.timezone=" + zone;
		cmd[3] = "-cp";
		cmd[4] = System.getProperty("java.class.path");
		cmd[5] = main;
		System.arraycopy(args, 0, cmd, 6, args.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
	}

	static boolean open(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A new account: the database keeps the accounts and names of earlier runs. */
	static String randomLogin() {
		return String.valueOf(100000000 + random.nextInt(900000000));
	}

	/** The character name of a login: six letters, the most a name may have. */
	static String name(String login) {
		StringBuilder name = new StringBuilder();
		for (long n = Long.parseLong(login); name.length() < 6; n /= 26) {
			name.append((char) ('a' + n % 26));
		}
		return name.toString();
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Starts the client for an account (its character is named after it) with these items. */
	static Process startClient(File out, String login, int waitMs, String... items) throws IOException {
		String[] args = new String[6 + items.length];
		args[0] = "-login";
		args[1] = login;
		args[2] = "-name";
		args[3] = name(login);
		args[4] = "-wait";
		args[5] = String.valueOf(waitMs);
		System.arraycopy(items, 0, args, 6, items.length);
		return java("stub.GameClient", out, args);
	}

	/** Runs the client to its end and returns what it printed. */
	static String client(String out, String login, int waitMs, String... items) throws Exception {
		File file = new File("target/" + out);
		Process p = startClient(file, login, waitMs, items);
		p.getOutputStream().close();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return read(file);
	}

	/**
	 * The id of the first monster (op 40) named name ("" for any) the client was shown that it has
	 * not seen die (op 55).
	 */
	static String monster(String clientOutput, String name) {
		Matcher m = Pattern.compile("<< op 40 len \\d+ \"[^\"]*" + Pattern.quote(name) + ".*\\[([0-9a-f]{8})").matcher(clientOutput);
		while (m.find()) {
			if (!Pattern.compile("<< op 55 len \\d+ \\[[0-9a-f]*" + m.group(1)).matcher(clientOutput).find()) {
				return String.valueOf(Integer.parseInt(m.group(1), 16));
			}
		}
		return "0";
	}

	/**
	 * A spot beside where the op 40 that showed the monster with this id placed it ($MONX, $MONY):
	 * after its id, a byte, the name's length and the name come x and y; 0, 0 when it wasn't shown.
	 */
	static int[] monsterAt(String clientOutput, String id) {
		Matcher m = Pattern.compile("<< op 40 len \\d+ .*\\[" + String.format("%08x", Integer.parseInt(id)) + "[0-9a-f]{2}([0-9a-f]{4})([0-9a-f]*)").matcher(clientOutput);
		if (!m.find()) {
			return new int[] { 0, 0 };
		}
		int at = Integer.parseInt(m.group(1), 16) * 2;
		return new int[] { Integer.parseInt(m.group(2).substring(at, at + 4), 16) - 3, Integer.parseInt(m.group(2).substring(at + 4, at + 8), 16) };
	}

	/** The long uuid that op 17 carries as "server#loginId#uuid". */
	static String uuid(String clientOutput) {
		Matcher m = Pattern.compile("<< op 17 len \\d+ .*\"\\d+#\\d+#(\\d+)\"").matcher(clientOutput);
		return m.find() ? m.group(1) : "0";
	}

	/** The first 4 hex bytes after "[" of the first packet with op whose text matches. */
	static String id(String clientOutput, int op, String text, int hexFrom) {
		Matcher m = Pattern.compile("<< op " + op + " len \\d+ (.*)\\[([0-9a-f]+)").matcher(clientOutput);
		while (m.find()) {
			if (m.group(1).contains(text) && m.group(2).length() >= hexFrom + 8) {
				return String.valueOf(Integer.parseInt(m.group(2).substring(hexFrom, hexFrom + 8), 16));
			}
		}
		return "0";
	}

	@BeforeAll
	static void start() throws Exception {
		login = java("stub.LoginServer", loginOut);
		// "9it" passes the game's own check digit (GenGif.check); item 100000 is in Item.xls;
		// "q76n" passes it too and gives item 122236, which sets up the zero-price buy; "pax" gives the
		// pointer 120480 that the dragon-power search (task 306001) is used with
		codeServer = java("stub.CodeServer", new File("target/code-stand-in.out"), "9it:100000", "q76n:122236", "pax:120480");
		payServer = java("stub.PayServer", new File("target/pay-stand-in.out"));
		clearServerWideState();
		startupLog = startServer();
	}

	/** Starts the server and returns what it logged until it listens. */
	static String startServer() throws Exception {
		long logStart = log.length();
		server = java("common.GameServer", ProcessBuilder.Redirect.appendTo(new File("target/server.out")));
		// the server's printer writes the log from a queue of its own, so the port can open
		// before its "listen on" line is in the file
		for (int i = 0; i < 240 && !(open(8184) && open(8089) && logSince(logStart).contains("listen on 8184")
				&& loginOutput().contains("op 83")); i++) {
			Thread.sleep(500);
		}
		return logSince(logStart);
	}

	static Connection database() throws Exception {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream("res/config/config.properties")) {
			config.load(in);
		}
		return DriverManager.getConnection(config.getProperty("dbUrl"), config.getProperty("dbUser"), config.getProperty("dbPassword"));
	}

	/**
	 * The database keeps the server-wide state that earlier runs left (OtherCache: the weddings
	 * booked, the siege's status after avalon:start), and the jobs begin from none.
	 */
	static void clearServerWideState() throws Exception {
		try (Connection db = database()) {
			db.createStatement().executeUpdate("delete from OtherCache");
		}
	}

	static String logSince(long start) throws IOException {
		return readSince(log, start);
	}

	static String readSince(File file, long start) throws IOException {
		try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
			byte[] b = new byte[(int) (f.length() - start)];
			f.seek(start);
			f.readFully(b);
			return new String(b, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void startsWithBothPortsOpenAndNoStackTrace() throws Exception {
		assertTrue(open(8184), "game port");
		assertTrue(open(8089), "admin port");
		String text = startupLog;
		assertTrue(text.contains("listen on 8184"), text);
		assertFalse(text.contains("\tat "), text);
		assertTrue(loginOutput().contains("op 83"), loginOutput());
	}

	@Test
	public void clientLogsInCreatesACharacterAndRunsTest() throws Exception {
		String text = client("client.out", randomLogin(), 1500, "test");
		assertTrue(text.contains(">> op 18"), text);
		assertTrue(text.contains("<< op 17 "), text);
		assertTrue(text.contains("<< op 25 "), text);
		// the control link sends its queue every 5 s
		for (int i = 0; i < 40 && !loginOutput().contains("op 81"); i++) {
			Thread.sleep(250);
		}
		assertTrue(loginOutput().contains("op 81"), loginOutput());
	}

	@Test
	public void giftCodeIsRedeemedThroughTheCodeServer() throws Exception {
		String text = client("client-cdkey.out", randomLogin(), 3000, "cdkey:exchange:9it", "cdkey:exchange:9it");
		assertTrue(text.contains("兑换成功"), text);
		assertTrue(text.contains("已被使用"), text);
	}

	@Test
	public void unpaidTopUpNoticeReachesThePlayer() throws Exception {
		File file = new File("target/client-pay.out");
		Process client = startClient(file, randomLogin(), 6000, "test");
		client.getOutputStream().close();
		// SCGameLogin carries "serverName#loginId#uuid"
		Matcher m = null;
		for (int i = 0; i < 80 && (m == null || !m.find()); i++) {
			Thread.sleep(250);
			m = Pattern.compile("\"\\d+#(\\d+)#(\\d+)\"").matcher(read(file));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8191/pay?loginId=" + m.group(1) + "&userId=" + m.group(2)
				+ "&payMoney=10&remark=card").openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(client.waitFor(60, TimeUnit.SECONDS));
		assertTrue(read(file).contains("充值失败"), read(file));
	}

	@Test
	public void rabbitOnMap85DropsItsItem() throws Exception {
		File file = new File("target/client-rabbit.out");
		Process client = startClient(file, randomLogin(), 300, "loadFinshed");
		try (Writer typed = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8)) {
			// the attack is refused for 6 s after loadFinshed; a rabbit (op 40): id, type, name, x, y
			Thread.sleep(7000);
			Matcher m = Pattern.compile("<< op 40 len \\d+ \"野兔\" .*\\[([0-9a-f]{8})00000[0-9a-f]{15}([0-9a-f]{4})([0-9a-f]{4})").matcher(read(file));
			assertTrue(m.find(), read(file));
			int rabbit = Integer.parseInt(m.group(1), 16), x = Integer.parseInt(m.group(2), 16), y = Integer.parseInt(m.group(3), 16);
			typed.write("@32,s=" + (x - 3) + ",s=" + y + "\n");
			for (int i = 0; i < 4; i++) {
				// a basic attack (skill 1) has a 1 s cool-down
				typed.write("@48,i=" + rabbit + ",s=1\n");
				typed.flush();
				Thread.sleep(1100);
			}
		}
		assertTrue(client.waitFor(60, TimeUnit.SECONDS));
		assertTrue(read(file).contains("获得物品：#FFFFFF【小还丹】X1"), read(file));
	}

	static Stream<String> jobs() throws Exception {
		// -Djobs=FILE runs another list of lines (a part of this one, while a job is worked on)
		return Files.readAllLines(Paths.get(System.getProperty("jobs", "src/test/resources/jobs.txt")), StandardCharsets.UTF_8).stream().filter(l -> !l.isEmpty());
	}

	/**
	 * Each line: "ITEMS => EXPECTED". ITEMS are what one client session types after login (text
	 * commands and raw packets), one by one; an item "buddy>ITEM" is typed by the second player,
	 * who stays online. EXPECTED must show in what either client printed or in what the server
	 * logged (its JSON UI) meanwhile, and the server must log no stack trace. A line "& LINE" runs
	 * beside the others, as a pair of new players of its own, and is checked after the others or
	 * before a line "! SQL ; SQL", which stops the server, runs the statements (a $NAME in them is
	 * a parameter) and starts the server again.
	 */
	@ParameterizedTest(name = "{0}")
	@MethodSource("jobs")
	@Order(1)
	public void jobGivesItsAnswer(String job) throws Exception {
		if (sweep.ids.isEmpty()) {
			logIn(sweep);
		}
		if (job.startsWith("& ")) {
			Pair pair = new Pair(randomLogin(), "beside" + (besides.size() + 1), "beside" + (besides.size() + 1) + "-buddy");
			FutureTask<Void> line = new FutureTask<Void>(() -> {
				logIn(pair);
				runLine(pair, job.substring(2));
				return null;
			});
			besides.put(job, line);
			new Thread(line).start();
		} else if (job.startsWith("! ")) {
			linesBesideTheOthersGiveTheirAnswers();
			restart(job.substring(2));
		} else {
			runLine(sweep, job);
		}
	}

	@Test
	@Order(2)
	public void linesBesideTheOthersGiveTheirAnswers() throws Exception {
		List<String> failed = new ArrayList<String>();
		for (Map.Entry<String, FutureTask<Void>> line : besides.entrySet()) {
			try {
				line.getValue().get();
			} catch (ExecutionException e) {
				failed.add(e.getCause().getMessage());
			}
		}
		besides.clear();
		assertTrue(failed.isEmpty(), String.join("\n\n", failed));
	}

	/** Logs the pair in: the first player once, to read its ids, and the second one, who stays online. */
	static void logIn(Pair p) throws Exception {
		String own = client(p.out.getName(), p.login, 1000, "loadFinshed");
		p.ids.put("LOGIN", p.login);
		p.ids.put("ME", id(own, 17, "", 0));
		p.ids.put("MEUUID", uuid(own));
		// the map (op 32) lists each NPC as its id, 5 bytes, the name's length and the name
		String head = "";
		for (byte b : "村长".getBytes(StandardCharsets.UTF_8)) {
			head += String.format("%02x", b);
		}
		Matcher map = Pattern.compile("<< op 32 len \\d+ .*\\[([0-9a-f]+)").matcher(own);
		String hex = map.find() ? map.group(1) : "";
		p.ids.put("NPC", hex.indexOf(head) < 22 ? "0" : String.valueOf(Integer.parseInt(hex.substring(hex.indexOf(head) - 22, hex.indexOf(head) - 14), 16)));
		p.ids.put("MINE", id(own, 39, "矿石1", 0));
		long from = p.buddyOut.length();
		Process buddy = java("stub.GameClient", ProcessBuilder.Redirect.appendTo(p.buddyOut), "-login", p.buddyLogin, "-name", name(p.buddyLogin), "-sex", "1", "-wait", "100");
		buddies.add(buddy);
		p.buddyTyped = new OutputStreamWriter(buddy.getOutputStream(), StandardCharsets.UTF_8);
		for (int i = 0; i < 80 && !readSince(p.buddyOut, from).contains("<< op 17 "); i++) {
			Thread.sleep(250);
		}
		p.ids.put("BUDDYLOGIN", p.buddyLogin);
		p.ids.put("BUDDYNAME", name(p.buddyLogin));
		p.ids.put("BUDDY", id(readSince(p.buddyOut, from), 17, "", 0));
		p.ids.put("BUDDYUUID", uuid(readSince(p.buddyOut, from)));
	}

	/** Stops the server through the admin port (everything is saved), runs the statements, starts it again and logs the sweep's pair in again. */
	static void restart(String statements) throws Exception {
		stopServer();
		for (Process p : buddies) {
			p.destroyForcibly();
		}
		try (Connection db = database()) {
			for (String sql : statements.split(" ; ")) {
				List<String> values = new ArrayList<String>();
				Matcher name = Pattern.compile("\\$([A-Z]+)").matcher(sql);
				while (name.find()) {
					values.add(sweep.ids.get(name.group(1)));
				}
				try (PreparedStatement statement = db.prepareStatement(name.replaceAll("?"))) {
					for (int i = 0; i < values.size(); i++) {
						statement.setString(i + 1, values.get(i));
					}
					statement.executeUpdate();
				}
			}
		}
		assertFalse(startServer().contains("\tat "), "restarted");
		sweep.ids.clear();
		logIn(sweep);
	}

	/** Types a line's items as the pair and checks its answer. */
	static void runLine(Pair p, String job) throws Exception {
		for (Map.Entry<String, String> e : p.ids.entrySet()) {
			job = job.replace("$" + e.getKey(), e.getValue());
		}
		String[] parts = job.split(" => ", 2);
		String items = parts[0];
		long start = log.length(), buddyStart = p.buddyOut.length();
		File file = p.out;
		Process client = startClient(file, p.login, 400);
		try {
			// bag ids ($POTION, the first bag item; $EQUIP, the first equipped one) hold for one login only
			Matcher bags = Pattern.compile("<< op 64 len \\d+ .*\\[([0-9a-f]+)").matcher("");
			for (int i = 0; i < 80 && !bags.reset(read(file)).find(); i++) {
				Thread.sleep(250);
			}
			String hex = bags.group(1);
			int n = Integer.parseInt(hex.substring(4, 6), 16), equip = 6 + n * 22;
			items = items.replace("$POTION", n > 0 ? "" + Integer.parseInt(hex.substring(6, 14), 16) : "0");
			items = items.replace("$EQUIP", hex.startsWith("00", equip) ? "0" : "" + Integer.parseInt(hex.substring(equip + 2, equip + 10), 16));
			try (Writer typed = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8)) {
				for (String item : items.split(" ")) {
					// ~N: nothing is typed for N ms, while a timer of the server runs out
					if (item.startsWith("~")) {
						Thread.sleep(Long.parseLong(item.substring(1)));
						continue;
					}
					// ?TEXT: nothing is typed until the client was sent a packet holding TEXT (up to 5 minutes)
					if (item.startsWith("?")) {
						Pattern sent = Pattern.compile("<< .*" + Pattern.quote(item.substring(1)));
						for (int i = 0; i < 1200 && !sent.matcher(read(file)).find(); i++) {
							Thread.sleep(250);
						}
						continue;
					}
					// a lv-60 monster (so that its drop reaches a lv-60 sweep) that the sweep sees after loadFinshed (op 40: id, type, name, x, y): $MOB, and beside it $MOBX $MOBY
					Matcher mob = Pattern.compile("<< op 40 len \\d+ \"老树精\" .*\\[([0-9a-f]{8})00000[0-9a-f]{21}([0-9a-f]{4})([0-9a-f]{4})").matcher(read(file));
					if (item.contains("$MOB") && mob.find()) {
						item = item.replace("$MOBX", "" + (Integer.parseInt(mob.group(2), 16) - 3)).replace("$MOBY", "" + Integer.parseInt(mob.group(3), 16))
								.replace("$MOB", "" + Integer.parseInt(mob.group(1), 16));
					}
					// the guild named 盟$LOGIN in the last guild list that the sweep got (op 99: count, target, then each guild's id and name): $TONG
					String tongName = "";
					for (byte b : ("盟" + p.login).getBytes(StandardCharsets.UTF_8)) {
						tongName += String.format("%02x", b);
					}
					Matcher tong = Pattern.compile("<< op 99 len \\d+ .*\\[(?:[0-9a-f]{2})*?([0-9a-f]{8})[0-9a-f]{4}" + tongName + "00").matcher(read(file));
					if (item.contains("$TONG") && tong.find()) {
						item = item.replace("$TONG", "" + Integer.parseInt(tong.group(1), 16));
					}
					// the long id of the second player's guild 帮$BUDDYLOGIN in the last guild relation panel that the sweep got (shezhigonghuiguanxi: each guild's name cell carries its id): $OTHERTONG
					Matcher other = Pattern.compile("\"c\":\"#b2ff88帮" + p.buddyLogin + "\",\"d\":\"(\\d+)\"").matcher(read(file));
					if (item.contains("$OTHERTONG") && other.find()) {
						item = item.replace("$OTHERTONG", other.group(1));
					}
					// $BAGnnnnnn: the bag id of item nnnnnn, as the bag list at login or a later bag update (op 65) gave it
					for (Matcher bag = Pattern.compile("\\$BAG(\\d+)").matcher(item); bag.find(); bag = bag.reset(item)) {
						String id = "0", itemHex = String.format("%08x", Integer.parseInt(bag.group(1)));
						for (int i = 0; i < n; i++) {
							if (hex.startsWith(itemHex, 14 + i * 22)) {
								id = "" + Integer.parseInt(hex.substring(6 + i * 22, 14 + i * 22), 16);
							}
						}
						// an item bought by the item before may reach the bag a little later: wait for it up to 2 s
						for (int wait = 0; wait == 0 || wait < 20 && id.equals("0"); wait++) {
							Thread.sleep(wait == 0 ? 0 : 100);
							for (Matcher added = Pattern.compile("<< op 65 len \\d+ .*\\[([0-9a-f]{8})" + itemHex).matcher(read(file)); added.find();) {
								id = "" + Integer.parseInt(added.group(1), 16);
							}
						}
						item = item.replace(bag.group(), id);
					}
					Writer to = item.startsWith("buddy>") ? p.buddyTyped : typed;
					if (item.contains("$NEWBAG")) {
						Matcher bag = Pattern.compile("<< op 65 len \\d+ \\[([0-9a-f]{8})").matcher(read(file));
						String last = "0";
						while (bag.find()) {
							last = String.valueOf(Integer.parseInt(bag.group(1), 16));
						}
						item = item.replace("$NEWBAG", last);
					}
					for (Matcher at = Pattern.compile("\\$MON([XY])\\((.*?)\\)").matcher(item); at.find(); at = at.reset(item)) {
						String shown = read(file);
						item = item.replace(at.group(), "" + monsterAt(shown, monster(shown, at.group(2)))[at.group(1).equals("X") ? 0 : 1]);
					}
					Matcher mon = Pattern.compile("\\$MON(\\((.*?)\\))?").matcher(item);
					if (mon.find()) {
						item = item.replace(mon.group(), monster(read(file), mon.group(2) == null ? "" : mon.group(2)));
					}
					to.write(item.substring(item.startsWith("buddy>") ? 6 : 0) + "\n");
					to.flush();
					// the second player's client waits 100 ms after each item, the sweep's 400 ms; a raw
					// attack (op 48) is followed by a basic attack's cool-down, 1 s
					Thread.sleep(item.contains("@48,") ? 1000 : to == p.buddyTyped ? 150 : 400);
				}
			}
			assertTrue(client.waitFor(60, TimeUnit.SECONDS));
		} finally {
			client.destroyForcibly();
		}
		Thread.sleep(100);
		String own = read(file);
		// what the server sent after the first typed item, to either player, and what it logged
		int typedFrom = own.indexOf("\n>> op ", own.indexOf(">> op 17 "));
		String out = own.substring(typedFrom < 0 ? own.length() : typedFrom) + readSince(p.buddyOut, buddyStart) + logSince(start);
		Files.createDirectories(Paths.get("target/jobs"));
		Files.write(Paths.get(String.format("target/jobs/%03d.out", nextJobNo())), (job + "\n" + out).getBytes(StandardCharsets.UTF_8));
		assertFalse(out.contains("\tat "), job + "\n" + out);
		assertTrue(parts.length < 2 || out.contains(parts[1]), job + "\n" + out);
	}

	static synchronized int nextJobNo() {
		return ++jobNo;
	}

	static String loginOutput() throws IOException {
		return read(loginOut);
	}

	@AfterAll
	static void stop() throws Exception {
		try {
			// the travelling trader (shop 602) comes to the village every 1 to 2 minutes, which the
			// second player, online through all the jobs, is told of
			assertTrue(sweep.buddyTyped == null || read(sweep.buddyOut).contains("神秘商人出现在"), "trader announced");
			stopServer();
		} finally {
			buddies.addAll(Arrays.asList(server, login, codeServer, payServer));
			for (Process p : buddies) {
				if (p != null) {
					p.destroyForcibly();
				}
			}
		}
	}

	static void stopServer() throws Exception {
		long from = loginOut.length();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/stop").openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(server.waitFor(90, TimeUnit.SECONDS), "stopped through the admin port");
		// the login server is told at the stop (op 83, online -1)
		for (int i = 0; i < 40 && !readSince(loginOut, from).contains(" online -1"); i++) {
			Thread.sleep(250);
		}
		assertTrue(readSince(loginOut, from).contains(" online -1"), loginOutput());
	}
}
