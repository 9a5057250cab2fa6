/*
 * Item property that holds a text value as given plus an on/off flag, which starts false in every
 * constructor and changes only through setEnabled.
 */
package com.belvovio.parser.internal.mapi;

class StringFlagProperty extends BaseItem implements Toggleable {
    private boolean enabled;
    private String text;

    public StringFlagProperty() {
        super(assignPageIds);
        this.enabled = false;
    }

    /**
     * Both text-taking constructors store htmlText unchanged through setText.
     */
    public StringFlagProperty(ItemAttributes attributes, String htmlText) {
        super(assignPageIds, attributes);
        this.enabled = false;
        setText(htmlText);
    }

    public StringFlagProperty(String htmlText) {
        super(assignPageIds);
        this.enabled = false;
        setText(htmlText);
    }

    @Override
    protected void setText(String value) {
        this.text = value;
    }

    @Override
    protected String getText() {
        return this.text;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
}
