/*
 * Defines the chain that turns a requested font name into a TrueTypeFont, and builds Font2 objects
 * from the result; subclasses supply the three lookups the chain calls. findFont tries the exact
 * name first. It then tries the generic name, only if FontNameChecker accepts it. After that it
 * tries the style's default font, and finally any font.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;

public abstract class FontFallbackResolver {

    public TrueTypeFont findFont(String fontName, int style, String genericFontName) {
        TrueTypeFont result = findFontByName(fontName, style);
        if ((result == null) && FontNameChecker.isValid(genericFontName)) {
            result = findFontByName(genericFontName, style);
        }
        if (result == null) {
            result = findDefaultFont(style);
        }
        if (result == null) {
            result = findAnyFont();
        }
        // Reaching this point means every step returned null, so callers of findFont and
        // createFont get an exception and never null.
        if (result == null) {
            throw new ArgumentException2("Cannot find any fonts installed on the system.");
        }
        return result;
    }

    public Font2 createFont(String fontName, float size, int style, int unit) {
        return createFont(fontName, size, style, null, unit);
    }

    public Font2 createFont(String fontName, float size, int style, String genericName, int unit) {
        return new Font2(size, style, findFont(fontName, style, genericName), unit);
    }

    /**
     * The overloads that take no unit use the three-argument Font2 constructor instead of passing
     * a unit.
     */
    public Font2 createFont(String fontName, float size, int style) {
        return new Font2(size, style, findFont(fontName, style, null));
    }

    public Font2 createFont(String fontName, float size, int style, String genericName) {
        return new Font2(size, style, findFont(fontName, style, genericName));
    }

    public abstract TrueTypeFont findFontByName(String fontName, int style);

    public abstract TrueTypeFont findDefaultFont(int style);

    public abstract TrueTypeFont findAnyFont();
}
