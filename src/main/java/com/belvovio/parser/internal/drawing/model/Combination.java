/*
 * Pairs two Wrapper operands with an int operation code and sums their sizes; the nested Operation
 * class names the codes 0 to 4 and registers those names with EnumBase.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public class Combination extends Node2 {
    public static final class Operation extends EnumBase {
        public static final int AND = 0;
        public static final int OR = 1;
        public static final int XOR = 2;
        public static final int EXCLUDE = 3;
        public static final int COMPLEMENT = 4;

        static {
            EnumBase.register(new EnumBase.EnumEntry(Operation.class, Integer.class) {{
                addValue("And", 0L);
                addValue("Or", 1L);
                addValue("Xor", 2L);
                addValue("Exclude", 3L);
                addValue("Complement", 4L);
            }});
        }

        /**
         * Private, so Operation only holds constants and is never instantiated.
         */
        private Operation() {
        }
    }

    //region Fields
    private int Operation;
    private Wrapper First;
    private Wrapper Second;
    //endregion

    //region Properties
    public final int getOperation() {
        return Operation;
    }

    public final void setOperation(int value) {
        Operation = value;
    }

    public final Wrapper getFirst() {
        return First;
    }

    public final void setFirst(Wrapper value) {
        First = value;
    }

    public final Wrapper getSecond() {
        return Second;
    }

    public final void setSecond(Wrapper value) {
        Second = value;
    }
    //endregion

    //region Methods
    public int getTotalLength() {
        // Null operands add nothing: a First of size 12 with a null Second gives 12, and two nulls
        // give 0.
        int result = 0;
        if (First != null) {
            result += First.computeSize();
        }
        if (Second != null) {
            result += Second.computeSize();
        }

        return result;
    }
    //endregion
}
