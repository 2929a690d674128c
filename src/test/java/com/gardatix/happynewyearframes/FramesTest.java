/*
 * Checks the picture-list screens against an HTTP backend under Robolectric. Opened from a Home
 * tile, each list should start the right screen when its first item is tapped, passing that item's
 * picture address. The landscape editor and the full-screen viewer should then show that picture's
 * pixels. The last three tests answer one list name with a canned body. They check how a list
 * reacts to a status other than 1, to a refused fetch, and to a broken answer or item.
 */
package com.gardatix.happynewyearframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import common.R;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /**
     * Every test runs inside this backend rule. The picture addresses checked below are built from
     * the backend.url system property.
     */
    @Rule
    public final ExternalResource backend = Driver.backend();

    /** Home's tile lists the backend's list; a tap on the first item starts the target with its picture. */
    private static Intent tapFirstOf(int tile, Class<? extends Activity> list, String listName, Class<?> target) {
        Activity screen = Driver.openList(tile, list);
        Driver.tapFirst(screen);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        assertEquals(System.getProperty("backend.url") + "files/" + listName + "/1.png", started.getStringExtra("image"));
        return started;
    }

    @Test
    public void singleFramesOpenTheEditorWithTheFrame() {
        tapFirstOf(R.id.singleFrameLayout, SingleFrames.class, "app_single_frames", SingleFrameEdit.class);
    }

    @Test
    public void doubleFramesOpenTheEditorWithTheFrame() {
        tapFirstOf(R.id.doubleFrameLayout, DoubleFrameActivity.class, "app_double_frames", SingleFrameEdit.class);
    }

    @Test
    public void greetingsOpenTheEditorWithTheFrame() {
        tapFirstOf(R.id.greetingsLayout, GreetingsActivity.class, "app_greetings", SingleFrameEdit.class);
    }

    @Test
    public void landscapeFramesOpenTheLandscapeEditor() {
        Intent editor = tapFirstOf(R.id.landscapeFrameLayout, LandscapeFrameActivity.class, "app_landscape_frames", LandscapeEditActivity.class);
        // The screen is built from the exact intent the tap started, so it gets the same "image"
        // extra.
        ImageView frame = Robolectric.buildActivity(LandscapeEditActivity.class, editor).setup().get().findViewById(R.id.frame_image);
        // The condition waits first for a picture to be shown and then for its pixel (2, 2) to
        // have the expected colour. A picture that is still loading therefore does not count as a
        // failure.
        Driver.await("the blue frame", () -> Driver.shown(frame) != null && Driver.shown(frame).getPixel(2, 2) == 0xFF1565C0);
    }

    @Test
    public void aWallpaperShowsFullScreen() {
        Intent shown = tapFirstOf(R.id.wallpaperLayout, WallpaperActivity.class, "app_wallpapers", FullScreenActivity.class);
        ImageView wallpaper = Robolectric.buildActivity(FullScreenActivity.class, shown).setup().get().findViewById(R.id.fullImage);
        Driver.await("the teal wallpaper", () -> Driver.shown(wallpaper) != null && Driver.shown(wallpaper).getPixel(2, 2) == 0xFF00897B);
    }

    @Test
    public void aStatusOtherThanOneKeepsTheSpinnerAndListsNothing() throws Exception {
        // The list gets a well-formed answer with status 0 and an empty result.
        HttpServer canned = Driver.serve("app_single_frames", "{\"status\":0,\"result\":[]}");
        try {
            SingleFrames list = Robolectric.buildActivity(SingleFrames.class).setup().get();
            // The test waits for the answer itself, because the expected outcome has no toast or
            // adapter change to wait for.
            Driver.awaitAnswer("app_single_frames");
            // The spinner still shows, no adapter is set and no toast appears, so a status other
            // than 1 is passed over silently.
            assertEquals(View.VISIBLE, list.findViewById(R.id.progressBar).getVisibility());
            assertNull(((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter());
            assertNull(ShadowToast.getLatestToast());
        } finally {
            // stop(0) shuts the canned server at once, even when an assertion failed, so later
            // tests never get its answer.
            canned.stop(0);
        }
    }

    @Test
    public void aRefusedFetchEndsTheSpinnerWithAToast() throws Exception {
        // Driver.FORBIDDEN is the canned answer that this test name treats as a refused fetch.
        HttpServer canned = Driver.serve("app_single_frames", Driver.FORBIDDEN);
        try {
            SingleFrames list = Robolectric.buildActivity(SingleFrames.class).setup().get();
            // The toast text must match character for character, including the space before the
            // comma.
            Driver.await("the toast", () -> "There is something wrong , try again later".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());
        } finally {
            canned.stop(0);
        }
    }

    @Test
    public void aBrokenAnswerOrItemToastsAndListsNothing() throws Exception {
        // There are two rounds: a body that is not JSON, and a status-1 answer whose single item
        // the list still rejects.
        for (String body : new String[]{"<html>", "{\"status\":1,\"result\":[{\"id\":1,\"image\":\"a.png\"}]}"}) {
            HttpServer canned = Driver.serve("app_greetings", body);
            try {
                GreetingsActivity list = Robolectric.buildActivity(GreetingsActivity.class).setup().get();
                Driver.await("the toast", () -> "There is something wrong , try again later".equals(ShadowToast.getTextOfLatestToast()));
                assertNull(((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter());
                // Clearing the toast keeps the second round's wait from passing on the first
                // round's toast.
                ShadowToast.reset();
            } finally {
                canned.stop(0);
            }
        }
    }
}
