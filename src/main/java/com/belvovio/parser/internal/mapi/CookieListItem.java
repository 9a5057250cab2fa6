/*
 * Item of kind LIST_KIND whose value is a CookieValueList; a string passed to setValue becomes a
 * new list, and getValue turns the list back into text through toString.
 */
package com.belvovio.parser.internal.mapi;

class CookieListItem extends BaseItem {
    private CookieValueList value;

    public CookieListItem() {
        super(LIST_KIND);
        // Starts with a new list so that getList is not null after this constructor.
        value = new CookieValueList();
    }

    public CookieListItem(AttributeCollection attribute, String value) {
        super(LIST_KIND, attribute);
        setValue(value);
    }

    public CookieListItem(CookieValueList value) {
        super(LIST_KIND);
        this.value = value;
    }

    @Override
    protected void setValue(String value) {
        this.value = new CookieValueList(value);
    }

    public final CookieValueList getList() {
        return value;
    }

    @Override
    protected String getValue() {
        return getList().toString();
    }
}
