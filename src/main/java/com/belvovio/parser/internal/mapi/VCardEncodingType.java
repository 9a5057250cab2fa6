/*
 * Holds a vCard encoding name, passed once through CookieStrings.unquote in the constructor;
 * format returns that stored text.
 */
package com.belvovio.parser.internal.mapi;

/**
 * vCard value encoding type.
 */
class VCardEncodingType extends Attribute2 {
    private final String encodingName;

    public VCardEncodingType(String encodingName) {
        super(getLayerMode);
        this.encodingName = CookieStrings.unquote(encodingName);
    }

    @Override
    protected String format() {
        return this.encodingName;
    }
}
