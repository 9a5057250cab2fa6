package com.belvovio.parser.options;

/**
 * A connection to a mail server by IMAP.
 */
public final class EmailImapConnection extends EmailConnection {
    private final String host;
    private final int port;

    /**
     * The port is stored as given, with no range check here.
     */
    public EmailImapConnection(String host, int port, String userName, String password) {
        super(userName, password);
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
