/*
 * Runs the example activity under Robolectric and prints ShadowNode.dump() after start-up and
 * after each nav button click. Between steps the main looper is run, so posted work and animations
 * finish before the scene is read.
 */
package inair.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import inair.gui.ShadowNode;
import inair.sdk.R;

/**
 * Starts the example app under Robolectric (the Android host here), prints the renderer
 * stand-in's scene, then clicks Home and End and prints the lines of the scene that changed.
 * Run it with: mvn -q test -Dtest=ExampleLaunch
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLaunch {

	@Test
	public void launch() {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Runs the tasks already posted to the main looper, so the first dump includes work queued
		// during setup.
		shadowOf(Looper.getMainLooper()).idle();
		String scene = ShadowNode.dump();
		System.out.println("Scene after start:\n" + scene);
		for (int button : new int[] {R.id.homeBtn, R.id.endBtn}) {
			activity.findViewById(button).performClick();
			// Two seconds of looper time let animations started by the click run to their end
			// before the next dump.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			String now = ShadowNode.dump();
			System.out.println("Changed after " + (button == R.id.homeBtn ? "Home" : "End") + ":");
			// Compares by position: before "a\nb" and after "a\nc\nd" prints c and d. Lines
			// dropped from the end are never printed, and one inserted line makes every later line
			// print.
			String[] before = scene.split("\n"), after = now.split("\n");
			for (int i = 0; i < after.length; i++) {
				if (i >= before.length || !after[i].equals(before[i])) {
					System.out.println(after[i]);
				}
			}
			// The next click is compared against this dump, not the start-up one.
			scene = now;
		}
	}
}
