/*
 * Holds three integers that are set only in the constructor and exposed through getters. A nested
 * EnumBase type registers two conversion-mode codes under display names.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.core.embedded.document.internal.ms.System.EnumBase;

public class Triplet {
    private int first;
    private int second;
    private int third;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public Triplet(int first, int second, int third) {

        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The registered numbers repeat LAYOUT_BUILDING and CONVERSION, so both must change together.
     */
    public static final class ConversionMode extends EnumBase {
        public static final int LAYOUT_BUILDING = 0;
        public static final int CONVERSION = 1;

        private ConversionMode() {
        }

        static {
            register(new EnumRegistration(Triplet.ConversionMode.class, Integer.class) {
                {
                    addValue("LayoutBuilding", 0L);
                    addValue("Conversion", 1L);
                }
            });
        }
    }
}
