package com.belvovio.parser.internal.mapi;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

/**
 * Stand-in for the email engine's POP3 client: talks to the server through Jakarta Mail (Angus), with
 * implicit TLS on port 995 (see MailServerClient), and reads the mailbox's INBOX.
 */
public final class Pop3Client extends MailServerClient {
    public Pop3Client() {
        super("pop3", 995);
    }

    public int getMessageCount() {
        try {
            return getInbox().getMessageCount();
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    public Pop3MessageInfo getMessageInfo(int sequenceNumber) {
        try {
            return new Pop3MessageInfo(getInbox().getMessage(sequenceNumber));
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    public MailMessage fetchMessage(int sequenceNumber) {
        try {
            return new MailMessage((MimeMessage) getInbox().getMessage(sequenceNumber));
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    private Folder getInbox() throws MessagingException {
        if (folder == null) {
            Folder inbox = getStore().getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            folder = inbox;
        }

        return folder;
    }
}
