/*
 * Sends HTTP requests on a new background thread per call and reports through the caller's
 * Handler. executeGet, executePost and both upload methods all go through execute, passing a Body
 * that builds the request bytes on the worker thread. execute rewrites the host with serverUrl,
 * sends the request, reads the reply and hands it to parse, which reads the JSON code field. The
 * Handler then receives what with the content text on success, TOKEN_ERROR or ERROR from
 * ErrorCode, or NET_ERROR for any exception; obj is always a Status.
 */
package com.telratia.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.telratia.R;
import com.telratia.beans.ErrorCode;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 异步请求网络, 结果以 Message{what, obj=Status} 发给调用者的 Handler
 */
public class HttpHelper {

	/** 网络或读取失败 */
	private static final int NET_ERROR = 404;

	/**
	 * Applied to both connect and read, so a stalled request fails after 10 s and is reported as
	 * NET_ERROR.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Separates the multipart fields in executeUpload and is repeated in the Content-Type header;
	 * it must not occur inside any part.
	 */
	private static final String BOUNDARY = "----TelratiaFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * 系统属性 telratia.server (如 http://127.0.0.1:8080) 不为空时, 用它替换 url 的协议和主机, 路径和参数不变
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("telratia.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// A url without a scheme is returned unchanged.
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		hostStart += 3;
		int pathStart = hostStart;
		while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
			pathStart++;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(pathStart);
	}

	public static void executePost(Handler h, int what, String url, final List<NameValuePair> params) {
		execute(h, what, url, "application/x-www-form-urlencoded; charset=UTF-8", new Body() {
			@Override
			public byte[] get() throws IOException {
				StringBuilder body = new StringBuilder();
				// Pairs are sent in list order. A null value yields name= with nothing after it,
				// and URLEncoder turns spaces into +.
				for (NameValuePair pair : params) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
					if (pair.getValue() != null) {
						body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
				}
				return body.toString().getBytes("UTF-8");
			}
		});
	}

	public static void executeGet(Handler h, int what, String url) {
		execute(h, what, url, null, null);
	}

	/**
	 * 上传头像: user_id, token 和图片 head_img
	 */
	public static void executeImageUpload(Handler h, int what, String url, Bitmap photo, File file, ImageView avatar,
			String token, String userId) {
		// fields holds name and value in turn, so user_id and token become two text parts ahead of
		// the image.
		executeUpload(h, what, url, new String[] { "user_id", userId, "token", token }, "head_img", photo, file);
	}

	/**
	 * 上传评价图片: order_id 和图片 img
	 */
	public static void executeAssessImageUpload(Handler h, int what, String url, Bitmap bm, File file, String orderId) {
		executeUpload(h, what, url, new String[] { "order_id", orderId }, "img", bm, file);
	}

	private static void executeUpload(Handler h, int what, String url, final String[] fields, final String fileField,
			final Bitmap bitmap, final File file) {
		execute(h, what, url, "multipart/form-data; boundary=" + BOUNDARY, new Body() {
			@Override
			public byte[] get() throws IOException {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// fields must have even length, since each step reads i and i+1; a null value is
				// sent as an empty part.
				for (int i = 0; i < fields.length; i += 2) {
					out.write(("--" + BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
							+ (fields[i + 1] == null ? "" : fields[i + 1]) + "\r\n").getBytes("UTF-8"));
				}
				// file is required even when bitmap is given, because its name fills filename.
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				if (bitmap != null) {
					// With a bitmap, the part is always a JPEG at quality 100; with a null bitmap,
					// the file bytes are copied as they are.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} else {
					out.write(readAll(new FileInputStream(file)));
				}
				// The closing delimiter is the boundary followed by --, which ends the multipart
				// body.
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				return out.toByteArray();
			}
		});
	}

	/** 请求体, 在后台线程中生成 */
	private interface Body {
		byte[] get() throws IOException;
	}

	/**
	 * 在后台线程中请求 (body 为空时 GET, 否则以 type 为 Content-Type 的 POST), 结果以 Message{what, obj=Status} 发给 h
	 */
	private static void execute(final Handler h, final int what, final String url, final String type, final Body body) {
		// Each request gets its own thread, so replies can arrive in any order and callers tell
		// them apart by what.
		new Thread() {
			@Override
			public void run() {
				Status status = new Status();
				int replyWhat;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setUseCaches(false);
					if (body != null) {
						// The body is built before anything is sent, so an IOException while
						// reading the image aborts the request as NET_ERROR.
						byte[] bytes = body.get();
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", type);
						OutputStream out = conn.getOutputStream();
						out.write(bytes);
						out.close();
					}
					// A response status of 400 or above makes getInputStream throw, so HTTP errors
					// also end as NET_ERROR.
					String reply = new String(readAll(conn.getInputStream()), "UTF-8");
					conn.disconnect();
					// A reply that is not JSON or has no code field throws inside parse and is
					// likewise caught as NET_ERROR.
					replyWhat = parse(reply, what, status);
				} catch (Exception e) {
					e.printStackTrace();
					replyWhat = NET_ERROR;
				}
				// The Status is sent even after a failure, so obj is never null; on NET_ERROR it
				// stays empty and errorDescRes is 0.
				h.sendMessage(h.obtainMessage(replyWhat, status));
			}
		}.start();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Closes the stream it was given, so callers must not reuse it.
		in.close();
		return out.toByteArray();
	}

	/**
	 * 按返回的 code 填 status, 返回要发给 Handler 的 what
	 */
	private static int parse(String json, int what, Status status) throws Exception {
		JSONObject obj = new JSONObject(json);
		String code = obj.getString("code");
		// REQUEST_SUCCESS is matched directly against the code text, while the int TOKEN_ERROR is
		// converted first. optString makes content "" when the key is absent.
		if (ErrorCode.REQUEST_SUCCESS.equals(code)) {
			status.setContent(obj.optString("content"));
			return what;
		}
		if (String.valueOf(ErrorCode.TOKEN_ERROR).equals(code)) {
			// Token failures get their own what and no error text, so handlers can tell them apart
			// from other errors.
			return ErrorCode.TOKEN_ERROR;
		}
		status.setErrorDescRes(errorDescRes(code));
		return ErrorCode.ERROR;
	}

	private static int errorDescRes(String code) {
		int value;
		try {
			value = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			// A non-numeric code falls to REQUEST_FAILED and so to the default message.
			value = ErrorCode.REQUEST_FAILED;
		}
		switch (value) {
		case ErrorCode.REQUEST_ERR:
			return R.string.request_err;
		case ErrorCode.REQUEST_NOT_ACCESS_AUTHORITY:
			return R.string.request_not_access_authority;
		case ErrorCode.REQUEST_PARAMS_WRONG:
			return R.string.requst_paramas_wrong;
		case ErrorCode.REQUEST_USER_OR_PSD_ERR:
			return R.string.request_user_or_psd_err;
		case ErrorCode.REQUEST_OPERATION_WRONG:
			return R.string.request_operation_wrong;
		case ErrorCode.REQUEST_USER_IS_EMPTY:
			return R.string.request_user_is_empty;
		default:
			return R.string.request_failed;
		}
	}
}
