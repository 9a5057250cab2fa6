/*
 * Represents a named attribute whose text value is the constructor argument with one enclosing
 * pair of double quotes removed by CookieStrings.unquote. It also exposes five shared instances
 * built from decoded literals when the class loads.
 */
package com.belvovio.parser.internal.mapi;

class CookieAttributeName extends SimpleTextItemBase {

    private final String attributeValue;

    public CookieAttributeName(String attributeValue) {
        super(defaultKind);
        this.attributeValue = CookieStrings.unquote(attributeValue);
    }

    /**
     * Gets the textual representation of the element's value.
     */
    @Override
    protected String getValueText() {
        return attributeValue;
    }

    /**
     * These five instances are created in declaration order during class initialization and are
     * shared by every caller.
     */
    public static final CookieAttributeName alphaAttribute = new CookieAttributeName(ByteStringDecoder.decode(new byte[]{}));
    public static final CookieAttributeName betaAttribute = new CookieAttributeName(ByteStringDecoder.decode(new byte[]{}));
    public static final CookieAttributeName gammaAttribute = new CookieAttributeName(ByteStringDecoder.decode(new byte[]{}));
    public static final CookieAttributeName deltaAttribute = new CookieAttributeName(ByteStringDecoder.decode(new byte[]{}));
    public static final CookieAttributeName epsilonAttribute = new CookieAttributeName(ByteStringDecoder.decode(new byte[]{}));
}
