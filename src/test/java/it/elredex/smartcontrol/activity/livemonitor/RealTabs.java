package it.elredex.smartcontrol.activity.livemonitor;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric's own TabActivity/TabHost shadows keep a fake tab host that starts no tab activity,
 * and its ActivityThread cannot launch embedded activities. These shadows let the framework's real
 * TabActivity, TabHost and TabSpec run, and start each tab's activity with Robolectric, following
 * the container's lifecycle as LocalActivityManager does in single mode: the shown tab is resumed
 * with the container, a tab left behind is paused, all stop and are destroyed with the container.
 */
public final class RealTabs {

	private RealTabs() {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {

		private static final int CREATED = 1, STARTED = 2, RESUMED = 3;

		private final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<String, ActivityController<? extends Activity>>();

		private final Map<ActivityController<? extends Activity>, Integer> states = new HashMap<ActivityController<? extends Activity>, Integer>();

		private String currentId;

		private boolean resumed;

		private void moveTo(ActivityController<? extends Activity> tab, int state) {
			int now = states.get(tab);
			if (now < STARTED && state >= STARTED) {
				tab.start();
			}
			if (now < RESUMED && state == RESUMED) {
				tab.resume();
			}
			if (now == RESUMED && state < RESUMED) {
				tab.pause();
			}
			if (now >= STARTED && state < STARTED) {
				tab.stop();
			}
			states.put(tab, state);
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> tab = tabs.get(id);
			if (tab == null) {
				tab = Robolectric.buildActivity(activityClass(intent), intent).create();
				tabs.put(id, tab);
				states.put(tab, CREATED);
			}
			ActivityController<? extends Activity> old = currentId == null ? null : tabs.get(currentId);
			if (old != null && old != tab && resumed) {
				moveTo(old, STARTED);
			}
			currentId = id;
			if (resumed) {
				moveTo(tab, RESUMED);
			}
			return tab.get().getWindow();
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Activity> activityClass(Intent intent) {
			try {
				return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : tabs.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.containsKey(id) ? tabs.get(id).get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (currentId != null) {
				moveTo(tabs.get(currentId), RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			if (currentId != null) {
				moveTo(tabs.get(currentId), STARTED);
			}
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<? extends Activity> tab : tabs.values()) {
				moveTo(tab, CREATED);
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> tab : new ArrayList<ActivityController<? extends Activity>>(tabs.values())) {
				moveTo(tab, CREATED);
				tab.destroy();
			}
			tabs.clear();
			states.clear();
			currentId = null;
		}
	}
}
