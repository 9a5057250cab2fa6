/*
 * Writes a pattern fill for ODP output. It renders the pattern into a tile image from the pattern
 * style and both colours, adds that image to the owning presentation's images, and registers it
 * with the context as the picture fill of fillFormatContext.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

class PatternFillWriter {
    /**
     * patternFormat must actually be a PatternFillData because of the casts below; context is not
     * null-checked.
     */
    public static void writePatternFill(IPatternFormatEffectiveData            patternFormat, PictureFillFormatContext fillFormatContext, OdpSerializationContext   context) {
        if (patternFormat == null) {
            throw new ArgumentNullException("patternFormat");
        }
        if (fillFormatContext == null) {
            throw new ArgumentNullException("fillFormatContext");
        }
        fillFormatContext.setAlpha(2);
        // If either colour has an alpha below 255, the first of the two tile format codes passed
        // to createTile is used; otherwise the second is used.
        boolean useBitmap =
                (255 & ((PatternFillData) patternFormat).getBackColorData().getAlpha()) < 255 ||
                        (255 & ((PatternFillData) patternFormat).getForeColorData().getAlpha()) < 255;
        PPImage img = (PPImage) ((ImageCollection) context.getOwner().getImages()).createFromBytes(PatternFillData.createTile(useBitmap ? 2498570 : 137224, patternFormat.getPatternStyle(), ((PatternFillData) patternFormat).getBackColorData().getBytes(), ((PatternFillData) patternFormat).getForeColorData().getBytes()));
        context.setFillFormat(fillFormatContext, img);
    }
}
