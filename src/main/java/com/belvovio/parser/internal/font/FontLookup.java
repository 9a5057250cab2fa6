/*
 * Resolves a font through a fixed fallback chain and throws if every step fails. It tries the
 * name, then the default name if it has text, then a lookup by index using the style value, then
 * any default font.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.common.shared.base.internal.fonts.SegmentList;

public abstract class FontLookup {
    public final FontFace findFont(String fontName, int lookupStyle, String defaultName) {
        FontFace font = findFont(fontName, lookupStyle);
        // The default name is tried only when the first lookup failed and hasText accepts it.
        if ((font == null) && (SegmentList.hasText(defaultName))) {
            font = findFont(defaultName, lookupStyle);
        }
        if (font == null) {
            // The same lookupStyle value is passed here as the index.
            font = findFontByIndex(lookupStyle);
        }
        if (font == null) {
            font = findDefaultFont();
        }
        if (font == null) {
            throw new InvalidOperationException2("Cannot find any fonts installed on the system.");
        }
        return font;
    }

    public abstract FontFace findFont(String fontName, int flags);

    public abstract CmapTable findFontByName(String name);

    public abstract FontFace findFontByIndex(int index);

    public abstract FontFace findDefaultFont();

}
