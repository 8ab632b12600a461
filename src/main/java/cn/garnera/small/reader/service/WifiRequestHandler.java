/*
 * Routes the Wi-Fi transfer web server's HTTP requests by URI. It serves the upload page and its
 * assets from the app assets, and lists or accepts files through WifiWebServer. It also deletes
 * files with their database records, reports upload progress as JSON, and returns book files for
 * download. Unmatched URIs, including non-GET/POST requests to /files, go to the base handler.
 */
package cn.garnera.small.reader.service;

import cn.garnera.lib.util.CacheLog;
import cn.garnera.lib.util.IoUtil;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.WifiDirs;
import cn.garnera.small.reader.event.TextHolder;
import cn.garnera.small.reader.web.HttpHandler;
import cn.garnera.small.reader.web.Method;
import cn.garnera.small.reader.web.Request;
import cn.garnera.small.reader.web.Response;
import cn.garnera.small.reader.web.Status;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 消息处理
 * </pre>
 */
final class WifiRequestHandler extends HttpHandler {

	final WifiWebServer server;

	public WifiRequestHandler(WifiWebServer server) {
		this.server = server;
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The appended separator stops a
	 * sibling such as "/wifi2/x" from matching the dir "/wifi".
	 */
	private static boolean isInWifiDir(File file) {
		try {
			String dir = new File(WifiDirs.getWifiDir()).getCanonicalPath();
			if (!dir.endsWith(File.separator)) {
				dir += File.separator;
			}
			return file.getCanonicalPath().startsWith(dir);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public final Response serve(Request request) {
		String uri = request.getUri();
		CacheLog.log(uri);
		if (uri.equals("/")) {
			String html = IoUtil.readAssetText(server, "wifi_transfer_v1/index.html");
			return new Response(Status.OK, null, html);
		} else if (uri.startsWith("/wifi_transfer_v1/")) {
			return WifiWebServer.serveAsset(request);
		} else if (uri.equals("/files")) {
			if (request.getMethod().equals(Method.GET)) {
				return server.listFiles();
			} else if (request.getMethod().equals(Method.POST)) {
				return server.handleUpload(request);
			}
		} else if (uri.equals("/favicon.ico")) {
			// answered by the default handler below
		} else if (uri.equals("/delete_file")) {
			super.serve(request);
			// The resolved path must stay inside the Wi-Fi dir, so a name like "../x" is answered
			// with not found.
			String fileName = request.getParams().get("file_name");
			String filePath = WifiDirs.getWifiDir() + File.separator + fileName;
			if (!isInWifiDir(new File(filePath))) {
				return new Response(Status.NOT_FOUND, null, "not found");
			}
			new File(filePath).delete();
			// The database record is removed by the full path, and the TextHolder event carries
			// the same path.
			BookDatabase.getInstance().deleteByName(filePath);
			EventBus.getDefault().post(new TextHolder(filePath));
			return new Response(Status.OK, "text/html; charset=utf-8", "finish");
		} else if (uri.equals("/send_file_name")) {
			return new Response(Status.OK, "text/html; charset=utf-8", "finish");
		} else if (uri.startsWith("/files/")) {
			return WifiWebServer.serveFile(request);
		} else if (uri.startsWith("/progress")) {
			JSONObject jsonObject = new JSONObject();
			try {
				// Drops the 10-character prefix "/progress/", so "/progress/a.txt" looks up the
				// upload named "a.txt".
				uri = uri.substring(10);
				UploadProgress p = server.uploads.get(uri);
				// Returns 0 for names with no active upload, since handleUpload removes the entry
				// when it finishes.
				jsonObject.put("size", p != null ? (float) p.uploaded / p.total : 0);
				return new Response(Status.OK, "text/html; charset=utf-8", jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.serve(request);
	}
}
