package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that lays a grain texture over the picture: the texture drawable is
 * tiled across the whole bitmap at low opacity. The texture is loaded through the same Picasso,
 * on the loader thread that runs the transformation; if it can't be had, the picture is returned
 * unchanged.
 */
public class NoiseTransformation implements Transformation {

    /**
     * Opacity of the texture, out of 255.
     */
    private static final int NOISE_ALPHA = 60;

    private final Picasso picasso;
    private final int noiseResId;

    public NoiseTransformation(Picasso picasso, int noiseResId) {
        this.picasso = picasso;
        this.noiseResId = noiseResId;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap noise;
        try {
            noise = picasso.load(noiseResId).get();
        } catch (Exception e) {
            noise = null;
        }
        if (noise == null)
            return source;

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(noise, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        paint.setAlpha(NOISE_ALPHA);
        canvas.drawRect(0, 0, source.getWidth(), source.getHeight(), paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "noise(" + noiseResId + ")";
    }
}
