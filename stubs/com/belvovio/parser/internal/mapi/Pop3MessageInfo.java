package com.belvovio.parser.internal.mapi;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

/**
 * Stand-in for the email engine's POP3 message info, read from a Jakarta Mail message.
 */
public final class Pop3MessageInfo extends MailServerMessageInfo {
    private final int sequenceNumber;

    Pop3MessageInfo(Message message) throws MessagingException {
        super(message, message.getSentDate());
        sequenceNumber = message.getMessageNumber();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }
}
