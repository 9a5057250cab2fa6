/*
 * Represents an SVG path element whose geometry comes from the "d" attribute, which is held in a
 * PathDataAttribute whose value is an SVGAnimatedPathSegList carrying a base and an animated
 * segment list. The two list accessors read those lists, and equivalentPath returns the animated
 * one, so any caller asking this element for its equivalent path gets the animated value rather
 * than the base value. The DOM-named factory methods each build one detached path segment object
 * from raw numbers; none of them reads or changes this element's path data. The constructor marks
 * the node as both geometry and renderable.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom.svg;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedPathSegList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.ISVGAnimatedPathData;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.PathDataAttribute;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathElement")
public class SVGPathElement extends SVGGeometryElement implements ISVGAnimatedPathData {
    /**
     * Single source of the path data: both list accessors and equivalentPath go through this
     * attribute, which is bound to this element under the name "d".
     */
    private final PathDataAttribute pathData = new PathDataAttribute(this, "d", 1);

    /**
     * Passes the name and owning document to the geometry base class before setting flags, so the
     * inherited flags field exists when it is written.
     */
    public SVGPathElement(Attr2 name, HtmlDocument doc) {
        super(name, doc);
        // Both flags are set on every path element, whatever its path data holds, including when
        // "d" is absent or empty.
        flags.setFlag(Node.NodeFlags.GEOMETRY, true);
        flags.setFlag(Node.NodeFlags.RENDERABLE, true);
    }
    /**
     * Casts the attribute value to SVGAnimatedPathSegList and returns its base list; the casts
     * throw ClassCastException if the attribute ever holds a value of another type.
     */
    @Override
    public SVGPathSegList getPathSegList() {
        return (SVGPathSegList) ((SVGAnimatedPathSegList) this.pathData.getValue()).getBaseVal();
    }
    /**
     * Same lookup as getPathSegList but returns the animated list, which is what equivalentPath
     * exposes.
     */
    @Override
    public SVGPathSegList getAnimatedPathSegList() {
        return (SVGPathSegList) ((SVGAnimatedPathSegList) this.pathData.getValue()).getAnimVal();
    }
    @DOMNameAttribute(name = "getPathSegAtLength")
    public long getPathSegAtLength(float distance) {
        throw new NotSupportedException2();
    }
    /**
     * Returns a new close-path segment; it takes no coordinates and is not added to this element's
     * path data.
     */
    @DOMNameAttribute(name = "createSVGPathSegClosePath")
    public SVGPathSegClosePath createSVGPathSegClosePath() {
        return new SVGPathSegClosePath();
    }
    /**
     * Every create method passes its arguments straight to the segment constructor in the same
     * order; an Abs and Rel pair takes identical arguments and differs only in the segment type
     * returned.
     */
    @DOMNameAttribute(name = "createSVGPathSegMovetoAbs")
    public SVGPathSegMovetoAbs createSVGPathSegMovetoAbs(float x, float y) {
        return new SVGPathSegMovetoAbs(x, y);
    }
    @DOMNameAttribute(name = "createSVGPathSegMovetoRel")
    public SVGPathSegMovetoRel createSVGPathSegMovetoRel(float x, float y) {
        return new SVGPathSegMovetoRel(x, y);
    }
    @DOMNameAttribute(name = "createSVGPathSegLinetoAbs")
    public SVGPathSegLinetoAbs createSVGPathSegLinetoAbs(float x, float y) {
        return new SVGPathSegLinetoAbs(x, y);
    }
    @DOMNameAttribute(name = "createSVGPathSegLinetoRel")
    public SVGPathSegLinetoRel createSVGPathSegLinetoRel(float x, float y) {
        return new SVGPathSegLinetoRel(x, y);
    }
    /**
     * Argument order is end point (x, y) first, then the two control points (x1, y1) and (x2, y2),
     * passed through unchanged.
     */
    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicAbs")
    public SVGPathSegCurvetoCubicAbs createSVGPathSegCurvetoCubicAbs(float x, float y, float x1, float y1, float x2, float y2) {
        return new SVGPathSegCurvetoCubicAbs(x, y, x1, y1, x2, y2);
    }
    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicRel")
    public SVGPathSegCurvetoCubicRel createSVGPathSegCurvetoCubicRel(float x, float y, float x1, float y1, float x2, float y2) {
        return new SVGPathSegCurvetoCubicRel(x, y, x1, y1, x2, y2);
    }
    /**
     * Takes the end point (x, y) followed by the single control point (x1, y1).
     */
    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticAbs")
    public SVGPathSegCurvetoQuadraticAbs createSVGPathSegCurvetoQuadraticAbs(float x, float y, float x1, float y1) {
        return new SVGPathSegCurvetoQuadraticAbs(x, y, x1, y1);
    }
    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticRel")
    public SVGPathSegCurvetoQuadraticRel createSVGPathSegCurvetoQuadraticRel(float x, float y, float x1, float y1) {
        return new SVGPathSegCurvetoQuadraticRel(x, y, x1, y1);
    }
    /**
     * Takes the end point, the two radii r1 and r2, the rotation angle, then the large-arc and
     * sweep flags, all forwarded unchanged.
     */
    @DOMNameAttribute(name = "createSVGPathSegArcAbs")
    public SVGPathSegArcAbs createSVGPathSegArcAbs(float x, float y, float r1, float r2, float angle, boolean largeArcFlag, boolean sweepFlag) {
        return new SVGPathSegArcAbs(x, y, r1, r2, angle, largeArcFlag, sweepFlag);
    }
    @DOMNameAttribute(name = "createSVGPathSegArcRel")
    public SVGPathSegArcRel createSVGPathSegArcRel(float x, float y, float r1, float r2, float angle, boolean largeArcFlag, boolean sweepFlag) {
        return new SVGPathSegArcRel(x, y, r1, r2, angle, largeArcFlag, sweepFlag);
    }
    /**
     * Horizontal segments carry only an x value and vertical ones only a y value, so each of these
     * four factories takes a single float.
     */
    @DOMNameAttribute(name = "createSVGPathSegLinetoHorizontalAbs")
    public SVGPathSegLinetoHorizontalAbs createSVGPathSegLinetoHorizontalAbs(float x) {
        return new SVGPathSegLinetoHorizontalAbs(x);
    }
    @DOMNameAttribute(name = "createSVGPathSegLinetoHorizontalRel")
    public SVGPathSegLinetoHorizontalRel createSVGPathSegLinetoHorizontalRel(float x) {
        return new SVGPathSegLinetoHorizontalRel(x);
    }
    @DOMNameAttribute(name = "createSVGPathSegLinetoVerticalAbs")
    public SVGPathSegLinetoVerticalAbs createSVGPathSegLinetoVerticalAbs(float y) {
        return new SVGPathSegLinetoVerticalAbs(y);
    }
    @DOMNameAttribute(name = "createSVGPathSegLinetoVerticalRel")
    public SVGPathSegLinetoVerticalRel createSVGPathSegLinetoVerticalRel(float y) {
        return new SVGPathSegLinetoVerticalRel(y);
    }
    /**
     * Smooth cubic segments take the end point and one control point given as x2, y2; no x1, y1 is
     * passed.
     */
    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicSmoothAbs")
    public SVGPathSegCurvetoCubicSmoothAbs createSVGPathSegCurvetoCubicSmoothAbs(float x, float y, float x2, float y2) {
        return new SVGPathSegCurvetoCubicSmoothAbs(x, y, x2, y2);
    }
    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicSmoothRel")
    public SVGPathSegCurvetoCubicSmoothRel createSVGPathSegCurvetoCubicSmoothRel(float x, float y, float x2, float y2) {
        return new SVGPathSegCurvetoCubicSmoothRel(x, y, x2, y2);
    }
    /**
     * Smooth quadratic segments take only the end point, with no control point arguments.
     */
    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticSmoothAbs")
    public SVGPathSegCurvetoQuadraticSmoothAbs createSVGPathSegCurvetoQuadraticSmoothAbs(float x, float y) {
        return new SVGPathSegCurvetoQuadraticSmoothAbs(x, y);
    }
    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticSmoothRel")
    public SVGPathSegCurvetoQuadraticSmoothRel createSVGPathSegCurvetoQuadraticSmoothRel(float x, float y) {
        return new SVGPathSegCurvetoQuadraticSmoothRel(x, y);
    }
    /**
     * Returns the animated segment list itself, so the equivalent path always equals the "d" data
     * as currently animated.
     */
    @Override
    public SVGPathSegList equivalentPath() {
        return this.getAnimatedPathSegList();
    }
}
