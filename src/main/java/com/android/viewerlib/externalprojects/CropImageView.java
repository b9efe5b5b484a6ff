/*
 * Keeps a crop rectangle as fractions of the view, so onDraw scales it to the current pixel size
 * on each frame. ACTION_DOWN picks a corner through nearestCorner, or none, and records the point.
 * Each ACTION_MOVE then either drags that corner, clamped to the view and to MIN_SIZE from the
 * opposite edges, or moves the whole rectangle when the drag started inside it. Any other action
 * ends the drag.
 */
package com.android.viewerlib.externalprojects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop rectangle over the page: the area outside it is dimmed, a corner dragged resizes it and
 * a drag inside moves it. getActualRect() gives the rectangle as fractions (0..1) of the view.
 */
public class CropImageView extends View {
    /**
     * Smallest width and height as a fraction of the view, 0.05 being 5% of each side.
     */
    private static final float MIN_SIZE = 0.05f;
    /**
     * left/top/right/bottom lie in 0..1 of the view's width and height, not in pixels.
     */
    private final RectF crop = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    /**
     * -1 means no corner is held; it is set on a down event and cleared on up, cancel or reset.
     */
    private int corner = -1;
    /**
     * The previous touch point in fractions, used for the move delta and the inside test.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.argb(120, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4f);
        reset();
    }

    /**
     * Puts the rectangle back in the middle of the view.
     */
    public void reset() {
        // Spans 20%–80% across and 20%–60% down.
        crop.set(0.2f, 0.2f, 0.8f, 0.6f);
        corner = -1;
        invalidate();
    }

    public RectF getActualRect() {
        // Returns a copy, so callers cannot change the live rectangle.
        return new RectF(crop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // On a 1000×2000 view the default rectangle gives l=200, t=400, r=800, b=1200.
        float l = crop.left * w, t = crop.top * h, r = crop.right * w, b = crop.bottom * h;
        // Four bands (top, bottom, left, right) surround the rectangle without overlapping, so the
        // dimming stays even.
        canvas.drawRect(0, 0, w, t, shade);
        canvas.drawRect(0, b, w, h, shade);
        canvas.drawRect(0, t, l, b, shade);
        canvas.drawRect(r, t, w, b, shade);
        canvas.drawRect(l, t, r, b, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the size is zero and the division below would give NaN or infinity, so the
        // touch is ignored.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX() / getWidth(), y = event.getY() / getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                corner = nearestCorner(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (corner == 0) {
                    // Left stays between 0 and right−MIN_SIZE: with right at 0.8 and the finger at
                    // 0.9, left becomes 0.75.
                    crop.left = Math.max(0, Math.min(x, crop.right - MIN_SIZE));
                    crop.top = Math.max(0, Math.min(y, crop.bottom - MIN_SIZE));
                } else if (corner == 1) {
                    crop.right = Math.min(1, Math.max(x, crop.left + MIN_SIZE));
                    crop.top = Math.max(0, Math.min(y, crop.bottom - MIN_SIZE));
                } else if (corner == 2) {
                    crop.left = Math.max(0, Math.min(x, crop.right - MIN_SIZE));
                    crop.bottom = Math.min(1, Math.max(y, crop.top + MIN_SIZE));
                } else if (corner == 3) {
                    crop.right = Math.min(1, Math.max(x, crop.left + MIN_SIZE));
                    crop.bottom = Math.min(1, Math.max(y, crop.top + MIN_SIZE));
                } else if (crop.contains(lastX, lastY)) {
                    // The shift is clamped to [−left, 1−right]: with left 0.2, right 0.8 and a
                    // drag of −0.3, dx is −0.2, leaving left at 0.
                    float dx = Math.max(-crop.left, Math.min(x - lastX, 1 - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, 1 - crop.bottom));
                    crop.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and other actions release the corner.
            default:
                corner = -1;
                return true;
        }
    }

    /**
     * 0 top left, 1 top right, 2 bottom left, 3 bottom right; -1 when no corner is near.
     */
    private int nearestCorner(float x, float y) {
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom},
                {crop.right, crop.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // A corner is hit within 0.06 on both axes; corners are tested from 0 to 3, so on a
            // small rectangle the lower index wins.
            if (Math.abs(corners[i][0] - x) < 0.06f && Math.abs(corners[i][1] - y) < 0.06f) {
                return i;
            }
        }
        return -1;
    }
}
