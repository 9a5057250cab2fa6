/*
 * Keeps its own message field, which getMessage returns directly, so the parent's location, source
 * and hint extension never appears. setDetailMessage and toString are overridden to work from that
 * field. The no-argument constructor sets a fixed text here while passing nothing to the parent.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.v;

public class AsposeNotSupportedException extends AsposeException {
    private final String separator2 = ByteStringDecoder.decode(new byte[]{});
    private String message = r.a;

    public AsposeNotSupportedException() {
        message = "Operation is not supported";
    }

    public AsposeNotSupportedException(String message) {
        super(message);
        this.message = message;
    }

    public AsposeNotSupportedException(String messageFormat, String param) {
        super(r.a(messageFormat, new Object[]{param}));
        // Copies the message as the parent reports it right after construction, so the field holds
        // the same text that was passed up.
        message = super.getMessage();
    }

    public AsposeNotSupportedException(String messageFmt, Object... params) {
        super(r.a(messageFmt, params));
        message = super.getMessage();
    }

    public AsposeNotSupportedException(String message, v cause) {
        super(message, cause);
        this.message = message;
    }

    public AsposeNotSupportedException(v ex) {
        super((ex == null) ? null : ex.getMessage(), ex);
        message = (ex == null) ? null : ex.getMessage();

    }

    /**
     * Because only the field is returned, a tryIgnore call that sets location and hint does not
     * change this text, including the text sent to the log handler.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Sets the error message that explains the reason for the exception.
     *
     */
    @Override

    void setDetailMessage(String value)
    {
        // Updates only this class's field; the parent's detailMessage keeps its earlier value.
        message = value;
    }

    @Override
    public String toString()
    {
        // Same layout as the parent's toString, but it uses this class's getMessage and ends any
        // inner-exception block with separator2.
        String protocolTypeName = this.getMessage();
        String typeName = this.getType().h();

        t sb = new t(r.a(protocolTypeName) ? typeName : r.a(new String[]{typeName, ": ", protocolTypeName}));

        if (getInnerException() != null)
            sb.aVq().jv(ByteStringDecoder.decode(new byte[]{})).jv(getInnerException().toString()).aVq().jv(separator2);

        if (this.getStackTrace() != null)
            sb.aVq().au(this.getStackTrace());

        return sb.toString();
    }

}
