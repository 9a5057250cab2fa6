/*
 * Supplies font-level metrics for a FontProgram. It computes the bounding box, transform matrix
 * and units per em lazily from the owner's glyph data and caches each one. A MetricFont owner gets
 * defaults instead: an empty box, a default matrix and 1000 units per em. Names, vertical metrics,
 * weight and slant are set from outside, and only the font name can be read back.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import static com.belvovio.parser.internal.core.api.system.internal.util.TypeUtils.castTo;
import static com.belvovio.parser.internal.core.api.system.internal.util.TypeUtils.isInstanceOf;
import static com.belvovio.parser.internal.core.api.system.internal.util.TypeUtils.roundToLong;

public class LayoutMetrics extends GlyphMetrics2 {

    private FontProgram owner3;
    private long cachedUnitsPerEm;
    private BoundingBox boundingBox;
    private AffineMatrix2 attributes;
    private Object boundsLock = new Object();
    private Object attributesLock = new Object();
    private String fontName;
    private String styleName;
    private String familyName;
    private double ascent;
    private double descent;
    private double lineGap;
    private double xHeight;
    private double capHeight;

    public LayoutMetrics(FontProgram owner) {
        super();
        this.owner3 = owner;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    public final void setFamilyName(String value) {
        familyName = value;
    }

    public final void setAscent(double value) {
        ascent = value;
    }

    public final void setDescent(double value) {
        descent = value;
    }

    public final void setLineGap(double value) {
        lineGap = value;
    }

    public final void setXHeight(double value) {
        xHeight = value;
    }

    public final void setCapHeight(double value) {
        capHeight = value;
    }

    /**
     * Starts at -Double.MAX_VALUE, the same marker value that cachedWidth uses for "not computed".
     */
    public double upperBound = -Double.MAX_VALUE;

    @Override
    public double getScale() {
        // The first call stores the box's top and later calls reuse it. A top equal to the marker
        // value would be recomputed on every call.
        if (cachedWidth == -Double.MAX_VALUE) {
            cachedWidth = getUnit().getTop();
        }

        return cachedWidth;
    }

    public double cachedWidth = -Double.MAX_VALUE;

    private double weight;

    public final void setWeight(double value) {
        weight = value;
    }

    private double slant;

    public final void setSlant(double value) {
        slant = value;
    }

    @Override
    public BoundingBox getUnit() {
        // The box is built once under boundsLock from the four font-bounds values, in the order
        // BoundingBox receives them.
        if (boundingBox == null) {
            synchronized (boundsLock) {
                if (boundingBox == null) {
                    if (!isInstanceOf(owner3, MetricFont.class)) {
                        boundingBox = new BoundingBox(owner3.getGlyphs().getFontBounds().getValues()[0],
                                owner3.getGlyphs().getFontBounds().getValues()[1],
                                owner3.getGlyphs().getFontBounds().getValues()[2],
                                owner3.getGlyphs().getFontBounds().getValues()[3]
                        );
                    } else {
                        boundingBox = new BoundingBox();
                    }
                }
            }
        }

        return boundingBox;
    }

    @Override
    public void setUnit(BoundingBox boundingBox) {
        // The box is replaced without taking the lock. getScale keeps any top it has already
        // cached.
        this.boundingBox = boundingBox;
    }

    @Override
    public AffineMatrix2 getPath() {
        if (attributes == null) {
            synchronized (attributesLock) {
                if (attributes == null) {
                    // Uses the same lazy pattern as the box but with its own lock. For a
                    // non-MetricFont owner, the transform values become the matrix.
                    if (!isInstanceOf(owner3, MetricFont.class)) {
                        attributes = new AffineMatrix2(owner3.getGlyphs().getTransform().getValues());
                    } else {
                        attributes = new AffineMatrix2();
                    }
                }
            }
        }

        return attributes;
    }

    @Override
    public long getLength() {
        // Zero means not yet computed. This shares boundsLock with the box.
        if (cachedUnitsPerEm == 0) {
            synchronized (boundsLock) {
                if (cachedUnitsPerEm == 0) {
                    if (!isInstanceOf(owner3, MetricFont.class)) {
                        // Units per em is the inverse of the first transform value, passed through
                        // roundToLong with 14. For example, a value of 0.001 gives 1000.
                        cachedUnitsPerEm = roundToLong(1.0 / owner3.getGlyphs().getTransform().getValues()[0], 14);
                    } else {
                        cachedUnitsPerEm = 1000l;
                    }
                }
            }
        }

        return cachedUnitsPerEm;
    }

    @Override
    public int getGlyphId(FontValue2 glyphId) {
        // A glyph name is identified by the hash code of its name string, so equal names give
        // equal IDs; any other code uses its own hashCode.
        GlyphName gnName = castTo(glyphId, GlyphName.class);

        if (gnName != null) {
            return gnName.getName().hashCode();
        }

        return glyphId.hashCode();
    }

    @Override
    public double measureSingle(FontValue2 code) {
        double v = super.measureSingle(code);
        // When the base measure is exactly 0 and the owner is not a MetricFont, the glyph's
        // minimum Y is used instead. A missing glyph leaves the result at 0.
        if (v == 0 && !isInstanceOf(owner3, MetricFont.class)) {
            GlyphData gi = owner3.getGlyph(code);
            if (gi != null) {
                v = gi.getMinY();
            }
        }
        return v;
    }
}
