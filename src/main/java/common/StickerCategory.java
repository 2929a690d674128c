package common;

/** One category of the sticker dialog. */
public class StickerCategory {
    public int id;
    public String title;
    public String image;
}
