package common;

/** One sticker of a sticker category. */
public class Sticker {
    public int id;
    public String image;
    public String title;
}
