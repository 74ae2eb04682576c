/*
 * Drives the medical representative's screens through Robolectric after logging in as a
 * representative whose user post must be 417. Rows are found by their visible text. Helpers search
 * view trees recursively, scroll a list until a row is laid out, and map a name or phone to an
 * adapter position through its UserInfo item. Follow and unfollow are driven by the detail
 * screen's button and checked through its label. Results from child screens are handed back with
 * receiveResult on the popped request. Many steps poll with waitFor because the list or label
 * changes only after the click has been handled.
 */
package com.valbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.valbetro.model.UserInfo;
import com.valbetro.ui.doctor.EditUserInfoActivity;
import com.valbetro.ui.main.MainActivity;
import com.valbetro.ui.plugin.ChangePasswordActivity;
import com.valbetro.ui.projectLeader.RepresentativeInfo2Activity;
import com.valbetro.ui.representative.AddDoctorActivity;
import com.valbetro.ui.representative.DoctorInfoActivity;
import com.valbetro.ui.representative.NewDoctorActivity;
import com.valbetro.ui.representative.RepressentativeActivity;
import com.valbetro.ui.representative.SearchDoctorActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The medical representative's jobs, as 陈刚 (13800000004, doctor 孙丽 13800000031). */
public class RepresentativeJobsTest extends AppTestCase {

	@Before
	public void login() {
		// Runs before every test, so all of them start logged in with post 417.
		assertEquals(417, loginAs("13800000004", "123456").getUserPost());
	}

	@Test
	public void homeListsDoctorsAndOpensItsScreens() {
		// A stale user name is saved first, so the wait below can prove that the home screen
		// replaces the stored user info with fresh data.
		UserInfo stale = new UserInfo(Constants.getUserInfo());
		stale.setUserName("旧名");
		Constants.saveUserInfo(stale);
		RepressentativeActivity home = Robolectric.buildActivity(RepressentativeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.list_view);
		waitForRow(list, "孙丽");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return "陈刚".equals(Constants.getUserInfo().getUserName());
			}
		});
		// The list holds only this user's doctors, so this name has no position in it.
		assertEquals(-1, position(list, "刘洋"));

		// This row is an entry that opens NewDoctorActivity, not a doctor.
		row(list, "新的医生").performClick();
		assertStarted(home, NewDoctorActivity.class);
		click(home, R.id.btn_right);
		assertStarted(home, AddDoctorActivity.class);
		click(home, R.id.btn_user);
		// The user button and the menu key both open the same sheet. clickText climbs from the
		// label to its clickable item.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改个人信息");
		assertStarted(home, EditUserInfoActivity.class);
		home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改密码");
		assertStarted(home, ChangePasswordActivity.class);
		click(home, R.id.btn_user);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
		assertStarted(home, MainActivity.class);
		assertTrue(home.isFinishing());
		assertFalse(Constants.hasLogin());
	}

	@Test
	public void doctorDetailsFollowUnfollowAndHomeDropsUnfollowed() {
		// Following turns the button to its unfollow label. Unfollowing sets a final label and
		// disables the button, so the doctor can't be followed again from that screen.
		NewDoctorActivity fresh = Robolectric.buildActivity(NewDoctorActivity.class).setup().get();
		clickRow((ListView) fresh.findViewById(R.id.list_view), "周婷");
		Activity info = open(shadowOf(fresh).getNextStartedActivity());
		assertEquals("周婷", text(info, R.id.tv_username));
		assertEquals("复旦大学附属中山医院", text(info, R.id.tv_hospital));
		assertEquals("关注", text(info, R.id.btn_add));
		tap(info, "取消关注");
		tap(info, "已取消关注");
		assertFalse(info.findViewById(R.id.btn_add).isEnabled());

		RepressentativeActivity home = Robolectric.buildActivity(RepressentativeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.list_view);
		clickRow(list, "孙丽");
		// The request is popped and kept so the detail screen's result can be fed back. That
		// result removes the unfollowed doctor from the home list without a refresh.
		Intent request = shadowOf(home).getNextStartedActivity();
		info = open(request);
		assertEquals("孙丽", text(info, R.id.tv_username));
		assertEquals("取消关注", text(info, R.id.btn_add));
		tap(info, "已取消关注");
		Intent result = shadowOf(info).getResultIntent();
		shadowOf(home).receiveResult(request, shadowOf(info).getResultCode(), result);
		waitForGone(list, "孙丽");

		// The result's obj extra carries the doctor and reopens its detail screen with the follow
		// label. Following again and refreshing puts the doctor back in the list.
		info = open(DoctorInfoActivity.newIntent(home, (UserInfo) result.getSerializableExtra("obj")));
		assertEquals("关注", text(info, R.id.btn_add));
		tap(info, "取消关注");
		((PullRefreshListView) list).triggerRefresh(true);
		waitForRow(list, "孙丽");
	}

	@Test
	public void newDoctorsAddButtonFollowsAndHides() {
		NewDoctorActivity fresh = Robolectric.buildActivity(NewDoctorActivity.class).setup().get();
		ListView list = (ListView) fresh.findViewById(R.id.list_view);
		waitForRow(list, "周婷");
		waitForRow(list, "徐静");
		// A doctor who is already followed does not appear in the new-doctor list.
		assertEquals(-1, position(list, "孙丽"));
		final View add = waitForRow(list, "吴昊").findViewById(R.id.tv_add);
		assertEquals(View.VISIBLE, add.getVisibility());
		// The row's add control follows the doctor and becomes INVISIBLE. Unfollowing from the
		// detail screen and returning the result makes it VISIBLE again.
		add.performClick();
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return add.getVisibility() == View.INVISIBLE;
			}
		});

		clickRow(list, "吴昊");
		Intent request = shadowOf(fresh).getNextStartedActivity();
		Activity info = open(request);
		assertEquals("取消关注", text(info, R.id.btn_add));
		tap(info, "已取消关注");
		shadowOf(fresh).receiveResult(request, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return add.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void searchByNameOrPhone() {
		SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.list_view);
		// An empty key gives a toast. A phone matches by phone and a name by name. A name with no
		// match gives a no-result toast and empties the list.
		search(search, "");
		waitForToast("请输入搜索内容");
		search(search, "13800000022");
		waitForRow(list, "吴昊");
		search(search, "孙丽");
		clickRow(list, "孙丽");
		// Once the name search has shown its row, the earlier phone result is gone, so each search
		// replaces the list rather than adding to it.
		assertEquals(-1, position(list, "吴昊"));
		Activity info = open(shadowOf(search).getNextStartedActivity());
		assertEquals("孙丽", text(info, R.id.tv_username));
		assertEquals("取消关注", text(info, R.id.btn_add));
		search(search, "刘洋");
		waitForToast("无搜索结果");
		waitForGone(list, "孙丽");
	}

	@Test
	public void addDoctorByPhoneBecomesApplicant() {
		RepressentativeActivity home = Robolectric.buildActivity(RepressentativeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.list_view);
		waitForRow(list, "孙丽");
		click(home, R.id.btn_right);
		Intent request = shadowOf(home).getNextStartedActivity();
		Activity add = Robolectric.buildActivity(AddDoctorActivity.class, request).setup().get();
		assertEquals("添加医生", text(add, R.id.tv_nav_title));
		// Phone checks run in this order: empty, format (a seven-digit number here), already
		// added, then success.
		click(add, R.id.btn_submit);
		waitForToast("请输入手机号");
		setText(add, R.id.et_phone, "1394000");
		click(add, R.id.btn_submit);
		waitForToast("手机号格式错误");
		setText(add, R.id.et_phone, "13800000001");
		click(add, R.id.btn_submit);
		waitForToast("该手机号已被添加");
		setText(add, R.id.et_phone, "13940000001");
		click(add, R.id.btn_submit);
		waitForToast("添加成功!");
		assertTrue(add.isFinishing());
		shadowOf(home).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitForRow(list, "13940000001");
		// Pins where the added phone appears: ListView position 2, as getPositionForView reports
		// it.
		assertEquals(2, list.getPositionForView(row(list, "13940000001")));

		// The leader's page for this representative, opened by user id, also shows the new
		// applicant.
		Activity leader = Robolectric.buildActivity(RepresentativeInfo2Activity.class,
				RepresentativeInfo2Activity.newIntent(home, Constants.getUserInfo().getUserId())).setup().get();
		waitForText(leader.getWindow().getDecorView(), "13940000001");

		clickRow(list, "13940000001");
		request = shadowOf(home).getNextStartedActivity();
		Activity info = open(request);
		// Unfollowing and returning the result takes the added phone back off the list.
		tap(info, "已取消关注");
		shadowOf(home).receiveResult(request, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		waitForGone(list, "13940000001");
	}

	private static Activity open(Intent intent) {
		// Asserts the target class before building it, so a wrong start fails here instead of
		// opening the wrong screen.
		assertEquals(DoctorInfoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DoctorInfoActivity.class, intent).setup().get();
	}

	/** Taps the follow button and waits for the text it turns to. */
	private static void tap(Activity info, final String after) {
		// The cast to TextView works whether btn_add is a Button or a plain TextView, since Button
		// extends TextView.
		final TextView button = (TextView) info.findViewById(R.id.btn_add);
		button.performClick();
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return after.equals(button.getText().toString());
			}
		});
	}

	private static void search(SearchDoctorActivity activity, String key) {
		// Sets the key and fires the search IME action directly, as the keyboard's search key
		// would, with no typing events.
		EditText field = (EditText) activity.findViewById(R.id.et_search);
		field.setText(key);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void assertStarted(Activity from, Class<?> type) {
		// Pops the intent, so checks made one after another each see the next start in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	private static TextView find(View view, String text) {
		// Depth-first search that returns the first TextView whose whole text equals the string. A
		// partial match doesn't count, and null means none in the subtree.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the nearest clickable view holding this text. */
	private static void clickText(View root, String text) {
		// Climbs from the matched text to the first ancestor with a click listener, because labels
		// sit inside clickable containers. It then idles the main looper so work posted by the
		// click runs.
		View view = find(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForText(final View root, final String text) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// Searches the whole view tree on each poll, so text that appears anywhere under
				// root ends the wait.
				return find(root, text) != null;
			}
		});
	}

	private static View row(ListView list, String text) {
		// Only attached child views are searched, meaning rows laid out right now. A row scrolled
		// away returns null even if the adapter still holds it.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits for the row, scrolling to it: other tests' new doctors may push it below the screen. */
	private static View waitForRow(final ListView list, final String text) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// When the item is in the adapter but has no view, each poll scrolls to it with
				// setSelection. It then idles the looper for 100 ms so layout can place the row.
				if (row(list, text) == null && position(list, text) >= 0) {
					list.setSelection(position(list, text));
					ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				}
				return row(list, text) != null;
			}
		});
		return row(list, text);
	}

	/** The list position of the doctor with that name or phone, on screen or not; -1 when not listed. */
	private static int position(ListView list, String text) {
		// Uses the ListView's own adapter, so positions match what setSelection expects, and items
		// that aren't a UserInfo are skipped. Matching either name field lets a doctor added only
		// by phone be found.
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			Object item = list.getAdapter().getItem(p);
			if (item instanceof UserInfo && (text.equals(((UserInfo) item).getUserName())
					|| text.equals(((UserInfo) item).getUserUname()))) {
				return p;
			}
		}
		return -1;
	}

	private static void waitForGone(final ListView list, final String text) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// Ends when the doctor is no longer in the adapter at all, not merely off screen.
				return position(list, text) < 0;
			}
		});
	}

	private static void clickRow(ListView list, String text) {
		View row = waitForRow(list, text);
		// The position comes from the row view, so the click hits the row that was found. The item
		// id is passed along for listeners that read it.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
