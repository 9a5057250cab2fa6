/*
 * Holds static lookup tables that translate one set of integer or byte codes into another. The
 * class's static initializer fills them once, when the class is first used. Callers read the
 * public maps directly, and nothing here computes a value, so each translation is exactly one
 * table entry. Several tables are many-to-one, so they cannot be inverted by swapping keys and
 * values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;

/**
 * Lookup tables between internal codes.
 */
class AlignmentMapping {

    /**
     * Many keys share a value: 1 and 3 through 7 give 0, while 2 and 8 through 11 give 1. A result
     * alone therefore does not identify its key. Key 0 gives (byte) 255, which Java stores as -1.
     */
    public static final Dictionary<Integer, Byte> fillStyleCodes = new Dictionary<Integer, Byte>();
    public static final Dictionary<Integer, Byte> lineDashCodes = new Dictionary<Integer, Byte>();
    public static final Dictionary<Integer, Byte> geometryCodes = new Dictionary<Integer, Byte>();
    public static final Dictionary<Integer, Byte> arrowTypeCodes = new Dictionary<Integer, Byte>();
    public static final Dictionary<Integer, Byte> presetCodes = new Dictionary<Integer, Byte>();
    public static final Dictionary<Byte, Integer> codeToAngle = new Dictionary<Byte, Integer>();
    public static final Dictionary<Byte, Integer> angleToCode = new Dictionary<Byte, Integer>();
    public static final Dictionary<Integer, Integer> codeToSteps = new Dictionary<Integer, Integer>();

    static {
        fillStyleCodes.set_Item(0, (byte) 255);
        fillStyleCodes.set_Item(2, (byte) 1);
        fillStyleCodes.set_Item(3, (byte) 0);
        fillStyleCodes.set_Item(4, (byte) 0);
        fillStyleCodes.set_Item(5, (byte) 0);
        fillStyleCodes.set_Item(6, (byte) 0);
        fillStyleCodes.set_Item(7, (byte) 0);
        fillStyleCodes.set_Item(8, (byte) 1);
        fillStyleCodes.set_Item(9, (byte) 1);
        fillStyleCodes.set_Item(10, (byte) 1);
        fillStyleCodes.set_Item(11, (byte) 1);
        fillStyleCodes.set_Item(1, (byte) 0);

        // Keys 0 and 3 both give (byte) 255, so they cannot be told apart after lookup.
        lineDashCodes.set_Item(0, (byte) 255);
        lineDashCodes.set_Item(2, (byte) 1);
        lineDashCodes.set_Item(1, (byte) 0);
        lineDashCodes.set_Item(3, (byte) 255);

        // Each key appears once in this block, so the order of the lines does not matter and no
        // entry overwrites another.
        geometryCodes.set_Item(0, (byte) 255);
        geometryCodes.set_Item(4, (byte) 0x07);
        geometryCodes.set_Item(6, (byte) 0x0B);
        geometryCodes.set_Item(7, (byte) 0x0D);
        geometryCodes.set_Item(3, (byte) 0x05);
        geometryCodes.set_Item(5, (byte) 0x09);
        geometryCodes.set_Item(1, (byte) 0x00);
        geometryCodes.set_Item(2, (byte) 0x02);
        geometryCodes.set_Item(8, (byte) 0x0F);

        arrowTypeCodes.set_Item(0, (byte) 255);
        arrowTypeCodes.set_Item(1, (byte) 0);
        arrowTypeCodes.set_Item(2, (byte) 0);
        arrowTypeCodes.set_Item(3, (byte) 2);
        arrowTypeCodes.set_Item(4, (byte) 2);
        arrowTypeCodes.set_Item(5, (byte) 1);
        arrowTypeCodes.set_Item(6, (byte) 3);

        // Keys 7 and 9 share 0x09, and keys 2, 4 and 10 share 0x01, so reverse lookups are
        // ambiguous.
        presetCodes.set_Item(7, (byte) 0x09);
        presetCodes.set_Item(15, (byte) 0x04);
        presetCodes.set_Item(14, (byte) 0x06);
        presetCodes.set_Item(5, (byte) 0x0F);
        presetCodes.set_Item(13, (byte) 0x07);
        presetCodes.set_Item(11, (byte) 0x0E);
        presetCodes.set_Item(6, (byte) 0x08);
        presetCodes.set_Item(9, (byte) 0x09);
        presetCodes.set_Item(2, (byte) 0x01);
        presetCodes.set_Item(10, (byte) 0x01);
        presetCodes.set_Item(16, (byte) 0x05);
        presetCodes.set_Item(3, (byte) 0x03);
        presetCodes.set_Item(8, (byte) 0x0A);
        presetCodes.set_Item(4, (byte) 0x01);
        presetCodes.set_Item(1, (byte) 0x00);

        // Byte keys 0 through 8 map to key plus one, so key 4 gives 5. (byte) 0xFF, which is -1 as
        // a Java byte, maps to 0, which keeps the shift-by-one pattern.
        codeToAngle.set_Item((byte) 0xFF, 0);
        codeToAngle.set_Item((byte) 7, 8);
        codeToAngle.set_Item((byte) 6, 7);
        codeToAngle.set_Item((byte) 8, 9);
        codeToAngle.set_Item((byte) 4, 5);
        codeToAngle.set_Item((byte) 3, 4);
        codeToAngle.set_Item((byte) 5, 6);
        codeToAngle.set_Item((byte) 1, 2);
        codeToAngle.set_Item((byte) 0, 1);
        codeToAngle.set_Item((byte) 2, 3);

        // Despite the mirrored name, this table is not the inverse of codeToAngle. Its keys run
        // over all of 0 through 15, and keys 1, 8, 11, 12 and 13 all give 2.
        angleToCode.set_Item((byte) 1, 2);
        angleToCode.set_Item((byte) 2, 1);
        angleToCode.set_Item((byte) 9, 7);
        angleToCode.set_Item((byte) 11, 2);
        angleToCode.set_Item((byte) 4, 15);
        angleToCode.set_Item((byte) 12, 2);
        angleToCode.set_Item((byte) 6, 14);
        angleToCode.set_Item((byte) 7, 13);
        angleToCode.set_Item((byte) 13, 2);
        angleToCode.set_Item((byte) 8, 2);
        angleToCode.set_Item((byte) 15, 5);
        angleToCode.set_Item((byte) 14, 11);
        angleToCode.set_Item((byte) 5, 16);
        angleToCode.set_Item((byte) 3, 3);
        angleToCode.set_Item((byte) 10, 8);
        angleToCode.set_Item((byte) 0, 1);

        // Keys -1 through 4 give 0, 3, 5, 4, 6 and 6, so keys 3 and 4 share a value.
        codeToSteps.set_Item(1, 5);
        codeToSteps.set_Item(3, 6);
        codeToSteps.set_Item(4, 6);
        codeToSteps.set_Item(0, 3);
        // Casting through Object boxes -1 and unboxes it again, so the key is plain -1.
        codeToSteps.set_Item((int) (Object) (-1), 0);
        codeToSteps.set_Item(2, 4);
    }
}
