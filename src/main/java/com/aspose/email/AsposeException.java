/*
 * Base exception for the package; it keeps its own detailMessage alongside the message passed to
 * v. After tryIgnore records a location and hint, getMessage builds a longer text from
 * detailMessage, location, source and hint. tryIgnore asks either a custom handler or
 * ExceptionManager whether this error may be ignored, using a key built from location and source.
 * toString assembles the type name, getMessage, any inner exception and the stack trace.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.T;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.v;

public class AsposeException extends v {

    private Object errorDetails;

    private final String separator = ByteStringDecoder.decode(new byte[]{});
    private String detailMessage = r.a;
    private String location = r.a;
    private String hint = r.a;
    private String source = "";

    public AsposeException() {
    }

    public AsposeException(String message) {
        super(message);
        detailMessage = message;
    }

    public AsposeException(String format, Object... params) {
        this(r.a(format, params));
    }

    public AsposeException(String format, String message) {
        this(r.a(format, new Object[]{message}));
    }

    public AsposeException(String message, Throwable cause) {
        super(message, cause);
        detailMessage = message;
    }

    public AsposeException(Throwable ex) {
        // detailMessage mirrors the message handed to super; a null cause leaves both null.
        super((ex == null) ? null : ex.getMessage(), ex);
        detailMessage = (ex == null) ? null : ex.getMessage();

    }

    @Override
    public String getMessage() {
        // r.a(location) decides which form is returned: when it is true, getMessage returns
        // detailMessage unchanged.
        if (r.a(location)) {
            return detailMessage;
        }

        // Backslashes in location are replaced before location is joined with getSource(), and
        // hint comes last, after the other pieces.
        return r.a(new String[]{detailMessage, T.b(), T.b(),
                ByteStringDecoder.decode(new byte[]{}), T.b(),
                ByteStringDecoder.decode(new byte[]{}),
                location.replace("\\", ByteStringDecoder.decode(new byte[]{}))
                + ByteStringDecoder.decode(new byte[]{}) + getSource(),
                ByteStringDecoder.decode(new byte[]{}), T.b(), hint});
    }

    void setDetailMessage(String value)
    {
        detailMessage = value;
    }

    @Override
    public String toString()
    {
        String protocolTypeName = this.getMessage();
        String typeName = this.getType().h();

        // When r.a reports the message, only the type name is used; otherwise the text is the type
        // name, ": ", then the message.
        t sb = new t(r.a(protocolTypeName) ? typeName : r.a(new String[]{typeName, ": ", protocolTypeName}));

        // The inner exception's own toString text is nested here, followed by separator to mark
        // where it ends.
        if (getInnerException() != null)
            sb.aVq().jv(ByteStringDecoder.decode(new byte[]{})).jv(getInnerException().toString()).aVq().jv(separator);

        if (this.getStackTrace() != null)
            sb.aVq().au(this.getStackTrace());

        return sb.toString();
    }

    /**
     * Details about error if error triggered by getting data from retrieve.
     * @return {@link Object} 
     */
    public final Object getErrorDetails()
    {
        return this.errorDetails;
    }

    final void setErrorDetails(Object value)
    {
        this.errorDetails = value;
    }

    /**
     * Source of error if error triggered by getting data from retrieve.
     * @return {@link String} 
     */
    final String getSource()
    {
        return this.source;
    }

    final void setSource(String value)
    {
        this.source = value;
    }

    /**
     * Returns false without touching location or hint when r.a(getSource()) holds. Otherwise
     * location and hint are stored first, which changes getMessage even if the error is not
     * ignored. A registered custom handler replaces ExceptionManager.isIgnored, and the log
     * handler is called only for ignored errors, receiving the extended message.
     */
    final boolean tryIgnore(String value, String helpUrl)
    {
        if (r.a(this.getSource())) {
            return false;
        }
        location = value;
        hint = helpUrl;
        boolean isIgnored;
        if (ExceptionManager.getIgnoreExceptionsHandler() != null) {
            isIgnored = ExceptionManager.getIgnoreExceptionsHandler().invoke(this, this.buildKey(value, this.getSource()));
        }
        else {
            isIgnored = ExceptionManager.isIgnored(this, this.buildKey(value, this.getSource()));
        }

        if (isIgnored && ExceptionManager.getIgnoreExceptionsLogHandler() != null) {
            ExceptionManager.getIgnoreExceptionsLogHandler().invoke(this.getMessage());
        }

        return isIgnored;
    }

    private String buildKey(String value, String key)
    {
        // The key is value, a backslash, then the source, passed to r.a as one array in that
        // order.
        return r.a(new String[]{value, "\\", key});
    }
}
