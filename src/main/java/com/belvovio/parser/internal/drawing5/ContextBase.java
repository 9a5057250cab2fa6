/*
 * Base for data-label painters tied to one chart data point: the constructor hands the point's
 * data label to DataLabelPainter and keeps the point, which getOwner and createMargins then read,
 * and a static helper trims long doubles to fewer decimals.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

abstract class ContextBase extends DataLabelPainter {
    private ChartDataPoint owner2;

    protected ContextBase(ChartDataPoint owner) {
        super(owner.getDataLabel());
        owner2 = owner;
    }

    protected final String createMargins() {
        return getOwner().getSeriesContext().getMargins();
    }

    protected final ChartDataPoint getOwner() {
        return owner2;
    }

    /**
     * Values whose absolute text is at most 11 characters come back unchanged, as do whole
     * numbers; otherwise the decimals kept shrink by how far the text runs past 11 characters.
     */
    protected static double roundToPrecision(double doubleValue) {
        if (DoubleHelper.toString(MathHelper.abs(doubleValue)).length() > 11) {
            double decimalPlacesValue = 0;
            int integralPlacesValue = DoubleHelper.toString(MathHelper.abs(doubleValue)).length();

            if (MathHelper.abs(doubleValue % 1) > 0) {
                decimalPlacesValue = DoubleHelper.toString(MathHelper.abs(doubleValue % 1)).length() - 2;
            } else {
                decimalPlacesValue = 0;
            }

            if (decimalPlacesValue > 0) {
                if (integralPlacesValue - 11 <= decimalPlacesValue) {
                    // For text of length 12 with a one-character fraction such as 0.5, precision
                    // is 1 - (12 - 11) = 0; the cap at 15 bounds the digits passed to round.
                    int resultingPrecision = ObjectCasts.toInt32(decimalPlacesValue - (integralPlacesValue - 11), 14);
                    if (resultingPrecision > 15) {
                        resultingPrecision = 15;
                    }

                    doubleValue = MathHelper.round(doubleValue, resultingPrecision);
                } else {
                    doubleValue = MathHelper.round(doubleValue, 0);
                }
            }
        }

        return doubleValue;
    }
}
