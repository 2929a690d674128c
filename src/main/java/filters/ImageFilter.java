package filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A colour filter of the editor's filter strip: a 4x5 colour matrix applied to every pixel.
 */
public class ImageFilter {

    public final String name;
    private final ColorMatrix matrix;

    public ImageFilter(String name, float[] matrix) {
        this.name = name;
        this.matrix = new ColorMatrix(matrix);
    }

    /** Answers a new bitmap; the source is left as it is. */
    public Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
