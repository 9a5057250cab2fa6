package com.belvovio.parser.internal.mapi;

/// <summary>
/// Provides members for representing MAPI message flags.
/// </summary>
public final class MapiMessageFlags extends com.belvovio.parser.internal.mapi.system.Enum {
    private MapiMessageFlags() {
    }

    /// <summary>
    /// Specifies nothing.
    /// </summary>
    public static final long MSGFLAG_ZERO = 0L;

    /// <summary>
    /// Specifies message is read.
    /// </summary>
    public static final long MSGFLAG_READ = 1L;

    /// <summary>
    /// Message has not been modified since creation.
    /// </summary>
    public static final long MSGFLAG_UNMODIFIED = 2L;

    /// <summary>
    /// Message has been submitted for delivery.
    /// </summary>
    public static final long MSGFLAG_SUBMIT = 4L;

    /// <summary>
    /// Message not yet submitted for delivery.
    /// </summary>
    public static final long MSGFLAG_UNSENT = 8L;

    /// <summary>
    /// Message contains at least one attachment.
    /// </summary>
    public static final long MSGFLAG_HASATTACH = 16L;

    /// <summary>
    /// Message is marked as coming from you.
    /// </summary>
    public static final long MSGFLAG_FROMME = 32L;

    /// <summary>
    /// Message is an FAI message.
    /// </summary>
    public static final long MSGFLAG_ASSOCIATED = 64L;

    /// <summary>
    /// Set on a read message to indicate that the recipient has asked for a message to be resent.
    /// </summary>
    public static final long MSGFLAG_RESEND = 128L;

    /// <summary>
    /// Set on a submitted message to indicate that the sender has asked to be notified when the message is read.
    /// </summary>
    public static final long MSGFLAG_NOTIFYREAD = 256L;

    /// <summary>
    /// Set on a submitted message to indicate that the sender has asked to be notified if the message is deleted unread.
    /// </summary>
    public static final long MSGFLAG_NOTIFYUNREAD = 512L;

    /// <summary>
    /// This flag is set on a message when the MSGFLAG_READ bit is removed due to a client performing a save after marking the message as read.
    /// </summary>
    public static final long MSGFLAG_EVERREAD = 1024L;

    /// <summary>
    /// Reserved.
    /// </summary>
    public static final long MSGFLAG_ORIGIN_X400 = 4096L;

    /// <summary>
    /// The message arrived in its current RFC 822 format.
    /// </summary>
    public static final long MSGFLAG_ORIGIN_INTERNET = 8192L;

    /// <summary>
    /// The message arrived from another external source.
    /// </summary>
    public static final long MSGFLAG_ORIGIN_MISC_EXT = 32768L;

    static {
        com.belvovio.parser.internal.mapi.system.Enum.register(new FlaggedEnum(MapiMessageFlags.class, Long.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_ZERO);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_READ);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_UNMODIFIED);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_SUBMIT);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_UNSENT);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_HASATTACH);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_FROMME);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_ASSOCIATED);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_RESEND);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_NOTIFYREAD);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_NOTIFYUNREAD);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_EVERREAD);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_ORIGIN_X400);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_ORIGIN_INTERNET);
                addConstant(StringDecoder.decode(new byte[]{}), MSGFLAG_ORIGIN_MISC_EXT);
            }
        });
    }
}
