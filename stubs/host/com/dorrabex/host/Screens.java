/*
 * Host side: the part of Android that Robolectric leaves to its caller, the stack of activities
 * and the app's services. It starts each activity the app asks for, pauses and stops the one
 * below, closes the ones that finish and hands their results back; it creates the services the
 * app starts, connects the app's bindings to them and destroys the ones it stops, as the system
 * would.
 */
package com.dorrabex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorrabex.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class Screens {
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private final List<Entry> mStack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
	private final Map<String, IBinder> mBinders = new HashMap<>();
	private final Set<ServiceConnection> mConnected = new HashSet<>();
	/** Intents for screens outside the app (system settings and the like), in order. */
	public final List<Intent> systemScreens = new ArrayList<>();
	/** Told of each activity that comes to the front. */
	public Consumer<Activity> onFront = activity -> { };

	/** Starts the app's screen for intent, as the launcher would. */
	public Activity launch(Intent intent) {
		push(intent, -1);
		follow();
		return front();
	}

	/** Lets millis of time pass, carrying out the app's requests as they come. */
	public void pass(long millis) {
		for (long t = 0; t < millis; t += 100) {
			Phone.pass(Math.min(100, millis - t));
			follow();
		}
	}

	/** Lets time pass until the condition holds; false if it did not within timeoutMillis. */
	public boolean until(java.util.function.BooleanSupplier condition, long timeoutMillis) {
		for (long t = 0; t <= timeoutMillis; t += 100) {
			follow();
			if (Phone.until(condition, 0)) {
				return true;
			}
			Phone.pass(100);
		}
		return false;
	}

	/** The app's running service of the class, or null. */
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> service = mServices.get(cls.getName());
		return service == null ? null : cls.cast(service.get());
	}

	public Activity front() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).controller.get();
	}

	/** The phone turns: the front screen is made again, as on a configuration change. */
	public Activity turn() {
		return mStack.get(mStack.size() - 1).controller.recreate().get();
	}

	/** Carries out what the app asked of the system since the last call. */
	public void follow() {
		boolean changed = true;
		while (changed) {
			changed = followServices();
			Activity before = front();
			ShadowActivity.IntentForResult next = before == null ? null : shadowOf(before).getNextStartedActivityForResult();
			if (next != null) {
				ComponentName component = next.intent.getComponent();
				// An intent with no component, or one naming another package, is only recorded and
				// nothing is started, whereas Android resolves such an intent to a matching
				// activity.
				if (component == null || !component.getPackageName().equals("com.dorrabex")) {
					systemScreens.add(next.intent);
				} else {
					mStack.get(mStack.size() - 1).controller.pause();
					push(next.intent, next.requestCode);
					for (int i = mStack.size() - 2; i >= 0; i--) {
						if (!mStack.get(i).controller.get().isFinishing()) {
							mStack.get(i).controller.stop();
							break;
						}
					}
				}
				changed = true;
				continue;
			}
			for (int i = mStack.size() - 1; i >= 0; i--) {
				Activity activity = mStack.get(i).controller.get();
				// A finishing MainActivity is never closed here and stays on the stack, unlike
				// Android, which destroys an activity once it finishes.
				if (activity.isFinishing() && !(activity instanceof MainActivity)) {
					close(i);
					changed = true;
					break;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private boolean followServices() {
		Application app = RuntimeEnvironment.getApplication();
		boolean changed = false;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = mServices.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				mServices.put(name, service);
			}
			// Every start is delivered with flags 0 and start id 1, whereas Android gives each
			// start request a new, increasing id.
			service.startCommand(0, 1);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; changed = true) {
			ServiceController<? extends Service> service = mServices.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
				mBinders.remove(intent.getComponent().getClassName());
			}
		}
		// the app binds its one service, once that is running
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			if (mConnected.contains(connection) || shadowOf(app).getUnboundServiceConnections().contains(connection)) {
				continue;
			}
			// Each new connection is connected to every running service, not only to the one its
			// bind intent named as on Android.
			for (Map.Entry<String, ServiceController<? extends Service>> service : mServices.entrySet()) {
				IBinder binder = mBinders.computeIfAbsent(service.getKey(),
						name -> service.getValue().get().onBind(service.getValue().getIntent()));
				connection.onServiceConnected(new ComponentName(app, service.getKey()), binder);
				mConnected.add(connection);
				changed = true;
			}
		}
		return changed;
	}

	private void push(Intent intent, int requestCode) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			mStack.add(new Entry(controller, requestCode));
			onFront.accept(controller.get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void close(int index) {
		Entry entry = mStack.remove(index);
		Activity activity = entry.controller.get();
		boolean wasFront = index == mStack.size();
		if (wasFront) {
			entry.controller.pause();
		}
		entry.controller.stop().destroy();
		if (wasFront && !mStack.isEmpty()) {
			Entry below = mStack.get(mStack.size() - 1);
			if (entry.requestCode >= 0) {
				ShadowActivity shadow = shadowOf(activity);
				shadowOf(below.controller.get()).callOnActivityResult(entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			below.controller.restart().resume();
			onFront.accept(below.controller.get());
		}
	}
}
