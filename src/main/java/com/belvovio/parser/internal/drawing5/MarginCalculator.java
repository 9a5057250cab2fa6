/*
 * Scales a length between two sizes: computeScaleFactor turns the sizes into one ratio, and
 * computeScaledSize multiplies by it and rounds to two decimals.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.ms.System.FLOAT;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

/*
* Provide static methods for scale calculation.
* 
*/
class MarginCalculator
{
    /**
     * Uses the height ratio when the source aspect ratio is the larger one, otherwise the width
     * ratio. For example, 300x100 against 100x50 gives 3 > 2, so 100/50 = 2.00. A factor that
     * rounds to 0 becomes 1.
     */
    public static float computeScaleFactor(SizeF2 sourceSize, SizeF2 destinationSize)
    {
        float scale = (float)MathHelper.round((double)(sourceSize.getWidth() / sourceSize.getHeight() > destinationSize.getWidth() / destinationSize.getHeight() ? sourceSize.getHeight() / destinationSize.getHeight() : sourceSize.getWidth() / destinationSize.getWidth()), 2);

        return scale != 0 ? scale : 1;
    }

    public static float computeScaledSize(XamlOptions options, SizeF2 sourceSize, SizeF2 destinationSize, float unscaledSize)
    {
        // NaN is rejected before any scaling.
        if (FLOAT.isNaN(unscaledSize))
        {
            String message = StringExtensions.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"ScaleHelper", "unscaledSize"});
            throw new InvalidParameterException(message);
        }

        float scaledSize = unscaledSize * computeScaleFactor(sourceSize.getSize(), destinationSize.getSize());

        // Quality 0 halves the result, so 10 at factor 2 returns 10.00, not 20.00.
        if (options.getQuality() == 0)
        {
            return (float)MathHelper.round((double)(scaledSize / 2.0F), 2);
        }

        return (float)MathHelper.round((double)scaledSize, 2);
    }
}
