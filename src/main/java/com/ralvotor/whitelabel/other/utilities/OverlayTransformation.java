package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blends an overlay drawable over the whole picture in overlay mode:
 * the overlay is stretched to the bitmap's size, darkening the dark parts and lightening the light
 * ones. The overlay is loaded through the same Picasso on the loader thread; if it can't be had,
 * the picture is returned unchanged.
 */
public class OverlayTransformation implements Transformation {

    private final Picasso picasso;
    private final int overlayResId;

    public OverlayTransformation(Picasso picasso, int overlayResId) {
        this.picasso = picasso;
        this.overlayResId = overlayResId;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap overlay;
        try {
            overlay = picasso.load(overlayResId).get();
        } catch (Exception e) {
            overlay = null;
        }
        if (overlay == null)
            return source;

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(overlay, null, new Rect(0, 0, source.getWidth(), source.getHeight()), paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "overlay(" + overlayResId + ")";
    }
}
