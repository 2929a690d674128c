package com.gardatix.happynewyearframes;

/** The backend's greeting frames, listed as LandscapeFrameActivity lists its frames, a tap opening the editor. */
public class GreetingsActivity extends LandscapeFrameActivity {

    @Override
    protected String listName() {
        return "app_greetings";
    }

    @Override
    protected Class<?> editorClass() {
        return SingleFrameEdit.class;
    }
}
