/*
 * Holds one shared instance per supported color space and keeps maps between PDF name objects
 * (PdfArray2 values) and those instances in both directions. The static block builds the seventeen
 * singletons first; the two map fields are declared after it, so by Java's textual initialization
 * order the maps are filled with instances that already exist. resolve reads a color space
 * operand, either a single name or an array of entries, through the forward map and falls back to
 * unspecified, so it never returns null. The reverse map pairs every singleton with the name used
 * for it.
 */
package com.belvovio.parser.internal.core.api.shared.internal.color;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;

public abstract class ColorSpace2 {

    /**
     * Callers may compare these by identity, as SpacedColor.create does with unspecified; this
     * works because resolve returns the exact instances stored here.
     */
    public static final BasicColorSpace unspecified;
    public static final BasicColorSpace gray;
    public static final BasicColorSpace rgb;
    public static final BasicColorSpace cmyk;
    public static final BasicColorSpace lab;
    public static final BasicColorSpace indexed;
    public static final BasicColorSpace hsl;
    public static final BasicColorSpace hsv;
    public static final BasicColorSpace xyz;
    public static final BasicColorSpace ycbcr;
    public static final BasicColorSpace luv;
    public static final BasicColorSpace yuv;
    public static final BasicColorSpace lch;
    public static final IccBasedColorSpace iccGray;
    public static final IccBasedColorSpace iccRgb;
    public static final IccBasedColorSpace iccCmyk;
    public static final IccBasedColorSpace iccLab;

    static {
        unspecified = new UnspecifiedColorSpace();
        gray = new GrayColorSpace();
        rgb = new ValueBuffer();
        cmyk = new ChartModel();
        lab = new LabColorSpace();
        indexed = new IndexedColorSpace();
        hsl = new HslColorSpace();
        hsv = new HsvColorSpace();
        xyz = new XyzColorSpace();
        ycbcr = new YcbcrColorSpace();
        luv = new LuvColorSpace();
        yuv = new YuvColorSpace();
        lch = new LchColorSpace();
        iccGray = new IccGrayColorSpace();
        iccRgb = new IccRgbColorSpace();
        iccCmyk = new LayoutRecordBase();
        iccLab = new Cell2();
    }

    /**
     * Must stay below the static block: moving either map above it would run its builder while
     * every singleton is still null.
     */
    private static final Dictionary<PdfArray2, ColorSpace2> forwardMap = createForwardMap();
    private static final Dictionary<ColorSpace2, PdfArray2> reverseMap = createReverseMap();

    private static Dictionary<PdfArray2, ColorSpace2> createForwardMap() {
        Dictionary<PdfArray2, ColorSpace2> map = new Dictionary<PdfArray2, ColorSpace2>();
        // Both GRAY and GRAY_ALIAS resolve to gray, so the forward and reverse
        // maps are inverses for gray.
        map.addItem(PdfArray2.GRAY, gray);
        map.addItem(PdfArray2.GRAY_ALIAS, gray);
        map.addItem(PdfArray2.RGB, rgb);
        map.addItem(PdfArray2.CMYK, cmyk);
        map.addItem(PdfArray2.LAB, lab);
        map.addItem(PdfArray2.INDEXED, indexed);
        map.addItem(PdfArray2.HSL, hsl);
        map.addItem(PdfArray2.HSV, hsv);
        map.addItem(PdfArray2.XYZ, xyz);
        map.addItem(PdfArray2.YCBCR, ycbcr);
        map.addItem(PdfArray2.LUV, luv);
        map.addItem(PdfArray2.YUV, yuv);
        map.addItem(PdfArray2.LCH, lch);
        map.addItem(PdfArray2.ICC_GRAY, iccGray);
        map.addItem(PdfArray2.ICC_RGB, iccRgb);
        map.addItem(PdfArray2.ICC_LAB, iccLab);
        map.addItem(PdfArray2.ICC_CMYK, iccCmyk);
        return map;
    }

    /**
     * A lone PdfArray2 is looked up directly, and a PdfArray is scanned entry by entry; for
     * example, an array holding an unknown name, then PdfArray2.RGB, then PdfArray2.CMYK resolves
     * to rgb.
     */
    public static ColorSpace2 resolve(PdfObject colorSpaceObject) {
        ColorSpace2 colorSpace = null;

        if (ObjectCasts.isInstanceOf(colorSpaceObject, PdfArray2.class)) {
            colorSpace = forwardMap.get_Item(ObjectCasts.castTo(colorSpaceObject, PdfArray2.class));
        } else if (ObjectCasts.isInstanceOf(colorSpaceObject, PdfArray.class)) {
            PdfArray array = (PdfArray) colorSpaceObject;

            // The first entry that maps to a known color space wins
            for (int i = 0; i < array.size(); ++i) {
                // Entries for which the cast yields null, and names the map has no value for, are
                // skipped and the scan goes on.
                PdfArray2 name = ObjectCasts.castTo(array.get(i), PdfArray2.class);

                if (name != null) {
                    colorSpace = forwardMap.get_Item(name);

                    if (colorSpace != null) {
                        return colorSpace;
                    }
                }
            }
        }

        // The loop returns on its own as soon as it matches, so a non-null value here can only
        // come from the direct lookup of a single name.
        if (colorSpace != null) {
            return colorSpace;
        }

        // Reached for any other object type, an empty array, or an array with no known name.
        return unspecified;
    }

    /**
     * Holds all seventeen singletons as keys, including unspecified, which has no forward entry,
     * so every constant has a name to write.
     */
    private static Dictionary<ColorSpace2, PdfArray2> createReverseMap() {
        Dictionary<ColorSpace2, PdfArray2> map = new Dictionary<ColorSpace2, PdfArray2>();
        // unspecified and gray both write GRAY, so a round trip from GRAY comes back as
        // gray.
        map.addItem(unspecified, PdfArray2.GRAY);
        map.addItem(gray, PdfArray2.GRAY);
        map.addItem(rgb, PdfArray2.RGB);
        map.addItem(cmyk, PdfArray2.CMYK);
        map.addItem(lab, PdfArray2.LAB);
        map.addItem(indexed, PdfArray2.INDEXED);
        map.addItem(hsl, PdfArray2.HSL);
        map.addItem(hsv, PdfArray2.HSV);
        map.addItem(xyz, PdfArray2.XYZ);
        map.addItem(ycbcr, PdfArray2.YCBCR);
        map.addItem(luv, PdfArray2.LUV);
        map.addItem(yuv, PdfArray2.YUV);
        map.addItem(lch, PdfArray2.LCH);
        map.addItem(iccGray, PdfArray2.ICC_GRAY);
        map.addItem(iccRgb, PdfArray2.ICC_RGB);
        map.addItem(iccLab, PdfArray2.ICC_LAB);
        map.addItem(iccCmyk, PdfArray2.ICC_CMYK);
        return map;
    }
}
