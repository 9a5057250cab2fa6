/*
 * Converts CSS primitive values and SVG lengths into Numeric values, and converts between pixels
 * and points for single floats, points and rectangles. Each toNumeric switches on a numeric unit
 * code. Absolute units go straight to a Unit factory. Percentages go to a PercentageResolver
 * chosen by property name. Font-relative codes read the base size or font from the RenderContext2.
 * For font-size that lookup uses the parent element.
 */
package com.belvovio.parser.internal.c.a.p.internal.geometry2;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Numeric;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Unit;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.c.a.p.internal.svgstyle.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.units.PercentageResolver;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;

/**
 * Перевод длин CSS и SVG в Numeric, а также пересчёт между пикселями и пунктами.
 */
public class LengthConverter {

    /**
     * Returns null for any value type other than 1 and for any primitive code not listed, so
     * callers must handle null. Example for em: 2em against a 10pt base size gives fromPoints(2 ×
     * 10) = 20pt.
     */
    public static Numeric toNumeric(CSSValue value, RenderContext2 context, String propertyName) {
        switch (value.getCSSValueType()) {
            case 1: // primitive value
                CSSPrimitiveValue value2 = (CSSPrimitiveValue) value;
                switch (value2.getPrimitiveType()) {
                    case 1: // number
                    case 5: // px
                        // A plain number falls through to the px case, so it is read with
                        // getFloatValue(5) and treated as pixels.
                        return Unit.fromPixels(value2.getFloatValue(5));
                    case 2: // percentage
                        return PercentageResolver.forProperty(propertyName).resolve(context, value2.getFloatValue(2));
                    case 3: { // em
                        Numeric baseSize = resolveBaseSize(context, propertyName);
                        return Unit.fromPoints(value2.getFloatValue(3) * baseSize.getValue(UnitType.PT));
                    }
                    case 6: // cm
                        return Unit.fromCentimeters(value2.getFloatValue(6));
                    case 7: // mm
                        return Unit.fromMillimeters(value2.getFloatValue(7));
                    case 8: // in
                        return Unit.fromInches(value2.getFloatValue(8));
                    case 9: // pt
                        return Unit.fromPoints(value2.getFloatValue(9));
                    case 10: // pc
                        return Unit.fromPicas(value2.getFloatValue(10));
                    case 19:
                        // Resolved the same way as em: the base size in points times the factor,
                        // so 1.5 against a 10pt base gives 15pt.
                        return Unit.fromPoints(resolveBaseSize(context, propertyName).getValue(UnitType.PT) * value2.getFloatValue(19));
                    case 20: {
                        // The font is picked with the same parent-versus-own rule that
                        // resolveBaseSize uses for font-size.
                        Font2 font = resolveFont(context, propertyName);
                        // measured by the width of the '0' glyph
                        return Unit.fromPoints(value2.getFloatValue(20) * font.getCharWidth('0'));
                    }
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    /**
     * For font-size the relative unit refers to the parent's size, because the element's own size
     * is the value being computed. The root, which has no parent, uses 16px. Any exception during
     * the style lookup also yields 16px, so a null context resolves em against 16px instead of
     * failing.
     */
    private static Numeric resolveBaseSize(RenderContext2 context, String propertyName) {
        try {
            if ("font-size".equals(propertyName)) {
                return context.getParent() == null ? Unit.fromPixels(16.0) : context.getParent().getStyle().getFontSize();
            }
            return context.getStyle().getFontSize();
        } catch (Exception e) {
            return Unit.fromPixels(16.0);
        }
    }

    private static Font2 resolveFont(RenderContext2 context, String propertyName) {
        // Unlike resolveBaseSize this catches nothing. A null context throws here, and a root
        // element uses its own font.
        return "font-size".equals(propertyName) && context.getParent() != null ? context.getParent().getFont() : context.getFont();
    }

    public static float pixelsToPoints(float value) {
        // Goes through a Unit round trip and narrows the double result to float, so repeated
        // back-and-forth conversions can drift slightly.
        return (float) Unit.fromPixels(value).getValue(UnitType.PT);
    }

    public static float pointsToPixels(float value) {
        return (float) Unit.fromPoints(value).getValue(UnitType.PX);
    }

    public static RectangleF2 pixelsToPoints(RectangleF2 rect) {
        // Each edge is converted on its own and the rectangle is rebuilt from left, top, right and
        // bottom, so its width and height scale by the same factor.
        return RectangleF2.fromLTRB((float) Unit.fromPixels(rect.getLeft()).getValue(UnitType.PT),
                (float) Unit.fromPixels(rect.getTop()).getValue(UnitType.PT),
                (float) Unit.fromPixels(rect.getRight()).getValue(UnitType.PT),
                (float) Unit.fromPixels(rect.getBottom()).getValue(UnitType.PT));
    }

    public static PointF2 pixelsToPoints(PointF2 point) {
        return new PointF2((float) Unit.fromPixels(point.getX()).getValue(UnitType.PT),
                (float) Unit.fromPixels(point.getY()).getValue(UnitType.PT));
    }

    public static RectangleF2 pointsToPixels(RectangleF2 rect) {
        return RectangleF2.fromLTRB((float) Unit.fromPoints(rect.getLeft()).getValue(UnitType.PX),
                (float) Unit.fromPoints(rect.getTop()).getValue(UnitType.PX),
                (float) Unit.fromPoints(rect.getRight()).getValue(UnitType.PX),
                (float) Unit.fromPoints(rect.getBottom()).getValue(UnitType.PX));
    }

    // Версии для SVGLength
    public static Numeric toNumeric(SVGLength length) {
        // Passes a null context and property name. Em lengths then fall back to the 16px base
        // through the exception path in resolveBaseSize.
        return toNumeric(length, null, null);
    }

    public static Numeric toNumeric(SVGLength length, RenderContext2 context, String propertyName) {
        // Same unit mapping as the CSS path, except that codes 19 and 20 have no case here and
        // return null.
        switch (length.getUnitType()) {
            case 1: // number
            case 5: // px
                return Unit.fromPixels(length.getValue());
            case 2: // percentage
                return PercentageResolver.forProperty(propertyName).resolve(context, length.getValue());
            case 3: { // em
                Numeric baseSize = resolveBaseSize(context, propertyName);
                return Unit.fromPoints(length.getValue() * baseSize.getValue(UnitType.PT));
            }
            case 6: // cm
                return Unit.fromCentimeters(length.getValue());
            case 7: // mm
                return Unit.fromMillimeters(length.getValue());
            case 8: // in
                return Unit.fromInches(length.getValue());
            case 9: // pt
                return Unit.fromPoints(length.getValue());
            case 10: // pc
                return Unit.fromPicas(length.getValue());
            default:
                return null;
        }
    }
}
