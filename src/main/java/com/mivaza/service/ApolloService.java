/*
 * Plays tracks from a MediaStore cursor through one MediaPlayer, and keeps the queue position and
 * modes in the "Music" preferences so that onCreate reopens the last track. open loads a track and
 * saves its position, play and pause act only on a prepared player, and next and prev step the
 * position with stepPosition before reopening. The completion listener and the command receiver
 * call the same methods the Binder calls. Each change goes out through notifyChange with the
 * current seek position and duration.
 */
package com.mivaza.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.mivaza.IApolloService;

/**
 * Plays the phone's music: one MediaPlayer over a queue of MediaStore's music tracks, in the
 * order the track list shows them. It broadcasts "com.android.music.metachanged" when the track
 * changes and "com.android.music.playstatechanged" when play state changes.
 */
public class ApolloService extends Service {
	private static final String TAG = "ApolloService";

	public static final String META_CHANGED = "com.android.music.metachanged";
	public static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
	public static final String PAUSE_ACTION = "com.android.music.musicservicecommand.pause";
	public static final String PLAY_ACTION = "com.mivaza.musicservicecommand.play";
	public static final int REPEAT_ALL = 2;

	/** The columns of a queue row, in the order the track list and the service read them. */
	public static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.DATA};

	private MediaPlayer mPlayer;
	private Cursor mQueue;
	/**
	 * Stays -1 until open runs on a non-empty queue; until then column returns null and the id
	 * getters return -1.
	 */
	private int mQueuePos = -1;
	private int mRepeatMode = REPEAT_ALL;
	private int mShuffleMode = 0;
	/**
	 * False between reset and a successful prepare, and after a failed one; each call that needs a
	 * prepared player checks it first.
	 */
	private boolean mPrepared = false;

	/** The phone's music, in title order. */
	public static Cursor queryTracks(Context context) {
		// Only rows marked as music, ordered by title, so a queue position is an index in that
		// order; the query may return null, which queueSize counts as empty.
		return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
	}

	private final BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PAUSE_ACTION.equals(intent.getAction())) {
				pause();
			} else if (PLAY_ACTION.equals(intent.getAction())) {
				play();
			}
		}
	};

	private final Binder mBinder = new Binder();

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = getSharedPreferences("Music", 0);
		mRepeatMode = prefs.getInt("repeatmode", REPEAT_ALL);
		mShuffleMode = prefs.getInt("shufflemode", 0);
		mQueue = queryTracks(this);
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(mp -> {
			// Outside repeat mode 2, play stops after the last track: with 3 tracks at position 2,
			// 2 + 1 < 3 fails and only the state change is broadcast.
			if (mRepeatMode == REPEAT_ALL || mQueuePos + 1 < queueSize()) {
				next();
			} else {
				notifyChange(PLAYSTATE_CHANGED);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(PAUSE_ACTION);
		filter.addAction(PLAY_ACTION);
		registerReceiver(mCommandReceiver, filter);
		// open clamps the saved position, so a library that shrank from 10 to 4 tracks reopens at
		// position 3.
		open(prefs.getInt("curpos", 0));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Sends the current track and state so a newly bound client can show them at once.
		notifyChange(META_CHANGED);
		notifyChange(PLAYSTATE_CHANGED);
		return mBinder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mCommandReceiver);
		mPlayer.release();
		if (mQueue != null) {
			mQueue.close();
		}
		super.onDestroy();
	}

	private int queueSize() {
		return mQueue == null ? 0 : mQueue.getCount();
	}

	/** The queue position after pos in the given direction, wrapping round in repeat mode 2. */
	static int stepPosition(int pos, int size, int direction, int repeatMode) {
		// Past either end the step wraps in REPEAT_ALL and otherwise holds at that end: pos 2,
		// size 3, direction 1 gives 0 or 2; pos 0, direction -1 gives 2 or 0.
		int next = pos + direction;
		if (next >= size) {
			return repeatMode == REPEAT_ALL ? 0 : size - 1;
		}
		if (next < 0) {
			return repeatMode == REPEAT_ALL ? size - 1 : 0;
		}
		return next;
	}

	/** Loads the track at pos without starting it. */
	private boolean open(int pos) {
		if (queueSize() == 0) {
			return false;
		}
		// Keeps pos inside the queue: 7 with 5 tracks becomes 4, and -1 becomes 0.
		mQueuePos = Math.max(0, Math.min(pos, queueSize() - 1));
		mQueue.moveToPosition(mQueuePos);
		mPrepared = false;
		try {
			mPlayer.reset();
			mPlayer.setDataSource(mQueue.getString(5));
			mPlayer.prepare();
			mPrepared = true;
		} catch (Exception e) {
			Log.e(TAG, "can't open " + mQueue.getString(5), e);
		}
		// The position is saved and the track change broadcast even when prepare failed.
		getSharedPreferences("Music", 0).edit().putInt("curpos", mQueuePos).apply();
		notifyChange(META_CHANGED);
		return mPrepared;
	}

	private void openAndPlay(int pos) {
		if (open(pos)) {
			play();
		}
	}

	private void play() {
		if (mPrepared && !mPlayer.isPlaying()) {
			mPlayer.start();
			notifyChange(PLAYSTATE_CHANGED);
		}
	}

	private void pause() {
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
			notifyChange(PLAYSTATE_CHANGED);
		}
	}

	private void next() {
		openAndPlay(stepPosition(mQueuePos, queueSize(), 1, mRepeatMode));
	}

	private void notifyChange(String what) {
		Intent intent = new Intent(what);
		// A player that isn't prepared reports 0 for both extras.
		intent.putExtra("seekpos", mPrepared ? (long) mPlayer.getCurrentPosition() : 0L);
		intent.putExtra("duration", mPrepared ? (long) mPlayer.getDuration() : 0L);
		sendBroadcast(intent);
	}

	private String column(int index) {
		if (mQueuePos < 0 || queueSize() == 0) {
			return null;
		}
		// Indexes follow COLUMNS: 0 is the id, 1 to 3 the title, artist and album, 4 the album id
		// and 5 the file path.
		mQueue.moveToPosition(mQueuePos);
		return mQueue.getString(index);
	}

	private class Binder extends IApolloService.Stub {
		@Override
		public void seek(long pos) {
			if (mPrepared) {
				// Clamps to the range 0 through the duration before narrowing to int, so -500
				// seeks to 0.
				mPlayer.seekTo((int) Math.max(0, Math.min(pos, mPlayer.getDuration())));
			}
		}

		@Override
		public boolean isPlaying() {
			return mPrepared && mPlayer.isPlaying();
		}

		@Override
		public void play() {
			ApolloService.this.play();
		}

		@Override
		public void pause() {
			ApolloService.this.pause();
		}

		@Override
		public void next() {
			ApolloService.this.next();
		}

		@Override
		public void prev() {
			openAndPlay(stepPosition(mQueuePos, queueSize(), -1, mRepeatMode));
		}

		@Override
		public long position() {
			// -1 here and in duration means there is no prepared track.
			return mPrepared ? mPlayer.getCurrentPosition() : -1;
		}

		@Override
		public long duration() {
			return mPrepared ? mPlayer.getDuration() : -1;
		}

		@Override
		public int getRepeatMode() {
			return mRepeatMode;
		}

		@Override
		public void setRepeatMode(int mode) {
			mRepeatMode = mode;
			// Saved so the next onCreate restores it.
			getSharedPreferences("Music", 0).edit().putInt("repeatmode", mode).apply();
		}

		@Override
		public int getShuffleMode() {
			return mShuffleMode;
		}

		@Override
		public void mute() {
			mPlayer.setVolume(0f, 0f);
		}

		@Override
		public void unmute() {
			mPlayer.setVolume(1f, 1f);
		}

		@Override
		public long getAudioId() {
			String id = column(0);
			return id == null ? -1 : Long.parseLong(id);
		}

		@Override
		public int getQueuePosition() {
			return mQueuePos;
		}

		@Override
		public void setQueuePosition(int pos) {
			openAndPlay(pos);
		}

		@Override
		public String getPathFromId() {
			return column(5);
		}

		@Override
		public String getTrackName() {
			return column(1);
		}

		@Override
		public String getArtistName() {
			return column(2);
		}

		@Override
		public String getAlbumName() {
			return column(3);
		}

		@Override
		public long getAlbumId() {
			String id = column(4);
			return id == null ? -1 : Long.parseLong(id);
		}
	}
}
