/*
 * Drives LogInActivity and RegisterActivity against BackendServer. The first test checks that an
 * empty password is refused at once, that a wrong one shows an error and stores no user id, and
 * that "test"/"123456" stores usid "2" and opens MainPageActivity. The second test registers a
 * user, refuses the same name again, then logs in with the new account. Each test finally swaps in
 * answerAll to check the request's query and body.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: log in, refused when empty or wrong; register a new account, then log in with it. */
public class LogInJobTest extends JobTestBase {

	/**
	 * Fills both fields and presses log in; callers wait themselves for whatever the press leads
	 * to.
	 */
	private void type(LogInActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.userName)).setText(name);
		((EditText) login.findViewById(R.id.userPassword)).setText(password);
		login.findViewById(R.id.log_btn).performClick();
	}

	@Test
	public void logInChecksFieldsAndPassword() throws Exception {
		LogInActivity login = start(LogInActivity.class);
		type(login, "test", "");
		// Read right after the click without waiting, so the empty-field check happens before any
		// request is sent.
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());

		type(login, "test", "wrong");
		// waitForText also searches the latest showing dialog, so the error may come as either a
		// dialog or a view.
		assertNotNull(waitForText(login, "用户名或密码错误！"));
		assertNull(login.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("usid", null));

		type(login, "test", "123456");
		assertEquals(MainPageActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// The backend maps user "test" to id "2", which the other job tests pass to logIn
		// directly.
		assertEquals("2", login.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("usid", null));

		// The password travels in the body, never in the address.
		List<String> requests = answerAll("[{\"usid\":\"2\"}]");
		type(start(LogInActivity.class), "test", "123456");
		waitUntil(() -> !requests.isEmpty());
		// The query holds only the method and type; the part after the first space is the request
		// body.
		assertEquals("method=login&types=0", requests.get(0).substring(0, requests.get(0).indexOf(' ')));
		assertTrue(requests.get(0).contains("123456"));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		LogInActivity login = start(LogInActivity.class);
		login.findViewById(R.id.sign_btn).performClick();
		// Robolectric only records the started intent, so the test builds RegisterActivity from it
		// by hand.
		RegisterActivity register = start(RegisterActivity.class, nextStarted(login));
		((EditText) register.findViewById(R.id.userName)).setText("newuser");
		((EditText) register.findViewById(R.id.userPassword)).setText("pw1");
		register.findViewById(R.id.register_btn).performClick();
		// A successful registration finishes the register screen.
		waitUntil(register::isFinishing);

		register = start(RegisterActivity.class);
		((EditText) register.findViewById(R.id.userName)).setText("newuser");
		((EditText) register.findViewById(R.id.userPassword)).setText("other");
		register.findViewById(R.id.register_btn).performClick();
		// The same name a second time is refused with a toast, whatever the password.
		waitUntil(() -> "用户名已存在！".equals(ShadowToast.getTextOfLatestToast()));

		// The new account logs in on the first login screen, which is still running.
		type(login, "newuser", "pw1");
		assertEquals(MainPageActivity.class.getName(), nextStarted(login).getComponent().getClassName());

		// Every request now gets "1" back, so the test only inspects what was sent.
		List<String> requests = answerAll("1");
		register = start(RegisterActivity.class);
		((EditText) register.findViewById(R.id.userName)).setText("newuser2");
		((EditText) register.findViewById(R.id.userPassword)).setText("pw2");
		register.findViewById(R.id.register_btn).performClick();
		waitUntil(() -> !requests.isEmpty());
		assertEquals("method=register", requests.get(0).substring(0, requests.get(0).indexOf(' ')));
		assertTrue(requests.get(0).contains("pw2"));
	}
}
