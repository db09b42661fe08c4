package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import kunshan.backend.Backend;
import kunshan.backend.Reply;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Shared by the tests and the start command: the backend stand-in, waiting, following screens. */
public abstract class AppTest {

	protected static Backend backend;

	/** Before each test, as a class's tests may run under more than one Robolectric class loader. */
	@Before
	public void startBackend() {
		backend = Backend.start();
	}

	/** Runs the main looper until the condition holds (the app's requests run on threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		await(15000, condition);
	}

	/** The same within the given real time; the app's clock runs ten times faster meanwhile. */
	public static void await(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting");
	}

	/** Runs the main looper for the given real time, so that replies on their way are handled. */
	public static void settle(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Taps the list's load-more footer, its last row, as a user does to load the next page. */
	public static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Has the stand-in answer the path (only the given interface, if one is named) with a server error until closed. */
	public static AutoCloseable refuse(final String path, final String action) {
		final Backend.Handler[] real = new Backend.Handler[1];
		real[0] = backend.route(path, request -> action == null || action.equals(request.action())
				? Reply.status(500, "refused") : real[0].handle(request));
		return () -> backend.route(path, real[0]);
	}

	/** Has the stand-in keep its answers to the path until closed, as a slow network would; then it answers as the path's handler at hold time. */
	public static AutoCloseable hold(final String path) {
		final CountDownLatch open = new CountDownLatch(1);
		final Backend.Handler[] real = new Backend.Handler[1];
		real[0] = backend.route(path, request -> {
			open.await();
			return real[0].handle(request);
		});
		return () -> {
			backend.route(path, real[0]);
			open.countDown();
		};
	}

	/** Taps the group's buttons that show the given words, in the order given. */
	public static void choose(ViewGroup group, String... words) {
		for (String word : words) {
			for (int i = 0; i < group.getChildCount(); i++) {
				if (word.equals(((TextView) group.getChildAt(i)).getText().toString())) {
					group.getChildAt(i).performClick();
				}
			}
		}
	}

	/** Creates, starts and resumes the Activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail(from.getClass().getSimpleName() + " started nothing");
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts the view shows, in order, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
