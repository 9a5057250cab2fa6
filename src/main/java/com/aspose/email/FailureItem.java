package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Represents elements that error occurred on.
 *
 */
public final class FailureItem extends j {

    /**
     * There is no error.
     */
    public final static int None = 0;
    /**
     * The error occurred on folder.
     */
    public final static int Folder = 1;
    /**
     * The error occurred on message.
     */
    public final static int Message = 2;
    /**
     * The error occurred on attachment.
     */
    public final static int Attachment = 3;
    /**
     * The error occurred on recipient.
     */
    public final static int Recipient = 4;
    /**
     * The error occurred on property.
     */
    public final static int Property = 5;

    static {
        register(new e(FailureItem.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), None);
                addConstant(StringDecoder.decode(new byte[]{}), Folder);
                addConstant(StringDecoder.decode(new byte[]{}), Message);
                addConstant(StringDecoder.decode(new byte[]{}), Attachment);
                addConstant(StringDecoder.decode(new byte[]{}), Recipient);
                addConstant(StringDecoder.decode(new byte[]{}), Property);
            }
        });
    }

    private FailureItem() {
    }
}
