/*
 * Turns an algorithm's typed parameters into three scale values, horizontal and vertical alignment
 * and a direction. Scales and alignments default to 2 and direction to 0. Unlisted parameter types
 * are ignored. A later parameter of the same type overwrites an earlier one.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.markup.TypeValue2;

class TextBodyOptions extends AlignmentParser {
    private int widthScale = 2;
    private int heightScale = 2;
    private int depthScale = 2;
    private int direction;

    public final int getWidthScale() {
        return widthScale;
    }

    public final int getHeightScale() {
        return heightScale;
    }

    public final int getDepthScale() {
        return depthScale;
    }

    public final int getDirection() {
        return direction;
    }

    public TextBodyOptions(final Algorithm algorithm) {
        setAlignmentH(2);
        setAlignmentV(2);
        direction = 0;
        for (TypeValue2 textBodyEffect : algorithm.getParameters()) {
            // Type 22 sets widthScale through parseAnchor. Type 27 sets heightScale and 21 sets
            // horizontal alignment, both through parseHorizontal. Type 28 sets depthScale and 54
            // sets vertical alignment, both through parseVertical. Type 17 sets direction.
            if (textBodyEffect.getType() == 22)
                widthScale = parseAnchor(textBodyEffect.getVal());
            else if (textBodyEffect.getType() == 27)
                heightScale = parseHorizontal(textBodyEffect.getVal());
            else if (textBodyEffect.getType() == 28)
                depthScale = parseVertical(textBodyEffect.getVal());
            else if (textBodyEffect.getType() == 21)
                setAlignmentH(parseHorizontal(textBodyEffect.getVal()));
            else if (textBodyEffect.getType() == 54)
                setAlignmentV(parseVertical(textBodyEffect.getVal()));
            else if (textBodyEffect.getType() == 17)
                direction = parseDirection(textBodyEffect.getVal());
        }
    }

    /**
     * Lookup results 0 and 1 pass through unchanged; any other result, including a value not in
     * the table, gives 0.
     */
    private int parseDirection(final String value) {
        switch (DIMENSION_TYPES.lookup(value)) {
        case 0:
            return 0;
        case 1:
            return 1;
        }

        return 0;
    }

    /**
     * The table lists "1D" then "2D".
     */
    private static final NameTable DIMENSION_TYPES = new NameTable("1D", "2D");
}
