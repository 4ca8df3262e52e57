package com.mivaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * What the music player asks of ApolloService. The service runs in the app's own process, so its
 * binder is the Stub itself.
 */
public interface IApolloService {

	abstract class Stub extends Binder implements IApolloService {
		public static IApolloService asInterface(IBinder binder) {
			// A plain cast works only for a binder from the same process. A binder from another
			// process is not a Stub, and the cast throws ClassCastException.
			return (IApolloService) binder;
		}
	}

	void seek(long pos) throws RemoteException;

	boolean isPlaying() throws RemoteException;

	void play() throws RemoteException;

	void pause() throws RemoteException;

	void next() throws RemoteException;

	void prev() throws RemoteException;

	long position() throws RemoteException;

	long duration() throws RemoteException;

	int getRepeatMode() throws RemoteException;

	void setRepeatMode(int mode) throws RemoteException;

	int getShuffleMode() throws RemoteException;

	void mute() throws RemoteException;

	void unmute() throws RemoteException;

	long getAudioId() throws RemoteException;

	/**
	 * TracksFragment takes a negative value as no current track.
	 */
	int getQueuePosition() throws RemoteException;

	/** Opens the queue's track at pos and plays it. */
	void setQueuePosition(int pos) throws RemoteException;

	String getPathFromId() throws RemoteException;

	String getTrackName() throws RemoteException;

	String getArtistName() throws RemoteException;

	String getAlbumName() throws RemoteException;

	long getAlbumId() throws RemoteException;
}
