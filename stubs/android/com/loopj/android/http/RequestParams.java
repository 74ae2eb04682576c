// Stand-in for android-async-http's RequestParams: string and file values of a request, sent
// form-encoded (or as a query string), or as multipart/form-data once a file is put.
package com.loopj.android.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> strings = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	/** A null value (e.g. a guest's user id) is left out of the request. */
	public void put(String key, String value) {
		if (value != null) {
			strings.put(key, value);
		}
	}

	/** The file is read when the request is sent; it must exist now. */
	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		files.put(key, file);
	}

	boolean hasFiles() {
		return !files.isEmpty();
	}

	/** The string values, UTF-8 url-encoded: a=1&b=2. */
	String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : strings.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** Writes every value as a multipart/form-data body with the given boundary. */
	void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Map.Entry<String, String> e : strings.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	/** For logging: the string values, then each file as key=FILE(path). */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(encode());
		for (Map.Entry<String, File> e : files.entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append("=FILE(").append(e.getValue().getPath()).append(')');
		}
		return sb.toString();
	}
}
