package com.cyvalor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalor.host.BackendServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each job against a fresh stand-in backend on one port of this machine, which server.api
 * names before Config is first read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	protected BackendServer server;
	private HttpServer fake;
	private int port;

	@Before
	public void startBackend() throws Exception {
		if (System.getProperty("server.api") == null) {
			try (ServerSocket socket = new ServerSocket(0)) {
				System.setProperty("server.api", "http://127.0.0.1:" + socket.getLocalPort() + "/jidingheHandler.ashx");
			}
		}
		port = Integer.parseInt(System.getProperty("server.api").replaceAll(".*:(\\d+)/.*", "$1"));
		server = BackendServer.start(port);
	}

	@After
	public void stopBackend() {
		server.stop();
		if (fake != null) {
			fake.stop(0);
		}
	}

	/**
	 * Puts a server that answers every request with body in the stand-in's place; the list gets
	 * each request's query, a space and its body.
	 */
	protected List<String> answerAll(String body) throws IOException {
		server.stop();
		List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		fake.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getRawQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		fake.start();
		return requests;
	}

	/** Saves the user id as LogInActivity does. */
	protected void logIn(String usid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
				.edit().putString("usid", usid).commit();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Lets the main looper and the background requests run until the condition holds. */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another and returns that intent. */
	protected Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for a shown view with this text in the activity or its latest dialog. */
	protected View waitForText(Activity activity, String text) {
		View[] found = new View[1];
		waitUntil(() -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null
				|| (dialog() != null && (found[0] = findText(dialog().getWindow().getDecorView(), text)) != null));
		return found[0];
	}

	protected Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected static View findText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the grid to show at least count items, then returns it. */
	protected RecyclerView grid(Activity activity, int id, int count) {
		RecyclerView grid = (RecyclerView) activity.findViewById(id);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= count);
		return grid;
	}

	/** Clicks the list's row at the position. */
	protected static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Asks the stand-in backend itself, to see what it now holds. */
	protected String ask(String query) throws Exception {
		try (Scanner in = new Scanner(new URL(server.api() + "?method=" + query).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/** Clicks the grid's item at the position, as a remote's OK key would. */
	protected void clickItem(RecyclerView grid, int position) {
		grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 960, 540);
		grid.findViewHolderForAdapterPosition(position).itemView.performClick();
	}
}
