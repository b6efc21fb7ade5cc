package com.selravel.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.activities.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * One app session (started by StartApp; not a test by name): the manifest's MyApp and launcher,
 * on to MainActivity (opening -Dapp.url when given); prints what the screen shows and saves
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

	/** Runs the main looper for a while, so that answers of the replacement server arrive. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/** MyApp starts the news module in the background; the home page's news page asks for it, as after the splash. */
	public static void awaitNewsModule() throws InterruptedException {
		for (int i = 0; i < 100 && !MyApp.isSdkInited(); i++) {
			settle(100);
		}
	}

	/** A step of a test that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step with a busy server in place of the replacement server: every request answers 503. */
	public static void whileTheServerFails(Step step) throws Exception {
		com.sun.net.httpserver.HttpServer busy = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		busy.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
			busy.stop(0);
		}
	}

	@Test
	public void run() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		settle(1000);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("launcher " + welcome.getClass().getSimpleName() + " started " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
		Intent intent = next != null ? next : new Intent();
		String url = System.getProperty("app.url");
		if (url != null && !url.isEmpty()) {
			intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
		}
		awaitNewsModule();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
		MainActivity main = controller.get();
		settle(4000);
		TabMain tab = main.mTab;
		System.out.println("tabs: " + main.mWebCount.getText());
		System.out.println("page: " + (main.isTabVisible() ? "home page" : tab.webview.getUrl()));
		System.out.println("weather: " + ((TextView) tab.findViewById(R.id.cityTxt)).getText() + " "
				+ ((TextView) tab.findViewById(R.id.nowTemperatureTxt)).getText());
		if (tab.navigateWebPage != null && tab.navigateWebPage.navigateAdapter != null) {
			for (int i = 0; i < tab.navigateWebPage.navigateAdapter.getCount(); i++) {
				com.selravel.browser.bean.InfoBean.CardsItem card = tab.navigateWebPage.navigateAdapter.cards_array[i];
				if (card != null) {
					System.out.println("card: " + card.title);
				}
			}
		}
		View root = main.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File(System.getProperty("app.screenshot", "target/screenshots/start.png"));
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot " + out + " (" + root.getWidth() + "x" + root.getHeight() + ")");
		// MainActivity.onDestroy ends the process (System.exit): the session finishes without it
		main.finish();
	}
}
