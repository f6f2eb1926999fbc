/*
 * Drives the login, registration and password-reset screens under Robolectric by typing into
 * fields, invoking click handlers by name and reading the toast, then checks the saved preferences
 * and ws's rows. Checks the screens make on their own are asserted at once, while answers that
 * depend on the server are awaited with waitFor. The tests rely on a user "founder" with id 1,
 * password "founder123" and mobile 13800000000 being present.
 */
package com.telratia;

import android.content.Intent;

import com.telratia.ui.activity.ForgotPsdActivity;
import com.telratia.ui.activity.LoginActivity;
import com.telratia.ui.activity.NewPsdActivity;
import com.telratia.ui.activity.RegisterActivity;
import com.telratia.ui.activity.VerificationActivity;
import com.telratia.ui.activity.web_view.WebUIActivity;
import com.telratia.utils.CaptchaCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, registering and the forgotten login password, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInTest {

	@Test
	public void logInChecksTheFieldsThenThePassword() throws Exception {
		final LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		click(a, "onLoginClick");
		// The name is checked before the password, so an empty form reports the name.
		assertEquals(a.getString(R.string.toast_user_name_can_not_be_null), toast());
		type(a, R.id.et_login_username, "founder");
		click(a, "onLoginClick");
		assertEquals(a.getString(R.string.toast_psd_can_not_be_null), toast());

		type(a, R.id.et_login_psd, "wrong1");
		click(a, "onLoginClick");
		waitFor(() -> a.getString(R.string.request_user_or_psd_err).equals(toast()));
		// A refused login must leave no token stored.
		assertTrue(prefs().getString("user_token", "").isEmpty());

		type(a, R.id.et_login_psd, "founder123");
		click(a, "onLoginClick");
		waitFor(a::isFinishing);
		Map<String, String> u = ws.userById("1");
		// Success finishes the screen and saves the server's token for user 1, together with the
		// id, the name and the password as typed.
		assertEquals(u.get("token"), prefs().getString("user_token", ""));
		assertEquals("1", prefs().getString("user_id", ""));
		assertEquals("founder", prefs().getString("user_name", ""));
		assertEquals("founder123", prefs().getString("user_psd", ""));
	}

	@Test
	public void registerSendsACodeAndLogsTheNewUserIn() throws Exception {
		final RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		click(a, "clickGetVerificationCode");
		assertEquals(a.getString(R.string.toast_phone_number_can_not_be_empty), toast());
		type(a, R.id.et_mobile, "12345");
		click(a, "clickGetVerificationCode");
		assertEquals(a.getString(R.string.toast_mobile_number_is_wrong), toast());
		type(a, R.id.et_mobile, "13900000001");
		click(a, "clickGetVerificationCode");
		waitFor(() -> a.getString(R.string.toast_verification_code_already_send).equals(toast()));
		// The code that was sent is read from the first codes row so the test can type it later.
		String code = ws.table("codes").get(0).get("code");

		type(a, R.id.et_user_name, "abc");
		click(a, "onRegisterClick");
		// This message is a literal, not a string resource, so it is compared as is.
		assertEquals("用户名长度不能少于4位 或者大于24位", toast());
		type(a, R.id.et_user_name, "newuser");
		type(a, R.id.et_psd, "secret1");
		type(a, R.id.et_confirm_psd, "secret1");
		// Picks a code certain to differ from the one sent: 111111 if the real one is 000000,
		// otherwise 000000.
		type(a, R.id.et_verification_code, "000000".equals(code) ? "111111" : "000000");
		click(a, "onRegisterClick");
		assertEquals(a.getString(R.string.toast_verification_code_is_not_compile), toast());
		type(a, R.id.et_verification_code, code);
		click(a, "onRegisterClick");
		// A right code moves the checks on to the parent name.
		assertEquals(a.getString(R.string.toast_no_parent_name), toast());

		type(a, R.id.et_parent_name, "nobody");
		click(a, "onRegisterClick");
		waitFor(() -> a.getString(R.string.toast_parent_does_not_exists).equals(toast()));
		type(a, R.id.et_user_name, "founder");
		// "founder" exists as a parent but is already taken as a user name, so only the
		// duplicate-name answer can come back.
		type(a, R.id.et_parent_name, "founder");
		click(a, "onRegisterClick");
		waitFor(() -> a.getString(R.string.toast_user_name_already_exists_input_another).equals(toast()));

		type(a, R.id.et_user_name, "newuser");
		click(a, "onRegisterClick");
		waitFor(a::isFinishing);
		Map<String, String> u = ws.find("users", "user_name", "newuser");
		// The new user hangs under founder, whose id is 1, and is logged in straight away.
		assertEquals("1", u.get("parent_id"));
		assertEquals(u.get("token"), prefs().getString("user_token", ""));
		assertEquals("newuser", prefs().getString("user_name", ""));
		assertTrue(prefs().getBoolean("sp_do_login_ok", false));
	}

	@Test
	public void registerRefusesATakenMobile() throws Exception {
		final RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		type(a, R.id.et_mobile, "13800000000");
		click(a, "clickGetVerificationCode");
		// A mobile that already belongs to a user is refused as soon as a code is asked for.
		waitFor(() -> a.getString(R.string.toast_mobile_phone_already_exists).equals(toast()));
	}

	@Test
	public void forgottenPasswordIsResetThroughTheSmsCode() throws Exception {
		final ForgotPsdActivity a = Robolectric.setupActivity(ForgotPsdActivity.class);
		type(a, R.id.et_captcha_phone_number, "13800000000");
		type(a, R.id.et_captcha_code, "!!!!");
		click(a, "onBtnNextClick");
		assertEquals(a.getString(R.string.wrong_captcha_code), toast());
		// The captcha is typed in upper case and still accepted, which moves the flow on to the
		// SMS step.
		type(a, R.id.et_captcha_code, CaptchaCode.getInstance().getCode().toUpperCase());
		click(a, "onBtnNextClick");
		waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());

		// Built from the intent the previous screen started, so it gets that screen's extras; the
		// new-password screen below is built the same way.
		VerificationActivity v = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
		type(v, R.id.et_veri_mobile_code, "x");
		click(v, "onBtnVeriNextClick");
		assertEquals(v.getString(R.string.toast_verification_code_is_not_compile), toast());
		type(v, R.id.et_veri_mobile_code, ws.table("codes").get(0).get("code"));
		click(v, "onBtnVeriNextClick");
		next = shadowOf(v).getNextStartedActivity();

		final NewPsdActivity n = Robolectric.buildActivity(NewPsdActivity.class, next).setup().get();
		type(n, R.id.et_new_psd, "newpass1");
		type(n, R.id.et_new_confirm_psd, "newpass2");
		click(n, "onBtnCommitClick");
		// A mismatched confirmation is caught before any request.
		assertEquals(n.getString(R.string.toast_confirm_psd_is_wrong), toast());
		type(n, R.id.et_new_confirm_psd, "newpass1");
		click(n, "onBtnCommitClick");
		waitFor(n::isFinishing);
		assertEquals(n.getString(R.string.toast_modify_psd_success), toast());

		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_login_username, "founder");
		type(login, R.id.et_login_psd, "founder123");
		click(login, "onLoginClick");
		// The old password now fails and the new one works, showing that the reset reached the
		// server.
		waitFor(() -> login.getString(R.string.request_user_or_psd_err).equals(toast()));
		type(login, R.id.et_login_psd, "newpass1");
		click(login, "onLoginClick");
		waitFor(login::isFinishing);
	}

	@Test
	public void theAgreementOpensInTheWebPage() {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		click(a, "onAgreementClick");
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebUIActivity.class.getName(), web.getComponent().getClassName());
		// Only the path and query are checked, so the test holds for any host.
		assertTrue(web.getStringExtra("web_url").contains("/wap/about.php?user_xy=1"));
	}
}
