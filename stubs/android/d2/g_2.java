// Stand-in for the photo picker library (not served by any registry here): picker grid span options.
package d2;

public enum g_2 {
    FOLDER_SPAN,
    DETAIL_SPAN
}
