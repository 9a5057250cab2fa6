/*
 * Registers hatch pattern names with their integer codes in the ValueRecordBase registry, under
 * the HatchStyle type with Integer as the underlying value. The table runs from 0 to 0x34 and is
 * built once, when the class is first initialised.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ValueRecordBase;

/**
 Specifies the different patterns available for hatch brushes.
 */
public final class HatchStyle extends ValueRecordBase {
    static {
        // The anonymous subclass's instance initializer adds every constant before register
        // receives the info object.
        ValueRecordBase.register(new PlainEnumInfo(HatchStyle.class, Integer.class) {{
            addConstant("Horizontal", 0x0000L);
            // Min is an alias of Horizontal, so both names map to 0.
            addConstant("Min", 0x0000L);
            addConstant("Vertical", 0x0001L);
            addConstant("ForwardDiagonal", 0x0002L);
            addConstant("BackwardDiagonal", 0x0003L);
            // Cross, LargeGrid and Max share the value 4, so these names are interchangeable as
            // values.
            addConstant("Cross", 0x0004L);
            addConstant("LargeGrid", 0x0004L);
            addConstant("Max", 0x0004L);
            addConstant("DiagonalCross", 0x0005L);
            // From here every name has a distinct value, one higher than the line before;
            // Percent05 through Percent90 take 6 to 0x11.
            addConstant("Percent05", 0x0006L);
            addConstant("Percent10", 0x0007L);
            addConstant("Percent20", 0x0008L);
            addConstant("Percent25", 0x0009L);
            addConstant("Percent30", 0x000aL);
            addConstant("Percent40", 0x000bL);
            addConstant("Percent50", 0x000cL);
            addConstant("Percent60", 0x000dL);
            addConstant("Percent70", 0x000eL);
            addConstant("Percent75", 0x000fL);
            addConstant("Percent80", 0x0010L);
            addConstant("Percent90", 0x0011L);
            // LightDownwardDiagonal through DashedVertical take 0x12 to 0x21.
            addConstant("LightDownwardDiagonal", 0x0012L);
            addConstant("LightUpwardDiagonal", 0x0013L);
            addConstant("DarkDownwardDiagonal", 0x0014L);
            addConstant("DarkUpwardDiagonal", 0x0015L);
            addConstant("WideDownwardDiagonal", 0x0016L);
            addConstant("WideUpwardDiagonal", 0x0017L);
            addConstant("LightVertical", 0x0018L);
            addConstant("LightHorizontal", 0x0019L);
            addConstant("NarrowVertical", 0x001aL);
            addConstant("NarrowHorizontal", 0x001bL);
            addConstant("DarkVertical", 0x001cL);
            addConstant("DarkHorizontal", 0x001dL);
            addConstant("DashedDownwardDiagonal", 0x001eL);
            addConstant("DashedUpwardDiagonal", 0x001fL);
            addConstant("DashedHorizontal", 0x0020L);
            addConstant("DashedVertical", 0x0021L);
            // SmallConfetti through SolidDiamond fill 0x22 to 0x34, the highest code registered.
            addConstant("SmallConfetti", 0x0022L);
            addConstant("LargeConfetti", 0x0023L);
            addConstant("ZigZag", 0x0024L);
            addConstant("Wave", 0x0025L);
            addConstant("DiagonalBrick", 0x0026L);
            addConstant("HorizontalBrick", 0x0027L);
            addConstant("Weave", 0x0028L);
            addConstant("Plaid", 0x0029L);
            addConstant("Divot", 0x002aL);
            addConstant("DottedGrid", 0x002bL);
            addConstant("DottedDiamond", 0x002cL);
            addConstant("Shingle", 0x002dL);
            addConstant("Trellis", 0x002eL);
            addConstant("Sphere", 0x002fL);
            addConstant("SmallGrid", 0x0030L);
            addConstant("SmallCheckerBoard", 0x0031L);
            addConstant("LargeCheckerBoard", 0x0032L);
            addConstant("OutlinedDiamond", 0x0033L);
            addConstant("SolidDiamond", 0x0034L);
        }});
    }

}
