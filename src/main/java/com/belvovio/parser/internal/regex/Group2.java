/*
 * Extends Capture with a success flag, a label and an index. Its value and length come from the
 * whole string given at construction, not from Capture's start and length.
 */
package com.belvovio.parser.internal.regex;

public class Group2 extends Capture {

    private boolean success;
    private String value2;
    protected String label;
    private String name;
    protected int index = 0;

    public Group2(String value, boolean success) {
        this(value, "", success);
    }

    Group2(String value, String label, boolean success) {
        super(value);
        this.value2 = value;
        this.success = success;
        this.label = label;
    }

    public Group2(String value, String name, String label, boolean success, int index) {
        super(value);
        this.value2 = value;
        this.success = success;
        this.index = index;
        this.name = name;
        this.label = label;
    }
    /**
     * Shared failed-group sentinel with an empty value and label. GroupCollection returns it for
     * groups that are absent or out of range.
     */
    static Group2 empty = new Group2("", false);

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getValue ()
    {
        return value2;
    }

    @Override
    public int getLength ()
    {
        return value2.length ();
    }
}
