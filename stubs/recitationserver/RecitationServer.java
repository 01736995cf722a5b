/*
 * Stand-in for the recitation, translation and tafseer audio hosts, which can't be reached here.
 * It serves the files of one folder by URL path, whatever the host, with their length, and 404
 * for what the folder lacks. The JVM settings http.proxyHost / http.proxyPort send the app's
 * HTTP to it: http://recitations.example/tafheem/Alafasy_64kbps/001001.mp3 is read from
 * <folder>/tafheem/Alafasy_64kbps/001001.mp3.
 */
package recitationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class RecitationServer implements HttpHandler {

	private final File folder;
	private final HttpServer server;

	/** Serves folder on 127.0.0.1 at port, or at a free port for 0. */
	public RecitationServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		InputStream in = new FileInputStream(file);
		OutputStream out = exchange.getResponseBody();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		exchange.close();
	}

	/** Runs by itself: RecitationServer <folder> <port> */
	public static void main(String[] args) throws IOException {
		RecitationServer server = new RecitationServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " at 127.0.0.1:" + server.getPort());
	}
}
