/*
 * Holds text as a StringList; setText replaces the list with one built from a string, and getText
 * renders it back with toString.
 */
package com.belvovio.parser.internal.mapi;

class TextProperty extends TextItemBase2 {
    private StringList value;

    public final StringList getValue() {
        return this.value;
    }

    public TextProperty() {
        super(RenderContext2);
        this.value = new StringList();
    }

    /**
     * Here value is assigned only through setText, so the list is built from the given string.
     */
    public TextProperty(AttributeCollection attributes, String value) {
        super(RenderContext2, attributes);
        setText(value);
    }

    @Override
    protected void setText(String value) {
        this.value = new StringList(value);
    }

    @Override
    protected String getText() {
        return getValue().toString();
    }
}
