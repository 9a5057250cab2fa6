/*
 * Builds the SVG node class that matches an element name by looking up the name's position in a
 * fixed name list. The caller receives the element name that was actually used through a
 * one-element array: the input name for known elements, or a generic name otherwise.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.util.text.lookup.AttributeNameSet;

class SvgElementFactory {

    /**
     * Each name's position must match its case number in createElement, so inserting or reordering
     * names changes which class is built.
     */
    private static final AttributeNameSet ELEMENT_NAMES = new AttributeNameSet("circle",
            "ellipse", "rect", "line", "polyline", "polygon", "path", "text", "tspan", "tref", "textPath", "altGlyph",
            "rawText", "use");

    // Creates the element for the given name; unknown names get a generic element named "default-element".
    public static SvgNode createElement(String svgElementName, String[] svgChildName) {
        // A null name is rejected before anything is written to the output array.
        if (svgElementName == null)
            throw new IllegalArgumentException("svgElementName");

        // The caller must pass an array with at least one slot; a known name is echoed back
        // unchanged.
        svgChildName[0] = svgElementName;

        switch (ELEMENT_NAMES.indexOf(svgElementName)) {
            case 0:
                return new CircleElement();
            case 1:
                return new EllipseElement();
            case 2:
                return new RectElement();
            case 3:
                return new LineElement();
            case 4:
                return new PolylineElement();
            case 5:
                return new PolygonElement();
            case 6:
                return new PathElement();
            case 7:
                return new TextElement();
            case 8:
                return new TspanElement();
            case 9:
                return new TrefElement();
            case 10:
                return new TextPathElement();
            case 11:
                return new AltGlyphElement();
            case 12:
                return new RawTextElement();
            case 13:
                return new UseElement();
            // Any index outside 0..13 falls through to here and overwrites the echoed name.
            default:
                svgChildName[0] = "default-element";
                return new SvgElement();
        }
    }
}
