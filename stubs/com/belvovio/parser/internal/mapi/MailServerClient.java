package com.belvovio.parser.internal.mapi;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;

import java.util.Properties;

/**
 * Stand-in for the email engine's base of mail-server clients (IMAP, POP3): the connection settings,
 * and a Jakarta Mail (Angus) store connected on first use. Security option 256 (auto) uses implicit
 * TLS on the protocol's TLS port, otherwise STARTTLS when the server offers it.
 */
abstract class MailServerClient {
    private final String protocol;
    private final int tlsPort;
    private String host;
    private int port;
    private String username;
    private String password;
    private int securityOptions;
    private Store store;
    /** The folder open for reading, if any. */
    Folder folder;

    MailServerClient(String protocol, int tlsPort) {
        this.protocol = protocol;
        this.tlsPort = tlsPort;
    }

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

    public void dispose() {
        try {
            closeFolder();
            if (store != null) {
                store.close();
                store = null;
            }
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    final Store getStore() throws MessagingException {
        if (store == null) {
            boolean implicitTls = securityOptions == 256 && port == tlsPort;
            Properties properties = new Properties();
            properties.setProperty("mail." + protocol + ".starttls.enable", "true");
            Store connected = Session.getInstance(properties).getStore(implicitTls ? protocol + "s" : protocol);
            connected.connect(host, port, username, password);
            store = connected;
        }

        return store;
    }

    final void closeFolder() throws MessagingException {
        if (folder != null && folder.isOpen()) {
            folder.close(false);
        }

        folder = null;
    }
}
