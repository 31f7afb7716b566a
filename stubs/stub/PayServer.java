package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import engine.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the pay server (the `payServer` setting), a billing service: it takes the game's
 * top-up request (Worker's GET with loginId, userId, payMoney, remark), answers 200, and then
 * notifies the admin port's `pay` handler as /pay/loginId&uuid&money&isOk&orderId&remark with
 * isOk 0: every payment stays unpaid.
 */
public class PayServer {

	static final AtomicLong orderId = new AtomicLong(System.currentTimeMillis());

	public static void main(String[] args) throws Exception {
		Config.init();
		URI uri = URI.create(Config.getResKey("payServer"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.createContext(uri.getPath(), PayServer::handle);
		server.start();
		System.out.println("pay server stand-in on " + uri);
	}

	static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String p : (query == null ? "" : query).split("&")) {
			int i = p.indexOf('=');
			if (i > 0) {
				q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		}
		ex.sendResponseHeaders(200, -1);
		ex.close();
		String notice = "http://127.0.0.1:8089/pay/" + q.get("loginId") + "&" + q.get("userId") + "&" + q.get("payMoney") + "&0&"
				+ orderId.incrementAndGet() + "&" + URLEncoder.encode(String.valueOf(q.get("remark")), "UTF-8");
		System.out.println("request " + q + ", notice " + notice);
		HttpURLConnection c = (HttpURLConnection) new URL(notice).openConnection();
		System.out.println("admin pay answered " + c.getResponseCode());
		c.disconnect();
	}
}
