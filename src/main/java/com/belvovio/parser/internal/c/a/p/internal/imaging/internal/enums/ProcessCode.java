/*
 * Gives sixteen shared constants, Code1 to Code16, each wrapping the integer in its name, with a
 * private constructor so no others can be made. equals compares only the wrapped value and returns
 * false for null or any other type, since instanceof fails for both. hashCode is the value itself,
 * so Code5.hashCode() is 5 and the sixteen constants have distinct hash codes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums;

public final class ProcessCode {
    public static final ProcessCode Code1 = new ProcessCode(1);
    public static final ProcessCode Code2 = new ProcessCode(2);
    public static final ProcessCode Code3 = new ProcessCode(3);
    public static final ProcessCode Code4 = new ProcessCode(4);
    public static final ProcessCode Code5 = new ProcessCode(5);
    public static final ProcessCode Code6 = new ProcessCode(6);
    public static final ProcessCode Code7 = new ProcessCode(7);
    public static final ProcessCode Code8 = new ProcessCode(8);
    public static final ProcessCode Code9 = new ProcessCode(9);
    public static final ProcessCode Code10 = new ProcessCode(10);
    public static final ProcessCode Code11 = new ProcessCode(11);
    public static final ProcessCode Code12 = new ProcessCode(12);
    public static final ProcessCode Code13 = new ProcessCode(13);
    public static final ProcessCode Code14 = new ProcessCode(14);
    public static final ProcessCode Code15 = new ProcessCode(15);
    public static final ProcessCode Code16 = new ProcessCode(16);
    private int value;

    private ProcessCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public int hashCode() {
        return this.value;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ProcessCode)) {
            return false;
        } else {
            return this.value == ((ProcessCode) obj).value;
        }
    }
}
