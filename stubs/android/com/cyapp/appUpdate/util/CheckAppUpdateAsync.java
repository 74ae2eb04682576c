// Stand-in for the app-update library's CheckAppUpdateAsync: GETs the update XML at the url and
// compares its version code with the installed one. The XML it reads:
//   <update>
//     <versionCode>2</versionCode>
//     <url>http://host/path/app.apk</url>
//     <info>更新说明</info>
//   </update>
// The callback gets an AutoUpdateCheck, or null when the check failed; a cancelled check gets none.
package com.cyapp.appUpdate.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckAppUpdateAsync extends AsyncTask<Void, Void, AutoUpdateCheck> {

	private final String url;
	private final long versionCode;
	private final AsyncCallBack<AutoUpdateCheck> callBack;

	/** versionCode is the installed version's code. */
	public CheckAppUpdateAsync(Context context, String url, long versionCode, AsyncCallBack<AutoUpdateCheck> callBack) {
		this.url = url;
		this.versionCode = versionCode;
		this.callBack = callBack;
	}

	@Override
	protected AutoUpdateCheck doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				InputStream in = conn.getInputStream();
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				String code = null, updateUrl = null, info = null;
				for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type != XmlPullParser.START_TAG) {
						continue;
					}
					if ("versionCode".equals(parser.getName())) {
						code = parser.nextText().trim();
					} else if ("url".equals(parser.getName())) {
						updateUrl = parser.nextText().trim();
					} else if ("info".equals(parser.getName())) {
						info = parser.nextText().trim();
					}
				}
				return new AutoUpdateCheck(Long.parseLong(code) > versionCode, updateUrl, info);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// No answer, a bad document or a missing version code: the check failed.
			return null;
		}
	}

	@Override
	protected void onPostExecute(AutoUpdateCheck result) {
		callBack.onAsycnComplete(result);
	}
}
