package tv.lanbefen.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import tv.lanbefen.netmodule.BaseApi;
import tv.lanbefen.server.StubServer;

/** Test helpers: the server stand-in on loopback, waiting for background work, screenshots. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts a fresh server stand-in on a free loopback port and points the app's client at it. */
	public static StubServer startServer() throws Exception {
		StubServer server = new StubServer();
		server.start(0);
		BaseApi.serverUrl = "http://127.0.0.1:" + server.getPort();
		return server;
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The text a screen's TextView shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A field of the stand-in's record of a user, read by reflection (it has no call that reads it back). */
	public static Object serverUserField(StubServer server, int userId, String name) throws Exception {
		Field users = StubServer.class.getDeclaredField("users");
		users.setAccessible(true);
		Object user = ((Map<?, ?>) users.get(server)).get(userId);
		Field f = user.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(user);
	}

	/** Draws the activity's window into target/screens/NAME.png and returns the file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
