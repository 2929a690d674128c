/*
 * Drives Home and the screens it opens under Robolectric. It covers first-run labels, the gift
 * image, the countdown animation, the banner and the permission request, and the settings offer
 * after a refused permission. It also covers choosing a language, the share, rate and more-apps
 * intents with and without a store app, the My Files list and the back-button dialogs. Each call
 * to home() builds a fresh Home. Within one test, what an earlier Home stored is read by the next
 * one, and the language and back-button tests depend on that.
 */
package com.gardatix.happynewyearframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import common.ImageSaver;
import common.R;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so its views can be
     * read straight away.
     */
    private static Home home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private static String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsItsLabelsTheFinishedCountdownTheBannerAndAsksForPermissions() {
        Home home = home();
        assertEquals("Happy New Year Frames", text(home, R.id.titleText));
        assertEquals("Double Frames", text(home, R.id.doubleFrameLabel));
        assertEquals("Made with joy for the New Year", text(home, R.id.footerText));
        ImageView gift = home.findViewById(R.id.giftImage);
        assertEquals(View.VISIBLE, gift.getVisibility());
        // The drawable is waited for rather than checked at once, so a picture set after setup
        // still passes.
        Driver.await("the gift image", () -> gift.getDrawable() != null);
        // Only the first animation recorded on the countdown title is checked. If no animation is
        // recorded, get(0) throws instead of failing an assertion.
        assertTrue(shadowOf((View) home.findViewById(R.id.countdownTitle)).getAnimations().get(0) instanceof AlphaAnimation);
        assertTrue(((FrameLayout) home.findViewById(R.id.adContainer)).getChildAt(0) instanceof AdView);
        // assertArrayEquals compares position by position, so the image permission must be
        // requested before the camera permission.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // the first run only writes the flag that later runs read
        assertEquals("1", new PreferenceStore(home).get("secondtime"));
    }

    @Test
    public void aRefusedPermissionOffersTheSettingsPage() {
        Home home = home();
        // The result arrives with request code 101 and a single denied camera entry, which is
        // enough to bring up the dialog.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click posted before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
    }

    @Test
    public void aChosenLanguageIsKeptAndHomeComesBackInIt() {
        Home home = home();
        home.findViewById(R.id.languageButton).performClick();
        // Home finishes itself when the language screen opens, so it is not left underneath.
        assertTrue(home.isFinishing());
        SelectLanguage languages = Driver.next(home, SelectLanguage.class);
        ((ListView) languages.findViewById(R.id.languageList)).performItemClick(null, 1, 1);
        assertEquals("Marcos de Año Nuevo", text(Driver.next(languages, Home.class), R.id.titleText));
        // A Home built afterwards also shows the new label, so the choice was stored and not only
        // handed to the next screen.
        assertEquals("Marcos dobles", text(home(), R.id.doubleFrameLabel));
    }

    @Test
    public void shareRateAndMoreAppsSendTheirIntents() {
        Home home = home();
        home.findViewById(R.id.shareButton).performClick();
        // Share starts a chooser, and the ACTION_SEND intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the shared text is fixed: the store link's id part.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.gardatix.happynewyearframes"));
        home.findViewById(R.id.rateButton).performClick();
        assertEquals("market://details?id=com.gardatix.happynewyearframes", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.moreAppsButton).performClick();
        assertEquals("market://search?q=pub:SampleDeveloper", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAStoreAppRateAndMoreAppsOpenTheStoreOnTheWeb() {
        Home home = home();
        // With checkActivities(true), starting an intent that nothing resolves throws. The market:
        // intents therefore fail, and Home has to open the web pages instead.
        shadowOf(home.getApplication()).checkActivities(true);
        String[] pages = {"https://play.google.com/store/apps/details?id=com.gardatix.happynewyearframes",
                "https://play.google.com/store/search?q=pub:SampleDeveloper"};
        for (String page : pages) {
            // A browser entry is registered for both web addresses so that those two intents can
            // be started.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.Browser";
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        home.findViewById(R.id.rateButton).performClick();
        assertEquals(pages[0], shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.moreAppsButton).performClick();
        assertEquals(pages[1], shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void myFilesListsTheSavedPicturesOfTheFoldersAndShowsOne() throws Exception {
        // The permissions are granted before Home is built, so the files button opens the list
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Home home = home();
        // The two pictures go into different folders, and both must appear. The path returned for
        // the second one is kept for the final check.
        ImageSaver.saveBitmap(home, picture, "one", "New Year Photo Single Frame");
        String greeting = ImageSaver.saveBitmap(home, picture, "two", "New Year Photo Greetings");
        home.findViewById(R.id.filesButton).performClick();
        FilesScreen files = Driver.next(home, FilesScreen.class);
        assertEquals(View.GONE, files.findViewById(R.id.noFilesText).getVisibility());
        RecyclerView list = files.findViewById(R.id.filesList);
        Driver.await("two pictures", () -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        String shown = Driver.next(files, FullScreenActivity.class).getIntent().getStringExtra("image");
        // Either row may come first, so the shown path passes if it ends in "/one.png" or equals
        // the saved greeting's path. The path itself is used as the failure message.
        assertTrue(shown, shown.endsWith("/one.png") || shown.equals(greeting));
    }

    @Test
    public void myFilesAsksForThePermissionsFirstAndSaysWhenThereIsNothing() {
        Home home = home();
        // Intents started during setup are cleared so that the null check sees only what the files
        // button started.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.filesButton).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        home.findViewById(R.id.filesButton).performClick();
        FilesScreen files = Driver.next(home, FilesScreen.class);
        // With the permissions granted but no saved pictures, the empty-list text is shown.
        assertEquals(View.VISIBLE, files.findViewById(R.id.noFilesText).getVisibility());
    }

    /**
     * Presses back and returns the most recently shown dialog.
     */
    private static AlertDialog back(Home home) {
        home.onBackPressed();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksForARatingUntilToldNotToThenAsksBeforeLeaving() {
        Home home = home();
        // The first back shows the rating dialog, and "later" closes Home.
        back(home).findViewById(R.id.laterButton).performClick();
        assertTrue(home.isFinishing());

        home = home();
        AlertDialog rate = back(home);
        ((CheckBox) rate.findViewById(R.id.dontAskCheckBox)).setChecked(true);
        rate.findViewById(R.id.laterButton).performClick();

        home = home();
        AlertDialog exit = back(home);
        // The exit dialog has no don't-ask box, which tells it apart from the rating dialog.
        assertNull(exit.findViewById(R.id.dontAskCheckBox));
        exit.findViewById(R.id.cancelButton).performClick();
        // Cancel only hides the dialog, and Home keeps running.
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        // Back shows the exit dialog again, and this time Exit finishes Home.
        back(home).findViewById(R.id.exitButton).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateNowWithoutTheTickAsksAgainNextTime() {
        Home home = home();
        // Tapping the rate text opens the store page without setting the tick.
        back(home).findViewById(R.id.rateUsText).performClick();
        assertEquals("market://details?id=com.gardatix.happynewyearframes", shadowOf(home).getNextStartedActivity().getDataString());
        // With no tick stored, the next back brings the rating dialog, with its box, again.
        assertTrue(back(home).findViewById(R.id.dontAskCheckBox) != null);
    }
}
