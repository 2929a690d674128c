package com.gardatix.happynewyearframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import common.R;

/** Shared steps of the tests and the start: the backend, waiting for async work, reading a screen. */
final class Driver {

    private Driver() {
    }

    /** Starts the backend stand-in on its data and points the app at it. */
    static BackendServer startBackend() throws Exception {
        BackendServer backend = new BackendServer(new File("stubs/backend/data"));
        System.setProperty("backend.url", backend.start());
        return backend;
    }

    /** The backend stand-in for the length of a test, the app pointed at it. */
    static ExternalResource backend() {
        return new ExternalResource() {
            private BackendServer server;

            @Override
            protected void before() throws Exception {
                server = startBackend();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** A frame list of one item, for the canned backends. */
    static final String FRAME = "{\"status\":1,\"result\":[{\"id\":1,\"image\":\"\",\"thumbnail_image\":\"\"}]}";

    /** A body that the canned backends send with 403 Forbidden: the server refuses the request. */
    static final String FORBIDDEN = "forbidden";

    /**
     * A backend that answers each path with its given body, the way to the app's error branches;
     * the app is pointed at it.
     */
    static HttpServer serve(String... pathsAndBodies) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            byte[] body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
            int code = FORBIDDEN.equals(pathsAndBodies[i + 1]) ? 403 : 200;
            server.createContext("/api/" + pathsAndBodies[i], exchange -> {
                exchange.sendResponseHeaders(code, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                answered.add(exchange.getRequestURI().getPath());
            });
        }
        server.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        return server;
    }

    /** The paths the canned backends have answered. */
    static final Set<String> answered = ConcurrentHashMap.newKeySet();

    /** Waits until a canned backend has answered the path and the app has had time to take the answer. */
    static void awaitAnswer(String path) {
        await(path, () -> answered.contains("/api/" + path));
        long end = System.currentTimeMillis() + 500;
        await("the answer taken", () -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and shows the activity that the given one started last, checking its class. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    /** Home's tile opens its list; the list shows the backend's items. */
    static <T extends Activity> T openList(int tile, Class<T> type) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(tile).performClick();
        T list = next(home, type);
        RecyclerView items = list.findViewById(R.id.recyclerView);
        await("the list", () -> items.getChildCount() > 0);
        return list;
    }

    /** Taps the list's first item. */
    static void tapFirst(Activity list) {
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
    }

    /** Home, Single frames, the first frame: the editor with it. */
    static ActivityController<SingleFrameEdit> openEditor() {
        SingleFrames list = openList(R.id.singleFrameLayout, SingleFrames.class);
        tapFirst(list);
        return started(list, SingleFrameEdit.class);
    }

    /**
     * A photo in the media store, as the system picker answers it: a content Uri whose "_data"
     * column names the file, a solid picture of the given size and colour.
     */
    static Uri photo(int width, int height, int color) throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(MediaStore.class, "media");
        return Uri.parse("content://media/external/images/media/" + Uri.encode(file.getPath()));
    }

    /** The media store: answers "_data", the file path kept in the Uri's last segment. */
    public static class MediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The picture an ImageView shows, once loaded. */
    static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The view as drawn, at its laid-out size. */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
