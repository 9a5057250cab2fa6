/*
 * Operand stack that keeps ints and doubles in separate arrays. The types array records, for each
 * overall slot, which kind that slot holds: 1 for int, 2 for double. pop and peek read the tag of
 * the top slot to choose the array, and each typed pop lowers both the overall top and that kind's
 * top. On an empty stack every top is -1, so peeking or popping indexes -1 and throws
 * ArrayIndexOutOfBoundsException.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class PsStack {
    private int[] types;

    private int[] intValues;
    private double[] doubleValues;
    private String[] nameValues;
    private int top;

    private int intTop;
    private int doubleTop;
    private int nameTop;

    public PsStack() {
        this.nameValues = new String[10];

        this.doubleValues = new double[100];
        this.intValues = new int[100];
        this.types = new int[100];

        this.reset();
    }

    public final int size() {
        return this.top + 1;
    }

    /**
     * Only the tops are reset; old values stay in the arrays until later pushes overwrite them.
     */
    public final void reset() {
        this.doubleTop = -1;
        this.intTop = -1;
        this.nameTop = -1;

        this.top = -1;
    }

    public final void push(double value) {
        this.ensureCapacity();
        this.top++;
        this.doubleTop++;
        this.doubleValues[this.doubleTop] = value;
        this.types[this.top] = 2;
    }

    public final int peekType() {
        return this.types[top];
    }

    public final double pop() {
        switch (this.peekType()) {
            case 1:
                return this.popInt();
            case 2:
                return this.popDouble();
        }

        throw new PsProgramException("Unexpected PS object type in PS program.");
    }

    /**
     * index counts back within the top slot's kind, not across all slots. With a double under an
     * int on top, peek(1) reads the int array, not the double.
     */
    public final double peek(int index) {
        switch (this.peekType()) {
            case 1:
                return this.intValues[this.intTop - index];
            case 2:
                return this.doubleValues[this.doubleTop - index];
        }

        throw new PsProgramException("Unexpected PS object type in PS program.");
    }

    public final int popInt() {
        this.top--;
        return this.intValues[this.intTop--];
    }

    public final double popDouble() {
        this.top--;
        return this.doubleValues[this.doubleTop--];
    }

    /**
     * Grows the double array once the next push would reach its end, for example from 100 to 200
     * when doubleTop is 99. It then grows types to the same length.
     */
    private void ensureCapacity() {
        if (this.doubleTop + 1 >= this.doubleValues.length) {
            double[] newArray = new double[this.doubleValues.length * 2];
            for (int i = 0; i < this.doubleValues.length; i++)
                newArray[i] = this.doubleValues[i];

            this.doubleValues = newArray;
            this.ensureIntCapacity(this.doubleValues.length);
        }
    }

    private void ensureIntCapacity(int length) {
        if (length > this.types.length) {
            int[] newArray = new int[length];
            for (int i = 0; i < this.types.length; i++)
                newArray[i] = this.types[i];

            this.types = newArray;
        }
    }
}
