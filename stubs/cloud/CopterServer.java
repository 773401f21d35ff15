/* Stand-in for the app's server: flight totals from a CSV file and the latest version code. */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CopterServer {

	/** Each line of flights holds "distance m, seconds, height m". */
	public static HttpServer start(int port, final File flights, final int version) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = String.valueOf(version);
				if (exchange.getRequestURI().getPath().equals("/copterData")) {
					long distance = 0, seconds = 0, height = 0;
					for (String line : Files.readAllLines(flights.toPath())) {
						String[] values = line.split(",");
						distance += Long.parseLong(values[0].trim());
						seconds += Long.parseLong(values[1].trim());
						height = Math.max(height, Long.parseLong(values[2].trim()));
					}
					body = "{\"distance\":" + distance + ",\"seconds\":" + seconds + ",\"height\":" + height + "}";
				}
				byte[] bytes = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
