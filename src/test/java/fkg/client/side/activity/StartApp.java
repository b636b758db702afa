/*
 * Takes the app from its launcher entry through the splash timer to the screen that follows,
 * prints that screen's visible texts and draws it into a 480x800 PNG. The test seeds the one
 * setting row the splash asks for and builds the launcher activity from the manifest's launch
 * intent. It then runs the main looper past the timer and builds the started activity itself,
 * because Robolectric only records an intent a screen starts. collectTexts walks the decor view
 * depth-first to produce the printed text line.
 */
package fkg.client.side.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the shop server stand-in, launches the manifest's LAUNCHER activity, lets the
 * splash timer run, prints the screen that then shows and saves a PNG of it under target/.
 * Left out of the plain test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestBase {

	@Test
	public void start() throws Exception {
		// Without this row the splash's setting request has nothing to answer with; push '3' is
		// the value StartJobsTest uses when it expects a first launch to route to the guide.
		server.runSql("INSERT INTO app_setting (DBType, itemName, push) VALUES ('oracle', 'SOUBAODITU_fkgkhd', '3')");
		MapApps app = (MapApps) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("launched " + splash.getClass().getSimpleName());
		// settle idles the looper in real time so the reply handled on a task thread can reach the
		// main thread; idleFor then moves the looper clock 3 s ahead so the splash timer fires at
		// once.
		settle(2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = next();
		// If nothing was started, the splash itself is captured.
		Activity screen = next == null ? splash : Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("screen " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("texts" + texts);
		// The decor view is measured and laid out at exactly the bitmap's size so the drawing
		// fills the whole 480x800 canvas.
		layOut(root, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png.getAbsolutePath());
	}

	/**
	 * Appends " | " and the text of each visible, non-empty TextView. A view that is not VISIBLE
	 * is skipped with its whole subtree, so a GONE layout hides all of its labels even if they are
	 * visible themselves.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
