package com.zennolor.psn.android.jpdect.gdw03;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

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
	private final java.util.Map<Activity, Long> finishing = new java.util.HashMap<>();
	private final List<MediaPlayer> players = new ArrayList<>();
	private String lastScreen = "";
	private Object answered;
	private long clock = System.currentTimeMillis();
	/** The intents that the app sent to other apps, in order. */
	public final List<Intent> otherApps = new ArrayList<>();
	/** How the user answers the app's permission requests. */
	public boolean grantPermissions = true;

	/**
	 * The phone is on the home Wi-Fi, whose only other host is the base unit stand-in on this
	 * machine: the network is loopback, so the app's search broadcast reaches 127.0.0.1.
	 */
	public AppHost() {
		// the framework's clock (System.currentTimeMillis in android.*) starts at the time of day too
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(
				Math.max(0, System.currentTimeMillis() - android.os.SystemClock.uptimeMillis())));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeWiFi");
		shadowOf(info).setBSSID("02:00:00:00:00:01");
		shadowOf(info).setMacAddress("02:00:00:00:00:02");
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0xFFFFFFFF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// its keys give haptic feedback, as a phone's system settings have it
		android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		// its storage card is in, with room on it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
		// the phone plays each sound it is given, as one a minute long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** The phone joins another Wi-Fi network (its base still on loopback), and the system tells the app. */
	public void joinWifi(String ssid, String bssid) {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(wifi).setConnectionInfo(info);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED)));
		step();
	}

	/** Whether the sound of this uri is playing. */
	public boolean playing(Uri uri) {
		DataSource source = DataSource.toDataSource(app, uri);
		for (MediaPlayer p : players) {
			if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED && source.equals(shadowOf(p).getDataSource())) {
				return true;
			}
		}
		return false;
	}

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

	/** The notification shown under this id, or null. */
	public Notification notification(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	/** Taps the notification with this id: the status bar sends its content intent, and takes it away if it cancels itself. */
	public void tapNotification(int id) {
		Notification n = notification(id);
		if (n == null || n.contentIntent == null) {
			throw new AssertionError("no notification " + id + " to tap; status bar: " + statusBar());
		}
		try {
			n.contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
		}
		step();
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
			// wakes as soon as the app posts to the main thread, as a device's idle main thread would
			((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(20);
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

	/** The phone joins (true) or leaves (false) the home Wi-Fi, and the system tells the apps. */
	public void setWifi(boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		shadowOf(cm).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		step();
	}

	/** Another app starts this intent: Android hands it to the activity of this app that takes it. */
	public void fromOtherApp(Intent intent) {
		ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		startActivity(new Intent(intent).setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		step();
	}

	/** The other app that the app last started for a result (a picker) gives it this result. */
	public void answer(int resultCode, Intent data) {
		shadowOf(top()).receiveResult(otherApps.get(otherApps.size() - 1), resultCode, data);
		step();
	}

	/** Clicks the view with this id on the top activity, as a tap would. */
	public void click(int id) {
		View v = top().findViewById(id);
		if (v == null || !v.performClick()) {
			throw new AssertionError("cannot click " + app.getResources().getResourceEntryName(id));
		}
		step();
	}

	/**
	 * Opens the top activity's options menu and selects the item with this id, as the menu key
	 * would; returns whether the menu showed the item (a hidden one is still selected).
	 */
	public boolean menu(int id) {
		Activity a = top();
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		step();
		return item.isVisible();
	}

	/** Presses the key with this id on the top activity, as a finger would (down, up); long = held until its long press. */
	public void press(int id, boolean... longPress) {
		View v = top().findViewById(id);
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		if (longPress.length > 0 && longPress[0]) {
			run(android.view.ViewConfiguration.getLongPressTimeout() + 300);
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		step();
	}

	/** Taps the visible view that shows this text, in the shown dialogs first (the latest first), then on the top activity. */
	public void tap(String text) {
		View v = null;
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; v == null && i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				v = find(shown.get(i).getWindow().getDecorView(), text);
			}
		}
		if (v == null && top() != null) {
			v = find(top().getWindow().getDecorView(), text);
		}
		// a check box without a listener still toggles, though performClick says no listener ran
		if (v == null || !(v.isClickable() ? v.performClick() || v instanceof CompoundButton : tapRow(v)) && !touch(v)) {
			throw new AssertionError("nothing to tap shows \"" + text + "\"; screen: " + screen());
		}
		step();
	}

	/** A finger on the middle of the view, where a click did nothing: the window hands it to what takes touches there. */
	private static boolean touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		boolean taken = v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		return taken;
	}

	/** A tap on a list row goes to the list's item listener. */
	private static boolean tapRow(View v) {
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (!(row.getParent() instanceof AdapterView)) {
			return v.performClick();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		if (list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(position)) {
			return false; // a row that the adapter disables takes no click: the list gets the touch
		}
		return list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Types the text into the field with this id, in the shown dialog or on the top activity. */
	public void type(int id, String text) {
		View v = null;
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			v = d.findViewById(id);
		}
		if (v == null) {
			v = top().findViewById(id);
		}
		((TextView) v).setText(text);
		step();
	}

	/** Types the text into the first shown field of the shown dialog, or of the top activity. */
	public void type(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
		((TextView) field(root)).setText(text);
		step();
	}

	private static View field(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof EditText) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = field(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
		String status = statusBar();
		if (!status.isEmpty()) {
			sb.append(" [status:").append(status).append(']');
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			sb.append(" [toast: ").append(toast).append(']');
		}
		return sb.toString();
	}

	/** The texts of the notifications shown, as the status bar would show them. */
	public String statusBar() {
		StringBuilder sb = new StringBuilder();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (n.contentView != null) {
				texts(n.contentView.apply(app, new FrameLayout(app)), sb);
			} else if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
				sb.append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE));
			}
		}
		return sb.toString();
	}

	/** Taps the notification that shows this text, as the status bar would. */
	public void tapNotification(String text) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			StringBuilder sb = new StringBuilder();
			if (n.contentView != null) {
				texts(n.contentView.apply(app, new FrameLayout(app)), sb);
			}
			if (n.contentIntent != null && sb.toString().contains(text)) {
				try {
					n.contentIntent.send();
				} catch (PendingIntent.CanceledException e) {
					throw new AssertionError(e);
				}
				step();
				return;
			}
		}
		throw new AssertionError("no notification shows \"" + text + "\"; status bar: " + statusBar());
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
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
		// the app's clock follows the real one, so its timers and delayed posts come due
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, now - clock), TimeUnit.MILLISECONDS);
		clock = now;
		fireDueAlarms();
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
			if (c.get().isFinishing() && !c.get().isDestroyed()
					&& now - finishing.computeIfAbsent(c.get(), a -> now) >= 100) {
				// as the system does, a while after finish(), so that a thread of the app that
				// finishes it and goes on to start the next one is done with it first
				finishing.remove(c.get());
				c.pause().stop().destroy();
				activities.remove(c);
			}
		}
		Activity top = top();
		if (paused.remove(top)) {
			controllerOf(top).resume();
		}
		answerPermissions();
		shadowOf(Looper.getMainLooper()).idle();
		String s = screen();
		if (!s.equals(lastScreen)) {
			lastScreen = s;
			System.out.println("screen> " + s);
		}
	}

	/** Sends the alarms whose time has come, as the system's alarm service would; a repeating one comes again. */
	private void fireDueAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			long now = alarm.type == AlarmManager.ELAPSED_REALTIME || alarm.type == AlarmManager.ELAPSED_REALTIME_WAKEUP
					? SystemClock.elapsedRealtime() : clock;
			if (alarm.triggerAtTime <= now) {
				System.out.println("screen> (alarm) " + shadowOf(alarm.operation).getSavedIntent().getAction());
				alarms.fireAlarm(alarm);
			}
		}
	}

	/** Answers the top activity's permission request as the system dialog would. */
	private void answerPermissions() {
		Activity a = top();
		ShadowActivity.PermissionsRequest request = a == null ? null : shadowOf(a).getLastRequestedPermission();
		if (request == null || request == answered) {
			return;
		}
		answered = request;
		int[] results = new int[request.requestedPermissions.length];
		if (grantPermissions) {
			shadowOf(app).grantPermissions(request.requestedPermissions);
		} else {
			java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
			for (String permission : request.requestedPermissions) {
				shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
			}
		}
		System.out.println("screen> (permissions " + (grantPermissions ? "granted" : "refused") + ") "
				+ String.join(", ", request.requestedPermissions));
		a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			System.out.println("screen> (another app) " + intent);
			otherApps.add(intent);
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
					// as on a device, a resumed activity is paused for its new intent and resumed after it
					if (paused.contains(c.get())) {
						c.newIntent(intent);
					} else {
						c.pause().newIntent(intent).resume();
					}
					return;
				}
				c.get().finish();
				break;
			}
		}
		// what the app posted to the main thread before it asked for the activity runs first
		shadowOf(Looper.getMainLooper()).idle();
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
