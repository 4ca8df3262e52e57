/*
 * Builds its ListView in onCreateView from a cursor over the phone's tracks and listens for a
 * position broadcast to mark the playing row. A tap and the broadcast both go through
 * MusicUtils.mService and do nothing while it is null. The owner must call stop to unregister the
 * receiver and close the cursor.
 */
package com.mivaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;

import com.mivaza.service.ApolloService;

/**
 * The track list page: the phone's music (title and artist); a tap plays that track.
 */
public class TracksFragment extends Fragment {

	private ListView mListView;
	/**
	 * Stays open while the adapter reads from it; stop closes it.
	 */
	private Cursor mCursor;
	/**
	 * Lets stop unregister just once, even when it is called twice.
	 */
	private boolean mReceiverRegistered = false;

	private final BroadcastReceiver mPositionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showQueuePosition();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		// Single choice mode is what lets setItemChecked mark one row as the current one.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mCursor = ApolloService.queryTracks(getActivity());
		if (mCursor != null) {
			// With no cursor the list stays empty, but the tap listener and the receiver are still
			// set up.
			mListView.setAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, mCursor,
					new String[]{ApolloService.COLUMNS[1], ApolloService.COLUMNS[2]},
					new int[]{android.R.id.text1, android.R.id.text2}, 0));
		}
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			if (MusicUtils.mService != null) {
				try {
					// The tapped row's position is passed as the queue position.
					MusicUtils.mService.setQueuePosition(position);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		getActivity().registerReceiver(mPositionReceiver, new IntentFilter("update.display.musiclist.position"));
		mReceiverRegistered = true;
		return mListView;
	}

	private void showQueuePosition() {
		if (MusicUtils.mService == null || mListView == null) {
			return;
		}
		try {
			int pos = MusicUtils.mService.getQueuePosition();
			// A negative position leaves the marked row as it is.
			if (pos >= 0) {
				mListView.setItemChecked(pos, true);
				mListView.setSelection(pos);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** Ends what this page started: its receiver and its cursor. */
	public void stop() {
		if (mReceiverRegistered) {
			getActivity().unregisterReceiver(mPositionReceiver);
			mReceiverRegistered = false;
		}
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}
}
