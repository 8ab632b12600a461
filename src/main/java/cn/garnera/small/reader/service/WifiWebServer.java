/*
 * Android service that runs the Wi-Fi book transfer server. The server starts in onCreate and
 * stops in onDestroy, with WifiRequestHandler routing requests back into the methods here. It can
 * list, download and upload files in the Wi-Fi dir. For an upload, it reads the request's single
 * multipart part: it parses the file name from the part header and streams the body to disk until
 * the closing boundary. Then it trims the boundary and registers the file. The shared uploads map
 * lets the handler's /progress route report each upload while it runs.
 */
package cn.garnera.small.reader.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.text.format.Formatter;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.util.FileSizeUtil;
import cn.garnera.lib.util.IoUtil;
import cn.garnera.small.reader.WifiDirs;
import cn.garnera.small.reader.web.FileHelper;
import cn.garnera.small.reader.web.Request;
import cn.garnera.small.reader.web.Response;
import cn.garnera.small.reader.web.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : WIFI 传书服务器
 * </pre>
 */
public class WifiWebServer extends Service {

	/**
	 * Keyed by uploaded file name. Entries exist only while handleUpload is running, because the
	 * finally block removes them.
	 */
	Map<String, UploadProgress> uploads = Collections.synchronizedMap(new HashMap<String, UploadProgress>());

	private WifiRequestHandler server;

	/**
	 * Same containment rule as in WifiRequestHandler: the canonical path must start with the Wi-Fi
	 * dir plus a separator.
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

	/**
	 * 显示文件列表
	 */
	@SuppressWarnings("ConstantConditions")
	final Response listFiles() {
		JSONArray jsonArray = new JSONArray();
		String dir = WifiDirs.getWifiDir();
		// A missing or unreadable dir yields null, and the response is then an empty JSON array.
		// Subdirectories are left out.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("name", file.getName());
						jsonObject.put("size", Formatter.formatShortFileSize(this, file.length()));
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return new Response(Status.OK, "application/json; charset=utf-8", jsonArray.toString());
	}

	/**
	 * serve asset
	 */
	static Response serveAsset(Request request) {
		InputStream inputStream = null;
		try {
			// Strips the leading slash, so "/wifi_transfer_v1/app.js" opens the asset
			// "wifi_transfer_v1/app.js".
			String assetName = request.getUri().substring(1);
			AssetManager manager = AppInfo.getAssets();
			inputStream = manager.open(assetName);
			return new Response(Status.OK, null, inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new Response(Status.NOT_FOUND, null, "not found");
	}

	/**
	 * 数据文件下载
	 */
	static Response serveFile(Request request) {
		FileInputStream inputStream = null;
		try {
			// Strips "/files/", so "/files/book.txt" maps to "book.txt" inside the Wi-Fi dir.
			String uri = request.getUri().substring(7);
			String filePath = WifiDirs.getWifiDir() + File.separator + uri;
			if (!isInWifiDir(new File(filePath))) {
				return new Response(Status.NOT_FOUND, null, "not found");
			}
			inputStream = new FileInputStream(filePath);
			// The attachment header asks the browser to save the file rather than display it.
			Response response = new Response(Status.OK, "text/plain", inputStream);
			response.addHeader("Content-Disposition", "attachment");
			return response;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return new Response(Status.NOT_FOUND, null, "not found");
	}

	/**
	 * Reads until the part header's end ("\r\n\r\n") is in the buffer, as it may come in several
	 * reads.
	 */
	private static int readPartHeader(InputStream is, byte[] buffer) throws IOException {
		int len = 0;
		while (len < buffer.length) {
			int n = is.read(buffer, len, buffer.length - len);
			if (n == -1) {
				break;
			}
			len += n;
			// ISO-8859-1 maps every byte to one char, so the check works on arbitrary bytes. The
			// read stops at end of stream, a full buffer, or the first blank line, and may already
			// include file data.
			if (new String(buffer, 0, len, "ISO-8859-1").contains("\r\n\r\n")) {
				break;
			}
		}
		return len;
	}

	/**
	 * 文件上传
	 */
	final Response handleUpload(Request request) {
		RandomAccessFile raf = null;
		InputStream is = request.getInputStream();
		File file = null;
		int fileSize = 0;
		String fileName = null;

		// get HTTP head info: total length, boundary
		String contentType = request.getHeaders().get("content-type");
		// request headers content-type: multipart/form-data;
		// boundary=----WebKitFormBoundarygQryd7k7gTjjh2He
		try {
			// A missing or non-numeric content-length leaves total at 0. The count covers the
			// whole request body, part header and closing boundary included.
			fileSize = Integer.parseInt(request.getHeaders().get("content-length"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		UploadProgress uploadProgress = new UploadProgress();
		uploadProgress.total = fileSize;
		// From "multipart/form-data; boundary=----X", splitting on ";" and then "=" gives "----X".
		// Each boundary line in the body is "--" followed by it.
		String boundary = contentType.split(";")[1].split("=")[1];

		try {
			// read request datas ,begin with the part header, which ends with "\r\n\r\n"
			byte[] buffer = new byte[40960];
			int len = readPartHeader(is, buffer);
			// a string with form: "------Webkit....... \r\n
			// Content-Disposition......\r\n Content-Type..../r/n/r/n"
			String str = new String(buffer, 0, len);

			// find "\r\n\r\n", the end of the part header; the file data starts after it
			int filePos = 0;
			for (int i = 0; i < len; i++) {
				if (buffer[i] == '\r' && buffer[i + 1] == '\n' && buffer[i + 2] == '\r' && buffer[i + 3] == '\n') {
					filePos = i;
					break;
				}
			}

			// parse the file name from the part header
			String rqHeader = new String(buffer, 0, filePos);
			// The offset 10 skips `filename="`, and the -1 drops the closing quote. For example,
			// `filename="a.txt"` followed by CRLF yields "a.txt".
			int pos = rqHeader.indexOf("filename=") + 10;
			fileName = rqHeader.substring(pos, rqHeader.indexOf("\r\n", pos) - 1);

			uploads.put(fileName, uploadProgress);

			File target = new File(WifiDirs.getWifiDir(), fileName);
			// Rejects names that leave the Wi-Fi dir. The IOException path then returns "upload
			// fail"; file is still null, so nothing is deleted.
			if (!isInWifiDir(target)) {
				throw new IOException("invalid file name: " + fileName);
			}
			file = target;
			FileSizeUtil.prepareFile(file.getAbsolutePath());
			raf = new RandomAccessFile(file, "rw");
			// Writes whatever file bytes came in with the header read; the +4 skips the CRLF CRLF.
			raf.write(buffer, filePos + 4, len - filePos - 4);
			uploadProgress.uploaded += len - filePos - 4;

			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < len; i = i + 1) {
				stringBuffer.append((char) buffer[i]);
			}
			// The closing line "--" + boundary + "--\r\n" is boundary.length() + 6 chars, so only
			// that many trailing chars need comparing.
			boolean endBoundaryFound = stringBuffer.length() >= boundary.length() + 6
					&& stringBuffer.substring(stringBuffer.length() - boundary.length() - 6).equals("--" + boundary
							+ "--" + "\r\n");
			while (!endBoundaryFound) {
				int maxReadBytes = 1024 * 40;
				byte[] temBuf = new byte[maxReadBytes];
				int readLength = is.read(temBuf);
				if (readLength == -1) {
					break;
				}
				raf.write(temBuf, 0, readLength);
				uploadProgress.uploaded += readLength;

				if (stringBuffer.length() > boundary.length() + 6) {
					// Trims the window down to the last boundary.length() + 6 chars before
					// appending, so the closing line can still be found when it spans two reads.
					stringBuffer.delete(0, stringBuffer.length() - boundary.length() - 6);
				}
				for (int i = 0; i < readLength; i = i + 1) {
					stringBuffer.append((char) temBuf[i]);
				}
				endBoundaryFound = stringBuffer.length() >= boundary.length() + 6
						&& stringBuffer.substring(stringBuffer.length() - boundary.length() - 6).equals("--" + boundary
								+ "--" + "\r\n");
			}

			// cut the end boundary of data
			raf.setLength(raf.length() - boundary.length() - 8);
			// Registers the finished file; this runs only on success.
			FileHelper.scan(file.getAbsolutePath());
			return new Response(Status.OK, "text/html; charset=utf-8", "upload success");
		} catch (IOException e) {
			e.printStackTrace();
			// 删除出错文件
			if (file != null) {
				file.delete();
			}
		} finally {
			IoUtil.closeQuietly(raf);
			// Always clears the progress entry, whether the upload succeeded or failed.
			uploads.remove(fileName);
		}

		return new Response(Status.OK, "text/html; charset=utf-8", "upload fail");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		server = new WifiRequestHandler(this);
		try {
			// A failed start is only logged, and the service keeps running without a listening
			// server.
			server.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (server != null) {
			server.stop();
			// Setting the field to null after stopping keeps a second onDestroy from calling stop
			// again.
			server = null;
		}
	}
}
