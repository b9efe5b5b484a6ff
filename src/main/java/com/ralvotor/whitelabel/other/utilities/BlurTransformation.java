package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the picture for card backgrounds: three passes of a box blur
 * of the given radius in pixels, horizontal then vertical, which comes close to a gaussian blur.
 * Edges repeat their outermost pixel. Works on any bitmap, without RenderScript.
 */
public class BlurTransformation implements Transformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.radius = Math.max(1, radius);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int pass = 0; pass < 3; pass++) {
            for (int y = 0; y < height; y++)
                blurLine(pixels, buffer, y * width, 1, width);
            for (int x = 0; x < width; x++)
                blurLine(buffer, pixels, x, width, height);
        }

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        source.recycle();
        return blurred;
    }

    /**
     * Averages each pixel of one row or column with its radius neighbours on both sides, keeping
     * running channel sums so that each pixel costs the same whatever the radius.
     */
    private void blurLine(int[] in, int[] out, int start, int step, int length) {
        int window = 2 * radius + 1;
        long sumA = 0, sumR = 0, sumG = 0, sumB = 0;
        for (int i = -radius; i <= radius; i++) {
            int pixel = in[start + step * clamp(i, length)];
            sumA += pixel >>> 24;
            sumR += (pixel >> 16) & 0xFF;
            sumG += (pixel >> 8) & 0xFF;
            sumB += pixel & 0xFF;
        }
        for (int i = 0; i < length; i++) {
            out[start + step * i] = (int) ((sumA / window) << 24 | (sumR / window) << 16
                    | (sumG / window) << 8 | (sumB / window));
            int leaving = in[start + step * clamp(i - radius, length)];
            int entering = in[start + step * clamp(i + radius + 1, length)];
            sumA += (entering >>> 24) - (leaving >>> 24);
            sumR += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
            sumG += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
            sumB += (entering & 0xFF) - (leaving & 0xFF);
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    @Override
    public String key() {
        return "blur(" + radius + ")";
    }
}
