/*
 * Models an SVG gradient stop whose offset, stop-color and stop-opacity are kept as strings in the
 * attribute map and parsed again on each getter call. The numeric getters clamp their results to
 * the range 0 to 1. A value of "inherit" is resolved by walking up the parent chain to the first
 * ancestor that has a non-empty value other than "inherit". The setters only write formatted
 * strings back into the attribute map.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.svgvalues.SvgColor;

public class GradientStop extends SvgStyle {

    public GradientStop() {
        tagName = "stop";
    }

    public final float getOffset() {
        float value;
        // A trailing percent sign, checked after trimming, marks a percentage: "50%" has the sign
        // stripped, parses to 50 and is divided down to 0.5; a plain "0.5" is parsed as is.
        if (StringHelper.endsWith(StringHelper.trim(attributes.getAttribute("offset")), "%")) {
            value = FloatParser.parseFloat(StringHelper.trimEnd(attributes.getAttribute("offset"), new char[]{'%'})) / 100.0f;
        } else {
            value = FloatParser.parseFloat(attributes.getAttribute("offset"));
        }
        // Clamps the offset, so 1.2 becomes 1.0 and -0.3 becomes 0.0.
        return MathHelper.min(1.0f, MathHelper.max(0.0f, value));
    }

    public final void setOffset(float value) {
        attributes.setAttribute("offset", FloatParser.formatFloat(value));
    }

    public final SvgColor getStopColor() {
        // For "inherit", the nearest ancestor with a concrete stop-color wins; if no ancestor has
        // one, the code falls through to the checks below.
        if ("inherit".equals(attributes.getAttribute("stop-color"))) {
            SvgNode node = getParent();
            while (node != null) {
                if (!StringHelper.isNullOrEmpty(node.attributes.getAttribute("stop-color")) && !"inherit".equals(node.attributes.getAttribute("stop-color"))) {
                    return SvgColor.parse(node.attributes.getAttribute("stop-color"));
                }
                node = node.getParent();
            }
        }
        if ("currentColor".equals(attributes.getAttribute("stop-color"))) {
            // "currentColor" reads the color attribute of the immediate parent only, not of
            // further ancestors.
            return SvgColor.parse(getParent().attributes.getAttribute("color"));
        } else {
            // When the stop-color attribute is absent, "black" is passed as the default to
            // getAttribute.
            return SvgColor.parse(attributes.getAttribute("stop-color", "black"));
        }
    }

    public final void setStopColor(SvgColor value) {
        attributes.setAttribute("stop-color", value.toString());
    }


    public final float getStopOpacity() {
        float result = 1;
        // A stop without a stop-opacity attribute is fully opaque.
        if (!hasStopOpacity()) {
            return result;
        }
        // If no ancestor holds a concrete value, result keeps its starting value of 1.
        if ("inherit".equals(attributes.getAttribute("stop-opacity"))) {
            SvgNode node = getParent();
            while (node != null) {
                if (!StringHelper.isNullOrEmpty(node.attributes.getAttribute("stop-opacity")) && !"inherit".equals(node.attributes.getAttribute("stop-opacity"))) {
                    result = FloatParser.parseFloat(node.attributes.getAttribute("stop-opacity"));
                    break;
                }
                node = node.getParent();
            }
        } else {
            result = FloatParser.parseFloat(attributes.getAttribute("stop-opacity"));
        }
        return MathHelper.min(1.0f, MathHelper.max(0.0f, result));
    }

    public final void setStopOpacity(float value) {
        attributes.setAttribute("stop-opacity", FloatParser.formatFloat(value));
    }


    /**
     * Tests only whether the attribute exists, not whether it parses.
     */
    public final boolean hasStopOpacity() {
        return attributes.getAttribute("stop-opacity") != null;
    }
}
