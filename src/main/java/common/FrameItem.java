package common;

/** One frame or wallpaper of a backend list. */
public class FrameItem {
    public int id;
    public String image;
    public String thumbnail;
}
