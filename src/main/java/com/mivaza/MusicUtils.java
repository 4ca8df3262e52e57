/*
 * Keeps one static handle to ApolloService for all the music screens. bindToService starts the
 * service, binds through the application context and fills mService when the connection arrives.
 * The wrappers return false, null, -1 or 0 while the service is unbound or a call throws
 * RemoteException.
 */
package com.mivaza;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mivaza.service.ApolloService;
import com.mivaza.service.ServiceToken;

/**
 * Binds the music player's screens to ApolloService and reads it without checked exceptions.
 */
public class MusicUtils {

	/**
	 * Null until the first connection and again after a disconnect, so callers check it before
	 * each call.
	 */
	public static IApolloService mService = null;

	public static ServiceToken bindToService(Activity activity) {
		return bindToService(activity, null);
	}

	/** Starts and binds the service; sets mService when it connects and passes the news on. */
	public static ServiceToken bindToService(Context context, final ServiceConnection callback) {
		Context app = context.getApplicationContext();
		// Started before binding because the bind below passes no BIND_AUTO_CREATE flag and so
		// only attaches to a running service.
		app.startService(new Intent(app, ApolloService.class));
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IApolloService.Stub.asInterface(service);
				if (callback != null) {
					callback.onServiceConnected(name, service);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// The caller hears of the loss while mService still holds the old handle; it is
				// cleared only afterwards.
				if (callback != null) {
					callback.onServiceDisconnected(name);
				}
				mService = null;
			}
		};
		// A failed bind returns null, which unbindFromService accepts.
		if (app.bindService(new Intent(app, ApolloService.class), connection, 0)) {
			return new ServiceToken(app, connection);
		}
		return null;
	}

	public static void unbindFromService(ServiceToken token) {
		if (token != null) {
			token.unbind();
		}
	}

	public static boolean isPlaying() {
		try {
			return mService != null && mService.isPlaying();
		} catch (RemoteException e) {
			return false;
		}
	}

	public static String getArtistName() {
		try {
			return mService != null ? mService.getArtistName() : null;
		} catch (RemoteException e) {
			return null;
		}
	}

	public static String getAlbumName() {
		try {
			return mService != null ? mService.getAlbumName() : null;
		} catch (RemoteException e) {
			return null;
		}
	}

	public static String getTrackName() {
		try {
			return mService != null ? mService.getTrackName() : null;
		} catch (RemoteException e) {
			return null;
		}
	}

	public static long getCurrentAlbumId() {
		try {
			return mService != null ? mService.getAlbumId() : -1;
		} catch (RemoteException e) {
			return -1;
		}
	}

	/** The current track's length in ms. */
	public static long getDuration() {
		try {
			return mService != null ? mService.duration() : 0;
		} catch (RemoteException e) {
			return 0;
		}
	}

	/** secs as m:ss, or h:mm:ss from an hour on. */
	public static String makeTimeString(Context context, long secs) {
		// For 3725 s this gives hours 1, mins 2 and s 5, so 1:02:05. For 125 s the short form
		// gives 2:05, with minutes counted from secs and not wrapped at 60.
		long hours = secs / 3600;
		long mins = secs / 60 % 60;
		long s = secs % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, mins, s);
		}
		return String.format("%d:%02d", secs / 60, s);
	}
}
