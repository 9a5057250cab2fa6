/*
 * Copies a theme font scheme between the model and its markup. loadFontScheme fills the major and
 * minor fonts, extension list and name from the markup, and does nothing when the markup is null.
 * saveFontScheme moves the same four items the other way. Both methods cast to FontScheme to reach
 * the extension data, so they require that implementation.
 */
package com.belvovio.parser.internal.drawing5;

class FontSchemeApplier {
    public static void loadFontScheme(final IFontScheme fontScheme, final com.belvovio.parser.internal.c.a.s.internal.markup.FontScheme schemeData) {
        if (schemeData == null) {
            return;
        }
        FontApplier.applyFonts(fontScheme.getMajor(), schemeData.getMajorFont());
        FontApplier.applyFonts(fontScheme.getMinor(), schemeData.getMinorFont());
        ((FontScheme) fontScheme).getExtensionData().setExtLst(schemeData.getExtLst());
        fontScheme.setName(schemeData.getName());
    }

    public static void saveFontScheme(final IFontScheme fontScheme, final com.belvovio.parser.internal.c.a.s.internal.markup.FontScheme schemeData) {
        FontApplier.extractFonts(fontScheme.getMajor(), schemeData.getMajorFont());
        FontApplier.extractFonts(fontScheme.getMinor(), schemeData.getMinorFont());
        schemeData.setExtLst(((FontScheme) fontScheme).getExtensionData().getExtLst());
        schemeData.setName(fontScheme.getName());
    }
}
