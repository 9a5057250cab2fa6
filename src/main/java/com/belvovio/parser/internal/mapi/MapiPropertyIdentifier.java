/*
 * Wraps a PropertyIdentifier as an attribute with the default usage. The string constructor passes
 * its argument through CookieStrings.unquote before building the identifier, and the text form is
 * the identifier's toString.
 */
package com.belvovio.parser.internal.mapi;

class MapiPropertyIdentifier extends Attribute2 {
    private final PropertyIdentifier identifier;

    public PropertyIdentifier getIdentifier() {
        return identifier;
    }

    public MapiPropertyIdentifier(String identifier) {
        this(new PropertyIdentifier(CookieStrings.unquote(identifier)));
    }

    public MapiPropertyIdentifier(PropertyIdentifier identifier) {
        super(defaultUsage);
        this.identifier = identifier;
    }

    @Override
    protected String toText() {
        return getIdentifier().toString();
    }
}
