/*
 * Represents a vCard value type by its name, which is passed through CookieStrings.unquote and
 * returned unchanged by format. Fourteen shared instances are created when the class loads, each
 * from a name decoded by StringDecoder. Callers may also build their own instances with the public
 * constructor.
 */
package com.belvovio.parser.internal.mapi;

/**
 * vCard value type.
 */
class VCardValueType extends Attribute2 {
    /**
     * These are created in declaration order during class initialization; each holds its own
     * decoded name and none is reassigned.
     */
    public static final VCardValueType standardValueOne = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueTwo = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueThree = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueFour = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueFive = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueSix = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueSeven = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueEight = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueNine = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueTen = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueEleven = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueTwelve = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueThirteen = new VCardValueType(StringDecoder.decode(new byte[] {}));
    public static final VCardValueType standardValueFourteen = new VCardValueType(StringDecoder.decode(new byte[] {}));

    /**
     * Set once in the constructor, so an instance's formatted text never changes.
     */
    private final String name;

    public VCardValueType(String name) {
        // getStyleSheet is handed to Attribute2 as it stands.
        super(getStyleSheet);
        this.name = CookieStrings.unquote(name);
    }

    @Override
    protected String format() {
        return this.name;
    }
}
