/*
 * Converts length text with units into pixel values, scaling by the display DPI from DisplayInfo.
 * getLengthForViewport and getLengthWithFallback parse text into an SvgLength, convert it and
 * remember the result by text. convertLength does the per-unit arithmetic: it resolves percentages
 * against a size chosen by attribute name and em-style units against a node's font-size. The
 * stored viewport size and unitMode are mutable state read on every conversion, so they should be
 * set before lengths are requested. Cached results are not recomputed when that state changes.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.vendor.engine.svg.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.engine.svg.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.engine.svg.dotnet.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.engine.svg.dotnet.System.MathHelper;
import com.belvovio.parser.internal.vendor.engine.svg.internal.comparison.DisplayInfo;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.svgvalues.SvgLength;

public class UnitConverter {
    /**
     * Keyed by the raw length text only, so a cached value is returned for that text whatever
     * attribute, node or viewport is passed later. Percentage results are never stored.
     */
    private final Dictionary<String, Float> lengthCache;
    /**
     * Whether an attribute name is in these three lists decides if a percentage scales by viewport
     * width, height or diagonal. The checks run in sequence, so a name in several lists is scaled
     * by each.
     */
    private final List<String> widthRelativeAttributes;
    private final List<String> heightRelativeAttributes;
    private final List<String> diagonalRelativeAttributes;
    /**
     * Used for percentages only when the caller's viewport size is empty; both start at 0.
     */
    private float viewportWidth;
    private float viewportHeight;
    /**
     * When 1, any value whose absolute size is at most 1 is rewritten as a percentage by
     * multiplying by 100, so 0.5 becomes 50%.
     */
    public int unitMode;

    public static float getBaseDpi() {
        return (float) DisplayInfo.dpi;
    }

    /**
     * Ratio of the display DPI to 96; at 144 DPI it is 1.5, so toPixels(10) returns 15.
     */
    public static float getPixelScale() {
        return getBaseDpi() / 96.0f;
    }

    public static float getInversePixelScale() {
        return 96.0f / getBaseDpi();
    }

    public UnitConverter() {
        this.lengthCache = new Dictionary<>();
        this.widthRelativeAttributes = new List<>(ArrayHelper2.asList(new String[]{"", "", "", "", "", ""}));
        this.heightRelativeAttributes = new List<>(ArrayHelper2.asList(new String[]{"", "", "", "", "", ""}));
        this.diagonalRelativeAttributes = new List<>(ArrayHelper2.asList(new String[]{""}));
        this.viewportWidth = 0.0f;
        this.viewportHeight = 0.0f;
    }

    public final float getViewportWidth() {
        return this.viewportWidth;
    }

    public final void setViewportWidth(float width) {
        this.viewportWidth = width;
    }

    public final float getViewportHeight() {
        return this.viewportHeight;
    }

    public final void setViewportHeight(float height) {
        this.viewportHeight = height;
    }

    /**
     * Passes SizeF2.EMPTY, so percentages fall back to the stored viewport size when that size
     * reports itself empty.
     */
    public final float getLength(String value, String attributeName, SvgNode svgNode) {
        return getLengthForViewport(value, attributeName, svgNode, SizeF2.EMPTY.copy());
    }

    public final float toPixels(float value) {
        return value * getPixelScale();
    }

    /**
     * Works like getLengthForViewport, but a percentage is taken of reference rather than of a
     * viewport dimension: '25%' with reference 80 gives 20. With no attribute name, the em-style
     * branch always reads the node's font-size. A failure under ignoreErrors yields 0, which is
     * cached like any non-percentage result.
     */
    public final float getLengthWithFallback(String text, SvgNode svgNode, float reference) {
        float result;
        Float[] cached = {Float.valueOf(0.0f)};
        if (this.lengthCache.tryGetValue(text, cached)) {
            return ((Float) cached[0]).floatValue();
        }
        SvgLength length = SvgLength.parseOrDefault(text, SvgLength.ofNumber(0.0f));
        try {
            float value = length.getValue();
            // In unit mode 1, fractions up to 1 are read as percentages.
            if (MathHelper.abs(value) <= 1.0f && this.unitMode == 1) {
                value *= 100.0f;
                length.setValue(value);
                length.setUnit(2);
            }
            switch (length.getUnit()) {
                case 1:
                case 5:
                    result = toPixels(value);
                    break;
                case 2:
                    result = reference * (value / 100.0f);
                    break;
                case 3:
                    float fontSize = 1.0f;
                    if (svgNode != null && svgNode.attributes.contains("font-size")) {
                        fontSize = getLength(svgNode.attributes.get("font-size"), "font-size", svgNode);
                    }
                    result = value * fontSize;
                    break;
                case 4:
                    result = value / 4.30554f;
                    break;
                case 6:
                    result = value * (getBaseDpi() / 2.54f);
                    break;
                case 7:
                    result = value * (getBaseDpi() / 25.4f);
                    break;
                case 8:
                    result = value * getBaseDpi();
                    break;
                case 9:
                    result = ((value / 72.0f) * getBaseDpi());
                    break;
                case 10:
                    result = (((value * 12.0f) / 72.0f) * getBaseDpi());
                    break;
                default:
                    result = value;
                    break;
            }
        } catch (RuntimeException e) {
            if (!DebugFlags.ignoreErrors) {
                throw e;
            }
            result = 0.0f;
        }
        float converted = result;
        if (length.getUnit() != 2) {
            this.lengthCache.addItem(text, Float.valueOf(converted));
        }
        return converted;
    }

    /**
     * Checks the cache first, then converts. Under unitMode 1, convertLength may switch the length
     * to unit 2, and the unit check on return keeps such results out of the cache.
     */
    public final float getLengthForViewport(String text, String attributeName, SvgNode svgNode, SizeF2 viewportSize) {
        Float[] cached = {Float.valueOf(0.0f)};
        if (this.lengthCache.tryGetValue(text, cached)) {
            return ((Float) cached[0]).floatValue();
        }
        SvgLength length = SvgLength.parseOrDefault(text, SvgLength.ofNumber(0.0f));
        float converted = convertLength(length, attributeName, svgNode, viewportSize.copy());
        if (length.getUnit() != 2) {
            this.lengthCache.addItem(text, Float.valueOf(converted));
        }
        return converted;
    }

    /**
     * The unitMode rewrite changes the SvgLength that was passed in, so callers see unit 2
     * afterwards. Runtime failures return 0 when DebugFlags.ignoreErrors is set and are rethrown
     * otherwise.
     */
    public final float convertLength(SvgLength svgLength, String attributeName, SvgNode svgNode, SizeF2 viewportSize) {
        float result;
        try {
            float value = svgLength.getValue();
            if (MathHelper.abs(value) <= 1.0f && this.unitMode == 1) {
                value *= 100.0f;
                svgLength.setValue(value);
                svgLength.setUnit(2);
            }
            switch (svgLength.getUnit()) {
                case 1:
                case 5:
                    result = toPixels(value);
                    break;
                case 2:
                    // Percentages resolve against the given size, or the stored viewport when it is empty.
                    SizeF2 size = viewportSize;
                    if (size.isEmpty()) {
                        size = new SizeF2(this.viewportWidth, this.viewportHeight);
                    }
                    SizeF2 effectiveSize = size.copy();
                    if (this.widthRelativeAttributes.containsItem(attributeName)) {
                        value = (value * effectiveSize.getWidth()) / 100.0f;
                    }
                    if (this.heightRelativeAttributes.containsItem(attributeName)) {
                        value = (value * effectiveSize.getHeight()) / 100.0f;
                    }
                    if (this.diagonalRelativeAttributes.containsItem(attributeName)) {
                        // The diagonal reference is sqrt(w*w + h*h) / sqrt(2). For 300x400 it is
                        // 500/1.414, about 353.6, so 10% gives about 35.4.
                        value = (value * (float) (MathHelper.sqrt((effectiveSize.getWidth() * effectiveSize.getWidth()) + (effectiveSize.getHeight() * effectiveSize.getHeight())) / MathHelper.sqrt(2.0d))) / 100.0f;
                    }
                    result = value;
                    break;
                case 3:
                    float fontSize = 1.0f;
                    // Skipping the lookup when converting font-size itself keeps an em-style
                    // font-size from resolving through its own value; the unit then multiplies by
                    // 1.
                    if (!"font-size".equals(attributeName) && svgNode != null && svgNode.attributes.contains("font-size")) {
                        fontSize = getLength(svgNode.attributes.get("font-size"), "font-size", svgNode);
                    }
                    result = value * fontSize;
                    break;
                case 4:
                    result = value / 4.30554f;
                    break;
                case 6:
                    result = value * (getBaseDpi() / 2.54f);
                    break;
                case 7:
                    result = value * (getBaseDpi() / 25.4f);
                    break;
                // At 96 DPI, case 8 maps 1 to 96, case 9 maps 72 to 96, case 10 maps 1 to 16, and
                // case 7 maps 25.4 to 96.
                case 8:
                    result = value * getBaseDpi();
                    break;
                case 9:
                    result = ((value / 72.0f) * getBaseDpi());
                    break;
                case 10:
                    result = (((value * 12.0f) / 72.0f) * getBaseDpi());
                    break;
                default:
                    result = value;
                    break;
            }
            return result;
        } catch (RuntimeException e) {
            if (DebugFlags.ignoreErrors) {
                return 0.0f;
            }
            throw e;
        }
    }

    /**
     * Takes percent of the rectangle's width or height: width 200 and percent 25 give 50.
     */
    public final float getPercentOf(RectangleF2 rectangle, float percent, boolean useWidth) {
        return ((useWidth ? rectangle.getWidth() : rectangle.getHeight()) / 100.0f) * percent;
    }
}
