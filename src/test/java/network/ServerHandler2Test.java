package network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import network.session.SessionManager;
import network.session.UserSession;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The game port: frames in through ServerPipelineFactory, frames out through UserSession.write, logout on close. */
public class ServerHandler2Test {

	static ServerBootstrap bootstrap;
	static int port;
	static final BlockingQueue<Object[]> packets = new LinkedBlockingQueue<Object[]>();
	static final BlockingQueue<Long> loggedOut = new LinkedBlockingQueue<Long>();

	public static void logout(long uuid) {
		loggedOut.add(uuid);
	}

	@BeforeAll
	public static void start() throws Exception {
		ServerHandler2.regProtocolHandler((session, is) -> {
			try {
				packets.add(new Object[] { session, SessionManager.getLocalSession(), is.read(), is.readAllBytes() });
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		UserSession.regCloseMethod(ServerHandler2Test.class.getMethod("logout", long.class));
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ServerPipelineFactory());
		Channel server = bootstrap.bind(new InetSocketAddress("127.0.0.1", 0));
		port = ((InetSocketAddress) server.getLocalAddress()).getPort();
	}

	@AfterAll
	public static void stop() {
		bootstrap.releaseExternalResources();
	}

	@Test
	public void framesReachTheHandlerWithOpBodyAndCurrentSession() throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			// two frames in one write: op 17 with 3 body bytes, op 80 with none
			s.getOutputStream().write(new byte[] { 0, 4, 17, 1, 2, 3, 0, 1, 80 });
			Object[] p1 = packets.poll(5, TimeUnit.SECONDS);
			Object[] p2 = packets.poll(5, TimeUnit.SECONDS);
			assertSame(p1[0], p1[1]);
			assertSame(p1[0], p2[0]);
			assertEquals(17, p1[2]);
			assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) p1[3]);
			assertEquals(80, p2[2]);
			assertArrayEquals(new byte[0], (byte[]) p2[3]);
		}
	}

	@Test
	public void writeFillsTheLengthIntoACopy() throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.getOutputStream().write(new byte[] { 0, 1, 20 });
			UserSession session = (UserSession) packets.poll(5, TimeUnit.SECONDS)[0];
			byte[] shared = { 0, 0, 25, 7, 8 };
			session.write(shared, false);
			session.write(shared, false);
			byte[] got = new byte[10];
			new DataInputStream(s.getInputStream()).readFully(got);
			assertArrayEquals(new byte[] { 0, 3, 25, 7, 8, 0, 3, 25, 7, 8 }, got);
			assertArrayEquals(new byte[] { 0, 0, 25, 7, 8 }, shared);
		}
	}

	@Test
	public void closeLogsOutTheBoundUuidUnlessItsChannelWasDetached() throws Exception {
		UserSession[] sessions = new UserSession[2];
		for (int i = 0; i < 2; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				s.getOutputStream().write(new byte[] { 0, 1, 20 });
				sessions[i] = (UserSession) packets.poll(5, TimeUnit.SECONDS)[0];
				sessions[i].setUuid(1000 + i);
				SessionManager.putSession(1000 + i, sessions[i]);
				if (i == 1) {
					// a relogin over another connection detaches the old one
					SessionManager.removeChannel(sessions[i].getChannel().getId());
				}
			}
			sessions[i].getChannel().getCloseFuture().await(5000);
		}
		assertEquals(1000L, loggedOut.poll(5, TimeUnit.SECONDS));
		assertNull(SessionManager.getSession(1000));
		assertSame(sessions[1], SessionManager.getSession(1001));
		assertNull(loggedOut.poll(500, TimeUnit.MILLISECONDS));
	}
}
