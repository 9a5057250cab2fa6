/*
 * Models an SVG marker element as typed accessors over its attribute map. Each getter parses the
 * stored string on every call, and each setter writes a string back. refX, refY and
 * preserveAspectRatio have getters but no setters.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg;

import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svgvalues.PreserveAspectRatio;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.svgvalues.ViewBox;

public class Marker extends SvgStyle {
    public Marker() {
        tagName = "marker";
    }

    /**
     * A missing or unusable refX is replaced by the number 0, and refY below does the same.
     */
    public final SvgLength getRefX() {
        return SvgLength.parseOrDefault(attributes.getAttribute("refX"), SvgLength.ofNumber(0.0f));
    }

    public final SvgLength getRefY() {
        return SvgLength.parseOrDefault(attributes.getAttribute("refY"), SvgLength.ofNumber(0.0f));
    }

    /**
     * Marker width and height fall back to the number 3.
     */
    public final SvgLength getMarkerWidth() {
        return SvgLength.parseOrDefault(attributes.getAttribute("markerWidth"), SvgLength.ofNumber(3.0f));
    }

    public final void setMarkerWidth(SvgLength value) {
        attributes.setAttribute("markerWidth", value.toString());
    }

    public final SvgLength getMarkerHeight() {
        return SvgLength.parseOrDefault(attributes.getAttribute("markerHeight"), SvgLength.ofNumber(3.0f));
    }

    public final void setMarkerHeight(SvgLength value) {
        attributes.setAttribute("markerHeight", value.toString());
    }

    /**
     * The orient value is returned raw and not parsed, with "0" as the default.
     */
    public final String getOrient() {
        return attributes.getAttribute("orient", "0");
    }

    public final void setOrient(String value) {
        attributes.setAttribute("orient", value);
    }

    public final String getMarkerUnits() {
        return attributes.getAttribute("markerUnits", "strokeWidth");
    }

    public final void setMarkerUnits(String value) {
        attributes.setAttribute("markerUnits", value);
    }

    /**
     * Also true when markerUnits is absent, because the getter's default is "strokeWidth".
     */
    public final boolean isStrokeWidthUnits() {
        return "strokeWidth".equals(getMarkerUnits());
    }

    /**
     * No default is supplied here; the raw attribute goes straight to parse, and the same holds
     * for preserveAspectRatio.
     */
    public final ViewBox getViewBox() {
        return ViewBox.parse(attributes.getAttribute("viewBox"));
    }

    public final void setViewBox(ViewBox value) {
        attributes.setAttribute("viewBox", value.toString());
    }

    public final PreserveAspectRatio getPreserveAspectRatio() {
        return PreserveAspectRatio.parse(attributes.getAttribute("preserveAspectRatio"));
    }
}
