/*
 * Turns a tag name into a new DOM node. The name is looked up in a fixed table of SVG tag names,
 * the result of that lookup selects which node class to construct, and the node's tagName is then
 * set to the name passed in. Any lookup result without its own case yields an SvgStyle, so create
 * returns a node rather than null.
 */
package com.belvovio.parser.internal.svg.dom;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.porting.runtime.internal.clipping.SvgClipPath;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontStyle3;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.Glyph;
import com.belvovio.parser.internal.core.porting.runtime.internal.fonts.HKern;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.StyleSheet;
import com.belvovio.parser.internal.core.porting.runtime.internal.fonts.VKern;
import com.belvovio.parser.internal.c.a.s.internal.svg.GradientStop;
import com.belvovio.parser.internal.c.a.s.internal.svg.LinearGradient;
import com.belvovio.parser.internal.c.a.s.internal.svg.Marker;
import com.belvovio.parser.internal.core.porting.runtime.internal.paint.RadialGradient;
import com.belvovio.parser.internal.c.a.s.internal.svg.SvgPattern;
import com.belvovio.parser.internal.core.imaging.svg.internal.elements.SvgPath;
import com.belvovio.parser.internal.svg.shapes.CircleShape;
import com.belvovio.parser.internal.svg.shapes.EllipseShape2;
import com.belvovio.parser.internal.svg.shapes.LineShape;
import com.belvovio.parser.internal.svg.shapes.PolygonShape2;
import com.belvovio.parser.internal.svg.shapes.PolylineShape;
import com.belvovio.parser.internal.svg.shapes.RectShape;
import com.belvovio.parser.internal.core.porting.runtime.internal.structure.SvgDefs;
import com.belvovio.parser.internal.svg3.SvgGroupElement;
import com.belvovio.parser.internal.svg3.SvgImageElement;
import com.belvovio.parser.internal.svg3.SvgRootElement;
import com.belvovio.parser.internal.core.porting.runtime.internal.structure.SvgSymbolElement;
import com.belvovio.parser.internal.svg3.SvgUseElement;
import com.belvovio.parser.internal.c.a.s.internal.text2.LayoutMarker;
import com.belvovio.parser.internal.core.porting.runtime.internal.text.RawTextElement;
import com.belvovio.parser.internal.core.porting.runtime.internal.text.TextSpan;

public class SvgElementFactory {
    /**
     * The case numbers in create follow the order of these names, 0 for "svg" through 27 for
     * "rawText", so the table and the switch have to be changed together.
     */
    private final static NameTable svgTagNames = new NameTable(
            "svg",
            "font",
            "font-face",
            "glyph",
            "missing-glyph",
            "hkern",
            "vkern",
            "text",
            "tspan",
            "line",
            "circle",
            "ellipse",
            "rect",
            "polyline",
            "polygon",
            "path",
            "image",
            "linearGradient",
            "radialGradient",
            "stop",
            "pattern",
            "g",
            "use",
            "symbol",
            "clipPath",
            "defs",
            "marker",
            "rawText");

    /**
     * Example: "rect" is the thirteenth name, so its case is 12, and a RectShape is built with
     * tagName "rect". The cases are not written in table order and case 0 comes last, but that
     * order does not affect which case runs.
     */
    public static SvgNode create(String name) {
        SvgNode result = null;

        switch (svgTagNames.indexOf(name)) {
            // The class built for a case is not always named after its tag: "font" gives a
            // StyleSheet here, and "missing-glyph" gives a FontStyle3.
            case 1:
                result = new StyleSheet();
                break;
            case 2:
                result = new FontFace();
                break;
            case 3:
                result = new Glyph();
                break;
            case 4:
                result = new FontStyle3();
                break;
            case 5:
                result = new HKern();
                break;
            case 6:
                result = new VKern();
                break;
            // "text" builds a LayoutMarker, while "tspan" builds a TextSpan.
            case 7:
                result = new LayoutMarker();
                break;
            case 8:
                result = new TextSpan();
                break;
            case 9:
                result = new LineShape();
                break;
            case 10:
                result = new CircleShape();
                break;
            case 11:
                result = new EllipseShape2();
                break;
            case 12:
                result = new RectShape();
                break;
            case 13:
                result = new PolylineShape();
                break;
            case 14:
                result = new PolygonShape2();
                break;
            case 15:
                result = new SvgPath();
                break;
            case 16:
                result = new SvgImageElement();
                break;
            case 17:
                result = new LinearGradient();
                break;
            case 18:
                result = new RadialGradient();
                break;
            case 19:
                result = new GradientStop();
                break;
            case 20:
                result = new SvgPattern();
                break;
            case 21:
                result = new SvgGroupElement();
                break;
            case 22:
                result = new SvgUseElement();
                break;
            case 23:
                result = new SvgSymbolElement();
                break;
            case 24:
                result = new SvgClipPath();
                break;
            case 25:
                result = new SvgDefs();
                break;
            case 26:
                result = new Marker();
                break;
            case 27:
                result = new RawTextElement();
                break;
            case 0:
                result = new SvgRootElement();
                break;
            // Any lookup result outside 0 to 27 builds an SvgStyle, so unrecognised results still
            // produce a node.
            default:
                result = new SvgStyle();
                break;
        }

        // Set after construction so the node keeps the exact name it was created from, replacing
        // whatever its constructor put there; SvgNode.cloneNode relies on this to rebuild a node
        // of the matching class from tagName.
        result.tagName = name;
        return result;
    }
}
