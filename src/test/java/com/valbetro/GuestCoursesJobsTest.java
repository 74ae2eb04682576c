/*
 * Covers what a guest sees of the courses under Robolectric: the main list's paging and
 * pull-to-refresh, the type filter popup, search, course details with the study URL, the double
 * Back exit, and the library tab of a user tied to a product. Lists are reached through their
 * HeaderViewListAdapter, and courses unwraps it to the CoursewareAdapter so counts and items leave
 * out the header. waitForRows waits for an exact count of loaded courses, so each step is checked
 * against a precise page size.
 */
package com.valbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.valbetro.adapter.CoursewareAdapter;
import com.valbetro.base.PopListMenu;
import com.valbetro.model.Courseware;
import com.valbetro.model.ChooseType;
import com.valbetro.ui.doctor.DoctorMainActivity;
import com.valbetro.ui.doctor.WebActivity;
import com.valbetro.ui.main.CoursewareInfoActivity;
import com.valbetro.ui.main.CoursewareSearchActivity;
import com.valbetro.ui.main.MainActivity;
import com.ixdavan.lib.ui.widget.FragmentTabHost;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A guest's course screens: the course list, its type filter, search and details, Back to exit, the product's courses. */
public class GuestCoursesJobsTest extends AppTestCase {

	@Test
	public void guestCourseListPagesAndRefreshes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.list_view);
		// The first page holds 50 courses.
		waitForRows(list, 50);
		assertEquals("高血压的规范化管理（一）", courses(list).getItem(0).getCourseName());
		// Selecting past the last course scrolls to the end, which loads the next page; 10 more
		// arrive, giving 60, and item 50 has id 51.
		list.setSelection(courses(list).getCount());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		waitForRows(list, 60);
		assertEquals("51", courses(list).getItem(50).getId());

		list.setSelection(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Pulling down from the top reloads the first page, replacing the 60 rows with 50 starting
		// at id 1.
		pullDown(list);
		waitForRows(list, 50);
		assertEquals("1", courses(list).getItem(0).getId());
	}

	@Test
	public void typeMenuFiltersTheListByTheTickedTypes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.list_view);
		waitForRows(list, 50);
		click(main, R.id.iv_right);
		View menu = popupWith(main, R.id.btn_search);
		final ListView types = (ListView) menu.findViewById(R.id.list_view);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// The type list is ready once all 7 entries are in.
				return types.getAdapter().getCount() == 7;
			}
		});
		assertEquals("心血管内科学", ((ChooseType) types.getItemAtPosition(1)).getDictValue());
		// Positions 1 and 2 are ticked; searching must leave 24 courses, all of types 701 or 702.
		types.performItemClick(null, 1, 0);
		types.performItemClick(null, 2, 0);
		menu.findViewById(R.id.btn_search).performClick();
		waitForRows(list, 24);
		for (int i = 0; i < 24; i++) {
			int type = courses(list).getItem(i).getCourseTypeId();
			assertTrue(type == 701 || type == 702);
		}

		// A new menu shown with two ids, then shown again with the ids it reports, must still
		// report the same two.
		PopListMenu reopened = new PopListMenu(main);
		reopened.showAsDropDown(main.findViewById(R.id.iv_right), Arrays.asList("701", "702"));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		reopened.showAsDropDown(main.findViewById(R.id.iv_right), reopened.getSeleId());
		assertEquals(Arrays.asList("701", "702"), reopened.getSeleId());
	}

	@Test
	public void searchListsMatchesOrSaysWhy() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tv_search);
		Activity search = Robolectric.buildActivity(CoursewareSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		EditText key = (EditText) search.findViewById(R.id.et_search);
		ListView list = (ListView) search.findViewById(R.id.list_view);
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty key is refused at once, with no request.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		key.setText("高血压");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows(list, 3);
		assertEquals("高血压的规范化管理（三）", courses(list).getItem(2).getCourseName());
		key.setText("白内障");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search with no matches shows a toast and empties the list.
		waitForToast("无搜索结果");
		assertEquals(0, courses(list).getCount());
	}

	@Test
	public void courseDetailsStudyOpensTheStudyPageOfCourseAndUser() {
		String userId = loginAs("13800000021", "123456").getUserId();
		DoctorMainActivity home = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.list_view);
		waitForRows(list, 50);
		// The list has one header row before the courses, so position 2 is the second course, id
		// 2, as the URL's courseId shows.
		list.performItemClick(null, 2, 0);
		Activity info = Robolectric.buildActivity(CoursewareInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("2型糖尿病的胰岛素治疗（一）", text(info, R.id.tv_title));
		click(info, R.id.btn_course_of_study);
		Activity web = Robolectric.buildActivity(WebActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		WebView page = (WebView) web.findViewById(R.id.web_view);
		// The study page URL carries the course id and the logged-in user's id.
		assertEquals(System.getProperty("valbetro.server") + "/ccmeupload/appViewStudyCourseJSON.do?courseId=2&user=" + userId,
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void backOnceWarnsAndTwiceExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first Back only warns; the second within the same run closes the screen.
		pressBack(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void courseLibraryOfAUserWithAPidShowsOnlyTheProductCourses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The login happens after main is built, and this user's pid is "2".
		assertEquals("2", loginAs("13800000001", "123456").getUserPid());
		click(main, R.id.v_login);
		click(main, R.id.v_library);
		assertEquals(2, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		// The library tab's fragment is found by the tag "2" and its list read from its own view.
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.list_view);
		waitForRows(list, 20);
		// Every course in the library belongs to project 3.
		for (Courseware course : courses(list).getData()) {
			assertEquals(3, course.getProjectId());
		}
	}

	private static void pressBack(Activity activity) {
		// A key press is a DOWN followed by an UP, and both are sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Drags the list down from its top and lets go; the header comes out at a third of the drag. */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t; the drag starts at y 20 and moves in 40-pixel steps
		// from 60 to 660, 16 moves, for a drag of 640 pixels.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 660; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Releasing at 700 ms after the touch-down ends the drag where the last move left it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 660, 0));
	}

	/** The content of the popup window that holds this view. */
	private static View popupWith(Activity activity, int id) {
		// The shadow window manager lists the views added to windows, which includes popup
		// content.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			// The first window view containing the id is taken as the popup.
			if (view.findViewById(id) != null) {
				return view;
			}
		}
		throw new AssertionError("no popup shown");
	}

	private static void waitForRows(final ListView list, final int rows) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// Only an exact match counts, so a load that overshoots the count never satisfies
				// it.
				return courses(list).getCount() == rows;
			}
		});
	}

	private static CoursewareAdapter courses(ListView list) {
		// The cast fails if the list's adapter is not wrapped in a HeaderViewListAdapter.
		return (CoursewareAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
