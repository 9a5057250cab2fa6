package com.belvovio.parser.internal.mapi;

class EncodedTextItem extends SimpleTextItemBase {

    /**
     * Initializes a new instance of the EncodedTextItem class.
     */
    public EncodedTextItem(String starting, String directory) {
        super(starting);
        text = CookieStrings.unquote(directory);
    }

    private final String text;

    @Override
    protected String getText() {
        return text;
    }
}
