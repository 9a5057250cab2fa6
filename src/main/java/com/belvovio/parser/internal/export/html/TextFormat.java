/*
 * Describes a text run by font family, size, style and script position, and derives metrics and
 * fonts from them. getMetrics builds a TextMetrics once, which calls back into this object's size
 * and family metric getters. Those getters ask the family for values under the requested style or
 * a fallback style. getEffectiveSize and createFont replace the plain size with a metric value for
 * script positions 1 and 2.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.FontFamily;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.FontObject;

import java.awt.Font;
import java.lang.reflect.Constructor;

class TextFormat {
    private FontFamily fontFamily;
    private float size;
    private int style;
    private int scriptPosition;
    private TextMetrics metrics;

    public TextFormat(FontFamily fontFamily, float size, int style) {
        // The script position defaults to 0.
        this(fontFamily, size, style, 0);
    }

    public TextFormat(FontFamily fontFamily, float size, int style, int scriptPosition) {
        this.fontFamily = fontFamily;
        this.size = size;
        this.style = style;
        this.scriptPosition = scriptPosition;
    }

    public TextFormat(Font font, float size, int style, int scriptPosition) {
        try {
            // Gets the family by calling FontObject's declared Font constructor through
            // reflection. Any exception from lookup or construction falls back to a new FontFamily
            // built from the AWT font's family name.
            Constructor declaredConstructor = FontObject.class.getDeclaredConstructor(Font.class);

            declaredConstructor.setAccessible(true);
            this.fontFamily = ((FontObject) declaredConstructor.newInstance(font)).getFamily();
        } catch (Exception ex){
            this.fontFamily = new FontFamily(font.getFamily());
        }

        this.size = size;
        this.style = style;
        this.scriptPosition = scriptPosition;
    }

    public float getSize() {
        return this.size;
    }

    public float getEffectiveSize() {
        float size = this.size;
        // The em size cancels out of TextMetrics, so for size 12 both position 1 and position 2
        // give 12 × 0.66 = 7.92. Any other position returns the plain size.
        if (this.scriptPosition == 1) {
            size = getMetrics().getSuperscriptOffset();
        } else if (this.scriptPosition == 2) {
            size = getMetrics().getScriptHeight();
        }
        return size;
    }

    public int getStyle() {
        return this.style;
    }

    public TextMetrics getMetrics() {
        // The metrics are cached on first use. No setter in this class changes the inputs they
        // depend on.
        if (this.metrics == null) {
            this.metrics = new TextMetrics(this);
        }
        return this.metrics;
    }

    public FontFamily getFontFamily() {
        return this.fontFamily;
    }

    public int getScriptPosition() {
        return this.scriptPosition;
    }

    public FontObject createFont() {
        float size = this.size;
        if (this.scriptPosition == 1) {
            size = getMetrics().getSuperscriptOffset();
        } else if (this.scriptPosition == 2) {
            size = getMetrics().getScriptHeight();
        }
        // Uses the same size substitution as getEffectiveSize, then builds the font by family name
        // through FontFactory.
        return FontFactory.createFont(this.fontFamily.getName(), size, this.style);
    }

    public int getUnitsPerEm() {
        int resolvedStyle = resolveStyle();
        // Each metric getter looks up its value under the resolved style, not the raw requested
        // one.
        return this.fontFamily.getUnitsPerEm(resolvedStyle);
    }

    public int getAscent() {
        int resolvedStyle = resolveStyle();
        return this.fontFamily.getAscent(resolvedStyle);
    }

    public int getDescent() {
        int resolvedStyle = resolveStyle();
        return this.fontFamily.getDescent(resolvedStyle);
    }

    public int getLineGap() {
        int resolvedStyle = resolveStyle();
        return this.fontFamily.getLineGap(resolvedStyle);
    }

    // falls back to the first style the family supports
    private int resolveStyle() {
        // The requested style is tried first, then 0, 1, 2, 8 and 4 in that order. If none is
        // available, it still returns 0.
        if (this.fontFamily.isStyleAvailable(this.style)) {
            return this.style;
        }
        if (this.fontFamily.isStyleAvailable(0)) {
            return 0;
        }
        if (this.fontFamily.isStyleAvailable(1)) {
            return 1;
        }
        if (this.fontFamily.isStyleAvailable(2)) {
            return 2;
        }
        if (this.fontFamily.isStyleAvailable(8)) {
            return 8;
        }
        if (this.fontFamily.isStyleAvailable(4)) {
            return 4;
        }
        return 0;
    }
}
