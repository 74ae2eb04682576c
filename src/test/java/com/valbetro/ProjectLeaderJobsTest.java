/*
 * Drives the project leader's home screen, and the screens it opens, through Robolectric, and
 * checks what list rows, toasts, dialogs and started intents show. Every test starts with
 * openHome, which logs in as a leader, builds the home activity and waits for its summary line, so
 * later reads see loaded data. Child screens are built from the intent the home started.
 * returnResult feeds a child's result back by hand, because each activity here is built on its
 * own. Rows are read through the wrapped adapter because the list has a header, so an adapter
 * index is one less than its ListView position.
 */
package com.valbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.model.UserInfo;
import com.valbetro.ui.doctor.EditUserInfoActivity;
import com.valbetro.ui.main.MainActivity;
import com.valbetro.ui.plugin.ChangePasswordActivity;
import com.valbetro.ui.projectLeader.AddRepresentativeActivity;
import com.valbetro.ui.projectLeader.EditRepresentativeInfoActivity;
import com.valbetro.ui.projectLeader.ProjectLeaderActivity;
import com.valbetro.ui.projectLeader.RepresentativeInfo2Activity;
import com.valbetro.ui.projectLeader.RepresentativeInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The project leader's screens (13800000003), against the stand-in server; own representatives 1395000xxxx. */
public class ProjectLeaderJobsTest extends AppTestCase {

	@Test
	public void homeListsRepresentativesWithServerCounts() {
		ProjectLeaderActivity home = openHome();
		// Cells are matched by row index. The index found for one name is reused to read the
		// address and hospital cells of that same row.
		List<String> names = column(list(home), R.id.tv_name);
		assertTrue(names.toString(), names.contains("王强") && names.contains("陈刚"));
		int wang = names.indexOf("王强");
		assertEquals("地区：北京市", column(list(home), R.id.tv_address).get(wang));
		assertEquals("医院：北京协和医院、北京大学第一医院", column(list(home), R.id.tv_hospital).get(wang));
		// The summary line is one formatted text built from counts, so it is compared whole.
		assertEquals("设定医生:5 已学习医生:3", text(home, R.id.tv_info));
	}

	@Test
	public void addEditAndDeleteRepresentative() {
		// Add, edit and delete run in this order on row 0. This relies on the newly added phone
		// being first in the list, both before and after a refresh.
		final ProjectLeaderActivity home = openHome();
		AddRepresentativeActivity add = startFrom(home, R.id.btn_right, AddRepresentativeActivity.class);
		// An empty phone fails before any request, so its toast is read at once. The duplicate and
		// success cases need a reply, so they use waitForToast.
		click(add, R.id.btn_submit);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		setText(add, R.id.et_phone, "13800000004");
		click(add, R.id.btn_submit);
		waitForToast("该手机号已被添加");
		// A rejected duplicate keeps the add screen open. Only a successful add finishes it.
		assertFalse(add.isFinishing());
		setText(add, R.id.et_phone, "13950000001");
		click(add, R.id.btn_submit);
		waitForToast("添加成功!");
		assertTrue(add.isFinishing());
		returnResult(home, add);
		// Before any refresh, row 0 already shows the number handed back in the result.
		assertEquals("13950000001", column(list(home), R.id.tv_name).get(0));
		// Refreshing and checking again confirms that the reloaded page also lists the new number
		// first, not only the locally inserted row.
		refresh(home);
		assertEquals("13950000001", column(list(home), R.id.tv_name).get(0));

		// A long press opens an item dialog. Item 0 starts the edit screen and item 1 deletes the
		// row.
		longPress(home, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		EditRepresentativeInfoActivity edit = started(home, EditRepresentativeInfoActivity.class);
		assertEquals("13950000001", text(edit, R.id.tv_nav_title));
		// Save checks the area field before the hospital field, so each empty field gives its own
		// toast in that order.
		click(edit, R.id.btn_save);
		assertEquals("请输入地区名称", ShadowToast.getTextOfLatestToast());
		setText(edit, R.id.et_diqu, "江苏省");
		click(edit, R.id.btn_save);
		assertEquals("请输入医药名称", ShadowToast.getTextOfLatestToast());
		setText(edit, R.id.et_yiyuan, "南京鼓楼医院");
		click(edit, R.id.btn_save);
		waitForToast("用户信息修改成功");
		// After the result is returned, row 0 shows the edited area and hospital before any
		// reload.
		returnResult(home, edit);
		assertEquals("地区：江苏省", column(list(home), R.id.tv_address).get(0));
		assertEquals("医院：南京鼓楼医院", column(list(home), R.id.tv_hospital).get(0));
		refresh(home);
		assertEquals("医院：南京鼓楼医院", column(list(home), R.id.tv_hospital).get(0));

		// The count is taken before deleting so the wait can see the drop by one. No result
		// hand-off is needed for a delete.
		final int before = adapter(home).getCount();
		longPress(home, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return adapter(home).getCount() == before - 1;
			}
		});
		refresh(home);
		assertFalse(column(list(home), R.id.tv_name).contains("13950000001"));
	}

	@Test
	public void actionSheetOpensProfileAndPasswordAndLogsOut() {
		ProjectLeaderActivity home = openHome();
		// The menu key and the user button open the same action sheet. Each pick is checked by
		// popping the started intent, so the next check sees only the next start.
		home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		pickMenu("修改个人信息");
		assertEquals(EditUserInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.btn_user);
		pickMenu("修改密码");
		assertEquals(ChangePasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.btn_user);
		// Logging out clears the login, starts MainActivity and finishes the home screen.
		pickMenu("退出");
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Constants.hasLogin());
		assertTrue(home.isFinishing());
	}

	@Test
	public void representativePageSwitchesTabsBySwipeAndTap() {
		ProjectLeaderActivity home = openHome();
		ListView list = list(home);
		int wang = column(list, R.id.tv_name).indexOf("王强");
		// performItemClick goes through the raw adapter, which includes the header, so the
		// wrapped-adapter index is shifted by one.
		list.performItemClick(list.getAdapter().getView(wang + 1, null, list), wang + 1, 0);
		RepresentativeInfo2Activity page = started(home, RepresentativeInfo2Activity.class);
		final ViewPager pager = (ViewPager) page.findViewById(R.id.vPager);
		assertEquals("医生", text(page, R.id.tv_label_1));
		ListView doctors = page(page, 0);
		waitForRows(doctors);
		List<String> names = column(doctors, R.id.tv_name);
		assertTrue(names.toString(), names.contains("李明") && names.contains("刘洋"));

		// A fake drag of 80% of the pager width to the left moves toward page 1. The wait covers
		// the pager settling after the drag ends.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return pager.getCurrentItem() == 1;
			}
		});
		// The selected tab label takes the title_menu_sel colour, so the colour shows which tab
		// the screen treats as current.
		assertEquals(page.getResources().getColor(R.color.title_menu_sel), ((TextView) page.findViewById(R.id.tv_label_2)).getCurrentTextColor());
		ListView applicants = page(page, 1);
		waitForRows(applicants);
		assertTrue(column(applicants, R.id.tv_name).contains("13800000041"));

		// Tapping a tab container switches the pager at once, so these checks need no wait.
		click(page, R.id.l_table_1);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(page.getResources().getColor(R.color.title_menu_sel), ((TextView) page.findViewById(R.id.tv_label_1)).getCurrentTextColor());
		click(page, R.id.l_table_2);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void representativeInfoDeletesAfterConfirmAndClosesOk() {
		ProjectLeaderActivity home = openHome();
		UserInfo chen = (UserInfo) adapter(home).getItem(column(list(home), R.id.tv_name).indexOf("陈刚"));
		RepresentativeInfoActivity info = Robolectric.buildActivity(RepresentativeInfoActivity.class,
				RepresentativeInfoActivity.newIntent(home, chen)).setup().get();
		assertEquals("陈刚", text(info, R.id.tv_username));
		assertEquals("上海市", text(info, R.id.tv_address));
		assertEquals("复旦大学附属中山医院", text(info, R.id.tv_hospital));
		// Cancelling the confirm dialog must leave the info screen open. The real delete is then
		// done on a freshly added representative, so the listed one is kept.
		click(info, R.id.btn_del);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该用户？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(info.isFinishing());

		AddRepresentativeActivity add = startFrom(home, R.id.btn_right, AddRepresentativeActivity.class);
		setText(add, R.id.et_phone, "13950000002");
		click(add, R.id.btn_submit);
		waitForToast("添加成功!");
		// The added user comes from the add screen's result extra under the key obj, as a UserInfo
		// that newIntent accepts.
		UserInfo mine = (UserInfo) shadowOf(add).getResultIntent().getSerializableExtra("obj");
		final RepresentativeInfoActivity own = Robolectric.buildActivity(RepresentativeInfoActivity.class,
				RepresentativeInfoActivity.newIntent(home, mine)).setup().get();
		assertEquals("13950000002", text(own, R.id.tv_username));
		click(own, R.id.btn_del);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return own.isFinishing();
			}
		});
		// A confirmed delete finishes with RESULT_OK. The refresh then shows that only the new
		// number left the list.
		assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
		refresh(home);
		assertFalse(column(list(home), R.id.tv_name).contains("13950000002"));
		assertTrue(column(list(home), R.id.tv_name).contains("陈刚"));
	}

	/**
	 * Logs in before building the activity. Non-empty tv_info text is taken as the sign that the
	 * first data has been shown, and every test's later reads depend on it.
	 */
	private static ProjectLeaderActivity openHome() {
		loginAs("13800000003", "123456");
		final ProjectLeaderActivity home = Robolectric.buildActivity(ProjectLeaderActivity.class).setup().get();
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return text(home, R.id.tv_info).length() > 0;
			}
		});
		return home;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list_view);
	}

	/**
	 * Unwraps the HeaderViewListAdapter, so counts and items leave out the header row.
	 */
	private static ListAdapter adapter(Activity activity) {
		return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	/** The text each row shows in the given view. */
	private static List<String> column(ListView list, int id) {
		// Each row view is built fresh by getView with no recycled view. The data is therefore
		// read even for rows off screen, and an empty adapter gives an empty list.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	/**
	 * Finds a pager page by the android:switcher:<pager id>:<index> tag that FragmentPagerAdapter
	 * gives its fragments. This works only once that page's fragment exists and has a view.
	 */
	private static ListView page(RepresentativeInfo2Activity activity, int index) {
		return (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index)
				.getView().findViewById(R.id.list_view);
	}

	private static void waitForRows(final ListView list) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// Counts the wrapped adapter, so the header alone never counts as a loaded row.
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
	}

	/** Pulls the home list to refresh and waits for page 1 to come back. */
	private static void refresh(final ProjectLeaderActivity home) {
		// The observer is registered before the refresh is triggered, so the first data change
		// after the pull ends the wait.
		ListAdapter rows = adapter(home);
		final int[] changes = {0};
		rows.registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		((com.ixdavan.lib.ui.widget.PullRefreshListView) list(home)).triggerRefresh(true);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return changes[0] > 0;
			}
		});
	}

	private static void longPress(Activity activity, int row) {
		ListView list = list(activity);
		// row is a wrapped-adapter index; adding one gives the ListView position past the header.
		// The listener is called directly instead of through a touch.
		View view = list.getAdapter().getView(row + 1, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, view, row + 1, 0);
	}

	private static <T extends Activity> T startFrom(Activity from, int button, Class<T> type) {
		// Clicks the button, then builds the activity it started.
		click(from, button);
		return started(from, type);
	}

	private static <T extends Activity> T started(Activity from, Class<T> type) {
		// This peeks rather than pops, so the intent stays queued and returnResult can later pop
		// it as the request being answered.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished child's result back to the screen that started it. */
	private static void returnResult(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		// Pops the next started intent as the request. That is the one started() peeked, so
		// another start in between would pair the result with the wrong request.
		Intent request = shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void pickMenu(String title) {
		// Finds an entry in the latest dialog by its label inside the library's menu_container and
		// clicks the first match. When nothing matches, the test fails instead of passing.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) sheet.findViewById(com.ixdavan.lib.R.id.menu_container);
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (title.equals(((TextView) item.findViewById(com.ixdavan.lib.R.id.textView)).getText().toString())) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}
}
