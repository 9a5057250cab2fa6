/*
 * Enumerates two content disposition kinds as int constants 0 and 1, with the same name, label and
 * lookup helpers as ConditionalStyleType. Unknown values yield a message, and fromName throws for
 * any name other than ATTACHMENT or INLINE.
 */
package com.belvovio.parser.internal.rendering2;

final public class ContentDisposition {
    private ContentDisposition() {
    }

    /**
     ATTACHMENT.

     */
    public static final int ATTACHMENT = 0;

    /**
     INLINE.

     */
    public static final int INLINE = 1;

    public static final int length = 2;

    public static String getName(int contentDisposition) {
        switch (contentDisposition) {
            case ATTACHMENT:
                return "ATTACHMENT";
            case INLINE:
                return "INLINE";

            default:
                return "Unknown ContentDisposition value.";
        }
    }

    public static String toString(int contentDisposition) {
        switch (contentDisposition) {
            case ATTACHMENT:
                return "Attachment";
            case INLINE:
                return "Inline";

            default:
                return "Unknown ContentDisposition value.";
        }
    }

    /**
     * Case-sensitive, so "inline" or a null name ends in the exception.
     */
    public static int fromName(String contentDispositionName) {
        if ("ATTACHMENT".equals(contentDispositionName)) {
            return ATTACHMENT;
        }

        if ("INLINE".equals(contentDispositionName)) {
            return INLINE;
        }

        throw new IllegalArgumentException("Unknown ContentDisposition name.");
    }

    public static int[] getValues() {
        return new int[]{
                ATTACHMENT,
                INLINE
        };
    }
}
