/*
 * Renders a linear gradient as text: "linear-gradient(", then a direction part, then one entry per
 * color stop, then ")". Direction code 4 writes the angle converted to degrees, and codes 0 to 3
 * write a two-letter corner token. Any other code, or code 4 with no angle, leaves the direction
 * part empty. Each stop is appended as ", #" plus its color formatted with "X4", followed by a
 * scaled position when it has one of unit type 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradients;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.css2.AngleValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.ColorStop;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class LinearGradient extends CssPositionBase {
    private final int direction;
    private final AngleValue angle;
    private final IGenericList<ColorStop> colorStops;

    public LinearGradient(int direction, AngleValue angle,
                          IGenericList<ColorStop> colorStops) {
        super((byte) 1);
        this.direction = direction;
        this.angle = angle;
        this.colorStops = colorStops;
    }

    public final int getDirection() {
        return this.direction;
    }

    public final AngleValue getAngle() {
        return this.angle;
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.append("linear-gradient(");
        String directionCss = StringHelper.EMPTY;
        switch (this.getDirection()) {
            case 4: {
                if (this.getAngle() == null) {
                    break;
                }
                // Stays 0 when the unit type is none of the three handled, so an unrecognised unit
                // prints as 0 degrees.
                float angleDegrees = 0.0F;
                // Unit 10 is degrees, 11 radians, 12 gradians
                switch (this.getAngle().getValue().getUnitType()) {
                    case 10:
                        angleDegrees = this.getAngle().getValue().getNumber();
                        break;
                    case 12:
                        // Gradians to degrees: a full turn is 400 grad or 360 degrees, so 100 grad
                        // gives 100 × 0.9 = 90.
                        angleDegrees = (float) (this.getAngle().getValue().getNumber() * 0.9);
                        break;
                    case 11:
                        // Radians to degrees by × 180 / π; an angle of π/2 (about 1.5708) gives
                        // 90.
                        angleDegrees = (float) (this.getAngle().getValue().getNumber() * 180.0 / 3.141592653589793);
                }

                directionCss = FloatHelper.toString(angleDegrees, CssStyleSheet.numberFormat);
                break;
            }
            case 0:
                directionCss = "tl";
                break;
            case 1:
                directionCss = "tr";
                break;
            case 2:
                directionCss = "bl";
                break;
            case 3:
                directionCss = "br";
        }

        sb.append(directionCss);
        // Stops are written in list order; an empty list leaves only the direction between the
        // parentheses.
        Iterator iterator = this.colorStops.iterator();

        try {
            while (iterator.hasNext()) {
                ColorStop colorStop = (ColorStop) iterator.next();
                sb.appendFormat(", #{0}", new Object[]{Int32.toString(colorStop.getColor().getValue(), "X4")});
                // Only positions with unit type 1 are written, divided by 100 first, so a position
                // of 50 becomes 0.5; other stops get only their color.
                if (colorStop.getPosition() != null && colorStop.getPosition().getUnitType() == 1) {
                    sb.appendFormat(Dimension2.formatProvider, " {0}", new Object[]{FloatHelper.toString(colorStop.getPosition().getNumber() / 100.0F, CssStyleSheet.numberFormat)});
                }
            }
        } finally {
            // Runs in finally, so a disposable iterator is released even when formatting a stop
            // throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        sb.append(")");
        return sb.toString();
    }
}
