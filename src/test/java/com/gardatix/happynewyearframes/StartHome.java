package com.gardatix.happynewyearframes;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;
import common.R;

/**
 * The start, not a test: runs Home under Robolectric with the backend stand-in on this machine,
 * prints what Home shows and writes a picture of the screen to target/home.png.
 * mvn -q test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartHome {

    @Test
    public void start() throws Exception {
        BackendServer backend = Driver.startBackend();
        try {
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            View gift = home.findViewById(R.id.giftImage);
            Driver.await("the gift image", () -> gift.getVisibility() == View.VISIBLE && gift.getWidth() > 0);
            View screen = home.getWindow().getDecorView();
            System.out.println("Home shows:");
            for (String text : Driver.texts(screen)) {
                System.out.println("  " + text);
            }
            System.out.println("  [gift image shown: " + (gift.getVisibility() == View.VISIBLE) + "]");
            try (OutputStream out = new FileOutputStream("target/home.png")) {
                Driver.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: target/home.png");
        } finally {
            backend.stop();
        }
    }
}
