// Stand-in for the app-update library's UpdateActivity: shows the new version's text and a button
// that downloads the file at the url into the given folder, then tells the result in a toast.
package com.cyapp.appUpdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateActivity extends Activity {

	private static final String EXTRA_DIR = "dir";
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_INFO = "info";

	public static Intent newIntent(Context context, String dir, String url, String info) {
		Intent intent = new Intent(context, UpdateActivity.class);
		intent.putExtra(EXTRA_DIR, dir);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_INFO, info);
		return intent;
	}

	private Button mDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setText("发现新版本");
		layout.addView(title);
		TextView info = new TextView(this);
		info.setPadding(0, pad, 0, pad);
		info.setText(getIntent().getStringExtra(EXTRA_INFO));
		layout.addView(info);
		mDownload = new Button(this);
		mDownload.setText("立即下载");
		mDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
		layout.addView(mDownload);
		setContentView(layout);
	}

	private void download() {
		mDownload.setEnabled(false);
		mDownload.setText("正在下载…");
		final String url = getIntent().getStringExtra(EXTRA_URL);
		String name = Uri.parse(url).getLastPathSegment();
		final File file = new File(getIntent().getStringExtra(EXTRA_DIR), name == null ? "update.apk" : name);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = save(url, file);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), ok ? "下载完成：" + file.getPath() : "下载失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
						mDownload.setEnabled(true);
						mDownload.setText("立即下载");
					}
				});
			}
		}).start();
	}

	/** Saves the body at url into file; a failed download leaves no file. */
	private static boolean save(String url, File file) {
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			file.delete();
			return false;
		}
	}
}
