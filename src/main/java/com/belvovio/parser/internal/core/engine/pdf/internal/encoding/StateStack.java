/*
 * Keeps a current int value plus a stack of saved values. save pushes the current value, restore
 * pops the latest saved value back into it, and setValue changes only the current value. The
 * default start value is 0.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.encoding;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;

public class StateStack {

    private int value;
    private Stack<Integer> savedValues;

    public StateStack() {
        this(0);
    }

    public StateStack(int initialState) {
        value = initialState;
        savedValues = new Stack<Integer>();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void save() {
        savedValues.push(value);
    }

    /**
     * Each restore pops one saved value, so calls must pair with earlier save calls.
     */
    public final void restore() {
        value = savedValues.pop();
    }

    @Override
    public String toString() {
        return Int32.toText(value);
    }

    /**
     * Copies only the saved values, not the current value, into a new array sized to the stack.
     */
    public final int[] toArray() {
        int[] result = new int[savedValues.size()];
        savedValues.copyTo(ArrayHelper2.wrap(result), 0);
        return result;
    }
}
