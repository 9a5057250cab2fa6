/*
 * A property item that stores its text in its own field and keeps an enabled flag that starts
 * false. The no-argument constructor leaves the text null.
 */
package com.belvovio.parser.internal.mapi;

/// <summary>
/// String property value.
/// </summary>
class StringProperty2 extends TextItemBase2 implements Enableable {
    private String text;
    private boolean flag = false;

    public StringProperty2() {
        super(defaultType);
    }

    /**
     * Both constructors pass defaultType to the base class, and this one then stores str through
     * setText.
     */
    public StringProperty2(AttributeCollection attributeCollection, String str) {
        super(defaultType, attributeCollection);
        setText(str);
    }

    @Override
    protected void setText(String value) {
        text = value;
    }

    @Override
    protected String getText() {
        return text;
    }

    @Override
    public boolean isEnabled() {
        return flag;
    }

    @Override
    public void setEnabled(boolean value) {
        flag = value;
    }
}
