/*
 * Holds the fixed, ordered list of colour-matrix filters that FilterAdapter shows, so a strip
 * position picks the filter at that index.
 */
package processing;

import java.util.Arrays;
import java.util.List;

import filters.ImageFilter;

/** The filters of the editor's strip, in strip order; the first leaves the photo as it is. */
public class FilterList {

    /**
     * Worked on pure blue (0,0,255): Mono gives 0.114*255 ≈ 29 in each channel, and Invert's -1
     * with offset 255 gives (255,255,0), which is yellow.
     */
    public static final List<ImageFilter> filters = Arrays.asList(
            new ImageFilter("Original", new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0}),
            new ImageFilter("Mono", new float[]{
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0, 0, 0, 1, 0}),
            new ImageFilter("Sepia", new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0}),
            new ImageFilter("Invert", new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0}));
}
