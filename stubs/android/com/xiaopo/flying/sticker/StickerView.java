// Stand-in for the sticker library (not served by any registry here): a small view of draggable bitmap stickers.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's view, a sticker moves only by a one-finger drag, and only the topmost one
 * under the touch; there is no pinch scaling, rotation or icon handling, and addSticker takes a
 * bitmap rather than a sticker object.
 */
public class StickerView extends View {
    private static final class Sticker {
        final Bitmap bitmap;
        final Matrix matrix = new Matrix();

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        RectF mappedBounds() {
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            return rect;
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker selected;
    private boolean locked;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2f);
        outlinePaint.setColor(Color.WHITE);
    }

    /** Adds a sticker showing the bitmap, centred and scaled down to fit half the view's smaller side. */
    public void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap);
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0 && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            float side = Math.min(w, h) / 2f;
            float scale = Math.min(1f, Math.min(side / bitmap.getWidth(), side / bitmap.getHeight()));
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        }
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    public void setLooked(boolean locked) {
        this.locked = locked;
    }

    /** Clears the selection so no outline is drawn. */
    public void clearSelection() {
        selected = null;
        dragging = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
        }
        if (selected != null) {
            canvas.drawRect(selected.mappedBounds(), outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).mappedBounds().contains(x, y)) {
                        selected = stickers.get(i);
                        dragging = true;
                        break;
                    }
                }
                if (!dragging) {
                    clearSelection();
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging || selected == null) {
                    return false;
                }
                selected.matrix.postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return dragging && selected != null;
        }
    }
}
