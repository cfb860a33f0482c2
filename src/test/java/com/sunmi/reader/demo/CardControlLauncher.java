package com.sunmi.reader.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches CardControlActivity under Robolectric as Android launches it, then taps the
 * views named by the arguments (AUTO_SCANF_CARD, MANUAL_SCANF_CARD, SCANF_CARD_BUTTON; BACK
 * presses the back key), lets the app run for -Drun.wait milliseconds (3000) after each tap and
 * prints what the screen shows. The reader is described by -Dreader.description (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class CardControlLauncher {
	static final String[] VIEWS = { "AUTO_SCANF_CARD", "AUTO_SCANF_CARD_EXPLAIN", "MANUAL_SCANF_CARD",
			"MANUAL_SCANF_CARD_EXPLAIN" };

	public static void main(String[] args) {
		// the test below runs in Robolectric's own class loader, so the taps go by a property
		System.setProperty("run.taps", String.join(" ", args));
		Result result = new JUnitCore().run(CardControlLauncher.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(CardControlActivity.class).setup().get();
		System.out.println(screen(activity, "start"));
		for (String name : System.getProperty("run.taps", "").split("\\s+")) {
			if (name.isEmpty())
				continue;
			tap(activity, name);
			runFor(Long.getLong("run.wait", 3000));
			System.out.println(screen(activity, name));
		}
	}

	/** A user's tap on the view of that id name; BACK presses the back key. */
	static void tap(Activity activity, String name) {
		if (name.equals("BACK")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			view(activity, name).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the scan threads run while the main looper handles what they post. */
	static void runFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	static String info(Activity activity) {
		return ((TextView) view(activity, "SCANF_CARD_INFO_TEXTVIEW")).getText().toString();
	}

	/** An option is selected when it shows the code's selected text colour. */
	static boolean selected(Activity activity, String name) {
		return ((TextView) view(activity, name)).getCurrentTextColor() == Color.parseColor("#3E476E");
	}

	static String screen(Activity activity, String after) {
		StringBuilder out = new StringBuilder("== after " + after + "\n");
		for (String name : VIEWS) {
			if (name.endsWith("EXPLAIN"))
				out.append(name).append(view(activity, name).getVisibility() == View.VISIBLE ? ": visible\n" : ": hidden\n");
			else
				out.append(name).append(selected(activity, name) ? ": selected\n" : ": not selected\n");
		}
		out.append("finishing: ").append(activity.isFinishing()).append('\n');
		return out.append("info:\n").append(info(activity).trim()).append('\n').toString();
	}
}
