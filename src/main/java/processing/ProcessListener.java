package processing;

import android.graphics.Bitmap;

/** Hears ImageProcessor's work, on the main thread. */
public interface ProcessListener {

    void onProcessStart();

    void onProcessEnd(Bitmap processedBitmap, Bitmap originalBitmap);
}
