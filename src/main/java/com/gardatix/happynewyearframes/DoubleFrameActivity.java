package com.gardatix.happynewyearframes;

/** The backend's double frames, listed as LandscapeFrameActivity lists its frames, a tap opening the editor. */
public class DoubleFrameActivity extends LandscapeFrameActivity {

    @Override
    protected String listName() {
        return "app_double_frames";
    }

    @Override
    protected Class<?> editorClass() {
        return SingleFrameEdit.class;
    }
}
