package com.belvovio.parser.internal.mapi;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.util.Date;

/**
 * Stand-in for the email engine's POP3 message info, read from a Jakarta Mail message.
 */
public final class Pop3MessageInfo {
    private final int sequenceNumber;
    private final MailAddressCollection to;
    private final MailAddress from;
    private final String subject;
    private final Date date;
    private final long size;

    Pop3MessageInfo(Message message) throws MessagingException {
        sequenceNumber = message.getMessageNumber();
        to = MailAddressCollection.from(message.getRecipients(Message.RecipientType.TO));
        MailAddressCollection senders = MailAddressCollection.from(message.getFrom());
        from = senders.isEmpty() ? null : senders.get(0);
        subject = message.getSubject();
        date = message.getSentDate();
        size = message.getSize();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public MailAddressCollection getTo() {
        return to;
    }

    public MailAddress getFrom() {
        return from;
    }

    public String getSubject() {
        return subject;
    }

    public Date getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }
}
