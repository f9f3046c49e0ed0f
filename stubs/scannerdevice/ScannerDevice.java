/*
 * Stand-in for the Wi-Fi scanner device's web server (the device itself is not rebuilt): serves a
 * folder of images as the app asks for them. The app reaches it as its HTTP proxy, so the host
 * names the app calls need not resolve.
 *   GET  /sda1/lVidPid.dat         200
 *   GET  /:sda1/DCIM/Image         the listing: a link and a checkbox per image, in a form
 *   POST /:sda1/DCIM/Image         deletes the images whose checkboxes were sent, answers the listing
 *   GET  /sda1/DCIM/Image/<name>   the image
 * Start: java -cp target/classes scannerdevice.ScannerDevice <folder> <port>
 */
package scannerdevice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ScannerDevice {

	private static final String IMAGES = "/sda1/DCIM/Image/";

	private final File mFolder;
	private final HttpServer mServer;

	public ScannerDevice(File iFolder, int iPort) throws IOException {
		mFolder = iFolder;
		mServer = HttpServer.create(new InetSocketAddress("localhost", iPort), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange iExchange) throws IOException {
		String iPath = iExchange.getRequestURI().getPath();
		if (iPath.equals("/sda1/lVidPid.dat")) {
			answer(iExchange, 200, "text/plain", "scanner".getBytes(StandardCharsets.UTF_8));
		} else if (iPath.equals("/:sda1/DCIM/Image")) {
			if ("POST".equals(iExchange.getRequestMethod())) {
				String iForm = new String(iExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String iPair : iForm.split("&")) {
					String iName = URLDecoder.decode(iPair.split("=")[0], StandardCharsets.UTF_8);
					if (iName.startsWith(IMAGES)) {
						new File(mFolder, new File(iName).getName()).delete();
					}
				}
			}
			answer(iExchange, 200, "text/html", listing().getBytes(StandardCharsets.UTF_8));
		} else if (iPath.startsWith(IMAGES) && new File(mFolder, new File(iPath).getName()).isFile()) {
			answer(iExchange, 200, "image/jpeg", Files.readAllBytes(new File(mFolder, new File(iPath).getName()).toPath()));
		} else {
			answer(iExchange, 404, "text/plain", new byte[0]);
		}
	}

	private String listing() {
		StringBuilder iPage = new StringBuilder("<html><body><form method=\"post\" action=\"/:sda1/DCIM/Image\">\n");
		String[] iNames = mFolder.list();
		Arrays.sort(iNames);
		for (String iName : iNames) {
			iPage.append("<a href=\"").append(IMAGES).append(iName).append("\">").append(iName).append("</a>")
					.append("<input type=\"checkbox\" name=\"").append(IMAGES).append(iName).append("\"><br>\n");
		}
		return iPage.append("<input type=\"submit\" value=\"Delete\"></form></body></html>\n").toString();
	}

	private static void answer(HttpExchange iExchange, int iCode, String iType, byte[] iBody) throws IOException {
		iExchange.getResponseHeaders().set("Content-Type", iType);
		iExchange.sendResponseHeaders(iCode, iBody.length == 0 ? -1 : iBody.length);
		try (OutputStream iOut = iExchange.getResponseBody()) {
			iOut.write(iBody);
		}
	}

	public static void main(String[] args) throws IOException {
		new ScannerDevice(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("scanner device on port " + args[1] + " over " + new File(args[0]).getAbsolutePath());
	}
}
