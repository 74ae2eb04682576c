/*
 * Walks a guest through the account screens under Robolectric: each test builds a screen, types
 * with setText, presses buttons and follows the intent the screen started into the next activity
 * with start, checking toasts, the login state kept in Constants and where each role lands.
 * expectToast clears recorded toasts before clicking, so a check only sees what that click
 * produced. tryLogin is the refusing counterpart of loginAs and returns the toast it got. Tests
 * that change a password use an account they register themselves, leaving the seeded 13800000xxx
 * accounts as they were.
 */
package com.valbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyapp.appUpdate.UpdateActivity;
import com.valbetro.server.CmeServer;
import com.valbetro.ui.doctor.DoctorMainActivity;
import com.valbetro.ui.doctor.WebActivity;
import com.valbetro.ui.login.LoginActivity;
import com.valbetro.ui.login.RegisterActivity;
import com.valbetro.ui.main.MainActivity;
import com.valbetro.ui.plugin.ChangePasswordActivity;
import com.valbetro.ui.plugin.FindPasswordActivity;
import com.valbetro.ui.projectLeader.ProjectLeaderActivity;
import com.valbetro.ui.representative.RepressentativeActivity;
import com.valbetro.ui.userSetting.ContactActivity;
import com.valbetro.ui.userSetting.FeedbackActivity;
import com.valbetro.ui.userSetting.SettingActivity;
import com.valbetro.ui.userSetting.UserInfoActivity;
import com.valbetro.util.AppInfoUtil;
import com.ixdavan.lib.util.FileUtil;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A guest's account screens: log in, register, forgotten and changed password, profile, settings. */
public class GuestAccountJobsTest extends AppTestCase {

	@Test
	public void loginRefusesBadInputAndSendsEachRoleToItsScreen() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.v_login);
		LoginActivity login = start(main.get(), LoginActivity.class);
		// The checks come in order: empty user name, then empty password, then a wrong password
		// reported by the server.
		expectToast(login, R.id.btn_login, "请输入用户名");
		setText(login, R.id.et_user_name, "13800000001");
		expectToast(login, R.id.btn_login, "请输入密码");
		setText(login, R.id.et_passwd, "654321");
		expectToast(login, R.id.btn_login, "用户名或密码错误");
		assertFalse(Constants.hasLogin());
		setText(login, R.id.et_passwd, "123456");
		click(login, R.id.btn_login);
		// The right password logs in, and the login screen closes once it has.
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return Constants.hasLogin();
			}
		});
		assertTrue(login.isFinishing());
		assertEquals("李明", Constants.getUserInfo().getUserName());
		// main stays open through the login, so it only acts on it after a pause and resume: it
		// starts the doctor's home and finishes.
		main.pause().resume();
		assertEquals(DoctorMainActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.get().isFinishing());

		// Each seeded phone maps to the home screen its role must open.
		String[][] roles = {{"13800000002", RepressentativeActivity.class.getName()}, {"13800000003", ProjectLeaderActivity.class.getName()}};
		for (String[] role : roles) {
			// Logging out first keeps the previous role's session from deciding where the new
			// MainActivity goes.
			Constants.logout();
			loginAs(role[0], "123456");
			MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(role[1], shadowOf(next).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void registerCountsDownRefusesWrongCodeAndLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_register);
		RegisterActivity register = start(login, RegisterActivity.class);
		final TextView getCode = (TextView) register.findViewById(R.id.btn_get_verification_code);
		// The idle label is kept so the countdown is detected as any change to it.
		final String idle = getCode.getText().toString();
		setText(register, R.id.et_user_name, "13920000001");
		expectToast(register, R.id.btn_get_verification_code, "验证码已发送");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return !idle.equals(getCode.getText().toString());
			}
		});
		// While counting down the button takes no clicks.
		assertFalse(getCode.isClickable());
		setText(register, R.id.et_passwd, "abc123");
		setText(register, R.id.et_passwd_confirmation, "abc123");
		setText(register, R.id.et_verification_code, "1234567");
		expectToast(register, R.id.btn_submit, "验证码错误");
		assertFalse(Constants.hasLogin());
		// smsCode gives the code sent to this phone, and only that code completes registration.
		setText(register, R.id.et_verification_code, smsCode("13920000001"));
		click(register, R.id.btn_submit);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return Constants.hasLogin();
			}
		});
		assertEquals("13920000001", Constants.getUserInfo().getUserUname());
		assertTrue(register.isFinishing());
		// Login started RegisterActivity for a result; feeding it RESULT_OK makes login close too.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		Constants.logout();
		// The password chosen at registration works for a fresh login.
		assertEquals("13920000001", loginAs("13920000001", "abc123").getUserUname());
	}

	@Test
	public void forgottenPasswordRefusesMismatchAndOnlyNewOneLogsIn() {
		register("13920000002", "abc123");
		// Logging out puts the app back in a guest state before the flow starts.
		Constants.logout();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_find_password);
		FindPasswordActivity find = start(login, FindPasswordActivity.class);
		setText(find, R.id.et_user_name, "13920000002");
		expectToast(find, R.id.btn_get_verification_code, "验证码已发送");
		setText(find, R.id.et_verification_code, smsCode("13920000002"));
		setText(find, R.id.et_passwd, "new123");
		setText(find, R.id.et_passwd_confirmation, "new124");
		// The confirmation differs in its last digit, so the reset is refused before any change.
		expectToast(find, R.id.btn_submit, "确认密码不相同");
		setText(find, R.id.et_passwd_confirmation, "new123");
		expectToast(find, R.id.btn_submit, "密码重置成功！");
		assertTrue(find.isFinishing());
		// After the reset only the new password logs in.
		assertEquals("用户名或密码错误", tryLogin("13920000002", "abc123"));
		assertEquals("13920000002", loginAs("13920000002", "new123").getUserUname());
	}

	@Test
	public void changePasswordRefusesWrongOldOneAndNewOneLogsIn() {
		register("13920000003", "abc123");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		click(info, R.id.ry_change_pwd);
		ChangePasswordActivity change = start(info, ChangePasswordActivity.class);
		setText(change, R.id.et_old, "abc124");
		setText(change, R.id.et_new, "xyz789");
		setText(change, R.id.et_cof_new, "xyz780");
		// The confirmation mismatch is reported first, even though the old password is also wrong.
		expectToast(change, R.id.btn_save, "确认密码与新密码不一致");
		setText(change, R.id.et_cof_new, "xyz789");
		// With the two new fields equal, the wrong old password is reported next.
		expectToast(change, R.id.btn_save, "原密码错误");
		setText(change, R.id.et_old, "abc123");
		expectToast(change, R.id.btn_save, "修改成功");
		assertTrue(change.isFinishing());
		Constants.logout();
		assertEquals("用户名或密码错误", tryLogin("13920000003", "abc123"));
		assertEquals("13920000003", loginAs("13920000003", "xyz789").getUserUname());
	}

	@Test
	public void profileShowsTheUserAndLogoutClearsIt() {
		loginAs("13800000001", "123456");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("李明", text(info, R.id.tv_name));
		// Each profile line is its label, two spaces and the value.
		assertEquals("科室  内科心血管内科", text(info, R.id.tv_department));
		assertEquals("单位  北京协和医院", text(info, R.id.tv_company));
		assertEquals("职称  主治医师", text(info, R.id.tv_user_postion));
		click(info, R.id.ry_logout);
		assertFalse(Constants.hasLogin());
		assertTrue(info.isFinishing());
		// Logging out also empties the stored user info file.
		assertEquals("", FileUtil.readFile(RuntimeEnvironment.getApplication(), Constants.FileName.USER_INFO));
	}

	@Test
	public void settingsOpenPagesFeedbackUpdateAndShare() throws Exception {
		loginAs("13800000001", "123456");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The server base URL the app is run against, used to build every expected URL.
		String server = System.getProperty("valbetro.server");

		click(setting, R.id.ly_contact_information);
		assertEquals("联系我们", text(start(setting, ContactActivity.class), R.id.tv_nav_title));
		// Rows hold the view id as a string, the page title and the path that must follow the
		// server base.
		String[][] pages = {{"" + R.id.ly_term_of_service, "服务条款", "/ccme/ccme_clauseApp.jsp"}, {"" + R.id.ly_about, "关于我们", "/ccme/ccme_homeApp.jsp"}};
		for (String[] page : pages) {
			click(setting, Integer.parseInt(page[0]));
			WebActivity web = start(setting, WebActivity.class);
			assertEquals(page[1], text(web, R.id.tv_nav_title));
			String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
			assertEquals(server + page[2], url);
		}

		click(setting, R.id.ly_feedback);
		FeedbackActivity feedback = start(setting, FeedbackActivity.class);
		expectToast(feedback, R.id.btn_submit, "请输入内容");
		String line = "课程内容很实用希望多增加一些病例讨论的内容谢谢";
		setText(feedback, R.id.edit_name_edit, line + line + line);
		// The line is 23 characters, so three copies make 69 and the field keeps only the first
		// 50.
		assertEquals((line + line + line).substring(0, 50), text(feedback, R.id.edit_name_edit));
		expectToast(feedback, R.id.btn_submit, "提交成功!");
		assertTrue(feedback.isFinishing());

		// At first the server offers no newer version.
		expectToast(setting, R.id.ly_version_update, "当前已是最新版本");
		// The server now offers one version above the installed one.
		CmeServer.setUpdateVersionCode(versionCode() + 1);
		try {
			click(setting, R.id.ly_version_update);
			final Intent[] update = new Intent[1];
			waitFor(new Condition() {
				@Override
				public boolean met() {
					// The update screen is started from the application context, so it is looked
					// for there, not on the settings screen.
					update[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					return update[0] != null;
				}
			});
			assertEquals(UpdateActivity.class.getName(), update[0].getComponent().getClassName());
			UpdateActivity shown = Robolectric.buildActivity(UpdateActivity.class, update[0]).setup().get();
			// The text is built from the offered code: an installed code of 3 offers 4 and shows
			// "版本 1.4：…".
			assertTrue(hasText(shown.getWindow().getDecorView(), "版本 1." + (versionCode() + 1) + "：修复已知问题，提升学习体验。"));
		} finally {
			// Restored in finally, from the system property or 1, so a failing assert does not
			// leave later tests with a pending update.
			CmeServer.setUpdateVersionCode(Integer.getInteger("cme.update.versionCode", 1));
		}

		click(setting, R.id.ly_share);
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share goes through a chooser that wraps the actual SEND intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server + "/ccmeupload/appDowanload.do"));
	}

	private static int versionCode() {
		return AppInfoUtil.getVersionCode(RuntimeEnvironment.getApplication());
	}

	/** Builds the activity the screen has just started, from the intent it started it with. */
	private static <T extends Activity> T start(Activity from, Class<T> type) {
		// Takes the most recent start, so each call sees the next activity the screen started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails on the class name before building a wrong activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void expectToast(Activity activity, int button, String toast) {
		// Clearing first means waitForToast cannot pass on a toast from an earlier click.
		ShadowToast.reset();
		click(activity, button);
		waitForToast(toast);
	}

	/** Logs in through LoginActivity expecting a refusal; returns the toast shown. */
	private static String tryLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		setText(login, R.id.et_user_name, phone);
		setText(login, R.id.et_passwd, password);
		// Cleared so the wait below only ends on the toast this login produces.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// Whatever the toast says, the login must not have gone through.
		assertFalse(Constants.hasLogin());
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean hasText(View view, String text) {
		// EditText is skipped so typed input never counts as shown text; the match must be exact.
		if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
