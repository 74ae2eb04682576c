package com.valbetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valbetro.model.UserInfo;
import com.valbetro.server.CmeServer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the stand-in server runs in this JVM on 127.0.0.1 (started once), and
 * HttpClientConfig points at it through the valbetro.server property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	public interface Condition {
		boolean met();
	}

	static {
		if (System.getProperty("valbetro.server") == null) {
			CmeServer server;
			try {
				server = CmeServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("valbetro.server", "http://127.0.0.1:" + server.port());
		}
	}

	/** Idles the main looper until the condition holds (the network answers on other threads). */
	protected static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a toast with this text shows. */
	protected static void waitForToast(final String text) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the app's own storage, as LoginFragment does after a successful login. */
	protected static void storeUser(UserInfo user) {
		Constants.saveUserInfo(user);
	}
}
