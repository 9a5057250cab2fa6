/*
 * Registers QualityLevel with EnumBase as ten named integer constants, Any through VeryHigh,
 * numbered 0 to 9 in declaration order. Registration runs once, when the class is initialized.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Represents quality level.
 */
final class QualityLevel extends EnumBase
{
    static
    {
        EnumBase.register(new EnumBase.PlainEnumInfo(QualityLevel.class, Integer.class)
        {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("None", 2L);
                addConstant("VeryLow", 3L);
                addConstant("Low", 4L);
                addConstant("MediumLow", 5L);
                addConstant("Medium", 6L);
                addConstant("MediumHigh", 7L);
                addConstant("High", 8L);
                addConstant("VeryHigh", 9L);
            }
        });
    }

    /**
     * No instances are made; the constants exist only in the registered info.
     */
    private QualityLevel()
    {
    }
}
