// Stand-in for the notify server's api/updateDeviceDetail.php: keeps one row a device id.
package notify;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class NotifyServer {
	public static Map<String, Map<String, String>> rows = new ConcurrentHashMap<>();
	public static HttpServer server;

	public static void main(String[] args) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/api/updateDeviceDetail.php", exchange -> {
			Map<String, String> row = new TreeMap<>();
			for (String field : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
				String[] pair = field.split("=", 2);
				row.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
			}
			rows.put(row.get("deviceId"), row);
			System.out.println(row);
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(row.toString().getBytes());
			exchange.close();
		});
		server.start();
	}
}
