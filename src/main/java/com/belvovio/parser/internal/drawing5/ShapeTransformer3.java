/*
 * Applies parsed transform operations to one shape. Rotation and translation change the shape,
 * while scale and skew only write a log entry. Every apply method returns early when the parser's
 * state depth is above zero. Translating a rotated shape that sat at 0,0 also moves it by rotating
 * its position about its frame centre.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.drawing5.internal.graphics.PointF;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/**
 * Applies ODP transform operations to a shape.
 */
class ShapeTransformer3 {
    private final PathDataParser parser;
    private final Shape shape;
    private final SlideStyleIndex context;

    /**
     * parser and shape must be non-null. context is not checked, but the scale and skew methods
     * use it for logging.
     */
    public ShapeTransformer3(PathDataParser parser, final Shape shape, SlideStyleIndex context) {
        if (parser == null) {
            throw new ArgumentNullException("parser");
        }
        if (shape == null) {
            throw new ArgumentNullException("shape");
        }
        this.parser = parser;
        this.shape = shape;
        this.context = context;
    }

    public final void applyRotate(String value) {
        if (this.parser.state.depth > 0) {
            return;
        }

        // The value is parsed in the invariant culture, negated, then converted from radians to
        // degrees rounded to two decimals; for example, "0.5" becomes a rotation of -28.65.
        this.shape.setRotation((float) toDegrees(DoubleHelper.parse(value, Cultures.getInvariantCulture()) * -1.0d));
    }

    public final void applyScale(String sx, String sy) {
        if (this.parser.state.depth > 0) {
            return;
        }

        // The scale and skew methods only write a level 3 log entry and leave the shape unchanged.
        context.getLog().write("ODP scale transform is not implemented", 3);
    }

    public final void applySkewX(String angle) {
        if (this.parser.state.depth > 0) {
            return;
        }

        context.getLog().write("ODP scewX transform is not implemented", 3);
    }

    public final void applySkewY(String angle) {
        if (this.parser.state.depth > 0) {
            return;
        }

        context.getLog().write("ODP scewY transform is not implemented", 3);
    }

    public final void applyTranslate(String tx, String ty) {
        if (this.parser.state.depth > 0) {
            return;
        }
        float xOld = this.shape.getX();
        float yOld = this.shape.getY();
        // Both lengths are parsed through CssValueHelper and added to the current position.
        this.shape.setX(this.shape.getX() + (float) CssValueHelper.parseLength(tx));
        this.shape.setY(this.shape.getY() + (float) CssValueHelper.parseLength(ty));

        // Adjustment happens only for a rotated shape whose position was exactly 0,0 before this
        // translation.
        boolean needAdjustPosition = this.shape.getRotation() != 0 && xOld == 0 && yOld == 0;
        if (needAdjustPosition) {
            adjustPositionAfterRotate();
        }
    }

    private void adjustPositionAfterRotate() {
        PointF targetPnt = new PointF(this.shape.getFrame().getCenterX(), this.shape.getFrame().getCenterY());
        PointF offset = new PointF(this.shape.getX(), this.shape.getY());

        // The position is rotated about the frame centre by the rotation minus 180 degrees. It is
        // then moved back by the full width and height, or by half of each when the rotation is
        // exactly 180.
        PointF newOffset = rotatePoint(targetPnt, offset, this.shape.getRotation() - 180).copy();

        this.shape.setX(newOffset.getX() -
                (this.shape.getRotation() == 180
                        ? this.shape.getWidth() / 2
                        : this.shape.getWidth()));
        this.shape.setY(newOffset.getY() -
                (this.shape.getRotation() == 180
                        ? this.shape.getHeight() / 2
                        : this.shape.getHeight()));
    }

    /**
     * Rotates offset about targetPnt by angle degrees; for example, target 0,0, offset 1,0 and
     * angle 90 give approximately 0,1.
     */
    private static PointF rotatePoint(PointF targetPnt, PointF offset, float angle) {
        float rad = toRadians(angle);
        double cos = MathHelper.cos(rad);
        double sin = MathHelper.sin(rad);

        float xOff = offset.getX() - targetPnt.getX();
        float yOff = offset.getY() - targetPnt.getY();

        double xNew = cos * xOff - sin * yOff;
        double yNew = sin * xOff + cos * yOff;

        xNew += targetPnt.getX();
        yNew += targetPnt.getY();

        return new PointF((float) xNew, (float) yNew);
    }

    private static double toDegrees(double radians) {
        return MathHelper.round(radians * (180 / Math.PI), 2);
    }

    private static float toRadians(float angle) {
        // Degrees-to-radians factor, pi over 180 in float precision.
        final float DEG2RAD = 0.017453292F;
        return DEG2RAD * angle;
    }
}
