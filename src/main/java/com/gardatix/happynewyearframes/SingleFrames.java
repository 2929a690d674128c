package com.gardatix.happynewyearframes;

/** The backend's single frames, listed as LandscapeFrameActivity lists its frames, a tap opening the editor. */
public class SingleFrames extends LandscapeFrameActivity {

    @Override
    protected String listName() {
        return "app_single_frames";
    }

    @Override
    protected Class<?> editorClass() {
        return SingleFrameEdit.class;
    }
}
