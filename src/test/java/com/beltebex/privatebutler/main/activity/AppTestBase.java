package com.beltebex.privatebutler.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltebex.privatebultler.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.ButlerServer;

/** Starts the replacement server once and drives the app's screens the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String BASE = System.getProperty("butler.baseurl");
	static ButlerServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Under Robolectric the client's pooled connection is now and then shut down before a request is
		// sent ("Connection has been shut down"); the app's client then tries again, as it does for a
		// dropped connection.
		AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
		if (server == null) {
			server = ButlerServer.start(Integer.parseInt(BASE.replaceAll(".*:(\\d+)/.*", "$1")));
		}
	}

	/** Lets answers still under way reach their screens before the next test sets up. */
	@After
	public void settle() throws InterruptedException {
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncHttpCilentUtil.getInstence().getThreadPool();
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		} while ((requests.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
				&& System.currentTimeMillis() < end);
	}

	/** Lets the main looper run until the condition holds (HTTP answers arrive on other threads). */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that {@code from} started, checked for its class and brought up. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The view showing exactly this text (for the buttons that have no id). */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** WelcomeActivity, after the two seconds that it shows. */
	static WelcomeActivity welcome() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return welcome;
	}

	/** WelcomeActivity → MainActivity for a member who has seen the guide. */
	static MainActivity startMain() {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginUserSharedPref", 0).edit()
				.putBoolean("first", true).commit();
		return next(welcome(), MainActivity.class);
	}

	private static int phones;

	/** Registers a member on the server (as another device would) and returns his alias. */
	static String newMember(String alias) {
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L + phones++);
		post("user/phonecode", "user.phone", phone);
		JSONObject r = post("user/register", "user.phone", phone, "phonecode", server.store().codeFor(phone),
				"user.password", "abc123", "user.alias", alias, "user.invitcode", "");
		assertEquals("0", r.getString("result"));
		return alias;
	}

	/** Logs the member in through the app's login screen (password abc123). */
	static void login(String alias) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_phone, alias);
		type(login, R.id.login_password, "abc123");
		click(login, R.id.login_button);
		waitUntil(login::isFinishing);
	}

	/** A picture put into the host's gallery under this name (a PNG inside). */
	static Uri galleryPicture(String name) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(cr).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		return uri;
	}

	/** A form POST straight to the server, for what another member does before the job under test. */
	static JSONObject post(String path, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					bytes.write(buf, 0, n);
				}
			}
			return JSONObject.parseObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
