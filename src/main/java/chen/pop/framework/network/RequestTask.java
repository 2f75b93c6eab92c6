/*
 * Runs one HTTP call in the background and picks the request shape from the execute arguments. A
 * TypeToken second means GET, form POST or JSON POST, depending on the third argument. A Map
 * second means multipart text fields plus files, and anything else means a single-file upload.
 * doInBackground builds the body with form or multipart, sends it through request, and converts
 * the reply with parse. Any exception, including a non-2xx status, is stored in result[0] rather
 * than thrown.
 */
package chen.pop.framework.network;

import chen.pop.framework.Task;
import chen.pop.framework.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求任务，execute的参数形式：
 * 1. (url, TypeToken) GET
 * 2. (url, TypeToken, json, 缓存key) POST json
 * 3. (url, TypeToken, HashMap) POST 表单
 * 4. (url, HashMap, List<String> 图片路径, TypeToken, 缓存key) multipart
 * 5. (url, 图片路径, TypeToken, "", "", "") 单个文件上传
 * 结果result[0]：解析后的对象，String类型为原始文本；失败时为Exception
 */
public class RequestTask extends Task<Object, Object[]> {

	private static final String CHARSET = "UTF-8";

	/**
	 * Fixed once per class load, so every multipart request in the process shares it; the header
	 * and the part delimiters must use this same value.
	 */
	private static final String BOUNDARY = "----chenpop" + System.currentTimeMillis();

	public RequestTask(TaskListener listener) {
		super(listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object[] doInBackground(Object... params) {
		Object[] result = new Object[1];
		try {
			String url = (String) params[0];
			Type type;
			String body;
			if (params[1] instanceof TypeToken) {
				type = ((TypeToken<?>) params[1]).getType();
				// Exactly two arguments means no body, so request receives null data and stays a
				// GET.
				if (params.length == 2) {// GET
					body = request(url, null, null);
				} else if (params[2] instanceof Map) {// 表单
					body = request(url, "application/x-www-form-urlencoded; charset=utf-8",
							form((Map<String, String>) params[2]));
				} else {// json
					// A third argument that is not a Map is cast to String; a different type fails
					// the cast and ends up in result[0].
					body = request(url, "application/json; charset=utf-8",
							((String) params[2]).getBytes(CHARSET));
				}
			} else if (params[1] instanceof Map) {// 文本字段+图片
				// In this shape the TypeToken sits fourth, after the field map and the list of
				// file paths.
				type = ((TypeToken<?>) params[3]).getType();
				body = request(url, "multipart/form-data; boundary=" + BOUNDARY,
						multipart((Map<String, String>) params[1], (List<String>) params[2]));
			} else {// 单个文件
				// Here the second argument is one file path and the TypeToken is third; the path
				// is wrapped in a one-item list and sent with no text fields, so it goes out as
				// part file0.
				type = ((TypeToken<?>) params[2]).getType();
				List<String> files = new ArrayList<String>();
				files.add((String) params[1]);
				body = request(url, "multipart/form-data; boundary=" + BOUNDARY, multipart(null, files));
			}
			result[0] = parse(body, type);
		} catch (Exception e) {
			e.printStackTrace();
			result[0] = e;
		}
		return result;
	}

	private Object parse(String body, Type type) {
		if (type == String.class) {
			return body;
		}
		// An empty body, or one that trims to null, yields null without reaching Gson, and
		// checkTaskResult then reports it as a failure.
		if (body.length() == 0 || body.trim().equals("null")) {
			return null;
		}
		return JsonUtil.getGsonInstance().fromJson(body, type);
	}

	/**
	 * data为空时GET，否则POST
	 */
	private String request(String url, String contentType, byte[] data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (data != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
		}
		int code = conn.getResponseCode();
		// Only 2xx counts as success: a 404, for example, becomes IOException "HTTP 404 " plus the
		// url, and the error body is never read.
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		InputStream in = conn.getInputStream();
		try {
			return new String(readAll(in), CHARSET);
		} finally {
			in.close();
		}
	}

	private byte[] form(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// An ampersand goes before every pair but the first, so {a=1, b=x y} gives a=1&b=x+y
			// in the map's iteration order; null values become empty.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
			sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
		}
		return sb.toString().getBytes(CHARSET);
	}

	private byte[] multipart(Map<String, String> params, List<String> files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=utf-8\r\n\r\n").getBytes(CHARSET));
				out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes(CHARSET));
				out.write("\r\n".getBytes(CHARSET));
			}
		}
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				File file = new File(files.get(i));
				// Files are named file0, file1 and so on by list index, each labelled image/jpeg
				// and read fully into memory.
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes(CHARSET));
				InputStream in = new FileInputStream(file);
				try {
					out.write(readAll(in));
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(CHARSET));
			}
		}
		// The closing delimiter with two trailing dashes marks the end of the body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
		return out.toByteArray();
	}

	private byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
