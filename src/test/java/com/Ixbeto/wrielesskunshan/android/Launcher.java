package com.Ixbeto.wrielesskunshan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app as Android would, under Robolectric, against the
 * backend stand-in. It creates the manifest's launcher Activity, runs the main looper, follows
 * each Activity that the app starts, taps the views named in -Dstart.taps (resource id names, in
 * order) when a screen goes no further, and at the end prints what the screen shows and saves
 * target/screen.png. Not a test: its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

	@Test
	public void start() throws Exception {
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
		Matcher launcher = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*"
				+ "<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
		launcher.find();
		String name = launcher.group(1).startsWith(".") ? "com.Ixbeto.wrielesskunshan.android" + launcher.group(1) : launcher.group(1);
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		String taps = System.getProperty("start.taps", "");
		int tap = 0;
		String[] tapIds = taps.isEmpty() ? new String[0] : taps.split(",");
		for (int step = 0; step < 20; step++) {
			System.out.println("screen: " + screen.getClass().getName());
			final Activity current = screen;
			try {
				await(5000, () -> shadowOf(current).peekNextStartedActivity() != null);
			} catch (AssertionError stillHere) {
				if (tap >= tapIds.length) {
					break;
				}
				int id = screen.getResources().getIdentifier(tapIds[tap++].trim(), "id", screen.getPackageName());
				System.out.println("tap: " + tapIds[tap - 1]);
				screen.findViewById(id).performClick();
				continue;
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getName() + " shows:\n" + texts(root));
		System.out.println("== view ids: " + ids(root, new StringBuilder()));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream png = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("== saved target/screen.png");
	}

	private static StringBuilder ids(View view, StringBuilder out) {
		if (view.getId() > 0 && view.getVisibility() == View.VISIBLE) {
			try {
				out.append(view.getResources().getResourceEntryName(view.getId())).append(' ');
			} catch (Exception notNamed) {
				// A view given an id in code only.
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ids(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
