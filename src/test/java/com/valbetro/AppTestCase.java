/*
 * Shared test base that drives the real activities under Robolectric against a server running in
 * the same JVM. The static block wraps System.out to capture the verification codes the server
 * prints. Unless valbetro.server is already set, it also starts the server on a free port and
 * stores its address in that property. Helpers drive screens by view id, and waitFor turns
 * asynchronous replies into a polling loop over the main looper; loginAs and register use it to
 * wait until Constants holds the expected user.
 */
package com.valbetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.model.UserInfo;
import com.valbetro.server.CmeServer;
import com.valbetro.ui.login.LoginActivity;
import com.valbetro.ui.login.RegisterActivity;

import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the stand-in server runs in this JVM on 127.0.0.1 (started once), and
 * HttpClientConfig points at it through the valbetro.server property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * A check that waitFor polls on the test thread between main-looper idles.
	 */
	public interface Condition {
		boolean met();
	}

	/** The last verification code the server "sent" to each phone, read from its output. */
	private static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();

	static {
		final Pattern sms = Pattern.compile("SMS to (\\d+): code (\\d+)");
		// Every println(String) passes through here first. A line such as "SMS to 12345: code 678"
		// stores 678 for 12345, then prints as usual with autoflush on.
		System.setOut(new PrintStream(System.out, true) {
			@Override
			public void println(String line) {
				Matcher m = sms.matcher(String.valueOf(line));
				if (m.find()) {
					// A later code for the same phone replaces the earlier one, so smsCode returns
					// the newest.
					SMS.put(m.group(1), m.group(2));
				}
				super.println(line);
			}
		});
		// An already set valbetro.server is left as is, and no server starts.
		if (System.getProperty("valbetro.server") == null) {
			CmeServer server;
			try {
				// Port 0 asks for any free port, so the address below is built from server.port()
				// rather than a fixed number.
				server = CmeServer.start(0);
			} catch (java.io.IOException e) {
				// A server that cannot start fails class initialisation, and with it every test
				// built on this base.
				throw new IllegalStateException(e);
			}
			System.setProperty("valbetro.server", "http://127.0.0.1:" + server.port());
		}
	}

	/** Idles the main looper until the condition holds (the network answers on other threads). */
	protected static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs the callbacks that other threads posted to the main looper, so the
			// condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// Checked only after the condition, so a condition that holds right at the
				// ten-second deadline still passes.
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
				// Only the newest toast counts: a matching toast followed by any other toast does
				// not end the wait.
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
		// Runs work posted by the click handler before returning. Replies from network threads
		// still need waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String smsCode(String phone) {
		return SMS.get(phone);
	}

	protected static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through LoginActivity, as a user would. */
	protected static UserInfo loginAs(String phone, String password) {
		// A new, fully set-up activity on every call. Its fields are filled by id and its button
		// is clicked, the same path a user's taps take.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		setText(activity, R.id.et_user_name, phone);
		setText(activity, R.id.et_passwd, password);
		click(activity, R.id.btn_login);
		return waitForUser(phone);
	}

	/** Registers a fresh account through RegisterActivity with the code the server sent; it ends logged in. */
	protected static UserInfo register(final String phone, String password) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		setText(activity, R.id.et_user_name, phone);
		click(activity, R.id.btn_get_verification_code);
		// The code arrives only through the server's printed output, caught by the System.out hook
		// in the static block.
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return smsCode(phone) != null;
			}
		});
		setText(activity, R.id.et_verification_code, smsCode(phone));
		setText(activity, R.id.et_passwd, password);
		setText(activity, R.id.et_passwd_confirmation, password);
		click(activity, R.id.btn_submit);
		return waitForUser(phone);
	}

	private static UserInfo waitForUser(final String phone) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// Matches on the stored login name, so a user already logged in under another
				// phone does not end the wait.
				return Constants.hasLogin() && phone.equals(Constants.getUserInfo().getUserUname());
			}
		});
		return Constants.getUserInfo();
	}
}
