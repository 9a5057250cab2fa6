package com.belvovio.parser.internal.mapi;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.util.Date;

/**
 * Stand-in for the email engine's base of mail-server message infos (IMAP, POP3), read from a Jakarta
 * Mail message: its To addresses, sender, subject, date and size.
 */
abstract class MailServerMessageInfo {
    private final MailAddressCollection to;
    private final MailAddress from;
    private final String subject;
    private final Date date;
    private final long size;

    MailServerMessageInfo(Message message, Date date) throws MessagingException {
        to = MailAddressCollection.from(message.getRecipients(Message.RecipientType.TO));
        MailAddressCollection senders = MailAddressCollection.from(message.getFrom());
        from = senders.isEmpty() ? null : senders.get(0);
        subject = message.getSubject();
        this.date = date;
        size = message.getSize();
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
