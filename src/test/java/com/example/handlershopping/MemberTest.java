/*
 * Covers the member tab: login and its field checks, registration with an SMS code, finding a
 * password, the personal centre's links and logout, changing the password, and requests that fail
 * because the server is stopped. Accounts are created through the server's register call or by the
 * flows themselves, and the code the app sent is read back from the app's shared preferences by
 * savedCode. The held-work pattern checks that a register reply arriving after its page was closed
 * opens nothing.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Login, register, find password, personal center, change password. */
public class MemberTest extends ShopTestSupport {

	@Test
	public void loginSavesTheMemberAndOpensThePersonalCenter() throws Exception {
		// Logging in saves the member state, the number and the server user id, and replaces the
		// login fragment with the personal centre.
		FragmentActivity m = member("13800000001", "pw1");
		assertTrue(SharedPreferenceUtil.getMemberState(app()));
		assertEquals("13800000001", SharedPreferenceUtil.getMemberNumber(app()));
		assertEquals("1", SharedPreferenceUtil.getUserId(app()));
		assertEquals(string(R.string.member_login_succeed), ShadowToast.getTextOfLatestToast());
		assertNull(fragment(m, "member_login"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordAndLinksOn() throws Exception {
		get("jsonUser_Register.ashx?user_name=13800000001&user_pswd=pw1");
		// The account was registered with pw1 before launch, so the wrong password below is
		// refused by the server.
		launch();
		FragmentActivity m = page(MEMBER);
		// The number is checked before the password, and only when both are filled does the server
		// answer.
		click(m, R.id.member_loginBtn);
		waitForToast(string(R.string.print_number_please));
		type(m, R.id.memberLogin_numberEdit, "13800000001");
		click(m, R.id.member_loginBtn);
		waitForToast(string(R.string.print_password_please));
		type(m, R.id.memberLogin_secretEdit, "wrong");
		click(m, R.id.member_loginBtn);
		waitForToast(string(R.string.member_login_failed));
		assertFalse(SharedPreferenceUtil.getMemberState(app()));
		assertNull(fragment(m, "personal_center"));
		click(m, R.id.member_registerBtn);
		assertTrue(fragment(m, "member_register") instanceof RegisterActivity);
		click(m, R.id.forgetBtn);
		assertTrue(fragment(m, "find_secret") instanceof FindSecretBackActivity);
		// The container is moved back to the member tab so that the looking button can be seen to
		// switch it to home.
		MainActivity.container.setCurrentItem(MEMBER);
		click(m, R.id.lookingBtn);
		assertEquals(HOME, MainActivity.container.getCurrentItem());
	}

	@Test
	public void registerWithTheSmsCodeThenLogsIn() throws Exception {
		launch();
		FragmentActivity m = page(MEMBER);
		registerUpToTheCode(m);
		click(m, R.id.memberRegister_nextBtn);
		waitForToast(string(R.string.member_register_succeed));
		idle();
		// The register succeeded page's go-now button returns to login with the new account.
		click(m, R.id.register_goNowBtn);
		logIn(m, "13800000002", "pw2");
		assertEquals("13800000002", SharedPreferenceUtil.getMemberNumber(app()));
	}

	@Test
	public void registerNeedsMatchingPasswordsTheRightCodeAndAFreeName() throws Exception {
		get("jsonUser_Register.ashx?user_name=13800000001&user_pswd=pw1");
		launch();
		FragmentActivity m = page(MEMBER);
		click(m, R.id.member_registerBtn);
		fillRegister(m, "13800000001", "pw2", "pw3");
		// Mismatched passwords are refused before any code is requested.
		click(m, R.id.memberRegister_codeSend);
		waitForToast(string(R.string.check_password_please));
		// Next without a requested code is refused.
		click(m, R.id.memberRegister_nextBtn);
		waitForToast(string(R.string.request_code_please));
		type(m, R.id.memberRegister_secretAgain, "pw2");
		click(m, R.id.memberRegister_codeSend);
		waitForToast(string(R.string.code_request_succeed));
		click(m, R.id.memberRegister_nextBtn);
		waitForToast("请输入验证码");
		// A 1 in front of the saved code makes it wrong.
		type(m, R.id.memberRegister_code, "1" + savedCode());
		click(m, R.id.memberRegister_nextBtn);
		waitForToast("验证码错误");
		type(m, R.id.memberRegister_code, savedCode());
		click(m, R.id.memberRegister_nextBtn);
		// With the right code, registration still fails because the number was registered before
		// launch.
		waitForToast(string(R.string.member_register_failed));
		assertNull(fragment(m, "register_succeed"));
	}

	@Test
	public void findPasswordFillsTheLoginFields() throws Exception {
		get("jsonUser_Register.ashx?user_name=13800000001&user_pswd=pw1");
		launch();
		FragmentActivity m = page(MEMBER);
		click(m, R.id.forgetBtn);
		type(m, R.id.findsecret_backEdit, "13900000000");
		click(m, R.id.findsecret_codeSend);
		// A number with no account still gets a code, which the page fills into its code field.
		waitFor(() -> textOf(m, R.id.findsecret_code).equals(savedCode()));
		click(m, R.id.findsecret_backBtn);
		// Going on with that number fails, because it has no password to return.
		waitForToast(string(R.string.password_finded_failed));
		type(m, R.id.findsecret_backEdit, "13800000001");
		click(m, R.id.findsecret_codeSend);
		waitForToast(string(R.string.code_request_succeed));
		click(m, R.id.findsecret_backBtn);
		waitFor(() -> fragment(m, "find_secret") == null);
		// For a registered number the login fields are filled with the stored password.
		assertEquals("13800000001", textOf(m, R.id.memberLogin_numberEdit));
		assertEquals("pw1", textOf(m, R.id.memberLogin_secretEdit));
	}

	@Test
	public void personalCenterOpensOrdersAddressesAndPasswordAndLogsOut() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		click(m, R.id.member_order_row);
		assertTrue(fragment(m, "order_manage") instanceof OderListActivity);
		click(m, R.id.orderManage_titleBtn);
		click(m, R.id.member_address_row);
		Fragment addresses = fragment(m, "address_manage");
		// The address list opened from the personal centre gets PersonalCenter as its Action
		// argument.
		assertEquals("PersonalCenter", ((AddressListActivity) addresses).getArguments().getString("Action"));
		waitForToast("请添加收货地址");
		click(m, R.id.addressManage_titleBtn);
		click(m, R.id.personal_center_changPassword);
		assertTrue(fragment(m, "change_password") instanceof ChangePasswordActivity);
		click(m, R.id.changePassword_titleBtn);
		click(m, R.id.personal_center_quitBtn);
		// Logging out clears the saved state, number and user id, and shows the login fragment
		// again.
		assertFalse(SharedPreferenceUtil.getMemberState(app()));
		assertNull(SharedPreferenceUtil.getMemberNumber(app()));
		assertNull(SharedPreferenceUtil.getUserId(app()));
		assertNull(fragment(m, "personal_center"));
		assertTrue(fragment(m, "member_login").isAdded());
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheNewOneLogsIn() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		click(m, R.id.personal_center_changPassword);
		// With the old password empty, that check fails first.
		type(m, R.id.password_newEdit, "Tea&cake#7");
		type(m, R.id.password_newAgainEdit, "Tea&cake#7");
		click(m, R.id.password_changeBtn);
		waitForToast(string(R.string.check_olderPassword_please));
		type(m, R.id.password_olderEdit, "pw1");
		type(m, R.id.password_newAgainEdit, "pw3");
		// A mismatched repeat of the new password fails next.
		click(m, R.id.password_changeBtn);
		waitForToast(string(R.string.check_newPassword_please));
		type(m, R.id.password_newAgainEdit, "Tea&cake#7");
		click(m, R.id.password_changeBtn);
		waitForToast(string(R.string.password_changed_succeed));
		click(m, R.id.personal_center_quitBtn);
		type(m, R.id.memberLogin_numberEdit, "13800000001");
		type(m, R.id.memberLogin_secretEdit, "pw1");
		click(m, R.id.member_loginBtn);
		// After the change the old password is refused, and the new one, containing & and #, logs
		// in.
		waitForToast(string(R.string.member_login_failed));
		logIn(m, "13800000001", "Tea&cake#7");
	}

	@Test
	public void registerClosedWhileItRunsStaysClosed() throws Exception {
		launch();
		FragmentActivity m = page(MEMBER);
		registerUpToTheCode(m);
		List<Runnable> held = hold();
		click(m, R.id.memberRegister_nextBtn);
		click(m, R.id.memberRegister_titleBtn);
		// The held register reply runs after the page was closed; its dialog must end closed, and
		// the success page must not open.
		run(held);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(fragment(m, "register_succeed"));
	}

	@Test
	public void accountRequestsToADownServerFailWithoutCrashing() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		click(m, R.id.personal_center_changPassword);
		type(m, R.id.password_olderEdit, "pw1");
		type(m, R.id.password_newEdit, "pw2");
		type(m, R.id.password_newAgainEdit, "pw2");
		server.stop();
		click(m, R.id.password_changeBtn);
		// The failed change must close its dialog and leave the change-password page open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(fragment(m, "change_password"));
		click(m, R.id.changePassword_titleBtn);
		click(m, R.id.personal_center_quitBtn);
		click(m, R.id.forgetBtn);
		type(m, R.id.findsecret_backEdit, "13800000001");
		click(m, R.id.findsecret_codeSend);
		waitForToast(string(R.string.code_request_failed));
		// A new server is started on port 80 and stored in the server field, so later calls reach
		// it.
		server = ShopServer.start(80);
		click(m, R.id.findsecret_codeSend);
		waitForToast(string(R.string.code_request_succeed));
		server.stop();
		// With the server stopped again, finding the password fails but stays on its page.
		click(m, R.id.findsecret_backBtn);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(fragment(m, "find_secret"));
	}

	/** Opens register from the login page and fills it up to a received SMS code for 13800000002. */
	private static void registerUpToTheCode(FragmentActivity m) throws Exception {
		click(m, R.id.member_registerBtn);
		fillRegister(m, "13800000002", "pw2", "pw2");
		click(m, R.id.memberRegister_codeSend);
		waitForToast(string(R.string.code_request_succeed));
		type(m, R.id.memberRegister_code, savedCode());
	}

	private static void fillRegister(FragmentActivity m, String number, String pswd, String again) {
		type(m, R.id.memberRegister_numberEdit, number);
		type(m, R.id.memberRegister_secretEdit, pswd);
		type(m, R.id.memberRegister_secretAgain, again);
	}

	private static String savedCode() {
		// The code is read from the handlershopping preferences, opened in mode 0, that is
		// private, under the verify_code key, and is null if no code has been saved.
		return app().getSharedPreferences("handlershopping", 0).getString("verify_code", null);
	}

}
