/*
 * Launches the app the way a phone launcher would, renders the first screen to a PNG and prints
 * its texts, as a manual check under Robolectric. start() resolves the launcher activity and
 * brings it through its lifecycle with setup(). It then lays out and draws the decor view itself,
 * and printTexts() walks the same view tree afterwards.
 */
package com.torvomex.babywhere;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/**
 * The start: does the host's part that Android does on a phone. Under Robolectric, in the app's own
 * DemoApplication, it starts the activity that the manifest's launcher intent names, saves a screenshot
 * of that first screen as target/start.png and prints the texts shown on it.
 * Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// which would make the next line fail.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass makes the manifest's class name fail at once with ClassCastException if it is
		// not an Activity.
		Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(first, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		// Nothing measures the window here, so the decor view is measured and laid out at a fixed
		// 480×800 before drawing. The bitmap has the same size, so the whole screen is captured.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the module root by
		// default, so the file lands in its target folder.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + first.getName() + ", screenshot: " + png.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped together with its whole subtree. Empty text falls
		// back to the hint in parentheses, and with neither nothing is printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0)
				System.out.println("  " + text.getText());
			else if (text.getHint() != null)
				System.out.println("  (" + text.getHint() + ")");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
