/*
 * A compound view showing one locally picked photo with a delete badge that stays hidden until a
 * non-empty photo path is loaded. `loadLocalImage` stores the `PhotoInfo` and draws it through
 * `ZApplication`. `setRemoveListener` wires two clicks to one callback, telling delete from open
 * by a boolean flag. Both click handlers read the `photoInfo` field at click time, so they report
 * whichever photo was loaded last.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ZApplication;

public class AddDelableImageView extends LinearLayout {
	private Context context;
	private LayoutInflater mInflater;
	private View rootView;
	private ImageView uploadImage;
	private ImageView del_up;
	private PhotoInfo photoInfo;
	private AddDelableImageViewListener listener;

	public interface AddDelableImageViewListener {
		void alterImageClick(boolean isDelete, PhotoInfo photoInfo);
	}

	public AddDelableImageView(Context context) {
		super(context);
		init(context);
	}

	public AddDelableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Attaches the layout to this view, so `rootView` is this view itself; the delete badge starts
	 * hidden.
	 */
	public void init(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		rootView = mInflater.inflate(R.layout.add_del_able_image_view, this,
				true);
		uploadImage = (ImageView) rootView.findViewById(R.id.uploadImage);
		del_up = (ImageView) rootView.findViewById(R.id.del_up);
		del_up.setVisibility(GONE);
	}

	public void loadLocalImage(PhotoInfo photoInfo) {
		this.photoInfo = photoInfo;
		String url = "";
		// A null `photoInfo` leaves the url empty, so the image and badge keep whatever state they
		// had before.
		if (this.photoInfo != null) {
			url = this.photoInfo.getPhotoPath();
		}

		if (url != null) {
			if (!url.equals("")) {

				ZApplication.setLocalImage("file:/" + url, uploadImage);

				this.del_up.setVisibility(VISIBLE);
			}
		}

	}

	/**
	 * The callbacks use the `listener` parameter captured here, not the field, so this must be
	 * called again to change the callback.
	 */
	public void setRemoveListener(final AddDelableImageViewListener listener) {
		this.listener = listener;
		del_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.alterImageClick(true, photoInfo);
				}

			}
		});
		// A tap anywhere else on the view reports `isDelete` as false, so the host can tell an
		// open from a delete.
		rootView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.alterImageClick(false, photoInfo);
				}

			}
		});
	}

}
