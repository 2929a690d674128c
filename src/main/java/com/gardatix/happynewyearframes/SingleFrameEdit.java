/*
 * Runs the single-frame editor. The user picks a photo, sees it under a chosen frame, moves,
 * scales and rotates it by touch, applies filters, adds stickers and text, and saves the whole
 * canvas. loadBitmapFromUri decodes a picked image at about screen size and hands it to the
 * ImageProcessor singleton, whose filter results reach onProcessEnd. selectedUri gates saving and
 * filter reloads, while saved and exitState decide whether back leaves at once or asks first.
 * Stickers come from a backend through Volley, text comes back from TextActivity as bytes held by
 * Global, and SaveImageTask captures canvasContainer.
 */
package com.gardatix.happynewyearframes;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import common.BaseActivity;
import common.R;
import common.FilterAdapter;
import common.LocaleContextHelper;
import common.Sticker;
import common.StickerCategory;

import filters.ImageFilter;

import processing.FilterList;
import processing.ImageProcessor;
import processing.ProcessListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xiaopo.flying.sticker.StickerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the touch listener of the photo view and as the ProcessListener that receives filter
 * results from ImageProcessor.
 */
public class SingleFrameEdit extends BaseActivity implements View.OnTouchListener , ProcessListener {


    private ProgressBar imageLoadingBar;

    private LinearLayout textTab;
    /**
     * Bound by bindPreviewView to the same view id that onCreate also assigns to imageView.
     */
    ImageView previewImage;
    private LinearLayout pickPhotoButton;
    private LinearLayout photoTab, galleryTab, stickerTab, frameTab;
    FrameLayout adContainer;
    private AdView adView;
    /**
     * Spinner inside the sticker dialog; it is rebound each time the dialog opens, and both Volley
     * loaders show and hide it.
     */
    private ProgressBar loadingBar;
    private RecyclerView categoryList;
    private RecyclerView stickerList;
    Boolean edited = false;
    AppCompatActivity hostActivity;
    SharedPreferences prefs;
    /**
     * False after onCreate and each onResume, true after onPause, onStop or onDestroy.
     */
    boolean paused;
    private LinearLayout saveTab;
    /**
     * Refilled from R.string.save_folder by SaveImageTask at the start of every save and read back
     * there to choose the subfolder.
     */
    String saveFolderName;
    /**
     * Shows the frame image: first the URL from the launching intent, later each frame chosen
     * under frameRequestCode.
     */
    private ImageView previewView;
    File saveDir;
    /**
     * Uri of the picked photo; it stays null until a result with request code 532 or 2 arrives.
     * The save tab refuses to save while it is null, and the filter tab reloads the photo from it.
     */
    private Uri selectedUri;

    private RelativeLayout bottomLayout;

   /**
    * Latest bitmap decoded from text bytes in loadImageFromBytes; each new text replaces this
    * reference.
    */
   Bitmap decodedBitmap;
    /**
     * Application object; onResume reads the text result and its cancel flag from it.
     */
    Global app;

  /**
   * Frame image URL, first from the launching intent's "image" extra and then from each frame
   * picker result.
   */
  private String imageUrl;
    private StickerView stickerView;
    /**
     * The ImageProcessor singleton, set in loadBitmapFromUri; restoreImage and restoreState read
     * bitmaps from it.
     */
    private ImageProcessor imageProcessor;

    int startPosition;


    /**
     * A new dialog replaces this one on every sticker tab press; a tap in the sticker grid
     * dismisses it.
     */
    private Dialog stickerDialog;
    private int initialIndex;
    /**
     * Shared with CategoryAdapter; loadCategories empties and refills it on each dialog open.
     */
    private ArrayList categories = new ArrayList();

    /**
     * Path set by SaveImageTask from ImageSaver.saveBitmap and passed to FullScreenActivity as the
     * "image" extra after a save.
     */
    String savedImagePath;

    ImageView stickerButton;

    /**
     * Holds the last sticker bitmap delivered by Glide in loadStickerImage, not a filter result.
     */
    Bitmap filteredBitmap;


    TextView titleText;

    /**
     * Last text bytes taken from Global in onResume; null means no text came back to add.
     */
    byte[] imageBytes;



    ImageView imageView;

    ImageView rotateButton;

    /**
     * Its drawing cache is turned on in onCreate, and SaveImageTask captures it through
     * captureView, so whatever is drawn inside it ends up in the saved file.
     */
    FrameLayout canvasContainer;



    private int screenHeight;
    Context appContext;
    private int screenWidth;
    /**
     * Written for every picked photo and kept across recreation through onSaveInstanceState and
     * onRestoreInstanceState; request code 1 reloads from it.
     */
    Uri cameraImageUri;
    /**
     * Midpoint of the two fingers when the second one lands; the pinch scale pivots on it.
     */
    PointF midPoint;
    ImageView filterButton;
    ImageView frameButton;

    /**
     * The matrix applied to the touched image. savedMatrix snapshots it when a gesture starts, and
     * every move rebuilds imageMatrix from that snapshot, so motion is measured from the gesture
     * start and does not pile up event by event.
     */
    Matrix imageMatrix;

    Matrix savedMatrix;
    /**
     * Filled when a second finger lands; while it is non-null, two-finger moves also rotate.
     */
    float[] touchPoints = null;
    /**
     * Finger angles in degrees; their difference is the rotation applied during a two-finger move.
     */
    float startAngle = 0;
    float currentAngle = 0;
    /**
     * Where the first finger went down; drag offsets are measured from this point.
     */
    PointF startPoint;
    /**
     * The filter strip; the back button and several tabs close it before doing anything else.
     */
    Gallery filterGallery;
    /**
     * Set when TextActivity is started from the text tab; onResume uses it to pick up the text
     * result from Global.
     */
    boolean awaitingTextEdit;
    int maxAlpha;
    /**
     * Starts at 0 and returns to 0 when one of several fingers lifts; ACTION_DOWN sets 1 and a
     * second finger sets 2.
     */
    int touchMode;
    /**
     * Finger spacing when the second finger landed, used as the divisor of the pinch scale; starts
     * at 1.
     */
    float oldDistance;

    final int modeDrag;
    final int modeZoom;
    final int modeRotate;
    /**
     * Becomes Boolean.TRUE once SaveFinishedRunnable has run; after that, back and the toolbar up
     * button close the editor without the exit dialog.
     */
    Boolean saved;
    /**
     * finishIfExitRequested finishes the activity only when this equals 2.
     */
    int exitState;

    /**
     * Static, so the last decoded photo is shared by all code in the process and outlives this
     * activity instance.
     */
    public static Bitmap sourceBitmap;

    private AdapterView.OnItemClickListener filterItemListener;



    /**
     * Sets up gesture state and the filter listener; views are bound later in onCreate.
     */
    public SingleFrameEdit() {
        midPoint = new PointF();
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        startPoint = new PointF();
        awaitingTextEdit = false;
        maxAlpha = 255;
        touchMode = 0;
        oldDistance = 1;
        modeDrag = 1;
        modeZoom = 2;
        modeRotate = 3;
        saved= false;
        exitState = 0;
        filterItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The gallery position maps straight to an index in FilterList.filters.
                SingleFrameEdit.this.onFilterSelected(position);
            }
        };
    }

    /**
     * Returns false at the first permission not granted and true otherwise; a null context or null
     * array skips the check and also gives true. For example, mediaPermissions with only CAMERA
     * denied gives false, which makes onCreate request them again.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Looks up the same view id that onCreate later assigns to imageView, so both fields point to
     * one view.
     */
    private void bindPreviewView() {
        previewImage = (ImageView) findViewById(R.id.edit_image);
    }

    /**
     * A non-null object exists only when one was carried over a configuration change; restoreState
     * then casts it to a Bundle and shows the filtered or plain bitmap. Otherwise the processor's
     * current plain bitmap is shown.
     */
    private void restoreImage() {
        Object objectState = getLastNonConfigurationInstance();
        if (objectState == null) {
            imageView.setImageBitmap(imageProcessor.getBitmap());
            return;
        }

        restoreState(objectState);
    }

    /**
     * Pads the root by the system bar insets so content stays clear of the status and navigation
     * bars, and returns the insets unchanged so child views still receive them.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return windowInsets;
    }

    /**
     * The adaptive size is set on the AdView before loadAd runs; the listener only calls through
     * to the default handlers.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

        });

        adView.loadAd(adRequest);
    }

    /**
     * Copies the view's drawing cache into a new bitmap and draws the view onto that copy, so it
     * depends on the cache that onCreate enables on canvasContainer.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Averages the two pointers: fingers at (100, 200) and (300, 400) give a pivot of (200, 300).
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
    }

    /**
     * Every caller sets exitState to 2 just before calling this, so each call finishes the
     * activity.
     */
    private void finishIfExitRequested() {
        if (this.exitState == 2) {
            finish();
        }
    }

    /**
     * Reads the keys BITMAP (1 means show the filtered bitmap), IS_RUNNING and
     * SELECTED_FILTER_POSITION; a missing int key reads as 0 and a missing boolean as false.
     */
    private void restoreState(Object state) {
        Bundle bundle = (Bundle) state;

        int bitmapState = bundle.getInt("BITMAP");
        boolean isRunning = bundle.getBoolean("IS_RUNNING");
        int filterPosition = bundle.getInt("SELECTED_FILTER_POSITION");
        if (bitmapState == 1) {
            this.imageView.setImageBitmap(this.imageProcessor.getFilteredBitmap());
        } else {
            this.imageView.setImageBitmap(this.imageProcessor.getBitmap());
        }
        this.filterGallery.setSelection(filterPosition);
        // When a filter was still running, the listener is attached again so onProcessEnd delivers
        // its result to this instance.
        if (isRunning) {
            onProcessStart();
            this.imageProcessor.setListener(this);
        }
    }


    /**
     * Angle of the line from the second finger to the first, in degrees between -180 and 180, from
     * atan2(dy, dx). With dx = 100 and dy = 100 the result is 45.
     */
    private float angleBetweenFingers(MotionEvent event) {


        float f2 = event.getX(0) - event.getX(1);
        float f1 = event.getY(0) - event.getY(1);

        double d = Math.atan2(f1, f2);

        return (float) Math.toDegrees(d);
    }
    /**
     * The listener is set before applyFilter so the singleton reports the finished bitmap to this
     * activity's onProcessEnd. An index outside FilterList.filters throws from get.
     */
    private void onFilterSelected(int filterIndex) {
        ImageFilter filter = getFilter(filterIndex);

        ImageProcessor.getInstance().setListener(this);
        ImageProcessor.getInstance().applyFilter(filter);
    }

    /**
     * Clears the sticker selection before the canvas is captured, then starts the save task;
     * everything after the save happens in SaveFinishedRunnable.
     */
    private void saveImage() {

        this.stickerView.clearSelection();
        new SaveImageTask(this).execute(new Void[0]);
    }


    /**
     * Builds a non-cancelable dialog with a transparent background, so only its two buttons close
     * it: confirm dismisses and finishes the activity, cancel only dismisses. A native ad is
     * placed into its frame through Global.loadAdInto.
     */
    private  void showExitDialog() {
        View currentRateView = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final AlertDialog exit_dialog = builder.create();
        exit_dialog.setView(currentRateView);
        exit_dialog.setCancelable(false);
        exit_dialog.setCanceledOnTouchOutside(false);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        exit_dialog.getWindow().setBackgroundDrawable(colorDrawable);
        FrameLayout exitFrame = currentRateView.findViewById(R.id.native_ad_rate_container);

        Global  appli = (Global) this.getApplication();
        appli.loadAdInto(this,exitFrame);

        TextView quality_header = currentRateView.findViewById(R.id.quality_header);
        TextView rate_header = currentRateView.findViewById(R.id.rate_header);
        TextView rate_neutral = currentRateView.findViewById(R.id.rate_neutral);
        TextView rate_positive = currentRateView.findViewById(R.id.rate_positive);

        quality_header.setText(getResources().getString(R.string.exit_title));
        rate_header.setText(getResources().getString(R.string.exit_message));
        rate_neutral.setText(getResources().getString(R.string.exit_cancel));
        rate_positive.setText(getResources().getString(R.string.exit_confirm));

        rate_positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exit_dialog.dismiss();

                finish();
            }
        });

        rate_neutral.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exit_dialog.dismiss();

            }
        });
        exit_dialog.show();

    }

    final void showRateDialog() {

        View currentRateView = LayoutInflater.from(this).inflate(R.layout.rate_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog rate_dialog = builder.create();
        rate_dialog.setView(currentRateView);
        rate_dialog.setCancelable(false);
        rate_dialog.setCanceledOnTouchOutside(false);
         ColorDrawable colorDrawable = new ColorDrawable(0);
         rate_dialog.getWindow().setBackgroundDrawable(colorDrawable);

        TextView setRate = currentRateView.findViewById(R.id.set_rate);

        setRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rate_dialog.dismiss();
                String packageName = getApplicationContext().getPackageName();
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }

            }
        });

        rate_dialog.show();

    }

    /**
     * Builds a new full-screen sticker dialog on every open. The list and spinner fields are
     * rebound from the new dialog before loadCategories runs, because that call and its response
     * handlers use loadingBar, categoryList and stickerList.
     */
    private void showStickerDialog() {

        stickerDialog = new Dialog(this, R.style.full_screen_dialog);

        stickerDialog.setContentView(R.layout.sticker_dialog_layout);
        WindowManager.LayoutParams layoutParams = stickerDialog.getWindow().getAttributes();


        stickerDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        stickerDialog.getWindow().setAttributes(layoutParams);
        ImageView closeButton = (ImageView) stickerDialog.findViewById(R.id.close_button);

        categoryList = (RecyclerView) stickerDialog.findViewById(R.id.category_list);
        stickerList = (RecyclerView) stickerDialog.findViewById(R.id.sticker_list);
        loadingBar = (ProgressBar) stickerDialog.findViewById(R.id.sticker_progress);

        loadCategories();
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                stickerDialog.dismiss();

            }
        });
        stickerDialog.show();

    }

    /**
     * Requests a garbage collection before decoding, then adds the decoded text image to the
     * sticker view as a new sticker.
     */
    private void loadImageFromBytes(byte[] byteArray) {
        System.gc();
        decodedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        stickerView.addSticker(decodedBitmap);

    }


    private int frameRequestCode = 111;

    private ArrayList selectedPhotos = new ArrayList();


    /**
     * Straight-line distance between the first two pointers: fingers at (0, 0) and (30, 40) are 50
     * pixels apart.
     */
    private float spacing(MotionEvent event) {

        float f2 = event.getX(0) - event.getX(1);
        float f1 = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(f2 * f2 + f1 * f1);
    }

    /**
     * Loads the full sticker image asynchronously; when it arrives it is added as a new sticker
     * and setLooked(false) is called on the sticker view. If the load fails, nothing is added.
     */
    private void loadStickerImage(String imagePath) {
        Glide.with(this).asBitmap()
                .load(imagePath)
                .into(new CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        Bitmap bitmap = (Bitmap) resource;
                        new StringBuilder().append("===========onResourceReady============").append(bitmap);

                        SingleFrameEdit.this.filteredBitmap = bitmap;
                        SingleFrameEdit.this.stickerView.addSticker(SingleFrameEdit.this.filteredBitmap);
                        SingleFrameEdit.this.stickerView.setLooked(false);

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }


    /**
     * Computes the anchored adaptive banner for the screen width in dp: 1080 pixels at a density
     * of 2.625 gives a width of 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    /**
     * Casts from the raw list; an index outside it throws IndexOutOfBoundsException.
     */
    private ImageFilter getFilter(int filterIndex) {
        return (ImageFilter) FilterList.filters.get(filterIndex);
    }

    /**
     * Request code shared by both permission requests in onCreate and checked in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode = 101;
    /**
     * Requested below Android 13; from Android 13 on, mediaPermissions replaces the storage pair.
     */
    String[] legacyPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"};

    /**
     * Fetches the stickers of one category into a new list. The grid is rebuilt with a new
     * adapter on that list only after a response with status 1. The error listener hides the spinner
     * without a message, while a malformed response also shows a toast.
     */
    private void loadStickersForCategory(final int categoryId) {

        this.loadingBar.setVisibility(View.VISIBLE);

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // The backend.url system property, when set, replaces the base URL; the category id goes
        // into the query, so id 7 ends in app_sticker_add/?stickers_cat_id=7.
        String tempUrl = System.getProperty("backend.url", "https://backend.example/newyear4jkt/api/") + "app_sticker_add/?stickers_cat_id=" + categoryId;

        // Each request fills a list of its own: the shown grid keeps its list while this one
        // loads, and two answers never mix.
        final ArrayList stickers = new ArrayList();
        new StringBuilder().append("====sticker_size===").append(stickers.size()).toString();
        new StringBuilder().append(" ========url============ ").append(tempUrl.replace(" ", "%20")).toString();

        // A new queue is built on every call; each listener stops it after one answer, which ends
        // that queue's dispatch threads.
        StringRequest stickerRequest = new StringRequest(Request.Method.GET, tempUrl, new Response.Listener() {

            public void onResponse(Object result) {
                requestQueue.stop();
                handleResponse((String) result);
            }

            public void handleResponse(String response) {

                String str = response.trim();
                new StringBuilder().append("=======response=======").append(str).toString();

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    new StringBuilder().append("=======jsonObject=======").append(jsonObject).toString();
                    try {
                        int i = jsonObject.getInt("status");
                        if (i != 1) {
                            SingleFrameEdit.this.loadingBar.setVisibility(8);
                            return;
                        }
                    } catch (Exception e) {
                        SingleFrameEdit.this.loadingBar.setVisibility(8);
                        Toast.makeText(SingleFrameEdit.this, "There is something wrong , try again later", 0).show();
                        e.printStackTrace();
                        return;
                    }
                    SingleFrameEdit.this.loadingBar.setVisibility(8);
                    JSONArray inArray = jsonObject.getJSONArray("result");
                    new StringBuilder().append("=======inArray===========").append(inArray).toString();
                    // Every entry needs id, image and title; a missing or mistyped key throws into
                    // the outer catch, and then no grid is built, not even for the entries already
                    // read.
                    for (int j = 0; j < inArray.length(); j++) {
                        JSONObject itemObject = new JSONObject(inArray.getJSONObject(j).toString());
                        Sticker sticker = new Sticker();

                        sticker.id = itemObject.getInt("id");
                        sticker.image = itemObject.getString("image");
                        sticker.title = itemObject.getString("title");
                        stickers.add(sticker);
                        new StringBuilder().append("====sticker_size===").append(stickers.size()).toString();

                    }

                    // Lays the stickers out three to a row.
                    SingleFrameEdit.this.stickerList.setHasFixedSize(true);
                    SingleFrameEdit.this.stickerList.setLayoutManager(new GridLayoutManager(SingleFrameEdit.this, 3));
                    final StickerAdapter adapter = new StickerAdapter(SingleFrameEdit.this, stickers);
                    SingleFrameEdit.this.stickerList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    new StringBuilder().append("====sticker_size===").append(stickers.size()).toString();
                    return;

                } catch (Exception e) {
                    SingleFrameEdit.this.loadingBar.setVisibility(8);
                    Toast.makeText(SingleFrameEdit.this, "There is something wrong , try again later", 0).show();
                    e.printStackTrace();
                    return;
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                SingleFrameEdit.this.loadingBar.setVisibility(8);
                new StringBuilder().append("error => ").append(error.toString()).toString();
            }
        });
        stickerRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Throwing ends the request at its first timeout or refusal, so the error
                // listener runs instead of an endless retry.
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait up to 50000 ms, that is 50 seconds, before it times out.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10;
            }
        });
        requestQueue.add(stickerRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Fetches sticker categories and builds the horizontal category bar. The parsing follows the
     * sticker loader: a status of 1 is required, other statuses hide the spinner silently, and a
     * missing status or malformed JSON shows a toast.
     */
    private void loadCategories() {
        // The spinner from the dialog is hidden again on every response and error path below.
        loadingBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String tempUrl = System.getProperty("backend.url", "https://backend.example/newyear4jkt/api/") + "app_stickers_categories";
        // Unlike the sticker list, this is a shared field emptied before each request rather than
        // a fresh list per call.
        categories.clear();
        new StringBuilder().append(" ========url============ ").append(tempUrl.replace(" ", "%20")).toString();
        StringRequest categoryRequest = new StringRequest(Request.Method.GET, tempUrl, new Response.Listener() {
            public void onResponse(Object result) {
                requestQueue.stop();
                handleResponse((String) result);
            }

            public void handleResponse(String response) {

                String str = response.trim();
                new StringBuilder().append("=======response=======").append(str).toString();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    new StringBuilder().append("=======jsonObject=======").append(jsonObject).toString();
                    try {
                        int i = jsonObject.getInt("status");
                        if (i != 1) {
                            SingleFrameEdit.this.loadingBar.setVisibility(8);
                            return;
                        }
                    } catch (Exception e) {
                        SingleFrameEdit.this.loadingBar.setVisibility(8);
                        Toast.makeText(SingleFrameEdit.this, "There is something wrong , try again later", 0).show();
                        e.printStackTrace();
                        return;

                    }
                    SingleFrameEdit.this.loadingBar.setVisibility(8);
                    JSONArray inArray = jsonObject.getJSONArray("result");
                    new StringBuilder().append("=======inArray===========").append(inArray).toString();
                    // Each category needs id, title and image; a failure partway leaves the
                    // entries read so far in categories but builds no adapter.
                    for (int j = 0; j < inArray.length(); j++) {
                        JSONObject itemObject = new JSONObject(inArray.getJSONObject(j).toString());
                        StickerCategory cat = new StickerCategory();

                        cat.id = itemObject.getInt("id");
                        cat.title = itemObject.getString("title");
                        cat.image = itemObject.getString("image");

                        categories.add(cat);
                    }

                    // The adapter starts with index 0 selected, so binding the first row starts
                    // loadStickersForCategory for the first category.
                    SingleFrameEdit.this.categoryList.setHasFixedSize(true);
                    SingleFrameEdit.this.categoryList.setLayoutManager(new LinearLayoutManager(SingleFrameEdit.this, RecyclerView.HORIZONTAL, false));
                    final SingleFrameEdit.CategoryAdapter adapter = new CategoryAdapter(SingleFrameEdit.this, categories);
                    SingleFrameEdit.this.categoryList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    return;

                } catch (Exception e) {
                    SingleFrameEdit.this.loadingBar.setVisibility(8);

                    Toast.makeText(SingleFrameEdit.this, "There is something wrong , try again later", 0).show();
                    e.printStackTrace();
                    return;
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                SingleFrameEdit.this.loadingBar.setVisibility(8);
                new StringBuilder().append("error => ").append(error.toString()).toString();
            }
        }) {
            // Sends a form Content-Type header and an empty parameter map with this request.
            public Map getHeaders()
     {
           Map headers = new HashMap();

           headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            protected Map getParams() {
                return new HashMap();
            }
        };

        categoryRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Throwing ends the request at its first timeout or refusal, so the error
                // listener runs instead of an endless retry.
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                // Same 50-second attempt limit as the sticker request.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10;
            }
        });
        requestQueue.add(categoryRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Joins Environment.DIRECTORY_PICTURES, the save_folder string and "Single Frame" with the
     * file separator, then makes any missing folders on that path.
     */
    public void createSaveFolder() {
        this.saveDir = new File(Environment.DIRECTORY_PICTURES + File.separator + getResources().getString(R.string.save_folder) + File.separator + "Single Frame");
        saveDir.mkdirs();
    }

    /**
     * Decodes a picked photo in two passes so that a large image is shrunk toward screen size,
     * then makes it the processor's source and shows it.
     */
    public void loadBitmapFromUri(Uri uri) {


        // The display's pixel size is the target that a larger photo is shrunk toward.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int reqWidth = displayMetrics.widthPixels;
        int reqHeight = displayMetrics.heightPixels;

        android.content.res.AssetFileDescriptor assetFileDescriptor = null;

        try {
            assetFileDescriptor = getContentResolver().openAssetFileDescriptor(uri, "r");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only width and height, so no pixel memory is allocated yet.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;

            new StringBuilder().append("============1=====width========").append(width).toString();
            new StringBuilder().append("============1====height=========").append(height).toString();


            // downsample images larger than the screen
            if (width * height > reqWidth * reqHeight) {
                // The longer side picks the factor. A 4000x3000 photo on a 1080x2340 screen has
                // 12,000,000 pixels against 2,527,200, so inSampleSize is round(4000 / 1080) = 4
                // and it decodes at 1000x750; an upright 3000x4000 photo gets round(4000 / 2340) =
                // 2, giving 1500x2000.
                if (width > height) {
                    opts.inSampleSize = Math.round((float) width / (float) reqWidth);
                } else {
                    opts.inSampleSize = Math.round((float) height / (float) reqHeight);
                }
            }

            // The second pass decodes pixels with the chosen factor; a photo no bigger than the
            // screen keeps the default factor and decodes at full size.
            opts.inJustDecodeBounds = false;

            Bitmap scaledBitmap = BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, opts);
            // The processor gets the new bitmap before restoreImage runs, so restoreImage's
            // getBitmap call already returns this photo.
            sourceBitmap = scaledBitmap;
            imageProcessor = ImageProcessor.getInstance();
            imageProcessor.setBitmap(sourceBitmap);

            restoreImage();

            // Shows the decoded photo directly, overriding whatever restoreImage put on screen.
            imageView.setImageBitmap(scaledBitmap);


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs when ImageProcessor finishes a filter; only the processed bitmap is shown, and the view
     * is redrawn.
     */
    @Override
    public void onProcessEnd(Bitmap processedBitmap, Bitmap originalBitmap) {
        new StringBuilder().append("==========onProcessEnd============").append(processedBitmap).toString();
        this.imageView.setImageBitmap(processedBitmap);
        this.imageView.invalidate();
    }

    /**
     * Left empty; restoreState also calls it when a filter was still running.
     */
    @Override
    public void onProcessStart() {

    }

    /**
     * Wraps the base context before the activity uses it, so resources load in the locale that
     * LocaleContextHelper chooses.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextHelper.wrap(newBase));
    }

    /**
     * Only results equal to -1 (RESULT_OK) are handled; every other result code is ignored.
     * Request codes: frameRequestCode loads the returned frame URL into previewView, 532 takes
     * photos from the picker, 1 reloads cameraImageUri, and 2 takes the Uri in the result data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean isCanceled = false;
        if (resultCode != RESULT_OK) {
            isCanceled = true;
        }

        if (!isCanceled) {
            new StringBuilder().append("=========paramInt1==========").append(requestCode).toString();
            if (requestCode == this.frameRequestCode) {
                if (resultCode == RESULT_OK) {
                    // The spinner shows while Glide loads the chosen frame; both listener
                    // callbacks hide it and return false, so Glide still sets the image or handles
                    // the failure itself.
                    this.imageLoadingBar.setVisibility(View.VISIBLE);
                    this.imageUrl = data.getStringExtra("image");

                    Glide.with(this).load(this.imageUrl)
                            .listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                                    SingleFrameEdit.this.imageLoadingBar.setVisibility(8);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    SingleFrameEdit.this.imageLoadingBar.setVisibility(8);
                                    return false;
                                }
                            }).into(this.previewView);
                }
            } else if (requestCode == 532) {
                if (resultCode == RESULT_OK) {

                    // Replaces the previous selection rather than adding to it; this same list
                    // object is passed into the builder chain when a photo tab is pressed.
                    this.selectedPhotos.clear();
                    ArrayList selected = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    this.selectedPhotos.addAll(selected);
                    if (this.selectedPhotos.size() != 0) {

                        // Each selected Uri is resolved to a file path through its _data column
                        // and loaded in turn, so with three photos each load replaces the last,
                        // and the third one stays on screen and in selectedUri.
                        for (int k = 0; k < this.selectedPhotos.size(); k++) {
                            String[] projection = new String[]{"_data"};
                            Cursor cursor = getContentResolver().query((Uri) this.selectedPhotos.get(k), projection, null, null, null);
                            cursor.moveToFirst();
                            String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                            cursor.close();

                            this.cameraImageUri = Uri.fromFile(new File(filePath));
                            this.selectedUri = this.cameraImageUri;

                            this.pickPhotoButton.setVisibility(View.GONE);
                            loadBitmapFromUri(this.cameraImageUri);
                        }
                    }
                }
            } else if (requestCode == 1) {
                // Clears the current image before loadBitmapFromUri reloads from cameraImageUri,
                // which onRestoreInstanceState may have brought back after recreation.
                this.imageView.setImageURI(null);
                loadBitmapFromUri(this.cameraImageUri);
            } else {
                if (requestCode != 2) {
                    return;
                }
                // Takes the Uri straight from the result data, with no file path lookup as for
                // request 532.
                Uri pickedUri = data.getData();

                this.cameraImageUri = pickedUri;
                this.selectedUri = pickedUri;
                loadBitmapFromUri(this.cameraImageUri);
            }

        }
    }

    /**
     * Back goes through two steps: while the filter strip is visible, a press only closes it and
     * resets every tab colour, and only a press with the strip hidden can leave.
     */
    public void onBackPressed() {
        if (this.filterGallery.getVisibility() == View.VISIBLE) {
            this.filterGallery.setVisibility(View.GONE);

            this.photoTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
            this.saveTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));

            this.textTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
            this.frameTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
            this.galleryTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
            this.stickerTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
        } else {

            // After a finished save the activity closes at once; otherwise the exit dialog asks
            // first.
            if (this.saved) {
                this.exitState = 2;
                finishIfExitRequested();
                return;
            } else if (imageView == null) {
                Toast.makeText(this, "Failed to load image!", Toast.LENGTH_LONG).show();
                return;
            } else {
                showExitDialog();
            }

        }
    }

    /**
     * Binds every view, wires the tab buttons, starts the banner and the frame image load, and
     * prepares canvasContainer's drawing cache for saving.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(1);
        getWindow().addFlags(4096);


        setContentView(R.layout.activity_single_frame_edit);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout), (view, windowInsets) -> applyWindowInsets(view, windowInsets));

        // Android 13 and later need READ_MEDIA_IMAGES instead of the storage permissions; either
        // way the request runs only when something is missing, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (!hasPermissions(this, this.mediaPermissions)) {
                ActivityCompat.requestPermissions(this, this.mediaPermissions, this.permissionRequestCode);
            }
        } else {
            if (!hasPermissions(this, this.legacyPermissions)) {
                ActivityCompat.requestPermissions(this, this.legacyPermissions, this.permissionRequestCode);
            }
        }
        this.adContainer = ((FrameLayout) findViewById(R.id.ad_container));
        // The banner view is created in code and added to the container before loadBannerAd sets
        // its size and loads it.
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        this.adContainer.addView(this.adView);
        loadBannerAd();

        this.prefs = getSharedPreferences("myprefadmob", 0);
        this.paused = false;
        this.hostActivity = this;
        createSaveFolder();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Same decision as the second half of onBackPressed, but without first closing the filter
        // strip.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SingleFrameEdit.this.saved) {
                    SingleFrameEdit.this.exitState = 2;
                    SingleFrameEdit.this.finishIfExitRequested();

                } else if (SingleFrameEdit.this.imageView == null) {
                    Toast.makeText(SingleFrameEdit.this, "Failed to load image!", Toast.LENGTH_LONG).show();
                } else {
                    SingleFrameEdit.this.showExitDialog();

                }

            }
        });

        ImageView title_bottom = (ImageView) findViewById(R.id.title_bottom);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.title));


        // Sets exitState to 2 and finishes right away, even when nothing was saved.
        title_bottom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SingleFrameEdit.this.exitState = 2;
                SingleFrameEdit.this.finishIfExitRequested();


            }
        });


        this.pickPhotoButton = (LinearLayout) findViewById(R.id.pick_photo_layout);
        this.imageLoadingBar = (ProgressBar) findViewById(R.id.frame_progress);


        Intent intent = getIntent();

        // The launching intent passes the frame image URL and a position; the URL is loaded into
        // previewView below.
        this.startPosition = intent.getIntExtra("position", 0);
        this.imageUrl = intent.getStringExtra("image");


        this.appContext = getApplicationContext();
        this.app = (Global) this.getApplication();

        bindPreviewView();
        this.canvasContainer = ((FrameLayout) findViewById(R.id.canvas_layout));
        this.imageView = ((ImageView) findViewById(R.id.edit_image));

        this.stickerView = ((StickerView) findViewById(R.id.sticker_view));
        this.filterButton = ((ImageView) findViewById(R.id.filter_button));
        this.rotateButton = ((ImageView) findViewById(R.id.rotate_button));
        this.stickerButton = ((ImageView) findViewById(R.id.sticker_button));
        this.frameButton = ((ImageView) findViewById(R.id.frame_button));

        this.photoTab = ((LinearLayout) findViewById(R.id.photo_tab));
        this.galleryTab = ((LinearLayout) findViewById(R.id.gallery_tab));
        this.textTab = ((LinearLayout) findViewById(R.id.text_tab));

        this.stickerTab = ((LinearLayout) findViewById(R.id.sticker_tab));
        this.frameTab = ((LinearLayout) findViewById(R.id.frame_tab));
        this.saveTab = ((LinearLayout) findViewById(R.id.save_tab));
        this.photoTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
        this.saveTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
        this.textTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
        this.stickerTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
        this.galleryTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));
        this.frameTab.setBackgroundColor(getResources().getColor(R.color.tab_normal));

        this.previewView = ((ImageView) findViewById(R.id.frame_image));
        this.bottomLayout = ((RelativeLayout) findViewById(R.id.bottom_layout));


        // The spinner starts hidden here; the frame listener below hides it again whether the load
        // succeeds or fails.
        imageLoadingBar.setVisibility(View.GONE);


        Glide.with(this).load(imageUrl)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                        SingleFrameEdit.this.imageLoadingBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        SingleFrameEdit.this.imageLoadingBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(this.previewView);

        // Marks the save tab and closes the filter strip if open. Saving needs selectedUri, so
        // both branches save once a photo is picked and fall through to the select_photo_first
        // toast otherwise.
        this.saveTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SingleFrameEdit.this.photoTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.frameTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.galleryTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.stickerTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.textTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));

                SingleFrameEdit.this.saveTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_selected));

                if (SingleFrameEdit.this.filterGallery.getVisibility() == View.VISIBLE) {
                    SingleFrameEdit.this.filterGallery.setVisibility(View.GONE);

                    if (SingleFrameEdit.this.selectedUri != null) {

                        SingleFrameEdit.this.saveImage();
                        return;
                    }
                } else if (SingleFrameEdit.this.selectedUri != null) {

                    SingleFrameEdit.this.saveImage();
                    return;

                }
                Toast.makeText(SingleFrameEdit.this, getResources().getString(R.string.select_photo_first), Toast.LENGTH_SHORT).show();

            }
        });

        // Opens the frame picker. Its result arrives under frameRequestCode, and
        // onActivityResult loads the chosen frame into previewView.
        this.frameTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SingleFrameEdit.this.frameTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_selected));
                SingleFrameEdit.this.photoTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.galleryTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.stickerTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.textTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));

                SingleFrameEdit.this.saveTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));

                // Before leaving for SingleFrames with extra key "1", closes the filter strip,
                // stops waiting for text and clears the sticker selection.
                SingleFrameEdit.this.filterGallery.setVisibility(View.GONE);
                SingleFrameEdit.this.awaitingTextEdit = false;
                SingleFrameEdit.this.stickerView.setLooked(false);
                SingleFrameEdit.this.stickerView.clearSelection();
                final Intent intent = new Intent(SingleFrameEdit.this, SingleFrames.class);
                intent.putExtra("key", "1");
                SingleFrameEdit.this.startActivityForResult(intent, SingleFrameEdit.this.frameRequestCode);

            }
        });

        this.pickPhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Hides the filter strip and calls setLooked(false), then runs the d2.f_2 builder
                // chain with the current selectedPhotos and request code 532, the code under which
                // onActivityResult reads SELECTED_PHOTOS.
                SingleFrameEdit.this.filterGallery.setVisibility(View.GONE);

                SingleFrameEdit.this.awaitingTextEdit = false;
                SingleFrameEdit.this.stickerView.setLooked(false);
                d2.f_2.i()
                        .n(1)
                        .o(SingleFrameEdit.this.selectedPhotos)
                        .k(R.style.picker_theme)
                        .l(SingleFrameEdit.this.getResources().getString(R.string.picker_title))
                        .m(5)
                        .q(10)
                        .p(d2.g_2.FOLDER_SPAN, Integer.valueOf(3))
                        .p(d2.g_2.DETAIL_SPAN, Integer.valueOf(4))
                        .h(false)
                        .e(true)
                        .s(false)
                        .r(false)
                        .g(true)
                        .f(true)
                        .y(-1)
                        .j(SingleFrameEdit.this, 532);

                SingleFrameEdit.this.stickerView.clearSelection();
                SingleFrameEdit.this.photoTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_selected));

                SingleFrameEdit.this.frameTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.galleryTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.stickerTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.textTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));

                SingleFrameEdit.this.saveTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));

            }
        });

        photoTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Identical to the pick-photo button above, so either control starts the same
                // selection flow and marks the photo tab.
                SingleFrameEdit.this.filterGallery.setVisibility(View.GONE);

                SingleFrameEdit.this.awaitingTextEdit = false;
                SingleFrameEdit.this.stickerView.setLooked(false);
                d2.f_2.i()
                        .n(1)
                        .o(SingleFrameEdit.this.selectedPhotos)
                        .k(R.style.picker_theme)
                        .l(SingleFrameEdit.this.getResources().getString(R.string.picker_title))
                        .m(5)
                        .q(10)
                        .p(d2.g_2.FOLDER_SPAN, Integer.valueOf(3))
                        .p(d2.g_2.DETAIL_SPAN, Integer.valueOf(4))
                        .h(false)
                        .e(true)
                        .s(false)
                        .r(false)
                        .g(true)
                        .f(true)
                        .y(-1)
                        .j(SingleFrameEdit.this, 532);

                SingleFrameEdit.this.stickerView.clearSelection();
                SingleFrameEdit.this.photoTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_selected));

                SingleFrameEdit.this.frameTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.galleryTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.stickerTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.textTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));

                SingleFrameEdit.this.saveTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));

            }
        });

        this.galleryTab.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {

                if (SingleFrameEdit.this.selectedUri != null) {
                    SingleFrameEdit.this.selectedUri.toString();
                }
                // setLooked(true) stays on while filters are chosen; the other tabs pass false.
                SingleFrameEdit.this.stickerView.setLooked(true);
                SingleFrameEdit.this.edited = true;

                // Works as a toggle. A second press hides the strip with INVISIBLE, which keeps
                // its space, and leaves the gallery tab marked; a first press shows the strip and
                // reloads the photo from selectedUri, which drops any filter already on screen.
                if (SingleFrameEdit.this.filterGallery.getVisibility() == View.VISIBLE) {
                    SingleFrameEdit.this.filterGallery.setVisibility(View.INVISIBLE);

                    SingleFrameEdit.this.photoTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                    SingleFrameEdit.this.frameTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                    SingleFrameEdit.this.saveTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                    SingleFrameEdit.this.textTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                    SingleFrameEdit.this.galleryTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_selected));
                    SingleFrameEdit.this.stickerTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                } else {
                    SingleFrameEdit.this.photoTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                    SingleFrameEdit.this.galleryTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_selected));
                    SingleFrameEdit.this.stickerTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                    SingleFrameEdit.this.textTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                    SingleFrameEdit.this.frameTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                    SingleFrameEdit.this.saveTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                    SingleFrameEdit.this.filterGallery.setVisibility(View.VISIBLE);
                    SingleFrameEdit.this.loadBitmapFromUri(SingleFrameEdit.this.selectedUri);

                }

                SingleFrameEdit.this.stickerView.clearSelection();

            }
        });

        this.stickerTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SingleFrameEdit.this.stickerView.setLooked(false);
                SingleFrameEdit.this.filterGallery.setVisibility(View.GONE);
                SingleFrameEdit.this.photoTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.galleryTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.stickerTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_selected));
                SingleFrameEdit.this.textTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.saveTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.frameTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));


                // The dialog's own loaders fill the categories and stickers each time it opens.
                SingleFrameEdit.this.showStickerDialog();


            }
        });

        this.textTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The flag is set before TextActivity starts, so that onResume, which runs when
                // the user comes back, takes the text result.
                SingleFrameEdit.this.awaitingTextEdit = true;
                SingleFrameEdit.this.filterGallery.setVisibility(View.GONE);
                SingleFrameEdit.this.stickerView.setLooked(false);
                SingleFrameEdit.this.startActivity(new Intent(SingleFrameEdit.this, TextActivity.class));
                SingleFrameEdit.this.photoTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.galleryTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.stickerTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.textTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_selected));
                SingleFrameEdit.this.frameTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));
                SingleFrameEdit.this.saveTab.setBackgroundColor(SingleFrameEdit.this.getResources().getColor(R.color.tab_normal));

            }
        });




        // The sticker view starts with setLooked(true); the text, sticker, frame and photo
        // controls switch it to false.
        this.stickerView.setLooked(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
        this.filterGallery = ((Gallery) findViewById(R.id.filter_gallery));
        // Filter thumbnails come from FilterAdapter, and a tap goes through filterItemListener to
        // onFilterSelected; the strip starts hidden until the filter tab shows it.
        this.filterGallery.setAdapter(new FilterAdapter(this));
        this.filterGallery.setOnItemClickListener(this.filterItemListener);
        this.filterGallery.setVisibility(View.GONE);
        this.initialIndex = 0;
        // Turns on the drawing cache and forces a measure and layout with UNSPECIFIED specs, so
        // canvasContainer has a size and a cache before the first real layout pass; captureView
        // depends on that cache when saving.
        this.canvasContainer.setDrawingCacheEnabled(true);
        FrameLayout container = this.canvasContainer;
        container.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        container = this.canvasContainer;
        container.layout(0, 0, container.getMeasuredWidth(), this.canvasContainer.getMeasuredHeight());
        this.canvasContainer.buildDrawingCache(true);


        loadBitmapFromUri(selectedUri);
        // The photo view takes every touch through onTouch for drag, pinch and rotate.
        this.imageView.setOnTouchListener(this);


    }


    /**
     * Releases the banner before the activity is torn down.
     */
    protected void onDestroy() {
        this.adView.destroy();
        super.onDestroy();
        this.paused = true;
    }

    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    /**
     * Reacts to the answer to onCreate's permission request.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.permissionRequestCode) {
            // Only the first entry of grantResults is checked: if the first permission is granted
            // and CAMERA is denied, no dialog appears.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {

                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.permission_title))
                        .setMessage(getResources().getString(R.string.permission_message))
                        .setPositiveButton(getResources().getString(R.string.open_settings), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // On a denial, the dialog opens this app's system settings page in
                                // a new task; Cancel only closes it.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", SingleFrameEdit.this.getPackageName(), (String) null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SingleFrameEdit.this.startActivity(intent);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(false).create().show();

            }
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera Uri saved in onSaveInstanceState, so that request code 1 can reload
        // it after the activity was recreated.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            this.cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    protected void onResume() {
        super.onResume();
        this.paused = false;
        // Handles the return from TextActivity. A cancel clears only Global's cancel flag, so
        // awaitingTextEdit stays set and the next resume checks again; otherwise the text bytes,
        // when not null, become a new sticker, and the wait ends.
        if (this.awaitingTextEdit) {
            if (this.app.isTextCancelled()) {
                this.app.setTextCancelled(false);
            } else {
                this.stickerView.setLooked(false);
                byte[] textBytes = this.app.getTextBytes();
                this.imageBytes = textBytes;
                if (this.imageBytes != null) {
                    loadImageFromBytes(textBytes);
                }
                this.awaitingTextEdit = false;
            }
        }
    }

    protected void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);


        // Stores only cameraImageUri, as a string, which onRestoreInstanceState parses back.
        if (this.cameraImageUri != null) {
            outBundle.putString("cameraImageUri", this.cameraImageUri.toString());
        }
    }

    protected void onStop() {
        super.onStop();
        this.paused = true;


    }

    /**
     * Drags, pinches and rotates the touched image by rebuilding imageMatrix from the snapshot
     * taken at each gesture start.
     */
    public boolean onTouch(View view, MotionEvent event) {
        ImageView touchedView = (ImageView) view;
        // The matrix scale type is set on every event so the view draws with imageMatrix instead
        // of its layout scaling.
        touchedView.setScaleType(ImageView.ScaleType.MATRIX);

        // touchMode 1 drags the image, touchMode 2 scales and rotates it with two fingers
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                // Snapshots the current matrix and the touch point; later moves are measured from
                // here.
                this.savedMatrix.set(this.imageMatrix);
                this.startPoint.set(event.getX(), event.getY());
                this.touchMode = 1;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the spacing, midpoint and starting angle of the two fingers, the
                // baselines for scale and rotation in later moves.
                this.oldDistance = spacing(event);
                this.savedMatrix.set(this.imageMatrix);
                computeMidPoint(this.midPoint, event);
                this.touchMode = 2;
                this.touchPoints = new float[4];
                this.touchPoints[0] = event.getX(0);
                this.touchPoints[1] = event.getX(1);
                this.touchPoints[2] = event.getY(0);
                this.touchPoints[3] = event.getY(1);
                this.startAngle = angleBetweenFingers(event);

                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 1) {
                    // A drag restarts from the snapshot and shifts by the distance moved, so a
                    // touch down at (100, 100) followed by a move to (130, 80) translates by (30,
                    // -20).
                    this.imageMatrix.set(this.savedMatrix);
                    this.imageMatrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                } else if (this.touchMode == 2 && event.getPointerCount() == 2) {
                    float f1 = spacing(event);

                    this.imageMatrix.set(this.savedMatrix);
                    // A spacing of 10 pixels or less skips scaling. Otherwise the scale is new
                    // spacing over old, so fingers going from 100 to 150 pixels apart scale by 1.5
                    // about midPoint.
                    if (f1 > 10.0F) {
                        f1 /= this.oldDistance;
                        Matrix matrix = this.imageMatrix;
                        matrix.postScale(f1, f1, this.midPoint.x, this.midPoint.y);
                    }
                    if (this.touchPoints != null) {
                        this.currentAngle = angleBetweenFingers(event);
                        f1 = this.currentAngle - this.startAngle;
                        // Rotates by the change in finger angle about the view's centre rather
                        // than the finger midpoint: going from 30 to 75 degrees turns the image by
                        // 45.
                        this.imageMatrix.postRotate(f1, touchedView.getMeasuredWidth() / 2, touchedView.getMeasuredHeight() / 2);
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers stops the gesture; the remaining finger moves nothing
                // until a fresh ACTION_DOWN.
                this.touchMode = 0;

                break;
        }

        touchedView.setImageMatrix(this.imageMatrix);
        // Returning true consumes the event, which keeps move and pointer events coming for the
        // rest of the gesture.
        return true;

    }

    /**
     * Shows the categories in a row and tracks one selected index; the selected row drives the
     * sticker grid.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        /**
         * Starts at 0, so the first category is selected and its stickers load when the first row
         * binds.
         */
        int selectedIndex = 0;

        Context context;
        private ArrayList items;

        public CategoryAdapter(Context context, ArrayList items) {
            this.items = items;
            this.context = context;
        }


        @Override
        public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutinflater = LayoutInflater.from(parent.getContext());
            return new CategoryAdapter.CategoryViewHolder(layoutinflater.inflate(R.layout.category_item, parent, false));
        }


        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;

            private TextView titleText;

            private LinearLayout selectButton;

            private View selectedIndicator;

            public CategoryViewHolder(View itemView) {
                super(itemView);


                this.thumbnail = ((ImageView) itemView.findViewById(R.id.item_image));
                this.titleText = ((TextView) itemView.findViewById(R.id.quality_header));
                this.selectButton = ((LinearLayout) itemView.findViewById(R.id.item_layout));
                this.selectedIndicator = itemView.findViewById(R.id.selected_indicator);


            }
        }

        @Override
        public void onBindViewHolder(SingleFrameEdit.CategoryAdapter.CategoryViewHolder categoryViewHolder, int i) {
            bindCategory(categoryViewHolder, i);
        }

        /**
         * Loads the thumbnail with Glide and sets the title. The sticker load runs on every bind
         * of the selected row, so scrolling it back into view or any notifyDataSetChanged fetches
         * its stickers again.
         */
        public void bindCategory(SingleFrameEdit.CategoryAdapter.CategoryViewHolder categoryViewHolder, final int position) {
            final StickerCategory item = (StickerCategory) this.items.get(position);
            Glide.with(this.context).load(item.image)
                    .into(categoryViewHolder.thumbnail);
            categoryViewHolder.titleText.setText(item.title);

            // the selected category loads its stickers
            if (this.selectedIndex == position) {
                SingleFrameEdit.this.loadStickersForCategory(item.id);
                categoryViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                categoryViewHolder.selectedIndicator.setVisibility(View.GONE);
            }


            categoryViewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // A click stores the position and rebinds every row, which moves the indicator
                    // and, through bindCategory, loads the new category's stickers.
                    SingleFrameEdit.CategoryAdapter.this.selectedIndex = position;
                    SingleFrameEdit.CategoryAdapter.this.notifyDataSetChanged();

                }
            });
        }
    }

    /**
     * Shows one category's stickers as thumbnails, using the list that loadStickersForCategory
     * built for that request.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        private ArrayList items;


        Context context;

        public StickerAdapter(Context context, ArrayList items) {
            this.items = items;


            this.context = context;
        }


        @Override
        public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutinflater = LayoutInflater.from(parent.getContext());
            return new StickerViewHolder(layoutinflater.inflate(R.layout.sticker_item, parent, false));
        }


        @Override
        public int getItemCount() {
            return this.items.size();
        }


        public class StickerViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;


            public StickerViewHolder(View itemView) {
                super(itemView);


                this.thumbnail = ((ImageView) itemView.findViewById(R.id.item_image));


            }
        }


        @Override
        public void onBindViewHolder(SingleFrameEdit.StickerAdapter.StickerViewHolder stickerViewHolder, int i) {
            bindSticker(stickerViewHolder, i);
        }


        /**
         * A tap starts loading the full image for the sticker view and closes the dialog at once;
         * the sticker appears later, when Glide delivers the bitmap.
         */
        public void bindSticker(SingleFrameEdit.StickerAdapter.StickerViewHolder stickerViewHolder, int position) {

            final Sticker item = (Sticker) this.items.get(position);

            Glide.with(this.context).load(item.image).into(stickerViewHolder.thumbnail);



            stickerViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {


                    SingleFrameEdit.this.loadStickerImage(item.image);
                    SingleFrameEdit.this.stickerDialog.dismiss();
                }
            });
        }
    }


}
