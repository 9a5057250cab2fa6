/*
 * Holds the two fill rules as int constants, nonZero 0 and evenOdd 1, and cannot be instantiated.
 */
package com.belvovio.parser.internal.shared.engine.graphics.internal.drawing;

public final class FillRule extends com.belvovio.parser.internal.shared.engine.graphics.system.Enum {

    public static final int nonZero = 0;
    public static final int evenOdd = 1;

    private FillRule() {
    }

    static {
        register(new FillRule.FillRuleSpec());
    }

    private static final class FillRuleSpec extends com.belvovio.parser.internal.shared.engine.graphics.system.Enum.SimpleEnum {

        FillRuleSpec() {
            super(FillRule.class, Integer.class);
            addConstant("NonZero", 0L);
            addConstant("EvenOdd", 1L);
        }
    }
}
