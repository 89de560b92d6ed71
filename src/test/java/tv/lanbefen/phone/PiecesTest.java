/*
 * Calls widgets, adapters, formatters, device helpers and the HTTP helpers directly, the way a
 * caller would, under native graphics so that drawn pixels can be read back. The draw helper
 * measures a view, lays it out and renders it into a bitmap. The alpha helper reads one pixel's
 * opacity from that bitmap, which lets the widget checks tell an opaque arc or fill from a
 * translucent background. The HTTP test first runs requests against the stub server and checks the
 * status code and body that land in each result map. It then repeats them against a port with no
 * listener and an empty URL.
 */
package tv.lanbefen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import tv.lanbefen.netmodule.BaseApi;
import tv.lanbefen.phone.adapter.GuidePagerAdapter;
import tv.lanbefen.phone.adapter.ImageAdapter;
import tv.lanbefen.phone.adapter.TargetModelAdapter;
import tv.lanbefen.phone.pedometer.LineInfo;
import tv.lanbefen.phone.pedometer.SportsFormat;
import tv.lanbefen.server.StubServer;
import tv.lanbefen.utils.device.DeviceInfo;
import tv.lanbefen.utils.device.LaunchCounter;
import tv.lanbefen.utils.device.StorageInfo;
import tv.lanbefen.utils.http.HttpGetter;
import tv.lanbefen.utils.http.HttpPoster;
import tv.lanbefen.widget.RoundProgressBar;
import tv.lanbefen.widget.SpringProgressView;

/** Pieces no screen opens, each used as a caller would use it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiecesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Width is EXACTLY, so the view fills the requested width. Height is AT_MOST, so a view with
	 * its own fallback height reports that height. The bitmap is then sized to the measured
	 * height, not the requested one, which is why the spring bar's bitmap can be checked for its
	 * own height.
	 */
	private static Bitmap draw(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The unsigned shift keeps only the top byte of the ARGB pixel, giving 0 for transparent up to
	 * 255 for opaque; a signed shift would turn an opaque pixel into -1.
	 */
	private static int alpha(Bitmap bitmap, int x, int y) {
		return bitmap.getPixel(x, y) >>> 24;
	}

	@Test
	public void progressWidgetsClampRefuseNegativeAndDraw() {
		// The attribute set is passed to the constructor as if it came from layout XML, so max and
		// ring width are read the same way inflation would read them.
		RoundProgressBar round = new RoundProgressBar(app, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.max, "200").addAttribute(R.attr.roundWidth, "20px").build());
		assertEquals(200, round.getMax());
		// A value above max is clamped rather than rejected: 500 becomes 200.
		round.setProgress(500);
		assertEquals(200, round.getProgress());
		// A negative value is not clamped to zero; it throws instead.
		assertThrows(IllegalArgumentException.class, () -> round.setProgress(-1));
		// Half of max sweeps clockwise from 3 o'clock: the bottom of the ring is drawn opaque, the
		// top shows only the translucent background ring.
		round.setProgress(100);
		// The bitmap is 100 px square, so (50, 90) lies below the centre and (50, 10) lies above
		// it.
		Bitmap ring = draw(round, 100, 100);
		assertEquals(255, alpha(ring, 50, 90));
		assertTrue(alpha(ring, 50, 10) > 0 && alpha(ring, 50, 10) < 255);
		// The percent label is drawn in the text colour, not the ring's gradient.
		round.setTextColor(Color.BLACK);
		List<String> label = new ArrayList<>();
		// This Canvas subclass records every drawText call instead of drawing it, capturing the
		// text, the shader and the colour as hex. A null shader in the record shows that the label
		// paint carries no gradient.
		round.draw(new Canvas(ring) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				label.add(text + " " + paint.getShader() + " " + Integer.toHexString(paint.getColor()));
			}
		});
		// The label reads 100 of 200, which is 50%, drawn in opaque black (ff000000).
		assertEquals("[50% null ff000000]", label.toString());
		// Max 0 draws the ring with no arc.
		round.setMax(0);
		assertTrue(alpha(draw(round, 100, 100), 50, 90) < 255);

		// This widget also clamps: progress 150 against max 100 reads back as 100.
		SpringProgressView spring = new SpringProgressView(app);
		spring.setMax(100);
		spring.setProgress(150);
		assertEquals(100, spring.getProgress(), 0f);
		spring.setProgress(50);
		// Progress 50 of 100 on a 200 px bar fills up to about x = 100, so x = 40 falls inside the
		// fill and x = 160 falls outside it.
		Bitmap bar = draw(spring, 200, 100);
		// Height falls back to 15 dp; the bar is filled to half its width.
		assertEquals(15, bar.getHeight());
		assertEquals(255, alpha(bar, 40, 7));
		assertTrue(alpha(bar, 160, 7) < 255);
	}

	@Test
	public void adaptersBindTheirRows() {
		// A started Activity serves as the context for inflating the rows and for hosting the
		// ViewPager.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(activity);

		ImageAdapter images = new ImageAdapter(activity, new int[] {R.drawable.targetmodel1, R.drawable.targetmodel2});
		assertEquals(2, images.getCount());
		// Passing a null convertView makes the adapter inflate a new row.
		View row = images.getView(1, null, parent);
		ImageView image = (ImageView) row.findViewById(R.id.imgView);
		assertEquals(R.drawable.targetmodel2, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Passing the row back in must return the same view, rebound to position 0's image.
		assertSame(row, images.getView(0, row, parent));
		assertEquals(R.drawable.targetmodel1, shadowOf(image.getDrawable()).getCreatedFromResId());

		TargetModelAdapter targets = new TargetModelAdapter(activity);
		// The target adapter holds four fixed entries; position 2, the third, uses targetmodel3.
		assertEquals(4, targets.getCount());
		View target = targets.getView(2, null, parent);
		assertEquals("减脂燃烧", ((TextView) target.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("每天消耗300千卡", ((TextView) target.findViewById(R.id.des_tv)).getText().toString());
		assertEquals(R.drawable.targetmodel3,
				shadowOf(((ImageView) target.findViewById(R.id.icon_iv)).getDrawable()).getCreatedFromResId());

		// The guide's sixth page carries login_rl, which calls the LoginListener.
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < 5; i++) {
			pages.add(new FrameLayout(activity));
		}
		FrameLayout last = new FrameLayout(activity);
		RelativeLayout login = new RelativeLayout(activity);
		login.setId(R.id.login_rl);
		last.addView(login);
		pages.add(last);
		// The pager is put into the activity's content view so that layout, run by the looper
		// idle, instantiates its pages.
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		GuidePagerAdapter guide = new GuidePagerAdapter(pages, activity);
		// A one-element array gives the lambda a counter it can change.
		int[] logins = {0};
		guide.setListener(() -> logins[0]++);
		pager.setAdapter(guide);
		// Jumping without animation to index 5 selects the sixth page, so it is instantiated
		// before login_rl is clicked.
		pager.setCurrentItem(5, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, guide.getCount());
		login.performClick();
		assertEquals(1, logins[0]);
	}

	@Test
	public void sportsFormatFollowsItsRules() {
		assertEquals("0卡路里", SportsFormat.formatAmount("0.0", true));
		assertEquals("12.5", SportsFormat.formatAmount("12.5", false));
		assertEquals("0", SportsFormat.formatAmount(null, false));
		// "1234" is taken as metres: 1234 / 1000 gives 1.23, and the true flag appends the unit
		// suffix.
		assertEquals("1.23公里", SportsFormat.formatDistanceKm("1234", true, app));
		assertEquals("0.00", SportsFormat.formatDistanceKm("0", false, app));
		// 5400000 ms is 1.5 h, which formats as 1 hour, 30 minutes, 0 seconds. An empty string
		// gives no hour part.
		assertEquals("1°30'0''", SportsFormat.formatDuration("5400000"));
		assertEquals("2°0'0''", SportsFormat.formatDuration("7200000"));
		assertEquals("0'0''", SportsFormat.formatDuration(""));
		assertEquals("0次", SportsFormat.formatCount(null, true));
		assertEquals("0.0", SportsFormat.formatSpeed("0", false));
		// 4500 per hour divided by 1000 gives 4.5, followed by the unit suffix.
		assertEquals("4.5公里/小时", SportsFormat.formatSpeed("4500", true));
		assertEquals("", SportsFormat.formatElapsed(0));
		assertEquals("01h", SportsFormat.formatElapsed(3600000));
		// 3723000 ms is 1 h 2 min 3 s. A whole hour (3600000) drops the zero minutes and seconds,
		// and zero formats as empty.
		assertEquals("01h02'03", SportsFormat.formatElapsed(3723000));
		assertEquals("0", SportsFormat.toStringOrZero(null));
	}

	@Test
	public void deviceHelpers() {
		// A launch counts as the first until the counter has been incremented once, and clearing
		// the counter makes it count as the first again.
		assertTrue(LaunchCounter.isFirstLaunch(app));
		LaunchCounter.incrementLaunchTimes(app);
		assertFalse(LaunchCounter.isFirstLaunch(app));
		LaunchCounter.incrementLaunchTimes(app);
		assertEquals(2, LaunchCounter.getLaunchTimes(app));
		LaunchCounter.clearLaunchTimes(app);
		assertTrue(LaunchCounter.isFirstLaunch(app));

		DeviceInfo.init();
		assertEquals(Build.MODEL, DeviceInfo.model);
		assertEquals(Build.VERSION.SDK_INT, DeviceInfo.sdkInt);
		assertEquals(Build.VERSION.RELEASE, DeviceInfo.osVersion);
		assertTrue(DeviceInfo.macAddress != null);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(StorageInfo.isExternalStorageMounted());
		// 4096-byte blocks: 25600 available make 100 MB, 51200 in all 200 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 51200, 30000, 25600);
		// 25600 available blocks × 4096 bytes = 104,857,600 bytes, and dividing by 1,048,576 gives
		// 100. The 51200 total blocks give 200 the same way.
		assertEquals(100, StorageInfo.getExternalAvailableMb());
		assertEquals(200, StorageInfo.getExternalTotalMb());

		// The constructor takes the end position first and the start position second, as the two
		// getters show.
		LineInfo line = new LineInfo("31.2,121.5", "31.1,121.4");
		assertEquals("31.2,121.5", line.getEndLatLng());
		assertEquals("31.1,121.4", line.getStartLatLng());
	}

	@Test
	public void httpResultMaps() throws Exception {
		StubServer server = TestSupport.startServer();
		try {
			String url = BaseApi.serverUrl;
			Map<String, Object> ok = HttpGetter.getInstance().get(url + "/update/phone");
			assertEquals(200, ok.get(HttpGetter.ERROR_CODE_KEY));
			assertTrue(((String) ok.get(HttpGetter.RESPONSE_KEY)).contains("versionCode"));
			// An error status keeps its code in the map and leaves the response null.
			Map<String, Object> missing = HttpGetter.getInstance().get(url + "/nothing");
			assertEquals(404, missing.get(HttpGetter.ERROR_CODE_KEY));
			assertNull(missing.get(HttpGetter.RESPONSE_KEY));

			ok = HttpPoster.getInstance().postString(url + "/sports/types", "{}");
			assertEquals(200, ok.get(HttpPoster.ERROR_CODE_KEY));
			assertTrue(((String) ok.get(HttpPoster.RESPONSE_KEY)).contains("types"));
			// A JSON array posted where the create-user handler expects an object is answered with
			// 400.
			Map<String, Object> bad = HttpPoster.getInstance().postString(url + "/user/create", "[1]");
			assertEquals(400, bad.get(HttpPoster.ERROR_CODE_KEY));
			assertNull(bad.get(HttpPoster.RESPONSE_KEY));
			// A form post with no fields still succeeds.
			ok = HttpPoster.getInstance().postForm(url + "/update/phone", Collections.emptyList());
			assertEquals(200, ok.get(HttpPoster.ERROR_CODE_KEY));
		} finally {
			server.stop();
		}

		String closed;
		// Port 0 makes the system pick a free loopback port. Closing the socket at the end of the
		// try block leaves that port with no listener, so any connection to it is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = "http://127.0.0.1:" + s.getLocalPort() + "/update/phone";
		}
		// Every failure to connect, and the empty URL, yields code -1 and a null response. The raw
		// Map array needs an unchecked conversion to the typed loop variable.
		for (Map<String, Object> none : new Map[] {HttpGetter.getInstance().get(closed),
				HttpPoster.getInstance().postString(closed, "{}"),
				HttpPoster.getInstance().postForm(closed, Collections.emptyList()), HttpGetter.getInstance().get("")}) {
			assertEquals(-1, none.get(HttpGetter.ERROR_CODE_KEY));
			assertNull(none.get(HttpGetter.RESPONSE_KEY));
		}
	}
}
