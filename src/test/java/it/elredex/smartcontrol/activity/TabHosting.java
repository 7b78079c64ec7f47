/*
 * Replaces Robolectric's tab shadows with empty subclasses of the generic shadows, so the
 * framework's own ActivityGroup, TabActivity, TabHost and TabSpec code runs. Manager takes over
 * LocalActivityManager and keeps each tab's activity controller by tab id, together with one
 * current controller and a flag for whether that controller is resumed. startActivity pauses the
 * outgoing child before it creates or resumes the incoming one. The parent's dispatchResume and
 * dispatchPause go through the same flag, so a child never receives two pauses or two resumes in a
 * row. dispatchDestroy stops and destroys every child and forgets them all.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test shadows that host tab children as a device does. Robolectric's own TabActivity and TabHost
 * shadows keep a detached TabHost and start no child, so the screens' TabHost (from their layout)
 * and their children (which read getParent()) never run. With these, TabActivity and TabHost run
 * their real code, and LocalActivityManager starts each tab's activity through Robolectric with
 * the tab activity as its parent, pausing the one it replaces. Use:
 * {@code @Config(shadows = {TabHosting.Group.class, TabHosting.Tabs.class, TabHosting.Host.class,
 * TabHosting.Spec.class, TabHosting.Manager.class})}.
 */
public final class TabHosting {

	private TabHosting() {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		@RealObject
		private LocalActivityManager real;
		/**
		 * Children in the order they were started, and never dropped before dispatchDestroy. Going
		 * back to a tab reuses its activity instead of building a new one.
		 */
		private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
		private ActivityController<? extends Activity> current;
		/**
		 * True only while current has been resumed and not paused since. pauseCurrent and
		 * resumeCurrent check it so the same lifecycle step is never sent twice.
		 */
		private boolean resumed;

		private void pauseCurrent() {
			if (current != null && resumed) {
				current.pause();
			}
			resumed = false;
		}

		private void resumeCurrent() {
			if (current != null && !resumed) {
				current.resume();
			}
			// With no current child, the flag stays false.
			resumed = current != null;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> child = children.get(id);
			// Starting the tab that is already current skips the pause. It only resumes, which
			// does nothing if the child is already resumed.
			if (child != current) {
				pauseCurrent();
			}
			if (child == null) {
				Class<? extends Activity> type;
				try {
					// The class comes from the intent's explicit component. An intent without one
					// fails here with a NullPointerException.
					type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				child = Robolectric.buildActivity(type, intent);
				// The child's parent is the manager's mParent field, which is the activity that
				// owns this manager.
				Shadows.shadowOf(child.get()).setParent(ReflectionHelpers.<Activity>getField(real, "mParent"));
				children.put(id, child);
				current = child;
				// not made visible on its own: the tab host adds its window's view to the tab content
				child.create().start().postCreate(null).resume();
				resumed = true;
			} else {
				current = child;
				resumeCurrent();
			}
			// The child's window goes back to the real TabHost, which puts its view into the tab
			// content.
			return child.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> child = children.get(id);
			return child == null ? null : child.get();
		}

		@Implementation
		protected void dispatchResume() {
			resumeCurrent();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			pauseCurrent();
		}

		/**
		 * Children are not stopped when the parent stops. They are stopped only in
		 * dispatchDestroy.
		 */
		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// The current child is paused first so it follows pause, stop, destroy. The other
			// children were already paused when their tabs were replaced.
			pauseCurrent();
			for (ActivityController<? extends Activity> child : children.values()) {
				child.stop().destroy();
			}
			children.clear();
			current = null;
		}
	}
}
