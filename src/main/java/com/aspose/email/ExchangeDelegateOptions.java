package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 The set of flags which specifies the permissions of a delegate.
 */
public final class ExchangeDelegateOptions extends j {
    private ExchangeDelegateOptions() {
    }

    /**
     No permissions.
     */
    public final static int None = 0 ;

    /**
     Gets or sets a value that indicates whether the delegation includes a copy of the meeting messages that are sent to the principal.
     */
    public final static int ReceiveCopiesOfMeetingMessages = 0x1 ;

    /**
     Gets or sets a value that indicates whether the delegation includes permission to view the principal's private items.
     */
    public final static int ViewPrivateItems = 0x2 ;

    static {
        register(new c(ExchangeDelegateOptions.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeDelegateOptions.None);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeDelegateOptions.ReceiveCopiesOfMeetingMessages);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeDelegateOptions.ViewPrivateItems);
            }
        });
    }
}
