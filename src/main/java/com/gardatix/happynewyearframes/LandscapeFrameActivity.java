/*
 * Shows a one-column list of frame thumbnails fetched from a backend list, under a banner ad, and
 * lets the user pick a frame for the editor screen. onCreate binds the views, reads the "key"
 * extra into resultMode, starts the ad load and then calls fetchFrames. The Volley callback in
 * fetchFrames parses the JSON reply into FrameItem objects in the shared frames list and installs
 * a FrameAdapter over that list. A tap on a row either returns the chosen image URL as this
 * activity's result (mode "1") or starts the editor with it, while rows with a visible overlay go
 * through the reward and unlock dialogs instead. Subclasses can change the list fetched and the
 * target screen by overriding listName and editorClass.
 */
package com.gardatix.happynewyearframes;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import common.BaseActivity;
import common.R;
import common.FrameItem;
import common.LocaleContextHelper;

import storage.PreferenceStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandscapeFrameActivity extends BaseActivity {

    // ── Views ──────────────────────────────────────────────────────────
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private AdView adView;

    // ── Data ───────────────────────────────────────────────────────────
    private ArrayList frames = new ArrayList<>();
    /**
     * Built anew on each successful fetch and stays null until a response with status 1 has been
     * parsed.
     */
    private FrameAdapter adapter;

    /**
     * Only the exact value "1" changes behaviour: a pick is then handed back through setResult and
     * finish. Any other value, including this default "0", starts the editor screen and keeps this
     * one on the back stack.
     */
    public String resultMode = "0";

    /** The backend list this screen shows. */
    protected String listName() {
        // Appended directly to the base URL in fetchFrames, so it names the endpoint path segment.
        return "app_landscape_frames";
    }

    /** The screen a chosen item opens, and the component of the result intent in mode "1". */
    protected Class<?> editorClass() {
        return LandscapeEditActivity.class;
    }

    /**
     * Computes the banner ad size from the screen width in dp.
     */
    private AdSize createAdSize() {
        // The width comes from the default display's metrics in pixels and is then converted to
        // dp, which the adaptive banner API expects.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The cast truncates: a 1080 px wide screen at density 2.75 gives 392.7, so the banner is
        // requested for 392 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Applies window insets as padding to the view.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        // Only the system bar insets are turned into padding on the root, which keeps the content
        // out from under the status and navigation bars. The insets object is returned unchanged.
        Insets bar = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bar.left, bar.top, bar.right, bar.bottom);
        return insets;
    }

    /**
     * Loads the banner ad into the ad view.
     */
    private void loadBannerAd() {
        // The AdView needs its size and ad unit id before loadAd; onCreate sets the unit id before
        // calling this method, and the size is set just below.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Fetches landscape frame data from the server.
     */
    public void fetchFrames() {
        // Clearing first keeps a repeated fetch from appending the same items twice. The adapter
        // holds this same list object, so the rows it shows change with it.
        frames.clear();
        // A fresh queue is built on every call and stopped in both callbacks once the single
        // request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The base comes from the "backend.url" system property, with a built-in default, and
        // listName is concatenated without a separator, so the base must end with "/".
        String url = System.getProperty("backend.url", "https://backend.example/newyear4jkt/api/") + listName();
        new StringBuilder().append(" ========url============ ").append(url.replace(" ", "%20"));

        Request<String> stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        new StringBuilder().append("=======response=======").append(response.trim());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            new StringBuilder().append("=======jsonObject=======").append(jsonObject);
                            try {
                                // Only status 1 counts as success. Any other value leaves the list
                                // empty and the progress bar showing, without a toast.
                                if (jsonObject.getInt("status") == 1) {
                                    progressBar.setVisibility(View.GONE);
                                    // Every element needs "id", "image" and "thumbnail_image". A
                                    // missing key throws into the catch below after the earlier
                                    // items have already been added, and no adapter is attached in
                                    // that case.
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                                    new StringBuilder().append("=======inArray===========").append(jsonArray);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        FrameItem frameItem = new FrameItem();
                                        frameItem.id = object.getInt("id");
                                        frameItem.image = object.getString("image");
                                        frameItem.thumbnail = object.getString("thumbnail_image");
                                        frames.add(frameItem);
                                    }

                                    // A grid with span count 1 lays the rows out as a single
                                    // vertical column.
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setLayoutManager(new GridLayoutManager(LandscapeFrameActivity.this, 1));
                                    adapter = new FrameAdapter(LandscapeFrameActivity.this, frames);
                                    recyclerView.setAdapter(adapter);
                                }
                            } catch (Exception e) {
                                Toast.makeText(LandscapeFrameActivity.this,
                                        "There is something wrong , try again later",
                                        Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            Toast.makeText(LandscapeFrameActivity.this,
                                    "There is something wrong , try again later",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        new StringBuilder().append("error => ").append(volleyError.toString());
                        // Network failures and error HTTP statuses end here, and after the retry
                        // policy below throws, so do timeouts.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(LandscapeFrameActivity.this,
                                "There is something wrong , try again later",
                                Toast.LENGTH_SHORT).show();
                    }
                });

        // Each attempt waits up to 50000 ms, that is 50 seconds, before it counts as timed out.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Throwing ends the request at its first timeout or refusal, so the error
                // listener runs instead of an endless retry.
                throw error;
            }
        });

        // Volley.newRequestQueue has already started the queue, so adding the request is enough to
        // send it.
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before super receives it, so resources this activity
        // resolves come through the context that LocaleContextHelper returns.
        super.attachBaseContext(LocaleContextHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_frame);
        View root = findViewById(R.id.root);
        // The listener is set on the root view, so the system bar padding applies to the whole
        // layout.
        ViewCompat.setOnApplyWindowInsetsListener(root, LandscapeFrameActivity::applyWindowInsets);

        // Without the extra, resultMode keeps its default "0".
        if (getIntent().getStringExtra("key") != null) {
            resultMode = getIntent().getStringExtra("key");
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backButton = (ImageView) findViewById(R.id.backButton);
        titleView = (TextView) findViewById(R.id.titleView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.adContainer);
        // The ad view is built in code and placed in the container. Its unit id is set before
        // loadBannerAd runs, since loading needs it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adContainer.addView(adView);
        loadBannerAd();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the default back handling, which finishes the screen without setting a
                // result.
                onBackPressed();
            }
        });

        titleView.setText(getResources().getString(R.string.title));
        // Runs last because its callbacks use progressBar and recyclerView, which must already be
        // bound by then.
        fetchFrames();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view's resources before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    // ── Adapter ────────────────────────────────────────────────────────
    public class FrameAdapter extends RecyclerView.Adapter {

        /**
         * The same list object as the activity's frames, not a copy, so a later fetchFrames clears
         * and refills what this adapter shows.
         */
        ArrayList frames;
        Context context;
        /**
         * Holds per-frame unlock flags, written by the unlock dialog under keys of the form
         * "landscape_<id>".
         */
        private PreferenceStore prefs;

        public FrameAdapter(Context context, ArrayList frames) {
            this.context = context;
            this.frames = frames;
            prefs = new PreferenceStore(context);
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false lets the row use the parent's layout
            // params while the RecyclerView attaches it itself.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_landscape_frame, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FrameViewHolder) holder, position);
        }

        public void bindItem(FrameViewHolder holder, int position) {
            // The list is a raw ArrayList, so each element is cast back to FrameItem here.
            final FrameItem frameItem = (FrameItem) frames.get(position);

            // The row shows only the thumbnail; the full image URL is what a pick passes on.
            Glide.with(context).load(frameItem.thumbnail).into(holder.frameImage);

            // Both overlays are reset on every bind because holders are reused. The click handler
            // reads their visibility at tap time to choose its branch.
            holder.lockOverlay.setVisibility(View.GONE);
            holder.shareOverlay.setVisibility(View.GONE);

            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.lockOverlay.getVisibility() == View.VISIBLE) {
                        // getAdapterPosition is read at tap time rather than the bound position,
                        // so the dialog gets the row's current index.
                        showRewardDialog(holder.getAdapterPosition());
                    } else if (holder.shareOverlay.getVisibility() == View.VISIBLE) {
                        showUnlockDialog(holder.getAdapterPosition());
                    } else if (resultMode.equals("1")) {
                        // In mode "1" the intent is only a result carrier: its "image" extra
                        // reaches the caller through onActivityResult and no activity is started.
                        Intent intent = new Intent(FrameAdapter.this.context, editorClass());
                        intent.putExtra("image", frameItem.image);
                        LandscapeFrameActivity.this.setResult(Activity.RESULT_OK, intent);
                        LandscapeFrameActivity.this.finish();
                    } else {
                        // Outside mode "1" this screen stays on the back stack beneath the editor.
                        startActivity(new Intent(LandscapeFrameActivity.this, editorClass())
                                .putExtra("image", frameItem.image));
                    }
                }
            });
        }

        /**
         * Shows the dialog for locked frames.
         */
        private void showRewardDialog(int position) {
            // Inflated with a null parent because the dialog has no container yet; setView
            // attaches the layout.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_reward, null);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // The window background is made transparent so the dialog layout's own background
            // shape is what shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView titleView = dialogView.findViewById(R.id.titleView);
            TextView messageView = dialogView.findViewById(R.id.messageView);
            TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
            ImageView framePreview = dialogView.findViewById(R.id.rewardImage);
            ImageView closeButton = dialogView.findViewById(R.id.closeButton);

            Glide.with(context).load(R.drawable.placeholderImage).into(framePreview);
            titleView.setText(getResources().getString(R.string.rewardTitle));
            messageView.setText(getResources().getString(R.string.rewardMessage));
            positiveButton.setText(getResources().getString(R.string.watchAdButton));

            // The button refreshes the rows, opens the unlock dialog for the same position, and
            // then closes this dialog.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FrameAdapter.this.notifyDataSetChanged();
                    showUnlockDialog(position);
                    dialog.dismiss();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Shows the unlock dialog with frame preview.
         */
        private void showUnlockDialog(int position) {
            // The action button works in two steps, with its label as the state. The first tap
            // reveals the full image, saves the unlock flag and relabels the button; a second tap
            // uses the frame.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_unlock, null);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView titleView = dialogView.findViewById(R.id.titleView);
            TextView actionButton = dialogView.findViewById(R.id.unlockButton);
            ImageView framePreview = dialogView.findViewById(R.id.previewImage);
            ImageView closeButton = dialogView.findViewById(R.id.closeButton);

            titleView.setText(getResources().getString(R.string.unlockTitle));
            actionButton.setText(getResources().getString(R.string.unlockMessage));

            Glide.with(context).load(((FrameItem) frames.get(position)).thumbnail).into(framePreview);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String buttonText = actionButton.getText().toString();
                    // The state test compares the shown text with the useFrameLabel string, so
                    // unlockMessage must be different from it or the first step is skipped.
                    if (buttonText.equals(getResources().getString(R.string.useFrameLabel))) {
                        dialog.dismiss();
                        if (resultMode.equals("1")) {
                            Intent intent = new Intent(FrameAdapter.this.context, editorClass());
                            intent.putExtra("image", ((FrameItem) FrameAdapter.this.frames.get(position)).image);
                            // These calls reach the enclosing activity, so the result is set and
                            // the list screen closes, just as in the row click path.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(FrameAdapter.this.context, editorClass());
                            intent.putExtra("image", ((FrameItem) FrameAdapter.this.frames.get(position)).image);
                            // The context here is the activity that created the adapter, so the
                            // editor opens on top of this screen.
                            FrameAdapter.this.context.startActivity(intent);
                        }
                    } else {
                        // The preview changes from the thumbnail to the full image so the user
                        // sees the unlocked frame.
                        Glide.with(FrameAdapter.this.context)
                                .load(((FrameItem) FrameAdapter.this.frames.get(position)).image)
                                .into(framePreview);
                        // For a frame with id 7 this stores "1" under the key "landscape_7".
                        prefs.put("landscape_" + ((FrameItem) FrameAdapter.this.frames.get(position)).id, "1");
                        actionButton.setText(getResources().getString(R.string.useFrameLabel));
                        // Rebinds every row so each row's click behaviour is worked out again
                        // after the unlock.
                        FrameAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        // ── ViewHolder ─────────────────────────────────────────────────
        public class FrameViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView frameImage;
            private RelativeLayout clickArea;
            private ImageView lockOverlay;
            private ImageView shareOverlay;

            public FrameViewHolder(View itemView) {
                super(itemView);
                // The ids are looked up in the item_landscape_frame layout inflated in
                // onCreateViewHolder, and the casts assume those view types.
                frameImage = (RoundedImageView) itemView.findViewById(R.id.frameImage);
                clickArea = (RelativeLayout) itemView.findViewById(R.id.clickArea);
                lockOverlay = (ImageView) itemView.findViewById(R.id.lockOverlay);
                shareOverlay = (ImageView) itemView.findViewById(R.id.shareOverlay);
            }
        }
    }
}
