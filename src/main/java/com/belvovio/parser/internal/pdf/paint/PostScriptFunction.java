/*
 * The generated code expects x and y on the operand stack. It leaves two coefficients a and b with
 * (x, y) - point0 = a·point1 + b·point2, solved by Cramer's rule, before the base function's code
 * runs on them.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.StringHelper;

/**
 * PostScript fragment that converts a point into coordinates relative to the triangle
 * spanned from point0 by the vectors point1 and point2, then applies the base function.
 */
public class PostScriptFunction implements PostScriptSource {
    private PostScriptSource base;
    private PointF2 point0 = new PointF2();
    private PointF2 point1 = new PointF2();
    private PointF2 point2 = new PointF2();

    public PostScriptFunction(PostScriptSource base, PointF2 point0, PointF2 point1, PointF2 point2) {
        this.base = base;
        point0.copyTo(this.point0);
        point1.copyTo(this.point1);
        point2.copyTo(this.point2);
        this.determinant = computeDeterminant();
    }

    private double determinant;

    private double computeDeterminant() {
        // The 2×2 determinant of point1 and point2; it is 0 when they are parallel, and the
        // emitted div then divides by zero.
        return (((this.point1.getX() * this.point2.getY()) - (this.point1.getY() * this.point2.getX())));
    }

    @Override
    public String toPostScript() {
        // F10 with the invariant culture prints ten decimals with a period, so the PostScript is
        // the same in any locale.
        String s1 = StringHelper.concat(new String[]{" ", FloatParser.format(this.point0.getX(), "F10", Culture.getInvariantCulture()), " sub "});
        String s2 = StringHelper.concat(new String[]{" ", FloatParser.format(this.point0.getY(), "F10", Culture.getInvariantCulture()), " sub "});

        String s3 = StringHelper.concat(new String[]{" exch ", FloatParser.format(this.point2.getY(), "F10", Culture.getInvariantCulture()), " mul exch ", FloatParser.format(this.point2.getX(), "F10", Culture.getInvariantCulture()), " mul sub ", DoubleParser.format(this.determinant, "F10", Culture.getInvariantCulture()), " div "});

        String s4 = StringHelper.concat(new String[]{" ", FloatParser.format(this.point1.getX(), "F10", Culture.getInvariantCulture()), " mul exch ", FloatParser.format(this.point1.getY(), "F10", Culture.getInvariantCulture()), " mul sub ", DoubleParser.format(this.determinant, "F10", Culture.getInvariantCulture()), " div "});

        // x y becomes dx dy, and 2 copy keeps a pair for each formula. s3 leaves a = (dx·p2y -
        // dy·p2x)/det, 3 1 roll moves it below, and s4 leaves b = (dy·p1x - dx·p1y)/det. For
        // point0 (0,0), point1 (1,0), point2 (0,1), input (0.25, 0.5) gives a 0.25 and b 0.5.
        return StringHelper.concat(new String[]{" exch ", s1, " exch ", s2, " 2 copy ", s3, " 3 1 roll ", s4, " ", this.base.toPostScript(), " "});
    }
}
