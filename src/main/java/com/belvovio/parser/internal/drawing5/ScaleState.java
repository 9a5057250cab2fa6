/*
 * Builds alignment and spacing settings from an algorithm's typed parameters. Both alignments
 * start at 2 and spacing at 0; parameter types 1, 21 and 54 override spacing, horizontal and
 * vertical alignment, and other types are ignored.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.markup.TypeValue2;

class ScaleState extends AlignmentParser
{
    private double spacing = 0.0;
    public final double getSpacing()
    {
        return this.spacing;
    }

    public ScaleState(Algorithm source)
    {
        this.spacing = 0.0;
        this.setAlignmentH(2);
        this.setAlignmentV(2);

        // When a type repeats, its last value wins.
        for (TypeValue2 entry : source.getParameters())
        {
            if (entry.getType() == 1)
                this.spacing = MathHelper.normalize(parseOrDefault(entry.getVal(), 0.0));
            else if (entry.getType() == 21)
                this.setAlignmentH(parseHorizontal(entry.getVal()));
            else if (entry.getType() == 54)
                this.setAlignmentV(parseVertical(entry.getVal()));
        }
    }
}
