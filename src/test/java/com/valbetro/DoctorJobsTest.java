/*
 * Drives the doctor's screens end to end under Robolectric: each test logs in or registers, builds
 * an activity, clicks its views and turns every intent a screen starts into the next live activity
 * with open or controller, then checks texts, toasts and the pages behind URLs. Screens opened for
 * a result are paired with their caller by started and handBack: started only peeks at the
 * caller's recorded start, so handBack can later take that same entry and read its request code.
 * list and findList locate the shown ListView by its adapter type and wait for rows before
 * anything reads them.
 */
package com.valbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.Http.APIClient;
import com.valbetro.adapter.CoursewareAdapter;
import com.valbetro.adapter.ReportAdapter;
import com.valbetro.model.UserInfo;
import com.valbetro.ui.doctor.ApplyForCreditActivity;
import com.valbetro.ui.doctor.DoctorActivity;
import com.valbetro.ui.doctor.DoctorMainActivity;
import com.valbetro.ui.doctor.EditUserInfoActivity;
import com.valbetro.ui.doctor.WebActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseCityActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseHospitalActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseProvicensActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseReRoomActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseRoomActivity;
import com.valbetro.ui.userSetting.UserInfoActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The doctor's screens; accounts that change are registered here with phones 1393000xxxx. */
public class DoctorJobsTest extends AppTestCase {

	/**
	 * Uses the seeded account, whose "my" tab holds three courses in three different study states.
	 */
	@Test
	public void myTabShowsCoursesAndReportsAlsoAfterATabSwitch() throws Exception {
		loginAs("13800000001", "123456");
		DoctorMainActivity home = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
		click(home, R.id.v_login);
		ListView courses = list(home, CoursewareAdapter.class);
		assertEquals("继续学习", rowText(courses, 0, R.id.tv_reserve_4));
		assertEquals("申请学分", rowText(courses, 1, R.id.tv_reserve_4));
		assertEquals("再次学习", rowText(courses, 2, R.id.tv_reserve_4));

		// Leaving for the library tab and coming back must rebuild the same three rows; list()
		// only returns once rows exist, so an empty list after the switch never reaches this
		// count.
		click(home, R.id.v_library);
		click(home, R.id.v_login);
		assertEquals(3, rows(list(home, CoursewareAdapter.class)));
		click(home, R.id.tv_label_2);
		ListView reports = list(home, ReportAdapter.class);
		assertEquals("慢性阻塞性肺疾病的稳定期管理（一）", rowText(reports, 0, R.id.tv_title));
		clickRow(reports, 0);
		WebActivity page = (WebActivity) open(shadowOf(home).getNextStartedActivity());
		assertEquals("个人报告", text(page, R.id.tv_nav_title));
		// The shadow WebView only records the URL it was asked to load, so the test fetches that
		// URL itself and checks the report page's body.
		assertTrue(get(loadedUrl(page), "UTF-8").contains("报告编号：1001"));
	}

	@Test
	public void studyingACourseLetsTheDoctorApplyForCredit() throws Exception {
		// A fresh account is used because studying changes its course list; the asserts below
		// expect the course studied here in row 0.
		register("13930000001", "123456");
		DoctorMainActivity home = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
		clickRow(list(home, CoursewareAdapter.class), 0);
		Activity info = open(shadowOf(home).getNextStartedActivity());
		String course = text(info, R.id.tv_title);
		click(info, R.id.btn_course_of_study);
		WebActivity study = (WebActivity) open(shadowOf(info).getNextStartedActivity());
		// finishStudy does over HTTP what the user would do in the WebView, and the page it lands
		// on must say credit can now be applied for.
		assertTrue(finishStudy(loadedUrl(study)).contains("可以申请学分"));

		click(home, R.id.v_login);
		ListView courses = list(home, CoursewareAdapter.class);
		assertEquals(course, rowText(courses, 0, R.id.tv_title));
		assertEquals("申请学分", rowText(courses, 0, R.id.tv_reserve_4));
		// The status label is clicked, not the row, because here the label is the view that starts
		// ApplyForCreditActivity.
		row(courses, 0).findViewById(R.id.tv_reserve_4).performClick();
		assertEquals(ApplyForCreditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// home is rebuilt after this login so that it loads the seeded account's courses instead
		// of the registered one's.
		loginAs("13800000001", "123456");
		home = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
		click(home, R.id.v_login);
		// Row 1's label opens a page for the seeded account instead; only the URL extra is
		// checked, with user 1 and course 2.
		row(list(home, CoursewareAdapter.class), 1).findViewById(R.id.tv_reserve_4).performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").endsWith("ReportPage.do?userId=1&courseId=2"));
	}

	@Test
	public void applyForCreditPicksClearsRefusesAndSubmits() throws Exception {
		loginAs("13800000001", "123456");
		// The seeded account's form comes prefilled, so picking a province shows which fields it
		// resets.
		Activity filled = open(ApplyForCreditActivity.newIntent(App.getAppContext(), "2"));
		assertEquals("李明", text(filled, R.id.et_name));
		pickFrom(filled, R.id.tv_provinces, "江苏省");
		// Choosing a province must empty every field below it in the chain, while the title in
		// tv_des stays as it was.
		for (int id : new int[]{R.id.tv_city, R.id.tv_hospital, R.id.tv_room, R.id.tv_reroom}) {
			assertEquals("", text(filled, id));
		}
		assertEquals("主治医师", text(filled, R.id.tv_des));
		// The city is now empty, so submit is refused on it.
		refused(filled, R.id.btn_submit, "请选择城市");

		// register returns the new user, whose id builds the study URL for course 5.
		UserInfo user = register("13930000002", "123456");
		finishStudy(APIClient.getViewStudy("5", user.getUserId()));
		final Activity apply = open(ApplyForCreditActivity.newIntent(App.getAppContext(), "5"));
		// Nothing is filled yet, and the name is the first field that submit refuses.
		refused(apply, R.id.btn_submit, "请输入姓名");
		setText(apply, R.id.et_name, "钱多");
		pickFrom(apply, R.id.tv_provinces, "江苏省");
		pickFrom(apply, R.id.tv_city, "南京市");
		pickFrom(apply, R.id.tv_hospital, "南京鼓楼医院");
		pickFrom(apply, R.id.tv_room, "外科");
		pickFrom(apply, R.id.tv_reroom, "骨科");
		pickFrom(apply, R.id.tv_des, "副主任医师");
		// "qian@" has no domain, so the email check refuses it even though every other field is
		// set.
		setText(apply, R.id.et_email, "qian@");
		refused(apply, R.id.btn_submit, "邮箱格式不正确");
		setText(apply, R.id.et_email, "qian@example.com");
		setText(apply, R.id.et_address, "南京市鼓楼区中山路321号");
		click(apply, R.id.btn_submit);
		// Submitting is finished once the form closes; only then are the stored user and the
		// started report read.
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return apply.isFinishing();
			}
		});
		// The submit also writes the picked hospital into the cached user info.
		assertEquals("南京鼓楼医院", Constants.getUserInfo().getHospital());
		String report = get(shadowOf(apply).getNextStartedActivity().getStringExtra("url"), "UTF-8");
		// The report joins hospital, room and sub-room with single spaces.
		assertTrue(report, report.contains("姓名：钱多") && report.contains("南京鼓楼医院 外科 骨科"));

		Context context = App.getAppContext();
		// Each picker is built with the intent its own factory returns; the string arguments are
		// the parent codes it lists under.
		Intent[] pickers = {ChooseProvicensActivity.newIntent(context), ChooseCityActivity.newIntent(context, "32"),
				ChooseHospitalActivity.newIntent(context, "3201"), ChooseRoomActivity.newIntent(context, "3201"),
				ChooseReRoomActivity.newIntent(context, "2")};
		ListView[] left = new ListView[pickers.length];
		for (int i = 0; i < pickers.length; i++) {
			// Each picker is taken through create, start and resume and then torn down at once,
			// keeping only its ListView.
			ActivityController<? extends Activity> picker = controller(pickers[i]).create().start().resume();
			left[i] = (ListView) picker.get().findViewById(R.id.list_view);
			picker.pause().stop().destroy();
		}
		// The one-second wait gives any load started during create time to come back before the
		// counts are read.
		final long late = System.currentTimeMillis() + 1000;
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return System.currentTimeMillis() > late;
			}
		});
		// Every list left behind by a destroyed picker must still have no rows.
		for (ListView list : left) {
			assertEquals(0, list.getAdapter().getCount());
		}
	}

	@Test
	public void editProfileSavesEveryFieldAndTheAvatar() throws Exception {
		register("13930000003", "123456");
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		// Save with no name is refused before anything else is checked.
		refused(edit, R.id.btn_save, "请输入姓名");
		editText(edit, R.id.edit_my_info_real_name_layout, "孙悦");
		click(edit, R.id.edit_my_info_sex_layout);
		// Item 1 of the sex dialog is the one shown later as "女".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		pickFrom(edit, R.id.edit_my_info_provinces_and_cities_layout, "江苏省");
		// Confirming the province makes the editor start a city picker, which pick takes over from
		// the caller.
		pick(edit, "南京市");
		// After the city is handed back the editor starts a hospital search screen; started peeks
		// at it without taking it.
		final Activity hospitals = started(edit);
		setText(hospitals, R.id.edit_name_edit, "鼓楼");
		((TextView) hospitals.findViewById(R.id.edit_name_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search is done once exactly one hospital is listed; findList matches any ListAdapter
		// here.
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return rows(findList(hospitals.getWindow().getDecorView(), ListAdapter.class)) == 1;
			}
		});
		tap(hospitals, "南京鼓楼医院");
		handBack(edit, hospitals);
		// Two labels: "内科" in the first picker, then "心血管内科" in the sub-picker it starts; the
		// joined text is checked after reopening.
		pickFrom(edit, R.id.edit_my_info_recollections_layout, "内科", "心血管内科");
		pickFrom(edit, R.id.edit_my_info_title_layout, "主治医师");
		editText(edit, R.id.edit_my_info_email_layout, "sun.yue@");
		refused(edit, R.id.btn_save, "邮箱格式不正确");
		editText(edit, R.id.edit_my_info_email_layout, "sunyue@example.com");
		editText(edit, R.id.edit_my_info_address_layout, "南京市鼓楼区中山路321号");

		// The "media" provider answers every query with an empty cursor that has the requested
		// columns, so a gallery content URI resolves to no image.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				return new MatrixCursor(columns);
			}

			@Override
			public boolean onCreate() { return true; }
			@Override
			public String getType(Uri uri) { return null; }
			@Override
			public Uri insert(Uri uri, ContentValues values) { return null; }
			@Override
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		Intent gallery = avatarFrom(edit, 1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
		// With no row found the editor shows this toast and starts no crop screen.
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		// The second gallery pick returns a real 40 by 30 PNG file URI, which the editor hands to
		// a crop screen.
		gallery = avatarFrom(edit, 1);
		File picked = File.createTempFile("gallery", ".png");
		picked.deleteOnExit();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Activity crop = started(edit);
		click(crop, R.id.btn_right);
		handBack(edit, crop);
		// The crop screen's result path is read byte for byte; ISO-8859-1 maps each byte to one
		// char, so two reads compare equal only if the bytes match.
		String cropped = get("file:" + shadowOf(crop).getResultIntent().getStringExtra("path"), "ISO-8859-1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent camera = avatarFrom(edit, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result comes back cancelled after the crop, so the saved avatar must still be
		// the cropped image checked at the end.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_CANCELED, null);

		click(edit, R.id.btn_save);
		waitForToast("用户信息修改成功");
		assertTrue(edit.isFinishing());
		// A new editor is built so the values come from what was saved, not from the old screen's
		// views.
		EditUserInfoActivity again = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		int[] ids = {R.id.edit_my_info_real_name_text, R.id.edit_my_info_sex_text, R.id.edit_my_info_city_text,
				R.id.edit_my_info_hospital_text, R.id.edit_my_info_recollections_text, R.id.edit_my_info_title_text};
		String[] shown = {"孙悦", "女", "南京市", "南京鼓楼医院", "内科 心血管内科", "主治医师"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(again, ids[i]));
		}
		// The stored photo path must hold the same bytes as the cropped file.
		assertEquals(cropped, get(Constants.getUserInfo().getUserPhotoPath(), "ISO-8859-1"));
	}

	@Test
	public void deprecatedDoctorActivityShowsMyPagesAndOpensProfile() throws Exception {
		loginAs("13800000001", "123456");
		Activity activity = open(new Intent(App.getAppContext(), DoctorActivity.class));
		// The seeded account's three courses also show in DoctorActivity.
		assertEquals(3, rows(list(activity, CoursewareAdapter.class)));
		click(activity, R.id.btn_right);
		Activity info = open(shadowOf(activity).getNextStartedActivity());
		assertEquals(UserInfoActivity.class, info.getClass());
		assertEquals("李明", text(info, R.id.tv_name));
	}

	/** Taps the avatar and the action sheet's item (0 camera, 1 gallery); returns the intent it started. */
	private static Intent avatarFrom(Activity edit, int item) {
		click(edit, R.id.edit_my_info_image_layout);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu_container)).getChildAt(item).performClick();
		return shadowOf(edit).getNextStartedActivityForResult().intent;
	}

	private static String loadedUrl(WebActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	/** What the user does in the study page's WebView: follow its "finish" link. */
	private static String finishStudy(String studyUrl) throws Exception {
		// Captures the href of the element whose id is "finish" in the study page's HTML.
		Matcher finish = Pattern.compile("id=\"finish\" href=\"([^\"]+)\"").matcher(get(studyUrl, "UTF-8"));
		assertTrue(finish.find());
		return get(new URL(new URL(studyUrl), finish.group(1).replace("&amp;", "&")).toString(), "UTF-8");
	}

	private static String get(String url, String charset) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), charset)) {
			// The "\A" delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty body has no token and next() throws
			// NoSuchElementException.
			return in.useDelimiter("\\A").next();
		}
	}

	private static void refused(Activity activity, int viewId, String toast) {
		click(activity, viewId);
		// The toast is read straight after the click, with no wait, so the refusal must show
		// during the click itself; the screen must also stay open.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	/** Opens a text editor from the caller, types the text and taps "保存". */
	private static void editText(Activity caller, int rowId, String value) throws Exception {
		click(caller, rowId);
		// The text editor is the screen the caller just started for a result.
		Activity screen = started(caller);
		setText(screen, R.id.edit_name_edit, value);
		click(screen, R.id.btn_right);
		handBack(caller, screen);
	}

	private static void pickFrom(Activity caller, int viewId, String... labels) throws Exception {
		click(caller, viewId);
		pick(caller, labels);
	}

	/** Picks the labels in the picker the caller started, and in the picker that one starts in turn. */
	private static void pick(Activity caller, String... labels) throws Exception {
		// started only peeks, so the caller's recorded start is still there for handBack to take.
		Activity picker = started(caller);
		tap(picker, labels[0]);
		// The remaining labels go to the picker this one starts; that inner picker is handed back
		// to this one before this one is handed back to the caller.
		if (labels.length > 1) {
			pick(picker, Arrays.copyOfRange(labels, 1, labels.length));
		}
		handBack(caller, picker);
	}

	private static Activity started(Activity caller) throws Exception {
		// Peeking, not taking, leaves the entry for handBack, which needs its request code.
		return open(shadowOf(caller).peekNextStartedActivityForResult().intent);
	}

	private static Activity open(Intent intent) throws Exception {
		return controller(intent).setup().get();
	}

	private static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
		// The class named in the intent's component is loaded by name and built with the intent,
		// so its extras reach the activity; a name that is missing or not an Activity throws.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	private static void tap(Activity screen, String label) {
		ListView list = list(screen, ListAdapter.class);
		// Only data positions are tried: headers are skipped, and each row is made fresh by the
		// adapter so rows scrolled out of view are found too.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row's first child must be a TextView holding its label.
			if (label.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				// Idling the main looper lets the work the click posted run before the caller goes
				// on.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// No matching row is a test failure, not a null.
		throw new AssertionError("no row " + label);
	}

	/** Hands the screen's result back to the caller that started it, once the screen closes. */
	private static void handBack(Activity caller, final Activity screen) {
		// The result only exists once the screen has finished.
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return screen.isFinishing();
			}
		});
		// Takes the caller's start entry that started left in place, to get the request code the
		// caller used.
		int requestCode = shadowOf(caller).getNextStartedActivityForResult().requestCode;
		// Delivers the screen's result code and intent to the caller, and idles so whatever the
		// caller posts in response runs.
		shadowOf(caller).callOnActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The shown list whose adapter is of this type, once it has rows. */
	private static ListView list(final Activity activity, final Class<?> adapterType) {
		// A one-element array lets the anonymous condition store the list it finds for the return
		// below.
		final ListView[] found = new ListView[1];
		waitFor(new Condition() {
			@Override
			public boolean met() {
				found[0] = findList(activity.getWindow().getDecorView(), adapterType);
				return found[0] != null && rows(found[0]) > 0;
			}
		});
		// Another 100 ms of idling lets posted layout work run, since row() reads laid-out
		// children.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return found[0];
	}

	private static ListView findList(View view, Class<?> adapterType) {
		if (view instanceof ListView && view.isShown()) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			// A list with headers or footers wraps its adapter in HeaderViewListAdapter, so the
			// wrapped one is what must match the type.
			if (adapterType.isInstance(adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter)) {
				return (ListView) view;
			}
		}
		// Depth first in child order; the first shown match wins, and null means no shown list has
		// that adapter.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = findList(((ViewGroup) view).getChildAt(i), adapterType);
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	private static int rows(ListView list) {
		// Counts data rows only: 1 header, 3 courses and 1 footer give 5 - 1 - 1 = 3.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int n) {
		// Only visible rows exist as children, so the index is shifted by the first visible
		// position; with 1 header, n = 2 and first visible 1 it is child 2, and a row out of view
		// gives null.
		return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
	}

	private static String rowText(ListView list, int n, int id) {
		return ((TextView) row(list, n).findViewById(id)).getText().toString();
	}

	private static void clickRow(ListView list, int n) {
		// Item positions include headers, so row n sits after them.
		int position = list.getHeaderViewsCount() + n;
		list.performItemClick(row(list, n), position, list.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
	}
}
