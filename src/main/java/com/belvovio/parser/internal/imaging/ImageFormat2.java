/*
 * Lists image file formats as long bit flags and registers their names with EnumBase as a flags
 * enumeration, so one value can describe several formats at once.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class ImageFormat2 extends EnumBase {

    /**
     * UNDEFINED is 0 and means no flag is set; every other constant is a single distinct bit, so a
     * format is tested with a bitwise AND.
     */
    public static final long UNDEFINED = 0x000;
    public static final long CUSTOM = 0x001;
    public static final long BMP = 0x002;
    public static final long GIF = 0x004;
    public static final long JPEG = 0x008;
    public static final long PNG = 0x010;
    public static final long TIFF = 0x020;
    public static final long PSD = 0x040;
    public static final long JPEG2000 = 0x200;
    public static final long DJVU = 0x400;
    public static final long WEBP = 0x800;
    public static final long EMF = 0x1000;
    public static final long DICOM = 0x2000;
    public static final long SVG = 0x4000;
    public static final long WMF = 0x8000;
    public static final long DNG = 0x10000;
    public static final long ODG = 0x20000;
    /**
     * CDR holds a higher bit than EPS even though it is declared first; the registration below
     * follows declaration order, not bit order.
     */
    public static final long CDR = 0x80000;
    public static final long EPS = 0x40000;

    static {
        // Each add pairs a display name with its constant, so a new format needs both a constant
        // with its own bit and an entry here.
        register(new EnumBase.FlagsEntry(ImageFormat2.class, Long.class) {{
            add("Undefined", ImageFormat2.UNDEFINED);
            add("Custom", ImageFormat2.CUSTOM);
            add("Bmp", ImageFormat2.BMP);
            add("Gif", ImageFormat2.GIF);
            add("Jpeg", ImageFormat2.JPEG);
            add("Png", ImageFormat2.PNG);
            add("Tiff", ImageFormat2.TIFF);
            add("Psd", ImageFormat2.PSD);
            add("Jpeg2000", ImageFormat2.JPEG2000);
            add("Djvu", ImageFormat2.DJVU);
            add("Webp", ImageFormat2.WEBP);
            add("Emf", ImageFormat2.EMF);
            add("Dicom", ImageFormat2.DICOM);
            add("Svg", ImageFormat2.SVG);
            add("Wmf", ImageFormat2.WMF);
            add("Dng", ImageFormat2.DNG);
            add("Odg", ImageFormat2.ODG);
            add("Cdr", ImageFormat2.CDR);
            add("Eps", ImageFormat2.EPS);
        }});
    }

    private ImageFormat2() {}
}
