package com.garnenor.scanner.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.garnenor.scanner.Host;
import com.garnenor.scanner.ScannerActivity;
import com.garnenor.scanner.loader.WebHandleLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the phone and its WebView do for the free app's tests: Wi-Fi scans, connections and their
 * broadcasts, and the scripts of the scanner page, against the device stand-in reached through
 * the http.proxyHost/http.proxyPort the build sets.
 */
public class Device {

	public static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** The phone is on the network, which it knows as a configured one. */
	public static void connectedTo(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi()).setConnectionInfo(info);
		boolean known = false;
		for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
			known |= config.SSID.equals("\"" + ssid + "\"");
		}
		if (!known) {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			wifi().addNetwork(config);
		}
	}

	/** A scan finds these networks: the results and the broadcast that tells of them. */
	public static void scanFinds(String... ssids) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String ssid : ssids) {
			ScanResult result = new ScanResult();
			result.SSID = ssid;
			results.add(result);
		}
		shadowOf(wifi()).setScanResults(results);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Host.waitFor(() -> true);
	}

	/** WifiHandler's retry tick, the scan that finds the scanner, and the phone joining the network it enabled. */
	public static void joinScanner(String ssid) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		scanFinds("Home", ssid);
		connectedTo(ssid);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		Host.waitFor(() -> true);
	}

	/**
	 * The phone hands a broadcast to the receivers the manifest declares for it (Robolectric, running
	 * on the resource package alone, registers none of them).
	 */
	public static void deliverToManifestReceivers(Intent intent) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, intent);
		}
		Host.waitFor(() -> true);
	}

	public static WebView webView(ScannerActivity activity) throws Exception {
		java.lang.reflect.Field field = ScannerActivity.class.getDeclaredField("mWebView");
		field.setAccessible(true);
		return (WebView) field.get(activity);
	}

	/** The WebView loads the page it was last sent to and its script hands the page's links to the "Android" bridge. */
	public static void loadPage(ScannerActivity activity, String url) throws Exception {
		show(activity, url, read(open(url)));
	}

	private static void show(ScannerActivity activity, String url, byte[] body) throws Exception {
		WebView view = webView(activity);
		ShadowWebView shadow = shadowOf(view);
		shadow.getWebViewClient().onPageStarted(view, url, null);
		String page = new String(body, StandardCharsets.UTF_8);
		shadow.getWebViewClient().onPageFinished(view, url);
		((WebHandleLoader) shadow.getJavascriptInterface("Android")).show(links(page, url));
		Host.waitFor(() -> true);
	}

	/** The links of the page as the script joins them: each absolute, each followed by ';'. */
	public static String links(String page, String url) {
		String origin = url.substring(0, url.indexOf('/', "http://".length()));
		StringBuilder out = new StringBuilder();
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
		while (link.find()) {
			out.append(origin).append(link.group(1)).append(';');
		}
		return out.toString();
	}

	/**
	 * Runs the delete script the WebView was sent: ticks the checkboxes whose last path segment the
	 * script names and submits the form, then shows the page the device answers.
	 */
	public static void runDeleteScript(ScannerActivity activity, String pageUrl) throws Exception {
		String script = shadowOf(webView(activity)).getLastLoadedUrl();
		String page = new String(read(open(pageUrl)), StandardCharsets.UTF_8);
		StringBuilder form = new StringBuilder();
		Matcher box = Pattern.compile("type=\"checkbox\" name=\"([^\"]*)\"").matcher(page);
		while (box.find()) {
			String name = box.group(1);
			if (script.contains("name[name.length -1] == '" + name.substring(name.lastIndexOf('/') + 1) + "'")) {
				form.append(URLEncoder.encode(name, "UTF-8")).append("=on&");
			}
		}
		HttpURLConnection post = open(pageUrl);
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		show(activity, pageUrl, read(post));
	}

	private static HttpURLConnection open(String url) throws Exception {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	private static byte[] read(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
