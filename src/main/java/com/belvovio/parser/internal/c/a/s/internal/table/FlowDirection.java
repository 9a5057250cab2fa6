/*
 * Defines the four flow-direction constants; the index each private constructor receives selects a
 * name and code from the parallel arrays, so LR is "lr" with code 201 and BT is "bt" with code
 * 204.
 */
package com.belvovio.parser.internal.c.a.s.internal.table;

public class FlowDirection extends KeywordValue {
    private static final String[] NAMES = new String[]{"lr", "rl", "tb", "bt"};
    private static final int[] CODES = new int[]{201, 202, 203, 204};
    public static final FlowDirection LR = new FlowDirection(0);
    public static final FlowDirection RL = new FlowDirection(1);
    public static final FlowDirection TB = new FlowDirection(2);
    public static final FlowDirection BT = new FlowDirection(3);
    private static final FlowDirection[] VALUES = new FlowDirection[]{LR, RL, TB, BT};

    private FlowDirection(int _value) {
        super(NAMES[_value], CODES[_value]);
    }

    public String toString() {
        return getName();
    }
}
