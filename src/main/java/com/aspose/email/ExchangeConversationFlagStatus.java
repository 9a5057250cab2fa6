package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/// <summary>
/// Represents status of conversation flag.
/// </summary>
public final class ExchangeConversationFlagStatus extends j {
    private ExchangeConversationFlagStatus() {
    }

    public final static int Undefined = -1;
    /// <summary>
    /// Indicates the conversation is not flagged.
    /// </summary>
    public final static int NotFlagged = 0;
    /// <summary>
    /// Indicates any item in the conversation is flagged.
    /// </summary>
    public final static int Flagged = 1;
    /// <summary>
    /// Indicates all the items in the conversation are flagged.
    /// </summary>
    public final static int Complete = 2;

    static {
        register(new e(ExchangeConversationFlagStatus.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeConversationFlagStatus.Undefined);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeConversationFlagStatus.NotFlagged);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeConversationFlagStatus.Flagged);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeConversationFlagStatus.Complete);
            }
        });
    }
}
