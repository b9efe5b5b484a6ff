/*
 * Renders a story as a hidden share card inside the given container and loads its images with
 * Picasso. It then captures the card as a bitmap and opens the system share chooser with it. The
 * constructor stores its inputs and builds the card at once, so creating an instance starts the
 * whole flow. Each image callback path ends in scheduleCapture, which after a short delay calls
 * captureView and then shareBitmap. shareBitmap clears and hides the container, so one instance
 * serves one share. The blurred background is requested from the same URL only after the article
 * image has loaded.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class StoryShareHelper {
	private Activity activity;
	private String imageUrl,title,description, shareText,type;
	private LinearLayout container;


	/**
	 * The context must be an Activity, because it is cast here and later used to start the
	 * chooser. type must not be null, because setupView calls equalsIgnoreCase on it directly.
	 */
	public StoryShareHelper(Context activity, String imageUrl, String title,String description, String shareText,String type, LinearLayout container) {
		this.activity = (Activity) activity;
		this.container = container;
		this.imageUrl = imageUrl;
		this.title = title;
		this.description=description;
		this.shareText = shareText;
		this.type = type;

		setupView();

	}


	private void setupView() {

		container.setVisibility(View.VISIBLE);

		LayoutInflater vi = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View v = null;

			// With a null root the attach flag has no effect, and the card is attached by addView
			// below.
			v = vi.inflate(R.layout.share_story_layout,
					null, true);

		container.addView(v);

		// INVISIBLE rather than GONE keeps the card laid out with a real size, so the later
		// capture has pixels to draw while the user never sees it.
		container.setVisibility(View.INVISIBLE);




		TextView articleTitle = (TextView) v
				.findViewById(R.id.featuredCellTitle);
		TextView descriptionTV = (TextView)
				v.findViewById(R.id.description);
		final CardView cardLayout = (CardView) v
				.findViewById(R.id.cardLayout);

		final ImageView backgroundCover = (ImageView) v
				.findViewById(R.id.featuredCellImageView);
		final ImageView articleImageIv = (ImageView) v
				.findViewById(R.id.featuredCellCentreImageView);

		final ImageView bottomLogo = (ImageView) v
				.findViewById(R.id.bottomLogoIV);

		ImageView logoIV=(ImageView)v.findViewById(R.id.logoIV);
		RelativeLayout topBannerRL=(RelativeLayout) v.findViewById(R.id.topBannerRL);

		final LinearLayout parentLL=(LinearLayout)v.findViewById(R.id.parentLL);

		Drawable liveTVDrawable;

		// Only breaking_news gets the breaking-news drawable; every other type, livetv_promotion
		// included, gets the live TV drawable.
		if(type.equalsIgnoreCase("breaking_news")){
			liveTVDrawable =activity.getResources().getDrawable(R.drawable.breakingnews);
		}else
			liveTVDrawable =activity.getResources().getDrawable(R.drawable.live_tv);



		AppConfig conf = AppConfig.initialize(activity);
		String logoUrl=conf.bannerLogo;

		// For these two types both the top banner and the bottom logo show: the configured logo
		// goes into the top banner and the type drawable into the bottom slot.
		if(type.equalsIgnoreCase("breaking_news") || type.equalsIgnoreCase("livetv_promotion")){

			topBannerRL.setVisibility(View.VISIBLE);
			bottomLogo.setVisibility(View.VISIBLE);

			if("1".equalsIgnoreCase("1")){
				Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(logoIV);
				bottomLogo.setImageDrawable(liveTVDrawable);
			}else{
				Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(bottomLogo);
				logoIV.setImageDrawable(liveTVDrawable);
			}


		}else{

			// Other types load the configured logo into both slots only when it is non-empty, then
			// show the top banner and hide the bottom logo.
			if(logoUrl!=null && !TextUtils.isEmpty(logoUrl)) {

				Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(logoIV);
				Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(bottomLogo);

			}
			if("1".equalsIgnoreCase("1")) {
				topBannerRL.setVisibility(View.VISIBLE);
				bottomLogo.setVisibility(View.GONE);
			}else {
				topBannerRL.setVisibility(View.GONE);
				bottomLogo.setVisibility(View.VISIBLE);
			}

		}

		// A null or empty description hides its view, so it takes no space in the captured card.
		if (description != null && !description.isEmpty()) {
			descriptionTV.setVisibility(View.VISIBLE);
			descriptionTV.setText(description);
		} else {
			descriptionTV.setVisibility(View.GONE);
		}

		

		articleTitle.setText(title);

		try {

			// The inner background request reloads this same URL.
			final String url = imageUrl;

			Picasso.with(activity).load(imageUrl)
					.placeholder(R.drawable.placeholder_default_image)
					.into(keep(articleImageIv, new Target() {
						@Override
						public void onBitmapLoaded(final Bitmap bitmap,
								Picasso.LoadedFrom arg1) {


							articleImageIv.setImageBitmap(bitmap);
						
							DisplayMetrics metrics = Helper
									.getDisplayMetrics3(activity);

							// The fixed 4:3 ratio sets the cover height as display width times
							// converted 3 over converted 4. A 1080-pixel-wide display gives 810
							// when the conversions keep that proportion.
							String cellRatio = "4,3";
							String[] imageRatio = cellRatio.split(",");

							int displayWidth = metrics.widthPixels;

							float widthRatio = Helper.dipToPixels(activity,
									Float.parseFloat(imageRatio[1]));
							float heightRatio = Helper.dipToPixels(activity,
									Float.parseFloat(imageRatio[0]));

							double height = displayWidth
									* ((double) widthRatio / heightRatio);

							// A zero height would collapse the cover, so it fills its parent
							// instead. Otherwise the card wraps around the sized cover.
							if (height != 0) {
								backgroundCover.getLayoutParams().height = (int) height;
								backgroundCover.requestLayout();
								cardLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
								cardLayout.requestLayout();
							} else {
								backgroundCover.getLayoutParams().height = LayoutParams.MATCH_PARENT;
								backgroundCover.requestLayout();
							}

							try {

								// Transformations run in list order: noise first, then
								// BlurTransform with the value 25 on that result.
								List<Transformation> transList = new ArrayList<Transformation>();
								transList
										.add(new NoiseTransformation(
												Picasso.with(activity),
												R.drawable.placeholder_default_image));
								transList.add(new BlurTransform(activity, 25));


								Picasso.with(activity).load(url)
										.transform(transList)
										.into(keep(backgroundCover, new Target() {
											@Override
											public void onPrepareLoad(
													Drawable arg0) {
												
												backgroundCover
														.setImageResource(R.drawable.bg_shadow_s);

												// Load, fail and exception paths schedule a capture;
												// prepare does not, so the card is shared once,
												// after the image has arrived or failed.
											}

											@Override
											public void onBitmapLoaded(
													final Bitmap bg,
													Picasso.LoadedFrom arg1) {


												backgroundCover
														.setImageBitmap(bg);

												scheduleCapture(parentLL);



											}

											@Override
											public void onBitmapFailed(
													Drawable arg0) {


												backgroundCover
														.setImageResource(R.drawable.bg_shadow_s);

												scheduleCapture(parentLL);


											}

										}));


							} catch (Exception e) {

								e.printStackTrace();

								// If building the background request throws, the shadow resource
								// stands in and the card is still shared.
								backgroundCover
										.setImageResource(R.drawable.bg_shadow_s);


								scheduleCapture(parentLL);



							}
							

							
						}

						@Override
						public void onBitmapFailed(Drawable arg0) {

							
							// A failed article image keeps the placeholder and skips the
							// background load, but the card is still shared.
							articleImageIv
									.setImageResource(R.drawable.placeholder_default_image);



							scheduleCapture(parentLL);



						}

						@Override
						public void onPrepareLoad(Drawable arg0) {

							
							articleImageIv
									.setImageResource(R.drawable.placeholder_default_image);


						}

					}));
			// Without an image Picasso calls only onPrepareLoad, so the card is shared as it is.
			if (imageUrl == null)
				scheduleCapture(parentLL);
		} catch (Exception e) {
			e.printStackTrace();
			articleImageIv
					.setImageResource(R.drawable.placeholder_default_image);


			scheduleCapture(parentLL);


		}


	}

	/**
	 * When trackingEnabled is set, the shared text is empty. Otherwise it joins shareText, the
	 * download message and the Play Store URL on separate lines.
	 */
	private void shareBitmap(Bitmap bitmap) {
		String bodyText;
		if(AppConfig.initialize(activity).appExtras.prefixTitleToRemove.trackingEnabled)
			bodyText="";
		else
			bodyText=shareText + "\n" + Helper.getDownloadMessage(activity)
					+ "\n"  + AppConfig.initialize(activity).playStoreUrl;

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		String type;
		// insertImage saves the bitmap to the media store and returns its content URI as a string,
		// or null if saving fails. A null bitmap skips saving, and in either null case the share
		// falls back to text only.
		String path = bitmap != null ? MediaStore.Images.Media.insertImage(
				activity.getContentResolver(), bitmap, "", null) : null;
		if (path != null) {
			type = "image/*";
			intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri
					.parse(path));
		} else
			type = "text/plain";
		intent.setType(type);
		activity.startActivity(Intent.createChooser(intent, "Share image via..."));

		// Clearing and hiding the container after the chooser starts removes the card from the
		// screen layout.
		container.removeAllViews();

		container.setVisibility(View.GONE);
	}

	/**
	 * Keeps the target reachable through the view's tag while the card is attached.
	 */
	private Target keep(View view, Target target) {
		// Picasso holds targets only weakly, so without this strong reference from the view the
		// target could be collected and its callback never run.
		view.setTag(target);
		return target;
	}

	private void scheduleCapture(final LinearLayout viewToCapture) {


		// The handler posts to the calling thread's looper. Picasso callbacks arrive on the main
		// thread, so the capture runs there after 100 ms, which gives the newly set bitmaps time
		// to be laid out and drawn.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {

				Bitmap b = captureView(viewToCapture);

				shareBitmap(b);

			}
		};
		handler.postDelayed(runnable, 100);

	}

	public Bitmap captureView(View view) {
		try {
			view.setDrawingCacheEnabled(true);
			// The drawing cache is copied before it is disabled, because disabling destroys the
			// cache. A null cache makes createBitmap throw, and the method then returns null.
			Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
			return b;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
