package com.belvovio.parser.options;

/**
 * Base class of the connections to a mail server.
 */
public abstract class EmailConnection {
    private final String userName;
    private final String password;

    /**
     * Both values are stored as given, null included, and neither is checked.
     */
    protected EmailConnection(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
