/*
 * Pairs the Context a client bound with and its ServiceConnection, so that unbind later calls
 * unbindService on that same Context with that connection.
 */
package com.mivaza.service;

import android.content.Context;
import android.content.ServiceConnection;

/** What MusicUtils.unbindFromService needs to unbind a client. */
public class ServiceToken {
	final Context mContext;
	final ServiceConnection mConnection;

	public ServiceToken(Context context, ServiceConnection connection) {
		mContext = context;
		mConnection = connection;
	}

	public void unbind() {
		mContext.unbindService(mConnection);
	}
}
