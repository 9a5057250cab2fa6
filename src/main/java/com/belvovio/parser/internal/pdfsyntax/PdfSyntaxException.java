/*
 * A parse error whose message can carry a preview of the bytes still unread in a ByteReader.
 */
package com.belvovio.parser.internal.pdfsyntax;

import com.belvovio.parser.internal.ported.shared.core.internal.Exceptions.Exception;
import com.belvovio.parser.internal.ported.shared.core.internal.util.MathHelper;
import com.belvovio.parser.internal.ported.shared.core.internal.util.StringUtils;

public class PdfSyntaxException extends Exception {

    public PdfSyntaxException(String message) {
        super(message);
    }

    /**
     * Appends up to 100 following bytes, each cast to a char; if only 40 remain, 40 are shown.
     * readChars leaves the reader's position unchanged but needs at least one byte left.
     */
    public PdfSyntaxException(String message, ByteReader data) {
        super(StringUtils.concat(new String[]{message, "\nMore data:", StringUtils.fromChars(data.readChars((int) MathHelper.min(100L, data.remaining())))}));
    }

    public PdfSyntaxException(String message, ByteReader data, Throwable innerException) {
        super(StringUtils.concat(new String[]{message, "\nMore data:", StringUtils.fromChars(data.readChars((int) MathHelper.min(100L, data.remaining())))}), innerException);
    }

    public PdfSyntaxException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
