/*
 * Extends Capture with a stored value, a success flag, an optional name, a source input and an
 * index; getValue returns the stored value unchanged and getEnd returns its length, while getStart
 * keeps the inherited zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.regex;

public class Group2 extends Capture {
    protected String input;
    private String value;
    private String name;
    private boolean success;
    protected int index = 0;

    public Group2(String value, boolean success) {
        this(value, "", success);
    }

    Group2(String value, String input, boolean success) {
        super(value);
        this.value = value;
        this.success = success;
        this.input = input;
    }

    public Group2(String value, String name, String input, boolean success, int index) {
        super(value);
        this.value = value;
        this.success = success;
        this.index = index;
        this.name = name;
        this.input = input;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public int getEnd() {
        return value.length();
    }

    /**
     * One shared failed group with an empty value, returned by GroupCollection for missing indexes
     * and for groups that did not match.
     */
    static Group2 EMPTY = new Group2("", false);
}
