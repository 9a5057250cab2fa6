/*
 * Text item with a fixed type code that pairs a text string with an on/off flag, which it exposes
 * through Switchable.
 */
package com.belvovio.parser.internal.mapi;

class NamedFlagType extends TextItemBase2 implements Switchable {
    /**
     * This constructor sets the flag explicitly; the other two set text instead and leave the flag
     * at its default, false.
     */
    public NamedFlagType() {
        super(typeCode);
        m_default = false;
    }

    public NamedFlagType(String text) {
        super(typeCode);
        setText(text);
    }

    public NamedFlagType(ItemAttributes attributes, String text) {
        super(typeCode, attributes);
        setText(text);
    }

    @Override
    protected void setText(String text) {
        this.m_str = text;
    }

    @Override
    protected String getText() {
        return m_str;
    }

    @Override
    public boolean isEnabled() {
        return (m_default);
    }

    @Override
    public void setEnabled(boolean value) {
        this.m_default = value;
    }

    private boolean m_default;
    private String m_str;
}
