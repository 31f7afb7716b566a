package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import engine.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the code server (the `singleserver` setting): answers CdkeyService's GET
 * <singleserver>cdkey (headers uuid, loginId, key) by checking the key against its own list of
 * codes, given on the command line as CODE:ITEMID, refusing a used one, then calls the admin
 * port's `cdkey` handler with headers uuid, retcode (0 ok, 1 unknown, 2 used) and item.
 */
public class CodeServer {

	static final Map<String, String> codes = new HashMap<String, String>();
	static final Set<String> used = new HashSet<String>();
	static String admin = "http://127.0.0.1:8089/cdkey";

	public static void main(String[] args) throws Exception {
		Config.init();
		for (String a : args) {
			String[] c = a.split(":");
			codes.put(c[0].toLowerCase(), c[1]);
		}
		URI uri = URI.create(Config.getResKey("singleserver"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.createContext(uri.getPath() + "cdkey", CodeServer::handle);
		server.start();
		System.out.println("code server stand-in on " + uri + "cdkey with " + codes.size() + " codes");
	}

	static void handle(HttpExchange ex) throws IOException {
		String uuid = ex.getRequestHeaders().getFirst("uuid");
		String key = String.valueOf(ex.getRequestHeaders().getFirst("key")).toLowerCase();
		ex.sendResponseHeaders(200, -1);
		ex.close();
		String item;
		int ret;
		synchronized (codes) {
			item = codes.get(key);
			ret = item == null ? 1 : used.add(key) ? 0 : 2;
		}
		System.out.println("code " + key + " for " + uuid + ": retcode " + ret);
		HttpURLConnection c = (HttpURLConnection) new URL(admin).openConnection();
		c.setRequestProperty("uuid", uuid);
		c.setRequestProperty("retcode", String.valueOf(ret));
		c.setRequestProperty("item", item == null ? "0" : item);
		System.out.println("admin cdkey answered " + c.getResponseCode());
		c.disconnect();
	}
}
