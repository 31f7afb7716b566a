package common.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** The admin HTTP port dispatches on the first path segment. */
public class AdminServerTest {

	@Test
	public void answers404ForUnknownNameAnd200AfterExec() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		AdminServer.start(port);
		AtomicReference<String> uri = new AtomicReference<String>();
		AdminServerHandler.regServlet("echo", (request, response) -> uri.set(request.getUri()));

		assertEquals(404, status(port, "/nothing/1"));
		assertEquals(null, uri.get());
		assertEquals(200, status(port, "/echo/1&2"));
		assertEquals("/echo/1&2", uri.get());
	}

	private static int status(int port, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}
}
