package com.android.viewerlib.clips;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Where the page image sits under the crop view while a clip is made: the image's offset against
 * the screen and its drawn size. Unset (null) means the image fills the screen.
 */
public class ClipPreviewState {
    public static final ClipPreviewState instance = new ClipPreviewState();

    private Rect imageRect;
    private Point imageSize;

    public Rect getImageRect() {
        return imageRect;
    }

    public void setImageRect(Rect imageRect) {
        this.imageRect = imageRect;
    }

    public Point getImageSize() {
        return imageSize;
    }

    public void setImageSize(Point imageSize) {
        this.imageSize = imageSize;
    }
}
