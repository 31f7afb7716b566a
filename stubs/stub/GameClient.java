package stub;

import common.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for the game client and for the login server's key issuing. It makes the login key
 * (StringUtils.encrypt of "loginId\tua\tunionId\tsdk"), connects to the game port, sends
 * CSPlayerList, creates a character when the list is empty (CSCreatePlayer), enters the game with
 * the first listed character (CSGameLogin), then sends each item of its command line in order and
 * waits after each: a text command "word:arg:arg" (op 80), or a raw packet "@op" with typed fields
 * ",b=u8", ",s=i16", ",i=i32", ",u=text" (e.g. "@32,s=320,s=480"); then it sends each line typed on
 * standard input the same way, until the input ends. The item "bar" sends the command of the last
 * progress bar (UI gameProgressUI), as the client does when the bar runs out; the item "ok" sends the
 * command of the last message box's confirm button (op 80, type 1); the item "enter:N" enters the game
 * (CSGameLogin) with the character N (from 0) of the last character list (op 16), as the client does
 * when the player picks another character. It prints every
 * server packet: its op, the strings found in it (with a UI panel's zlib-compressed JSON inflated)
 * and its bytes.
 *
 * Options: -host H -port P -login ID -name NAME -job J (0..3) -sex S (0..1) -wait MS
 */
public class GameClient {

	static final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
	static volatile String bar = "";
	static volatile String ok = "";
	static volatile byte[] list;

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1", name = "hero";
		int port = 8184, loginId = 1001, job = 0, sex = 0;
		long wait = 1000;
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "-host": host = args[++i]; break;
			case "-port": port = Integer.parseInt(args[++i]); break;
			case "-login": loginId = Integer.parseInt(args[++i]); break;
			case "-name": name = args[++i]; break;
			case "-job": job = Integer.parseInt(args[++i]); break;
			case "-sex": sex = Integer.parseInt(args[++i]); break;
			case "-wait": wait = Long.parseLong(args[++i]); break;
			default: items.add(args[i]);
			}
		}
		Socket socket = new Socket(host, port);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					byte[] frame = new byte[in.readUnsignedShort()];
					in.readFully(frame);
					print(frame);
					received.add(frame);
				}
			} catch (IOException e) {
				System.out.println("connection closed");
			}
		});
		reader.setDaemon(true);
		reader.start();

		String key = StringUtils.encrypt(loginId + "\tua\tunion\t0", "LOGIN_KEY_PLACEHOLDER");
		send(out, 16, 'u', key);
		byte[] list = await(16, 10000);
		if (list != null && list[1] == 0) {
			send(out, 18, 'u', name, 'b', job, 'b', sex, 'b', 1);
			list = await(16, 10000);
		}
		if (list == null || list[1] == 0) {
			System.out.println("no character to log in with");
			socket.close();
			return;
		}
		DataInputStream body = new DataInputStream(new java.io.ByteArrayInputStream(list, 2, list.length - 2));
		send(out, 17, 'u', readUTF(body));
		Thread.sleep(wait);
		for (String item : items) {
			sendItem(out, item);
			Thread.sleep(wait);
		}
		BufferedReader typed = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String item; (item = typed.readLine()) != null;) {
			if (!item.trim().isEmpty()) {
				sendItem(out, item.trim());
				Thread.sleep(wait);
			}
		}
		socket.close();
	}

	/** Sends a text command "word:arg", or a raw packet "@op,b=1,s=2,i=3,u=text". */
	static void sendItem(DataOutputStream out, String item) throws IOException {
		if (item.equals("bar")) {
			send(out, 80, 'u', bar);
		} else if (item.equals("ok")) {
			send(out, 80, 'u', ok);
		} else if (item.startsWith("enter:")) {
			// each character of the list: key, name, u8 level, u8 job, i32 look
			DataInputStream body = new DataInputStream(new java.io.ByteArrayInputStream(list, 2, list.length - 2));
			for (int i = Integer.parseInt(item.substring(6)); i > 0; i--) {
				readUTF(body);
				readUTF(body);
				body.skipBytes(6);
			}
			send(out, 17, 'u', readUTF(body));
		} else if (item.startsWith("@")) {
			String[] f = item.substring(1).split(",");
			List<Object> fields = new ArrayList<Object>();
			for (int i = 1; i < f.length; i++) {
				fields.add(f[i].charAt(0));
				fields.add(f[i].charAt(0) == 'u' ? f[i].substring(2) : (Object) Integer.parseInt(f[i].substring(2)));
			}
			send(out, Integer.decode(f[0]), fields.toArray());
		} else {
			send(out, 80, 'u', item);
		}
	}

	/** Sends op and the fields, given as pairs of a type char (b, s, i, u) and a value. */
	static void send(DataOutputStream out, int op, Object... fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeByte(op);
		for (int i = 0; i < fields.length; i += 2) {
			char t = (Character) fields[i];
			Object v = fields[i + 1];
			if (t == 'u') {
				byte[] b = v.toString().getBytes(StandardCharsets.UTF_8);
				d.writeShort(b.length);
				d.write(b);
			} else if (t == 'b') {
				d.writeByte((Integer) v);
			} else if (t == 's') {
				d.writeShort((Integer) v);
			} else {
				d.writeInt((Integer) v);
			}
		}
		out.writeShort(bytes.size());
		out.write(bytes.toByteArray());
		out.flush();
		System.out.println(">> op " + op + " " + java.util.Arrays.toString(fields));
	}

	/** Waits for the next packet with this op; null after timeout ms. */
	static byte[] await(int op, long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		byte[] f;
		while ((f = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
			if ((f[0] & 0xFF) == op) {
				return f;
			}
		}
		return null;
	}

	/** A server string: u16 n+1, n UTF-8 bytes, NUL. */
	static String readUTF(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		return new String(b, 0, Math.max(0, b.length - 1), StandardCharsets.UTF_8);
	}

	static void print(byte[] frame) {
		if ((frame[0] & 0xFF) == 16) {
			list = frame;
		}
		StringBuilder strings = new StringBuilder();
		for (int i = 1; i + 2 < frame.length;) {
			int n = ((frame[i] & 0xFF) << 8) | (frame[i + 1] & 0xFF);
			String text = n > 0 && i + 2 + n <= frame.length && frame[i + 1 + n] == 0 ? new String(frame, i + 2, n - 1, StandardCharsets.UTF_8) : null;
			if (text != null && text.chars().noneMatch(c -> Character.isISOControl(c) || c == 0xFFFD)) {
				strings.append(" \"").append(text).append('"');
				i += 2 + n;
			} else {
				i++;
			}
		}
		for (int i = 1; (frame[0] & 0xFF) == 116 && i + 1 < frame.length; i++) {
			if (frame[i] == 0x78 && frame[i + 1] == (byte) 0x9c) {
				Inflater inflater = new Inflater();
				inflater.setInput(frame, i, frame.length - i);
				byte[] json = new byte[65536];
				try {
					strings.append(" \"").append(new String(json, 0, inflater.inflate(json), StandardCharsets.UTF_8)).append('"');
				} catch (DataFormatException e) {
				}
				inflater.end();
				break;
			}
		}
		Matcher cmd = Pattern.compile("\"cmd\":\"([^\"]*)\"").matcher(strings);
		if ((frame[0] & 0xFF) == 116 && strings.indexOf("\"gameProgressUI\"") >= 0 && cmd.find()) {
			bar = cmd.group(1);
		}
		// a message box: title, text, cancel command, confirm command
		Matcher box = Pattern.compile("^ \"[^\"]*\" \"[^\"]*\" \"[^\"]*\" \"([^\"]*)\"$").matcher(strings);
		if ((frame[0] & 0xFF) == 80 && frame.length > 1 && frame[1] == 1 && box.find()) {
			ok = box.group(1);
		}
		StringBuilder hex = new StringBuilder();
		for (int i = 1; i < frame.length; i++) {
			hex.append(String.format("%02x", frame[i]));
		}
		System.out.println("<< op " + (frame[0] & 0xFF) + " len " + (frame.length - 1) + strings + " [" + hex + "]");
	}
}
