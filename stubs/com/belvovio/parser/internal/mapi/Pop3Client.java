package com.belvovio.parser.internal.mapi;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.MimeMessage;

import java.util.Properties;

/**
 * Stand-in for the email engine's POP3 client: talks to the server through Jakarta Mail (Angus) and
 * reads the mailbox's INBOX. It connects on first use. Security option 256 (auto) uses implicit TLS
 * on port 995, otherwise STARTTLS when the server offers it.
 */
public final class Pop3Client {
    private String host;
    private int port;
    private String username;
    private String password;
    private int securityOptions;
    private Store store;
    private Folder inbox;

    public void setHost(String value) {
        host = value;
    }

    public void setPort(int value) {
        port = value;
    }

    public void setUsername(String value) {
        username = value;
    }

    public void setPassword(String value) {
        password = value;
    }

    public void setSecurityOptions(int value) {
        securityOptions = value;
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
            return new MailMessage(new MimeMessage((MimeMessage) getInbox().getMessage(sequenceNumber)));
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    public void dispose() {
        try {
            if (inbox != null && inbox.isOpen()) {
                inbox.close(false);
            }

            inbox = null;
            if (store != null) {
                store.close();
                store = null;
            }
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    private Folder getInbox() throws MessagingException {
        if (inbox == null) {
            boolean implicitTls = securityOptions == 256 && port == 995;
            Properties properties = new Properties();
            properties.setProperty("mail.pop3.starttls.enable", "true");
            store = Session.getInstance(properties).getStore(implicitTls ? "pop3s" : "pop3");
            store.connect(host, port, username, password);
            Folder folder = store.getFolder("INBOX");
            folder.open(Folder.READ_ONLY);
            inbox = folder;
        }

        return inbox;
    }
}
