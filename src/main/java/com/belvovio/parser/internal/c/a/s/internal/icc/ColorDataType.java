/*
 * Registers named long constants for color data kinds with EnumBase, so other code can look up a
 * name by its value. The class holds no state and has a private constructor, so it is never
 * instantiated. IccProfile.hasCmykColorSpace compares the header color space with the value
 * registered here for CmykData.
 */
package com.belvovio.parser.internal.c.a.s.internal.icc;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class ColorDataType extends EnumBase {

    private ColorDataType() {
    }

    static {
        // The anonymous PlainEnumInfo subclass runs its instance initializer during construction,
        // so every addConstant call finishes before register receives the object. The static block
        // runs once, when the class is first initialized. Long is the value type, matching the
        // masked long values that IccProfile keeps for color spaces.
        EnumBase.register(new PlainEnumInfo(ColorDataType.class, Long.class) {
            {
                addConstant("XyzData", 1482250784l);
                addConstant("LabData", 1281450528l);
                addConstant("LuvData", 1282766368l);
                addConstant("YCbCrData", 1497588338l);
                addConstant("YxyData", 1501067552l);
                addConstant("RgbData", 1380401696l);
                addConstant("GrayData", 1196573017l);
                addConstant("HsvData", 1213421088l);
                addConstant("HlsData", 1212961568l);
                addConstant("CmykData", 1129142603l);
                addConstant("CmyData", 1129142560l);
                addConstant("N2ColorData", 843271250l);
                addConstant("N3ColorData", 860048466l);
                addConstant("N4ColorData", 876825682l);
                addConstant("N5ColorData", 893602898l);
                addConstant("N6ColorData", 910380114l);
                addConstant("N7ColorData", 927157330l);
                addConstant("N8ColorData", 943934546l);
                addConstant("N9ColorData", 960711762l);
                addConstant("N10CcolorData", 1094929490l);
                addConstant("N11ColorData", 1111706706l);
                addConstant("N12ColorData", 1128483922l);
                addConstant("N13ColorData", 1145261138l);
                addConstant("N14ColorData", 1162038354l);
                addConstant("N15ColorData", 1178815570l);
                addConstant("NamedData", 1852662636l);
                addConstant("UnknownData", 1061109567l);
            }
        });

    }
}
