/*
 * Converts between the type id of a shape's paragraph properties and a byte type code stored on
 * the text body's type info. writeTypeCode reads the id from the shape container of the layout
 * context, maps it with toTypeCode, and stores the result. toElementId maps back. For ids 136 to
 * 175 the two tables are exact inverses. Id 188 shares code 23 with id 158, so a round trip turns
 * 188 into 158.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.ShapeContainer3;

class ElementTypeMapper
{
    /**
     * Always writes a code, so a missing or unknown id overwrites any earlier code with -1.
     */
    public static void writeTypeCode(TextLayoutContext layoutContext) {
        final ShapeContainer3 shapeContainer = layoutContext.getContext().getShapeContainer();
        layoutContext.getTextFrame2().textBody.getTypeInfo().setTypeCode(toTypeCode(shapeContainer));
    }
    
    // Maps a paragraph property type id to its type code; unknown ids give -1.
    private static byte toTypeCode(final ShapeContainer3 shapeContainer) {
        // Missing paragraph properties are treated like an unknown id.
        if (shapeContainer.getParaProps() == null) {
            return -1;
        }
        // Ids 136 to 153 map in order to codes 1 to 18, that is, id minus 135. For example, 140
        // gives 5.
        switch (shapeContainer.getParaProps().getTypeId()) {
            case 136: {
                return 1;
            }
            case 137: {
                return 2;
            }
            case 138: {
                return 3;
            }
            case 139: {
                return 4;
            }
            case 140: {
                return 5;
            }
            case 141: {
                return 6;
            }
            case 142: {
                return 7;
            }
            case 143: {
                return 8;
            }
            case 144: {
                return 9;
            }
            case 145: {
                return 10;
            }
            case 146: {
                return 11;
            }
            case 147: {
                return 12;
            }
            case 148: {
                return 13;
            }
            case 149: {
                return 14;
            }
            case 150: {
                return 15;
            }
            case 151: {
                return 16;
            }
            case 152: {
                return 17;
            }
            case 153: {
                return 18;
            }
            // Ids 154 and 155 jump to codes 39 and 40 rather than going on at 19.
            case 154: {
                return 39;
            }
            case 155: {
                return 40;
            }
            // Ids 156 to 173 map to codes 21 to 38, again id minus 135. For example, 160 gives 25.
            case 156: {
                return 21;
            }
            case 157: {
                return 22;
            }
            case 158: {
                return 23;
            }
            case 159: {
                return 24;
            }
            case 160: {
                return 25;
            }
            case 161: {
                return 26;
            }
            case 162: {
                return 27;
            }
            case 163: {
                return 28;
            }
            case 164: {
                return 29;
            }
            case 165: {
                return 30;
            }
            case 166: {
                return 31;
            }
            case 167: {
                return 32;
            }
            case 168: {
                return 33;
            }
            case 169: {
                return 34;
            }
            case 170: {
                return 35;
            }
            case 171: {
                return 36;
            }
            case 172: {
                return 37;
            }
            case 173: {
                return 38;
            }
            // Ids 174 and 175 take codes 19 and 20, which the jump above left free.
            case 174: {
                return 19;
            }
            case 175: {
                return 20;
            }
            // 188 maps to the same code as 158. Because of this, toElementId(23) returns 158,
            // never 188.
            case 188: {
                return 23;
            }
            default: {
                return -1;
            }
        }
    }
    
    // Reverse of toTypeCode; unknown codes give 1, which the caller reads as "no type to set".
    static int toElementId(final byte b) {
        // Codes 0, 41 and above, and every negative byte such as -1 from toTypeCode fall to the
        // default. The default value 1 lies outside the 136 to 188 range of real ids, so it cannot
        // be mistaken for a mapped id.
        switch (b) {
            case 1: {
                return 136;
            }
            case 2: {
                return 137;
            }
            case 3: {
                return 138;
            }
            case 4: {
                return 139;
            }
            case 5: {
                return 140;
            }
            case 6: {
                return 141;
            }
            case 7: {
                return 142;
            }
            case 8: {
                return 143;
            }
            case 9: {
                return 144;
            }
            case 10: {
                return 145;
            }
            case 11: {
                return 146;
            }
            case 12: {
                return 147;
            }
            case 13: {
                return 148;
            }
            case 14: {
                return 149;
            }
            case 15: {
                return 150;
            }
            case 16: {
                return 151;
            }
            case 17: {
                return 152;
            }
            case 18: {
                return 153;
            }
            // Codes 39 and 40 are listed before 21 here to mirror the forward table. Case order in
            // a switch does not change the result.
            case 39: {
                return 154;
            }
            case 40: {
                return 155;
            }
            case 21: {
                return 156;
            }
            case 22: {
                return 157;
            }
            case 23: {
                return 158;
            }
            case 24: {
                return 159;
            }
            case 25: {
                return 160;
            }
            case 26: {
                return 161;
            }
            case 27: {
                return 162;
            }
            case 28: {
                return 163;
            }
            case 29: {
                return 164;
            }
            case 30: {
                return 165;
            }
            case 31: {
                return 166;
            }
            case 32: {
                return 167;
            }
            case 33: {
                return 168;
            }
            case 34: {
                return 169;
            }
            case 35: {
                return 170;
            }
            case 36: {
                return 171;
            }
            case 37: {
                return 172;
            }
            case 38: {
                return 173;
            }
            case 19: {
                return 174;
            }
            case 20: {
                return 175;
            }
            default: {
                return 1;
            }
        }
    }
}
