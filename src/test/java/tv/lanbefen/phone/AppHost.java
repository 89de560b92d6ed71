package tv.lanbefen.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tv.lanbefen.phone.ui.LoginActivity;
import tv.lanbefen.server.StubServer;

/**
 * The host's part of starting the app (README): the server stand-in on loopback, then the launcher
 * activity as Android starts it, run on through the splash to the next screen, a PNG of each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void start() throws Exception {
		StubServer server = TestSupport.startServer();
		Activity splash = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("screen: " + TestSupport.screenshot(splash, "1-splash"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		System.out.println("screen: " + TestSupport.screenshot(screen, "2-" + screen.getClass().getSimpleName()));
		server.stop();
	}
}
