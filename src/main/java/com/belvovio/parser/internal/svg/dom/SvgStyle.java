/*
 * Wraps the element's attribute map with typed accessors for SVG presentation properties. Each
 * getter reads one raw attribute with a fallback string, then trims, parses, clamps or maps it to
 * an int code. Each setter formats its value back to a string and stores it, so values are clamped
 * only when read. Stroke and fill opacity both multiply in the overall opacity, and the
 * stroke-width fallback depends on the stroke value.
 */
package com.belvovio.parser.internal.svg.dom;

import com.belvovio.parser.internal.vendor.imaging.svg.exceptions.NotImplementedException;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.svgvalues.LineCap;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.svgvalues.ValueList;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.enums.PointerEvents;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.enums.ShapeRendering;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.enums.TextRendering;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.vendor.imaging.svg.ms.System.MathHelper;
import com.belvovio.parser.internal.vendor.imaging.svg.ms.System.StringHelper;

public class SvgStyle extends SvgNode {

    public SvgStyle()
    {

    }

    public SvgStyle(String tagName)
    {
        this.tagName = tagName;
    }

    public SvgStyle(String tagName, SvgAttributes2 attributes, SvgNode parentNode)
    {
        super(tagName, attributes, parentNode);
    }

    /**
     * Returns the xml:base attribute, or an empty string when it is absent.
     */
    public final String initDefaults() {
        return this.attributes.getAttributeOrDefault("xml:base", "");
    }

    /**
     * An absent overflow counts as hidden, so isOverflowClipped returns true for elements that
     * lack the attribute.
     */
    public String getOverflow() {
        return this.attributes.getAttributeOrDefault("overflow", "hidden");
    }

    public void setXmlBase(String value) {
        throw new NotImplementedException();
    }

    public final boolean isOverflowClipped() {
        String overflow = getOverflow();
        return StringHelper.equalsWithMode("hidden", overflow, (short) 3) ||
                StringHelper.equalsWithMode("scroll", overflow, (short) 3);
    }

    /**
     * Parses opacity with 1 as both the absent default and the parse fallback, then clamps it to
     * 0..1, so 1.5 gives 1 and -0.2 gives 0.
     */
    public final float getOpacity() {
        return MathHelper.min(1.0f, MathHelper.max(0.0f, FloatParser.parseFloatOr(this.attributes.getAttributeOrDefault("opacity", "1"), 1.0f)));
    }

    public final String getStyle() {
        return this.attributes.getAttribute("style");
    }

    public final String getClassName() {
        return this.attributes.getAttribute("class");
    }

    public final void setClassName(String value) {
        this.attributes.setAttribute("class", value);
    }

    public final String getStroke() {
        return StringHelper.trim(this.attributes.getAttributeOrDefault("stroke", "none"));
    }

    public final void setStroke(String value) {
        this.attributes.setAttribute("stroke", value);
    }

    /**
     * The fallback width is 1 when SvgHelper.hasContent accepts the trimmed stroke and 0
     * otherwise. The same choice feeds both the absent-attribute default and the parse fallback,
     * so an unparsable width also follows the stroke.
     */
    public final SvgLength getStrokeWidth() {
        return SvgLength.parseOrDefault(this.attributes.getAttributeOrDefault("stroke-width",
                SvgHelper.hasContent(getStroke()) ? "1" : "0"),
                SvgLength.ofNumber(SvgHelper.hasContent(getStroke()) ? 1.0f : 0.0f));
    }

    public final void setStrokeWidth(SvgLength value) {
        // A null value throws NullPointerException before anything is stored.
        this.attributes.setAttribute("stroke-width", value.toString());
    }

    /**
     * Clamps stroke-opacity to 0..1 and scales it by getOpacity. Opacity 0.5 with stroke-opacity
     * 0.8 gives 0.4, and stroke-opacity 2 is clamped to 1, giving 0.5.
     */
    public final float getStrokeOpacity() {
        float strokeOpacity = (FloatParser.parseFloatOr(this.attributes.getAttributeOrDefault("stroke-opacity", "1"), 1));
        return getOpacity() * MathHelper.min(1.0f, MathHelper.max(0.0f, strokeOpacity));
    }

    public final void setStrokeOpacity(float value) {
        // Stores the value unclamped; the range limit applies only when getStrokeOpacity reads it
        // back.
        this.attributes.setAttribute("stroke-opacity", FloatParser.formatFloat(value));
    }

    public final int getStrokeLinecap() {
        // Maps the keyword to LineCap's int code, reading butt when the attribute is absent;
        // setStrokeLinecap does the reverse through LineCap.toName.
        return LineCap.parse(this.attributes.getAttributeOrDefault("stroke-linecap", "butt"));
    }

    public final void setStrokeLinecap(int value) {
        this.attributes.setAttribute("stroke-linecap", LineCap.toName(value));
    }

    public final ValueList getStrokeDasharray() {
        // An absent attribute is parsed from the string none, so callers get whatever
        // ValueList.parse returns for that keyword.
        return ValueList.parse(this.attributes.getAttributeOrDefault("stroke-dasharray", "none"));
    }

    public final void setStrokeDasharray(ValueList value) {
        this.attributes.setAttribute("stroke-dasharray", value.toString());
    }

    public final SvgLength getStrokeDashoffset() {
        return SvgLength.parseOrDefault(this.attributes.getAttributeOrDefault("stroke-dashoffset", "0"),
                SvgLength.ofNumber(0f));

    }

    public final String getFill() {
        return StringHelper.trim(this.attributes.getAttributeOrDefault("fill", "black"));
    }

    public final void setFill(String value) {
        this.attributes.setAttribute("fill", value);
    }

    /**
     * Because fill defaults to black, an element with no fill attribute reports true; only a value
     * matching none under StringHelper mode 3 gives false.
     */
    public final boolean hasFill() {
        return !StringHelper.equalsWithMode("none", getFill(), (short) 3);
    }

    public final float getFillOpacity() {
        // Uses the same clamp-and-scale as getStrokeOpacity, so fill is also faded by the
        // element's overall opacity.
        float fillOpacity = FloatParser.parseFloatOr(this.attributes.getAttributeOrDefault("fill-opacity", "1"), 1);
        return getOpacity() * MathHelper.min(1.0f, MathHelper.max(0.0f, fillOpacity));
    }

    public final void setFillOpacity(float value) {
        this.attributes.setAttribute("fill-opacity", FloatParser.formatFloat(value));
    }

    public final String getMarkerStart() {
        // Looks the name up through the list form with a single entry, falls back to none, and
        // trims whitespace, as getMarkerMid and getMarkerEnd also do.
        return StringHelper.trim(this.attributes.getFirstAttributeOrDefault(new String[]{"marker-start"}, "none"));
    }

    public final void setMarkerStart(String value) {
        this.attributes.setAttribute("marker-start", value);
    }

    public final String getMarkerMid() {
        return StringHelper.trim(this.attributes.getFirstAttributeOrDefault(new String[]{"marker-mid"}, "none"));
    }

    public final String getMarkerEnd() {
        return StringHelper.trim(this.attributes.getFirstAttributeOrDefault(new String[]{"marker-end"}, "none"));
    }

    public final void setMarkerEnd(String value) {
        this.attributes.setAttribute("marker-end", value);
    }

    public final void setPointerEvents(int value) {
        // Converts the enum's int code to its attribute keyword with PointerEvents.toName;
        // setTextRendering and setShapeRendering follow the same pattern.
        this.attributes.setAttribute("pointer-events", PointerEvents.toName(value));
    }

    public final void setTextRendering(int value) {
        this.attributes.setAttribute("text-rendering", TextRendering.toName(value));
    }

    public final void setShapeRendering(int value) {
        this.attributes.setAttribute("shape-rendering", ShapeRendering.toName(value));
    }
}
