package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.markup.TypeValue2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;

/**
 * Defaults come from the field initializers. The constructor overrides them from the algorithm's
 * parameters.
 */
class ShapeFillSettings  extends  AlignmentParser {

    // Get Alignment.
    private int alignment = 0;
    /**
     * Gets the position
     */
    public final int getAlignment() {
        return alignment;
    }

    // Get Scale.
    private int scale = 2;
    /**
     *  Gets the scale option
     */
    public final int getScale() {
        return scale;
    }

    // Get IsCentered.
    private boolean centered = false;
    /**
     * Gets a value indicating whether the value is centered.
     */
    public final boolean isCentered() {
        return centered;
    }

    // Get IsSameDirection.
    private boolean sameDirection = true;
    /**
     *  Gets a value indicating whether the same direction is used.
     */
    public final boolean isSameDirection() {
        return sameDirection;
    }

    // Get MirroredMode.
    private int mirrorMode = 0;
    /**
     * Gets the mirror mode.
     */
    public final int getMirrorMode() {
        return mirrorMode;
    }

    // Get IsRowWise.
    private boolean rowWise = true;
    /**
     * Gets a value indicating whether the arrangement is row-wise.
     */
    public final boolean isRowWise() {
        return rowWise;
    }

    // Get Tile mode.
    private int tileMode = 2;
    public final int getTileMode() {
        return tileMode;
    }

    // Get Flip mode.
    private int flipMode = 2;
    public final int getFlipMode() {
        return flipMode;
    }

    /**
     * Initializes a new instance of the {@link ShapeFillSettings} class with the parameters of the specified algorithm.
     */
    public ShapeFillSettings(Algorithm algorithm) {
        
        // Both alignments default to 2 unless parameter type 21 or 54 is present.
        this.setAlignmentH(2);
        this.setAlignmentV(2);

        // Parameters are applied in order, so a repeated type keeps the last value. Unlisted types
        // are ignored.
        for (TypeValue2 parameter : algorithm.getParameters()) {
            if (parameter.getType() == 6) {
                alignment = parseAlignment(parameter.getVal());
            } else if (parameter.getType() == 7) {
                scale = EnumValueConverter.parse(parameter.getVal());
            } else if (parameter.getType() == 29) {
                // Only an exact match sets the flag. Any other value clears it, and the same holds
                // for "sameDir" and "row".
                centered = "ctr".equals(parameter.getVal());
            } else if (parameter.getType() == 11) {
                sameDirection = "sameDir".equals(parameter.getVal());
            } else if (parameter.getType() == 19) {
                mirrorMode = parseMirrorMode(parameter.getVal());
            } else if (parameter.getType() == 18) {
                rowWise = "row".equals(parameter.getVal());
            } else if (parameter.getType() == 27) {
                tileMode = parseHorizontal(parameter.getVal());
            } else if (parameter.getType() == 28) {
                flipMode = parseVertical(parameter.getVal());
            } else if (parameter.getType() == 21) {
                this.setAlignmentH(parseHorizontal(parameter.getVal()));
            } else if (parameter.getType() == 54) {
                this.setAlignmentV(parseVertical(parameter.getVal()));
            }
        }
    }

    /**
     * "bal" gives 1 and "fixed" gives 2. "endCnv", any other keyword and unknown text all give 0.
     */
    private int parseAlignment(String s) {
        switch (keywords.indexOf(s)) {
            case 0:
                return 1;
            case 1:
                return 2;
        }
        return 0;
    }

    /**
     * "tR" gives 1, "bL" gives 2 and "bR" gives 3. "tL" and unknown text give 0.
     */
    private int parseMirrorMode(String s) {
        switch (keywords.indexOf(s)) {
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
        }
        return 0;
    }
    /**
     * Both parse methods index into this table by position, so the order must stay as it is.
     */
    private static final NameTable keywords = new NameTable("bal", "fixed", "endCnv", "tR", "bL", "bR", "tL");
}
