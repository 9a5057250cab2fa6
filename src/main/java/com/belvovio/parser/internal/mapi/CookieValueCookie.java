package com.belvovio.parser.internal.mapi;

class CookieValueCookie extends TextItemBase2 {

    private CookieValueList values;

    public CookieValueCookie() {
        super(typeKey);
        values = new CookieValueList();
    }

    public CookieValueCookie(String value) {
        super(typeKey);
        parseValue(value);
    }

    public CookieValueCookie(AttributeSet attributes, String value) {
        super(typeKey, attributes);
        parseValue(value);
    }

    /// <param name="items">The list of values.</param>
    public CookieValueCookie(CookieValueList items) {
        super(typeKey);
        this.values = items;
    }

    /**
     * Initializes the object from the raw value.
     */
    @Override
    protected void parseValue(String value) {
        values = new CookieValueList(value);
    }

    /**
     * Gets a value of the cookie.
     */
    public final CookieValueList getValues() {
        return values;
    }

    /**
     * Gets the textual representation of the element's value.
     */
    @Override
    protected String getValueText() {
        return getValues().toString();
    }
}
