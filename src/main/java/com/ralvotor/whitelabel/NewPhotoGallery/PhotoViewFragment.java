/*
 * Shows one remote photo inside a zoomable view, with a centred spinner while it loads, and passes
 * single taps to an OnTapListener. newInstance stores the URL both in a field and in the arguments
 * bundle. onCreateView builds the whole view tree in code, restoring the URL and listener if the
 * fields were lost, and then starts the Glide load into an inner image view.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.ZoomView;

public class PhotoViewFragment extends Fragment {
	/**
	 * Set by newInstance; after re-creation, onCreateView takes it from the parent fragment or the
	 * activity if either implements OnTapListener.
	 */
	private OnTapListener tapListener;
	private String photoUrl;
	private ZoomView photoView;
	private ProgressBar progressBar;
	private RelativeLayout container;
	private TextView messageView;
	private static final String ARG_PHOTO_URL = "photo_url";

	public static PhotoViewFragment newInstance(OnTapListener tapListener, String photoUrl) {
		PhotoViewFragment photoViewFragment = new PhotoViewFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PHOTO_URL, photoUrl);
		photoViewFragment.setArguments(args);
		photoViewFragment.photoUrl = photoUrl;
		photoViewFragment.tapListener = tapListener;
		return photoViewFragment;
	}

	/**
	 * Consumes down and double-tap events and passes confirmed single taps on.
	 * onSingleTapConfirmed waits out the double-tap timeout, so a double tap never reaches the
	 * listener.
	 */
	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// A null listener throws here, and the exception is only logged.
			try {
				tapListener.onSingleTap();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			return true;
		}

		/**
		 * Returning true on down lets the detector receive the rest of the gesture.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
			return false;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		// Fields are empty when the system re-creates the fragment, so the URL is read back from
		// the arguments.
		if (photoUrl == null && getArguments() != null)
			photoUrl = getArguments().getString(ARG_PHOTO_URL);
		if (tapListener == null) {
			if (getParentFragment() instanceof OnTapListener)
				tapListener = (OnTapListener) getParentFragment();
			else if (getActivity() instanceof OnTapListener)
				tapListener = (OnTapListener) getActivity();
		}

		photoView = new ZoomView(getActivity());

		System.out.println("zoomview");

		final GestureDetector gestureDetector = new GestureDetector(getActivity(), new TapGestureListener());
		photoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The detector's result decides whether the touch counts as consumed.
				return gestureDetector.onTouchEvent(event);
			}
		});

		// adding relativelayout
		container = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);

		container.setLayoutParams(params);

		RelativeLayout pbHolder = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams FillWrapLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBar = new ProgressBar(getActivity());
		pbHolder.setLayoutParams(FillWrapLayoutParams);
		FillWrapLayoutParams = (RelativeLayout.LayoutParams) pbHolder.getLayoutParams();
		// The holder's params are read back and given CENTER_IN_PARENT, so the spinner sits in the
		// middle of the container.
		FillWrapLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		pbHolder.setLayoutParams(FillWrapLayoutParams);
		pbHolder.addView(progressBar);

		container.addView(pbHolder);
		// end holder

		ImageView view = new ImageView(getActivity());
		view.setLayoutParams(params);
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setAdjustViewBounds(true);

		messageView = new TextView(getActivity());
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// messageView shares the holder's centred params object.
		messageView.setLayoutParams(FillWrapLayoutParams);
		messageView.setTextColor(Color.WHITE);

		// With an empty URL nothing loads, and the spinner, visible by default, keeps showing.
		if (!TextUtils.isEmpty(photoUrl))
			loadImage(view);

		// Children added later draw above earlier ones, so the image and the message sit over the
		// spinner holder.
		container.addView(view);
		container.addView(messageView);

		photoView.addView(container);

		return photoView;
	}

	public static interface OnTapListener {
		void onSingleTap();
	}

	/**
	 * Loads photoUrl as a bitmap through Glide, caching the source data on disk, and places it in
	 * the image view once ready. The handlers here only hide the spinner, and the message on
	 * success; neither one puts the placeholder or errorDrawable on the view.
	 */
	private void loadImage(final ImageView imageView) {
		progressBar.setVisibility(View.VISIBLE);
		com.bumptech.glide.Glide.with(getActivity()).load(photoUrl).asBitmap().placeholder(R.drawable.noimage).error(R.drawable.noimage)
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
				messageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);

				imageView.setImageBitmap(resource);

			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				progressBar.setVisibility(View.GONE);

			}
		});
	}
}
