/*
 * Drives the frame editor SingleFrameEdit under Robolectric as a user would. Each test opens it
 * through Home, the single frames list and its first frame, then clicks tabs, answers the picker,
 * dispatches touches and reads pixels back from the shown pictures, the drawn canvas or the saved
 * file. Images, filters and backend answers arrive asynchronously, so checks go through
 * Driver.await, which idles the main looper until a condition holds. Tests that need the app's
 * error branches start canned servers with Driver.serve, which repoint backend.url, and stop them
 * in finally.
 */
package com.gardatix.happynewyearframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import common.R;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Started before and stopped after each test; a test that calls Driver.serve repoints
     * backend.url afterwards, so its own server answers while this one keeps running.
     */
    @Rule
    public final ExternalResource backend = Driver.backend();

    /** The photo tab opens the picker; its answer is decoded into the editor. */
    private static void pickPhoto(SingleFrameEdit editor, Uri photo) {
        editor.findViewById(R.id.photo_tab).performClick();
        // The photo tab's started request is reused as the key of the result, so receiveResult
        // answers that pending request; if the tab started nothing, this line throws
        // NullPointerException.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", photos));
    }

    @Test
    public void theFrameShowsOverTheCanvas() {
        SingleFrameEdit editor = Driver.openEditor().get();
        ImageView frame = editor.findViewById(R.id.frame_image);
        // The frame loads asynchronously, so its pixel is read only once a bitmap is shown.
        Driver.await("the frame", () -> Driver.shown(frame) != null);
        assertEquals(0xFFFFC107, Driver.shown(frame).getPixel(2, 2));
    }

    @Test
    public void aPickedPhotoIsDecodedDownsampled() throws Exception {
        SingleFrameEdit editor = Driver.openEditor().get();
        // the screen is 320 x 470: a tall photo is sampled by its height, a wide one by its width
        int[][] sizes = {{640, 1880, 160, 470}, {1280, 960, 320, 240}, {200, 100, 200, 100}};
        // Each row holds the photo's width and height, then the expected width and height. A
        // 640x1880 photo on a 470-high screen is divided by 4 to 160x470, 1280x960 on a 320-wide
        // screen is divided by 4 to 320x240, and 200x100 already fits and stays as it is. Each
        // pick replaces the previous photo in the same editor.
        for (int[] size : sizes) {
            pickPhoto(editor, Driver.photo(size[0], size[1], Color.BLUE));
            Bitmap photo = Driver.shown((ImageView) editor.findViewById(R.id.edit_image));
            assertEquals(size[2], photo.getWidth());
            assertEquals(size[3], photo.getHeight());
        }
        // After a pick, the prompt layout for choosing a photo is gone.
        assertEquals(View.GONE, editor.findViewById(R.id.pick_photo_layout).getVisibility());
    }

    @Test
    public void thePhotoMovesZoomsAndTurnsByTouch() throws Exception {
        SingleFrameEdit editor = Driver.openEditor().get();
        pickPhoto(editor, Driver.photo(100, 100, Color.BLUE));
        ImageView photo = editor.findViewById(R.id.edit_image);
        // touches reach the photo through the frame and the sticker view above it
        View canvas = editor.findViewById(R.id.canvas_layout);
        // The move from (10,10) to (40,30) gives the photo's matrix a translation of 30 along x
        // and 20 along y.
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 40, 30);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values[Matrix.MTRANS_Y], 0.01);

        // two fingers 100 px apart along x, then 200 px apart along y: twice the size, turned 90 degrees
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // Finger 0 stays at (100,100) while finger 1 goes from (200,100) to (100,300). A scale of
        // 2 turned by 90 degrees puts 2*cos 90° = 0 in MSCALE_X and 2*sin 90° = 2 in MSKEW_Y, and
        // the earlier translation does not touch these entries.
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        photo.getImageMatrix().getValues(values);
        assertEquals(0, values[Matrix.MSCALE_X], 0.01);
        assertEquals(2, values[Matrix.MSKEW_Y], 0.01);
    }

    /**
     * Builds one MotionEvent from x,y pairs, pointer i getting id i so that successive events
     * track the same fingers; an odd trailing value is dropped by the integer division.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aFilterFromTheStripChangesThePhoto() throws Exception {
        SingleFrameEdit editor = Driver.openEditor().get();
        pickPhoto(editor, Driver.photo(100, 100, Color.BLUE));
        editor.findViewById(R.id.gallery_tab).performClick();
        Gallery strip = editor.findViewById(R.id.filter_gallery);
        assertEquals(View.VISIBLE, strip.getVisibility());
        ImageView photo = editor.findViewById(R.id.edit_image);
        // Position 1 is Mono in FilterList order; on blue only the 0.114 blue weight counts,
        // giving 29 in each channel.
        strip.performItemClick(null, 1, 1);
        Driver.await("the mono photo", () -> Driver.shown(photo).getPixel(50, 50) == Color.rgb(29, 29, 29));
        // each filter starts from the photo, not from the last result
        strip.performItemClick(null, 3, 3);
        // Position 3 is Invert, which turns blue into yellow, whereas inverting the mono result
        // would give (226,226,226); yellow therefore shows that this filter started from the
        // photo.
        Driver.await("the inverted photo", () -> Driver.shown(photo).getPixel(50, 50) == Color.YELLOW);
    }

    @Test
    public void aStickerFromACategoryLandsOnTheCanvas() {
        SingleFrameEdit editor = Driver.openEditor().get();
        editor.findViewById(R.id.sticker_tab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView categories = dialog.findViewById(R.id.category_list);
        RecyclerView stickers = dialog.findViewById(R.id.sticker_list);
        // The first category's stickers load without a tap, and two categories and two stickers
        // are what the backend is expected to list.
        Driver.await("the stickers of the first category", () -> categories.getChildCount() == 2 && stickers.getChildCount() == 2);
        stickers.getChildAt(0).performClick();
        // Choosing a sticker closes the dialog.
        assertFalse(dialog.isShowing());
        View canvas = editor.findViewById(R.id.sticker_view);
        // The sticker is drawn inside sticker_view rather than shown by an ImageView, so the view
        // is drawn to a bitmap and its centre pixel is checked.
        Driver.await("the orange sticker", () -> Driver.draw(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2) == 0xFFFB8C00);
    }

    /** The text tab, a typed text done or cancelled, and the editor back in front. */
    private static void editText(ActivityController<SingleFrameEdit> editor, String text, boolean done) {
        editor.get().findViewById(R.id.text_tab).performClick();
        TextActivity textActivity = Driver.next(editor.get(), TextActivity.class);
        ((EditText) textActivity.findViewById(R.id.textInput)).setText(text);
        textActivity.findViewById(done ? R.id.doneButton : R.id.cancelButton).performClick();
        assertTrue(textActivity.isFinishing());
        // Robolectric does not move the editor through its lifecycle when TextActivity finishes,
        // so the editor is paused and resumed by hand to stand for coming back to it.
        editor.pause().resume();
    }

    /**
     * Counts exact matches over every pixel, so the anti-aliased edges of a shape, which blend
     * colours, are left out.
     */
    private static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * The colour that TextActivity.render paints text in.
     */
    private static final int TEXT_RED = 0xFFD32F2F;

    @Test
    public void typedTextLandsOnTheCanvasAndACancelledOneAddsNothing() {
        ActivityController<SingleFrameEdit> editor = Driver.openEditor();
        View canvas = editor.get().findViewById(R.id.sticker_view);
        // Cancel goes through TextActivity.onBackPressed, which leaves null bytes and the
        // cancelled flag; the extra resume checks that returning once more still adds no text.
        editText(editor, "Hi", false);
        editor.pause().resume();
        assertEquals(0, count(Driver.draw(canvas), TEXT_RED));
        editText(editor, "2026", true);
        // Rendered at text size 64, "2026" has well over 100 solid red pixels.
        assertTrue(count(Driver.draw(canvas), TEXT_RED) > 100);
    }

    @Test
    public void theFrameTabSwapsTheFrame() {
        SingleFrameEdit editor = Driver.openEditor().get();
        editor.findViewById(R.id.frame_tab).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The chooser is asked for with key "1", and SingleFrames built from that very intent
        // finishes with a result on a tap instead of opening the editor.
        assertEquals("1", request.getStringExtra("key"));
        SingleFrames chooser = Robolectric.buildActivity(SingleFrames.class, request).setup().get();
        RecyclerView frames = chooser.findViewById(R.id.recyclerView);
        Driver.await("two frames", () -> frames.getChildCount() == 2);
        frames.getChildAt(1).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are handed back under the original request, so the
        // editor takes them as its answer.
        shadowOf(editor).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ImageView frame = editor.findViewById(R.id.frame_image);
        // The second frame's picture is expected to be green at (2,2).
        Driver.await("the green frame", () -> Driver.shown(frame) != null && Driver.shown(frame).getPixel(2, 2) == 0xFF388E3C);
    }

    @Test
    public void saveWritesFramePhotoStickerAndTextThenShowsThePicture() throws Exception {
        ActivityController<SingleFrameEdit> controller = Driver.openEditor();
        SingleFrameEdit editor = controller.get();
        ImageView frame = editor.findViewById(R.id.frame_image);
        Driver.await("the frame", () -> Driver.shown(frame) != null);
        // The frame, the blue photo, the orange sticker and the red text are each placed and
        // awaited before saving, so the saved picture can hold all four.
        pickPhoto(editor, Driver.photo(100, 100, Color.BLUE));
        editor.findViewById(R.id.sticker_tab).performClick();
        RecyclerView stickers = ShadowDialog.getLatestDialog().findViewById(R.id.sticker_list);
        Driver.await("the stickers", () -> stickers.getChildCount() > 0);
        stickers.getChildAt(0).performClick();
        View canvas = editor.findViewById(R.id.sticker_view);
        Driver.await("the sticker", () -> count(Driver.draw(canvas), 0xFFFB8C00) > 0);
        editText(controller, "2026", true);

        editor.findViewById(R.id.save_tab).performClick();
        // Saving ends in the "Picture saved" toast, after which FullScreenActivity is the next
        // started activity, with the file path in "image".
        Driver.await("the saved toast", () -> "Picture saved".equals(ShadowToast.getTextOfLatestToast()));
        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), shown.getComponent().getClassName());
        File file = new File(shown.getStringExtra("image"));
        // The editor saves into the first folder that FilesScreen lists, under Pictures on
        // external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/New Year Photo Single Frame"), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        for (int color : new int[]{0xFFFFC107, Color.BLUE, 0xFFFB8C00, TEXT_RED}) {
            // More than 50 exact pixels of each colour must survive in the saved file; the hex
            // colour names the one that fails.
            assertTrue(Integer.toHexString(color), count(saved, color) > 50);
        }
        // After a save, back finishes the editor at once.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWithoutAPhotoAsksForOne() {
        SingleFrameEdit editor = Driver.openEditor().get();
        // Drops the starts queued while the editor was opened, so the null check afterwards sees
        // only what the save started.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.save_tab).performClick();
        assertEquals("Please pick a photo first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void theThirdSaveAsksForARatingInstead() throws Exception {
        SingleFrameEdit editor = Driver.openEditor().get();
        // A stored count of 2 makes this save the third; commit writes it at once, before the save
        // reads it.
        editor.getSharedPreferences("Rate_Preferences", 0).edit().putInt("saved_frequency", 2).commit();
        pickPhoto(editor, Driver.photo(100, 100, Color.BLUE));
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.save_tab).performClick();
        Driver.await("the saved toast", () -> "Picture saved".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.set_rate));
        // The rating dialog takes the place of showing the picture.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backClosesTheFilterStripThenAsksBeforeLeaving() {
        SingleFrameEdit editor = Driver.openEditor().get();
        editor.findViewById(R.id.gallery_tab).performClick();
        // The first back only hides the open strip and shows no dialog.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.filter_gallery).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        editor.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The exit dialog's neutral button keeps the editor open, while the positive one, after
        // another back, finishes it.
        exit.findViewById(R.id.rate_neutral).performClick();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rate_positive).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void upAsksBeforeLeavingAndTheTitleButtonLeavesAtOnce() {
        SingleFrameEdit editor = Driver.openEditor().get();
        ViewGroup toolbar = editor.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, the up button among them, which asks with
        // the exit dialog rather than leaving.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rate_positive));
        assertFalse(editor.isFinishing());
        // The title button at the bottom finishes without asking.
        editor.findViewById(R.id.title_bottom).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aRefusedPermissionOffersTheSettingsPage() {
        SingleFrameEdit editor = Driver.openEditor().get();
        // Request code 101 answered with a denial makes the editor offer the settings page in a
        // dialog.
        editor.onRequestPermissionsResult(101, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(editor).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is the app's own details screen, named by a package: Uri.
        assertEquals("package:" + editor.getPackageName(), settings.getDataString());
    }

    /** Home, Single frames, the first frame, the sticker tab: the sticker dialog. */
    private static Dialog openStickerDialog() {
        Driver.openEditor().get().findViewById(R.id.sticker_tab).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anUnknownOrRefusedStickerCategoryOrRefusedCategoriesShowNoStickers() throws Exception {
        String category = "{\"status\":1,\"result\":[{\"id\":9,\"title\":\"Gone\",\"image\":\"\"}]}";
        // Each pair is the categories body and then the stickers body: a known category whose
        // stickers come back with status 0, the same category with its stickers refused, and
        // refused categories with an empty stickers body.
        String[][] answers = {{category, "{\"status\":0,\"result\":[]}"}, {category, Driver.FORBIDDEN}, {Driver.FORBIDDEN, ""}};
        for (String[] answer : answers) {
            // Each round starts its own server and repoints backend.url, and the one-item frame
            // list lets openEditor reach an editor.
            HttpServer canned = Driver.serve("app_single_frames", Driver.FRAME, "app_stickers_categories", answer[0], "app_sticker_add", answer[1]);
            try {
                Dialog dialog = openStickerDialog();
                RecyclerView categories = dialog.findViewById(R.id.category_list);
                View progress = dialog.findViewById(R.id.sticker_progress);
                // Only an answered category list shows its one category, and in every case the
                // progress view ends hidden and the sticker list gets no adapter.
                int shown = answer[0].equals(category) ? 1 : 0;
                Driver.await("the sticker answer", () -> categories.getChildCount() == shown && progress.getVisibility() == View.GONE);
                assertNull(((RecyclerView) dialog.findViewById(R.id.sticker_list)).getAdapter());
            } finally {
                // Stopping with no delay frees the server before the next round starts its own.
                canned.stop(0);
            }
        }
    }

    /** Taps a category and lays the strip out at once, as the next frame would: its stickers load. */
    private static void tapCategory(RecyclerView categories, int position) {
        categories.getChildAt(position).performClick();
        // Measuring with the current size as exact specs and laying out at the current bounds
        // keeps the size unchanged while the tap's changes take effect at once.
        categories.measure(View.MeasureSpec.makeMeasureSpec(categories.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(categories.getHeight(), View.MeasureSpec.EXACTLY));
        categories.layout(categories.getLeft(), categories.getTop(), categories.getRight(), categories.getBottom());
    }

    @Test
    public void anotherCategoryReplacesTheStickersAndTheShownOnesScrollMeanwhile() throws Exception {
        StringBuilder thirty = new StringBuilder("{\"status\":1,\"result\":[");
        // Thirty stickers, all titled Star with empty images.
        for (int i = 1; i <= 30; i++) {
            thirty.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"image\":\"\",\"title\":\"Star\"}");
        }
        byte[] answer = (thirty + "]}").getBytes(StandardCharsets.UTF_8);
        HttpServer canned = Driver.serve("app_single_frames", Driver.FRAME,
                "app_stickers_categories", "{\"status\":1,\"result\":[{\"id\":1,\"title\":\"A\",\"image\":\"\"},{\"id\":2,\"title\":\"B\",\"image\":\"\"}]}");
        // the first sticker request is held until the second comes, so both answers come after both requests
        List<HttpExchange> held = new ArrayList<>();
        // The first request is only held; the second sends the same thirty-sticker answer to both,
        // in arrival order, and any later request is answered alone. The path is recorded only
        // after answering, so awaitAnswer waits for an answer that was really sent.
        canned.createContext("/api/app_sticker_add", exchange -> {
            held.add(exchange);
            if (held.size() == 1) {
                return;
            }
            for (HttpExchange request : held.size() == 2 ? held : List.of(exchange)) {
                request.sendResponseHeaders(200, answer.length);
                request.getResponseBody().write(answer);
                request.close();
            }
            Driver.answered.add(exchange.getRequestURI().getPath());
        });
        try {
            Dialog dialog = openStickerDialog();
            RecyclerView categories = dialog.findViewById(R.id.category_list);
            RecyclerView stickers = dialog.findViewById(R.id.sticker_list);
            Driver.await("the categories", () -> categories.getChildCount() == 2);
            // the second category is tapped before the first one's stickers have come
            tapCategory(categories, 1);
            // Because answered is a set shared by all canned servers, the second awaitAnswer below
            // finds the path already present and relies only on its 500 ms pause.
            Driver.awaitAnswer("app_sticker_add/");
            // Both answers hold thirty stickers, so thirty rather than sixty shows that the later
            // answer replaced the list instead of adding to it.
            assertEquals(30, stickers.getAdapter().getItemCount());
            // the shown stickers scroll while the first category's load again
            tapCategory(categories, 0);
            // The list scrolls while the third request is in flight, and that request is answered
            // alone.
            stickers.scrollBy(0, 2000);
            Driver.awaitAnswer("app_sticker_add/");
            assertEquals(30, stickers.getAdapter().getItemCount());
        } finally {
            canned.stop(0);
        }
    }

    @Test
    public void aBrokenStickerAnswerToasts() throws Exception {
        // The category carries only an id, with no title or image.
        HttpServer canned = Driver.serve("app_single_frames", Driver.FRAME, "app_stickers_categories", "{\"status\":1,\"result\":[{\"id\":1}]}");
        try {
            Dialog dialog = openStickerDialog();
            Driver.await("the toast", () -> "There is something wrong , try again later".equals(ShadowToast.getTextOfLatestToast()));
            // The progress view is hidden again after the failure.
            assertEquals(View.GONE, dialog.findViewById(R.id.sticker_progress).getVisibility());
        } finally {
            canned.stop(0);
        }
    }
}
