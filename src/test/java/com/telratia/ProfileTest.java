/*
 * Drives the personal-account screen, and the screens it opens, under Robolectric against the
 * tables held in ws, checking both what each screen shows and the rows and preferences it leaves
 * behind. profile() reaches the profile through the personal tab and keeps both controllers in
 * fields, so a test can pause and resume them later to make them reload. Each later screen is
 * taken from the intents the previous activity started, through next() or a for-result request,
 * then built with Robolectric, and its result is handed back with receiveResult. Verification
 * codes are read straight from the codes table by code(), and wrong() derives one certain to
 * differ. Replies from the service are awaited with waitFor before toasts or rows are checked.
 */
package com.telratia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratia.ui.activity.AddressCityActivity;
import com.telratia.ui.activity.BindMobileNumberActivity;
import com.telratia.ui.activity.LoginActivity;
import com.telratia.ui.activity.MainActivity;
import com.telratia.ui.activity.ModifyPsdActivity;
import com.telratia.ui.activity.PersonalAccountActivity;
import com.telratia.ui.activity.RealNameCertificationActivity;
import com.telratia.ui.activity.pay_psd.FindPayPsdActivity;
import com.telratia.ui.activity.pay_psd.PayPsdFindActivity;
import com.telratia.ui.activity.pay_psd.SettingPayPsdActivity;
import com.telratia.ui.activity.pay_psd.VerificationPayPsdActivity;
import com.telratia.ui.activity.tixian.WithdrawalsActivity;
import com.telratia.ui.activity.tixian.WithdrawalsTipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account security and the profile: passwords, mobile, real name, profile edits, avatar, logout, pay password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StandInTest {

	/**
	 * Set again by every profile() call; tests later resume it or read its activity to see how the
	 * personal tab reacts after logout or an avatar change.
	 */
	private ActivityController<MainActivity> tab;
	/**
	 * Kept so a test can pause and resume the profile, which makes it reload the user, as the
	 * real-name test does.
	 */
	private ActivityController<PersonalAccountActivity> profile;

	/** The profile, opened from the personal tab. */
	private PersonalAccountActivity profile() throws Exception {
		// Each call replaces both fields, so after a second profile() the earlier controllers are
		// no longer reachable through them.
		tab = personalTab();
		// Clicking the info container is what starts the profile, and the intent it starts carries
		// the tab's extras, such as the avatar path checked in the avatar test.
		tab.get().findViewById(R.id.rl_personal_info_container).performClick();
		Intent i = shadowOf(tab.get()).getNextStartedActivity();
		// Fails here if the click started any screen other than the profile.
		assertEquals(PersonalAccountActivity.class.getName(), i.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, so its views are filled
		// before it is returned.
		profile = Robolectric.buildActivity(PersonalAccountActivity.class, i).setup();
		return profile.get();
	}

	/** The next screen that a started (skipping others), built and shown. */
	private static <T extends Activity> T next(Activity a, Class<T> type) {
		// Drains the started-activity queue until an intent for the wanted class turns up; intents
		// for other classes are consumed and lost. If the profile started A and then
		// ModifyPsdActivity, the first pass drops A and the second returns the match.
		Intent i;
		do {
			i = shadowOf(a).getNextStartedActivity();
		} while (i != null && !type.getName().equals(i.getComponent().getClassName()));
		// If the queue runs dry, i is null and the failure names the screen that never started.
		assertNotNull(type.getSimpleName() + " not started", i);
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The last code that mobile_code made for this mobile and mobile_action. */
	private String code(String mobile, String action) {
		// Every matching row overwrites code, so the last match in the table's iteration order
		// wins: after two requests for 13800000000 with action "4", the second code is returned.
		String code = null;
		for (Map<String, String> row : ws.table("codes")) {
			if (row.get("mobile").equals(mobile) && row.get("action").equals(action)) {
				code = row.get("code");
			}
		}
		assertNotNull("no code for " + mobile, code);
		return code;
	}

	/**
	 * Always returns a six-digit code unequal to the given one: "000000" normally, "111111" only
	 * when the real code is "000000".
	 */
	private static String wrong(String code) {
		return "000000".equals(code) ? "111111" : "000000";
	}

	/** Opens the e-mail or QQ dialog, types the text and presses 确定 (or 取消). */
	private static void edit(Activity a, String handler, String text, int button) {
		// The dialog is taken as the latest alert dialog, so the handler must open one containing
		// the searchC field; idling the main looper afterwards runs the work the button posted, so
		// the toast or request has begun before the caller checks.
		click(a, handler);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.searchC)).setText(text);
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theProfileShowsTheTabsDataAndLoggingOutShowsTheLoginEntry() throws Exception {
		// The user row is edited before profile() so the profile's load sees these values; prov 4,
		// city 77 and district 530 are the same ids the address picker writes for 广东深圳南山区 in the
		// edit test.
		Map<String, String> u = ws.userById("1");
		u.put("user_money", "12.50");
		u.put("email", "f@example.com");
		u.put("sex", "1");
		u.put("prov", "4");
		u.put("city", "77");
		u.put("district", "530");
		PersonalAccountActivity p = profile();
		assertEquals("founder", text(p, R.id.txt_personal_account_name));
		assertEquals(p.getString(R.string.account_vip_number) + "1", text(p, R.id.txt_user_code));
		// The mobile is shown with its middle four digits masked, and sex "1" reads as 男.
		assertEquals("12.50|f@example.com|138****0000|性别：男|常住地：广东深圳南山区|未认证", text(p, R.id.txt_account_balance) + "|"
				+ text(p, R.id.txt_email) + "|" + text(p, R.id.txt_mobile) + "|" + text(p, R.id.txt_gender) + "|"
				+ text(p, R.id.txt_used_to_live) + "|" + text(p, R.id.is_real_name));

		// Logging out must finish the profile, open the login screen and clear the stored name,
		// token and id.
		click(p, "onExistsClick");
		assertTrue(p.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", prefs().getString("user_name", "") + prefs().getString("user_token", "") + prefs().getString("user_id", ""));
		// Pausing and resuming the tab makes it re-read the login state, so the login entry shows
		// and the info container is hidden.
		tab.pause().resume();
		MainActivity m = tab.get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_personal_login_container).getVisibility());
		assertFalse(m.findViewById(R.id.rl_personal_info_container).isShown());
	}

	@Test
	public void theLoginPasswordChangesOnlyWithTheOldOneAndThenLogsIn() throws Exception {
		PersonalAccountActivity p = profile();
		click(p, "onChangeLoginPsdClick");
		final ModifyPsdActivity a = next(p, ModifyPsdActivity.class);
		// Each row is old, new and confirm password with the expected toast; the checks run in
		// that order, so "abc" passes the empty checks but fails as shorter than six characters,
		// and the loop leaves old founder123, new secret9, confirm secret8.
		Object[][] refused = { { "", "", "", a.getString(R.string.toast_psd_can_not_be_null) },
				{ "founder123", "", "", a.getString(R.string.toast_psd_can_not_be_empty) },
				{ "founder123", "abc", "", a.getString(R.string.toast_confirm_psd_can_not_be_empty) },
				{ "founder123", "abc", "abc", "密码太短，至少6个字符" },
				{ "founder123", "secret9", "secret8", a.getString(R.string.toast_confirm_psd_is_wrong) } };
		for (Object[] r : refused) {
			type(a, R.id.et_old_psd, (String) r[0]);
			type(a, R.id.et_modify_new_psd, (String) r[1]);
			type(a, R.id.et_modify_new_psd_confirm, (String) r[2]);
			click(a, "onComfirmCommitNewPsdClick");
			assertEquals(r[3], toast());
		}
		// The new-password field still holds secret9 from the last refused row, so only old and
		// confirm are retyped; the pair now matches and the request reaches the service with a
		// wrong old password.
		type(a, R.id.et_old_psd, "founder12");
		type(a, R.id.et_modify_new_psd_confirm, "secret9");
		click(a, "onComfirmCommitNewPsdClick");
		waitFor(() -> a.getString(R.string.toast_old_psd_wrong).equals(toast()));
		// A refused change leaves the stored password as it was.
		assertEquals("founder123", ws.userById("1").get("password"));

		// The new and confirm fields still hold secret9, so only the correct old password is
		// retyped.
		type(a, R.id.et_old_psd, "founder123");
		click(a, "onComfirmCommitNewPsdClick");
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.toast_modify_psd_success), toast());
		assertEquals("secret9", prefs().getString("user_psd", ""));

		// A fresh login with the new password only finishes if the service stored it.
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_login_username, "founder");
		type(login, R.id.et_login_psd, "secret9");
		click(login, "onLoginClick");
		waitFor(login::isFinishing);
	}

	@Test
	public void theMobileChangesInTwoStepsAndPayPasswordCodesGoToTheNewOne() throws Exception {
		PersonalAccountActivity p = profile();
		// Built and stopped before the change, so restarting them later shows whether they re-read
		// the mobile rather than keep what they had at creation.
		ActivityController<SettingPayPsdActivity> set = Robolectric.buildActivity(SettingPayPsdActivity.class).setup().pause().stop();
		ActivityController<FindPayPsdActivity> find = Robolectric.buildActivity(FindPayPsdActivity.class).setup().pause().stop();
		click(p, "onChangeMobileClick");
		// The request's intent both builds the bind screen and, when its result is returned,
		// routes that result back to the profile.
		IntentForResult request = shadowOf(p).getNextStartedActivityForResult();
		final BindMobileNumberActivity b = Robolectric.buildActivity(BindMobileNumberActivity.class, request.intent).setup().get();
		// 13900000040 is user 40's mobile, so the first step refuses it as not the account's own
		// number.
		type(b, R.id.ed_bind_mobile, "13900000040");
		click(b, "onBindGetVeriCodeClick");
		waitFor(() -> b.getString(R.string.toast_mobile_phone_is_inconformity).equals(toast()));
		type(b, R.id.ed_bind_mobile, "13800000000");
		click(b, "onBindGetVeriCodeClick");
		waitFor(() -> b.getString(R.string.toast_verification_code_already_send).equals(toast()));
		// The codes used here are action "4" for the current-mobile step and "5" for the
		// new-mobile step; the pay-password tests use "2" and "7".
		String code = code("13800000000", "4");
		type(b, R.id.edittext_bind_captcha_code, wrong(code));
		click(b, "onBindCommitClick");
		// Asserted at once, without waitFor, unlike the toasts that follow a request.
		assertEquals(b.getString(R.string.toast_register_verification_code_wrong), toast());
		type(b, R.id.edittext_bind_captcha_code, code);
		click(b, "onBindCommitClick");
		// Passing the first step turns the same activity into the new-number step, seen from its
		// title; the mobile field now takes the new number.
		assertEquals(b.getString(R.string.title_activity_set_new_number), text(b, R.id.base_title));

		type(b, R.id.ed_bind_mobile, "13900000040");
		click(b, "onBindGetVeriCodeClick");
		waitFor(() -> b.getString(R.string.toast_mobile_phone_already_exists).equals(toast()));
		type(b, R.id.ed_bind_mobile, "13911112222");
		click(b, "onBindGetVeriCodeClick");
		waitFor(() -> b.getString(R.string.toast_verification_code_already_send).equals(toast()));
		type(b, R.id.edittext_bind_captcha_code, code("13911112222", "5"));
		// Moving user 40 onto the new number between sending the code and committing makes the
		// commit itself meet the clash, so the duplicate check is proven there and not only when
		// the code is requested; the next line puts user 40 back.
		ws.userById("40").put("mobile", "13911112222");
		click(b, "onBindCommitClick");
		waitFor(() -> "手机号码已存在".equals(toast()));
		ws.userById("40").put("mobile", "13900000040");
		click(b, "onBindCommitClick");
		waitFor(b::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("13911112222", ws.userById("1").get("mobile"));

		// Hands the bind screen's result to the profile, as the system would on its return.
		shadowOf(p).receiveResult(request.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("13911112222", text(p, R.id.txt_mobile));
		assertTrue(prefs().getBoolean("user_info_change", false));
		click(p, "onChangePayPsdClick");
		final SettingPayPsdActivity s = next(p, SettingPayPsdActivity.class);
		assertEquals("139****2222", text(s, R.id.txt_pay_psd_mobile));
		click(s, "clickGetVerificationCode");
		waitFor(() -> s.getString(R.string.toast_verification_code_already_send).equals(toast()));
		// Only proves a pay-password code was sent to the new number; its value is not used.
		code("13911112222", "2");
		// the pay-password screens left open under the change show the new mobile too
		assertEquals("139****2222|139****2222", text(set.restart().resume().get(), R.id.txt_pay_psd_mobile) + "|"
				+ text(find.restart().resume().get(), R.id.txt_pay_psd_mobile));
	}

	@Test
	public void theRealNameIsSubmittedOnceAndShowsUnderReview() throws Exception {
		PersonalAccountActivity p = profile();
		click(p, "onRealNameClick");
		final RealNameCertificationActivity r = next(p, RealNameCertificationActivity.class);
		// Each row is name, ID number and expected toast; the third number differs from the one
		// finally accepted only in its last digit, which the validation refuses.
		String[][] refused = { { "", "", r.getString(R.string.real_name_cannot_be_empty) }, { "张三", "", r.getString(R.string.id_number_cannot_be_empty) },
				{ "张三", "110101199003071234", "身份证无效，不是合法的身份证号码" } };
		for (String[] s : refused) {
			type(r, R.id.et_real_name, s[0]);
			type(r, R.id.et_real_id_number, s[1]);
			click(r, "onRealNameCommitClick");
			assertEquals(s[2], toast());
		}
		// This number already belongs to another user, so the service refuses it.
		type(r, R.id.et_real_id_number, "11010519491231002X");
		click(r, "onRealNameCommitClick");
		waitFor(() -> "身份证号码已存在".equals(toast()));
		type(r, R.id.et_real_id_number, "110101199003071233");
		click(r, "onRealNameCommitClick");
		waitFor(r::isFinishing);
		assertEquals("身份信息已提交 请耐心等待审核", toast());
		Map<String, String> u = ws.userById("1");
		// A submission leaves realname_status "0", which the profile shows as 认证审核中 once it
		// reloads.
		assertEquals("0|张三|110101199003071233", u.get("realname_status") + "|" + u.get("real_name") + "|" + u.get("card_id"));

		profile.pause().resume();
		assertEquals("认证审核中", text(p, R.id.is_real_name));
		click(p, "onRealNameClick");
		RealNameCertificationActivity again = next(p, RealNameCertificationActivity.class);
		// The second screen refuses with its fields empty, so the pending review is checked before
		// any input.
		click(again, "onRealNameCommitClick");
		assertEquals("您的身份信息正在审核，无需重复提交", toast());
	}

	@Test
	public void profileEditsAreSavedAndShown() throws Exception {
		Map<String, String> u = ws.userById("1");
		u.put("email", "f@example.com");
		u.put("qq", "10001");
		final PersonalAccountActivity p = profile();
		// Expanding shows the extra rows, the QQ row among them; collapsing at the end hides it
		// again.
		click(p, "onExpansionClick");
		assertTrue(p.findViewById(R.id.txt_qq).isShown());

		// Submitting the unchanged QQ must leave it reading 10001, as checked after the gender
		// edit.
		edit(p, "onQQClick", "10001", DialogInterface.BUTTON_POSITIVE);
		// An empty e-mail is refused with a toast asserted at once.
		edit(p, "onEmailClick", "", DialogInterface.BUTTON_POSITIVE);
		assertEquals("邮箱为空", toast());
		edit(p, "onEmailClick", "wangfang@example.com", DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "邮箱已被注册".equals(toast()));
		assertEquals("f@example.com", text(p, R.id.txt_email));
		// the gender edit after a refused e-mail leaves the e-mail shown as it was
		click(p, "onGenderClick");
		// Item 2 sets sex "2", shown as 女; the text changes at once while the row is checked only
		// after the success toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("性别：女", text(p, R.id.txt_gender));
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("2|10001|f@example.com", u.get("sex") + "|" + text(p, R.id.txt_qq) + "|" + text(p, R.id.txt_email));
		edit(p, "onEmailClick", "new@example.com", DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "new@example.com".equals(text(p, R.id.txt_email)));
		edit(p, "onQQClick", "20002", DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "20002".equals(text(p, R.id.txt_qq)));
		assertEquals("new@example.com|20002", u.get("email") + "|" + u.get("qq"));

		click(p, "onBirthdayClick");
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 4 means May, and the date is shown and stored without zero
		// padding as 1990-5-20.
		d.updateDate(1990, 4, 20);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-5-20", text(p, R.id.txt_birthday));
		waitFor(() -> "1990-5-20".equals(u.get("birthday")));

		click(p, "onUseToLiveClick");
		IntentForResult request = shadowOf(p).getNextStartedActivityForResult();
		final AddressCityActivity c = Robolectric.buildActivity(AddressCityActivity.class, request.intent).setup().get();
		// The three lists pick province, city and district in turn; each fills only after the
		// click above it, hence the wait for a shown, non-empty adapter.
		int[] lists = { R.id.listview_adresschoose_1, R.id.listview_adresschoose_2, R.id.listview_adresschoose_3 };
		String[] names = { "广东", "深圳", "南山区" };
		for (int n = 0; n < 3; n++) {
			final ListView l = (ListView) c.findViewById(lists[n]);
			waitFor(() -> l.isShown() && l.getAdapter() != null && l.getAdapter().getCount() > 0);
			int pos = 0;
			// Finds the position by rendering each item and comparing its text; a name that is
			// absent runs past the adapter's end and fails.
			while (!names[n].equals(((TextView) l.getAdapter().getView(pos, null, l).findViewById(R.id.txt_adress_choose_item)).getText())) {
				pos++;
			}
			shadowOf(l).performItemClick(pos);
		}
		// Returns the picker's result to the profile, which then saves and shows the region.
		shadowOf(p).receiveResult(request.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> "常住地：广东深圳南山区".equals(text(p, R.id.txt_used_to_live)));
		assertEquals("4|77|530", u.get("prov") + "|" + u.get("city") + "|" + u.get("district"));
		assertTrue(prefs().getBoolean("user_info_change", false));

		click(p, "onExpansionClick");
		assertFalse(p.findViewById(R.id.txt_qq).isShown());
	}

	@Test
	public void aNewAvatarIsCroppedUploadedAndReachesTheTab() throws Exception {
		PersonalAccountActivity p = profile();
		click(p, "onChangeAvatarClick");
		// Item 1 takes a photo and item 0 picks from the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries no data, yet the profile still goes on to request a crop.
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The bitmap comes back as the crop's data extra, as a cropper returns it.
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// assertSame proves the profile shows the very bitmap the crop returned.
		assertSame(photo, ((BitmapDrawable) ((ImageView) p.findViewById(R.id.img_avatar_personal_account)).getDrawable()).getBitmap());
		// is_upload_avatar becomes true only once the upload finishes; the stored head_img path is
		// then mirrored in the avatar preference.
		waitFor(() -> prefs().getBoolean("is_upload_avatar", false));
		final String shot = ws.userById("1").get("head_img");
		assertTrue(shot.startsWith("uploads/head/"));
		assertEquals(shot, prefs().getString("avatar", ""));

		// The gallery result needs a real file URI, so a three-byte temp file is written.
		File picked = File.createTempFile("picked", ".jpg");
		Files.write(picked.toPath(), new byte[] { 1, 2, 3 });
		click(p, "onChangeAvatarClick");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult gallery = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop = shadowOf(p).getNextStartedActivityForResult();
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Waits until the avatar preference changes, which relies on the second upload getting a
		// path different from the first.
		waitFor(() -> !shot.equals(prefs().getString("avatar", "")));
		String path = ws.userById("1").get("head_img");
		assertEquals(path, prefs().getString("avatar", ""));

		MainActivity m = tab.get();
		// Switching to home and back makes the tab consume the upload flag; the default of true in
		// the check means it must be stored as false.
		m.findViewById(R.id.rl_container_home).performClick();
		m.findViewById(R.id.rl_container_personal).performClick();
		assertFalse(prefs().getBoolean("is_upload_avatar", true));
		m.findViewById(R.id.rl_personal_info_container).performClick();
		// The tab now passes the new path as the profile's avatar extra.
		assertEquals(path, next(m, PersonalAccountActivity.class).getIntent().getStringExtra("avatar"));
	}

	@Test
	public void thePayPasswordIsSetThenModifiedWithTheOldOne() throws Exception {
		PersonalAccountActivity p = profile();
		click(p, "onChangePayPsdClick");
		final SettingPayPsdActivity s = next(p, SettingPayPsdActivity.class);
		assertEquals(s.getString(R.string.title_set_pay_psd), text(s, R.id.base_title));
		// Each row is password, confirm and expected toast; matching passwords without a code fail
		// on the code, and the loop leaves both fields at 123456.
		String[][] refused = { { "", "", s.getString(R.string.toast_please_input_pay_psd) },
				{ "123456", "", s.getString(R.string.toast_please_input_confirm_pay_psd) },
				{ "123456", "654321", s.getString(R.string.toast_confirm_psd_is_wrong) },
				{ "123456", "123456", s.getString(R.string.wrong_captcha_code) } };
		for (String[] r : refused) {
			type(s, R.id.et_pay_psd, r[0]);
			type(s, R.id.et_pay_psd_confirm, r[1]);
			click(s, "onBtnCommitClick");
			assertEquals(r[2], toast());
		}
		click(s, "clickGetVerificationCode");
		waitFor(() -> s.getString(R.string.toast_verification_code_already_send).equals(toast()));
		type(s, R.id.et_pay_psd_ver_code, code("13800000000", "2"));
		click(s, "onBtnCommitClick");
		waitFor(s::isFinishing);
		assertEquals(s.getString(R.string.toast_please_remember_your_set_pay_psd), toast());
		assertTrue(prefs().getBoolean("is_pay_psd_exits", false));
		assertEquals("123456", ws.userById("1").get("pay_password"));

		click(p, "onChangePayPsdClick");
		// Once a pay password exists, the same click opens PayPsdFindActivity instead of the
		// setting screen.
		PayPsdFindActivity f = next(p, PayPsdFindActivity.class);
		click(f, "onModifyPayPsdClick");
		final SettingPayPsdActivity m = next(f, SettingPayPsdActivity.class);
		// The modify mode reuses SettingPayPsdActivity with another title and first demands the
		// old password.
		assertEquals(m.getString(R.string.title_modify_pay_psd), text(m, R.id.base_title));
		click(m, "onBtnCommitClick");
		assertEquals(m.getString(R.string.toast_please_input_old_pay_psd), toast());
		type(m, R.id.et_old_pay_psd, "111111");
		type(m, R.id.et_pay_psd, "222222");
		type(m, R.id.et_pay_psd_confirm, "222222");
		click(m, "clickGetVerificationCode");
		waitFor(() -> m.getString(R.string.toast_verification_code_already_send).equals(toast()));
		type(m, R.id.et_pay_psd_ver_code, code("13800000000", "2"));
		click(m, "onBtnCommitClick");
		// The service, not the screen, refuses the wrong old password, so the code has been
		// requested and typed first.
		waitFor(() -> "原始密码错误".equals(toast()));
		type(m, R.id.et_old_pay_psd, "123456");
		click(m, "onBtnCommitClick");
		waitFor(m::isFinishing);
		assertEquals(m.getString(R.string.toast_please_remember_your_modify_pay_psd), toast());
		assertEquals("222222", ws.userById("1").get("pay_password"));
	}

	@Test
	public void aForgottenPayPasswordIsResetByCodeAndVerifiedForWithdrawals() throws Exception {
		// Preset so the profile routes to the find-or-modify screen.
		ws.userById("1").put("pay_password", "123456");
		PersonalAccountActivity p = profile();
		click(p, "onChangePayPsdClick");
		PayPsdFindActivity pf = next(p, PayPsdFindActivity.class);
		click(pf, "onFindPayPsdClick");
		final FindPayPsdActivity f = next(pf, FindPayPsdActivity.class);
		assertEquals("138****0000", text(f, R.id.txt_pay_psd_mobile));
		type(f, R.id.et_pay_psd, "654321");
		type(f, R.id.et_pay_psd_confirm, "654321");
		// Submitting without a requested code is refused.
		click(f, "onBtnSubmitClick");
		assertEquals(f.getString(R.string.wrong_captcha_code), toast());
		click(f, "clickGetVerificationCode");
		waitFor(() -> f.getString(R.string.toast_verification_code_already_send).equals(toast()));
		type(f, R.id.et_pay_psd_ver_code, code("13800000000", "7"));
		click(f, "onBtnSubmitClick");
		waitFor(f::isFinishing);
		assertEquals("修改成功，请牢记您的支付密码！", toast());
		assertEquals("654321", ws.userById("1").get("pay_password"));

		// Each pair is the typed password and the expected result code: the old password gives 1,
		// the reset one 123.
		String[][] tries = { { "123456", "1" }, { "654321", "123" } };
		for (String[] t : tries) {
			// Built straight from an explicit intent rather than opened from the profile.
			final VerificationPayPsdActivity v = Robolectric.buildActivity(VerificationPayPsdActivity.class,
					new Intent(p, VerificationPayPsdActivity.class)).setup().get();
			click(v, "onVerificationBtnClick");
			assertEquals("请输入支付密码", toast());
			type(v, R.id.et_pay_psd, t[0]);
			click(v, "onVerificationBtnClick");
			waitFor(v::isFinishing);
			assertEquals(Integer.parseInt(t[1]), shadowOf(v).getResultCode());
		}
	}

	@Test
	public void withdrawingFromTheProfileShowsTheStepsLeftAndEachOpensItsScreen() throws Exception {
		PersonalAccountActivity p = profile();
		// The popup is read from the private popupWindow field, since no view reference leads to
		// it.
		PopupWindow popup = ReflectionHelpers.getField(p, "popupWindow");
		Object[][] steps = { { R.id.rl_one, RealNameCertificationActivity.class }, { R.id.rl_two, SettingPayPsdActivity.class },
				{ R.id.rl_three, WithdrawalsTipsActivity.class }, { R.id.rl_four, WithdrawalsActivity.class } };
		for (Object[] s : steps) {
			click(p, "onWithdrawCashClick");
			assertTrue(popup.isShowing());
			View c = popup.getContentView();
			// For a user with no real name and no pay password only step one is enabled and its
			// check mark is gone; each pass reopens the popup because a click closes it.
			assertEquals("true|false|false|gone", c.findViewById(R.id.rl_one).isEnabled() + "|" + c.findViewById(R.id.rl_two).isEnabled() + "|"
					+ c.findViewById(R.id.rl_three).isEnabled() + "|" + (c.findViewById(R.id.img_one).getVisibility() == View.GONE ? "gone" : "shown"));
			// performClick calls the listener even on a view that is not enabled, so every row
			// shows which screen it opens.
			c.findViewById((Integer) s[0]).performClick();
			assertFalse(popup.isShowing());
			assertEquals(((Class<?>) s[1]).getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		}

		Map<String, String> u = ws.userById("1");
		// With review passed and a pay password set, the first two steps show their marks and step
		// three becomes enabled.
		u.put("realname_status", "1");
		u.put("pay_password", "123456");
		PersonalAccountActivity q = profile();
		click(q, "onWithdrawCashClick");
		View c = ((PopupWindow) ReflectionHelpers.getField(q, "popupWindow")).getContentView();
		assertEquals(View.VISIBLE, c.findViewById(R.id.img_one).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.img_two).getVisibility());
		assertTrue(c.findViewById(R.id.rl_three).isEnabled());

		Map<String, String> card = new HashMap<>();
		card.put("user_id", "1");
		// Once the user has a bank card, withdrawing opens WithdrawalsActivity directly.
		ws.insert("bank_cards", "bank_id", card);
		PersonalAccountActivity r = profile();
		click(r, "onWithdrawCashClick");
		assertEquals(WithdrawalsActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}
}
