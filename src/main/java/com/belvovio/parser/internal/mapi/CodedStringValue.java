/*
 * Item that keeps its text as a ParameterizedHeader: setText parses the string into a new header,
 * and getText renders that header back with toString.
 */
package com.belvovio.parser.internal.mapi;

class CodedStringValue extends BaseItem {
    private ParameterizedHeader value;

    public ParameterizedHeader getValue() {
        return this.value;
    }

    public CodedStringValue() {
        super(CODED_STRING_VALUE_TYPE);
        // The no-argument constructor starts from a default-named header, so getValue is not null
        // before setText is called.
        this.value = new ParameterizedHeader(ParameterizedHeader.DEFAULT_NAME, 1);
    }

    public CodedStringValue(ItemTag tag, String value) {
        super(CODED_STRING_VALUE_TYPE, tag);
        this.setText(value);
    }

    @Override
    protected void setText(String value) {
        this.value = new ParameterizedHeader(value);
    }

    @Override
    protected String getText() {
        return getValue().toString();
    }
}
