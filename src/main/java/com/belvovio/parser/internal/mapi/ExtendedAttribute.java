package com.belvovio.parser.internal.mapi;

/**
 * Extended attribute.
 */
class ExtendedAttribute
    extends Attribute2
{
    public static final ExtendedAttribute VALUE_ONE =
        new ExtendedAttribute(StringDecoder.decode(new byte[] {}));

    public static final ExtendedAttribute VALUE_TWO =
        new ExtendedAttribute(StringDecoder.decode(new byte[] {}));

    public static final ExtendedAttribute VALUE_THREE =
        new ExtendedAttribute(StringDecoder.decode(new byte[] {}));

    public static final ExtendedAttribute VALUE_FOUR =
        new ExtendedAttribute(StringDecoder.decode(new byte[] {}));

    public static final ExtendedAttribute VALUE_FIVE =
        new ExtendedAttribute(StringDecoder.decode(new byte[] {}));

    public static final ExtendedAttribute VALUE_SIX =
        new ExtendedAttribute(StringDecoder.decode(new byte[] {}));

    public static final ExtendedAttribute VALUE_SEVEN = new ExtendedAttribute(
        StringDecoder.decode(new byte[] {}));

    private final String text;

    /**
     * Initializes a new instance of the <code>ExtendedAttribute</code>
     * class.
     * 
     * @param newText The text of the attribute
     */
    public ExtendedAttribute(String newText)
    {
        super(ROLE_NAME);
        this.text = CookieStrings.unquote(newText);
    }

    /**
     * Returns a value that identifies this option.
     * 
     * @return A string that represents the attribute.
     */
    @Override
    protected String getAttributeText()
    {
        return this.text;
    }
}
