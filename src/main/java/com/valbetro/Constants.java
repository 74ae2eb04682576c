/*
 * Holds app-wide values and shared state read through static members: storage folder paths, screen
 * size and the logged-in user. Loading the class runs the static block, which builds the folder
 * paths (which needs the app context) and creates the folders. initValue must run with a Context
 * before screenWidth or screenHeight are read. The user record is kept as JSON in a private file,
 * and sUserInfo is reloaded from that file after every save or logout, so memory follows what the
 * file holds.
 */
package com.valbetro;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valbetro.model.UserInfo;
import com.google.gson.Gson;
import com.ixdavan.lib.util.FileUtil;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.io.File;

public class Constants {

	private static final String TAG = Constants.class.getSimpleName();

	public static final int LOAD_COUNT = 50;

	public static class Directorys {
		public static String SDCARD = Environment.getExternalStorageDirectory().toString();

		/**
		 * Computed when Directorys is first loaded, so App.getAppContext() must already return a
		 * context by then or class initialization throws.
		 */
		public static final String ROOT = SDCARD + File.separator + App.getAppContext().getString(R.string.app_name_directory_name) + File.separator;

		public static final String TEMP = ROOT + "temp" + File.separator;

		public static final String CACHE = ROOT + "cache" + File.separator;

		public static final String DOWNLOAD = ROOT + "download" + File.separator;

	}

	public class FileName {

		public static final String USER_INFO = "user_info";

	}

	/** 用户身份——医药代表 417 */
	public static final int USER_TYPE_REPRESENTATIVE = 417;
	/** 用户身份——项目负责人 418 */
	public static final int USER_TYPE_PROJECT_LEADER = 418;

	public static final int BASE_SCREEN_WIDTH = 540;
	public static final int BASE_SCREEN_HEIGHT = 960;

	public static int screenWidth;
	public static int screenHeight;

	public static void initValue(Context context) {
		initScreenSize(context);
		initUserInfo();
	}

	private static void initScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Each dimension falls back on its own: a reading of 0 x 1920 becomes 540 x 1920.
		if (screenWidth == 0) {
			screenWidth = BASE_SCREEN_WIDTH;
		}
		if (screenHeight == 0) {
			screenHeight = BASE_SCREEN_HEIGHT;
		}
		LogUtil.d("screenWidth = " + screenWidth);
		LogUtil.d("screenHeight = " + screenHeight);
	}

	private static UserInfo sUserInfo;

	/**
	 * Serialization or write errors are only logged; the reload afterwards reads whatever the file
	 * holds, so sUserInfo reflects the file rather than the argument.
	 */
	public static void saveUserInfo(UserInfo userInfo) {
		try {
			FileUtil.writeFile(App.getAppContext(), FileName.USER_INFO, new Gson().toJson(userInfo));
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		initUserInfo();
	}

	/**
	 * Overwrites the record with empty text and reloads; an empty read sets sUserInfo to null, so
	 * hasLogin then returns false.
	 */
	public static void logout() {
		FileUtil.writeFile(App.getAppContext(), FileName.USER_INFO, "");
		initUserInfo();
	}

	public static UserInfo getUserInfo() {
		return sUserInfo;
	}

	public static boolean hasLogin() {
		boolean hasLogin = false;
		if (sUserInfo != null) {
			if (!TextUtils.isEmpty(sUserInfo.getUserId())) {
				hasLogin = true;
			}
		}
		return hasLogin;
	}

	private static void initUserInfo() {
		String userInfoText = FileUtil.readFile(App.getAppContext(), FileName.USER_INFO);
		if (!TextUtils.isEmpty(userInfoText)) {
			try {
				sUserInfo = new Gson().fromJson(userInfoText, UserInfo.class);
				// A parse error or an exception from checkResponse counts as no saved user: it is
				// logged and sUserInfo is cleared.
				ResponseUtil.checkResponse(sUserInfo, userInfoText);
			} catch (Exception e) {
				LogUtil.e(TAG, e);
				sUserInfo = null;
			}
		} else {
			sUserInfo = null;
		}
	}

	static {
		makeDirectories();
	}

	public static void makeDirectories() {
		makeDirectory(Directorys.TEMP);
		makeDirectory(Directorys.CACHE);
		makeDirectory(Directorys.DOWNLOAD);
	}

	/**
	 * 创建目录（含上级目录）
	 * 
	 * @param dir
	 */
	private static void makeDirectory(String dir) {
		try {
			new File(dir).mkdirs();
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

}
