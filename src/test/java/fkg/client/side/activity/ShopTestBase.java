package fkg.client.side.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.gs.util.ProgressUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ShopServer;

/**
 * Starts the shop server stand-in in-process and points the app at it through the JVM's proxy
 * settings, keeping the app's own host names.
 */
public abstract class ShopTestBase {
	protected ShopServer server;
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Glide keeps one engine for the JVM. A picture load whose reply Robolectric dropped from
		// the main looper at the end of an earlier test never completes there, and a later load of
		// the same address would wait on it for ever: each test starts with a new Glide.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		server = new ShopServer();
		int port = server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// The addresses Splashy_New sets for the app's host name.
		MapApps.URL2 = "http://app.example/fkgapp/MobileCommonServlet?";
		MapApps.PC_IMGURL2 = "http://app.example/fkgapp/uploadImg";
		MapApps.PIC_PATH = "http://app.example/fkgapp/ImageHTTPClient";
		// Where Splashy_New puts the bundled area database.
		MapApps.SOUBAO_DB_PATH = Environment.getExternalStorageDirectory() + "/bcjblmj/SQLite";
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** The stand-in's rows for the query. */
	protected List<Map<String, Object>> rows(String sql, Object... args) {
		try {
			return server.query(sql, args);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores a one-pixel PNG as picture name. */
	protected void png(String name) throws Exception {
		server.update("INSERT INTO image (name, data) VALUES (?, ?)", name, Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
	}

	/** Whether view shows a picture Glide loaded (or fades it in over the placeholder). */
	public static boolean glided(View view) {
		Drawable d = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		return d instanceof GlideDrawable || d instanceof TransitionDrawable
				&& ((TransitionDrawable) d).getDrawable(1) instanceof GlideDrawable;
	}

	/** Idles the main looper until the condition holds; server replies arrive on task threads. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in 10 s");
	}

	/** Does a step with no network connection, then connects again. */
	protected void offline(Runnable step) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			step.run();
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	/** Does a step, up to the failed reply it waits for, with the server out of reach. */
	public static void unreachable(Runnable step) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Idles the main looper for a while (for replies nothing on screen waits for). */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitUntil(() -> System.currentTimeMillis() >= end);
	}

	/** Waits until the progress dialog a request showed is hidden by its reply. */
	public static void replied() {
		waitUntil(() -> ProgressUtil.pd == null || !ProgressUtil.pd.isShowing());
	}

	/** The screen the app was asked to open next, or null. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The screen the activity asked to open next, or null. */
	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits until the app is asked to open a screen; that screen's intent. */
	public static Intent awaitNext() {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = next()) != null);
		return next[0];
	}

	/** Waits until the activity asks to open a screen; that screen's intent. */
	public static Intent awaitNext(Activity a) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = next(a)) != null);
		return next[0];
	}

	/** The class an intent opens, or null for no intent. */
	public static String cls(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The text of the view of that id, or null while the screen has none. */
	public static String text(Activity a, int id) {
		TextView view = a.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text view showing that text under root, or null. */
	public static TextView withText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView v = withText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Measures and lays out the view tree at width x height pixels. */
	public static void layOut(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/** Touches the view at the first height, moves through the others and lets go at the last. */
	public static void drag(View view, int... ys) {
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 2, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 2, ys[ys.length - 1], 0));
	}

	/** Drags a list, laid out on a screen, down past its refresh header and lets go. */
	public static void pullDown(ListView list) {
		layOut(list, 1080, 1920);
		drag(list, 100, 120, 400, 700);
	}

	/** The text of an XListView's pull header: "下拉刷新" unless a refresh is running. */
	public static String header(ListView list) {
		return allTexts(list.getAdapter().getView(0, null, list));
	}

	/** The texts of every TextView under view, shown or not, each followed by "|". */
	public static String allTexts(View view) {
		StringBuilder b = new StringBuilder();
		if (view instanceof TextView) {
			b.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				b.append(allTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** Waits for the list to show a row with the text and clicks that row. */
	public static void pick(ListView list, String text) {
		int[] at = { -1 };
		waitUntil(() -> {
			ListAdapter rows = list.getAdapter();
			for (at[0] = 0; rows != null && at[0] < rows.getCount(); at[0]++) {
				if (withText(rows.getView(at[0], null, list), text) != null) {
					return true;
				}
			}
			return false;
		});
		list.performItemClick(null, at[0], at[0]);
	}

	/** A list's own rows, without the header and footer an XListView adds. */
	public static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
