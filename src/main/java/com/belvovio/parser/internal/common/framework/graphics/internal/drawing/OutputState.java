/*
 * Names four output-state codes and registers them through Enum.register when the class
 * initializes.
 */
package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

final class OutputState extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * The codes are not in declaration order: OFF is 1, ON 2, QUERY 3 and DONE_OUT_SIDE_DC 4.
     * Compare against these constants rather than assuming ON is the lower value.
     */
    public static final int ON = 2;
    public static final int OFF = 1;
    public static final int QUERY = 3;

    // Undocumented.
    public static final int DONE_OUT_SIDE_DC = 4;

    static {
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private OutputState() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(OutputState.class, Integer.class);

            this.addConstant("On", ON);
            this.addConstant("Off", OFF);
            this.addConstant("Query", QUERY);
            this.addConstant("DoneOutSideDc", DONE_OUT_SIDE_DC);
        }
    }
}
