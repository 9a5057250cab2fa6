package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;

/**
 * <p>A text item whose value is held as a {@link MailboxUri}.</p>
 */
class ByteStringValue extends SimpleTextItemBase {
    private final MailboxUri value;

    /**
     * <p>Initializes a new instance of the {@link com.belvovio.parser.internal.mapi.ByteStringValue}
     * class from unquoted text.</p>
     *
     * @param value
     * 		The value.
     */
    public ByteStringValue(String value) {
        this(new MailboxUri(CookieStrings.unquote(value), 0));
    }

    /**
     * <p>Initializes a new instance of the {@link com.belvovio.parser.internal.mapi.ByteStringValue}
     * class.</p>
     *
     * @param value
     * 		The value.
     */
    public ByteStringValue(MailboxUri value) {
        super(itemType);
        this.value = value;
    }

    @Override
    protected String getValueText() {
        return value.toString();
    }
}
