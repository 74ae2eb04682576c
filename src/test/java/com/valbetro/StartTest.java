/*
 * Launches MainActivity with no login and waits until its course list holds more than two rows. It
 * then checks that the app context is set and the first tab is current.
 */
package com.valbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valbetro.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app starts as a guest on MainActivity and shows the course list from the server. */
public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsCourseList() {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// The adapter is null-checked first because it may not be set yet when polling
				// begins.
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		assertTrue(App.getAppContext() != null);
		// Index 0 means the first tab is current right after launch.
		assertEquals(0, ((com.ixdavan.lib.ui.widget.FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
	}
}
