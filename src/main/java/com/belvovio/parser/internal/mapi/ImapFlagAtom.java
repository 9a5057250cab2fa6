/*
 * A BaseItem built with ElseBlock that holds one text value and a boolean toggle; the toggle
 * starts false in both constructors and is read and written only through the Toggleable methods.
 */
package com.belvovio.parser.internal.mapi;

class ImapFlagAtom extends BaseItem implements Toggleable {
    private String value;
    private boolean flag;

    public ImapFlagAtom() {
        super(ElseBlock);
        flag = false;
    }

    public ImapFlagAtom(AttributeValue attributes, String theText) {
        super(ElseBlock, attributes);
        flag = false;
        setText(theText);
    }

    @Override
    protected void setText(String value) {
        this.value = value;
    }

    @Override
    protected String getText() {
        return value;
    }

    @Override
    public boolean isEnabled() {
        return flag;
    }

    @Override
    public void setEnabled(boolean enabled) {
        flag = enabled;
    }

}
