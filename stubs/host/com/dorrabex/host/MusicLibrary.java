/*
 * Host side: a plain stand-in for the phone's music library, which Robolectric lacks. A content
 * provider answers MediaStore.Audio.Media queries from the tracks a caller registers (their title,
 * artist, album and file path), and Robolectric's MediaPlayer and MediaMetadataRetriever shadows
 * learn those tracks' lengths and embedded pictures. Tests and the start runner that use it run
 * with @Config(shadows = MusicLibrary.Retriever.class).
 */
package com.dorrabex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicLibrary extends ContentProvider {
	/** One track: its title, artist, album, file path, length in ms and embedded picture (or null). */
	public static class Track {
		public final String title, artist, album, path;
		public final int millis;
		public final byte[] picture;

		public Track(String title, String artist, String album, String path, int millis, byte[] picture) {
			this.title = title;
			this.artist = artist;
			this.album = album;
			this.path = path;
			this.millis = millis;
			this.picture = picture;
		}
	}

	private static final List<Track> sTracks = new ArrayList<>();
	private static final Map<String, byte[]> sPictures = new HashMap<>();

	/** Puts the tracks on the phone. */
	public static void register(Track... tracks) {
		sTracks.clear();
		sPictures.clear();
		Map<DataSource, Integer> lengths = new HashMap<>();
		for (Track t : tracks) {
			sTracks.add(t);
			lengths.put(DataSource.toDataSource(t.path), t.millis);
			if (t.picture != null) {
				sPictures.put(t.path, t.picture);
			}
		}
		// files the library knows play for their length; any other sound (the app's own) briefly
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			Integer millis = lengths.get(source);
			return new ShadowMediaPlayer.MediaInfo(millis != null ? millis : 500, 0);
		});
		Robolectric.setupContentProvider(MusicLibrary.class, MediaStore.AUTHORITY);
	}

	/** The three tracks the start runner puts on the phone. */
	public static void registerDefault() {
		register(new Track("Blue Sky", "Anna Lee", "Summer", "/sdcard/Music/blue_sky.mp3", 185000, HeadUnit.cover(0)),
				new Track("Country Road", "Bill Hart", "Travels", "/sdcard/Music/country_road.mp3", 242000, HeadUnit.cover(1)),
				new Track("Morning Rain", "Cora Fox", "Seasons", "/sdcard/Music/morning_rain.mp3", 3725000, null));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Ignores uri, selection and selectionArgs and returns every registered track, unlike
		// MediaStore, which filters by them; only a sortOrder of exactly TITLE sorts.
		List<Track> tracks = new ArrayList<>(sTracks);
		if (MediaStore.Audio.Media.TITLE.equals(sortOrder)) {
			tracks.sort(Comparator.comparing(t -> t.title));
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Track t : tracks) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = column(projection[i], t, sTracks.indexOf(t) + 1);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static Object column(String name, Track t, long id) {
		switch (name) {
			case MediaStore.Audio.Media._ID:
				return id;
			case MediaStore.Audio.Media.TITLE:
				return t.title;
			case MediaStore.Audio.Media.ARTIST:
				return t.artist;
			case MediaStore.Audio.Media.ALBUM:
				return t.album;
			case MediaStore.Audio.Media.ALBUM_ID:
				return id;
			case MediaStore.Audio.Media.DATA:
				return t.path;
			case MediaStore.Audio.Media.DURATION:
				return t.millis;
			case MediaStore.Audio.Media.IS_MUSIC:
				return 1;
			default:
				return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Gives null and stores nothing, where MediaStore returns the new row's Uri.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/** Robolectric's retriever, which also gives the embedded pictures of the library's tracks. */
	@Implements(MediaMetadataRetriever.class)
	public static class Retriever extends ShadowMediaMetadataRetriever {
		private String mPath;

		@Override
		@Implementation
		protected void setDataSource(String path) {
			mPath = path;
			super.setDataSource(path);
		}

		@Implementation
		protected byte[] getEmbeddedPicture() {
			// The picture comes from register, not from the file.
			return mPath == null ? null : sPictures.get(mPath);
		}
	}
}
