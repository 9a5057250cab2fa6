/*
 * Attribute2 that holds an encoding name; CookieStrings.unquote strips the quotes once at
 * construction, and getValue returns the stored result.
 */
package com.belvovio.parser.internal.mapi;

class EncodingName extends Attribute2 {
    private final String name;

    public EncodingName(String name) {
        super(Attribute2.NumberFormatInfo);
        this.name = CookieStrings.unquote(name);
    }

    @Override
    protected String getValue() {
        return name;
    }


    /**
     * These shared instances are built once when the class loads, from decoded names, and each
     * passes Attribute2.NumberFormatInfo to the base constructor like any other instance.
     */
    public static final EncodingName defaultName = new EncodingName(StringDecoder.decode(new byte[]{}));
    public static final EncodingName altName = new EncodingName(StringDecoder.decode(new byte[]{}));
    public static final EncodingName fallbackName = new EncodingName(StringDecoder.decode(new byte[]{}));
    public static final EncodingName reserveName = new EncodingName(StringDecoder.decode(new byte[]{}));
    public static final EncodingName spareName = new EncodingName(StringDecoder.decode(new byte[]{}));

}
