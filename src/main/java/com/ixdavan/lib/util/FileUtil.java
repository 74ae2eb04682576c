/*
 * Reads and writes whole text files by name in the app's private files directory, always as UTF-8.
 * Failures are logged through LogUtil and swallowed, so a failed write gives no signal and a
 * failed read shows up only as null.
 */
package com.ixdavan.lib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有目录（Context.getFilesDir）下的文本文件读写，UTF-8
 */
public class FileUtil {

	/**
	 * 写入（覆盖）文件
	 */
	public static void writeFile(Context context, String name, String text) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing content rather than appending to it.
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.w(e);
		} finally {
			close(out);
		}
	}

	/**
	 * 读取文件，文件不存在或读取失败时返回 null
	 */
	public static String readFile(Context context, String name) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies in 4 KB chunks until read returns -1, then decodes all the bytes at once, so
			// a multi-byte character split across two chunks still decodes intact.
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			LogUtil.w(e);
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
