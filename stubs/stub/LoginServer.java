package stub;

import engine.Config;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the login server: listens on loginServerControlProt at 127.0.0.1 and prints each
 * message of the game's control link (00 00 op body; ops 83, 81, 82) decoded. It answers nothing.
 */
public class LoginServer {

	public static void main(String[] args) throws Exception {
		Config.init();
		int port = Integer.parseInt(Config.getResKey("loginServerControlProt"));
		try (ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("login server stand-in on " + port);
			while (true) {
				Socket s = ss.accept();
				new Thread(() -> read(s)).start();
			}
		}
	}

	static void read(Socket s) {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()))) {
			while (true) {
				in.readUnsignedShort();
				int op = in.readUnsignedByte();
				if (op == 83) {
					System.out.println("op 83 server " + GameClient.readUTF(in) + " online " + in.readInt());
				} else if (op == 81) {
					System.out.println("op 81 serverId " + in.readShort() + " loginId " + in.readInt() + " characters " + in.readUnsignedByte());
				} else if (op == 82) {
					System.out.println("op 82 loginId " + in.readInt() + " password " + GameClient.readUTF(in));
				} else {
					System.out.println("unknown op " + op + ", link dropped");
					return;
				}
			}
		} catch (EOFException e) {
			System.out.println("game server link closed");
		} catch (IOException e) {
			System.out.println("game server link: " + e);
		}
	}
}
