/*
 * Runs the app from launch to the main menu the way a device would and saves a picture of each
 * screen. playHost registers the host side, the billing service and media info, and the menu tests
 * reuse it. start then opens the launcher's activity, taps it and opens the activity the tap
 * started, while savePicture draws each window into a PNG.
 */
package belletra.android.brain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.IMarketBillingService;
import com.android.vending.billing.MarketBillingService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as a device would: the installed Market answers the billing bind, the media
 * system plays the music, the launcher opens the title screen and a tap opens the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** The host's part: the Market app's billing service and the media system. */
	static void playHost(IMarketBillingService.Stub market) {
		// Any bind to the billing action with that package is answered with the given binder, so
		// the app's service connection receives it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"),
				market);
		// Every data source gets 1000 ms of media and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void start() throws Exception {
		playHost(new MarketBillingService());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<BrainTraining> title = Robolectric.buildActivity(BrainTraining.class, launcher).setup();
		title.windowFocusChanged(true);
		System.out.println("Reached " + title.get().getLocalClassName());
		savePicture(title.get(), "target/start-title.png");

		long now = android.os.SystemClock.uptimeMillis();
		// A tap at (10, 10) must start the next screen; its intent is taken off the queue and used
		// to build the menu.
		title.get().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent opened = shadowOf(title.get()).getNextStartedActivity();
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class, opened).setup();
		menu.windowFocusChanged(true);
		System.out.println("Reached " + menu.get().getLocalClassName());
		savePicture(menu.get(), "target/start-menu.png");
	}

	/**
	 * Needs native graphics mode to draw real pixels. A window of zero width or height makes
	 * createBitmap throw, and the target directory must already exist.
	 */
	static void savePicture(Activity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
