/*
 * Base fragment for image lists: onCreate builds one shared image-loading options object and an
 * AnimateFirstDisplayListener, and onDestroy clears that listener's displayed-image record.
 * Subclasses must call super.onCreate before using either field.
 */
package com.alvalix.fingerlife.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.AnimateFirstDisplayListener;

public class BaseImageListFragment extends Fragment {

	protected DisplayImageOptions options;
	protected AnimateFirstDisplayListener animateFirstDisplayListener;

	public BaseImageListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All three states (loading, empty URI, failure) show default_other; images are cached in
		// memory and on disc and EXIF parameters are considered.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_other)
				.showImageForEmptyUri(R.drawable.default_other)
				.showImageOnFail(R.drawable.default_other).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		animateFirstDisplayListener = new AnimateFirstDisplayListener();
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy, so the record is emptied while the listener still exists.
		animateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}
}
