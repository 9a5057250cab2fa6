package com.belvovio.parser.internal.mapi;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

/**
 * Stand-in for the email engine's IMAP message info, read from a Jakarta Mail message: the unique id
 * is the message's IMAP UID.
 */
public final class ImapMessageInfo extends MailServerMessageInfo {
    private final String uniqueId;

    ImapMessageInfo(long uid, Message message) throws MessagingException {
        // A message without a Date header is dated by its arrival on the server.
        super(message, message.getSentDate() != null ? message.getSentDate() : message.getReceivedDate());
        uniqueId = Long.toString(uid);
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
