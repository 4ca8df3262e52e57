package com.mivaza.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;

import com.dorrabex.views.RotateImageView;

/**
 * The album art of the music player: turns while playing (RotateImageView's play()/stop()) and
 * shows the picture embedded in the current track's file.
 */
public class AutoRefreshMusicImageView extends RotateImageView {

	public AutoRefreshMusicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the picture embedded in the file at path, scaled to w x h; without one the view stays. */
	public void setPath_v2(String path, int w, int h) {
		if (path == null) {
			return;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			byte[] art = retriever.getEmbeddedPicture();
			if (art == null) {
				return;
			}
			// Bytes that can't be decoded give null, which keeps the current picture.
			Bitmap bmp = BitmapFactory.decodeByteArray(art, 0, art.length);
			if (bmp != null) {
				// The picture is scaled only when both sizes are positive; otherwise it is shown
				// at its decoded size.
				setImageBitmap(w > 0 && h > 0 ? Bitmap.createScaledBitmap(bmp, w, h, true) : bmp);
			}
		} catch (RuntimeException e) {
			// a file that can't be read keeps the picture shown
		} finally {
			try {
				// Released in finally, so a failed setDataSource still frees the retriever.
				retriever.release();
			} catch (Exception e) {
				// nothing to release
			}
		}
	}
}
