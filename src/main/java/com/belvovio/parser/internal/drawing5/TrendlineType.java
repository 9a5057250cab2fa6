/*
 * Lists the trendline kinds as int constants and registers each one by name with EnumBase in a
 * static initializer. The private constructor means the class is never instantiated.
 */
package com.belvovio.parser.internal.drawing5;

public final class TrendlineType extends com.belvovio.parser.internal.core.office.slides.ms.System.EnumBase {

    private TrendlineType() {
    }

    /**
     * These are the values TrendlineCollection.add stores as a trendline's type; Linear, 1, is
     * also Trendline's default.
     */
    public static final int Exponential = 0, Linear = 1, Logarithmic = 2, MovingAverage = 3, Polynomial = 4, Power = 5;

    static {
        com.belvovio.parser.internal.core.office.slides.ms.System.EnumBase.register(
                new com.belvovio.parser.internal.core.office.slides.ms.System.EnumBase.PlainEnumInfo(TrendlineType.class, Integer.class) {
                    {
                        addConstant("Exponential", (long) Exponential);
                        addConstant("Linear", (long) Linear);
                        addConstant("Logarithmic", (long) Logarithmic);
                        addConstant("MovingAverage", (long) MovingAverage);
                        addConstant("Polynomial", (long) Polynomial);
                        addConstant("Power", (long) Power);
                    }
                }
        );
    }
}
