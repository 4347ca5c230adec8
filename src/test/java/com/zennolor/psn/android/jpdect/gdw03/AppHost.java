package com.zennolor.psn.android.jpdect.gdw03;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a run under Robolectric, as Android would do it: it resolves the launcher
 * activity from the manifest and starts it, then starts each activity and service that the app
 * asks for, finishes what the app finishes, and runs the main looper. It prints each screen that
 * is reached (activity, dialog or toast, with its visible texts).
 */
public class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	private final List<Activity> paused = new ArrayList<>();
	private String lastScreen = "";

	/** Starts the activity that the manifest names as launcher, as the home screen would. */
	public AppHost launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		startActivity(main);
		return this;
	}

	/** The activity on top, or null. */
	public Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> type) {
		for (ServiceController<? extends Service> s : services) {
			if (type.isInstance(s.get())) {
				return (T) s.get();
			}
		}
		return null;
	}

	/** Runs the app until the condition holds; false when it did not within the time. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs the app until the top activity is of this class, and returns it. */
	public <T extends Activity> T waitForActivity(Class<T> type, long millis) {
		if (!waitFor(() -> type.isInstance(top()), millis)) {
			throw new AssertionError("no " + type.getSimpleName() + " reached; screen: " + lastScreen);
		}
		return type.cast(top());
	}

	/** Runs the app for a while. */
	public void run(long millis) {
		waitFor(() -> false, millis);
	}

	/** Clicks the view with this id on the top activity, as a tap would. */
	public void click(int id) {
		View v = top().findViewById(id);
		if (v == null || !v.performClick()) {
			throw new AssertionError("cannot click " + app.getResources().getResourceEntryName(id));
		}
		step();
	}

	/** The visible texts of the top activity, its dialog and the latest toast, in one line. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		if (a != null) {
			sb.append(a.getClass().getSimpleName()).append(':');
			texts(a.getWindow().getDecorView(), sb);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append(" [dialog:");
			texts(d.getWindow().getDecorView(), sb);
			sb.append(']');
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			sb.append(" [toast: ").append(toast).append(']');
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			startService(intent);
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			stopService(intent.getComponent());
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			startActivity(intent);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
				activities.remove(c);
			}
		}
		Activity top = top();
		if (paused.remove(top)) {
			controllerOf(top).resume();
		}
		shadowOf(Looper.getMainLooper()).idle();
		String s = screen();
		if (!s.equals(lastScreen)) {
			lastScreen = s;
			System.out.println("screen> " + s);
		}
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			System.out.println("screen> (another app) " + intent);
			return;
		}
		Class<? extends Activity> type;
		ActivityInfo info;
		try {
			type = (Class<? extends Activity>) Class.forName(cn.getClassName());
			info = app.getPackageManager().getActivityInfo(cn, 0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (ActivityController<? extends Activity> c : activities) {
				c.get().finish();
			}
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = activities.get(i);
			if (c.get().getClass() == type && !c.get().isFinishing()
					&& ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
				for (ActivityController<? extends Activity> above : activities.subList(i + 1, activities.size())) {
					above.get().finish();
				}
				if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					c.newIntent(intent);
					return;
				}
				c.get().finish();
				break;
			}
		}
		Activity top = top();
		if (top != null) {
			controllerOf(top).pause();
			paused.add(top);
		}
		activities.add(Robolectric.buildActivity(type, intent).setup());
	}

	private ActivityController<? extends Activity> controllerOf(Activity a) {
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get() == a) {
				return c;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		for (ServiceController<? extends Service> s : services) {
			if (s.get().getClass().getName().equals(intent.getComponent().getClassName())) {
				s.withIntent(intent).startCommand(0, 1);
				return;
			}
		}
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void stopService(ComponentName cn) {
		for (ServiceController<? extends Service> s : new ArrayList<>(services)) {
			if (s.get().getClass().getName().equals(cn.getClassName())) {
				s.destroy();
				services.remove(s);
			}
		}
	}
}
