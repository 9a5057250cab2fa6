/*
 * Value item holding a fixed string unquoted by CookieStrings.unquote, plus an enabled flag.
 */
package com.belvovio.parser.internal.mapi;

class SimpleTextItem extends ValueItem implements Enableable {
    private final String value;
    private boolean enabled;

    public SimpleTextItem(String value) {
        super("");
        enabled = false;
        // The flag is true after construction; setEnabled can be overridden, so a subclass version
        // runs here.
        setEnabled(true);
        this.value = CookieStrings.unquote(value);
    }

    @Override
    protected String getValue() {
        return value;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }
}
