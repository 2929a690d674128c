package processing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import filters.ImageFilter;

/**
 * Holds the editor's photo and filters it off the main thread. The listener hears the start and
 * the result on the main thread. Each filter starts from the photo, not from an earlier result.
 */
public class ImageProcessor {

    private static ImageProcessor instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private Bitmap filteredBitmap;
    private ProcessListener listener;

    public static synchronized ImageProcessor getInstance() {
        if (instance == null) {
            instance = new ImageProcessor();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.filteredBitmap = null;
    }

    public Bitmap getFilteredBitmap() {
        return filteredBitmap;
    }

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    /** Without a photo there is nothing to filter, and the listener hears nothing. */
    public void applyFilter(final ImageFilter filter) {
        final Bitmap source = bitmap;
        if (source == null) {
            return;
        }
        if (listener != null) {
            listener.onProcessStart();
        }
        worker.execute(() -> {
            Bitmap result = filter.apply(source);
            mainHandler.post(() -> {
                filteredBitmap = result;
                if (listener != null) {
                    listener.onProcessEnd(result, source);
                }
            });
        });
    }
}
