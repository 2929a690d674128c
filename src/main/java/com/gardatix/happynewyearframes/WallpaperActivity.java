package com.gardatix.happynewyearframes;

/** The backend's wallpapers, listed as LandscapeFrameActivity lists its frames, a tap showing one full screen. */
public class WallpaperActivity extends LandscapeFrameActivity {

    @Override
    protected String listName() {
        return "app_wallpapers";
    }

    @Override
    protected Class<?> editorClass() {
        return FullScreenActivity.class;
    }
}
