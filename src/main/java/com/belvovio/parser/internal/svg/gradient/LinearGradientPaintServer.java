/*
 * Builds the brush that paints an SVG linear gradient. createPaint reads x1, y1, x2, y2, the
 * transform list, the units and the spread method through getAttribute, so each value may come
 * from this element or from one it references. It maps the two endpoints through the transforms,
 * then derives a bounding rectangle and an angle from them. These go either to a shader chosen by
 * quadrant or to a LinearGradientBrush. The private getters at the end turn the mapped attribute
 * objects into plain lengths, a transform list and integers.
 */
package com.belvovio.parser.internal.svg.gradient;

import com.belvovio.parser.internal.c.a.p.internal.geometry2.LengthConverter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderContext;
import com.belvovio.parser.internal.c.a.p.internal.shaders.GradientShader;
import com.belvovio.parser.internal.c.a.p.internal.shaders.GradientShaderQuadrant1;
import com.belvovio.parser.internal.c.a.p.internal.shaders.GradientShaderQuadrant2;
import com.belvovio.parser.internal.c.a.p.internal.shaders.GradientShaderQuadrant3;
import com.belvovio.parser.internal.c.a.p.internal.shaders.GradientShaderQuadrant4;
import com.belvovio.parser.internal.c.a.p.internal.functional.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.paint.Brush;
import com.belvovio.parser.internal.drawing4.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.paint.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.paint.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.paint.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PointF;
import com.belvovio.parser.internal.c.a.p.internal.geometry.RectangleF;

import java.util.Iterator;

public class LinearGradientPaintServer extends GradientPaintServer<SVGLinearGradientElement> {

    public LinearGradientPaintServer(SVGLinearGradientElement element) {
        super(element);
    }

    /**
     * Returns null when there are no stops, when the units value is neither 1 nor 2, or when the
     * box is flat in the units-2 case. A zero-length gradient vector gives a solid brush instead.
     */
    @Override
    public Brush createPaint(RenderContext context, float opacity) {
        if (getStopElements().length == 0) {
            return null;
        }
        // Filled in below from the transformed endpoints and later used as the gradient's
        // rectangle.
        RectangleF bounds = RectangleF.EMPTY.copy();
        Matrix matrix = new Matrix();
        // Each transform in the list is multiplied into one matrix in list order, so both
        // endpoints below go through the whole list at once.
        Iterator it = getGradientTransform().iterator();
        while (it.hasNext()) {
            matrix.multiply(((SVGTransform) it.next()).getMatrix().Matrix);
        }
        PointF start = new PointF();
        PointF end = new PointF();
        float angle;
        float x1;
        float y1;
        float x2;
        float y2;
        // With units value 2, every coordinate is scaled by the current bounding box. A length of
        // unit type 2 is divided by 100; any other length is converted to pixels and used as a
        // fraction. So x1 of 50 with type 2, or x1 of 0.5, both give 100 on a box 200 wide.
        if (getGradientUnits() == 2) {
            // A zero width or height would collapse every scaled point onto a line, so no paint is
            // produced.
            if (context.getState().getBoundingBox().getHeight() == 0.0f || context.getState().getBoundingBox().getWidth() == 0.0f) {
                return null;
            }
            if (getX1().getUnitType() == 2) {
                x1 = (getX1().getValue() / 100.0f) * context.getState().getBoundingBox().getWidth();
            } else {
                x1 = ((float) LengthConverter.toLength(getX1()).getValue(UnitType.PX)) * context.getState().getBoundingBox().getWidth();
            }
            if (getY1().getUnitType() == 2) {
                y1 = (getY1().getValue() / 100.0f) * context.getState().getBoundingBox().getHeight();
            } else {
                y1 = ((float) LengthConverter.toLength(getY1()).getValue(UnitType.PX)) * context.getState().getBoundingBox().getHeight();
            }
            if (getX2().getUnitType() == 2) {
                x2 = (getX2().getValue() / 100.0f) * context.getState().getBoundingBox().getWidth();
            } else {
                x2 = ((float) LengthConverter.toLength(getX2()).getValue(UnitType.PX)) * context.getState().getBoundingBox().getWidth();
            }
            if (getY2().getUnitType() == 2) {
                y2 = (getY2().getValue() / 100.0f) * context.getState().getBoundingBox().getHeight();
            } else {
                y2 = ((float) LengthConverter.toLength(getY2()).getValue(UnitType.PX)) * context.getState().getBoundingBox().getHeight();
            }
            // Endpoints are transformed before the bounds and angle are taken, so a rotation in
            // the transform list changes both.
            matrix.transform(new PointF(x1, y1)).copyTo(start);
            matrix.transform(new PointF(x2, y2)).copyTo(end);
            // Bounding box of the transformed gradient vector
            bounds.setX(start.getX() > end.getX() ? end.getX() : start.getX());
            bounds.setY(start.getY() > end.getY() ? end.getY() : start.getY());
            // Width and height first hold the larger coordinate and become extents only after the
            // subtractions below. For example, start (10,40) and end (30,20) give x 10, y 20,
            // width 20, height 20.
            bounds.setWidth(start.getX() > end.getX() ? start.getX() : end.getX());
            bounds.setHeight(start.getY() > end.getY() ? start.getY() : end.getY());
            bounds.setHeight(bounds.getHeight() - bounds.getY());
            bounds.setWidth(bounds.getWidth() - bounds.getX());
            // Only this branch shifts the rectangle by the bounding box origin, because the scaled
            // points were computed relative to the box.
            bounds.setX(bounds.getX() + context.getState().getBoundingBox().getX());
            bounds.setY(bounds.getY() + context.getState().getBoundingBox().getY());
            // This atan takes dy/dx, as the pixel branch does. Both results are only a
            // base value, as the quadrant step below adjusts or replaces them.
            angle = ((float) ((MathHelper.atan((end.getY() - start.getY()) / (end.getX() - start.getX())) * 180.0d) / 3.141592653589793d));
        } else if (getGradientUnits() == 1) {
            // With units value 1, lengths other than type 2 are used directly as pixels. Type-2
            // lengths are still scaled by the bounding box size, and the bounds get no offset from
            // the box origin.
            if (getX1().getUnitType() == 2) {
                x1 = (getX1().getValue() / 100.0f) * context.getState().getBoundingBox().getWidth();
            } else {
                x1 = (float) LengthConverter.toLength(getX1()).getValue(UnitType.PX);
            }
            if (getY1().getUnitType() == 2) {
                y1 = (getY1().getValue() / 100.0f) * context.getState().getBoundingBox().getHeight();
            } else {
                y1 = (float) LengthConverter.toLength(getY1()).getValue(UnitType.PX);
            }
            if (getX2().getUnitType() == 2) {
                x2 = (getX2().getValue() / 100.0f) * context.getState().getBoundingBox().getWidth();
            } else {
                x2 = (float) LengthConverter.toLength(getX2()).getValue(UnitType.PX);
            }
            if (getY2().getUnitType() == 2) {
                y2 = (getY2().getValue() / 100.0f) * context.getState().getBoundingBox().getHeight();
            } else {
                y2 = (float) LengthConverter.toLength(getY2()).getValue(UnitType.PX);
            }
            matrix.transform(new PointF(x1, y1)).copyTo(start);
            matrix.transform(new PointF(x2, y2)).copyTo(end);
            bounds.setX(start.getX() > end.getX() ? end.getX() : start.getX());
            bounds.setY(start.getY() > end.getY() ? end.getY() : start.getY());
            bounds.setWidth(start.getX() > end.getX() ? start.getX() : end.getX());
            bounds.setHeight(start.getY() > end.getY() ? start.getY() : end.getY());
            bounds.setHeight(bounds.getHeight() - bounds.getY());
            bounds.setWidth(bounds.getWidth() - bounds.getX());
            // For start (0,0) and end (10,10) this gives atan(1) in degrees, 45.
            angle = (float) ((MathHelper.atan((end.getY() - start.getY()) / (end.getX() - start.getX())) * 180.0d) / 3.141592653589793d);
        } else {
            return null;
        }
        // Map the angle onto the quadrant of the gradient vector
        if (start.getX() == end.getX()) {
            // Equal endpoints give no direction, so the first stop's color is painted flat.
            if (start.getY() == end.getY()) {
                return new SolidBrush(createStops(opacity)[0].getColor());
            }
            // The atan above divided by a zero dx here, so the angle is set outright: 90 when y
            // grows from start to end, 270 when it shrinks.
            angle = start.getY() > end.getY() ? 270.0f : 90.0f;
        } else if (start.getY() == end.getY()) {
            // A horizontal vector gets 0 toward larger x and 180 toward smaller x.
            angle = start.getX() > end.getX() ? 180.0f : 0.0f;
        } else if (start.getX() > end.getX()) {
            // atan of dy/dx only covers -90 to 90. A vector toward smaller x is turned by 180, so
            // start (1,1) and end (0,0) give 45 + 180 = 225.
            angle += 180.0f;
        } else if (start.getY() > end.getY()) {
            // A vector toward larger x and smaller y has a negative atan, and adding 360 moves it
            // into the 270 to 360 range. For example, start (0,1) and end (1,0) give -45 + 360 =
            // 315.
            angle += 360.0f;
        }
        // Spread method value 1 goes to a shader that gets both the object's bounding box and the
        // gradient bounds. Other values go to a LinearGradientBrush whose wrap mode comes from
        // toWrapMode.
        if (getSpreadMethod() == 1) {
            return createGradientShader(new GenericList<GradientStop>(SystemArray.asGenericList(createStops(opacity))), context.getState().getBoundingBox().copy(), bounds.copy(), angle).toBrush();
        }
        // The brush spans the gradient bounds rectangle at the angle computed above.
        LinearGradientBrush gradientBrush = new LinearGradientBrush(LengthConverter.toRectangle(bounds.copy()).copy(), angle, false);
        gradientBrush.setStops(createStops(opacity));
        gradientBrush.setWrapMode(toWrapMode(getSpreadMethod()));
        return gradientBrush;
    }

    /**
     * Picks the shader class by angle range, with each upper bound inclusive: 90 goes to quadrant
     * 1, 180 to quadrant 2, 270 to quadrant 3, and anything above 270 to quadrant 4.
     */
    private GradientShader createGradientShader(GenericList<GradientStop> stops, RectangleF objectBounds, RectangleF gradientBounds, float angle) {
        if (angle <= 90.0f) {
            return new GradientShaderQuadrant1(stops, objectBounds.copy(), gradientBounds.copy(), angle);
        }
        if (angle <= 180.0f) {
            return new GradientShaderQuadrant2(stops, objectBounds.copy(), gradientBounds.copy(), angle);
        }
        return angle <= 270.0f ? new GradientShaderQuadrant3(stops, objectBounds.copy(), gradientBounds.copy(), angle) : new GradientShaderQuadrant4(stops, objectBounds.copy(), gradientBounds.copy(), angle);
    }

    /**
     * This value is what getReferencedServer tests against a referring server's required flags
     * when it decides whether to keep this server.
     */
    @Override
    public int getKind() {
        return 5;
    }

    /**
     * Maps each attribute name this class reads to the element getter that supplies it.
     * resolveAttribute sends a name missing from this map straight to the referenced server,
     * without looking at this element.
     */
    @Override
    protected Dictionary<String, ValueGetter<SVGLinearGradientElement, SVGValueType>> createAttributeMap() {
        Dictionary<String, ValueGetter<SVGLinearGradientElement, SVGValueType>> map = new Dictionary<>();
        map.addItem("x1", new ValueGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGLinearGradientElement element) {
                return element.getX1();
            }
        });
        map.addItem("y1", new ValueGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGLinearGradientElement element) {
                return element.getY1();
            }
        });
        map.addItem("x2", new ValueGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGLinearGradientElement element) {
                return element.getX2();
            }
        });
        map.addItem("y2", new ValueGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGLinearGradientElement element) {
                return element.getY2();
            }
        });
        map.addItem("gradientTransform", new ValueGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGLinearGradientElement element) {
                return element.getGradientTransform();
            }
        });
        map.addItem("gradientUnits", new ValueGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGLinearGradientElement element) {
                return element.getGradientUnits();
            }
        });
        map.addItem("spreadMethod", new ValueGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGLinearGradientElement element) {
                return element.getSpreadMethod();
            }
        });
        return map;
    }

    /**
     * x1 through y2 read the animated value of a length found through getAttribute. So an
     * attribute not set here but set on a referenced element is taken from there.
     */
    private SVGLength getX1() {
        return ((SVGAnimatedLength) getAttribute("x1")).getAnimVal();
    }

    private SVGLength getY1() {
        return ((SVGAnimatedLength) getAttribute("y1")).getAnimVal();
    }

    private SVGLength getX2() {
        return ((SVGAnimatedLength) getAttribute("x2")).getAnimVal();
    }

    private SVGLength getY2() {
        return ((SVGAnimatedLength) getAttribute("y2")).getAnimVal();
    }

    private SVGTransformList getGradientTransform() {
        return ((SVGAnimatedTransformList) getAttribute("gradientTransform")).getAnimVal();
    }

    /**
     * Units and spread method come back as raw enumeration integers; createPaint compares them
     * against 1 and 2.
     */
    private int getGradientUnits() {
        return ((SVGAnimatedEnumeration) getAttribute("gradientUnits")).getAnimVal().intValue();
    }

    private int getSpreadMethod() {
        return ((SVGAnimatedEnumeration) getAttribute("spreadMethod")).getAnimVal().intValue();
    }
}
