package com.belvovio.parser.options;

/**
 * A connection to a mailbox by Exchange Web Services.
 */
public final class EmailEwsConnection extends EmailConnection {
    private final String mailboxUri;
    private final String domain;

    public EmailEwsConnection(String mailboxUri, String userName, String password) {
        // The domain is left null.
        this(mailboxUri, userName, password, null);
    }

    /**
     * The mailbox address is kept as a plain string and is not parsed or checked here.
     */
    public EmailEwsConnection(String mailboxUri, String userName, String password, String domain) {
        super(userName, password);
        this.mailboxUri = mailboxUri;
        this.domain = domain;
    }

    public String getMailboxUri() {
        return mailboxUri;
    }

    public String getDomain() {
        return domain;
    }
}
