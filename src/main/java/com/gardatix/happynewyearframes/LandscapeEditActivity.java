package com.gardatix.happynewyearframes;

/** The editor as LandscapeFrameActivity opens it: SingleFrameEdit itself. */
public class LandscapeEditActivity extends SingleFrameEdit {
}
