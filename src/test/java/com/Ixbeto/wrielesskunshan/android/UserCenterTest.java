/*
 * Robolectric tests that drive the user-centre tab of MainActivity and the UsesrCenter screen,
 * with its login, QQ login, registration, profile, points, feedback and settings, against the fake
 * backend whose rows sit in backend.store. Small helpers tap views and then run the main looper.
 * Once a tap starts another activity, open and follow fetch that activity and handBack returns its
 * result to the caller. Tests share the "userinfo" and "tencentUserInfo" preferences, the store
 * rows and the latest toast. So a test that edits a seed row puts it back in a finally, or works
 * on a fresh user from newUser. await, follow, hold, refuse, settle and texts come from the
 * AppTest base.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.AboutUS;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.NewbieGuide;
import com.Ixbeto.wrielesskunshan.android.activity.SelectPhotoActivity;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;
import com.Ixbeto.wrielesskunshan.android.db.DBOpenBusHelper;
import com.Ixbeto.wrielesskunshan.android.db.DBOpenWeatherHelper;
import com.Ixbeto.wrielesskunshan.android.db.DataBaseStaticData;
import com.tencent.connect.auth.QQAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user centre tab, login, QQ login, registration, profile, points and settings. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTest {

	/**
	 * Path under external storage where the profile screen writes the avatar. The camera step of
	 * changeAvatarByCameraOrAlbum deletes it, so the album step must create it again for its final
	 * check to pass.
	 */
	private static final String AVATAR = "/my_kunshan/user_header/my_kunshan_user_header.png";

	/**
	 * Builds MainActivity through its full lifecycle and taps the user-centre radio button. It
	 * then waits until the user-name row exists, because the tab content only appears after the
	 * switch has run. Every test that reads or taps user-centre rows starts here.
	 */
	private static MainActivity userTab() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_activity_radiobutton_user_center_page);
		await(() -> main.findViewById(R.id.main_activity_two_user_center_user_name) != null);
		return main;
	}

	/** Opens a user-centre row that starts UsesrCenter (or another screen) and follows it. */
	private static <T extends Activity> T open(MainActivity main, int row) throws Exception {
		// The tap starts an activity, and follow returns it typed as whatever the caller assigns
		// it to. That is how one helper opens UsesrCenter, AboutUS or NewbieGuide.
		click(main, row);
		return follow(main);
	}

	private static void handBack(Activity main, Activity started) {
		// Passes the started activity's result code and result intent to main, keyed by the intent
		// it was started with. This runs main's result handling as if the screen had closed.
		// Without it, MainActivity would never refresh its name row or switch tabs.
		shadowOf(main).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Gives null when no error is set, so a test can compare the message as a plain string.
	 */
	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Taps a view and lets the main looper run what the tap posted (fragment switches, dialogs). */
	private static void click(View view) {
		// The looper is idled after every tap, because fragment switches, dialogs and toast
		// callbacks are posted rather than run inline.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	private static void back(Activity activity) {
		// Passes a null KeyEvent, so only the key code reaches onKeyDown. The idle then lets any
		// view switch it posts take effect.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Dialog dialog, int id) {
		click(dialog.findViewById(id));
	}

	private static void awaitToast(final String text) throws Exception {
		// Only the latest toast is compared. A test that expects the same text twice must call
		// ShadowToast.reset first, or the old toast would satisfy the wait at once.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void loggedIn(JSONObject user) throws Exception {
		// Writes the preferences a login would leave, with the password as "-" and the store's
		// "nickname" saved under "nickName". A screen built afterwards then treats the user as
		// logged in, with no request made.
		prefs("userinfo").edit().putString("userName", user.getString("userName")).putString("password", "-")
				.putString("nickName", user.getString("nickname")).putString("userGUID", user.getString("userGUID")).commit();
	}

	/** A user of this test alone, so that what it changes leaves the seed users as they are. */
	private static JSONObject newUser() throws Exception {
		// The name is "用户" plus the first eight characters of a random UUID, for example
		// 用户3f2a9c1b. The GUID is a random UUID in upper case. The row returned by add is what
		// callers pass to loggedIn.
		String name = "用户" + UUID.randomUUID().toString().substring(0, 8);
		return backend.store.add("users", null, new JSONObject().put("userName", name).put("nickname", name)
				.put("password", "-").put("userGUID", UUID.randomUUID().toString().toUpperCase()));
	}

	/** The URL of the web page shown (the visible WebView). */
	private static String webUrl(View view) {
		// The search is depth first and skips any view that is not VISIBLE, together with its
		// subtree. So a WebView hidden behind the form gives no URL, and the first visible WebView
		// in child order wins.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof WebView) {
			return shadowOf((WebView) view).getLastLoadedUrl();
		}
		// The instanceof test sits in the loop condition, so a leaf that is not a ViewGroup ends
		// the loop before any cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String url = webUrl(((ViewGroup) view).getChildAt(i));
			if (url != null) {
				return url;
			}
		}
		return null;
	}

	private static String webUrl(Activity activity) {
		return webUrl(activity.getWindow().getDecorView());
	}

	/**
	 * Success is judged only by the screen finishing. A refused login keeps the screen open and
	 * the wait does not end.
	 */
	private static void logIn(final Activity login, String user, String password) throws Exception {
		type(login, R.id.user_name, user);
		type(login, R.id.password, password);
		click(login, R.id.login);
		await(() -> login.isFinishing());
	}

	@Test
	public void logInFromTheAvatar() throws Exception {
		MainActivity main = userTab();
		assertEquals("点击头像进行登录", text(main, R.id.main_activity_two_user_center_user_name));
		assertEquals("1.0", text(main, R.id.main_activity_two_user_center_version));
		final UsesrCenter login = open(main, R.id.main_activity_two_user_head_portrait);
		// Both empty-field checks are set without waiting for anything, so the fields are
		// validated on the phone before any request goes out.
		click(login, R.id.login);
		assertEquals("请输入用户名", error(login, R.id.user_name));
		type(login, R.id.user_name, "kunshan01");
		click(login, R.id.login);
		assertEquals("请输入密码", error(login, R.id.password));

		type(login, R.id.password, "654321");
		click(login, R.id.login);
		// The wrong password 654321 reaches the backend. The wait covers the progress dialog shown
		// during the request, and the toast is read only after it closes.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		awaitToast("登录失败");
		assertFalse(login.isFinishing());
		assertNull(prefs("userinfo").getString("nickName", null));

		logIn(login, "kunshan01", "123456");
		// The saved GUID must be the one of the kunshan01 seed row, so the login stores what the
		// backend returned.
		assertEquals("5B2E7C1A-3D4F-4A6B-9C8D-0E1F2A3B4C01", prefs("userinfo").getString("userGUID", null));
		handBack(main, login);
		assertEquals("玉峰山下", text(main, R.id.main_activity_two_user_center_user_name));
	}

	@Test
	public void logInFromTheNameOrLeaveByATab() throws Exception {
		MainActivity main = userTab();
		UsesrCenter login = open(main, R.id.main_activity_two_user_center_user_name);
		logIn(login, "kunshan02", "abc123");
		handBack(main, login);
		assertEquals("亭林园游客", text(main, R.id.main_activity_two_user_center_user_name));

		// Once logged in, the same name row opens the profile. Tapping its home tab finishes the
		// screen with a result that makes main check its own home tab.
		UsesrCenter profile = open(main, R.id.main_activity_two_user_center_user_name);
		click(profile, R.id.user_center_radiobutton_home_page);
		handBack(main, profile);
		assertTrue(((RadioButton) main.findViewById(R.id.main_activity_radiobutton_home_page)).isChecked());
	}

	@Test
	public void qqLogin() throws Exception {
		MainActivity main = userTab();
		final UsesrCenter login = open(main, R.id.main_activity_two_user_head_portrait);
		// Logs out of any QQ session left by an earlier test, so the button always goes through a
		// full QQ login.
		QQAuth.createInstance("YOUR_QQ_APP_ID", login).logout(login);
		click(login, R.id.qq_button);
		await(() -> login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("8C4BE064392E8BB12E39B6C68E0DDC2D", prefs("tencentUserInfo").getString("openid", null));
		handBack(main, login);
		// The shown name is "QQ用户" plus the first six characters of the openid: 8C4BE064392E…
		// gives QQ用户8C4BE0.
		assertEquals("QQ用户8C4BE0", text(main, R.id.main_activity_two_user_center_user_name));

		UsesrCenter profile = open(main, R.id.main_activity_two_user_head_portrait);
		// The change-password label is empty for a QQ account.
		assertEquals("", text(profile, R.id.setting_user_center_modify_password_text));
	}

	@Test
	public void qqLoginCancelledOrFailed() throws Exception {
		UsesrCenter login = open(userTab(), R.id.main_activity_two_user_head_portrait);
		QQAuth.createInstance("YOUR_QQ_APP_ID", login).logout(login);
		try {
			// The outcome is chosen through the JVM-wide ks.qq.login property: first cancel, then
			// error. The finally clears it so later tests in the same JVM get the normal login.
			System.setProperty("ks.qq.login", "cancel");
			click(login, R.id.qq_button);
			awaitToast("返回");
			System.setProperty("ks.qq.login", "error");
			click(login, R.id.qq_button);
			awaitToast("onError: QQ登录失败");
		} finally {
			System.clearProperty("ks.qq.login");
		}
		assertFalse(login.isFinishing());
		assertNull(prefs("userinfo").getString("nickName", null));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		final UsesrCenter login = open(userTab(), R.id.main_activity_two_user_head_portrait);
		// The first tap switches the login screen to its registration form. The second submits
		// that form while it is still empty.
		click(login, R.id.registered);
		click(login, R.id.registered_user);
		assertEquals("请输入用户名", error(login, R.id.registered_user_name));
		String name = "ks" + UUID.randomUUID().toString().substring(0, 6);
		// kunshan01 is taken, but the confirmation "other" differs, so the local mismatch check
		// fires before any request is sent.
		type(login, R.id.registered_user_name, "kunshan01");
		type(login, R.id.registered_nick_name, "新" + name);
		type(login, R.id.registered_password, "pw" + name);
		type(login, R.id.registered_confirm_password, "other");
		click(login, R.id.registered_user);
		assertEquals("两次输入密码不同", error(login, R.id.registered_confirm_password));

		// The agreement link shows a WebView over the form, and back hides it and shows the form
		// again on the same activity.
		click(login, R.id.regisetered_use_agreement_and_privacy_policy_text);
		assertEquals(backend.base + "/Settings/use_agreement_and_privacy_policy.html", webUrl(login));
		back(login);
		assertTrue(login.findViewById(R.id.registered_user).isShown());

		type(login, R.id.registered_confirm_password, "pw" + name);
		// Now the passwords match, so the request goes out and the server refuses the name
		// kunshan01 as taken. The random ks name then succeeds.
		click(login, R.id.registered_user);
		awaitToast("用户名已存在");
		type(login, R.id.registered_user_name, name);
		click(login, R.id.registered_user);
		awaitToast("注册成功，请登录");
		assertTrue(login.findViewById(R.id.login).isShown());
		// After registration the login form is showing, and back from it finishes the activity.
		back(login);
		assertTrue(login.isFinishing());

		// A fresh UsesrCenter is needed, since the earlier one has finished.
		logIn(Robolectric.buildActivity(UsesrCenter.class).setup().get(), name, "pw" + name);
		assertEquals("新" + name, prefs("userinfo").getString("nickName", null));
	}

	@Test
	public void profileShowsPoints() throws Exception {
		// kunshan02 earns no points in any test (kunshan01 posts and replies in CommunityTest).
		loggedIn(backend.store.find("users", "userName", "kunshan02"));
		final UsesrCenter profile = open(userTab(), R.id.main_activity_two_user_head_portrait);
		// Points load after the screen opens, so the wait ends only once the text is filled in.
		await(() -> text(profile, R.id.setting_user_center_my_points).length() > 0);
		assertEquals("11", text(profile, R.id.setting_user_center_my_points));
		assertEquals("0", text(profile, R.id.setting_user_center_today_has_been_integral));
		assertEquals("亭林园游客", text(profile, R.id.user_center_name_can_not_modify));
	}

	@Test
	public void changeNicknameTwiceAndRefuseATakenOne() throws Exception {
		JSONObject user = newUser();
		loggedIn(user);
		// Built directly after loggedIn, so the screen opens on the profile rather than the login
		// form.
		UsesrCenter profile = Robolectric.buildActivity(UsesrCenter.class).setup().get();
		// Opens the password panel and backs out, so the loop below starts from the profile as
		// reached through back.
		click(profile, R.id.setting_user_center_modify_password);
		back(profile);
		// The first name is a seed user's nickname and must be refused. The two after it are new
		// and must each go through. Each round first taps the button when it reads 修改, because
		// that tap only switches the field to edit mode.
		for (String nickname : new String[] { "玉峰山下", user.getString("nickname") + "甲", user.getString("nickname") + "乙" }) {
			if (text(profile, R.id.setting_user_center_modify_or_enter).equals("修改")) {
				click(profile, R.id.setting_user_center_modify_button);
			}
			type(profile, R.id.setting_user_center_nickname_edit, nickname);
			// Without the reset, the second 修改成功 would match the toast left by the round before
			// it.
			ShadowToast.reset();
			click(profile, R.id.setting_user_center_modify_button);
			awaitToast(nickname.equals("玉峰山下") ? "昵称已存在" : "修改成功");
		}
		// Reads user again after the loop rather than a copy taken before it.
		assertEquals(user.getString("nickname"), prefs("userinfo").getString("nickName", null));
		assertEquals(user.getString("userGUID"), prefs("userinfo").getString("userGUID", null));
	}

	@Test
	public void changePasswordThenLogInWithIt() throws Exception {
		JSONObject user = backend.store.find("users", "userName", "kunshan03");
		// Keeps the seed password so the finally can restore it. Other tests log in as kunshan03
		// with 888888.
		String stored = user.getString("password");
		try {
			logIn(Robolectric.buildActivity(UsesrCenter.class).setup().get(), "kunshan03", "888888");
			// The phone keeps the password only in the encoded form the login sends.
			assertNotEquals("888888", prefs("userinfo").getString("password", null));
			UsesrCenter profile = Robolectric.buildActivity(UsesrCenter.class).setup().get();
			click(profile, R.id.setting_user_center_modify_password);
			int submit = R.id.setting_user_center_change_password;
			click(profile, submit);
			// Each check below is read straight after the tap. The wrong old password 123456 is
			// therefore caught on the phone against the saved value, before any request.
			assertEquals("请输入旧密码", error(profile, R.id.setting_user_center_change_password_old_password));
			type(profile, R.id.setting_user_center_change_password_old_password, "123456");
			click(profile, submit);
			assertEquals("输入旧密码错误", error(profile, R.id.setting_user_center_change_password_old_password));
			type(profile, R.id.setting_user_center_change_password_old_password, "888888");
			click(profile, submit);
			assertEquals("请输入新密码", error(profile, R.id.setting_user_center_change_password_new_password));
			type(profile, R.id.setting_user_center_change_password_new_password, "654321");
			click(profile, submit);
			assertEquals("两次输入密码不同", error(profile, R.id.setting_user_center_enter_new_password));
			type(profile, R.id.setting_user_center_enter_new_password, "654321");
			click(profile, submit);
			awaitToast("修改密码成功");

			// A second change on the same screen starts from the new password.
			type(profile, R.id.setting_user_center_change_password_old_password, "654321");
			type(profile, R.id.setting_user_center_change_password_new_password, "777777");
			type(profile, R.id.setting_user_center_enter_new_password, "777777");
			ShadowToast.reset();
			click(profile, submit);
			awaitToast("修改密码成功");
			assertNotEquals("777777", prefs("userinfo").getString("password", null));

			// Empty preferences make the next UsesrCenter show the login form, so the new password
			// really is checked by the backend.
			prefs("userinfo").edit().clear().commit();
			logIn(Robolectric.buildActivity(UsesrCenter.class).setup().get(), "kunshan03", "777777");
			assertEquals("淀山湖畔", prefs("userinfo").getString("nickName", null));
		} finally {
			user.put("password", stored);
		}
	}

	/** A password change answered after the screen was turned is dropped by the old screen without a crash. */
	@Test
	public void aPasswordChangeAnsweredAfterTheScreenTurnedDoesNotCrash() throws Exception {
		JSONObject user = backend.store.find("users", "userName", "kunshan03");
		final String stored = user.getString("password");
		try {
			logIn(Robolectric.buildActivity(UsesrCenter.class).setup().get(), "kunshan03", "888888");
			ActivityController<UsesrCenter> screen = Robolectric.buildActivity(UsesrCenter.class).setup();
			click(screen.get(), R.id.setting_user_center_modify_password);
			type(screen.get(), R.id.setting_user_center_change_password_old_password, "888888");
			type(screen.get(), R.id.setting_user_center_change_password_new_password, "654321");
			type(screen.get(), R.id.setting_user_center_enter_new_password, "654321");
			// While held, the /User.aspx request is left unanswered. The screen is recreated
			// before it is released, so the answer reaches the old activity.
			try (AutoCloseable held = hold("/User.aspx")) {
				click(screen.get(), R.id.setting_user_center_change_password);
				screen.recreate();
			}
			// The changed store row shows the request was handled. settle then gives the late
			// answer a second to arrive at the destroyed screen.
			await(() -> !stored.equals(user.getString("password")));
			settle(1000);
		} finally {
			user.put("password", stored);
		}
	}

	/**
	 * Writes a real 60 by 40 JPEG at quality 90, creating its folders, so the screen has a file it
	 * can decode.
	 */
	private static void savePhoto(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void changeAvatarByCameraOrAlbum() throws Exception {
		loggedIn(backend.store.find("users", "userName", "kunshan01"));
		UsesrCenter profile = Robolectric.buildActivity(UsesrCenter.class).setup().get();
		click(profile, R.id.user_header_iamge);
		click(ShadowDialog.getLatestDialog(), R.id.setting_user_cneter_bottom_dialog_taking_pictures);
		// With no storage mounted, the camera choice only shows the SD-card toast and starts
		// nothing.
		assertEquals("请检查手机是否有SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(profile, R.id.user_header_iamge);
		click(ShadowDialog.getLatestDialog(), R.id.setting_user_cneter_bottom_dialog_taking_pictures);
		Intent camera = shadowOf(profile).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo is written to the URI the camera intent asked for. RESULT_OK is then delivered
		// with no data, so the screen must read the file from that URI.
		savePhoto(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		File avatar = new File(Environment.getExternalStorageDirectory() + AVATAR);
		// delete returns true only if the avatar was written, and removing it lets the album step
		// prove it writes the file again.
		assertTrue(avatar.delete());

		// A photo in the phone's media store, picked in the album.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "zhouzhuang.jpg");
		// Inserting into the media store yields a DATA path, and the album lists the file written
		// there.
		Uri image = profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = profile.getContentResolver().query(image, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		savePhoto(path);
		click(profile, R.id.user_header_iamge);
		click(ShadowDialog.getLatestDialog(), R.id.setting_user_cneter_bottom_dialog_photo_album);
		SelectPhotoActivity album = follow(profile);
		// The album is started with position "1".
		assertEquals("1", album.getIntent().getStringExtra("position"));
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		click(album, R.id.btnright);
		assertEquals(Arrays.asList(path), shadowOf(album).getResultIntent().getStringArrayListExtra("files"));
		handBack(profile, album);
		assertTrue(avatar.exists());
	}

	@Test
	public void logOut() throws Exception {
		loggedIn(backend.store.find("users", "userName", "kunshan01"));
		MainActivity main = userTab();
		assertEquals("玉峰山下", text(main, R.id.main_activity_two_user_center_user_name));
		UsesrCenter profile = open(main, R.id.main_activity_two_user_head_portrait);
		click(profile, R.id.setting_user_center_cancellation_of_account);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// Logging out clears every key in userinfo, not only the name.
		assertTrue(prefs("userinfo").getAll().isEmpty());
		handBack(main, profile);
		assertEquals("点击头像进行登录", text(main, R.id.main_activity_two_user_center_user_name));
	}

	@Test
	public void dailyCheckInOnceADayAndTasks() throws Exception {
		MainActivity main = userTab();
		click(main, R.id.main_activity_two_user_center_daily_check);
		// Without a login the check-in is refused on the phone, so the toast is read straight
		// away.
		assertEquals("尚未登录不能签到,请登录后签到", ShadowToast.getTextOfLatestToast());
		JSONObject user = newUser();
		loggedIn(user);
		click(main, R.id.main_activity_two_user_center_daily_check);
		awaitToast("签到成功");
		assertEquals(1, backend.store.where("userPoints", "userGUID", user.getString("userGUID")).size());
		ShadowToast.reset();
		click(main, R.id.main_activity_two_user_center_daily_check);
		// The second check-in on the same day still sends a request. The store must hold one
		// points row afterwards, so no second day's points are granted.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, backend.store.where("userPoints", "userGUID", user.getString("userGUID")).size());

		final UsesrCenter tasks = open(main, R.id.activity_main_two_user_center_integral_task);
		// The task list fills after a request, so the wait ends only at its three rows.
		await(() -> ((ListView) tasks.findViewById(R.id.user_center_integral_daily_tasks_items)).getCount() == 3);
		String rows = texts(tasks.findViewById(R.id.user_center_integral_daily_tasks_items));
		// Shows 5/5 after the single check-in, and 0/20 for posts by a new user.
		assertTrue(rows, rows.startsWith("每日签到\n每次获得5个积分\n5/5\n发表帖子\n每次获得10个积分\n0/20\n"));
	}

	@Test
	public void pointsMall() throws Exception {
		loggedIn(backend.store.find("users", "userName", "kunshan01"));
		final UsesrCenter mall = open(userTab(), R.id.activity_main_two_user_center_integral_mall);
		final ListView list = (ListView) mall.findViewById(R.id.user_center_integral_mall_items);
		// Waits for the five products and the points total, which load separately.
		await(() -> list.getCount() == 5 && text(mall, R.id.setting_user_center_my_points_integral_mall).length() > 0);
		assertEquals("玉峰山下", text(mall, R.id.user_center_name_can_not_modify_integral_mall));
		assertTrue(texts(list), texts(list).startsWith("昆山城市地图\n限量50份\n价值：15元\n150积分\n立即兑换\n"));
		click(list.getChildAt(0).findViewById(R.id.integral_mall_items_immediately_change));
		// The exchange URL carries product 1, identify=1 and the GUID of kunshan01.
		assertEquals(backend.base + "/page/mallProducts/1?identify=1&UserGUID=5B2E7C1A-3D4F-4A6B-9C8D-0E1F2A3B4C01", webUrl(mall));
		back(mall);
		click(mall, R.id.user_center_name_can_not_modify_integral_description);
		assertEquals(backend.base + "/Settings/user_score_illustration.html", webUrl(mall));
	}

	@Test
	public void feedback() throws Exception {
		UsesrCenter page = open(userTab(), R.id.main_activity_two_user_center_feedback);
		click(page, R.id.setting_feedback_submit);
		// Both missing-field errors are set without waiting. Only the third tap sends the
		// feedback, which the store keeps with its contact.
		assertEquals("内容不能为空", error(page, R.id.setting_feedback_info));
		String content = "公交查询很好用" + UUID.randomUUID();
		type(page, R.id.setting_feedback_info, content);
		click(page, R.id.setting_feedback_submit);
		assertEquals("请输入电话或邮箱，最少一个字符", error(page, R.id.setting_feedback_phone_email));
		type(page, R.id.setting_feedback_phone_email, "13800000000");
		click(page, R.id.setting_feedback_submit);
		awaitToast("评论成功");
		assertEquals("13800000000", backend.store.find("feedback", "Content", content).getString("Contact"));
	}

	@Test
	public void disclaimer() throws Exception {
		final UsesrCenter page = open(userTab(), R.id.main_activity_two_user_center_disclaimer);
		// The disclaimer text loads after the screen opens.
		await(() -> text(page, R.id.setting_disclaimer_title).length() > 0);
		assertEquals("免责声明", text(page, R.id.setting_disclaimer_title));
		assertTrue(text(page, R.id.setting_disclaimer_info).startsWith("本客户端提供的昆山公交"));
	}

	@Test
	public void aboutUsAndNewbieGuide() throws Exception {
		MainActivity main = userTab();
		AboutUS about = open(main, R.id.main_activity_two_user_center_about_us_compain);
		assertEquals("当前版本 1.0", text(about, R.id.app_version));
		click(about, R.id.about_us_back);
		assertTrue(about.isFinishing());

		NewbieGuide guide = open(main, R.id.main_activity_two_user_center_new_guidance);
		// whereIs "1" marks the guide as opened from settings. Skipping it then finishes the guide
		// without starting any other activity.
		assertEquals("1", guide.getIntent().getStringExtra("whereIs"));
		click(guide, R.id.newbie_guide_skip_skipimage);
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void clearCacheKeepsTheDatabasesUsable() throws Exception {
		MainActivity main = userTab();
		// A file under the image cache that the clear must remove.
		File cached = new File(Environment.getExternalStorageDirectory(), "my_kunshan/imagecache/1234");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		click(main, R.id.main_activity_two_user_center_clear_cache);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(cached.exists());
		// After the clear, the main database file and the weather and bus databases must still
		// exist and still contain tables.
		assertTrue(main.getDatabasePath(DataBaseStaticData.DB_NAME).exists());
		SQLiteDatabase weather = new DBOpenWeatherHelper(main).getReadableDatabase();
		assertTrue(weather.rawQuery("select * from sqlite_master where type='table'", null).getCount() > 0);
		SQLiteDatabase bus = new DBOpenBusHelper(main).getReadableDatabase();
		assertTrue(bus.rawQuery("select * from sqlite_master where type='table'", null).getCount() > 0);
	}

	/** A refused login, password change, check-in or update step shows its failure; the next try goes through. */
	@Test
	public void aRefusedRequestDoesNotStopTheNext() throws Exception {
		UsesrCenter login = Robolectric.buildActivity(UsesrCenter.class).setup().get();
		type(login, R.id.user_name, "kunshan01");
		type(login, R.id.password, "123456");
		// Inside each refuse block, only the named step of that path fails. Once the block closes,
		// the same tap must succeed.
		try (AutoCloseable refused = refuse("/User.aspx", "user_login_in")) {
			click(login, R.id.login);
			awaitToast("登录失败");
		}
		logIn(login, "kunshan01", "123456");

		UsesrCenter profile = Robolectric.buildActivity(UsesrCenter.class).setup().get();
		click(profile, R.id.setting_user_center_modify_password);
		type(profile, R.id.setting_user_center_change_password_old_password, "123456");
		// New and old passwords are the same, so the seed account keeps 123456.
		type(profile, R.id.setting_user_center_change_password_new_password, "123456");
		type(profile, R.id.setting_user_center_enter_new_password, "123456");
		try (AutoCloseable refused = refuse("/User.aspx", "change_password")) {
			click(profile, R.id.setting_user_center_change_password);
			awaitToast("修改失败");
		}
		click(profile, R.id.setting_user_center_change_password);
		awaitToast("修改密码成功");

		loggedIn(newUser());
		MainActivity main = userTab();
		try (AutoCloseable refused = refuse("/User.aspx", "user_everyday_sign_in")) {
			click(main, R.id.main_activity_two_user_center_daily_check);
			awaitToast("签到失败");
		}
		click(main, R.id.main_activity_two_user_center_daily_check);
		awaitToast("签到成功");

		// The update check has two steps, and each is refused in turn. Either failure shows the
		// same toast.
		for (String step : new String[] {"GetRemark", "GetFilePath"}) {
			ShadowToast.reset();
			try (AutoCloseable refused = refuse("/AndroidVersion.aspx", step)) {
				click(main, R.id.main_activity_two_user_center_detection_of_update);
				awaitToast("获取更新信息失败");
			}
		}
		click(main, R.id.main_activity_two_user_center_detection_of_update);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_apk_info) != null);
	}

	@Test
	public void checkForUpdateDownloadsAndInstalls() throws Exception {
		final MainActivity main = userTab();
		click(main, R.id.main_activity_two_user_center_detection_of_update);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_apk_info) != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The notice shows the remark text served for the update.
		assertEquals("新增积分商城；互动社区支持上传图片；修正公交查询的若干问题。", ((TextView) notice.findViewById(R.id.update_apk_info)).getText().toString());
		click(notice, R.id.btn_ok);
		// Confirming downloads the package first. The install intent is started only once the
		// download has finished, so the test waits for it.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent must point at a non-empty downloaded file of the package MIME type.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
