/*
 * Item that stores its text as a plain String. The no-argument constructor leaves it null until
 * setText is called.
 */
package com.belvovio.parser.internal.mapi;

class StringValue extends BaseItem {
    private String value;

    public StringValue() {
        super(STRING_VALUE_TYPE);
    }

    public StringValue(String value) {
        super(STRING_VALUE_TYPE);
        this.value = value;
    }

    @Override
    protected void setText(String value) {
        this.value = value;
    }

    @Override
    protected String getText() {
        return value;
    }
}
