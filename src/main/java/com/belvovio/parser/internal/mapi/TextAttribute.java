package com.belvovio.parser.internal.mapi;

/**
 * Text attribute.
 */
class TextAttribute
    extends Attribute2
{
    public static final TextAttribute VALUE_ONE =
        new TextAttribute(StringDecoder.decode(new byte[] {}));

    public static final TextAttribute VALUE_TWO =
        new TextAttribute(StringDecoder.decode(new byte[] {}));

    public static final TextAttribute VALUE_THREE = new TextAttribute(
        StringDecoder.decode(new byte[] {}));

    public static final TextAttribute VALUE_FOUR = new TextAttribute(
        StringDecoder.decode(new byte[] {}));

    private final String text;

    /**
     * Initializes a new instance of the <code>TextAttribute</code>
     * class.
     * 
     * @param newText
     */
    public TextAttribute(String newText)
    {
        super(TEXT_ATTRIBUTE_NAME);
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
