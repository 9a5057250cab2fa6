package com.belvovio.parser.internal.mapi;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.util.Date;

/**
 * Stand-in for the email engine's IMAP message info, read from a Jakarta Mail message: the unique id
 * is the message's IMAP UID.
 */
public final class ImapMessageInfo {
    private final String uniqueId;
    private final MailAddressCollection to;
    private final MailAddress from;
    private final String subject;
    private final Date date;
    private final long size;

    ImapMessageInfo(long uid, Message message) throws MessagingException {
        uniqueId = Long.toString(uid);
        to = MailAddressCollection.from(message.getRecipients(Message.RecipientType.TO));
        MailAddressCollection senders = MailAddressCollection.from(message.getFrom());
        from = senders.isEmpty() ? null : senders.get(0);
        subject = message.getSubject();
        // A message without a Date header is dated by its arrival on the server.
        date = message.getSentDate() != null ? message.getSentDate() : message.getReceivedDate();
        size = message.getSize();
    }

    public String getUniqueId() {
        return uniqueId;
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
