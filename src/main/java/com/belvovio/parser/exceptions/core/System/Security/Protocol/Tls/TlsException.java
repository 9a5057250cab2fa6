/*
 * TLS failure that may hold an alert built from a description byte and, optionally, a level byte;
 * the message-only and wrapping constructors leave the alert null.
 */
package com.belvovio.parser.exceptions.core.System.Security.Protocol.Tls;

import com.belvovio.parser.internal.c.a.ms.System.w;
import com.belvovio.parser.internal.c.a.ms.core.System.Security.Protocol.Tls.a_2;

public final class TlsException extends w {
    private a_2 alert;

    /**
     * Returns null when the exception was built from a message alone.
     */
    public a_2 getAlert() {
        return alert;
    }

    public TlsException(String message) {
        super(message);
    }

    /**
     * Package-private, so only code in this package can wrap another exception this way.
     */
    TlsException(String message, w exception) {
        super(message, exception);
    }

    TlsException(byte alertLevel, byte alertDescription) {
        // With no message given, the message is taken from a_2.bg applied to the description byte
        // before delegating.
        this(alertLevel, alertDescription, a_2.bg(alertDescription));
    }

    TlsException(byte alertLevel, byte alertDescription, String message) {
        super(message);

        this.alert = new a_2(alertLevel, alertDescription);
    }

    /**
     * Same message lookup as the two-byte form, but the resulting alert is built without a level
     * byte.
     */
    public TlsException(byte alertDescription) {
        this(alertDescription, a_2.bg(alertDescription));
    }

    public TlsException(byte alertDescription, String message) {
        super(message);

        this.alert = new a_2(alertDescription);
    }
}
