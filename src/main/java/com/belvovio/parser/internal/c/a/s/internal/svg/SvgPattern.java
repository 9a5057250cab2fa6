package com.belvovio.parser.internal.c.a.s.internal.svg;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg2.TransformParser;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.ported.dotnet.core.internal.svgenums.GradientUnits;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.svgvalues.ViewBox;

/**
 * SVG pattern element
 */
public class SvgPattern extends SvgStyle {
    /**
     * Null means attributes are never inherited. The value is set by resolveHref or
     * setParentPattern.
     */
    private SvgPattern parentPattern = null;

    public SvgPattern() {
        tagName = "pattern";
    }

    /**
     * Gets the pattern units.
     *
     *
     * @return the pattern units.
     */
    public final int getPatternUnits() {
        // An attribute missing here is taken from the nearest pattern up the href chain that has
        // it. The default applies only when no pattern in the chain sets it.
        if (!attributes.containsKey("patternUnits") && getParentPattern() != null) {
            return getParentPattern().getPatternUnits();
        }
        // The default for patternUnits is objectBoundingBox, while patternContentUnits defaults to
        // userSpaceOnUse.
        return GradientUnits.parse(attributes.getOrDefault("patternUnits", "objectBoundingBox"));
    }

    /**
     * Sets the pattern units.
     *
     * @param value the pattern units.
     */
    public final void setPatternUnits(int value) {
        attributes.put("patternUnits", GradientUnits.format(value));
    }

    /**
     * Gets the pattern content units.
     *
     *
     * @return the pattern content units.
     */
    public final int getPatternContentUnits() {
        if (!attributes.containsKey("patternContentUnits") && getParentPattern() != null) {
            return getParentPattern().getPatternContentUnits();
        }
        return GradientUnits.parse(attributes.getOrDefault("patternContentUnits", "userSpaceOnUse"));
    }

    /**
     * Gets the x.
     *
     *
     * @return the x.
     */
    public final SvgLength getX() {
        if (!attributes.containsKey("x") && getParentPattern() != null) {
            return getParentPattern().getX();
        }
        // A missing x resolves to the number 0 rather than null. The y, width and height getters
        // follow the same rule.
        return SvgLength.parse(attributes.get("x"), SvgLength.ofNumber(0.0f));
    }

    /**
     * Sets the x.
     *
     * @param value the x.
     */
    public final void setX(SvgLength value) {
        attributes.put("x", value.toString());
    }

    /**
     * Gets the y.
     *
     *
     * @return the y.
     */
    public final SvgLength getY() {
        if (!attributes.containsKey("y") && getParentPattern() != null) {
            return getParentPattern().getY();
        }
        return SvgLength.parse(attributes.get("y"), SvgLength.ofNumber(0.0f));
    }

    /**
     * Sets the y.
     *
     * @param value the y.
     */
    public final void setY(SvgLength value) {
        attributes.put("y", value.toString());
    }

    /**
     * Gets the width.
     *
     *
     * @return the width.
     */
    public final SvgLength getWidth() {
        if (!attributes.containsKey("width") && getParentPattern() != null) {
            return getParentPattern().getWidth();
        }
        return SvgLength.parse(attributes.get("width"), SvgLength.ofNumber(0.0f));
    }

    /**
     * Sets the width.
     *
     * @param value the width.
     */
    public final void setWidth(SvgLength value) {
        attributes.put("width", value.toString());
    }

    /**
     * Gets the height.
     *
     *
     * @return the height.
     */
    public final SvgLength getHeight() {
        if (!attributes.containsKey("height") && getParentPattern() != null) {
            return getParentPattern().getHeight();
        }
        return SvgLength.parse(attributes.get("height"), SvgLength.ofNumber(0.0f));
    }

    /**
     * Sets the height.
     *
     * @param value the height.
     */
    public final void setHeight(SvgLength value) {
        attributes.put("height", value.toString());
    }

    /**
     * Gets the view box.
     *
     *
     * @return the view box.
     */
    public final ViewBox getViewBox() {
        if (!attributes.containsKey("viewBox") && getParentPattern() != null) {
            return getParentPattern().getViewBox();
        }
        return ViewBox.parse(attributes.get("viewBox"));
    }

    /**
     * Gets the pattern transform.
     *
     *
     * @return the pattern transform.
     */
    public final String getPatternTransform() {
        if (!attributes.containsKey("patternTransform") && getParentPattern() != null) {
            return getParentPattern().getPatternTransform();
        }
        // This returns null when no pattern in the chain sets a transform, and createShader relies
        // on that null check.
        return attributes.get("patternTransform");
    }

    /**
     * Sets the pattern transform.
     *
     * @param value the pattern transform.
     */
    public final void setPatternTransform(String value) {
            attributes.put("patternTransform", value);
    }

    /**
     * Gets the parent pattern.
     *
     * @return the parent pattern.
     */
    public final SvgPattern getParentPattern() {
        return parentPattern;
    }

    /**
     * Sets the parent pattern.
     *
     * @param value the parent pattern.
     */
    public final void setParentPattern(SvgPattern value) {
        this.parentPattern = value;
    }

    /**
     * Resolves the pattern referenced by xlink:href as the parent pattern.
     */
    public final void resolveHref(StyleRegistry styles)
    {
        if (attributes.containsKey("xlink:href"))
        {
            SvgPattern parent = ObjectCasts.castTo(styles.getById(SvgHelper.extractUrlId(attributes.get("xlink:href"))), SvgPattern.class);
            // This walks the referenced pattern's chain. If it leads back to this pattern, the
            // link is dropped, so a self-reference or an href loop leaves no parent and the
            // inherited getters cannot recurse forever.
            for (SvgPattern p = parent; p != null; p = p.getParentPattern()) {
                if (p == this) {
                    parent = null;
                    break;
                }
            }
            // The link is set before the parent is resolved, so the parent's own cycle check
            // already sees it. For A to B to A, B ends up with no parent.
            setParentPattern(parent);
            if (getParentPattern() != null) {
                getParentPattern().resolveHref(styles);
            }
        }
    }

    /**
     * Builds the matrix of the pattern transform.
     */
    public final Matrix2 createShader(UnitConverter converter, SizeF2 size)
    {
        Matrix2 transform = new Matrix2();
        // With no transform anywhere in the chain, the freshly constructed matrix is returned
        // without any multiplication.
        if (getPatternTransform() != null)
        {
            transform.multiply(new TransformParser(converter).parse(getPatternTransform(), size.copy()));
        }
        return transform;
    }
}
