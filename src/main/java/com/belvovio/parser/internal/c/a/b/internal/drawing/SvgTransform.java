/*
 * Immutable description of one SVG transform: a translation, a rotation about an origin, a
 * scaling, or the identity. The factories fold inputs that change nothing into the identity.
 * SvgCanvas checks isIdentity before it opens a group and calls toSvgString, which refuses
 * identities.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;

public class SvgTransform {
    /**
     * Integer codes for the four kinds, with their display names registered through EnumBase when
     * the class loads.
     */
    private static final class TransformKind extends EnumBase {
        private TransformKind() { }
        public static final int  IDENTITY = 0;
        public static final int  TRANSLATE = 1;
        public static final int  ROTATE = 2;
        public static final int  SCALE = 3;

        static {
            EnumBase.register(new EnumBase.EnumEntry(TransformKind.class, Integer.class){{
                addValue("Identity", IDENTITY);
                addValue("Translate", TRANSLATE);
                addValue("Rotate", ROTATE);
                addValue("Scale", SCALE);
            }});
        }
    }

    private final int kind;
    private final float angle;
    /**
     * Meaning depends on kind: offset for a translation, factors for a scaling, origin for a
     * rotation; all zero for the identity.
     */
    private final float x, y;

    private SvgTransform(int kind, float angle, float x, float y) {
        this.kind = kind;
        this.angle = angle;
        this.x = x;
        this.y = y;
    }

    public static SvgTransform identity() {
        return new SvgTransform(TransformKind.IDENTITY, 0, 0, 0);
    }

    public static SvgTransform rotation(float angle, float originX, float originY) {
        // The angle is brought into the range 0 up to 360: -90 becomes 270, 450 becomes 90, and
        // 360 becomes 0, which yields the identity.
        angle = angle % 360;
        if (angle < 0) {
            angle += 360;
        }
        if (angle == 0){
            return identity();
        }
        return new SvgTransform(TransformKind.ROTATE, angle, originX, originY);
    }

    public static SvgTransform scaling(float x, float y) {
        // Only exactly 1 on both axes counts as no scaling; 1 and 2 still produces a SCALE
        // transform.
        if (x == 1 && y == 1) {
            return identity();
        }
        return new SvgTransform(TransformKind.SCALE, 0, x, y);
    }

    public static SvgTransform translation(float x, float y) {
        // Zero on both axes yields the identity, so moveTo(0, 0) opens no group in SvgCanvas.
        if (x == 0 && y == 0) {
            return identity();
        }
        return new SvgTransform(TransformKind.TRANSLATE, 0, x, y);
    }

    public String toSvgString() {
        // Callers must check isIdentity first; SvgCanvas calls this only for non-identity
        // transforms.
        if (isIdentity()){
            throw new  InvalidOperationException2("Can't create SVG text. Tranform is identity");
        }
        switch (kind) {
            case TransformKind.TRANSLATE:
                return StringUtils.format("translate({0}, {1})",
                        new Object[]{SvgNumberFormat.format((double) x), SvgNumberFormat.format((double) y)});
            case TransformKind.ROTATE:
                // The one-argument rotate form is used when both origin values are zero; otherwise
                // both x and y are written.
                if (y != 0 || x != 0) {
                    return StringUtils.format("rotate({0}, {1}, {2})",
                            new Object[]{SvgNumberFormat.format((double) angle), SvgNumberFormat.format((double) x),
                                    SvgNumberFormat.format((double) y)});
                } else {
                    return StringUtils.format("rotate({0})", new Object[]{SvgNumberFormat.format((double) angle)});
                }
            case TransformKind.SCALE:
                return StringUtils.format("scale({0}, {1})",
                        new Object[]{SvgNumberFormat.format((double) x), SvgNumberFormat.format((double) y)});

        }
        return null;
    }

    public boolean isIdentity() {
        // Besides the IDENTITY kind, any transform whose angle, x and y are all zero also counts
        // as identity.
        return kind == TransformKind.IDENTITY || (angle == 0 && x == 0 && y == 0);
    }
}
