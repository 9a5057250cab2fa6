/*
 * Enumerates image formats as typed wrappers around the codes 1 to 16, with OTHER holding the last
 * code. Only the class itself can create instances, and equals and hashCode rely solely on the
 * integer, so comparisons and hash lookups behave like comparing the codes.
 */
package com.belvovio.parser.internal.c.a.i.internal.flags;

public final class ImageType2 {
    public static final ImageType2 BMP = new ImageType2(1);
    public static final ImageType2 JPEG = new ImageType2(2);
    public static final ImageType2 GIF = new ImageType2(3);
    public static final ImageType2 PNG = new ImageType2(4);
    public static final ImageType2 TIFF = new ImageType2(5);
    public static final ImageType2 EMF = new ImageType2(6);
    public static final ImageType2 WMF = new ImageType2(7);

    public static final ImageType2 ICON = new ImageType2(8);
    public static final ImageType2 CURSOR = new ImageType2(9);

    public static final ImageType2 SVG = new ImageType2(10);
    public static final ImageType2 PSD = new ImageType2(11);
    public static final ImageType2 TGA = new ImageType2(12);
    public static final ImageType2 DNG = new ImageType2(13);
    public static final ImageType2 WEBP = new ImageType2(14);
    public static final ImageType2 JP2 = new ImageType2(15);

    public static final ImageType2 OTHER = new ImageType2(16);

    private int value;

    private ImageType2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int hashCode() {
        return value;
    }

    /**
     * Any object that is not an ImageType2, including null, is unequal; otherwise only the codes
     * are compared, so two wrappers of 7 are equal.
     */
    public boolean equals(Object other) {
        if (!(other instanceof ImageType2))
            return false;
        return value == ((ImageType2) other).value;
    }
}
